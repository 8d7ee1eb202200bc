/*
 * Draws one textured quad with OpenGL ES 2.0 from one of three sources: three planar YUV buffers,
 * an Android Bitmap, or an external OES texture. Zoom, pan, quarter-turn roll and mirror settings
 * are held in public fields and applied at draw time. The constructor builds the quad buffers,
 * compiles the shader pair and generates the textures. Each drawSelf overload records the image
 * size, recomputes scale and pan through setScaleAspectFit, sets the uniforms, refreshes the
 * texture-coordinate buffer through setColorBuf, binds its source and draws a four-vertex strip.
 * Every GL call here needs the EGL context that built the program to be current on the calling
 * thread, and after destroy every drawSelf returns -1.
 */
package com.talviVan;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class lgRectangle {
    /**
     * Upper bound for lgScale in zoom mode 2; SclMin is overwritten with the first computed fill
     * scale, while the lower clamp in that mode is the constant 1.
     */
    public float SclMax = 5;
    public float SclMin =1;
    /**
     * Mirror request read by setColorBuf on each draw: 0 to 3 pick a texture-coordinate table
     * directly, 4, 5 and 6 toggle bits of the current choice, and other values leave the table
     * unchanged.
     */
    public int Mirror = 0;
    /**
     * Fit mode passed to setScaleAspectFit by every draw: 0 draws at scale 1 on both axes, 1 fits
     * by aspect ratio, 2 applies zoom and clamped pan; any other value leaves the scales as they
     * were.
     */
    public int ScaleFit = 0;

    /**
     * Texture rotation in degrees, converted to radians for the shader; nothing in this class
     * changes it from 0, so sampled coordinates are not rotated.
     */
    private double Rotate = 0;
    /**
     * Quad rotation in degrees, applied after scale and pan in the vertex shader; mode 2 only
     * tells apart 0, 90, 180 and 270 after a modulo 360.
     */
    public double Roll = 0;
    /**
     * Requested pan in view units (the view spans 1 on each axis), clamped in place by mode 2 to
     * plus or minus OfstDx and OfstDy.
     */
    public float Mx = 0,My = 0;
    /**
     * Pan sent to the shader: Mx and My turned into the quad's pre-roll frame so that, after the
     * Roll rotation, the shift on screen equals (Mx, My).
     */
    public float MoveX = 0,MoveY = 0;
    /**
     * Largest pan allowed on each screen axis: half of how far the scaled quad exceeds the view,
     * so a pan at the limit puts the quad edge on the view edge.
     */
    private float OfstDx = 0,OfstDy = 0;
    /**
     * Zoom factor of mode 2, clamped to the range 1 to SclMax on every fit.
     */
    public float lgScale = 1;
    /**
     * Per-axis scale sent as the Scale uniform; 1 on both axes makes the quad cover the whole
     * view.
     */
    public float lgScaleX = 1;
    public float lgScaleY = 1;
    /**
     * Pixel size of the last YUV or Bitmap frame; the OES draw leaves it as it was.
     */
    private float ImgSizeW = 0 ,ImgSizeH = 0 ;
    /**
     * View size in pixels, set only by ViewSizeChanged; mode 1 does nothing while either side is
     * 0.
     */
    private float ViewSizeW = 0 ,ViewSizeH = 0 ;
    /**
     * True until the first mode 2 fit, which then sets lgScale to the zoom at which the scaled
     * image is exactly as wide as the view.
     */
    public boolean DefShow = true;

    // 顶点坐标信息
    private FloatBuffer mVertexBuf = null;
    // 纹理坐标信息
    private FloatBuffer mColorBuf = null;
    // 程序ID
    private int mProgram = 0;
    // Shader 句柄
    private int GpuaPosition = -1;
    private int GpuaTexCoord = -1;
    /**
     * Location of TextureMode, which picks the fragment shader path: 1 Bitmap, 2 YUV, 3 OES.
     */
    private int GpuFsMode = -1;
    /**
     * Sampler locations for the Y, U and V planes, pointed at texture units 0, 1 and 2 by the YUV
     * upload; the OES sampler below is pointed at unit 3.
     */
    private int GpuFsTextureY = -1;
    private int GpuFsTextureU = -1;
    private int GpuFsTextureV = -1;
    private int GpuFsTextureOES = -1;
    private int GpuVsRotate = -1;
    private int GpuVsRoll = -1;
    private int GpuVsScale = -1;
    private int GpuVsImgSize = -1;
    private int GpuVsScaleFit = -1;
    /**
     * Location of the Move uniform; a uniform the shader lacks gets -1, and glUniform ignores that
     * location.
     */
    private int GpuVsMoveAxes = -1;

    // 纹理句柄
    private int TextureYId = -1;
    /**
     * Texture names from createTexture, or -1 when the constructor stopped after a failed program
     * build; destroy deletes each non-negative one and resets it to -1.
     */
    private int TextureUId = -1;
    private int TextureVId = -1;
    private int TextureRGB = -1;
    /**
     * Vertex count of the strip, 4 as returned by lgCreatMap.
     */
    private int vCount = 0;
    private float mscl = 0;
    /**
     * Mode of the last draw (1 Bitmap, 2 YUV, 3 OES), or -1 before any draw.
     */
    private int drawSelfMode = -1;
    /**
     * Index of the mirror table currently in mColorBuf, low two bits used: bit 0 flips the
     * vertical texture coordinate, bit 1 the horizontal one.
     */
    private int mMirror = 0;
    /**
     * Last Mirror value seen by setColorBuf; starts at 0 to match the table lgCreatMap loads.
     */
    private int mMirrorReq = 0;

    private static final String TAG = "lgRectangle";
    /**
     * Embedded vertex shader, used when no Context is given. GLSL mat4 constructors are
     * column-major and the row vector is on the left, so each vertex is scaled, then shifted by
     * twice Move (Move is in view units, since clip space spans 2), then turned counterclockwise
     * by Roll. Texture coordinates are rotated by Rotate about the centre and flipped vertically.
     * With Rotate 0, the top-left vertex's (0,1) becomes (0,0), the first uploaded row.
     */
    private static final String LG_VERTEX_SHADER =
                    "precision highp float;\n"
                    + "uniform float Rotate;\n"
                    + "uniform float Roll;\n"
                    + "uniform vec2 Scale;\n"
                    + "uniform vec2 ImgSize;\n"
                    + "uniform vec3 Move;\n"
                    + "uniform int ScaleFit;\n"
                    + "attribute vec3 aPosition;\n"
                    + "attribute vec2 aTexCoord;\n"
                    + "varying vec2 v_texCoord;\n"
                    + "void main() {\n"
                    + "    highp mat4 MoveM4   = mat4(1.0,0.0,0.0,Move.x*2.0,  0.0,1.0,0.0,Move.y*2.0,  0.0,0.0,1.0,Move.z,  0.0,0.0,0.0,1.0);\n"
                    + "    highp mat4 ScaleMat = mat4(Scale.x, 0.0, 0.0, 0.0, 0.0, Scale.y, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 1.0);\n"
                    + "    highp mat4 RollM4   = mat4(cos(Roll), -sin(Roll), 0.0, 0.0, sin(Roll), cos(Roll), 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 1.0);\n"
                    + "    gl_Position = vec4(aPosition,1) * ScaleMat * MoveM4 * RollM4;\n"
                    + "    highp float lsin = sin(Rotate);\n"
                    + "    highp float lcos = cos(Rotate);\n"
                    + "    vec2 st = aTexCoord;\n"
                    + "    highp float u = (aTexCoord.x-0.5)*2.0;\n"
                    + "    highp float v = (aTexCoord.y-0.5)*2.0;\n"
                    + "    highp float sx = u*lcos+v*lsin;\n"
                    + "    highp float sy = -u*lsin+v*lcos;\n"
                    + "    st.x = (sx + 1.0) / (1.0*2.0);\n"
                    + "    st.y = (1.0 - sy) / (1.0*2.0);\n"
                    + "    v_texCoord = st;\n"
                    + "}\n";

    /**
     * Embedded fragment shader: TextureMode picks the source. YUV is converted by centring U and V
     * with minus 0.5, then R = Y + 1.13983 V, G = Y - 0.39465 U - 0.58080 V, B = Y + 2.03211 U.
     * Coordinates pushed outside 0 to 1 by the Rotate step are painted opaque black, as is any
     * unknown mode.
     */
    private static final String LG_FRAGMENT_SHADER =
                    "#extension GL_OES_EGL_image_external : require\n"
                    + "precision highp float;\n"
                    + "uniform int TextureMode;\n"
                    + "// 1.Bitmap\n"
                    + "uniform sampler2D TextureBitmap;\n"
                    + "// 2.YUV\n"
                    + "uniform sampler2D TextureY;\n"
                    + "uniform sampler2D TextureU;\n"
                    + "uniform sampler2D TextureV;\n"
                    + "// 3.RGB\n"
                    + "uniform sampler2D TextureRGB;\n"
                    + "uniform samplerExternalOES TextureOES;\n"
                    + "varying vec2 v_texCoord;\n"
                    + "void main() {\n"
                    + "    highp vec4 pixelColor = vec4(0.0,0.0,0.0,1.0);\n"
                    + "    if(TextureMode == 1){\n"
                    + "        pixelColor = texture2D(TextureBitmap, v_texCoord);\n"
                    + "    }else if(TextureMode == 2){\n"
                    + "        highp vec3 Yuv;\n"
                    + "        Yuv.x = texture2D(TextureY, v_texCoord).r;\n"
                    + "        Yuv.y = texture2D(TextureU, v_texCoord).r-0.5;\n"
                    + "        Yuv.z = texture2D(TextureV, v_texCoord).r-0.5;\n"
                    + "        highp vec3 Rgb = mat3(    1.0,      1.0,     1.0,\n"
                    + "                                  0.0, -0.39465, 2.03211,\n"
                    + "                              1.13983, -0.58080,     0.0) * Yuv;\n"
                    + "        pixelColor = vec4(Rgb, 1.0);\n"
                    + "    }else if(TextureMode == 3){\n"
                    + "        pixelColor = texture2D(TextureOES, v_texCoord);\n"
                    + "    }\n"
                    + "    if(v_texCoord.x > 1.0 || v_texCoord.x < 0.0 || v_texCoord.y > 1.0 || v_texCoord.y < 0.0){\n"
                    + "        pixelColor = vec4(0.0,0.0,0.0,1.0);\n"
                    + "    }\n"
                    + "    gl_FragColor = pixelColor;\n"
                    + "}\n";

    /**
     * Needs a current GL context. If the program fails to build, it returns before generating
     * textures, leaving the ids at -1 and mProgram at 0, so every later draw returns -1.
     */
    public lgRectangle(Context context) {

        vCount = lgCreatMap(); // 生成 顶点坐标缓存 和 纹理坐标缓存
        if(initShader(context) != 0) { // 加载顶点 片元 shader
            return;
        }
        // Bitmap frames go to TextureRGB on unit 0; the three plane textures back the YUV path.
        TextureRGB = createTexture(); // 生成 RGB 纹理
        TextureYId = createTexture(); // 生成 Y 纹理
        TextureUId = createTexture(); // 生成 U 纹理
        TextureVId = createTexture(); // 生成 V 纹理
        GLES20.glEnable(GLES20.GL_TEXTURE_2D); // 使管线可以处理2D纹理
    }

    /**
     * Shares the object lock with the YUV and Bitmap draws, so a release cannot interleave with
     * them; the OES draw takes no lock. Each handle is reset to its empty value, so a second call
     * does nothing and later draws return -1.
     */
    public void destroy() {
        synchronized (this){
            if (mProgram != 0) {
                GLES20.glDeleteProgram(mProgram);
                mProgram = 0;
            }
            if(TextureYId >= 0) {
                destroyTexture(TextureYId);
                TextureYId = -1;
            }
            if(TextureUId >= 0) {
                destroyTexture(TextureUId);
                TextureUId = -1;
            }
            if(TextureVId >= 0) {
                destroyTexture(TextureVId);
                TextureVId = -1;
            }
            if(TextureRGB >= 0) {
                destroyTexture(TextureRGB);
                TextureRGB = -1;
            }
            if (mVertexBuf != null) {
                mVertexBuf.clear();
                mVertexBuf = null;
            }
            if (mColorBuf != null){
                mColorBuf.clear();
                mColorBuf = null;
            }
        }
    }
    /**
     * Pan in the shader's pre-roll frame, as last computed by mode 2.
     */
    public float getMoveX(){
        return (MoveX);
    }
    public float getMoveY(){
        return (MoveY);
    }
    public float getImgW(){
        return (ImgSizeW);
    }
    public float getImgH(){
        return (ImgSizeH);
    }
    public float getSclX(){
        return (lgScaleX);
    }
    public float getSclY(){
        return (lgScaleY);
    }

    /**
     * Pan limits from the last mode 2 fit at a quarter-turn roll.
     */
    public float getOftDX(){
        return (OfstDx);
    }
    public float getOftDY(){
        return (OfstDy);
    }


    /**
     * Uploads three planar 8-bit planes as GL_LUMINANCE textures on units 0, 1 and 2 and points
     * the Y, U and V samplers at them. Each buffer is flipped first, so the caller must hand it
     * over with its position at the end of the written bytes. U and V are read at half width and
     * height, truncated: a 1280x720 Y plane pairs with 640x360 chroma. The program must already be
     * in use for the glUniform1i calls to reach it.
     */
    private void setTexture(Buffer buffer_y, Buffer buffer_u, Buffer buffer_v, int widthy, int heighty) {
        {
            buffer_y.flip();
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, TextureYId);
            // Nearest for minification, linear for magnification, clamp to edge on both axes; with
            // no mipmaps, this also keeps non-power-of-two sizes usable under OpenGL ES 2.0.
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, widthy, heighty, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, buffer_y);
            GLES20.glUniform1i(GpuFsTextureY, 0);
        }
        {
            buffer_u.flip();
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, TextureUId);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, widthy/2, heighty/2, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, buffer_u);
            GLES20.glUniform1i(GpuFsTextureU, 1);
        }
        {
            buffer_v.flip();
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, TextureVId);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, widthy/2, heighty/2, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, buffer_v);
            GLES20.glUniform1i(GpuFsTextureV, 2);
        }
    }

    /**
     * Recomputes lgScaleX and lgScaleY, and in mode 2 also lgScale, the pan limits and
     * MoveX/MoveY, from the image and view sizes. Each draw calls it before setting uniforms, so
     * changes show in that same frame.
     */
    public void setScaleAspectFit(int ScaleMode) {
        mscl = lgScale;
        if(ScaleMode == 0){
            lgScaleX = 1;
            lgScaleY = 1;
            return;
        }else{
            if(ScaleMode == 1){
                if((ImgSizeW <= 0) || (ImgSizeH <= 0) || (ViewSizeW <= 0) || (ViewSizeH <= 0) ){
                    return;
                }
                // Example: view 1920x1080 (ratio 0.5625) and image 640x480 (ratio 0.75) take the
                // else branch: lgScaleX = 1080/1920 = 0.5625, lgScaleY = 1. Since 0.75 < 1, both
                // are divided by 0.75, giving 0.75 and 1.333.
                if((ImgSizeH/ImgSizeW) < (ViewSizeH/ViewSizeW)){
                    lgScaleX = 1;
                    lgScaleY = ViewSizeW/ViewSizeH;
                    if((ImgSizeH/ImgSizeW) > 1 ){
                        lgScaleY = lgScaleY * (ImgSizeH/ImgSizeW);
                        lgScaleX = lgScaleX * (ImgSizeH/ImgSizeW);
                    }
                }else{
                    lgScaleX = ViewSizeH/ViewSizeW;
                    lgScaleY = 1;
                    if((ImgSizeH/ImgSizeW) < 1){
                        lgScaleY = lgScaleY /(ImgSizeH/ImgSizeW);
                        lgScaleX = lgScaleX /(ImgSizeH/ImgSizeW);
                    }
                }
            }else{
                // Checks the field rather than ScaleMode; every draw passes ScaleFit, so the two
                // agree there.
                if(ScaleFit == 2){
                    if(DefShow){
                        DefShow = false;
                        // Example: view 1920x1080 and image 640x480: the image scaled to the view
                        // height is (1080/480)*640 = 1440 wide, so lgScale = 1920/1440 = 1.333.
                        lgScale =  ViewSizeW/((ViewSizeH/ImgSizeH)*ImgSizeW);
                        SclMin = lgScale;
                    }
                    // Clamp to the range 1 to SclMax; SclMin is not read here.
                    if(lgScale <= 1){
                        lgScale = 1;
                    }else if(lgScale >= SclMax){
                        lgScale = SclMax;
                    }

                    // When Roll is a multiple of 180, Y takes the zoom and X the image width
                    // relative to the view. Continuing the example, lgScaleY = 1.333 and lgScaleX
                    // = (640/480)*(1080/1920)*1.333 = 1.0. At other angles the axes swap roles
                    // because the quad is turned.
                    if((Roll % 180) == 0){
                        lgScaleY = (1*lgScale);
                        lgScaleX = ((ImgSizeW/ImgSizeH)*ViewSizeH/ViewSizeW*lgScale);
                    }else{
                        lgScaleY = ((ImgSizeH/ImgSizeW)*ViewSizeH/ViewSizeW*lgScale);
                        lgScaleX = (1*lgScale);
                    }
                    float mx = 0,my = 0;
                    float Xscl = 0,Yscl = 0;
                    // Half of each axis's overhang beyond the view; an axis not exceeding it gets
                    // 0 and cannot pan. Example: lgScaleY = 1.333 gives Yscl = 0.1667, and the
                    // shader doubles Move, so that pan shifts the quad by 0.333 in clip space, its
                    // full overhang on one side.
                    if(lgScaleX >= 1){
                        Xscl = (lgScaleX - 1)/2;
                    }
                    if(lgScaleY >= 1){
                        Yscl = (lgScaleY - 1)/2;
                    }
                    // 其它角度保持原偏移量
                    switch ( (int) (Roll % 360) ){
                        case 0:
                            OfstDx = Xscl;
                            OfstDy = Yscl;
                            break;
                        // At a quarter turn the quad's Y axis lies along the screen X axis, so the
                        // limits swap. Java's % keeps the sign, so a negative Roll such as -90
                        // matches no case.
                        case 90:
                            OfstDx = Yscl;
                            OfstDy = Xscl;
                            break;
                        case 180:
                            OfstDx = Xscl;
                            OfstDy = Yscl;
                            break;
                        case 270:
                            OfstDx = Yscl;
                            OfstDy = Xscl;
                            break;
                    }
                    // Clamp the requested pan to the limits and write it back, so Mx and My never
                    // stay beyond reach; e.g. My = 0.5 with OfstDy = 0.1667 becomes 0.1667.
                    mx = Mx;
                    my = My;
                    if(mx >= OfstDx){
                        mx = OfstDx;
                    }else if(mx <= (-OfstDx)){
                        mx = (-OfstDx);
                    }
                    if(my >= OfstDy){
                        my = OfstDy;
                    }else if(my <= (-OfstDy)){
                        my = (-OfstDy);
                    }
                    Mx = mx;
                    My = my;
                    // Turn the screen pan into the pre-roll frame: the shader rotates after
                    // translating, and rotating (my, -mx) by 90 degrees counterclockwise gives
                    // back (mx, my), likewise for 180 and 270. Roll values matching no case keep
                    // the last MoveX and MoveY.
                    switch ( (int) (Roll % 360) ){
                        case 0:
                            MoveX = mx;
                            MoveY = my;
                            break;
                        case 90:
                            MoveX = my;
                            MoveY = -mx;
                            break;
                        case 180:
                            MoveX = -mx;
                            MoveY = -my;
                            break;
                        case 270:
                            MoveX = -my;
                            MoveY = mx;
                            break;
                    }
                }else{
                    return;
                }
            }
        }
    }

    /**
     * Stores the view size read by the fit modes; nothing else in this class sets it, so call it
     * after each surface size change.
     */
    public void ViewSizeChanged(int w, int h){
        ViewSizeW = (w*1.0f);
        ViewSizeH = (h*1.0f);
    }

    public int getDrawSelfMode(){
        return(drawSelfMode);
    }

    /* yuv数据 */
    public int drawSelf(Buffer bfr_y, Buffer bfr_u, Buffer bfr_v, int w_y, int h_y) {
        // Draws one YUV frame; w_y and h_y are the Y plane size in pixels. It returns -1 without
        // drawing when the program is missing, a plane is null or a size is below 1, otherwise 0.
        // The lock keeps destroy from releasing the program mid-draw.
        synchronized (this) {
            if ((mProgram == 0) || (bfr_y == null) || (bfr_u == null) || (bfr_v == null) || (w_y < 1) || (h_y < 1)){
               return -1;
            }
            ImgSizeW = w_y;
            ImgSizeH = h_y;
            setScaleAspectFit(ScaleFit);
            // 启动程序运行并释放之前的程序
            GLES20.glUseProgram(mProgram);
            // Uniforms are set only after glUseProgram, because glUniform writes to the program
            // currently in use.
            GLES20.glUniform1f(GpuVsRotate, (float)(getRadiansWithDegrees(Rotate)));
            GLES20.glUniform1f(GpuVsRoll, (float)(getRadiansWithDegrees(Roll)));
            drawSelfMode = 2;
            GLES20.glUniform1i(GpuFsMode, drawSelfMode);
            GLES20.glUniform2f(GpuVsScale, lgScaleX, lgScaleY);
            GLES20.glUniform1i(GpuVsScaleFit, ScaleFit);
            GLES20.glUniform2f(GpuVsImgSize, ImgSizeW, ImgSizeH);
            GLES20.glUniform3f(GpuVsMoveAxes, MoveX, MoveY, 0);
            // setColorBuf may replace mColorBuf, so it runs before glVertexAttribPointer captures
            // the buffer; the strides are 12 bytes for three position floats and 8 for two texture
            // floats.
            setColorBuf(Mirror);
            GLES20.glVertexAttribPointer(GpuaPosition, 3, GLES20.GL_FLOAT, false, 3 * 4, mVertexBuf);
            GLES20.glVertexAttribPointer(GpuaTexCoord, 2, GLES20.GL_FLOAT, false, 4 * 2, mColorBuf);
            GLES20.glEnableVertexAttribArray(GpuaPosition);
            GLES20.glEnableVertexAttribArray(GpuaTexCoord);

            // Uploads the planes while the program is active so the sampler units apply to it,
            // then draws the four-vertex strip and unbinds the program.
            setTexture(bfr_y, bfr_u, bfr_v, w_y, h_y);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vCount);
            GLES20.glDisableVertexAttribArray(GpuaPosition);
            GLES20.glDisableVertexAttribArray(GpuaTexCoord);
            GLES20.glUseProgram(0);
        }
        return 0;
    }
    /**
     * Uploads the bitmap to the given texture on unit 0 through GLUtils, which takes format and
     * size from the bitmap. The embedded shader's TextureBitmap sampler is never assigned, so it
     * keeps its initial value 0, which is unit 0.
     */
    private void setTexture(Bitmap bitmap, int Texturei) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Texturei);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
    }
    /**
     * Maps a Mirror request onto one of four texture-coordinate tables and rebuilds mColorBuf from
     * it. Example: from mMirror 1, request 6 XORs with 3 to give 2, the horizontally flipped
     * table; repeating 6 does nothing until another value is requested in between.
     */
    private void setColorBuf(int Mro) {
        // An unchanged request returns early, so the direct buffer is rebuilt only when the mirror
        // value differs from the last requested value.
        if(mMirrorReq == Mro) {
            return;
        }
        mMirrorReq = Mro;
        switch(Mro) {
            case 0:
            case 1:
            case 2:
            case 3:
                mMirror = Mro;
                break;
            case 4:
                mMirror ^= 1;
                break;
            case 5:
                mMirror ^= 2;
                break;
            case 6:
                mMirror ^= 3;
                break;
            // A value outside 0 to 6 is still recorded in mMirrorReq but leaves the table as it
            // is.
            default:
                return;
        }
        // Tables follow the vertex order of lgCreatMap: index 0 equals the initial buffer, 1 swaps
        // the second coordinate, 2 the first, 3 both.
        float colorc[][] = {
                {
                        0.0f,1.0f,
                        0.0f,0.0f,
                        1.0f,1.0f,
                        1.0f,0.0f,
                },
                {
                        0.0f,0.0f,
                        0.0f,1.0f,
                        1.0f,0.0f,
                        1.0f,1.0f,
                },
                {
                        1.0f,1.0f,
                        1.0f,0.0f,
                        0.0f,1.0f,
                        0.0f,0.0f,
                },
                {
                        1.0f,0.0f,
                        1.0f,1.0f,
                        0.0f,0.0f,
                        0.0f,1.0f,
                },
        };
        // 为纹理坐标申请缓存空间
        ByteBuffer v = ByteBuffer.allocateDirect(colorc[mMirror&3].length * Float.SIZE / Byte.SIZE);
        // Direct, native-order storage lets GL read the floats in place; 8 floats need 8 * 32 / 8
        // = 32 bytes.
        v.order(ByteOrder.nativeOrder());
        mColorBuf = v.asFloatBuffer();
        mColorBuf.put(colorc[mMirror&3]);
        // Rewind so the attribute pointer starts at the first coordinate.
        mColorBuf.position(0);
        Log.i(TAG, "setColorBuf: "+(mMirror&3));
    }
    /* Bitmap 数据 */
    public int drawSelf(Bitmap bitmap) {
        // Draws a Bitmap frame and takes its pixel size as the image size. It returns -1 without
        // drawing for a null bitmap or missing program, otherwise 0.
        synchronized (this) {
            if ((mProgram == 0)||(bitmap == null)) {
                return -1;
            }
            ImgSizeW = bitmap.getWidth();
            ImgSizeH = bitmap.getHeight();
            setScaleAspectFit(ScaleFit);
            // 启动程序运行并释放之前的程序
            GLES20.glUseProgram(mProgram);
            GLES20.glUniform1f(GpuVsRotate, (float)(getRadiansWithDegrees(Rotate)));
            GLES20.glUniform1f(GpuVsRoll, (float)(getRadiansWithDegrees(Roll)));
            drawSelfMode = 1;
            GLES20.glUniform1i(GpuFsMode, drawSelfMode);
            GLES20.glUniform2f(GpuVsScale, lgScaleX, lgScaleY);
            GLES20.glUniform1i(GpuVsScaleFit, ScaleFit);
            GLES20.glUniform2f(GpuVsImgSize, ImgSizeW, ImgSizeH);
            GLES20.glUniform3f(GpuVsMoveAxes, MoveX, MoveY, 0);
            setColorBuf(Mirror);
            GLES20.glVertexAttribPointer(GpuaPosition, 3, GLES20.GL_FLOAT, false, 3 * 4, mVertexBuf);
            GLES20.glVertexAttribPointer(GpuaTexCoord, 2, GLES20.GL_FLOAT, false, 4 * 2, mColorBuf);
            GLES20.glEnableVertexAttribArray(GpuaPosition);
            GLES20.glEnableVertexAttribArray(GpuaTexCoord);

            setTexture(bitmap, TextureRGB);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vCount);
            GLES20.glDisableVertexAttribArray(GpuaPosition);
            GLES20.glDisableVertexAttribArray(GpuaTexCoord);
            GLES20.glUseProgram(0);
        }
        return 0;
    }

    /* SurfaceTexture 数据 */
    public int drawSelf(int oesTextureId) {
        // Draws from an external OES texture, such as one fed by a SurfaceTexture. Unlike the
        // other draws it takes no lock and leaves the image size as it is, so fitting uses the
        // last YUV or Bitmap size; while that size is 0, mode 1 keeps the previous scales.
        if ((mProgram == 0)||(oesTextureId < 0)) {
           return -1;
        }
        setScaleAspectFit(ScaleFit);
        // 启动程序运行并释放之前的程序
        GLES20.glUseProgram(mProgram);
        GLES20.glUniform1f(GpuVsRotate, (float)(getRadiansWithDegrees(Rotate)));
        GLES20.glUniform1f(GpuVsRoll, (float)(getRadiansWithDegrees(Roll)));
        drawSelfMode = 3;
        GLES20.glUniform1i(GpuFsMode, drawSelfMode);
        GLES20.glUniform2f(GpuVsScale, lgScaleX, lgScaleY);
        GLES20.glUniform1i(GpuVsScaleFit, ScaleFit);
        GLES20.glUniform2f(GpuVsImgSize, ImgSizeW, ImgSizeH);
        GLES20.glUniform3f(GpuVsMoveAxes, MoveX, MoveY, 0);
        setColorBuf(Mirror);
        GLES20.glVertexAttribPointer(GpuaPosition, 3, GLES20.GL_FLOAT, false, 3 * 4, mVertexBuf);
        GLES20.glVertexAttribPointer(GpuaTexCoord, 2, GLES20.GL_FLOAT, false, 4 * 2, mColorBuf);
        GLES20.glEnableVertexAttribArray(GpuaPosition);
        GLES20.glEnableVertexAttribArray(GpuaTexCoord);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glUniform1i(GpuFsTextureOES, 3);
        // Binds to the external OES target on unit 3. Mode 3 is passed to the shader as
        // TextureMode.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTextureId);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vCount);
        GLES20.glDisableVertexAttribArray(GpuaPosition);
        GLES20.glDisableVertexAttribArray(GpuaTexCoord);
        GLES20.glUseProgram(0);
        return 0;
    }

    /**
     * Returns one new name from glGenTextures; the name is only reserved and gets its target when
     * first bound.
     */
    public static int createTexture() {
        int[] texture = new int[1];
        GLES20.glGenTextures(1, texture, 0);
        return (texture[0]);
    }

    /**
     * Negative ids, the class's marker for no texture, are ignored.
     */
    public static void destroyTexture(int textureId) {
        if(textureId < 0)
            return;
        int[] mTexture = new int[] { (int)textureId };
        GLES20.glDeleteTextures(mTexture.length, mTexture, 0);
    }
    /**
     * Wraps the texture in a SurfaceTexture that streams producer frames into it and registers the
     * listener for new-frame callbacks; that texture then suits the OES draw.
     */
    public static SurfaceTexture createSurfaceTexture(int textureId, SurfaceTexture.OnFrameAvailableListener sfOnFrameAvailableListener){
        SurfaceTexture sf = new SurfaceTexture(textureId);
        sf.setOnFrameAvailableListener(sfOnFrameAvailableListener);
        return(sf);
    }
    /**
     * Clears the listener, then releases; null is ignored.
     */
    public static void destroySurfaceTexture(SurfaceTexture sf) {
        if(sf != null) {
            sf.setOnFrameAvailableListener(null);
            sf.release();
        }
    }

    /**
     * Builds the position and default texture buffers for a quad spanning clip space from -1 to 1,
     * in strip order top-left, bottom-left, top-right, bottom-right. It returns the vertex count
     * 12 / 3 = 4.
     */
    private int lgCreatMap() {
        // 顶点坐标  四个顶点的(x, y, z)
        float vertex[] = {
                -1.0f, 1.0f, 0.0f,
                -1.0f, -1.0f, 0.0f,
                1.0f, 1.0f, 0.0f,
                1.0f, -1.0f, 0.0f
        };
        ByteBuffer vbb = ByteBuffer.allocateDirect(vertex.length * Float.SIZE / Byte.SIZE);
        vbb.order(ByteOrder.nativeOrder());
        mVertexBuf = vbb.asFloatBuffer();
        mVertexBuf.put(vertex);
        mVertexBuf.position(0);
        // These texture coordinates match mirror table 0; the vertex shader flips them vertically,
        // so the top-left vertex samples the first row of the texture.
        float colors[] = {
                0.0f,1.0f,
                0.0f,0.0f,
                1.0f,1.0f,
                1.0f,0.0f,
        };
        ByteBuffer v = ByteBuffer.allocateDirect(colors.length * Float.SIZE / Byte.SIZE);
        v.order(ByteOrder.nativeOrder());
        mColorBuf = v.asFloatBuffer();
        mColorBuf.put(colors);
        mColorBuf.position(0);
        return vertex.length / 3;
    }

    /**
     * With a Context, loads vertex.c and fragment.c from assets; without one, uses the embedded
     * sources. It then builds the program and caches attribute and uniform locations. Returns -1
     * on build failure with mProgram left at 0, else 0.
     */
    private int initShader(Context context) {
        String vertexShader,fragmentShader;
        if (context != null){
            vertexShader = loadFromAssetsFile("vertex.c", context.getResources());
            fragmentShader = loadFromAssetsFile("fragment.c", context.getResources());
        }else {
            vertexShader = LG_VERTEX_SHADER;
            fragmentShader = LG_FRAGMENT_SHADER;
        }
        mProgram = createProgram(vertexShader, fragmentShader);
        if (mProgram == 0) {
            return -1;
        }
        GpuaPosition = GLES20.glGetAttribLocation(mProgram, "aPosition");
        GpuaTexCoord = GLES20.glGetAttribLocation(mProgram, "aTexCoord");  // 获取aTexCoord 字段
        GpuFsMode = GLES20.glGetUniformLocation(mProgram, "TextureMode");  // 获取TextureMode 片元变量字段
        GpuFsTextureY = GLES20.glGetUniformLocation(mProgram, "TextureY");  // 获取TextureY 片元变量字段
        GpuFsTextureU = GLES20.glGetUniformLocation(mProgram, "TextureU");  // 获取TextureU 片元变量字段
        GpuFsTextureV = GLES20.glGetUniformLocation(mProgram, "TextureV");  // 获取TextureV 片元变量字段
        GpuFsTextureOES = GLES20.glGetUniformLocation(mProgram, "TextureOES");
        GpuVsRotate = GLES20.glGetUniformLocation(mProgram, "Rotate");  // 获取图片旋转角度变量,参与运算字段
        GpuVsRoll = GLES20.glGetUniformLocation(mProgram, "Roll");  // 获取图片旋转角度,参与运算字段
        GpuVsScale = GLES20.glGetUniformLocation(mProgram, "Scale");  // 获取图片缩放变量,参与运算字段
        GpuVsImgSize = GLES20.glGetUniformLocation(mProgram, "ImgSize");  // 获取图片大小变量,参与运算字段
        GpuVsScaleFit = GLES20.glGetUniformLocation(mProgram, "ScaleFit");  // 获取图片填充模式变量,参与运算字段
        GpuVsMoveAxes = GLES20.glGetUniformLocation(mProgram, "Move");  // 获取图片平移变量,参与运算字段
        return 0;
    }

    /**
     * Compiles one shader and returns its handle, or 0 when creation or compilation fails, after
     * logging the info log and deleting the failed shader.
     */
    private static int loadShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            if (compiled[0] == 0) {
                Log.e("ES20_ERROR", "Could not compile shader " + shaderType + ":");
                Log.e("ES20_ERROR", GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }

    /**
     * Links the two shaders into a program. Returns 0 if either shader fails or the link fails; on
     * a failed link the log is written and the program deleted.
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource); // 加载顶点shader
        if (vertexShader == 0) {
            return 0;
        }
        int pixelShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource); // 加载片元shader
        if (pixelShader == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram(); // 创建渲染程序
        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader); // 将顶点着色器加入到程序
            GLES20.glAttachShader(program, pixelShader); // 将片元着色器加入到程序中
            GLES20.glLinkProgram(program);  // 链接opengl es 程序
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] != GLES20.GL_TRUE) {
                Log.e("ES20_ERROR", "Could not link program: ");
                Log.e("ES20_ERROR", GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        return program;
    }

    /**
     * Reads one pending GL error flag and, when set, logs it and throws a RuntimeException naming
     * the operation; GL_NO_ERROR returns quietly.
     */
    public static void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e("ES20_ERROR", op + ": glError:" + error + "->" + GLES20.glGetString(error));
            throw new RuntimeException(op + ": glError " + error + " " + GLES20.glGetString(error));
        }
    }

    /**
     * Reads an asset byte by byte into memory, decodes it as UTF-8 and turns CRLF line ends into
     * LF; any exception is printed and yields null.
     */
    public static String loadFromAssetsFile(String fname, Resources r) {
        String result = null;

        try {
            InputStream in = r.getAssets().open(fname);
            int ch = 0;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while ((ch = in.read()) != -1) {
                baos.write(ch);
            }
            byte[] buff = baos.toByteArray();
            baos.close();
            in.close();
            result = new String(buff, "UTF-8");
            result = result.replaceAll("\\r\\n", "\n");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Example: 90 degrees gives 90 / 180 * pi = 1.5708 radians.
     */
    private static double getRadiansWithDegrees(double degress) {
        return degress / 180 * Math.PI;
    }
}
