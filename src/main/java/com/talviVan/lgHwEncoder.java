/*
 * Encodes whatever is drawn onto a MediaCodec input Surface into H.264 video. The output goes to
 * an optional MP4 muxer and to a listener. The constructor configures and starts the codec, then
 * starts a drain thread. That thread shares the codec, the buffer info, the muxer and the listener
 * with the calling thread. It starts the muxer when the output format arrives and forwards SPS/PPS
 * and frame bytes. destroy signals end of stream, waits for the thread to finish, and only then
 * stops the codec and the muxer.
 */
package com.talviVan;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class lgHwEncoder {
	private final static String TAG = "VideoEncoderCore";

	private static final String MIME_TYPE = "video/avc";// // H.264 Advanced
														// Video
	private static final int IFRAME_INTERVAL = 1; // 1 second between I-frames

	private static final int FRAME_RATE = 30; // 30fps

	/**
	 * 8,000,000 bits per second, i.e. 8 Mbit/s.
	 */
	private static final int BIT_RATE = 8000000;

	/**
	 * The drain thread lowers this by one for each output buffer it releases, but never below
	 * zero.
	 */
	public int EncoderCount = 0;

	private MediaCodec mVEncoder;
	private MediaCodec.BufferInfo mVBufferInfo;
	private Surface mInputSurface;
	private MediaMuxer mAVMuxer;

	private lgEncoderThread lgEThread;
	/**
	 * 0 when idle or destroyed, 1 once the constructor has started the drain thread, 2 once the
	 * muxer has a track and is started.
	 */
	private int RecordState = 0;
	private boolean IsBusy = false;

	public lgHwEncoderInterface Interface = null;

	/**
	 * Configures encoder and muxer state, and prepares the input Surface.
	 */
	public lgHwEncoder(int VideoWidth, int VideoHeigth, String OutFile)
			throws IOException {

		// Non-positive sizes are rejected before any codec or muxer is created.
		if ((VideoWidth <= 0) || (VideoHeigth <= 0)) {
			throw new ArithmeticException("lgHwEncoder Error!");
		}

		mVBufferInfo = new MediaCodec.BufferInfo();

		Log.i(TAG, "lgHwEncoder 硬编码尺寸 W:" + VideoWidth + "   H:" + VideoHeigth);

		MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, VideoWidth,
				VideoHeigth);

		// Set some properties. Failing to specify some of these can cause the
		// MediaCodec
		// configure() call to throw an unhelpful exception.
		format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
		MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);

		format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
		format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);

		format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);

		// Create a MediaCodec encoder, configure it with our format and get a
		// Surface we can use for input.
		mVEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
		mVEncoder.configure(format, null, null,
				MediaCodec.CONFIGURE_FLAG_ENCODE);
		// MediaCodec requires the input surface to be created after configure and before start.
		mInputSurface = mVEncoder.createInputSurface();

		mVEncoder.start();

		// With a null path no file is written, and frames reach only the listener.
		if (OutFile != null) {
			File file = new File(OutFile);
			mAVMuxer = new MediaMuxer(file.toString(),
					MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
		} else {
			mAVMuxer = null;
		}

		// The video track is added to the muxer, and the muxer started, only
		// when the encoder reports INFO_OUTPUT_FORMAT_CHANGED.

		lgEThread = new lgEncoderThread();
		lgEThread.start();
		RecordState = 1;

	}

	/**
	 * Order matters here: releasing the codec while the drain thread still dequeues from it would
	 * fail.
	 */
	public void destroy() {
		// 发送编码信号
		EndOfInputStream();

		// 等待线程退出
		if (lgEThread != null) {
			// Let the output thread drain the codec up to end of stream.
			try {
				// Blocks until the thread leaves its loop, normally on the end-of-stream buffer.
				lgEThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// This branch only runs if join was interrupted while the thread was still looping; it
			// then forces the loop to end.
			if (lgEThread.IsRuning > 0) {
				lgEThread.IsRuning = 0;
				lgEThread.interrupt();
			}

			// Polls every 2 ms until run() sets IsRuning to -1.
			while (lgEThread.IsRuning >= 0) {
				try {
					Thread.sleep(2);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		if (mVEncoder != null) {
			mVEncoder.stop();
			mVEncoder.release();
			mVEncoder = null;
		}

		if (mAVMuxer != null) {
			// A track index is set only when the muxer was started, and MediaMuxer.stop throws on
			// an unstarted muxer.
			if (lgEThread.mTrackIndex != -1) {
				mAVMuxer.stop();
			}

			mAVMuxer.release();
			mAVMuxer = null;
		}

		IsBusy = false;
		RecordState = 0;
		lgEThread = null;
		mInputSurface = null;
	}

	/**
	 * Returns the encoder's input surface.
	 */
	public Surface getInputSurface() {
		return mInputSurface;
	}

	public void EndOfInputStream() {
		if (mVEncoder != null) {
			mVEncoder.signalEndOfInputStream();
		}

	}

	public class lgEncoderThread extends Thread {
		/**
		 * 0 before run starts, 1 while looping, -1 once run has finished.
		 */
		public int IsRuning = 0;
		private int mTrackIndex = -1;

		private int countstate = 100;

		@Override
		public void run() {
			ByteBuffer[] encoderOutputBuffers;

			IsRuning = 1;

			mTrackIndex = -1;

			// The buffer array is read once and refreshed only on INFO_OUTPUT_BUFFERS_CHANGED.
			encoderOutputBuffers = mVEncoder.getOutputBuffers();
			while (IsRuning > 0) {

				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
				// The timeout is in microseconds, so each pass waits at most 5 ms.
				int state = mVEncoder.dequeueOutputBuffer(mVBufferInfo, 5000);

				if (countstate != state) {
					countstate = state;
				}

				if (state == MediaCodec.INFO_TRY_AGAIN_LATER) {
					continue;

				}
				if (state == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
					encoderOutputBuffers = mVEncoder.getOutputBuffers();
					continue;
				}
				// The muxer track must be added and the muxer started before any sample is
				// written, so samples dequeued earlier are dropped.
				if (state == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
					MediaFormat newFormat = mVEncoder.getOutputFormat();
					if (mAVMuxer != null) {
						mTrackIndex = mAVMuxer.addTrack(newFormat);// 输出视频的format，必须要在视频stream到来之前执行
						mAVMuxer.start();
						RecordState = 2;
					}

					if (Interface != null) {

						// For AVC, csd-0 holds the SPS and csd-1 holds the PPS.
						ByteBuffer sps = newFormat.getByteBuffer("csd-0");
						ByteBuffer pps = newFormat.getByteBuffer("csd-1");

						byte[] cSPS = new byte[sps.remaining()];
						sps.get(cSPS);

						byte[] cPPS = new byte[pps.remaining()];
						pps.get(cPPS);

						Interface.lgHwEncoderSpsPps(cSPS, cPPS,
								newFormat.getInteger("width"),
								newFormat.getInteger("height"));
					}

				} else if (state >= 0) {

					ByteBuffer outputData = encoderOutputBuffers[state];

					if (null == outputData) {
						continue;
					}

					// Codec-config buffers are skipped, because SPS/PPS already reached the
					// listener through the format change.
					if ((MediaCodec.BUFFER_FLAG_CODEC_CONFIG & mVBufferInfo.flags) != 0) {
						mVBufferInfo.size = 0;
					}

					if (mVBufferInfo.size > 0) {

						// Limits the buffer to the valid bytes; for example, offset 0 and size
						// 1200 give position 0 and limit 1200.
						outputData.position(mVBufferInfo.offset);
						outputData.limit(mVBufferInfo.offset + mVBufferInfo.size);

						if ((mAVMuxer != null)) {
							if (mTrackIndex >= 0) {
								mAVMuxer.writeSampleData(mTrackIndex, outputData,
										mVBufferInfo);// 写入文件
							}

						}

						if (Interface != null) {
							// Exact equality means that a buffer carrying any extra flag, such as
							// KEY_FRAME together with END_OF_STREAM, is not forwarded.
							if (mVBufferInfo.flags == MediaCodec.BUFFER_FLAG_KEY_FRAME
									|| mVBufferInfo.flags == 0) {

								// Resets the position so the copy always starts at the buffer
								// offset.
								outputData.position(mVBufferInfo.offset);
								byte[] h264 = new byte[outputData.remaining()];
								outputData.get(h264);

								// 输出码流
								Interface.lgHwEncoderH264(h264,
										mVBufferInfo.presentationTimeUs,
										mVBufferInfo.flags);

							}

						}
					}

					// The output is not rendered, since the encoder was configured without an
					// output surface.
					mVEncoder.releaseOutputBuffer(state, false);

					if (EncoderCount > 0) {
						EncoderCount--;
					}

					// Exits only after the end-of-stream buffer has been released back to the
					// codec.
					if ((mVBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
						break;
					}

				}
			}

			if (Interface != null) {
				// 编码停止通知
				Interface.lgHwEncoderStop();
			}

			// Cleared so no callback can fire after the stop notification.
			Interface = null;

			// Signals the wait loop in destroy that the thread is done.
			IsRuning = -1;

		}
	}

	public int getRecordState() {
		return RecordState;
	}

	/**
	 * Every callback is invoked on the drain thread, not on the caller's thread.
	 */
	public interface lgHwEncoderInterface {
		public void lgHwEncoderH264(byte[] data, long pts, int flag);

		public void lgHwEncoderSpsPps(byte[] sps, byte[] pps, int w, int h);

		public void lgHwEncoderStop();

	}
}
