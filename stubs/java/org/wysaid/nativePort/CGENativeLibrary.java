package org.wysaid.nativePort;

import android.graphics.Bitmap;
import android.util.Log;

// Stand-in for gpuimage-plus' CGENativeLibrary (native filter library, not available here): keeps
// the image-loading callback and uses it to load the images a filter config names; filters nothing.
public class CGENativeLibrary {
    private static final String TAG = "CGENativeLibrary";

    private static LoadImageCallback sLoadImageCallback;
    private static Object sLoadImageArg;

    public interface LoadImageCallback {
        Bitmap loadImage(String name, Object arg);

        void loadImageOK(Bitmap bmp, Object arg);
    }

    public enum TextureBlendMode {
        CGE_BLEND_MIX
    }

    public static void setLoadImageCallback(LoadImageCallback callback, Object arg) {
        sLoadImageCallback = callback;
        sLoadImageArg = arg;
    }

    /** Asks the callback for each .png/.jpg the config names (e.g. "@adjust lut a.png"). */
    public static void loadFilterImages(String config) {
        if (config == null || sLoadImageCallback == null) {
            return;
        }
        // Only .png and .jpg tokens are requested, while the native library asks for every image
        // the config names.
        for (String token : config.trim().split("\\s+")) {
            String lower = token.toLowerCase();
            if (lower.endsWith(".png") || lower.endsWith(".jpg")) {
                Bitmap bmp = sLoadImageCallback.loadImage(token, sLoadImageArg);
                if (bmp != null) {
                    sLoadImageCallback.loadImageOK(bmp, sLoadImageArg);
                } else {
                    Log.w(TAG, "filter image not loaded: " + token);
                }
            }
        }
    }
}
