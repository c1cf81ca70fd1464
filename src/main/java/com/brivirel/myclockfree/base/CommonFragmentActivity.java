/*
 * Adds the shared lifecycle helper to a FragmentActivity. As in the other bases, the helper runs
 * after super except in onPause, where it runs first. Unlike CommonActivity, the options menu
 * callback lets the helper add items but returns super's result, while item selection still
 * returns the helper's result alone.
 */
package com.brivirel.myclockfree.base;

import android.content.ContentResolver;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Fragment activity base that forwards each lifecycle step to an CommonLifecycleHelper created in onCreate.
 * Overrides must call super.
 */
public class CommonFragmentActivity extends FragmentActivity
{
	private CommonLifecycleHelper mCommonLifecycleHelper;

	private ContentResolver mContentResolver;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Created after super.onCreate; callbacks from onStart onward depend on it being set.
		mCommonLifecycleHelper = new CommonLifecycleHelper(this);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		mCommonLifecycleHelper.onStart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		getWindow();
		
		mCommonLifecycleHelper.onResume();
	}

	@Override
	protected void onPause()
	{
		// Helper first, then the framework pause.
		mCommonLifecycleHelper.onPause();
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		mCommonLifecycleHelper.onStop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		mCommonLifecycleHelper.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// The helper's return value is ignored; super's result decides whether the menu is shown.
		mCommonLifecycleHelper.onCreateOptionsMenu(menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Selection handling is left entirely to the helper; FragmentActivity's own handling is
		// not called.
		return mCommonLifecycleHelper.onOptionsItemSelected(item);
	}
}
