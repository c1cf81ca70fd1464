package com.brivirel.myclockfree.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Forwards each lifecycle step to an AppEdition created in onCreate. Subclasses must call super in
 * these methods.
 */
public class CommonActivity extends Activity
{
	private AppEdition mCommonLifecycleHelper;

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
		mCommonLifecycleHelper.resume();
	}

	@Override
	protected void onPause()
	{
		// The helper pauses before super.onPause, while it starts, resumes, stops and is destroyed
		// after the super call.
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
		// The helper alone builds the menu, and its result is returned.
		return mCommonLifecycleHelper.createOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return mCommonLifecycleHelper.optionsItemSelected(item);
	}
}
