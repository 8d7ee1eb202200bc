/*
 * Renders video frames into an Android SurfaceView with OpenGL ES through an EGL environment.
 * Frames arrive as planar YUV byte arrays, as Bitmaps, or as H.264 data that a hardware decoder
 * writes into a SurfaceTexture. surfaceCreated builds the window surface, the rectangle program
 * and the decoder, and surfaceDestroyed releases them; every draw path returns early until IsReady
 * is set. While recording, each YUV or Bitmap frame is first drawn to the encoder's input surface
 * at the recording size with pan and zoom reset, and then to the window, either once or side by
 * side for VR. Touch drags and pinches change the rectangle's pan and zoom through setMoveAxexOfs
 * and lgSetScale, a Decelerate thread carries flings on, and redraws are queued as Handler
 * messages.
 */
package com.talviVan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.VelocityTracker;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.Date;
import java.util.Locale;

import javax.microedition.khronos.egl.EGLSurface;

/**
 * Implements the decoder callback, the surface holder callback and the frame-available listener,
 * so one object owns both the EGL surfaces and the GL objects drawn into them.
 */
public class lgXxhView extends SurfaceView implements lgHwDecoder.lgHwDecoderInterface,SurfaceHolder.Callback,SurfaceTexture.OnFrameAvailableListener
{
	/**
	 * When true, each frame is drawn twice at half width, shifted left and right; setEnableVR also
	 * redraws at once.
	 */
	public boolean EnableVR=false;
	/**
	 * Copied into the rectangle program before every draw, so a change shows from the next frame.
	 */
	public int Mirror =0;//镜像
	private static final String TAG = "lgXxhView";
	/**
	 * Set only at the end of surfaceCreated and cleared first in surfaceDestroyed; the draw
	 * methods, createEncoder and upDataDrawSelf do nothing while it is false.
	 */
	private boolean IsReady=false;

	private Context mContext = null;
	/**
	 * Set by surfaceChanged and setDefScale; the next finished draw clears it and fires
	 * lgXxhViewCallbackScaleChange once.
	 */
	private boolean isScaleChange = true;//比例变化通知

	public lgXxhViewInterface Interface = null;

	/**
	 * Set to null when eglInit fails or after destroy; the surface callbacks and lgCleanColor then
	 * do nothing.
	 */
	private lgEglEnv EglEnv = new lgEglEnv();
	private EGLSurface mWindowSurface=null;
	private lgSize WinSize=new lgSize();///窗口大小

	/**
	 * A value of -1 means not allocated; destroyFramebuffer deletes an id only when it is above
	 * zero.
	 */
	private int mOffscreenTid = -1;
	private int mFramebuffer = -1;
	private int mDepthBuffer = -1;

	/**
	 * Last YUV frame split into planes. It is locked separately because the draw paths,
	 * setEnableVR and setMirror all read its buffers.
	 */
	private lgYUV mYUV = new lgYUV();
	private lgRectangle mRectPrgm = null;
	/**
	 * Last raw YUV array, kept so MSG_UpdataDraw can redraw it with the stored width and height.
	 */
	private byte[] mYUVBuf=null;
	private Bitmap mBitmap=null;

	private lgHwEncoder mHwEncoder=null;//编码器
	/**
	 * EGL window surface that wraps the encoder's input surface. It is created in createEncoder
	 * and destroyed in stopRecord.
	 */
	private EGLSurface mHwEncoderSerface=null;
	private int RecWidth=0,RecHeight=0;
	private String mRecPath=null;


	private lgHwDecoder mHwDecoder = null;
	private SurfaceTexture mDecoderSft = null;
	private boolean IsUpdateSurface=false;	//更新SurfaceTexture
	private lgOesProgram mOesProgram = null;//显示器
	private final static int UpDataTexture = 1;
	/**
	 * Bound to the main looper. On UpDataTexture it latches the newest decoder image and draws it,
	 * but only when a frame was flagged, and then clears the flag.
	 */
	private Handler lgHandler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			msg.getData();
			switch( msg.what)
			{
				case UpDataTexture:
					if(IsUpdateSurface)
					{
						mDecoderSft.updateTexImage();
						onDrawSftFrame(mDecoderSft);
						IsUpdateSurface=false;
					}
					break;
			}

		}
	};


	public lgXxhView(Context context)
	{
		super(context);
		// Both constructors share init, so inflated and code-built views get the same EGL and
		// gesture setup.
		init(context);
	}

	public lgXxhView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public void setInterface(lgXxhViewInterface inf)
	{
		Interface=inf;
	}

	/**
	 * If EGL creation fails, returns before registering the surface callbacks or creating the
	 * gesture detector and the Decelerate thread, so those fields stay null.
	 */
	private void init(Context context)
	{
		int ret=EglEnv.eglInit();///创建Egl
		if(ret != 0)
		{
			EglEnv=null;
			return;
		}
		// Registered only after EGL exists, so surfaceCreated always finds an environment to
		// create the window surface in.
		getHolder().addCallback(this);
		mContext = context;
		//手势
		scaleGestureDetector=new ScaleGestureDetector(context,new MyScaleGestureDetector());//创建缩放
		//滑动
		mTthread=new Decelerate();//滑动
		// The fling thread runs until destroy clears its flag and interrupts it.
		mTthread.start();
	}


	/**
	 * Holds the view lock so no synchronized draw runs while GL objects go away. The fling thread
	 * is stopped first, then the rectangle program, the window surface and the EGL environment are
	 * released. Nothing here recreates the fields it sets to null.
	 */
	public void destroy()
	{
		synchronized (this)
		{
			mContext=null;
			WinSize=null;
			if(mTthread != null)
			{
				mTthread.flag=false;
				mTthread.interrupt();
			}
			//删除矩形
			if(mRectPrgm != null)
			{
				mRectPrgm.destroy();
				mRectPrgm=null;
			}
			//删除记录环境和记录页
			if(EglEnv != null)
			{
				EglEnv.destroySurface(mWindowSurface);
				EglEnv.destroy();
				EglEnv=null;
			}

			mYUV.clear();
			Log.i(TAG, "destroy: 释放 lgXxhView !");
		}

	}
