/*
 * Lets the user pick an auto-snooze duration from a SnoozeAdapter2 list. It returns the choice
 * with RESULT_OK as the intent_extra_autosnooze_min extra, the one AdvancedActivity checks before
 * reloading. A tap selects the row, sets the result and finishes. Pressing back also sets the
 * result from the adapter's current selection.
 */
package com.brivirel.myclockfree.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivirel.myclockfree.AppPreferences;
import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.adapter.SnoozeAdapter2;
import com.brivirel.myclockfree.view.NavigationBar;

/**
 * Auto snooze select screen.
 */
public class AutoSnoozeActivity extends BaseActivity2 {
  /**
   * The list view adapter.
   */
  SnoozeAdapter2 adapter;

  /**
   * Shared preferences.
   */
  private AppPreferences preferences;

  /**
   * The navigation bar.
   */
  private NavigationBar navBar;

  /**
   * The list view.
   */
  private ListView listView;

  /**
   * Perform return from the activity.
   */
  final void returnResult() {
    // This only sets the result. Callers must call it before finishing for the result to reach the
    // caller, and must finish the activity themselves.
    final Intent intent = new Intent();
    intent.putExtra("intent_extra_autosnooze_min", adapter.getSelectedMinutes());
    setResult(RESULT_OK, intent);
  }

  @Override
  public void onBackPressed() {
    // Runs before super.onBackPressed, which finishes the activity, so backing out still returns
    // the current selection.
    returnResult();

    super.onBackPressed();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_auto_snooze);

    preferences = ClockApplication.getPreferences();

    adapter = new SnoozeAdapter2(this, 0);

    listView = (ListView) findViewById(R.id.lvAutoSnooze);
    listView.setAdapter(adapter);

    // setup navigation bar
    navBar = (NavigationBar) findViewById(R.id.navBar);
    navBar.setIcon(R.drawable.bar_icon_repeat);
    navBar.setTitle(R.string.title_activity_days);

    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is selected first, so getSelectedMinutes in returnResult reads the tapped row.
        adapter.select(position);
        returnResult();
        finish();
      }
    });
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    return super.onKeyDown(keyCode, event);
  }
}
