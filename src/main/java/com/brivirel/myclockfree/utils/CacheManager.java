/*
 * Maps file names to files in the context's cache directory and stores or loads bitmaps there as
 * PNG; the directory is read once, at construction.
 */
package com.brivirel.myclockfree.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/** Files in the app's cache folder. */
public class CacheManager {
    private final File dir;

    public CacheManager(Context context) {
        dir = context.getCacheDir();
    }

    public File getCacheFullPath(String fileName) {
        return new File(dir, fileName);
    }

    /** The bitmap stored under this name, or null. */
    public Bitmap getCachedBitmap(String fileName) {
        File file = getCacheFullPath(fileName);
        // A missing file gives null without decoding, and BitmapFactory also returns null for a
        // file it cannot decode.
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    public void cacheBitmap(Bitmap bitmap, String fileName) {
        try (FileOutputStream out = getOutputStream(fileName)) {
            // PNG is lossless, so the quality value 100 has no effect; try-with-resources closes
            // the stream, and IO failures are only logged.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            LogUtils.e("CacheManager", fileName, e);
        }
    }

    public FileOutputStream getOutputStream(String fileName) throws FileNotFoundException {
        return new FileOutputStream(getCacheFullPath(fileName));
    }
}
