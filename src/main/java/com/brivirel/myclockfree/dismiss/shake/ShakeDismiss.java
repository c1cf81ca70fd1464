/*
 * Builds the alarm editor's shake page: one number picker, 1 to 30, bound to the alarm's count in
 * MathSettings. The math page reads and writes the same stored count, so changing it here changes
 * that page too. withAlarm must be called before the view is created.
 */
package com.brivirel.myclockfree.dismiss.shake;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.brivirel.myclockfree.data.AlarmBase;
import com.brivirel.myclockfree.dismiss.math.MathSettings;
import com.brivirel.myclockfree.fragments.BaseFragment;

/**
 * The shake challenge page of the alarm editor: how many shakes stop the alarm.
 */
public class ShakeDismiss extends BaseFragment {
    public AlarmBase alarm;

    public ShakeDismiss withAlarm(AlarmBase alarm) {
        this.alarm = alarm;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final MathSettings settings = new MathSettings(alarm.getId());
        NumberPicker count = new NumberPicker(getActivity());
        count.setMinValue(1);
        count.setMaxValue(30);
        count.setValue(settings.getProblemCount());
        count.setOnValueChangedListener((picker, oldValue, newValue) -> settings.setProblemCount(newValue));
        return count;
    }
}
