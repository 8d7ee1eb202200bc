package com.talviVan;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Feeds H.264 Annex B frames to a MediaCodec decoder that renders into the given surface.
 */
public class lgHwDecoder {

	private static final String TAG = "lgHardwareDecod";
	private static final String MIME_TYPE = "video/avc"; // H.264 Advanced Video

	private static final int TYPE_P = 1;
	private static final int TYPE_I = 5;
	private static final int TYPE_SPS = 7;
	private static final int TYPE_PPS = 8;

	private Surface mSurface = null;// a surface entity that is used by the
									// decoder output;
	private MediaCodec mDecoder = null;// decoder;
	MediaCodec.BufferInfo BufInfo = new MediaCodec.BufferInfo();// decoder
																// buffer
																// info;

	private int mWidth = 0;
	private int mHeight = 0;

	public lgHwDecoderInterface Interface = null;

	private long presentationTimeUs = 0;

	// video width and height
	private int Vw = -1;
	private int Vh = -1;

	public lgHwDecoder(Surface surface) {
		mSurface = surface;

		// if surface is null, output will be discard;
	}

	/**
	 * @param data
	 *            :raw data
	 * @param w
	 *            :video width
	 * @param h
	 *            :video height
	 * @param pts
	 *            :presentation time stamp
	 */
	public synchronized void onFrameDecod(byte[] data, int w, int h, long pts) {

		// A start code plus one NAL header byte needs at least five bytes; shorter input is
		// dropped.
		if ((data == null) || (data.length <= 5)) {
			return;
		}
		Log.d(TAG, "onFrameDecod: ");

		// A new width or height rebuilds the decoder, which needs SPS and PPS in this same frame;
		// if they are missing the size is not stored and the next frame tries again.
		if ((Vw != w) || (Vh != h)) {
			if (!VPrepare(data, w, h)) {
				return;
			}
			// prepare OK;
			Vw = w;
			Vh = h;
		}

		if (mDecoder == null) {
			return;
		}
		int OutIdx = 0;
		int InIdx = 0;

		// ---------------Search I P frame
		// search data[0 - 250]
		int idx = 0;
		int MaxLen = Math.min(data.length - 5, 250);
		int offset = 5;
		int xx = 0;
		for (idx = 0; idx < MaxLen; idx++) {
			if (data[idx] == 0 && data[idx + 1] == 0 && data[idx + 2] == 0
					&& data[idx + 3] == 1) {
				xx = data[idx + 4] & 0x1F;
				if (xx == TYPE_P || xx == TYPE_I) {
					offset = idx;
					break;
				}
			}
		}
		// When no slice start code is found the whole buffer is queued from offset 0.
		if (idx == MaxLen) {
			offset = 0;
		}
		// ----------------------

		Log.i(TAG, "onFrameDecod: ------0");

		// Timeout 0 means the frame is dropped without waiting if no input buffer is free.
		InIdx = mDecoder.dequeueInputBuffer(0);
		if (InIdx >= 0) {

			ByteBuffer buffer = mDecoder.getInputBuffers()[InIdx];
			buffer.clear();

			buffer.put(data, offset, data.length - offset);
			mDecoder.queueInputBuffer(InIdx, 0, data.length - offset, pts, 0);

		}

		OutIdx = mDecoder.dequeueOutputBuffer(BufInfo, 5000);
		xx = 0;
		// Drains every ready output, rendering each to the surface, waiting up to 5 ms for each
		// next one.
		while (OutIdx >= 0) {

			mDecoder.releaseOutputBuffer(OutIdx, true);
			OutIdx = mDecoder.dequeueOutputBuffer(BufInfo, 5000);
			Log.i(TAG, "onFrameDecod: kkk:" + xx);
			xx++;
		}

		if (Interface != null) {
			// 通知画面刷新
			Interface.lgHwDecoderOutput();
		}

		Log.i(TAG, "onFrameDecod: ------1");

	}

	/**
	 * @param data
	 *            :raw data
	 * @param w
	 *            :video width
	 * @param h
	 *            :video height
	 * @return boolean
	 *         true: The decoder was initialized sucess.
	 *         false: The decoder could not be initialized.
	 */
	private boolean VPrepare(byte[] data, int w, int h) {

		if ((data == null) || (data.length <= 5) || (w < 1) || (h < 1)) {
			return false;
		}

		MediaFormat format = null;
		byte[] sps = null;
		byte[] pps = null;
		int LastState = 0;
		int cnt = 0;
		int OffsetStart = 0;

		// Walks the start codes; a unit ends where the next start code begins, so SPS and PPS are
		// copied only once a later start code follows them.
		for (cnt = 0; cnt < data.length - 5; cnt++) {
			if (data[cnt] == 0 && data[cnt + 1] == 0 && data[cnt + 2] == 0
					&& data[cnt + 3] == 1) {

				switch (LastState) {
				case TYPE_SPS:
					// 读SPS
					sps = new byte[cnt - OffsetStart];
					System.arraycopy(data, OffsetStart, sps, 0, sps.length);
					break;
				case TYPE_PPS:
					// 读PPS
					pps = new byte[cnt - OffsetStart];
					System.arraycopy(data, OffsetStart, pps, 0, pps.length);
					break;

				}
				OffsetStart = cnt;

				// Data Type
				LastState = data[cnt + 4] & 0x1F;
				// Stops at the first slice or once both parameter sets are found.
				if (LastState == TYPE_I || LastState == TYPE_P
						|| ((sps != null) && (pps != null))) {
					break;
				}

			}

		}

		if ((sps == null) || (pps == null)) {
			// 没有找到 SPS 和PPS数据
			return false;
		}

		// Create Format
		format = MediaFormat.createVideoFormat(MIME_TYPE, w, h);
		// Input buffer limit of one byte per pixel, for example 1280 by 720 allows 921600 bytes.
		format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, w * h);
		// Caution that frame sizes can dynamically change - without
		// notifying the client via INFO_FORMAT_CHANGED - and the max frame
		// size stored in the format will be used for resource allocations.
		// When decoding AVC, the values specified by KEY_MAX_WIDTH and
		// KEY_MAX_HEIGHT are also considered in setting up resources.
		format.setInteger(MediaFormat.KEY_MAX_WIDTH, w);
		format.setInteger(MediaFormat.KEY_MAX_HEIGHT, h);
		// 多出来两个参数
		format.setByteBuffer("csd-0", ByteBuffer.wrap(sps));
		format.setByteBuffer("csd-1", ByteBuffer.wrap(pps));

		if (mDecoder == null) {
			try {
				mDecoder = MediaCodec.createDecoderByType(MIME_TYPE);
			} catch (IOException e) {
				e.printStackTrace();
				mDecoder = null;
				return false;
			}
		} else {
			// A running decoder is stopped so it can be configured again with the new format.
			mDecoder.stop();
		}

		// configure.
		mDecoder.configure(format, mSurface, null, 0);
		// and start.
		mDecoder.start();

		return true;
	}

	/**
	 * Stops and releases the decoder.
	 */
	public synchronized void release() {

		// The field is cleared, so a frame arriving after this call never uses a released
		// codec.
		if (mDecoder != null) {
			mDecoder.stop();
			mDecoder.release();
			mDecoder = null;
		}
	}

	public interface lgHwDecoderInterface {
		public void lgHwDecoderOutput();
	}

}
