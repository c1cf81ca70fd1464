/*
 * Draws an analog clock from image assets: a background, a dial, hour, minute and second hand
 * images, and a separate second hand object. layoutClock turns the view size into face and hand
 * sizes, layout then rescales every bitmap to those sizes, and drawClock paints them from the
 * shared bitmaps map. Each hand is drawn by rotating the canvas about the center and painting its
 * bitmap centered on that point. Draw methods skip any bitmap that is missing or recycled, which
 * covers the time while rebuildBitmaps is swapping them.
 */
package com.brivirel.myclockfree.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;

import androidx.annotation.Px;

import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.utils.BitmapScaler;
import com.brivirel.myclockfree.utils.ClockMath;
import com.brivirel.myclockfree.view.ultrasonic.UltrasonicImages;
import com.brivirel.myclockfree.view.ultrasonic.UltrasonicImages.Images;
import com.brivirel.myclockfree.view.ultrasonic.UltrasonicSecondHand;

import java.util.HashMap;
import java.util.Map;

public class UltrasonicClock extends ClockView
{
	public Point center;

	public UltrasonicImages resources;
	
	// bitmaps
	public HashMap<Images, Bitmap> bitmaps = new HashMap<Images, Bitmap>(Images.values().length);
	// second hand
    public UltrasonicSecondHand secondHand;

    // sizes
    public int faceWidth;
	public int faceHeight;
	public int tailSize;
	
	public int hourLength;
	public int minuteLength;
	public int secondLength;
	
	public UltrasonicClock(Context context)
	{
		super(context);
		init();
	}

	public UltrasonicClock(Context context, AttributeSet set, int defStyle)
	{
		super(context, set, defStyle);
		init();
	}
	
	public final void init()
	{
	    setUpdating(true);
		resources = new UltrasonicImages();
		// The second hand object is given the same time object the main hands read.
		secondHand = new UltrasonicSecondHand(time);
	}
	
	@Override
	public void layout(@Px int left, @Px int top, @Px int right, @Px int bottom)
	{
		super.layout(left, top, right, bottom);
		// Runs after super.layout so the bitmaps are scaled to the sizes fixed for the new bounds.
		rebuildBitmaps();
	}
	
