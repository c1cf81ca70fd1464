/*
 * Click listener that flips secondOptionCheckBox of the held AlarmEditActivity, so the view it is
 * attached to acts as a toggle for that box.
 */
package com.brivirel.myclockfree.activity;

import android.view.View;

class AlarmEditActivity$11
  implements View.OnClickListener
{
  final AlarmEditActivity activity;

  AlarmEditActivity$11(AlarmEditActivity paramAlarmEditActivity)
  {
    this.activity = paramAlarmEditActivity;
  }
  
  @Override
  public void onClick(View paramView)
  {
    this.activity.secondOptionCheckBox.setChecked(!this.activity.secondOptionCheckBox.isChecked());
  }
}
