/*
 * Shows the advanced settings as a list backed by AdvancedAdapter and acts on each tap according
 * to the option's type. Plain options flip the row's checkbox and store that boolean under the
 * option's key. Dialog options show their dialog, and sub-activity options launch their intent
 * with request code 5. The list is rebuilt on resume, after every tap, when a SettingsChangedEvent
 * arrives, and when a request-5 result carries the auto-snooze minutes extra. onCreate registers
 * this object with b.a.a.c_2 and onDestroy unregisters it.
 */
package com.brivirel.myclockfree.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.brivirel.myclockfree.AppPreferences;
import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.adapter.AdvancedAdapter;
import com.brivirel.myclockfree.data.DisplayOption;
import com.brivirel.myclockfree.event.SettingsChangedEvent;
import com.brivirel.myclockfree.view.NavigationBar;

/**
 * Advanced settings screen activity.
 */
public class AdvancedActivity extends BaseActivity2 {
  /**
   * The preferences.
   */
  AppPreferences preferences;

  /**
   * The adapter.
   */
  AdvancedAdapter adapter;

  /**
   * The navigation bar.
   */
  private NavigationBar navBar;

  /**
   * The main list view.
   */
  private ListView optionsList;

  /**
   * Reloads the options list.
   */
  private void refresh() {
    // Every refresh path in this class goes through here, except the tap handler, which calls
    // reload on the adapter directly.
    adapter.reload();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // 5 is the request code used for an option's sub-activity
    if (requestCode == 5) {
      if (resultCode == RESULT_OK) {
        // Only a result carrying the auto-snooze minutes extra, which AutoSnoozeActivity returns,
        // triggers a reload; other RESULT_OK returns leave the list as it is.
        if (data.hasExtra("intent_extra_autosnooze_min")) {
          refresh();
        }
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_display);

    preferences = ClockApplication.getPreferences();

    // setup navigation bar
    navBar = (NavigationBar) findViewById(R.id.navBar);
    navBar.setIcon(R.drawable.bar_icon_advanced);
    navBar.setTitle(R.string.settings_advanced);

    // setup list view
    optionsList = (ListView) findViewById(R.id.displayOptList);
    adapter = new AdvancedAdapter(this);
    optionsList.setAdapter(adapter);
    optionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position maps straight to an option. The default branch covers every type other
        // than DIALOG and SUB_ACTIVITY, even though it is written first.
        DisplayOption opt = adapter.getOption(position);

        switch (opt.type) {
          default:
            // toggle checked state
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.rowChecked);
            // The checkbox in the tapped row is flipped first, and its new state is the value
            // stored, so the row and the preference agree.
            checkBox.setChecked(!checkBox.isChecked());

            // update preference
            preferences.setBoolean(opt.key, checkBox.isChecked());
            break;
          case DIALOG:
            if (opt.dialog != null) {
              opt.dialog.show();
            }
            break;
          case SUB_ACTIVITY:
            if (opt.intent != null) {
              // Request code 5 ties this launch to the check in onActivityResult.
              startActivityForResult(opt.intent, 5);
            }
            break;
        }

        // Runs after every tap, including taps that only opened a dialog or another activity.
        adapter.reload();
      }
    });

    // register event bus
    b.a.a.c_2.a().a(this);
  }

  @Override
  protected void onDestroy() {
    // unregister event bus
    b.a.a.c_2.a().b(this);

    super.onDestroy();
  }

  /***
   * Preferences changed event handler.
   *
   * @param o the event
   */
  public void onEventMainThread(SettingsChangedEvent o) {
    // Runs when a SettingsChangedEvent is delivered to this registered object, so changed
    // preferences show up without leaving the screen.
    refresh();
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Reloading on every resume also picks up changes from sub-activities whose results lacked the
    // auto-snooze extra.
    refresh();
  }
}
