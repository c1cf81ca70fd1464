/*
 * Silver counterpart of the gold luxury skin, with the same structure and silver resources. It
 * differs only in the layout, dial, background, weekday backing and day-of-week drawables it
 * returns.
 */
package com.brivirel.myclockfree.skins.analog.luxury;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brivirel.myclockfree.R;

public class LuxurySilverSkin extends BaseLuxurySkin {

	public LuxurySilverSkin(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LuxurySilverSkin(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LuxurySilverSkin(Context context) {
		super(context);
	}
	
	@Override
	protected void init(Context context) {
		// The silver dial replaces the dial image only after the shared luxury initialisation has
		// finished.
		super.init(context);
		ImageView dialView = (ImageView) findViewById(R.id.dial);		
		dialView.setImageResource(R.drawable.analogue_luxury_silver_dial);
	}
	
	@Override
	protected int getLayoutResourceId() {
		return R.layout.skin_clock_luxury_silver;
	}

	@Override
	protected int[] getDayOfWeekResIdArray() {
		// Index 0 is Sunday and index 6 is Saturday, seven entries in all.
		return new int[] {
				R.drawable.analogue_luxury_silver_sun, 
				R.drawable.analogue_luxury_silver_mon,
				R.drawable.analogue_luxury_silver_tue, 
				R.drawable.analogue_luxury_silver_wed,
				R.drawable.analogue_luxury_silver_thu, 
				R.drawable.analogue_luxury_silver_fri,
				R.drawable.analogue_luxury_silver_sat, };		
	}


	@Override
	public int getBackgroundResId() {
		return R.drawable.analogue_luxury_silver_back;
	}
	
	/**
	 * Read once by BaseLuxurySkin.init to fill the day-of-week backing view.
	 */
	protected int getWeekDayBack() {
		return R.drawable.analogue_luxury_silver_week_day_back;
	}

}
