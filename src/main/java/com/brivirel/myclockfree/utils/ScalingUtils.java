/*
 * Produces bitmaps sized for a destination area without stretching them. decodeSampledBitmap reads
 * a resource's dimensions first, then decodes it downsampled by calculateSampleSize. scaleBitmap
 * redraws an existing bitmap by pairing a source rectangle from cropRect with a destination
 * rectangle from fitRect. CROP fills the whole destination by trimming equal margins off the
 * source, while FIT keeps the whole source and shrinks the output to the source's proportions.
 */
package com.brivirel.myclockfree.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class ScalingUtils {

    public enum ScalingLogic {
        CROP, FIT
    }

    public static Bitmap decodeSampledBitmap(Resources res, int resId, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {

        BitmapFactory.Options bitmapOpts = new BitmapFactory.Options();
        // This first pass fills only outWidth and outHeight and allocates no pixels, so the sample
        // size can be chosen before the real decode.
        bitmapOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, bitmapOpts);

        // Decode bitmap with inSampleSize set
        bitmapOpts.inJustDecodeBounds = false;
        // The decoder treats values below 1 as 1 and rounds others down to a power of two, so this
        // is a coarse reduction, not an exact size.
        bitmapOpts.inSampleSize = calculateSampleSize(bitmapOpts.outWidth, bitmapOpts.outHeight, dstWidth, dstHeight, scalingLogic);
        return BitmapFactory.decodeResource(res, resId, bitmapOpts);
    }

    public static Bitmap scaleBitmap(Bitmap srcBmp, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {

        Bitmap dstBmp = null;
        if (srcBmp != null) {

            // A zero side is derived from the other to keep the source aspect, e.g. a 400x200
            // source with width 0 and height 100 gets width round(100 * 400 / 200) = 200; both
            // zero keeps the source size.
            if (dstWidth == 0 && dstHeight == 0) {
                dstWidth = srcBmp.getWidth();
                dstHeight = srcBmp.getHeight();
            } else if (dstWidth == 0) {
                dstWidth = Math.round((float) dstHeight * srcBmp.getWidth() / srcBmp.getHeight());
            } else if (dstHeight == 0) {
                dstHeight = Math.round((float) dstWidth * srcBmp.getHeight() / srcBmp.getWidth());
            }

            Rect srcRect = cropRect(srcBmp.getWidth(), srcBmp.getHeight(), dstWidth, dstHeight, scalingLogic);
            Rect dstRect = fitRect(srcBmp.getWidth(), srcBmp.getHeight(), dstWidth, dstHeight, scalingLogic);

            try {
                // The output takes dstRect's size, so under FIT one side can come out smaller than
                // requested.
                Bitmap scaledBmp = Bitmap.createBitmap(dstRect.width(), dstRect.height(), srcBmp.getConfig());
                Canvas canvas = new Canvas(scaledBmp);

                canvas.drawBitmap(srcBmp, srcRect, dstRect, new Paint(Paint.FILTER_BITMAP_FLAG));
                dstBmp = scaledBmp;
            } catch (OutOfMemoryError ex) {
                System.gc();
            }
        }
        return dstBmp;
    }

    /**
     * Divides along the side that limits the result: FIT uses the side that overflows most and
     * CROP the side that overflows least. For 4000x3000 into 800x800, FIT gives 4000 / 800 = 5 and
     * CROP gives 3000 / 800 = 3 by integer division. A source smaller than the target yields 0.
     */
    public static int calculateSampleSize(int srcWidth, int srcHeight, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {

        int inSampleSize = 1;
        if (scalingLogic == ScalingLogic.FIT) {
            final float srcAspect = (float) srcWidth / (float) srcHeight;
            final float dstAspect = (float) dstWidth / (float) dstHeight;

            if (srcAspect > dstAspect) {
                inSampleSize = srcWidth / dstWidth;
            } else {
                inSampleSize = srcHeight / dstHeight;
            }
        } else {
            final float srcAspect = (float) srcWidth / (float) srcHeight;
            final float dstAspect = (float) dstWidth / (float) dstHeight;

            if (srcAspect > dstAspect) {
                inSampleSize = srcHeight / dstHeight;
            } else {
                inSampleSize = srcWidth / dstWidth;
            }
        }
        return inSampleSize;
    }

    /**
     * Calculates source rectangle for scaling bitmap
     *
     * @param srcWidth
     *            Width of source image
     * @param srcHeight
     *            Height of source image
     * @param dstWidth
     *            Width of destination area
     * @param dstHeight
     *            Height of destination area
     * @param scalingLogic
     *            Logic to use to avoid image stretching
     * @return Optimal source rectangle
     */
    public static Rect cropRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {

        Rect srcRect = null;
        if (scalingLogic == ScalingLogic.CROP) {
            final float srcAspect = (float) srcWidth / (float) srcHeight;
            final float dstAspect = (float) dstWidth / (float) dstHeight;

            // A wider source keeps its full height and takes a centred strip with the
            // destination's aspect, e.g. 400x200 into 100x100 gives Rect(100, 0, 300, 200). A
            // taller source is trimmed top and bottom the same way.
            if (srcAspect > dstAspect) {
                final int srcRectWidth = (int) (srcHeight * dstAspect);
                final int srcRectLeft = (srcWidth - srcRectWidth) / 2;
                srcRect = new Rect(srcRectLeft, 0, srcRectLeft + srcRectWidth, srcHeight);
            } else {
                final int srcRectHeight = (int) (srcWidth / dstAspect);
                final int scrRectTop = (srcHeight - srcRectHeight) / 2;
                srcRect = new Rect(0, scrRectTop, srcWidth, scrRectTop + srcRectHeight);
            }
        } else {
            srcRect = new Rect(0, 0, srcWidth, srcHeight);
        }
        return srcRect;
    }

    /**
     * Calculates destination rectangle for scaling bitmap
     *
     * @param srcWidth
     *            Width of source image
     * @param srcHeight
     *            Height of source image
     * @param dstWidth
     *            Width of destination area
     * @param dstHeight
     *            Height of destination area
     * @param scalingLogic
     *            Logic to use to avoid image stretching
     * @return Optimal destination rectangle
     */
    public static Rect fitRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {

        Rect dstRect = null;
        if (scalingLogic == ScalingLogic.FIT) {
            final float srcAspect = (float) srcWidth / (float) srcHeight;
            final float dstAspect = (float) dstWidth / (float) dstHeight;

            // e.g. 400x200 into 100x100 gives Rect(0, 0, 100, 50): the full width, with the height
            // set by the source aspect of 2.
            if (srcAspect > dstAspect) {
                dstRect = new Rect(0, 0, dstWidth, (int) (dstWidth / srcAspect));
            } else {
                dstRect = new Rect(0, 0, (int) (dstHeight * srcAspect), dstHeight);
            }
        } else {
            dstRect = new Rect(0, 0, dstWidth, dstHeight);
        }
        return dstRect;
    }
}
