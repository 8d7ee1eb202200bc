/*
 * Copies a readable input file to the output unchanged, after loading the config's filter images;
 * filterIntensity, blendImage, blendMode, blendIntensity and mute are ignored, unlike the real
 * library, which applies them.
 */
package org.wysaid.nativePort;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// Stand-in for gpuimage-plus' CGEFFmpegNativeLibrary (native FFmpeg/OpenGL renderer, not available
// here): it can't filter, so it loads the filter's images and writes the input file unchanged.
public class CGEFFmpegNativeLibrary {
    private static final String TAG = "CGEFFmpegNativeLibrary";

    public static boolean generateVideoWithFilter(String outputFilename, String inputFilename, String filterConfig,
                                                  float filterIntensity, Bitmap blendImage,
                                                  CGENativeLibrary.TextureBlendMode blendMode,
                                                  float blendIntensity, boolean mute) {
        File in = new File(inputFilename);
        if (!in.canRead()) {
            Log.e(TAG, "can not read " + inputFilename);
            return false;
        }
        CGENativeLibrary.loadFilterImages(filterConfig);
        Log.w(TAG, "stand-in: no filter applied, copying " + inputFilename + " to " + outputFilename);
        try (InputStream is = new FileInputStream(in); OutputStream os = new FileOutputStream(outputFilename)) {
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = is.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "copy failed: " + e.getMessage());
            return false;
        }
    }
}
