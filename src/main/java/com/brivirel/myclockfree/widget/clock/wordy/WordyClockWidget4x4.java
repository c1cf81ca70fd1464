/*
 * Sizes the 4x4 wordy clock preview from the 4x4 width and height dimensions, shrunk to 60 percent
 * on small screens.
 */
package com.brivirel.myclockfree.widget.clock.wordy;

import android.content.Context;

import com.brivirel.myclockfree.DimenIds;
import com.brivirel.myclockfree.widget.WidgetType;

public class WordyClockWidget4x4 extends BaseWordyWidgetProvider {

	@Override
	public WidgetType getWidgetType() {
		return WidgetType.WORDY_CLOCK_4X4;
	}
	
	/**
	 * This field is separate from the 4x3 scale but static, so all instances of this class share
	 * it. After a small screen sets it to 0.6 it stays there; for example, 500 px becomes 300.
	 */
	private static float scale = 1f;
    @Override
    public int getPreviewLayout(Context context) {
    	if(isSmallScreen(context)) scale = 0.6f;
    	return (int)(context.getResources().getDimensionPixelSize(DimenIds.widget_4x4_width)*scale);
    }

    @Override
    public int getPreviewSize(Context context) {
    	if(isSmallScreen(context)) scale = 0.6f;
    	return (int)(context.getResources().getDimensionPixelSize(DimenIds.widget_4x4_height)*scale);
    }

}