///-----------------------------------------------解码-----------------------------------------------------------------
//解码器
	@Override
	public void onFrameAvailable(SurfaceTexture texture)
	{
		// Only the decoder's own SurfaceTexture triggers a draw; frames from any other texture are
		// ignored.
		if(mDecoderSft!=null && texture==mDecoderSft)
		onDecoderSftFrameAvailable();
	}

	/**
	 * Makes the given surface current, binds framebuffer mFboTexId (0 is the surface's default
	 * framebuffer), sets the viewport to the surface size and clears colour and depth. Returns
	 * false when EGL is gone, the surface is null, the id is negative or makeCurrent fails, and
	 * callers then skip drawing and swapping.
	 */
	private boolean lgCleanColor(int mFboTexId,EGLSurface EglSurface,float R,float G,float B)
	{
		if((EglEnv == null) || (EglSurface == null)||(mFboTexId < 0))
			return false;
		if(EglEnv.makeCurrent(EglSurface) == false)
			return false;
		//恢复默认显存
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFboTexId);
		//设置显示范围
		GLES20.glViewport(0,0,EglEnv.getWidth(EglSurface),EglEnv.getHeight(EglSurface));
		GLES20.glClearColor(R, G, B, 1.0f);//背景颜色
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT|GLES20.GL_DEPTH_BUFFER_BIT);
		return true;
	}

	/**
	 * Draws the decoder's external texture to the window. updateTexImage must already have latched
	 * the frame.
	 */
	public synchronized void onDrawSftFrame( SurfaceTexture OesStf)
	{
		if((OesStf == null)||(IsReady == false)||(mOesProgram == null))
			return;
		if(lgCleanColor(0,mWindowSurface,0.0f,0.0f,0.0f) == false)
			return;

		mOesProgram.drawFrame(OesStf);

		EglEnv.swapBuffers(mWindowSurface);
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		if(EglEnv==null)return;
		// The window surface is made current before any program is built, so the GL objects belong
		// to the context that draws them.
		mWindowSurface = EglEnv.createWindowSurface(holder);//创建窗口表面
		if(EglEnv.makeCurrent(mWindowSurface) == false)
			return;

		Log.i(TAG, "surfaceCreated 创建------");
		// Program and decoder are built while the surface is current. IsReady is set last so no
		// draw sees a half-built state.
		mRectPrgm = new lgRectangle(null);//绘制表面--矩形
		InitHwDecoder();
		IsReady=true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
	{
		if(EglEnv == null)return;
		Log.i(TAG, "surfaceCreated: 设置窗口:w=" +w + "  h="+h);
		// Applies to whichever surface is current; each draw resets the viewport through
		// lgCleanColor anyway.
		GLES20.glViewport(0,0,w,h);//整个surface
		// lgSetScale and the scale gesture read WinSize to convert between pixels and normalized
		// offsets.
		WinSize.set(w,h);
		//设置矩形大小
		if(mRectPrgm != null)
			mRectPrgm.ViewSizeChanged(w,h);
		isScaleChange = true;
		lgRequestRander();
		// Each call posts its own MSG_UpdataDraw, so the last frame is drawn twice after a size
		// change.
		lgRequestRander();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// Releases what surfaceCreated made for this surface; it makes them again when the surface
		// comes back.
		synchronized (this)
		{
			IsReady=false;
			if(EglEnv==null)return;
			// The window surface is made current so the deletes below act on the context that
			// created the objects.
			EglEnv.makeCurrent(mWindowSurface);
			if(mRectPrgm != null)
			{
				mRectPrgm.destroy();
				mRectPrgm=null;
			}
			// The decoder is released before the SurfaceTexture it writes into, and that before
			// the OES program that owns the texture id.
			if(mHwDecoder != null)
			{
				mHwDecoder.release();
				mHwDecoder=null;
			}
			lgRectangle.destroySurfaceTexture(mDecoderSft);
			mDecoderSft=null;
			if(mOesProgram != null)
			{
				mOesProgram.release();
				mOesProgram=null;
			}
			EglEnv.destroySurface(mWindowSurface);
			mWindowSurface=null;
		}
	}

	/**
	 * Builds an offscreen framebuffer of the given size: an RGBA texture as colour attachment plus
	 * a 16-bit depth renderbuffer. Any earlier set is freed first. Needs a current GL context,
	 * throws RuntimeException when the framebuffer is incomplete, and leaves the default
	 * framebuffer bound on success.
	 */
	private void createdFramebuffer(int mWidth,int mHeight)
	{
		destroyFramebuffer();
		int[] temp = new int[1];
		GLES20.glGenTextures(1, temp, 0);
		mOffscreenTid = temp[0];

		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mOffscreenTid);
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA,
				mWidth, mHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);

		// Nearest filtering when shrinking and linear when enlarging; clamp-to-edge repeats the
		// border texels for coordinates outside 0..1.
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);//缩小
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);//放大
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);//x-超过
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);//y-超过

		GLES20.glGenFramebuffers(1, temp, 0);
		mFramebuffer = temp[0];
		GLES20.glBindFramebuffer( GLES20.GL_FRAMEBUFFER, mFramebuffer );

		GLES20.glGenRenderbuffers( 1, temp, 0 );
		mDepthBuffer = temp[0];
		GLES20.glBindRenderbuffer( GLES20.GL_RENDERBUFFER, mDepthBuffer );
		// 指定给深度的空间大小和纹理对象大小一致
		GLES20.glRenderbufferStorage( GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, mWidth, mHeight );
		// 帧缓冲区FBO与“深度（渲染）缓冲区对象”渲染缓冲区对象连接
		GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT,
				GLES20.GL_RENDERBUFFER, mDepthBuffer);
		// 帧缓冲区FBO与纹理对象（"颜色（渲染）缓冲区"的一种）连接
		GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
				GLES20.GL_TEXTURE_2D, mOffscreenTid, 0);

		// Checked before unbinding, so a bad attachment fails here instead of during a later draw.
		int checkFrameBuffer = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
		if (checkFrameBuffer != GLES20.GL_FRAMEBUFFER_COMPLETE)
			throw new RuntimeException("Framebuffer not complete, status="+ checkFrameBuffer);
		// 解绑
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
	}

	/**
	 * Resets each id to -1 after deleting it, so a second call is a no-op.
	 */
	private void destroyFramebuffer()
	{
		int[] temp = new int[1];
		if (mOffscreenTid > 0)
		{
			temp[0] = mOffscreenTid;
			GLES20.glDeleteTextures(1, temp, 0);
			mOffscreenTid = -1;
		}
		if (mFramebuffer > 0)
		{
			temp[0] = mFramebuffer;
			GLES20.glDeleteFramebuffers(1, temp, 0);
			mFramebuffer = -1;
		}
		if (mDepthBuffer > 0)
		{
			temp[0] = mDepthBuffer;
			GLES20.glDeleteRenderbuffers(1, temp, 0);
			mDepthBuffer = -1;
		}
	}


	/**
	 * Expects I420 layout: a full Y plane, then U, then V, each chroma plane a quarter of Y. When
	 * data is shorter than width*height*3/2, setYUV leaves the planes cleared at size 0x0 and
	 * drawing goes on with that size. Zero width or height passes this check but is rejected by
	 * setYUV.
	 */
	public synchronized void onDrawFrame( byte[] data,int width,int height)
	{
		if((data == null)||(IsReady==false)|| (mRectPrgm == null)||(width < 0)||(height<0))
			return;
		mYUVBuf=data;
		synchronized (mYUV)
		{
			mYUV.clear();
			mYUV.setYUV(data, width, height);
		}
		mRectPrgm.Mirror=Mirror;//镜像
		//---------------------------编码器------------------------
		if(mHwEncoder!=null && mHwEncoder.getRecordState()>0 && mHwEncoder.EncoderCount<4)
		{
			long TimeNs = System.nanoTime();
			// The first encoded frame fixes the start time. DurRecTimeNs is the time elapsed since
			// then and is read by getRecTimeMs.
			if(StartRecTimeNs == 0)
				StartRecTimeNs = TimeNs;
			DurRecTimeNs = TimeNs - StartRecTimeNs;
			if(lgCleanColor(0,mHwEncoderSerface,0.0f,0.0f,0.0f) == false)
				return;
			// Replaces the viewport lgCleanColor set, so the frame fills the recording size rather
			// than the encoder surface's reported size.
			GLES20.glViewport(0, 0, RecWidth, RecHeight);
			{
				//保存参数
				int ScalBar=mRectPrgm.ScaleFit;
				float boffs=mRectPrgm.MoveY;
				float loffs=mRectPrgm.MoveX;
				float hZom=mRectPrgm.lgScaleY;
				float wZom=mRectPrgm.lgScaleX;

				mRectPrgm.ScaleFit =0;
				mRectPrgm.MoveY =0;
				mRectPrgm.MoveX =0;
				mRectPrgm.lgScaleY=1.0f;
				mRectPrgm.lgScaleX=1.0f;

				synchronized (mYUV)
				{
					mRectPrgm.drawSelf(mYUV.Y,mYUV.U,mYUV.V,mYUV.W(),mYUV.H());
				}
				//输出到编码器
				EglEnv.swapBuffers(mHwEncoderSerface);
				mHwEncoder.EncoderCount++;

				//恢复参数
				mRectPrgm.ScaleFit =ScalBar;
				mRectPrgm.MoveY =boffs;
				mRectPrgm.MoveX =loffs;
				mRectPrgm.lgScaleY=hZom;
				mRectPrgm.lgScaleX=wZom;
			}
		}
		//---------------------------SurfaceView显示------------------------
		if(lgCleanColor(0,mWindowSurface,0.0f,0.0f,0.0f) == false)
			return;
		//设置显示范围
		GLES20.glViewport(0,0,EglEnv.getWidth(mWindowSurface),EglEnv.getHeight(mWindowSurface));
		// VR: each eye gets half the width. lgScaleY keeps the frame's aspect; for a 1920x1080
		// window and a 1280x720 frame, 1920*720/1280 = 1080, divided by 1080 gives 1, times 0.5
		// gives 0.5. MoveX -0.25 and +0.25 centre the two copies in the left and right halves.
		if(EnableVR)
		{
			//参数在此
			mRectPrgm.MoveY =0;
			mRectPrgm.ScaleFit =3;
			float w=EglEnv.getWidth(mWindowSurface);
			float h=EglEnv.getHeight(mWindowSurface);

			mRectPrgm.lgScaleX=0.5f;
			mRectPrgm.lgScaleY=(w*height/width)/h*mRectPrgm.lgScaleX;
			mRectPrgm.MoveX=-0.25f;
			synchronized (mYUV)
			{
				mRectPrgm.drawSelf(mYUV.Y, mYUV.U, mYUV.V, mYUV.W(), mYUV.H());
			}
			mRectPrgm.MoveX=0.25f;
			synchronized (mYUV)
			{
				mRectPrgm.drawSelf(mYUV.Y, mYUV.U, mYUV.V, mYUV.W(), mYUV.H());
			}
		}
		else{
			// Plain view: fit mode 2 with unit scale and no offset; the user's pan and zoom live
			// in other rectangle fields.
			mRectPrgm.MoveY =0;
			mRectPrgm.MoveX =0;
			mRectPrgm.ScaleFit =2;
			mRectPrgm.lgScaleY=1.0f;
			mRectPrgm.lgScaleX=1.0f;
			synchronized (mYUV)
			{
				mRectPrgm.drawSelf(mYUV.Y, mYUV.U, mYUV.V, mYUV.W(), mYUV.H());
			}
		}
		EglEnv.swapBuffers(mWindowSurface);
//--------------------------------------比例变化--------------------------------------------------------------------
		if(isScaleChange == true)
		{
			isScaleChange = false;
			if(Interface != null)
				Interface.lgXxhViewCallbackScaleChange(this);
		}
	}

	/**
	 * Same flow as the YUV overload, but the Bitmap is kept in mBitmap for later redraws and the
	 * VR aspect uses the bitmap's width and height.
	 */
	public void onDrawFrame(Bitmap srcBitmap)
	{
		synchronized (this)
		{
			if((srcBitmap == null)||(IsReady==false)|| (mRectPrgm == null))
				return;
			mBitmap=srcBitmap;
			mRectPrgm.Mirror=Mirror;//镜像
			//---------------------------编码器------------------------
			if(mHwEncoder!=null && mHwEncoder.getRecordState()>0 && mHwEncoder.EncoderCount<4)
			{
				long TimeNs = System.nanoTime();
				if(StartRecTimeNs == 0)
					StartRecTimeNs = TimeNs;
				DurRecTimeNs = TimeNs - StartRecTimeNs;
				if(lgCleanColor(0,mHwEncoderSerface,0.0f,0.0f,0.0f) == false)
					return;
				GLES20.glViewport(0, 0, RecWidth, RecHeight);
				{
					//保存参数
					int ScalBar=mRectPrgm.ScaleFit;
					float boffs=mRectPrgm.MoveY;
					float loffs=mRectPrgm.MoveX;
					float hZom=mRectPrgm.lgScaleY;
					float wZom=mRectPrgm.lgScaleX;

					mRectPrgm.ScaleFit =0;
					mRectPrgm.MoveY =0;
					mRectPrgm.MoveX =0;
					mRectPrgm.lgScaleY=1.0f;
					mRectPrgm.lgScaleX=1.0f;

					mRectPrgm.drawSelf(srcBitmap);//绘制矩形
					//输出到编码器
					EglEnv.swapBuffers(mHwEncoderSerface);
					mHwEncoder.EncoderCount++;

					//恢复参数
					mRectPrgm.ScaleFit =ScalBar;
					mRectPrgm.MoveY =boffs;
					mRectPrgm.MoveX =loffs;
					mRectPrgm.lgScaleY=hZom;
					mRectPrgm.lgScaleX=wZom;
				}
			}
			//---------------------------SurfaceView显示------------------------
			if(lgCleanColor(0,mWindowSurface,0.0f,0.0f,0.0f) == false)
				return;
			//设置显示范围
			GLES20.glViewport(0,0,EglEnv.getWidth(mWindowSurface),EglEnv.getHeight(mWindowSurface));
			if(EnableVR)
			{
				//参数在此
				mRectPrgm.MoveY =0;
				mRectPrgm.ScaleFit =3;
				float BitmapW=mBitmap.getWidth();
				float BitmapH=mBitmap.getHeight();
				float w=EglEnv.getWidth(mWindowSurface);
				float h=EglEnv.getHeight(mWindowSurface);

				mRectPrgm.lgScaleX=0.5f;
				mRectPrgm.lgScaleY=(w*BitmapH/BitmapW)/h*mRectPrgm.lgScaleX;//初始值

				mRectPrgm.MoveX=-0.25f;
				mRectPrgm.drawSelf(mBitmap);//绘制矩形
				mRectPrgm.MoveX=0.25f;
				mRectPrgm.drawSelf(mBitmap);//绘制矩形
			}
			else
			{
				mRectPrgm.MoveY =0;
				mRectPrgm.MoveX =0;
				mRectPrgm.ScaleFit =2;
				mRectPrgm.lgScaleY=1.0f;
				mRectPrgm.lgScaleX=1.0f;
				mRectPrgm.drawSelf(mBitmap);//绘制矩形
			}
			EglEnv.swapBuffers(mWindowSurface);
//--------------------------------------比例变化--------------------------------------------------------------------
			if(isScaleChange == true)
			{
				isScaleChange = false;
				if(Interface != null)
					Interface.lgXxhViewCallbackScaleChange(this);
			}
		}
	}

	/**
	 * No-op when nothing changes or no program exists. Otherwise redraws the last frame at once by
	 * draw mode: 1 redraws the Bitmap, 2 redraws the YUV planes. The nested synchronized
	 * onDrawFrame call re-enters the same monitor.
	 */
	public synchronized void setEnableVR(boolean VR_Mode)
	{
		if( (mRectPrgm == null) || (EnableVR == VR_Mode))
			return;
		EnableVR=VR_Mode;
		if(mRectPrgm.getDrawSelfMode()==1)
		{
			onDrawFrame(mBitmap);
		}
		else if(mRectPrgm.getDrawSelfMode()==2)
		{
			synchronized (mYUV)
			{
				upDataDrawSelf(mYUV.Y, mYUV.U, mYUV.V, mYUV.W(), mYUV.H());
			}
		}
		Log.i(TAG, "setEnableVR: "+mRectPrgm.getDrawSelfMode());
	}
	/**
	 * Unlike setEnableVR, this redraws even when the mode is unchanged.
	 */
	public synchronized void setMirror(int mode)
	{
		if( mRectPrgm == null)
			return;
		Mirror=mode;
		if(mRectPrgm.getDrawSelfMode()==1)
		{
			onDrawFrame(mBitmap);
		}
		else if(mRectPrgm.getDrawSelfMode()==2)
		{
			synchronized (mYUV)
			{
				upDataDrawSelf(mYUV.Y, mYUV.U, mYUV.V, mYUV.W(), mYUV.H());
			}
		}
	}

	/**
	 * Redraws the stored YUV planes on the window only; the encoder gets nothing. Fit is 0, or 2
	 * in VR, where the frame is drawn a second time with the rectangle's current offsets.
	 */
	private void upDataDrawSelf(Buffer Y, Buffer U, Buffer V, int width, int height)
	{
		if((Y == null)||(U == null)||(V == null)||(IsReady==false)|| (mRectPrgm == null) ||(width < 1)||(height <1))
			return;

		//---------------------------SurfaceView显示------------------------
		if(lgCleanColor(0,mWindowSurface,0.0f,0.0f,0.0f) == false)
			return;
		mRectPrgm.ScaleFit =0;
		if(EnableVR)
			mRectPrgm.ScaleFit =2;
		mRectPrgm.Mirror=Mirror;
		mRectPrgm.drawSelf(Y, U, V, width, height);
		if(EnableVR)
			mRectPrgm.drawSelf(Y, U, V, width, height);
		EglEnv.swapBuffers(mWindowSurface);
		//--------------------------------------比例变化--------------------------------------------------------------------
		if(isScaleChange == true)
		{
			isScaleChange = false;
			if(Interface != null)
				Interface.lgXxhViewCallbackScaleChange(this);
		}
	}

	/**
	 * Reads w*h RGBA pixels from the current surface into an int array, copies them into an
	 * ARGB_8888 bitmap, writes a quality-100 JPEG to path and asks the media scanner to index the
	 * file. Returns the elapsed milliseconds, -1 for a bad size or null path, and -3 when writing
	 * fails.
	 */
	public long lxSnapshot(int w,int h,String path)
	{
		if((w<=0)||(h<=0)||(path==null))return -1;

		long tempStart=System.currentTimeMillis();
		long snapshot0=System.currentTimeMillis();//准备
		//获取窗口图像
		int size = w * h;
		IntBuffer dataBuffer = IntBuffer.allocate(size);
		dataBuffer.clear();
		long snapshot1=System.currentTimeMillis();//准备2次
		EglEnv.mGL.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, dataBuffer);
		long snapshot2=System.currentTimeMillis();//读图像
		int[] bitmapData = new int[size];
		dataBuffer.position(0);
		dataBuffer.get(bitmapData);
		long snapshot3=System.currentTimeMillis();//拷贝
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.copyPixelsFromBuffer(IntBuffer.wrap(bitmapData));
		long snapshot4=System.currentTimeMillis();//生成bitmap
		long Toar=0,Tok=0;

		try
		{
			FileOutputStream fos = new FileOutputStream(path);
			Toar=System.currentTimeMillis();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			Tok=System.currentTimeMillis();

			fos.flush();
			fos.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return -3;
		}
		long tempEnd=System.currentTimeMillis();

		// Logs the total, then the time for preparation, buffer allocation, the pixel read, the
		// array copy, bitmap creation and the file write, and finally the JPEG compress time
		// alone.
		Log.i(TAG, String.format(Locale.ENGLISH,"截图成功: %3d = %3d+%3d+%3d+%3d+%3d+%3d  %3d", tempEnd-tempStart,snapshot0-tempStart,snapshot1-snapshot0,snapshot2-snapshot1,snapshot3-snapshot2,snapshot4-snapshot3,tempEnd-snapshot4,Tok-Toar));

		mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
		return tempEnd-tempStart;
	}
