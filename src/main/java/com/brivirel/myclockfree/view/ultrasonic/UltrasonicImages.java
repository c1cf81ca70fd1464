/*
 * Maps the ultrasonic clock's image enums to drawable resources and decodes them into bitmaps
 * through the application's Resources. Clock faces go through loadImage and getImageResId, weekday
 * labels through loadDayImage and getDayResId, and getDayBitmap first turns a Calendar-style day
 * number into an ImagesDays value. No state is kept, so every call decodes a fresh Bitmap.
 */
package com.brivirel.myclockfree.view.ultrasonic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.R;

/**
 * Ultrasonic clock images manager for both view/widget mode.
 * 
 */
public class UltrasonicImages {
	static public enum Images {
		BACK,
		DIAL,
		DIAL_WIDGET,
		HOUR,
		MINUTE,
		SECOND,
		DAYS;
	}

	static public enum ImagesDays {
		MON,
		TUE,
		WED,
		THU,
		FRI,
		SAT,
		SUN;
	}
	
	private static int getImageResId(Images imageType) {
		// DAYS has no case below, so it leaves resId at 0; weekday images are reached through
		// getDayResId instead.
		int resId = 0;
		
		switch (imageType) {
		case BACK:
			resId = R.drawable.ultrasonic_back_new;
			break;
		case DIAL:
			resId = R.drawable.ultrasonic_dial;
			break;
		case DIAL_WIDGET:
			resId = R.drawable.ultrasonic_dial_widget;
			break;
		case HOUR:
			resId = R.drawable.ultrasonic_arrow_hour_new;
			break;
		case MINUTE:
			resId = R.drawable.ultrasonic_arrow_minute_new;
			break;
		case SECOND:
			resId = R.drawable.ultrasonic_arrow_second_new;
			break;
		}
		
		return resId;
	}
	
	private static int getDayResId(ImagesDays imageType) {
		int resId = 0;
		
		switch (imageType) {
		case MON:
			resId = R.drawable.ultrasonic_mon;
			break;
		case TUE:
			resId = R.drawable.ultrasonic_tue;
			break;
		case WED:
			resId = R.drawable.ultrasonic_wed;
			break;
		case THU:
			resId = R.drawable.ultrasonic_thu;
			break;
		case FRI:
			resId = R.drawable.ultrasonic_fri;
			break;
		case SAT:
			resId = R.drawable.ultrasonic_sat;
			break;
		case SUN:
			resId = R.drawable.ultrasonic_sun;
			break;
		}
		
		return resId;
	}

    /**
     * Returns the ultrasonic day of week {@link Bitmap} for a day numbered
     * as in java.util.Calendar (1 = Sunday); other values give Monday.
     * */
    public Bitmap getDayBitmap(int dayWeek) {
        Bitmap bitmap = null;
        // Example: Calendar.SUNDAY is 1 and maps to SUN, Calendar.SATURDAY is 7 and maps to SAT; 0
        // or 8 falls to the default and yields the Monday image.
        switch (dayWeek) {
        case 1:
            bitmap = loadDayImage(ImagesDays.SUN);
            break;
        case 2:
            bitmap = loadDayImage(ImagesDays.MON);
            break;
        case 3:
            bitmap = loadDayImage(ImagesDays.TUE);
            break;
        case 4:
            bitmap = loadDayImage(ImagesDays.WED);
            break;
        case 5:
            bitmap = loadDayImage(ImagesDays.THU);
            break;
        case 6:
            bitmap = loadDayImage(ImagesDays.FRI);
            break;
        case 7:
            bitmap = loadDayImage(ImagesDays.SAT);
            break;
        default:
            bitmap = loadDayImage(ImagesDays.MON);
            break;
        }

        return bitmap;
    }

	/**
	 * Loads input image from Resources
	 */
	public Bitmap loadImage(Images imageType) {
		// Decodes the drawable at its density-scaled size with no options, so each call allocates
		// a new Bitmap that the caller owns.
		return BitmapFactory.decodeResource(App.getInstance().getResources(), getImageResId(imageType));
	}
	
	/**
	 * Loads input image days
	 */
	public Bitmap loadDayImage(ImagesDays imageType) {
		// Every ImagesDays value has a case in getDayResId, so each one resolves to a drawable.
		return BitmapFactory.decodeResource(App.getInstance().getResources(), getDayResId(imageType));
	}
}
