/*
 * Click listener that flips thirdOptionCheckBox of the held AlarmEditActivity, so the view it is
 * attached to acts as a toggle for that box.
 */
package com.brivirel.myclockfree.activity;

import android.view.View;

class AlarmEditActivity$10
  implements View.OnClickListener
{
  final AlarmEditActivity activity;

  AlarmEditActivity$10(AlarmEditActivity paramAlarmEditActivity)
  {
    this.activity = paramAlarmEditActivity;
  }
  
  @Override
  public void onClick(View paramView)
  {
    this.activity.thirdOptionCheckBox.setChecked(!this.activity.thirdOptionCheckBox.isChecked());
  }
}
