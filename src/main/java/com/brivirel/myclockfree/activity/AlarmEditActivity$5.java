/*
 * Time-set listener that stores the picked hour (0-23, as TimePickerDialog reports it) and minute
 * in the editor, then refreshes its time label.
 */
package com.brivirel.myclockfree.activity;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class AlarmEditActivity$5
  implements TimePickerDialog.OnTimeSetListener
{
  final AlarmEditActivity activity;

  AlarmEditActivity$5(AlarmEditActivity paramAlarmEditActivity)
  {
    this.activity = paramAlarmEditActivity;
  }
  
  @Override
  public void onTimeSet(TimePicker paramTimePicker, int paramInt1, int paramInt2)
  {
    this.activity.hour = paramInt1;
    this.activity.minute = paramInt2;
    this.activity.updateTimeLabel();
  }
}
