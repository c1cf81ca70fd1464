/*
 * Seek-bar listener that copies the bar's progress into the editor's volume field and then
 * refreshes its volume label.
 */
package com.brivirel.myclockfree.activity;

import android.widget.SeekBar;

class AlarmEditActivity$3
  implements SeekBar.OnSeekBarChangeListener
{
  final AlarmEditActivity activity;

  AlarmEditActivity$3(AlarmEditActivity paramAlarmEditActivity)
  {
    this.activity = paramAlarmEditActivity;
  }
  
  @Override
  public void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean)
  {
    // Only progress changes not made by the user are applied here. A drag is picked up once, when
    // the touch ends in onStopTrackingTouch.
    if (!paramBoolean)
    {
      this.activity.volume = paramSeekBar.getProgress();
      this.activity.updateVolumeLabel();
    }
  }
  
  @Override
  public void onStartTrackingTouch(SeekBar paramSeekBar) {}
  
  @Override
  public void onStopTrackingTouch(SeekBar paramSeekBar)
  {
    this.activity.volume = paramSeekBar.getProgress();
    this.activity.updateVolumeLabel();
  }
}
