/*
 * Lists the alarms and opens the editor for a new or an existing alarm; a long press offers
 * enable/disable and delete. An AlarmList supplies the alarms and an AlarmAdapter shows them, and
 * the adapter's listener shows the empty-list label when it reports no alarms. The adapter reloads
 * on start, restart, new intent and configuration change. After the editor returns (request code
 * 1), it is handed the list's alarms again. A toggle commits the change to AlarmStore; a delete
 * removes the entry from AlarmStore and calls the alarm's cancelAlarm.
 */
package com.brivirel.myclockfree.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.i;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.adapter.AlarmAdapter;
import com.brivirel.myclockfree.adapter.AlarmsListener;
import com.brivirel.myclockfree.alarm.AlarmStore;
import com.brivirel.myclockfree.data.Alarm;
import com.brivirel.myclockfree.data.AlarmList;
import com.brivirel.myclockfree.util.UpgradeHelper;
import com.brivirel.myclockfree.view.NavigationBar;

import java.util.ArrayList;

/**
 * Alarms screen.
 */
public class AlarmsActivity extends BaseActivity
{
  /**
   * The ListView adapter.
   */
  AlarmAdapter adapter;
  
  /**
   * The add button.
   */
  Button addButton;
  
  /**
   * The alarm list view.
   */
  ListView alarmsList;
  
  /**
   * The alarm list.
   */
  AlarmList alarms;
  
  /**
   * The no-alarms label.
   */
  TextView noAlarmsLabel;
  
  /**
   * The navigation bar.
   */
  private NavigationBar navBar;
  
  /**
   * The alarms listener.
   */
  private AlarmsListener listener;
  
  /**
   * Set the dialog title for the delete confirmation.
   *
   * @param builder dialog builder
   */
  private void setDeleteTitle(final i builder)
  {
    // Inflates the shared dialog_title layout and reuses its time label for the delete heading in
    // holo blue. The notes view is hidden, since this title has no notes.
    final View title = getLayoutInflater().inflate(R.layout.dialog_title, null);
    ((TextView)title.findViewById(R.id.timeLabel)).setTextColor(getResources().getColor(R.color.holo_blue));
    ((TextView)title.findViewById(R.id.timeLabel)).setText(getResources().getString(R.string.alarm_delete));
    title.findViewById(R.id.alarm_notes).setVisibility(View.GONE);
    
    builder.a(title);
  }
  
  /**
   * Set the dialog title for the alarm options.
   *
   * @param builder dialog builder
   * @param alarm alarm
   */
  private void setAlarmTitle(i builder, Alarm alarm)
  {
    // Uses the same layout as the delete title, filled with the alarm's time text and notes, so
    // the menu header shows which alarm is affected.
    final View title = getLayoutInflater().inflate(R.layout.dialog_title, null);
    ((TextView)title.findViewById(R.id.timeLabel)).setText(alarm.getTimeText());
    ((TextView)title.findViewById(R.id.alarm_notes)).setText(alarm.getNotes());
    
    builder.a(title);
  }
  
