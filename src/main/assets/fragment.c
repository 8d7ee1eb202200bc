// Fragment shader for com.talviVan.lgRectangle. TextureMode 1: RGBA bitmap on texture unit 0;
// 2: I420 planes TextureY/TextureU/TextureV (units 0/1/2, one channel each). Anything else,
// and coordinates outside the texture, draw black.
precision mediump float;

uniform int TextureMode;
uniform sampler2D TextureRGBA;
uniform sampler2D TextureY;
uniform sampler2D TextureU;
uniform sampler2D TextureV;

varying vec2 vTexCoord;

void main() {
    vec4 color = vec4(0.0, 0.0, 0.0, 1.0);
    if (TextureMode == 1) {
        color = texture2D(TextureRGBA, vTexCoord);
    } else if (TextureMode == 2) {
        float y = texture2D(TextureY, vTexCoord).r;
        float u = texture2D(TextureU, vTexCoord).r - 0.5;
        float v = texture2D(TextureV, vTexCoord).r - 0.5;
        color = vec4(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u, 1.0);
    }
    if (vTexCoord.x < 0.0 || vTexCoord.x > 1.0 || vTexCoord.y < 0.0 || vTexCoord.y > 1.0) {
        color = vec4(0.0, 0.0, 0.0, 1.0);
    }
    gl_FragColor = color;
}
