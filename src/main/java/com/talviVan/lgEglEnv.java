package com.talviVan;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * Holds one EGL display, config and context; surfaces are created and destroyed by the caller
 * through this object.
 */
public class lgEglEnv {
	public static final int SURFACE_PBUFFER = 1;
	public static final int SURFACE_PIM = 2;
	public static final int SURFACE_WINDOW = 3;
	// EGL confige attribute
	private int red = 8; // at least size of red component in bits the config
	// needs to have.
	private int green = 8; // at least size of green component in bits the config
	// needs to have.
	private int blue = 8; // at least size of blue component in bits the config
	// needs to have.
	private int alpha = 8; // at least size of alpha component in bitsthe
	// config needs to have.
	private int depth = 16; // at least size of depth buffer component in bits
	// the config needs to have.
	private int renderType = 4; // config render type (OpenGL ES 2 bit).

	/**
	 * EGL 1.4 attribute key for the client API version; EGL10 has no constant for it, so it is
	 * given as a literal.
	 */
	private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098; // opengl es
	// context
	// version

	private int bufferType = EGL10.EGL_SINGLE_BUFFER;
	private EGLContext shareContext = EGL10.EGL_NO_CONTEXT;

	/**
	 * egl
	 */
	public EGL10 mEgl = null;
	public GL10 mGL = null;
	public EGLDisplay mEglDisplay = null;
	public EGLConfig mEglConfig = null;
	public EGLContext mEglContext = null;

	/**
	 * config egl attribute
	 * 
	 * @param red
	 *            at least size of red component in bits the config needs to
	 *            have.
	 * @param green
	 *            at least size of green component in bits the config needs to
	 *            have.
	 * @param blue
	 *            at least size of blue component in bits the config needs to
	 *            have.
	 * @param alpha
	 *            at least size of alpha component in bitsthe config needs to
	 *            have.
	 * @param depth
	 *            at least size of depth buffer component in bits the config
	 *            needs to have.
	 * @param renderType
	 *            config render type.
	 */
	public void config(int red, int green, int blue, int alpha, int depth,
			int renderType) {
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.alpha = alpha;
		this.depth = depth;
		this.renderType = renderType;
	}

	/**
	 * egl init function
	 * 
	 * @return
	 * 	0 is ok,
	 * 	-1 is error.
	 */
	public int eglInit() {
		// set egl attribute
		int[] egl_attribute = new int[] { EGL10.EGL_RED_SIZE, red,
				EGL10.EGL_GREEN_SIZE, green, EGL10.EGL_BLUE_SIZE, blue,
				EGL10.EGL_ALPHA_SIZE, alpha, EGL10.EGL_DEPTH_SIZE, depth,
				EGL10.EGL_RENDERABLE_TYPE, renderType, EGL10.EGL_NONE };
				
				// init EGL
				mEgl = (EGL10) EGLContext.getEGL();
				// Display and initialize results are not checked; a failure here shows up later as
				// no matching config.
				mEglDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

				int[] version = new int[2];
				mEgl.eglInitialize(mEglDisplay, version);

				// get egl configure
				int[] configNum = new int[1];
				// First call passes a null array only to learn how many configs match, so the
				// array below can be sized exactly.
				mEgl.eglChooseConfig(mEglDisplay, egl_attribute, null, 0,
						configNum);
				// No config satisfies the requested sizes; the context is not created and the
				// caller gets -1.
				if (configNum[0] == 0) {
					return -1;
				}
				EGLConfig[] config = new EGLConfig[configNum[0]];
				mEgl.eglChooseConfig(mEglDisplay, egl_attribute, config,
						configNum[0], configNum);
				// Takes the first match as ranked by EGL, not a best fit chosen here.
				mEglConfig = config[0];

				// Requests an OpenGL ES 2 context, which matches the default render type bit of 4.
				int[] contextAttrib = { EGL_CONTEXT_CLIENT_VERSION, 2,
						EGL10.EGL_NONE };
				mEglContext = mEgl.eglCreateContext(mEglDisplay, mEglConfig,
						shareContext, contextAttrib);
				// Returns 0 even if context creation failed, so mEglContext may hold
				// EGL_NO_CONTEXT.
				return 0;
	}