  /**
   * Show the options menu for the alarm.
   *
   * @param alarm alarm
   */
  private void showAlarmOptions(final Alarm alarm)
  {
    // Item order matters: index 0 is the toggle, whose label follows the current state, and index
    // 1 is delete. The click switch below relies on these positions.
    final CharSequence[] options = new CharSequence[] {
            getResources().getString(alarm.isEnabled() ? R.string.alarm_disable : R.string.alarm_enable),
            getResources().getString(R.string.alarm_delete)
    };
    
    final i builder = new i(this);
    builder.a(getResources().getString(R.string.weather_select_temp_units));
    setAlarmTitle(builder, alarm);
    builder.a(options, new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface dialog, int which)
      {
        switch (which)
        {
        case 0: // enable/disable
          alarm.setEnabled(!alarm.isEnabled());
          // The next firing time is recomputed right after the flag flips, so the alarm's schedule
          // matches its new state before the store commits.
          alarm.computeNextTime();
          AlarmStore.getInstance().commit();
          break;
        case 1: // delete
          // A delete asks again. One listener serves both confirm buttons, acts only on
          // BUTTON_POSITIVE and dismisses the dialog for every button.
          final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
          {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
              switch (which)
              {
              case DialogInterface.BUTTON_POSITIVE:
                AlarmStore.getInstance().deleteById(alarm.getId());
                // After the stored entry is removed, the alarm's own cancelAlarm runs, then the
                // reload drops the row.
                alarm.cancelAlarm();
                adapter.reload();

                break;
              default:
                break;
              }

              dialog.dismiss();
            }
          };

          final i b = new i(AlarmsActivity.this);
          b.b(getResources().getString(R.string.confirm_alarm_delete))
                  .a(getResources().getString(R.string.delete), listener)
                  .b(getResources().getString(android.R.string.cancel), listener);
          setDeleteTitle(b);
          b.c();
          break;
        default:
          break;
        }

        // This reload runs for every menu choice. For delete it runs as soon as the confirmation
        // is shown, before the user answers, so the row disappears only through the reload inside
        // the confirm listener.
        adapter.reload();
        
        dialog.dismiss();
      }
    });
    
    builder.b().show();
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    
    // 1 is the request code used for the alarm editor
    if (requestCode == 1)
    {
      // Runs whatever the result code, so cancelling the editor still refreshes the adapter from
      // the list.
      adapter.setAlarms(alarms.getAlarms());
    }
  }
  
  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    
    adapter.reload();
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    setContentView(R.layout.activity_alarms);
    
    // setup navigation bar
    navBar = (NavigationBar) findViewById(R.id.navBar);
    navBar.setIcon(R.drawable.bar_icon_alarm);
    navBar.setTitle(R.string.title_activity_alarms);
    
    noAlarmsLabel = (TextView) findViewById(R.id.noAlarmsLabel);
    // Stays hidden until the adapter's listener reports an empty list.
    noAlarmsLabel.setVisibility(View.GONE);
    
    addButton = (Button) findViewById(R.id.addAlarmButton);
    addButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // canAddAlarm can refuse; in that case an upgrade dialog is shown instead of the editor.
        if (alarms.canAddAlarm()) {
          Intent intent = new Intent(AlarmsActivity.this, AlarmEditActivity.class);
          // Id 0 is passed for a new alarm; the editor's save listener enables an alarm whose id
          // is 0.
          intent.putExtra("alarm_id", 0);
          startActivityForResult(intent, 1);
        } else {
          UpgradeHelper.showUpgradeDialog(AlarmsActivity.this, R.string.upgrade_alarm, R.string.upgrade_msg_alarm);
        }
      }
    });
    
    // setup list view
    alarmsList = (ListView) findViewById(R.id.alarmsList);
    
    alarms = new AlarmList();
    adapter = new AlarmAdapter(this, alarms.getAlarms());

    listener = new AlarmsListener()
    {
      @Override
      public void onAlarmsChanged(ArrayList<Alarm> alarms)
      {
        // Runs whenever the adapter reports its alarms: the label is visible at size 0 and gone
        // otherwise.
        noAlarmsLabel.setVisibility(alarms.size() == 0 ? View.VISIBLE : View.GONE);
      }
    };
    adapter.setListener(listener);
    
    alarmsList.setAdapter(adapter);
    alarmsList.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        Intent intent = new Intent(AlarmsActivity.this, AlarmEditActivity.class);
        // An existing alarm is opened by its id with the same request code 1, so onActivityResult
        // refreshes the list when the editor returns.
        intent.putExtra("alarm_id", adapter.getAlarm(position).getId());
        startActivityForResult(intent, 1);
      }
    });
    alarmsList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
    {
      @Override
      public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
      {
        final Alarm alarm = adapter.getAlarm(position);
        showAlarmOptions(alarm);
        // Returning true consumes the long press, so the plain item click that opens the editor is
        // not also delivered.
        return true;
      }
    });
  }
  
  @Override
  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    
    adapter.reload();
  }
  
  @Override
  protected void onRestart()
  {
    super.onRestart();
    
    adapter.reload();
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
  }
  
  @Override
  protected void onStart()
  {
    super.onStart();
    
    // onStart runs on first show and after every restart, so the list is rebuilt each time the
    // screen becomes visible; onRestart also reloads just before it.
    adapter.reload();
  }
  
  @Override
  protected void onStop()
  {
    super.onStop();
  }
}
