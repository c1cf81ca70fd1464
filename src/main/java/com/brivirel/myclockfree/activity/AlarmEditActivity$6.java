/*
 * Runnable that stops the editor's ringtone player if one exists. Any exception from stop is
 * caught and printed, so it never escapes whatever runs this task.
 */
package com.brivirel.myclockfree.activity;

class AlarmEditActivity$6
  implements Runnable
{
  final AlarmEditActivity activity;

  AlarmEditActivity$6(AlarmEditActivity paramAlarmEditActivity)
  {
    this.activity = paramAlarmEditActivity;
  }
  
  @Override
  public void run()
  {
    try
    {
      if (this.activity.ringtonePlayer != null) {
        this.activity.ringtonePlayer.stop();
      }
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
}
