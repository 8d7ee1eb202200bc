package com.cybeRel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers shared by the screens.
 */
public class LgFile {
    private static final String TAG = "LgFile";

    /**
     * Creates the folder and any missing parents. Returns true when the folder exists afterwards.
     */
    public static boolean createDir(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return false;
        }
        File dir = new File(dirPath);
        // isDirectory is checked first because mkdirs returns false for a folder that already
        // exists, and that case must still give true.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * True when a file or folder is at the path.
     */
    public static boolean IsExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * Deletes the file. A null or empty path, or a file that is not there, gives false.
     */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // isFile keeps a folder at the path from being deleted; only a plain file can give true.
        return file.isFile() && file.delete();
    }

    /**
     * Decodes a drawable or mipmap resource at its own size (no density scaling), or returns null.
     */
    public static Bitmap readBitMap(Context ctx, int resId) {
        InputStream is = null;
        try {
            is = ctx.getResources().openRawResource(resId);
            // openRawResource hands over the stored bytes, so decodeStream applies none of the
            // density scaling decodeResource would. Bytes it cannot decode give null rather than
            // an exception.
            return BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            Log.e(TAG, "readBitMap: " + e.getMessage());
            return null;
        } finally {
            // A failed close is ignored; the bitmap is already decoded by then.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
