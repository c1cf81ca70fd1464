/*
 * Shows the help screen and picks its layout from the distribution flag. Free Google and Samsung
 * builds get a tabbed pager, and all other builds get the layout without ads. start launches the
 * screen from any Context, and the toolbar's up button closes it.
 */
package com.brivirel.myclockfree.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.brivirel.myclockfree.AdHelper;
import com.brivirel.myclockfree.Distribution;
import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.adapter.HelpPagerAdapter;

public class HelpMoreBannerWallActivity extends BaseActivity2 
{
	private boolean isFreeVersion;
	private ViewPager pager;
	
	/**
	 * Launches the screen with no extras, so only a Context is needed.
	 */
	public static void start(Context context)
	{
		Intent intent = new Intent(context, HelpMoreBannerWallActivity.class);
        context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		isFreeVersion = (AdHelper.distribution == Distribution.GOOGLE_FREE) ||
						 AdHelper.distribution == Distribution.SAMSUNG_FREE;
		setContentView(isFreeVersion ? R.layout.activity_help_more_banner_wall : R.layout.activity_help_more_banner_wall_no_ads);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
	    toolbar.setTitle(R.string.help);
	    
	    setSupportActionBar(toolbar);
	    // getSupportActionBar returns the toolbar that was just installed, which turns on the up
	    // arrow handled in onOptionsItemSelected.
	    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    
	    // Only free builds set up the pager and tabs, so pager stays null in other builds.
	    if (isFreeVersion)
	    {
	    	pager = (ViewPager) findViewById(R.id.viewpager);
		    HelpPagerAdapter adapter = new HelpPagerAdapter(getSupportFragmentManager(), getApplicationContext());
		    pager.setAdapter(adapter);
		    
		    TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
		    tabs.setupWithViewPager(pager);
		    // Opens on the second tab (index 1), not the first.
		    pager.setCurrentItem(1);
	    }
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId())
		{
			// The up arrow shows up as android.R.id.home and closes the screen. All other items go
			// to the superclass.
			case android.R.id.home:
				finish();
				return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
}
