/*
 * Shows settings as swipeable pages. A ViewPager is fed by SettingsPagerAdapter through the
 * support fragment manager, and a TitlePageIndicator bound to the same pager shows the page
 * titles. Every scroll callback from the pager creates a new ResizeEvent and passes it to
 * b.a.a.c_2.a().c, so one swipe produces many events.
 */
package com.brivirel.myclockfree.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.event.ResizeEvent;
import com.brivirel.myclockfree.view.NavigationBar;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends BaseActivity2 {
	
	private NavigationBar navigationBar;
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN) @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings); 
		
		navigationBar = (NavigationBar) findViewById(R.id.navBar);
		navigationBar.setIcon(R.drawable.bar_icon_settings);
		navigationBar.setTitle(R.string.title_activity_settings);
		
		// init list
		LayoutInflater inflater = LayoutInflater.from(this);
		List<View> list = new ArrayList<View>();
		list.add(inflater.inflate(R.layout.fragment_settings_functions, null));
		list.add(inflater.inflate(R.layout.fragment_settings_clock, null));
		
		// init pager
		SettingsPagerAdapter adapter = new SettingsPagerAdapter(getSupportFragmentManager());
	    // The adapter must be set before indicator.setViewPager, which rejects a pager that has no
	    // adapter.
	    ViewPager pager = (ViewPager) findViewById(R.id.settingsPages);
	    pager.setAdapter(adapter);
	    // init indicator
	    TitlePageIndicator indicator = (TitlePageIndicator) findViewById(R.id.segttingsPagesTitles);
        indicator.setViewPager(pager);
        
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageScrollStateChanged(int arg0) { }
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// onPageScrolled fires repeatedly while a swipe moves and settles, so this runs
				// many times for each page change.
				b.a.a.c_2.a().c(new ResizeEvent());
			}

			@Override
			public void onPageSelected(int arg0) { }});
	}
}
