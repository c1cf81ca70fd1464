/*
 * Draws each clock face that clock_config selects into an offscreen bitmap, and checks that the
 * second and minute ticks mark the face dirty. It then runs an image through the pass-through
 * filter and compares the cached file with the resource. ClockSV picks its face when it is built,
 * from the settings at that moment, so the setting is written before each construction.
 */
package com.brivirel.myclockfree.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.format.Time;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.utils.filter.BitmapFilterEmpty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The main screen's clock: the face chosen by clock_config is drawn, and a tick redraws it; the skin image filters. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockFaceTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Lays the view out at 480 by 480 and samples every 8th pixel on both axes, giving 60 by 60 =
     * 3600 points, and counts those with any alpha. A positive count means the face drew
     * something.
     */
    private static int drawnPixels(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 480);
        Bitmap bitmap = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int drawn = 0;
        for (int y = 0; y < 480; y += 8) {
            for (int x = 0; x < 480; x += 8) {
                if (Color.alpha(bitmap.getPixel(x, y)) != 0) {
                    drawn++;
                }
            }
        }
        return drawn;
    }

    @Test
    public void chosenFaceIsDrawnAndEachSecondRedrawsIt() {
        // configs and faces are parallel arrays: config 5 expects DigitalClock and config 9
        // expects UltrasonicClock.
        int[] configs = {5, 6, 7, 8, 9};
        Class<?>[] faces = {DigitalClock.class, ThinlineClock.class, AntiqueClock.class, WordyClock.class, UltrasonicClock.class};
        for (int i = 0; i < configs.length; i++) {
            App.getAppSettingsOrNull().setClockConfig(configs[i]);
            ClockSV clock = new ClockSV(context, null);
            assertTrue(faces[i].getSimpleName(), faces[i].isInstance(clock.face));
            assertTrue(faces[i].getSimpleName() + " draws", drawnPixels(clock) > 0);

            Time now = new Time();
            now.setToNow();
            // Both ticks get the same moment, and either of them may mark the face dirty; the
            // assert does not tell which one did.
            clock.onSecondChanged(now);
            clock.onMinuteChanged(now);
            assertTrue(faces[i].getSimpleName() + " redraws", clock.face.isDirty());
        }
    }

    @Test
    public void passThroughFilterCachesTheImageUnchanged() {
        Uri uri = new BitmapFilterEmpty(context).filterImageAndGetCachedUri(R.drawable.widget_luxury_gold_mon);
        Bitmap cached = BitmapFactory.decodeFile(uri.getPath());
        Bitmap source = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.widget_luxury_gold_mon)).getBitmap();
        int opaque = 0;
        for (int x = 0; x < source.getWidth(); x++) {
            for (int y = 0; y < source.getHeight(); y++) {
                // Only fully opaque source pixels are compared, and partly transparent ones are
                // left out. The count then proves at least one pixel was checked.
                if (Color.alpha(source.getPixel(x, y)) == 255) {
                    assertEquals(source.getPixel(x, y), cached.getPixel(x, y));
                    opaque++;
                }
            }
        }
        assertTrue(opaque > 0);
    }
}
