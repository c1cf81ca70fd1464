/*
 * Click listener that saves the edited alarm and closes the editor with result -1 (RESULT_OK).
 */
package com.brivirel.myclockfree.activity;

import android.view.View;

import com.brivirel.myclockfree.AdHelper;
import com.brivirel.myclockfree.alarm.AlarmStore;
import com.brivirel.myclockfree.xternal.ExtensionManager;

class AlarmEditActivity$8
  implements View.OnClickListener
{
  final AlarmEditActivity activity;
  final long alarmId;

  AlarmEditActivity$8(AlarmEditActivity paramAlarmEditActivity, long paramLong)
  {
    this.activity = paramAlarmEditActivity;
    this.alarmId = paramLong;
  }
  
  @Override
  public void onClick(View paramView)
  {
    this.activity.setResult(-1);
    if (this.activity.alarm != null)
    {
      // Form values are copied into the alarm before its next time is computed; otherwise the
      // schedule would be built from stale fields.
      this.activity.applyChanges();
      // a newly created alarm starts enabled
      if (this.alarmId == 0L) {
        this.activity.alarm.setEnabled(true);
      }
      // A disabled alarm is deleted from the store instead of saved. An enabled one is saved only
      // when its next time is positive, so a non-positive time changes nothing except the commit.
      long l = this.activity.alarm.computeNextTime();
      if (!this.activity.alarm.isEnabled()) {
        AlarmStore.getInstance().deleteById(this.activity.alarm.getId());
      }
      else if (l > 0L)
      {
        AlarmStore.getInstance().save(this.activity.alarm);
        this.activity.onAlarmSaved();
        if (AdHelper.shouldShowAds()) {
          ExtensionManager.doAction(null, "SHOW_INTER", null);
        }
      }
      // Commit runs whenever an alarm exists, after either the delete or the save.
      AlarmStore.getInstance().commit();
    }
    this.activity.setResult(-1);
    this.activity.finish();
  }
}