///-----------------------------------------------编码器-----------------------------------------------------------------
	//编码器
	private long StartRecTimeNs=0;
	private long DurRecTimeNs=0;
	public String getRecPath()
	{
		return mRecPath;
	}

	public int getRecState()
	{
		if(mHwEncoder!=null)
			return mHwEncoder.getRecordState();
		return 0;
	}

	/**
	 * Nanoseconds to milliseconds; for example 2,500,000,000 ns gives 2500 ms.
	 */
	public long getRecTimeMs()
	{
		return DurRecTimeNs/1000000;
	}

	/**
	 * Records with a callback interface and no file path; startARecord records to a file with no
	 * callback.
	 */
	public int startLRecord(int width,int height,lgHwEncoder.lgHwEncoderInterface inf)
	{
		return createEncoder(width,height,null,inf);
	}
	public int startARecord(int width,int height,String path)
	{
		return createEncoder(width,height,path,null);
	}

	/**
	 * Only one encoder at a time, and the window must be ready. Returns -1 when busy or not ready,
	 * -2 when the encoder constructor throws IOException, and 0 on success. Frames reach the
	 * encoder's surface through onDrawFrame.
	 */
	public int createEncoder(int width,int height,String path,lgHwEncoder.lgHwEncoderInterface inf)
	{
		if(mHwEncoder != null)
			return -1;
		if(IsReady==false)return -1;//必要条件：创建完窗口，才能调用本函数
		StartRecTimeNs=0;
		DurRecTimeNs=0;
		mRecPath=null;

		try{
			mHwEncoder=new lgHwEncoder(width,height,path);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			mHwEncoder=null;
			return -2;
		}
		mRecPath=path;
		RecWidth = width;
		RecHeight = height;
		mHwEncoder.Interface=inf;
		mHwEncoderSerface = EglEnv.createWindowSurface(mHwEncoder.getInputSurface());//创建输入表面
		Log.i("FboSurfaceCreated", "开始录像 Close: " + path);
		return 0;
	}

	/**
	 * The EGL surface is destroyed before the encoder. An exception from the encoder's destroy is
	 * only logged, and the recording state is still reset.
	 */
	public void stopRecord()
	{
		synchronized (this)
		{
			if(mHwEncoder == null)
				return;
			if(EglEnv != null && mHwEncoderSerface != null)
				EglEnv.destroySurface(mHwEncoderSerface);
			try {
				mHwEncoder.destroy();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			mHwEncoder=null;
			mHwEncoderSerface=null;

			StartRecTimeNs=0;
			DurRecTimeNs=0;
			RecWidth = 0;
			RecHeight = 0;
			Log.i(TAG, "停止录像: "+mRecPath);
			mRecPath=null;
		}
	}

///-----------------------------------------------解码器-----------------------------------------------------------------
	public boolean InitHwDecoder()
	{

		mOesProgram=new lgOesProgram();//自己的显示
		mOesProgram.surfaceCreated();

		mDecoderSft = new SurfaceTexture(mOesProgram.getTextureId());//这里获取通道
		mDecoderSft.setOnFrameAvailableListener(this);//当图像可获得立.外部纹理
		mHwDecoder = new lgHwDecoder(new Surface(mDecoderSft));
		return true;
	}
	@Override
	public void lgHwDecoderOutput()
	{
		Log.i(TAG, "onFrameDecod: 解码输出");
	}
	/**
	 * Latches the newest image and draws it at once on the calling thread; updateTexImage needs
	 * the texture's GL context current there. It is synchronized with the other draw paths.
	 */
	private synchronized void onDecoderSftFrameAvailable()
	{
		Log.i(TAG, "onFrameDecod: ------2");
		//解码绑定了这里的SurfaceTexture-----
		IsUpdateSurface=true;
		if (mDecoderSft != null)
		{
			mDecoderSft.updateTexImage();//将其连接到最新的图像流帧--1必须是当前。2把纹理id图像填充到图形上下文
			//--显示---
			onDrawSftFrame(mDecoderSft);
		}
		Log.i(TAG, "onFrameDecod: ------3");
	}
	//---------------------------------------------添加压缩数据-----------------------------------------------------------
	public void lgHwDecoderH264(byte[] buf, int offset, int length,long ptsUs)
	{
		if(mHwDecoder!=null)
			mHwDecoder.onFrameDecod(buf,offset,length,ptsUs);
	}

	///-------------------------------------------------触摸事件--------------------------------------------------------
	private static final int MSG_SingleClick=0x5555;
	private static final int MSG_UpdataDraw=0x5556;

	public boolean EnableTouches=true;
	/**
	 * Bitmask of allowed gestures. The default allows only zoom, so one-finger drags and flings
	 * move nothing unless the H or V bits are set; LGEYE_ENGESTURE_All (7) allows all three.
	 */
	public int EnableGesture=LGEYE_ENGESTURE_Z;//设置允许的手势：水平左右滑动(LGEYE_ENGESTURE_H)，垂直上下滑动(LGEYE_ENGESTURE_V),缩放(LGEYE_ENGESTURE_Z)
	/**
	 * --------------------------惯性-------------
	 */
	private Decelerate mTthread=null;

	/**
	 * Velocity at the end of the current fling step, while MovePt holds it at the start; the fling
	 * thread swaps them every step.
	 */
	private lgPoint MoveVtPt=new lgPoint();//最后速度
	private lgPoint MovePt = new lgPoint();//最后速度
	private VelocityTracker mTracker = VelocityTracker.obtain();
	private long ClickOldTime=0;
	private int isPointer=0;
	private int OldpointerCount=0;

	/**
	 * Counts move events since ACTION_DOWN; more than 10 means the release is not a tap.
	 */
	private int mMoveCount=0;//大于10 不算点击
	private int mClickCount=0;
	//屏幕上的点-----------------------------------
	private lgPoint oldPoint=new lgPoint();
	private lgPoint newPoint=new lgPoint();
	private lgPoint dPoint = new lgPoint();
	private boolean isScaleUp = false;

	/**
	 * Any touch cancels MoveAct drifting first. A single finger pans, a quick release counts taps,
	 * a fast release starts a fling, and two fingers go to the scale detector. Always returns
	 * true, so the view keeps receiving the gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (EnableTouches == false)
			return true;

		resetActMove();

		int TouchMod = -1;
		int pointerCount = event.getPointerCount();
		newPoint.set(event.getX(), event.getY());
		mTracker.addMovement(event);

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mTthread.lgEyeGesture = 0;
				oldPoint.set(newPoint.x, newPoint.y);
				isPointer = 0;
				OldpointerCount = 0;
				mMoveCount = 0;
				{
					long time = (new Date()).getTime();
					// Taps whose downs are 300 ms or more apart restart the click count.
					if (time - ClickOldTime >= 300)
						mClickCount = 0;
					ClickOldTime = time;
				}
				break;

			case MotionEvent.ACTION_MOVE:
				if (OldpointerCount == 0)
				{
					mMoveCount++;
					// Movement is scaled by 0.25 with y inverted so upward is positive, then
					// divided by 200 into offset units. An 80-pixel drag right gives 20, then 0.1.
					dPoint.set( (newPoint.x-oldPoint.x)*0.25f, (oldPoint.y-newPoint.y)*0.25f );
					if( (EnableGesture&LGEYE_ENGESTURE_H) != LGEYE_ENGESTURE_H)
						dPoint.x=0.0f;
					if( (EnableGesture&LGEYE_ENGESTURE_V) != LGEYE_ENGESTURE_V)
						dPoint.y=0.0f;
					setMoveAxexOfs(dPoint.x/200,dPoint.y/200);//手动滑动
					oldPoint.set(newPoint.x, newPoint.y);
					lgRequestRander();
				}
				break;
			case MotionEvent.ACTION_UP:
				if (OldpointerCount == 0)
				{
					boolean IsDbClick=false;
					TouchMod = 5;
					// A release after at most 10 moves is a tap. A second tap soon enough fires
					// the double click and cancels the pending single click; a first tap posts a
					// single click to fire 300 ms later.
					if(mMoveCount<=10)
					{
						mClickCount++;
						if(mClickCount >= 2)
						{
							IsDbClick=true;
							TouchMod = 2;
							mHandler.removeMessages(MSG_SingleClick);
							mClickCount=0;
							lgOnDoubleClick();
						}
						else
							mHandler.sendEmptyMessageDelayed(MSG_SingleClick,300);
					}
					if(!IsDbClick)
					{
						boolean IsFling=false;
						// Velocity in pixels per second, capped at 8000, with y negated to match
						// the drag sign. Above 400 on either axis starts a fling and cancels any
						// pending single click, so a flick is not reported as a tap.
						mTracker.computeCurrentVelocity(1000, 8000);
						float xVelocity = mTracker.getXVelocity();
						float yVelocity = mTracker.getYVelocity();
						MovePt.set(xVelocity, -1*yVelocity);

						if(Math.abs(MovePt.x)>400 || Math.abs(MovePt.y)>400)
							IsFling=true;
						mTthread.lgEyeGesture=IsFling?1:0;

						if (mTthread.lgEyeGesture == 1) {
							mHandler.removeMessages(MSG_SingleClick);
							MoveVtPt.set(MovePt.x, MovePt.y);
						}
					}
				}
				else
					TouchMod = 5;
				break;
			// The second finger going down turns on pinch handling; either pointer-up event turns
			// it off.
			case MotionEvent.ACTION_POINTER_2_DOWN://放大
				isPointer=1;
				break;
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_POINTER_2_UP:
				isPointer=0;
				break;
		}
		Log.d(TAG, "缩放入口: " + event.getAction());
		// While two fingers are down, events go to the scale detector. OldpointerCount stays 2
		// until the next ACTION_DOWN, so the remaining finger neither pans nor taps.
		if (isPointer == 1 && pointerCount == 2) {
			isScaleUp=true;
			Log.d(TAG, "缩放入口: ");
			TouchMod = LGEYE_ENGESTURE_Z;
			OldpointerCount = 2;
			mTthread.lgEyeGesture = 0;

			if ((EnableGesture & LGEYE_ENGESTURE_Z) == LGEYE_ENGESTURE_Z) {
				scaleGestureDetector.onTouchEvent(event);//手动缩放
			}
		}
		// Callback codes: 2 on a double click, 4 on every two-finger event, and 5 once on the
		// release that follows a pinch.
		if (Interface != null && TouchMod == 2) {
			Interface.lgXxhViewCallbackTouchEven(this, TouchMod);
		}
		if (Interface != null && isPointer ==1 &&  pointerCount == 2 ) {
			Interface.lgXxhViewCallbackTouchEven(this, TouchMod);
		}

//------------------------------------------------------------------
		if (Interface != null && TouchMod == 5 && isScaleUp)
		{
			isScaleUp=false;
			Interface.lgXxhViewCallbackTouchEven(this, TouchMod);
		}
		return true;
	}
	/**---------------------Click事件监听、刷新绘制----------------------
	 * */
	private Handler mHandler=new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch( msg.what)
			{
				case MSG_SingleClick:
					mHandler.removeMessages(MSG_SingleClick);
					if(Interface != null)
						Interface.lgXxhViewCallbackTouchEven(lgXxhView.this,1);
					break;
				// Redraws the last frame in whichever mode the rectangle last drew, so pan, zoom
				// and roll changes show without new input.
				case MSG_UpdataDraw:
					if(mRectPrgm==null)break;
					switch (mRectPrgm.getDrawSelfMode())
					{
						case 1:
							if(mBitmap!=null)onDrawFrame(mBitmap);
							break;
						case 2:
							if(mYUVBuf!=null)onDrawFrame(mYUVBuf,mYUV.W(),mYUV.H());
							break;
					}
					break;
			}
		}
	};


	//-----------------------双击监听-----
	private void lgOnDoubleClick()
	{

	}
	/**
	 * Each call posts a separate message; nothing merges repeated requests.
	 */
	public void lgRequestRander() {
		mHandler.sendEmptyMessage(MSG_UpdataDraw);
	}

	//--------------------滑动-----------
	public float MoveActX=0;//缓动X
	/**
	 * Per-tick offset the fling thread applies while either axis is nonzero; cleared by any touch,
	 * by a pinch start, or when a bound stops movement.
	 */
	public float MoveActY=0;//缓动Y


	/**
	 * Loops about every 20 ms. It applies MoveAct drift, and during a slide gesture it decelerates
	 * MovePt toward zero and pans by the resulting distance.
	 */
	public class Decelerate extends Thread
	{
		private static final int LGEYE_GESTURE_ENLARGE=4;//放大
		private static final int LGEYE_GESTURE_NARROW=5;//缩小
		private static final int LGEYE_GESTURE_NULL=0;//无手势
		private static final int LGEYE_GESTURE_SCLICK=3;//单击
		private static final int LGEYE_GESTURE_SLIDE=1;//惯性滑动
		private static final int LGEYE_GESTURE_ZOOM=2;//缩放

		/**
		 * Size of the deceleration in the velocity units from VelocityTracker; lgEyeDsSclec scales
		 * each step's distance down before it becomes an offset.
		 */
		private static final int lgEyeAcceleration=1500;//加速度
		private static final float  lgEyeDsSclec=0.05f;//加速过程比例

		private long dOldTimeMs=0;
		private long MoveTimeMs=0;//帧率调整
		public int lgEyeGesture=0;//当前手势，见LGEYE_GESTURE_*

		public boolean flag = true;
		public void run() {

			while (flag) {
				long TimeMs=0;
				TimeMs=System.currentTimeMillis();
				// Drift is applied at most once per 20 ms. When clamping leaves no movement, the
				// drift values are zeroed and drifting stops.
				if(MoveActX!=0||MoveActY!=0)
				if(TimeMs-MoveTimeMs >=20)
				{
					//帧率调整结束赋值
					MoveTimeMs=TimeMs;
//-------------------------------------------------------------------------------------------------------------场景-------------------------------------
					boolean IsMove=setMoveAxexOfs(MoveActX,MoveActY);
					if(IsMove)
					{
						lgRequestRander();
					}
					else
					{
						MoveActX=0;
						MoveActY=0;
					}
				}
				//计算帧率---------------------------------------------------------
				if (dOldTimeMs==0)
					dOldTimeMs = TimeMs-1;
				float dDeltaTime = 1.0f/( TimeMs-dOldTimeMs );

				dOldTimeMs = TimeMs;
				//滑动----------------------移动---------------------------Move----------------------

				if(lgEyeGesture!=LGEYE_GESTURE_SLIDE)
				{
					lgEyeGesture=0;
				}
				else
				{
					boolean XStop=false,YStop=false;
					{

						if( (EnableGesture&LGEYE_ENGESTURE_H) == LGEYE_ENGESTURE_H)
							XStop=isDecelerationing(0,dDeltaTime);
						if( (EnableGesture&LGEYE_ENGESTURE_V) == LGEYE_ENGESTURE_V)
							YStop=isDecelerationing(1,dDeltaTime);
					}
					// The fling ends once neither allowed axis moved this step.
					if(XStop==false && YStop==false)lgEyeGesture=LGEYE_GESTURE_NULL;
				}

				if(lgEyeGesture!=LGEYE_GESTURE_NULL)
					lgRequestRander();
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					break;
				}

			}

		}

		/**
		 * 匀减速运动：更新末速度并返回位移
		 * @param Axis 0-x,1-y
		 * @param dTime 时间量
		 */
		private float  GetDisplacement(int Axis, float dTime)
		{
			//            辐直线运动位移公式：s=v0t+1/2at2;
			//            速度公式：Vt=V0+at
			float Displacement=0,Acceleration=lgEyeAcceleration;
			//v0为初速度，
			//Vt为末速度
			//s为位移
			//t为时间
			//a为加速度
			if (Axis==0)
			{
				if (MovePt.x>0)
					Acceleration*=-1;
				MoveVtPt.x= MovePt.x+ dTime* Acceleration;
				Displacement=(float) ((Math.pow( MoveVtPt.x,2) -Math.pow( MovePt.x,2))/(2*Acceleration));
			}
			else
			{

				if (MovePt.y>0)
					Acceleration*=-1;
				MoveVtPt.y= MovePt.y+ dTime* Acceleration;
				Displacement=(float) ((Math.pow( MoveVtPt.y,2) -Math.pow( MovePt.y,2))/(2*Acceleration));
			}
			return Displacement;

		}
		/**
		 * @param Axis 减速坐标轴 0-x,1-y
		 * @param fDt 帧间隔(毫秒)的倒数
		 * @return true--仍在移动
		 */
		private boolean isDecelerationing(int Axis,float fDt)
		{
			boolean IsMove=false;
			if (Axis==0)
			{
				boolean ResultTF =IsSameSign(MoveVtPt.x, MovePt.x);
				if(ResultTF)
				{
					MovePt.x= MoveVtPt.x;
					float disp=GetDisplacement(Axis,fDt);
					IsMove=setMoveAxexOfs(disp*lgEyeDsSclec/200,0);
				}
			}

			else
			{

				boolean ResultTF =IsSameSign(MoveVtPt.y, MovePt.y);
				if(ResultTF)//符号相比较---------------------
				{
					MovePt.y= MoveVtPt.y;

					float disp=GetDisplacement(Axis,fDt);
					IsMove=setMoveAxexOfs(0,disp*lgEyeDsSclec/200);
				}
			}
			return IsMove;
		}
		//符号相同返回true
		private boolean IsSameSign(float a, float b)
		{
			// Two zeros count as the same sign.
			return (a>0 && b>0) || (a<0 && b<0)||( a==0&&b==0)?true:false;
		}
	}

	/**
	 * 移动场景，移动量受边界限制
	 * @param OffsetX X轴偏移量
	 * @param OffsetY Y轴偏移量
	 * @return true--发生了移动
	 */
	public boolean setMoveAxexOfs(float OffsetX,float OffsetY)
	{
		if(mRectPrgm == null)
			return false;
		float dx = mRectPrgm.getOftDX();
		float dy = mRectPrgm.getOftDY();
		float llimt = -1*dx;
		if(mRectPrgm.Mx + OffsetX <= llimt)
			OffsetX = llimt- mRectPrgm.Mx;//当小于左边界
		else
		{
			if(mRectPrgm.Mx+OffsetX >= dx)
				OffsetX = dx-mRectPrgm.Mx;
		}

		llimt = -1*dy;
		if(mRectPrgm.My + OffsetY <= llimt)
			OffsetY = llimt - mRectPrgm.My;//当小于下边界
		else
		{
			if(mRectPrgm.My+OffsetY >= dy)
				OffsetY = dy-mRectPrgm.My;
		}
		mRectPrgm.Mx += OffsetX;
		mRectPrgm.My += OffsetY;
		if(Math.abs(OffsetX-0) > 0.0001 || Math.abs(OffsetY-0) > 0.0001)
			return true;
		return false;
	}

	public void resetActMove()
	{
		MoveActX=0;
		MoveActY=0;
	}
