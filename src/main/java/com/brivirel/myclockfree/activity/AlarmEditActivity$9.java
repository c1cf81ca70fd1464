/*
 * Click listener that flips firstOptionCheckBox of the held AlarmEditActivity, so the view it is
 * attached to acts as a toggle for that box.
 */
package com.brivirel.myclockfree.activity;

import android.view.View;

class AlarmEditActivity$9
  implements View.OnClickListener
{
  final AlarmEditActivity activity;

  AlarmEditActivity$9(AlarmEditActivity paramAlarmEditActivity)
  {
    this.activity = paramAlarmEditActivity;
  }
  
  @Override
  public void onClick(View paramView)
  {
    this.activity.firstOptionCheckBox.setChecked(!this.activity.firstOptionCheckBox.isChecked());
  }
}
