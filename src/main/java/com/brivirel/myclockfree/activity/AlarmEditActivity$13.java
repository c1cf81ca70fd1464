/*
 * Click listener that opens SnoozeActivity with the alarm's current snooze setting as an extra. It
 * uses request code 2, which sets this result apart from the days (1) and ringtone (3) pickers.
 */
package com.brivirel.myclockfree.activity;

import android.content.Intent;
import android.view.View;

class AlarmEditActivity$13
  implements View.OnClickListener
{
  final AlarmEditActivity activity;

  AlarmEditActivity$13(AlarmEditActivity paramAlarmEditActivity)
  {
    this.activity = paramAlarmEditActivity;
  }
  
  @Override
  public void onClick(View paramView)
  {
    Intent intent = new Intent(this.activity, SnoozeActivity.class);
    intent.putExtra("intent_extra_snooze", this.activity.alarm.getSnooze());
    this.activity.startActivityForResult(intent, 2);
  }
}
