/*
 * Click listener holding an alarm id that asks for confirmation before a delete. It first sets the
 * editor's result to 0 (RESULT_CANCELED). It then passes the confirm message and the delete and
 * cancel labels to an i instance, with a single AlarmEditActivity$7$1 for both buttons, which
 * tells them apart by button code.
 */
package com.brivirel.myclockfree.activity;

import android.support.v7.app.i;
import android.view.View;

import com.brivirel.myclockfree.R;

class AlarmEditActivity$7
  implements View.OnClickListener
{
  final AlarmEditActivity activity;
  final long alarmId;

  AlarmEditActivity$7(AlarmEditActivity paramAlarmEditActivity, long paramLong)
  {
    this.activity = paramAlarmEditActivity;
    this.alarmId = paramLong;
  }
  
  @Override
  public void onClick(View paramView)
  {
    this.activity.setResult(0);
    AlarmEditActivity$7$1 listener = new AlarmEditActivity$7$1(this);
    new i(this.activity).b(this.activity.getResources().getString(R.string.confirm_alarm_delete)).a(this.activity.getResources().getString(R.string.delete), listener).b(this.activity.getResources().getString(android.R.string.cancel), listener).c();
  }
}
