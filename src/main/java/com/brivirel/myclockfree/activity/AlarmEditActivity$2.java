/*
 * Checked-change listener that calls applyChanges on the held AlarmEditActivity whenever a button
 * it is attached to flips, whatever the new state.
 */
package com.brivirel.myclockfree.activity;

import android.widget.CompoundButton;

class AlarmEditActivity$2
  implements CompoundButton.OnCheckedChangeListener
{
  final AlarmEditActivity activity;

  AlarmEditActivity$2(AlarmEditActivity paramAlarmEditActivity)
  {
    this.activity = paramAlarmEditActivity;
  }
  
  @Override
  public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    this.activity.applyChanges();
  }
}
