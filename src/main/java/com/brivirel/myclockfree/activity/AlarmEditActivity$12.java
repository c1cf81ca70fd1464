/*
 * Click listener that opens DaysActivity with the editor's selectedDays as an extra. It uses
 * request code 1, which sets this result apart from the snooze (2) and ringtone (3) pickers.
 */
package com.brivirel.myclockfree.activity;

import android.content.Intent;
import android.view.View;

class AlarmEditActivity$12
  implements View.OnClickListener
{
  final AlarmEditActivity activity;

  AlarmEditActivity$12(AlarmEditActivity paramAlarmEditActivity)
  {
    this.activity = paramAlarmEditActivity;
  }
  
  @Override
  public void onClick(View paramView)
  {
    Intent intent = new Intent(this.activity, DaysActivity.class);
    intent.putExtra("intent_extra_selected_days", this.activity.selectedDays);
    this.activity.startActivityForResult(intent, 1);
  }
}
