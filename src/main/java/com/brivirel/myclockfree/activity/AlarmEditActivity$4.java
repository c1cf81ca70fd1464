/*
 * Focus listener that stops the editor's ringtone preview when the watched view loses focus. The
 * null and isPlaying checks skip stop when there is no player or nothing is sounding.
 */
package com.brivirel.myclockfree.activity;

import android.view.View;

class AlarmEditActivity$4
  implements View.OnFocusChangeListener
{
  final AlarmEditActivity activity;

  AlarmEditActivity$4(AlarmEditActivity paramAlarmEditActivity)
  {
    this.activity = paramAlarmEditActivity;
  }
  
  @Override
  public void onFocusChange(View paramView, boolean paramBoolean)
  {
    if ((!paramBoolean) && (this.activity.ringtonePlayer != null) && (this.activity.ringtonePlayer.isPlaying())) {
      this.activity.ringtonePlayer.stop();
    }
  }
}
