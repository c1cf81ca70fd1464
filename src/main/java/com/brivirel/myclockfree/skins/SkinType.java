/*
 * Lists every clock skin with its title string and preview drawable, and turns each constant into
 * a newly built skin view. getAvailableSkins picks which skins a build offers, based on the market
 * and free flag in Const. The default skin, the ids used by getId and fromId, and the order of the
 * title and value arrays all come from that one filtered array. This keeps the settings list, its
 * stored values and the ids aligned.
 */
package com.brivirel.myclockfree.skins;

import android.content.Context;

import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.settings.preference.SkinTypePreference;
import com.brivirel.myclockfree.skins.analog.antique.AntiqueSkin;
import com.brivirel.myclockfree.skins.analog.luxury.LuxuryGoldSkin;
import com.brivirel.myclockfree.skins.analog.luxury.LuxurySilverSkin;
import com.brivirel.myclockfree.skins.analog.thinline.ThinlineSkin;
import com.brivirel.myclockfree.skins.digital.DigitalSkinBlue;
import com.brivirel.myclockfree.skins.digital.DigitalSkinMulti;
import com.brivirel.myclockfree.skins.digital.DigitalSkinRed;
import com.brivirel.myclockfree.skins.digital.DigitalSkinWhite;
import com.brivirel.myclockfree.skins.wordy.WordySkin;
import com.brivirel.myclockfree.utils.Const;

public enum SkinType {

	DIGITAL_BLUE(R.string.title_digital, R.drawable.skin_preview_digital_blue),
	DIGITAL_WHITE(R.string.title_digital_white, R.drawable.skin_preview_digital_white),
	DIGITAL_RED(R.string.title_digital_red, R.drawable.skin_preview_digital_red),
	DIGITAL_MULTI(R.string.title_digital, R.drawable.skin_preview_digital_blue),
	LUXURY_GOLD(R.string.title_luxury_gold, R.drawable.skin_preview_analogue_luxury_gold),
	LUXURY_SILVER(R.string.title_luxury_silver, R.drawable.skin_preview_analogue_luxury_silver), 
	THINLINE(R.string.title_thinline, R.drawable.skin_preview_analogue_thinline), 
	WORDY(R.string.title_wordy, R.drawable.skin_preview_wordy),
	ANTIQUE(R.string.title_antique, R.drawable.skin_preview_antique),
	UNDEFINED(R.string.title_digital, R.drawable.skin_preview_digital_blue);

	/**
	 * Skin sets per market. Element 0 of the active set becomes the default skin, and the element
	 * order fixes the ids.
	 */
	private static SkinType[] SKIN_TYPE_ARRAY_AMAZON_FULL = { DIGITAL_BLUE, DIGITAL_WHITE, THINLINE, ANTIQUE, WORDY };	
	private static SkinType[] SKIN_TYPE_ARRAY_AMAZON_FREE = { DIGITAL_BLUE, THINLINE, WORDY };
	private static SkinType[] SKIN_TYPE_ARRAY_AMAZON_FREE_NO_UPGRADE = { DIGITAL_BLUE };
	
	private static SkinType[] SKIN_TYPE_ARRAY_GOOGLE_FULL =  { DIGITAL_BLUE, DIGITAL_WHITE, THINLINE };
	private static SkinType[] SKIN_TYPE_ARRAY_GOOGLE_FREE =  { DIGITAL_BLUE, DIGITAL_WHITE, THINLINE };
	
	private static SkinType[] SKIN_TYPE_ARRAY_PRESTIGIO = { LUXURY_GOLD, LUXURY_SILVER, DIGITAL_RED, DIGITAL_WHITE };	
	
	private int mTitleResId;
	private int mPreviewResId;
	
	private SkinType(int titleResId, int previewResId) {
		mTitleResId = titleResId;
		mPreviewResId = previewResId;
	}
	
	/**
	 * Parses a stored skin name case-insensitively, so "thinline" gives THINLINE. A null or
	 * unknown name throws inside the try and yields getAvailableSkins()[0]. UNDEFINED is replaced
	 * by the skin saved in preferences. Any valid constant name is returned even if it lies
	 * outside the active set.
	 */
	public static SkinType fromString(Context context, String widgetStr) {
		SkinType resType;
		SkinType defaultType = getDefaultSkinType();
		try {
			resType =  valueOf( widgetStr.toUpperCase() );
			if (resType == UNDEFINED) {
				resType = SkinTypePreference.loadSkin(context);
			}
		} catch (RuntimeException e) {
			resType = defaultType;
		}
		return resType;
	}
	
	public static SkinType getDefaultSkinType() {
		return getAvailableSkins()[0];
	}
	
	public String getTitle(Context context) {
		return context.getString(mTitleResId);
	}
	
