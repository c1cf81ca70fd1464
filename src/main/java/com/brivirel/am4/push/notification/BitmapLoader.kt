/*
 * Downloads an image for a notification and decodes it down-sampled to about the size a
 * notification displays. loadNotificationBitmap sets a target 192 dp high and twice that wide,
 * scaled by display density. downloadBitmap opens the URL twice: once to read only the image
 * dimensions, and once to decode with the sample size from calculateInSampleSize. Any exception
 * yields null.
 */
package com.brivirel.am4.push.notification

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.DisplayMetrics
import android.view.WindowManager
import com.brivirel.am4.util.AppLogger
import java.net.URL
import kotlin.math.roundToInt

internal object BitmapLoader {
    fun calculateInSampleSize(
        options: BitmapFactory.Options,
        reqWidth: Int,
        reqHeight: Int,
    ): Int {
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1
        // Images no larger than the target on both sides keep a sample size of 1.
        if (height > reqHeight || width > reqWidth) {
            val halfHeight = height / 2
            val halfWidth = width / 2
            // Doubling stops at the largest power of two that keeps both sides at least the
            // requested size. For example, a 4000x3000 image against 1152x576 has halves
            // 2000x1500, which gives 2; then 2000/2=1000 < 1152 stops the loop, so decoding
            // happens at 2000x1500.
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }

    fun loadNotificationBitmap(
        context: Context,
        imageUrl: String,
    ): Bitmap? {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        // For example, density 3.0 gives 576 px high and 1152 px wide.
        val iconSize = (192 * metrics.density).roundToInt()
        return downloadBitmap(imageUrl, iconSize * 2, iconSize)
    }

    private fun downloadBitmap(
        imageUrl: String,
        reqWidth: Int,
        reqHeight: Int,
    ): Bitmap? {
        try {
            var options: BitmapFactory.Options =
                BitmapFactory.Options().also {
                    // With inJustDecodeBounds set, decodeStream only fills outWidth and outHeight
                    // and returns no bitmap.
                    URL(imageUrl).openStream().use { input -> // Read only the image bounds first
                        it.inJustDecodeBounds = true
                        BitmapFactory.decodeStream(input, null, it)
                    }
                }
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)
            options.inJustDecodeBounds = false
            // A second request is needed because the first stream was consumed reading the bounds.
            return URL(imageUrl).openStream().use { input ->
                BitmapFactory.decodeStream(
                    input,
                    null,
                    options,
                )
            }
        } catch (e: Exception) {
            // Malformed URLs, network errors and decode errors all end here and give a text-only
            // notification.
            AppLogger.errorWithThrowable("Error occurred during image download from URL: $imageUrl", e)
            return null
        }
    }
}
