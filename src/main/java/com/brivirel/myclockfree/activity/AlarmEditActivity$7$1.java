/*
 * Button listener for the delete confirmation. On -1 (DialogInterface.BUTTON_POSITIVE) it deletes
 * the alarm from AlarmStore by the parent's id, removes that id from the editor's alarmList and
 * finishes the editor; any other button does nothing.
 */
package com.brivirel.myclockfree.activity;

import android.content.DialogInterface;

import com.brivirel.myclockfree.alarm.AlarmStore;

class AlarmEditActivity$7$1
  implements DialogInterface.OnClickListener
{
  final AlarmEditActivity$7 parent;

  AlarmEditActivity$7$1(AlarmEditActivity$7 param7)
  {
    this.parent = param7;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    switch (paramInt)
    {
    case -1:
      AlarmStore.getInstance().deleteById(this.parent.alarmId);
      this.parent.activity.alarmList.remove(this.parent.alarmId);
      this.parent.activity.finish();
      break;
    default: 
      break;
    }
  }
}
