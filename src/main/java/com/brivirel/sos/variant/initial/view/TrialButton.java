/*
 * Compound trial button. Both constructors inflate one fixed layout into this FrameLayout and
 * expose its content view, title and subtitle as public fields.
 */
package com.brivirel.sos.variant.initial.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivirel.sos.SosIds;
import com.brivirel.sos.SosLayouts;

public class TrialButton extends FrameLayout {

    public TextView title;
    public TextView subtitle;
    public View contentView;

    public TrialButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TrialButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    /**
     * Not final, so a subclass override would run from these constructors before the subclass's
     * own fields are set.
     */
    public void initViews() {
        inflate(getContext(), SosLayouts.sos_variant_trial_button, this);
        contentView = findViewById(SosIds.contentView);
        title = findViewById(SosIds.title);
        subtitle = findViewById(SosIds.subtitle);
    }
}