///-----------------------------------------------缩放-----------------------------------------------------------------

	public float lgGetScalePercent()
	{
		// Linear position of the current scale between minimum and maximum; with min 1, max 4 and
		// scale 2.5 it gives 0.5.
		if(mRectPrgm!=null)
			return (mRectPrgm.lgScale-mRectPrgm.SclMin)/(mRectPrgm.SclMax-mRectPrgm.SclMin);
		else
			return 0;
	}
	public float lgGetScale()
	{
		return (mRectPrgm==null?1.0f:mRectPrgm.lgScale);
	}

	public float lgGetXScale()
	{
		return (mRectPrgm==null?1.0f:mRectPrgm.getSclX());
	}

	public float lgGetYScale()
	{
		return (mRectPrgm==null?1.0f:mRectPrgm.getSclY());
	}

	public int lgGetRoll()
	{
		// Java's % keeps the sign, so a negative roll gives a negative result.
		return (mRectPrgm==null?0:(int)(mRectPrgm.Roll%360));
	}

	public synchronized void lgSetRoll( float rotate)
	{
		if(mRectPrgm==null)
			return ;
		// Roll accumulates without wrapping. lgSetScale adjusts the pan only when roll mod 360 is
		// exactly 0, 90, 180 or 270.
		mRectPrgm.Roll+=rotate;
		lgRequestRander();
	}

	/**
	 * Scratch sizes reused by lgSetScale; SclCpt also keeps the last zoom centre, which setScale
	 * reuses.
	 */
	lgSize Slpt=new lgSize();
	lgSize ICpt=new lgSize();
	lgSize SclCpt=new lgSize();
	/**
	 * 缩放增量；lgdScale>0--放大；lgdScale<0--缩小
	 * @param lgdScale 缩放增量
	 * @param CenPt 缩放中心点(相对窗口中心)
	 * @return true--未到达缩放边界
	 */
	public boolean lgSetScale(float lgdScale,lgSize CenPt)
	{
		if(mRectPrgm==null)
			return false;
		SclCpt.set(CenPt);
		float lgScale_old=mRectPrgm.SclMin;
		Log.d(TAG, "lgSetScale: " +lgScale_old+"  scale:"+mRectPrgm.lgScale+lgdScale);
		if((mRectPrgm.lgScale+lgdScale) <= lgScale_old)
		{
			lgdScale = lgScale_old - mRectPrgm.lgScale;
		}
		else
		{
			if((mRectPrgm.lgScale+lgdScale) >= mRectPrgm.SclMax)
				lgdScale = mRectPrgm.SclMax - mRectPrgm.lgScale;
		}

		int Roll=(int)(mRectPrgm.Roll%360);//依次为：0，90，180，270
		// Any roll that is not an exact quarter turn skips the pan shift and only changes the
		// scale.
		switch (Roll)
		{
			case 0:
				ICpt.set(mRectPrgm.getMoveX()*WinSize.w,mRectPrgm.getMoveY()*WinSize.h);
				Slpt.set(ICpt.w-CenPt.w,ICpt.h-CenPt.h);//图片中心到缩放中心的距离
				this.setMoveAxexOfs(lgdScale*Slpt.w/mRectPrgm.lgScale/(WinSize.w),lgdScale*Slpt.h/mRectPrgm.lgScale/(WinSize.h));
				break;
			case 90:
				ICpt.set(mRectPrgm.getMoveY()*WinSize.w,mRectPrgm.getMoveX()*WinSize.h);
				Slpt.set(-1*CenPt.w-ICpt.w,ICpt.h-CenPt.h);
				this.setMoveAxexOfs(lgdScale*Slpt.w/mRectPrgm.lgScale/(WinSize.w),lgdScale*Slpt.h/mRectPrgm.lgScale/(WinSize.h));
				break;
			case 180:
				ICpt.set(mRectPrgm.getMoveX()*WinSize.w,mRectPrgm.getMoveY()*WinSize.h);
				Slpt.set(-1*ICpt.w-CenPt.w,-1*ICpt.h-CenPt.h);
				this.setMoveAxexOfs(lgdScale*Slpt.w/mRectPrgm.lgScale/(WinSize.w),lgdScale*Slpt.h/mRectPrgm.lgScale/(WinSize.h));
				break;

			case 270:
				ICpt.set(mRectPrgm.getMoveY()*WinSize.w,mRectPrgm.getMoveX()*WinSize.h);
				Slpt.set(-1*CenPt.w-ICpt.w,-1*ICpt.h-CenPt.h);
				this.setMoveAxexOfs(lgdScale*Slpt.w/mRectPrgm.lgScale/(WinSize.w),lgdScale*Slpt.h/mRectPrgm.lgScale/(WinSize.h));
				break;
		}
		mRectPrgm.lgScale+=lgdScale;
		if(mRectPrgm.lgScale<=lgScale_old)
			mRectPrgm.lgScale=lgScale_old;
		else
		{
			if(mRectPrgm.lgScale>=mRectPrgm.SclMax)
				mRectPrgm.lgScale=mRectPrgm.SclMax;
		}
		Log.d(TAG, "放大比例: "+mRectPrgm.lgScale+"  mRectPrgm.SclMin:"+mRectPrgm.SclMin);

		if(Interface != null)
			Interface.lgXxhViewCallbackScaleChange(this);

		// Compared with a tolerance because the clamped sums are floats.
		return (Math.abs(mRectPrgm.lgScale-lgScale_old)<0.00001f) ||
				(Math.abs(mRectPrgm.lgScale-mRectPrgm.SclMax)<0.00001f)?false:true;
	}

	/// 自动缩放，到达边界后反向
	private boolean bEnlarge = true;
	/**
	 * @param parcent 每次缩放量
	 */
	public void lgAutoScale(float parcent)
	{
		if(mRectPrgm==null)return ;
		float lgScale_old=mRectPrgm.SclMin;
		lgSetScale((bEnlarge?parcent:-parcent),new lgSize(0.0f,0.0f));
		if (mRectPrgm.lgScale >= mRectPrgm.SclMax || mRectPrgm.lgScale<=lgScale_old)
			bEnlarge = !bEnlarge;
		lgRequestRander();
		if(Interface != null)
			Interface.lgXxhViewCallbackScaleChange(this);
	}
	/**
	 * Only flags the rectangle to show its default view. The scale callback fires after the next
	 * draw.
	 */
	public void setDefScale()
	{
		if(mRectPrgm!=null)
		{
			mRectPrgm.DefShow=true;
			isScaleChange=true;
		}
	}
	/**
	 * Maps pry in 0..1 linearly onto SclMin..SclMax, so min 1, max 3 and pry 0.5 give 2, and zooms
	 * about the last centre used.
	 */
	public void setScale(float pry)
	{
		if(mRectPrgm==null)return ;

		lgSetScale((pry * (mRectPrgm.SclMax-mRectPrgm.SclMin)+mRectPrgm.SclMin) - mRectPrgm.lgScale,SclCpt);
		lgRequestRander();
		if(Interface != null)
			Interface.lgXxhViewCallbackScaleChange(this);
	}

	/**
	 * Values below the minimum are ignored. The current scale is not clamped until the next
	 * lgSetScale.
	 */
	public void setMaxScale(float Max)
	{
		if(mRectPrgm==null)return ;
		if(Max<mRectPrgm.SclMin)return;
		mRectPrgm.SclMax=Max;
	}
