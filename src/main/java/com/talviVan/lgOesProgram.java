/*
 * Draws a video frame held in an external OES texture as a full-screen quad, using a GLES2 program
 * whose vertex shader applies the SurfaceTexture's transform to each texture coordinate.
 * surfaceCreated must come first: it makes and configures the texture, compiles the program and
 * caches its attribute and uniform locations. drawFrame then uses those cached values and
 * refetches the transform matrix on every call. release deletes the program and texture. Because
 * drawFrame returns at once while mProgram is 0, a failed compile or an earlier release turns
 * drawing into a no-op.
 */
package com.talviVan;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * GLES2 program that draws an external OES texture (the hardware decoder's SurfaceTexture) as a
 * full-screen quad. Every call must run with the owning EGL context current.
 */
public class lgOesProgram {
    private static final String TAG = "lgOesProgram";

    /**
     * Position passes through unchanged. Only two components per vertex are supplied, so GL fills
     * the texture coordinate's z with 0 and w with 1 before uTexMatrix multiplies it, and only xy
     * is kept.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uTexMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTexCoord;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTexCoord = (uTexMatrix * aTexCoord).xy;\n" +
            "}\n";

    /**
     * samplerExternalOES only compiles with the GL_OES_EGL_image_external directive as the first
     * line.
     */
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTexCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTexCoord);\n" +
            "}\n";

    // Full-screen quad as a triangle strip; texture (0,0) is the bottom left, as the
    // SurfaceTexture transform expects.
    private static final float[] VERTEX = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };
    /**
     * Each pair matches the VERTEX corner at the same index, so (-1,-1) samples (0,0) and (1,1)
     * samples (1,1). The strip order bottom-left, bottom-right, top-left, top-right yields two
     * triangles that cover the viewport.
     */
    private static final float[] TEXCOORD = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };

    /**
     * glVertexAttribPointer reads these from native memory, so they are direct buffers in native
     * byte order. They are built once per instance, and drawing never moves their position.
     */
    private final FloatBuffer mVertexBuf = toBuffer(VERTEX);
    private final FloatBuffer mTexCoordBuf = toBuffer(TEXCOORD);
    /**
     * Reused each frame as the destination of getTransformMatrix: a 4x4 matrix of 16 floats in
     * column-major order, as glUniformMatrix4fv is called with transpose false.
     */
    private final float[] mTexMatrix = new float[16];

    /**
     * 0 means no usable program; drawFrame checks this before doing anything.
     */
    private int mProgram = 0;
    private int mTextureId = -1;
    /**
     * -1 until surfaceCreated queries the program; they are not reset by release, but drawFrame
     * never reaches them while mProgram is 0.
     */
    private int GpuaPosition = -1;
    private int GpuaTexCoord = -1;
    private int GpuTexMatrix = -1;
    private int GpuTexture = -1;

    /**
     * Creates the external texture and the program. Needs a current EGL context.
     */
    public void surfaceCreated() {
        // The texture is made before the program, so it exists even when program creation fails,
        // and release still deletes it.
        mTextureId = lgRectangle.createTexture();
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureId);
        // External textures allow no mipmaps and only clamp-to-edge wrapping, so linear filtering
        // and CLAMP_TO_EDGE are the settings that keep the texture usable.
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        lgRectangle.checkGlError("lgOesProgram texture");

        mProgram = lgRectangle.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        // Returning here leaves the locations unset and mProgram at 0, which keeps drawFrame a
        // no-op.
        if (mProgram == 0) {
            Log.e(TAG, "surfaceCreated: program not created");
            return;
        }
        GpuaPosition = GLES20.glGetAttribLocation(mProgram, "aPosition");
        GpuaTexCoord = GLES20.glGetAttribLocation(mProgram, "aTexCoord");
        GpuTexMatrix = GLES20.glGetUniformLocation(mProgram, "uTexMatrix");
        GpuTexture = GLES20.glGetUniformLocation(mProgram, "sTexture");
        lgRectangle.checkGlError("lgOesProgram program");
    }

    /**
     * Deletes the program and the external texture. Needs the owning EGL context current.
     */
    public void release() {
        if (mProgram != 0) {
            GLES20.glDeleteProgram(mProgram);
            mProgram = 0;
        }
        lgRectangle.destroyTexture(mTextureId);
        // Reset so getTextureId reports -1 after release, the same value it reports before
        // surfaceCreated.
        mTextureId = -1;
    }

    public int getTextureId() {
        return mTextureId;
    }

    /**
     * Draws the frame the SurfaceTexture last latched (the caller runs updateTexImage) over the
     * whole viewport, with the texture transform it reports.
     */
    public void drawFrame(SurfaceTexture st) {
        if (mProgram == 0 || st == null) {
            return;
        }
        // The transform can change with each latched frame, so it is read per draw rather than
        // once.
        st.getTransformMatrix(mTexMatrix);

        GLES20.glUseProgram(mProgram);
        // The sampler uniform is set to 0 so that it reads texture unit 0, which is the unit that
        // was just activated and bound.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureId);
        GLES20.glUniform1i(GpuTexture, 0);
        GLES20.glUniformMatrix4fv(GpuTexMatrix, 1, false, mTexMatrix, 0);
        // Stride 2 * 4 = 8 bytes: two floats of 4 bytes each per vertex, matching the size
        // argument of 2.
        GLES20.glVertexAttribPointer(GpuaPosition, 2, GLES20.GL_FLOAT, false, 2 * 4, mVertexBuf);
        GLES20.glVertexAttribPointer(GpuaTexCoord, 2, GLES20.GL_FLOAT, false, 2 * 4, mTexCoordBuf);
        GLES20.glEnableVertexAttribArray(GpuaPosition);
        GLES20.glEnableVertexAttribArray(GpuaTexCoord);
        // Four vertices as a strip give exactly two triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // The arrays are disabled and the texture and program unbound, so no state from this draw
        // leaks into other drawing on the same context.
        GLES20.glDisableVertexAttribArray(GpuaPosition);
        GLES20.glDisableVertexAttribArray(GpuaTexCoord);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        GLES20.glUseProgram(0);
    }

    private static FloatBuffer toBuffer(float[] data) {
        // data.length * 4 bytes, e.g. 8 floats give 32 bytes. put leaves the position at 8, so
        // position(0) is needed or GL would start reading past the data.
        FloatBuffer fb = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        fb.put(data);
        fb.position(0);
        return fb;
    }
}
