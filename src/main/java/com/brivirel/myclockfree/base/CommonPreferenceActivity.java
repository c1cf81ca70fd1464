/*
 * Adds the shared lifecycle helper to a PreferenceActivity with the same ordering as the other
 * bases: after super except in onPause, where it runs first. The options menu callback returns
 * super's result, and item selection returns the helper's result. addActionBar rebuilds the
 * content view so that an inflated header sits above the existing preference list.
 */
package com.brivirel.myclockfree.base;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brivirel.myclockfree.LayoutIds;

/**
 * Preference activity base that forwards each lifecycle step to an CommonLifecycleHelper created in onCreate.
 * Overrides must call super.
 */
public class CommonPreferenceActivity extends PreferenceActivity
{
	private CommonLifecycleHelper mCommonLifecycleHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Subclasses rely on this helper in every later callback.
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
		mCommonLifecycleHelper.onCreateOptionsMenu(menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return mCommonLifecycleHelper.onOptionsItemSelected(item);
	}
	
	/** Wraps the preference list in a vertical layout with a custom action bar above it. */
	protected void addActionBar()
	{
		ListView lv = getListView();
		ViewGroup parent = (ViewGroup) lv.getParent();
		// A view can have only one parent, so the list is detached before being added to the new
		// layout; otherwise addView throws.
		parent.removeView(lv);

		LinearLayout rootView = new LinearLayout(this);
		rootView.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams params =
			new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// With weight 1 in a vertical layout, the list takes all the height left below the header.
		params.weight = 1f;

		// Inflated with a null root, so the header uses default layout params from addView.
		View header = getLayoutInflater().inflate(LayoutIds.action_bar_custom, null);
		rootView.addView(header);
		rootView.addView(lv, params);

		if (rootView != null)
		{
			// ListActivity requires the list id android.R.id.list, so this finds the same list
			// view just added, and its padding is cleared.
			ListView list = (ListView) rootView.findViewById(android.R.id.list);

			if (list != null)
			{
				list.setPadding(0, 0, 0, 0);
			}
		}

		// Replaces the whole content with the new root; the list is the same view instance, now
		// under a new parent.
		setContentView(rootView);
	}
}