	public int getPreviewResId() {
		return mPreviewResId;
	}
	
	/**
	 * Builds a new skin view on each call, and UNDEFINED shares the blue digital case. Every
	 * current constant has a case, so the default throw only fires for a constant added without
	 * one.
	 */
	public AbstractSkin getSkin(Context context) {
		AbstractSkin skin;
		switch (this) {
			case DIGITAL_RED: {
				skin = new DigitalSkinRed(context);
				break;
			}
			case DIGITAL_MULTI: {
				skin = new DigitalSkinMulti(context);
				break;
			}
			case DIGITAL_WHITE:	{
				skin = new DigitalSkinWhite(context);
				break;
			}
			case DIGITAL_BLUE:	
			case UNDEFINED:
			{
				skin = new DigitalSkinBlue(context);
				break;
			}
			case LUXURY_GOLD:	{
				skin = new LuxuryGoldSkin(context);
				break;
			}
			case LUXURY_SILVER:	{
				skin = new LuxurySilverSkin(context);
				break;
			}
			case THINLINE:	{
				skin = new ThinlineSkin(context);
				break;
			}
			case WORDY: {
				skin = new WordySkin(context);
				break;
			}
			case ANTIQUE: {
				skin = new AntiqueSkin(context);
				break;
			}
			default: {
				throw new UnsupportedOperationException("no skin type defined for " + this + " entry");
			}
		}	
		return skin;
	}
	
	/**
	 * Titles come in the same order as asStringValues, so entry i of each describes the skin whose
	 * getId is i.
	 */
	public static String[] asTitleValues(Context context) {
		SkinType[] clockSkinTypeValues = getAvailableSkins();
		String[] titleValues = new String[clockSkinTypeValues.length];
		for (int i = 0; i < clockSkinTypeValues.length; i++) {
			titleValues[i] = clockSkinTypeValues[i].getTitle(context);
		}
		return titleValues;
	}
	
	public static String[] asStringValues() {
		SkinType[] clockSkinTypeValues = getAvailableSkins();
		String[] stringValues = new String[clockSkinTypeValues.length];
		for (int i = 0; i < clockSkinTypeValues.length; i++) {
			stringValues[i] = clockSkinTypeValues[i].toString();
		}
		return stringValues;
	}
		
	/**
	 * Returns the position in the active set, not the ordinal. With the Google full set, THINLINE
	 * gives 2, and LUXURY_GOLD, which is absent, gives -1.
	 */
	public int getId() {
		SkinType[] filteredValues = getAvailableSkins();
		for (int i = 0; i < filteredValues.length; i++) {
			if (filteredValues[i] == this) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Inverse of getId. An id outside 0 to length-1, including -1, throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static SkinType fromId(int id) {
		SkinType[] filteredValues = getAvailableSkins();
		return filteredValues[id];
	}
	
	/**
	 * Returns the shared static array itself, so writing into it changes the set for every caller.
	 * Prestigio ignores IS_FREE, and an unlisted market gets the Google full set.
	 */
	public static SkinType[] getAvailableSkins() {
		SkinType[] selectedSet;
		switch (Const.DEFAULT_MARKET) {
			case AMAZON:
				selectedSet = Const.IS_FREE?SKIN_TYPE_ARRAY_AMAZON_FREE:SKIN_TYPE_ARRAY_AMAZON_FULL;
				break;
			case GOOGLE:
				selectedSet =  Const.IS_FREE?SKIN_TYPE_ARRAY_GOOGLE_FREE:SKIN_TYPE_ARRAY_GOOGLE_FULL;
				break;
			case PRESTIGIO:
				selectedSet = SKIN_TYPE_ARRAY_PRESTIGIO;
				break;
			default:				
				selectedSet =  SKIN_TYPE_ARRAY_GOOGLE_FULL;
				break;
		}
		return selectedSet;
	}	
	
	/**
	 * Only the free Amazon build gets the reduced set. A non-free Amazon build has no break here,
	 * so it falls through to default.
	 */
	public static SkinType[] getAvailableSkinsNoUpgrade() {
		SkinType[] selectedSet;
		switch (Const.DEFAULT_MARKET) {
			case AMAZON:
				if (Const.IS_FREE) {
					selectedSet = SKIN_TYPE_ARRAY_AMAZON_FREE_NO_UPGRADE;
					break;
				}
			default:				
				selectedSet =  getAvailableSkins();
				break;
		}
		return selectedSet;
	}	
	
	/**
	 * Compares by identity, and a null array throws NullPointerException.
	 */
	public static boolean contains(SkinType targetType, SkinType[] clockSkinTypeArrayToSearch) {		
		for (SkinType clockSkinType : clockSkinTypeArrayToSearch) {
			if (clockSkinType == targetType) return true;
		}
		return false;
	}		
	
}