	/**
	 * egl destroy
	 */
	public void destroy() {
		synchronized (this) {
			if (mEgl != null && mEglDisplay != null && mEglContext != null) {
				// The context is unbound from this thread before it is destroyed, then the display
				// is terminated.
				mEgl.eglMakeCurrent(mEglDisplay, EGL10.EGL_NO_SURFACE,
						EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
				mEgl.eglDestroyContext(mEglDisplay, mEglContext);
				mEgl.eglTerminate(mEglDisplay);
				// Clearing mEgl makes every later call here return false, null or 0 until eglInit
				// runs again.
				mEgl = null;
				mGL = null;
			}
		}
	}

	/**
	 * egl swapbuffer function
	 * 
	 * @param egl_surface is the surface to swap.
	 * @return
	 * 	false is error.
	 * 	true is ok.
	 */
	public boolean swapBuffers(EGLSurface egl_surface) {
		synchronized (this) {
			if (mEgl != null && mEglDisplay != null && egl_surface != null) {
				return mEgl.eglSwapBuffers(mEglDisplay, egl_surface);
			} else {
				return false;
			}
		}
	}

	/**
	 * get egl surface width
	 * 
	 * @return
	 * 	only egl is create can return correct datas,or return 0.
	 */
	public int getWidth(EGLSurface surface) {
		// Stays 0 if EGL is not set up or the surface is null.
		int width[] = { 0 };
		if (mEgl != null && mEglDisplay != null && surface != null) {
			mEgl.eglQuerySurface(mEglDisplay, surface, EGL10.EGL_WIDTH, width);
			return width[0];
		}
		return 0;
	}

	/**
	 * get egl surface height
	 * 
	 * @return
	 * 	only egl is create can return correct datas,or return 0.
	 */
	public int getHeight(EGLSurface surface) {
		int height[] = { 0 };
		if (mEgl != null && mEglDisplay != null && surface != null) {
			mEgl.eglQuerySurface(mEglDisplay, surface, EGL10.EGL_HEIGHT, height);
			return height[0];
		}
		return 0;
	}

	/**
	 * make egl current
	 * @param egl_surface is current surface.
	 * @return
	 * 	true is ok.
	 * 	false is fail.
	 */
	public boolean makeCurrent(EGLSurface egl_surface) {
		synchronized (this) {
			if ((mEgl == null) || (mEglDisplay == null) || (egl_surface == null)
					|| (mEglContext == null)) {
				return false;
			}
			// mGL is refreshed even when eglMakeCurrent returns false, so check the returned flag
			// before using it.
			boolean mRet = mEgl.eglMakeCurrent(mEglDisplay, egl_surface,
					egl_surface, mEglContext);
			mGL = (GL10) mEglContext.getGL();
			return mRet;
		}
	}

	/**
	 * create egl window surface
	 * @param native_window is native window.
	 * 
	 * @return
	 * 		egl window surface
	 */
	public EGLSurface createWindowSurface(Object native_window) {
		if ((mEgl == null) || (mEglDisplay == null) || (mEglConfig == null)) {
			return null;
		}
		// A null attribute list means the surface takes the default attributes for the chosen
		// config.
		EGLSurface winEglSurface = mEgl.eglCreateWindowSurface(mEglDisplay,
				mEglConfig, native_window, null);
		return winEglSurface;
	}

	/**
	 * create egl pixmap surface
	 * @param pixmap is pixmap
	 * @return
	 * 		egl pixmap surface
	 */
	public EGLSurface createPixmapSurface(Object pixmap) {
		if ((mEgl == null) || (mEglDisplay == null) || (mEglConfig == null)) {
			return null;
		}
		EGLSurface winEglSurface = mEgl.eglCreatePixmapSurface(mEglDisplay,
				mEglConfig, pixmap, null);
		return winEglSurface;
	}

	/**
	 * create egl pbuffer surface
	 * 
	 * @param width is pbuffer surface width
	 * @param height is pbuffer surface height
	 * @return
	 * 		egl pbuffer surface
	 */
	public EGLSurface createPbufferSurface(int width, int height) {
		if ((mEgl == null) || (mEglDisplay == null) || (mEglConfig == null)) {
			return null;
		}
		// Attribute list pairs key and value and must end with EGL_NONE, for example 640 by 480
		// gives five ints.
		int[] surfaceAttrib = { EGL10.EGL_WIDTH, width, EGL10.EGL_HEIGHT,
				height, EGL10.EGL_NONE };
		EGLSurface eglSurface = mEgl.eglCreatePbufferSurface(mEglDisplay,
				mEglConfig, surfaceAttrib);
		return eglSurface;
	}

	/**
	 * @param winEglSurface is egl surface.
	 */
	public void destroySurface(EGLSurface winEglSurface) {
		if ((mEgl == null) || (mEglDisplay == null) || (winEglSurface == null)) {
			return;
		}
		mEgl.eglDestroySurface(mEglDisplay, winEglSurface);
	}

	/**
	 * 
	 * @param surface is surface.
	 * @param nsecs is time(纳秒级别).
	 * @return
	 * 	always false.
	 */
	public boolean setPresentationTime(EGLSurface surface, long nsecs) {
		// Both branches return false; the time value is never passed to EGL.
		if ((mEgl == null) || (mEglDisplay == null) || (surface == null)) {
			return false;
		}
		return false;
	}
}