///-------------窗口（场景）等比缩放-------------------------------------------------------------------------------
	private class MyScaleGestureDetector implements ScaleGestureDetector.OnScaleGestureListener{
		float OldDp=0;
		lgSize mVSlpt = new lgSize();

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			resetActMove();
			// OldDp holds the previous span, so each onScale applies only the change since the
			// last event.
			OldDp=detector.getCurrentSpan();

			lgSize CenPt=WinSize.getCenter();
			mVSlpt.set( (detector.getFocusX()-CenPt.w), (CenPt.h-detector.getFocusY()));
			return true;
		}
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			{
				float dp=detector.getCurrentSpan();//dp是两指间距，其范围为0到屏幕距离
				lgSetScale((dp-OldDp)/300,mVSlpt);
				Log.d(TAG, "onScale: "+(dp-OldDp)/300);
				OldDp=dp;
				lgRequestRander();
			}

				return false;
			}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
		}

	}
	//手势：---------------------------
	private ScaleGestureDetector scaleGestureDetector;//缩放---------------
	//点-
	public class lgPoint{
		public float x=0.0f;
		public float y=0.0f;

		public lgPoint() {
			x=0;
			y=0;
		}

		public lgPoint(float x, float y) {
			this.x = x;
			this.y = y;
		}

		public void set(float x,float y) {
			this.x=x;
			this.y=y;
		}

	}

	/**
	 * Used both as a size and as a 2D point.
	 */
	public static class lgSize
	{
		float w=0.0f;
		float h=0.0f;
		public lgSize()
		{

		}
		public lgSize(float w, float h)
		{
			this.w = w;
			this.h = h;
		}

		public void set(float w, float h)
		{
			this.w = w;
			this.h = h;
		}

		/**
		 * 置值
		 * @param lgSize lgSize
		 */
		public void set(lgSize lgSize)
		{
			this.w = lgSize.w;
			this.h = lgSize.h;
		}

		/**
		 * 窗口中心点
		 * @return lgSize窗口中心点
		 */
		public lgSize getCenter()
		{
			// Halves each dimension; for a 1080x1920 window the centre is 540, 960.
			float cx = this.w / 2.0f;
			float cy = this.h / 2.0f;
			return new lgSize(cx, cy);
		}
	}



	/**
	 * Fixed direct buffers sized once: Y holds 12582912 bytes and U and V 3145728 each. A plane
	 * larger than that makes ByteBuffer.put throw BufferOverflowException.
	 */
	private class lgYUV
	{

		private final lgSize mSize = new lgSize();
		public ByteBuffer Y=ByteBuffer.allocateDirect( 12582912 );
		public ByteBuffer U=ByteBuffer.allocateDirect( 3145728 );
		public ByteBuffer V=ByteBuffer.allocateDirect( 3145728 );
		public lgYUV()
		{
			mSize.set(0, 0);
			Y.order(ByteOrder.nativeOrder());
			U.order(ByteOrder.nativeOrder());
			V.order(ByteOrder.nativeOrder());
		}
		public void clear()
		{
			mSize.set(0, 0);
			// clear resets position and limit only; the old bytes stay until overwritten.
			Y.clear();
			U.clear();
			V.clear();
		}

		/**
		 * set YUV
		 *
		 * @param data YUV 数据内容
		 * @param w YUV 宽
		 * @param h YUV 高
		 * @return 0--设置成功; -1--失败
		 */
		public int setYUV(byte[] data, int w, int h) {
			// For 640x480 the Y plane is 307200 bytes at offset 0, U is 76800 at 307200 and V is
			// 76800 at 384000, so data must be at least 460800 bytes. The planes are cleared
			// before the length check, so a short array leaves them empty.
			if((data == null)||(w<1)||(h<1))
				return -1;
			if(data.length >= w*h*3/2)
			{
				clear();
				mSize.set(w, h);
				Y.put(data,0,w*h);
				U.put(data,w*h,w*h/4);
				V.put(data,w*h*5/4,w*h/4);
				return 0;
			}
			return -1;
		}
		public int W()
		{
			return (int)mSize.w;
		}
		public int H()
		{
			return (int)mSize.h;
		}
	}

	/**
	 * Touch codes: 1 single click, 2 double click, 4 zoom in progress, 5 release after a pinch.
	 */
	public interface lgXxhViewInterface {
		/**
		 * @param eve 触摸类型
		 */
		void lgXxhViewCallbackTouchEven(lgXxhView view,int eve);
		void lgXxhViewCallbackScaleChange(lgXxhView view);
	}
	/**
	 * Bit flags combined in EnableGesture; All is H|V|Z and NULL disables panning and zoom.
	 */
	public static final int LGEYE_ENGESTURE_H=1;//水平手势允许
	public static final int LGEYE_ENGESTURE_V=2;//垂直手势允许
	public static final int LGEYE_ENGESTURE_Z=4;///缩放手势允许
	public static final int LGEYE_ENGESTURE_NULL=0;
	public static final int LGEYE_ENGESTURE_All=7;
}
