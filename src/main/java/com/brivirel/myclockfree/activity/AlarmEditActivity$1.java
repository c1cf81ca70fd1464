/*
 * Click listener that opens the time picker by calling openTimePicker on the AlarmEditActivity it
 * holds.
 */
package com.brivirel.myclockfree.activity;

import android.view.View;

class AlarmEditActivity$1
  implements View.OnClickListener
{
  final AlarmEditActivity activity;

  AlarmEditActivity$1(AlarmEditActivity paramAlarmEditActivity)
  {
    this.activity = paramAlarmEditActivity;
  }
  
  @Override
  public void onClick(View paramView)
  {
    this.activity.openTimePicker();
  }
}
