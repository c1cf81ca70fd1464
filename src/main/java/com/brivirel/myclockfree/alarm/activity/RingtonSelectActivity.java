/*
 * Picks a ringtone from two tabs, built-in sounds and music, shown in a ViewPager with a sliding
 * tab strip, and returns the choice to the caller. Both tab fragments receive the extras of the
 * launching intent. Key events and the final choice both go to whichever tab is current at that
 * moment. Back returns RESULT_OK with that tab's selection under extra_selected_ringtone; until
 * then the result stays RESULT_CANCELED.
 */
package com.brivirel.myclockfree.alarm.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.brivirel.myclockfree.BrightnessController;
import com.brivirel.myclockfree.LayoutIds;
import com.brivirel.myclockfree.StringIds;
import com.brivirel.myclockfree.ViewIds;
import com.brivirel.myclockfree.alarm.ringtone.BaseRingtoneTabFragment;
import com.brivirel.myclockfree.alarm.ringtone.RingtoneCustomTabFragment;
import com.brivirel.myclockfree.alarm.ringtone.RingtoneInternalTabFragment;
import com.brivirel.myclockfree.base.CommonFragmentActivity;
import com.brivirel.myclockfree.settings.SettingsActivity;
import com.brivirel.myclockfree.settings.SettingsTabAdapter;
import com.brivirel.myclockfree.utils.display.DisplayMode;
import com.brivirel.myclockfree.utils.display.SettingsManager;
import com.brivirel.myclockfree.view.PagerSlidingTabStrip;

public class RingtonSelectActivity extends CommonFragmentActivity {

    private static final String TAG = SettingsActivity.class.getSimpleName();

	private ViewPager mViewPager;
	private PagerSlidingTabStrip mPagerTabStrip;
	SettingsTabAdapter mPagerAdapter;
	int mCurrentItem;
	/**
	 * Built with this activity when the field is initialised, and attached to the tab strip in
	 * onCreate.
	 */
	private ViewPager.OnPageChangeListener mOnPageСhangedListener = new PageChangeListener(this);

	private float         mScreenBrightnessPercent;
	private DisplayMode   mScreenResolution;
	private BrightnessController mSystemBrightnessManager;
	private SharedPreferences mSharedPrefs;

	@Override
	protected void onResume() {
		 super.onResume();
	     ContentResolver resolver = getContentResolver();
	     // Reapplies the system brightness through a BrightnessController on each resume; a
	     // missing setting only prints a stack trace.
	     try {
	   	    boolean isSmallScreen = SettingsManager.getInstance(this).getDisplayMode() == DisplayMode.S0;
	        BrightnessController brightnessController = new BrightnessController(this, isSmallScreen);
	        int brightModeProgress = android.provider.Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS);
	        brightnessController.setBrightness(brightModeProgress);
	     } catch (android.provider.Settings.SettingNotFoundException e) {
	       	e.printStackTrace();
	    }
	}
	 
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        setContentView(LayoutIds.pager_with_tabs);
		mViewPager = (ViewPager) findViewById(ViewIds.pager);
		mPagerTabStrip = (PagerSlidingTabStrip) findViewById(ViewIds.pager_tab_strip);
		// init views
		mPagerAdapter = new SettingsTabAdapter(this, mViewPager);
		Intent intent = getIntent();
		// Tab 0 is the internal sounds tab and tab 1 the music tab, in the order they are added.
		mPagerAdapter.addTab(RingtoneInternalTabFragment.class, getString(StringIds.sounds), intent.getExtras());
		mPagerAdapter.addTab(RingtoneCustomTabFragment.class, getString(StringIds.music), intent.getExtras());
		mViewPager.setAdapter(mPagerAdapter);
		mPagerTabStrip.setViewPager(mViewPager);
		mPagerTabStrip.setOnPageChangeListener(mOnPageСhangedListener);
		// Records the page shown first, which is the pager's current item right after the adapter
		// is set.
		mCurrentItem = mViewPager.getCurrentItem();
    }

	@Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        // The current tab sees the key first; the activity's own handling runs only when the tab
        // doesn't consume it.
        final BaseRingtoneTabFragment fr = getCurrentFragmentAsBaseRingtoneTabFragment();
        if (fr != null)
            return fr.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
        return super.dispatchKeyEvent(event);
	}

	/**
	 * Looks up the fragment for the pager's current page through the adapter, and returns null
	 * when that fragment is not a BaseRingtoneTabFragment.
	 */
	private BaseRingtoneTabFragment getCurrentFragmentAsBaseRingtoneTabFragment() {
        final Fragment fragment = mPagerAdapter.getItem(mViewPager.getCurrentItem());
        if (fragment != null && fragment instanceof BaseRingtoneTabFragment)
            return (BaseRingtoneTabFragment) fragment;
        return null;
    }
	
	@Override
	public void onBackPressed() {
	    setPositiveData();
	    super.onBackPressed();
	}
	
	private void setPositiveData() {
	    Intent intent = getIntent();
        // Only the current tab is asked for its selection; if it is not a BaseRingtoneTabFragment,
        // the result is still RESULT_OK but carries no ringtone extra.
        BaseRingtoneTabFragment fr = getCurrentFragmentAsBaseRingtoneTabFragment();
        if (fr != null)
            intent.putExtra("extra_selected_ringtone", fr.getSelectedRingtone());
        setResult(RESULT_OK, intent);
	}
}
