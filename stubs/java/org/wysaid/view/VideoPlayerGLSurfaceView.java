/*
 * Plays the URI with a MediaPlayer that setVideoUri rebuilds on each call. The player starts once
 * prepared, and its progress is then polled every PROGRESS_MS on the main looper. The
 * SurfaceHolder callback attaches the display when the surface appears and detaches it when the
 * surface goes; release stops the polling and frees the player.
 */
package org.wysaid.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.wysaid.nativePort.CGENativeLibrary;

import java.io.IOException;

// Stand-in for the modified gpuimage-plus VideoPlayerGLSurfaceView (OpenGL filter player, not
// available here): plays the clip with Android's MediaPlayer, unfiltered; keeps the filter config.
public class VideoPlayerGLSurfaceView extends SurfaceView {
    private static final String TAG = "VideoPlayerGLSurfaceView";
    private static final long PROGRESS_MS = 100;

    public interface PlayPreparedCallback {
        void playPrepared(MediaPlayer mp);
    }

    public interface PlayCompletionCallback {
        void playComplete(MediaPlayer mp);

        // Called every 100 ms while playing (the variant's extra callback).
        void playIngCbk(MediaPlayer mp);

        boolean playFailed(MediaPlayer mp, int what, int extra);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mPlayer;
    private boolean mPrepared;
    private PlayCompletionCallback mCompletionCallback;
    private String mFilterConfig;
    private boolean mFitFullView;
    private boolean mPausedByHost;

    private final Runnable mProgress = new Runnable() {
        @Override
        public void run() {
            if (mPlayer == null) {
                return;
            }
            if (mPrepared && mPlayer.isPlaying() && mCompletionCallback != null) {
                mCompletionCallback.playIngCbk(mPlayer);
            }
            mHandler.postDelayed(this, PROGRESS_MS);
        }
    };

    public VideoPlayerGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(mSurfaceCallback);
    }

    public void setVideoUri(Uri uri, final PlayPreparedCallback preparedCallback, final PlayCompletionCallback completionCallback) {
        release();
        mCompletionCallback = completionCallback;
        final MediaPlayer mp = new MediaPlayer();
        mPlayer = mp;
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                mPrepared = true;
                player.start();
                if (preparedCallback != null) {
                    preparedCallback.playPrepared(player);
                }
                mHandler.removeCallbacks(mProgress);
                mHandler.postDelayed(mProgress, PROGRESS_MS);
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                if (completionCallback != null) {
                    completionCallback.playComplete(player);
                }
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                mPrepared = false;
                return completionCallback != null && completionCallback.playFailed(player, what, extra);
            }
        });
        try {
            mp.setDataSource(getContext(), uri);
        } catch (IOException e) {
            Log.e(TAG, "setDataSource " + uri + ": " + e.getMessage());
            if (completionCallback != null) {
                completionCallback.playFailed(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
            return;
        }
        attachSurface(getHolder());
        mp.prepareAsync();
    }

    private void attachSurface(SurfaceHolder holder) {
        Surface surface = holder.getSurface();
        if (mPlayer != null && surface != null && surface.isValid()) {
            mPlayer.setDisplay(holder);
        }
    }

    public void setFilterWithConfig(String config) {
        mFilterConfig = config;
        CGENativeLibrary.loadFilterImages(config);
    }

    public String getFilterConfig() {
        return mFilterConfig;
    }

    /**
     * The flag is only stored here, whereas the real view uses it to scale the video to fill the
     * whole view.
     */
    public void setFitFullView(boolean fit) {
        mFitFullView = fit;
    }

    public void onPause() {
        if (mPlayer != null && mPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
            mPausedByHost = true;
        }
    }

    // Goes on with what onPause held, as the view's rendering goes on.
    public void onResume() {
        if (mPlayer != null && mPrepared && mPausedByHost) {
            mPlayer.start();
        }
        mPausedByHost = false;
    }

    public void release() {
        mHandler.removeCallbacks(mProgress);
        mPrepared = false;
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    // Shows the unfiltered video on this view's surface while it exists.
    private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            attachSurface(holder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mPlayer != null) {
                mPlayer.setDisplay(null);
            }
        }
    };
}
