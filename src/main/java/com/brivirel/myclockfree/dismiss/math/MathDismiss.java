/*
 * Builds the alarm editor's math page in code: a number picker for the problem count and one radio
 * button per MathHelper level. Each change is written straight to MathSettings under the alarm's
 * id, so there is no save step. withAlarm must be called before the view is created, because
 * onCreateView reads the alarm's id.
 */
package com.brivirel.myclockfree.dismiss.math;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brivirel.myclockfree.data.AlarmBase;
import com.brivirel.myclockfree.fragments.BaseFragment;

/**
 * The math challenge page of the alarm editor: how many problems, and their difficulty.
 */
public class MathDismiss extends BaseFragment {
    public AlarmBase alarm;

    public MathDismiss withAlarm(AlarmBase alarm) {
        this.alarm = alarm;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final MathSettings settings = new MathSettings(alarm.getId());
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        NumberPicker count = new NumberPicker(getActivity());
        count.setMinValue(1);
        // The count uses the same per-alarm setting that the shake page edits with a 1 to 30
        // range, so a value stored there can exceed this picker's maximum.
        count.setMaxValue(10);
        count.setValue(settings.getProblemCount());
        count.setOnValueChangedListener((picker, oldValue, newValue) -> settings.setProblemCount(newValue));
        root.addView(count);
        RadioGroup levels = new RadioGroup(getActivity());
        for (MathHelper.Level level : MathHelper.Level.values()) {
            RadioButton button = new RadioButton(getActivity());
            // Each button needs its own id: RadioGroup tracks the checked child by id, and the
            // listener finds the button again through findViewById.
            button.setId(View.generateViewId());
            button.setText(level.name());
            // The tag carries the level's int value, which the listener stores; the label is only
            // the enum name.
            button.setTag(level.getValue());
            levels.addView(button);
            // The group's listener is attached only after this loop, so checking the stored level
            // here does not write the setting back.
            button.setChecked(level.getValue() == settings.getDifficulty());
        }
        levels.setOnCheckedChangeListener((group, checkedId) ->
                settings.setDifficulty((Integer) group.findViewById(checkedId).getTag()));
        root.addView(levels);
        return root;
    }
}
