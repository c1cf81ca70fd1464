/*
 * Adds the shared lifecycle helper to the help activity base. It runs after super except in
 * onPause, where it runs first. Both menu callbacks return the helper's result without calling
 * super.
 */
package com.brivirel.myclockfree.base;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.brivirel.help.BaseActivityHelp;

/**
 * Help activity base that forwards each lifecycle step to an CommonLifecycleHelper created in onCreate.
 * Overrides must call super.
 */
public abstract class CommonBaseActivityHelp extends BaseActivityHelp
{
	private CommonLifecycleHelper mLifecycleHelper;

	/**
	 * TargetApi only silences lint API-level checks; it changes nothing at runtime.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must exist before onStart, which is the first callback to use it.
		mLifecycleHelper = new CommonLifecycleHelper(this);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		mLifecycleHelper.onStart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mLifecycleHelper.onResume();
	}

	@Override
	protected void onPause()
	{
		// The helper pauses before the base class does, mirroring the order used for resume.
		mLifecycleHelper.onPause();
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		mLifecycleHelper.onStop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		mLifecycleHelper.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// The return value comes only from the helper.
		return mLifecycleHelper.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return mLifecycleHelper.onOptionsItemSelected(item);
	}
}
