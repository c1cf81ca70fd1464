/*
 * Analog skin with the thinline look. It inflates its own layout and finds the seconds-capable
 * clock view in init. On each settings change it passes the seconds flag to that view and switches
 * the center dot. updateSettings and refresh dereference the clock field, so they rely on init
 * having run first. The per-tick refresh repaints the clock only while seconds are shown, and the
 * skin declares no background drawable.
 */
package com.brivirel.myclockfree.skins.analog.thinline;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.brivirel.myclockfree.DrawableIds;
import com.brivirel.myclockfree.LayoutIds;
import com.brivirel.myclockfree.ViewIds;
import com.brivirel.myclockfree.skins.analog.AnalogClockWithSeconds;
import com.brivirel.myclockfree.skins.analog.BaseAnalogSkin;

public class ThinlineSkin extends BaseAnalogSkin {
  private static String TAG = ThinlineSkin.class.getSimpleName();

  private AnalogClockWithSeconds clock;

  public ThinlineSkin(Context context) {
    super(context);
  }

  public ThinlineSkin(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected int getLayoutResourceId() {
    return LayoutIds.thinline_skin;
  }

  @Override
  protected void init(Context context) {
    super.init(context);
    // The cast requires the layout's view with this id to be an AnalogClockWithSeconds or a
    // subclass of it; otherwise a ClassCastException is thrown here.
    clock = (AnalogClockWithSeconds) findViewById(ViewIds.thinline_clock);
  }

  @Override
  public void updateSettings() {
    super.updateSettings();
    clock.setShowSeconds(showSeconds);
    try {
      // setLayerType exists only from API level 11, hence the version guard; the value 1 is
      // View.LAYER_TYPE_SOFTWARE, so the skin renders in software, and any exception from the call
      // is ignored.
      if (Build.VERSION.SDK_INT >= 11) {
        setLayerType(1, null);
      }
    } catch (Exception e) {
    }
    clock.invalidate();
    setWillNotDraw(false);
    if (showSeconds) {
      findViewById(ViewIds.thinline_central_dot).setVisibility(View.INVISIBLE);
    } else {
      findViewById(ViewIds.thinline_central_dot).setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void refresh() {
    super.refresh();
    // Only the seconds case forces a repaint here; with seconds off, refresh adds nothing beyond
    // the parent's refresh.
    if (showSeconds) {
      clock.invalidate();
    }
  }

  @Override
  protected int[] getDayOfWeekResIdArray() {
    return new int[] {
        DrawableIds.thinline_sun, DrawableIds.thinline_mon, DrawableIds.thinline_tue, DrawableIds.thinline_wed, DrawableIds.thinline_thu,
        DrawableIds.thinline_fri, DrawableIds.thinline_sat};
  }

  @Override
  public int getBackgroundResId() {
    // The skin has no background drawable, signalled by the inherited noResourceId marker.
    return noResourceId;
  }

}
