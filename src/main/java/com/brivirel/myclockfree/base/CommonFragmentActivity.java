package com.brivirel.myclockfree.base;

import android.content.ContentResolver;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Fragment activity base that forwards each lifecycle step to an AppEdition created in onCreate.
 * Overrides must call super.
 */
public class CommonFragmentActivity extends FragmentActivity
{
	private AppEdition mCommonLifecycleHelper;

	private ContentResolver mContentResolver;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mCommonLifecycleHelper = new AppEdition(this);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		mCommonLifecycleHelper.start();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		getWindow();
		
		mCommonLifecycleHelper.resume();
	}

	@Override
	protected void onPause()
	{
		// The helper pauses before super.onPause. The other steps run after the super call.
		mCommonLifecycleHelper.pause();
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		mCommonLifecycleHelper.stop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		mCommonLifecycleHelper.destroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// The helper's result is ignored here, and super decides whether the menu is shown.
		mCommonLifecycleHelper.createOptionsMenu(menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return mCommonLifecycleHelper.optionsItemSelected(item);
	}
}
