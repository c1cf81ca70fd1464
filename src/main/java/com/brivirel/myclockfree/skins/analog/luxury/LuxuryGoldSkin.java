/*
 * Gold variant of the luxury analog skin. It supplies the gold layout, background, weekday backing
 * and day-of-week images, and sets the gold dial image once the shared luxury setup has run.
 */
package com.brivirel.myclockfree.skins.analog.luxury;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brivirel.myclockfree.R;

public class LuxuryGoldSkin extends BaseLuxurySkin {

	public LuxuryGoldSkin(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LuxuryGoldSkin(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LuxuryGoldSkin(Context context) {
		super(context);
	}
	
	@Override
	protected void init(Context context) {
		// Runs after super.init, so the weekday backing and alarm icon are already set when the
		// dial image is applied.
		super.init(context);
		ImageView dialView = (ImageView) findViewById(R.id.dial);		
		dialView.setImageResource(R.drawable.analogue_luxury_gold_dial);
	}
	
	@Override
	protected int getLayoutResourceId() {
		return R.layout.skin_clock_luxury_gold;
	}

	@Override
	protected int[] getDayOfWeekResIdArray() {
		// Seven images ordered Sunday through Saturday, with a new array built on each call.
		return new int[] {
				R.drawable.analogue_luxury_gold_sun, 
				R.drawable.analogue_luxury_gold_mon,
				R.drawable.analogue_luxury_gold_tue, 
				R.drawable.analogue_luxury_gold_wed,
				R.drawable.analogue_luxury_gold_thu, 
				R.drawable.analogue_luxury_gold_fri,
				R.drawable.analogue_luxury_gold_sat, };		
	}

	@Override
	public int getBackgroundResId() {
		return R.drawable.analogue_luxury_gold_back;
	}
	
	/**
	 * Backing image that BaseLuxurySkin.init places behind the day-of-week view.
	 */
	protected int getWeekDayBack() {
		return R.drawable.analogue_luxury_gold_week_day_back;
	}


}
