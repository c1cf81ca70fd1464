/*
 * The helper is called after super in onStart, onResume, onStop and onDestroy, but before super in
 * onPause. Both menu callbacks return the helper's result and never call super.
 */
package com.brivirel.myclockfree.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Forwards each lifecycle step to an CommonLifecycleHelper created in onCreate. Subclasses must call super in
 * these methods.
 */
public class CommonActivity extends Activity
{
	private CommonLifecycleHelper mCommonLifecycleHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Created after super.onCreate; every later callback dereferences it, so a subclass that
		// skips super.onCreate fails in onStart.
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
		mCommonLifecycleHelper.onResume();
	}

	@Override
	protected void onPause()
	{
		// Runs before super.onPause so the helper still sees the activity in its resumed state.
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
		// The helper's result decides whether the menu is shown, with no call to super.
		return mCommonLifecycleHelper.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return mCommonLifecycleHelper.onOptionsItemSelected(item);
	}
}
