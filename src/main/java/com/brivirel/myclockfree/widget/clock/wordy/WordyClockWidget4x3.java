/*
 * Sizes the 4x3 wordy clock preview from the 4x3 width and height dimensions, shrunk to 60 percent
 * on small screens.
 */
package com.brivirel.myclockfree.widget.clock.wordy;

import android.content.Context;

import com.brivirel.myclockfree.DimenIds;
import com.brivirel.myclockfree.widget.WidgetType;

public class WordyClockWidget4x3 extends BaseWordyWidgetProvider {


	@Override
	public WidgetType getWidgetType() {
		return WidgetType.WORDY_CLOCK_4X3;
	}


    /**
     * The field is static, so all instances share it. Once a small screen sets it to 0.6 it stays
     * at 0.6; for example, a 400 px width then gives 240.
     */
    private static float scale = 1f;
    @Override
    public int getPreviewLayout(Context context) {
    	if(isSmallScreen(context)) scale = 0.6f;
	    return (int)(context.getResources().getDimensionPixelSize(DimenIds.widget_4x3_width)*scale);
    }

    @Override
    public int getPreviewSize(Context context) {
    	if(isSmallScreen(context)) scale = 0.6f;
    	return (int)(context.getResources().getDimensionPixelSize(DimenIds.widget_4x3_height)*scale);
    }

}