	public final void rebuildBitmaps()
	{
		setUpdating(true);
		// Old bitmaps are recycled before being replaced; the isRecycled checks in the draw
		// methods keep a frame drawn mid-rebuild from touching them.
		for (Map.Entry<Images, Bitmap> entry : bitmaps.entrySet()) {
            Bitmap bitmap = entry.getValue();
            if (bitmap != null) {
                bitmap.recycle();
            }
        }

		bitmaps.put(Images.BACK, BitmapScaler.scale(resources.loadImage(Images.BACK), width, height, BitmapScaler.ScaleMode.CROP));
		if (isWidget) {
			bitmaps.put(Images.DIAL, BitmapScaler.scale(resources.loadImage(Images.DIAL_WIDGET), faceWidth, faceHeight, BitmapScaler.ScaleMode.FIT));
		} else {
            bitmaps.put(Images.DIAL, BitmapScaler.scale(resources.loadImage(Images.DIAL), faceWidth, faceHeight, BitmapScaler.ScaleMode.FIT));
		}
		
		// Hands get 0 as the target width and their length as the target height.
		bitmaps.put(Images.HOUR, BitmapScaler.scale(resources.loadImage(Images.HOUR), 0, hourLength, BitmapScaler.ScaleMode.FIT));
		bitmaps.put(Images.MINUTE, BitmapScaler.scale(resources.loadImage(Images.MINUTE), 0, minuteLength, BitmapScaler.ScaleMode.FIT));
		bitmaps.put(Images.SECOND, BitmapScaler.scale(resources.loadImage(Images.SECOND), 0, secondLength, BitmapScaler.ScaleMode.FIT));
		
		secondHand.loadBitmaps(resources);
		
		// Cleared only after every bitmap, including the separate second hand, has been reloaded.
		setUpdating(false);
	}
	
	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		drawClock(canvas);
	}
	
	@Override
	public void drawClock(Canvas canvas)
	{
		// Later calls paint over earlier ones, so the order is background, dial, hands, then the
		// separate second hand on top.
		if (isHidden()) {
			return;
		}
		
		if (!isWidget) {
			drawBack(canvas);
		}
		
		drawDial(canvas);
		drawHands(canvas);
		drawSecondHand(canvas);
	}

	// update clock size
	@Override
	public void layoutClock()
	{
		// A zero dimension means the view has no size yet; the old sizes and center are kept.
		if (height == 0 || width == 0) {
			return;
		}
		
		center = new Point(width / 2, height / 2);
		// Example: 400 x 600 in premium, not widget, gives size 400, kx 4, tail 60, hour 296,
		// minute 300, second 400; as a widget tail is 80, hour and minute 320, second 432.
		int size = Math.min(width, height);
	    if (!App.getInstance().isPremium()) {
	        size -= dpToPx(50);
        }
		faceWidth = size;
		faceHeight = size;
		
		if (!isWidget) {
			final float kx = size / 100f;
			tailSize = (int) (15 * kx);
			hourLength = (int) (74 * kx);
			minuteLength = (int) (75 * kx);
			secondLength = (int) (100 * kx);
		}
		else {
			final float kx = size / 100f;
			tailSize = (int) (20 * kx);
			minuteLength = hourLength = (int) (80 * kx);
			secondLength = (int) (108 * kx);
		}
		
		secondHand.setTailSize(tailSize);
	}

	// draw hands of the clock
	public final void drawHands(Canvas canvas)
	{
        // hour hand
		canvas.save();
		float rotation = ClockMath.hourAngle(time.hour, time.minute);
		canvas.rotate(rotation, center.x, center.y);
		Bitmap hourBitmap = bitmaps.get(Images.HOUR);
		if (hourBitmap != null && !hourBitmap.isRecycled()) {
	        // The bitmap is centered on the pivot, so the hand image must extend evenly around the
	        // clock center.
	        canvas.drawBitmap(hourBitmap, center.x - hourBitmap.getWidth() / 2, center.y - hourBitmap.getHeight() / 2, paint);
		}
		canvas.restore();
		
		// minute hand
		canvas.save();
		float rotationMinute = ClockMath.minuteAngle(time.minute);
		canvas.rotate(rotationMinute, center.x, center.y);
		Bitmap minuteBitmap = bitmaps.get(Images.MINUTE);
		if (minuteBitmap != null && !minuteBitmap.isRecycled()) {
	        canvas.drawBitmap(minuteBitmap, center.x - minuteBitmap.getWidth() / 2, center.y - minuteBitmap.getHeight() / 2, paint);
		}
		canvas.restore();
		
		// second hand
		if (showSeconds) {
    		canvas.save();
    		float rotationSecond = ClockMath.secondAngle(time.second);
            canvas.rotate(rotationSecond, center.x, center.y);
            Bitmap secondBitmap = bitmaps.get(Images.SECOND);
    		if (secondBitmap != null && !secondBitmap.isRecycled()) {
    			canvas.drawBitmap(secondBitmap, center.x - secondBitmap.getWidth() / 2, center.y - secondBitmap.getHeight() / 2, paint);
            }
    		canvas.restore();
		}
	}

	public final void drawBack(Canvas canvas)
	{
		if (hideBackground) {
			return;
		}
		
		Bitmap backBitmap = bitmaps.get(Images.BACK);
		if (backBitmap != null && !backBitmap.isRecycled()) {
			canvas.drawBitmap(backBitmap, 0, 0, paint);
		}
	}

	// draw second hand
	public final void drawSecondHand(Canvas canvas)
	{
	    if (!showSecondHand) {
	        return;
        }
	    
		// Drawn centered without rotating the canvas, unlike the hands above.
		Bitmap sBitmap = secondHand.getBitmap();
		if (sBitmap != null && !sBitmap.isRecycled()) {
			canvas.drawBitmap(sBitmap, center.x - sBitmap.getWidth() / 2, center.y - sBitmap.getHeight() / 2, paint);
		}
	}

    public final void drawDial(Canvas canvas)
    {
        final Images dial = Images.DIAL;
        Bitmap dialBitmap = bitmaps.get(dial);
        if (dialBitmap != null && !dialBitmap.isRecycled()) {
            dialBitmap = bitmaps.get(dial);
            canvas.drawBitmap(dialBitmap, center.x - faceWidth / 2, center.y - faceHeight / 2, paint);
        }

    }
}
