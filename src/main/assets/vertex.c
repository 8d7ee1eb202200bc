// Vertex shader for com.talviVan.lgRectangle: quad scaled by Scale, shifted by Move (in half
// clip units) and turned by Roll; texture coordinates turned about their centre by Rotate, v flipped.
precision highp float;

attribute vec3 aPosition;
attribute vec2 aTexCoord;

uniform float Rotate;
uniform float Roll;
uniform vec2 Scale;
uniform vec3 Move;

varying vec2 vTexCoord;

void main() {
    vec2 p = aPosition.xy * Scale + Move.xy * 2.0;
    float cr = cos(Roll);
    float sr = sin(Roll);
    gl_Position = vec4(p.x * cr - p.y * sr, p.x * sr + p.y * cr, aPosition.z + Move.z, 1.0);

    vec2 c = aTexCoord * 2.0 - 1.0;
    float ct = cos(Rotate);
    float st = sin(Rotate);
    vec2 r = vec2(c.x * ct + c.y * st, c.y * ct - c.x * st);
    vTexCoord = vec2(r.x + 1.0, 1.0 - r.y) * 0.5;
}
