/*
 * Recolours bitmaps pixel by pixel and keeps each result as a PNG in a CacheManager cache, so the
 * filtering runs only on a cache miss. Images come in as a drawable resource ID or as a bitmap
 * with a caller-chosen cache name. On a miss, every pixel goes through the subclass's blendColors
 * and the output is stored. The Uri methods run the same steps to fill the cache, then return the
 * cached file's path.
 */
package com.brivirel.myclockfree.utils.filter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.brivirel.myclockfree.utils.CacheManager;

public abstract class BitmapFilter {

    private static final String FILE_EXTENSION_PNG = ".png";

    /**
     * Protected so subclasses can load drawables themselves.
     */
    protected Resources mResources;
    private CacheManager mFileCache;

    public BitmapFilter(Context context) {
        mResources = context.getResources();
        mFileCache = new CacheManager(context);
    }

    public BitmapDrawable filterImageDrawable(int imageRes) {
        return new BitmapDrawable(mResources, filterImage(imageRes));
    }

    public BitmapDrawable filterImageDrawable(String cahcedFileName, Bitmap bmp) {
        return new BitmapDrawable(mResources, filterImage(cahcedFileName, bmp));
    }

    public Uri filterImageAndGetCachedUri(int imageRes) {
        adjustImageRes(imageRes);
        return Uri.parse(getChachedFileFullPath(imageRes));
    }

    /**
     * The caller's name is the whole cache key, so it must differ per image and per filter; the
     * returned path is built from that name alone.
     */
    public Uri filterImageAndGetCachedUri(String cahcedFileName, Bitmap bmp) {
        filterImage(cahcedFileName, bmp);
        return Uri.parse(mFileCache.getCacheFullPath(cahcedFileName).getAbsolutePath());
    }

    public Bitmap filterImage(int imageRes) {
        return adjustImageRes(imageRes);
    }

    /**
     * On a cache hit, bmp is neither read nor changed; on a miss it is recoloured in place and
     * must be mutable.
     */
    public Bitmap filterImage(String cahcedFileName, Bitmap bmp) {
        Bitmap bitmap = mFileCache.getCachedBitmap(cahcedFileName);
        if (bitmap == null) {
            bitmap = adjustImageRes(bmp);
            mFileCache.cacheBitmap(bitmap, cahcedFileName);
        }
        return bitmap;
    }

    private Bitmap adjustImageRes(int imageRes) {
        // The key includes the filter name, so two filters applied to one resource never share a
        // cache file.
        String cahcedFileName = getFileNameByResID(imageRes);
        Bitmap bitmap = mFileCache.getCachedBitmap(cahcedFileName);
        if (bitmap == null) {
            // The cast throws ClassCastException if the resource is not a BitmapDrawable.
            Bitmap src = ((BitmapDrawable) mResources.getDrawable(imageRes)).getBitmap();
            // Drawable bitmaps may be immutable, and setPixel throws on those, so a mutable
            // ARGB_8888 copy is edited instead.
            Bitmap bmp = src.copy(Bitmap.Config.ARGB_8888, true);
            bitmap = adjustImageRes(bmp);
            mFileCache.cacheBitmap(bitmap, cahcedFileName);
        }
        return bitmap;
    }

    private Bitmap adjustImageRes(Bitmap bmp) {
        if (bmp != null) {
            int width = bmp.getWidth();
            int height = bmp.getHeight();

            // One getPixel, blendColors and setPixel call per pixel, so a 200x200 image makes
            // 40,000 calls.
            for (int i = 0; i < width; i++) {
                for (int j = 0; j < height; j++) {
                    final int color = bmp.getPixel(i, j);
                    int resColor = blendColors(color);
                    bmp.setPixel(i, j, resColor);
                }
            }
        }

        return bmp;
    }

    /**
     * Receives one packed ARGB pixel and returns the packed ARGB value to write back.
     */
    protected abstract int blendColors(int color);

    /**
     * Entry name "clock_face" with filter "white" gives "clock_face_white.png".
     */
    public String getFileNameByResID(int resID) {
        return new StringBuilder(mResources.getResourceEntryName(resID)).append("_")
                .append(getFilterName()).append(FILE_EXTENSION_PNG).toString();
    }

    public String getChachedFileFullPath(int resID) {
        return mFileCache.getCacheFullPath(getFileNameByResID(resID)).getAbsolutePath();
    }

    protected abstract String getFilterName();

}
