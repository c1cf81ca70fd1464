/*
 * Click listener that opens RingtoneActivity with the alarm's current ringtone id as an extra. It
 * uses request code 3, which sets this result apart from the days (1) and snooze (2) pickers.
 */
package com.brivirel.myclockfree.activity;

import android.content.Intent;
import android.view.View;

class AlarmEditActivity$14
  implements View.OnClickListener
{
  final AlarmEditActivity activity;

  AlarmEditActivity$14(AlarmEditActivity paramAlarmEditActivity)
  {
    this.activity = paramAlarmEditActivity;
  }
  
  @Override
  public void onClick(View paramView)
  {
    Intent intent = new Intent(this.activity, RingtoneActivity.class);
    intent.putExtra("intent_extra_ringtone_id", this.activity.alarm.getRingtoneId());
    this.activity.startActivityForResult(intent, 3);
  }
}
