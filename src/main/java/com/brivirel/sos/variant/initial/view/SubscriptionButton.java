/*
 * Compound subscription button. Both constructors inflate one fixed layout into this FrameLayout
 * and bind its content, saving label, title, price and info text views to public fields for
 * callers to fill. A field whose id the layout lacks stays null.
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

public class SubscriptionButton extends FrameLayout {

    public View buttonContentView;
    public TextView savingSubscriptionView;
    public TextView titleTextView;
    public TextView priceTextView;
    public TextView infoTextView;

    public SubscriptionButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SubscriptionButton(@NonNull Context context,
                              @Nullable AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Final, so it cannot be overridden while the constructors call it. Each call inflates another
     * copy of the layout under this view.
     */
    public final void initViews() {
        inflate(getContext(), SosLayouts.sos_variant_subscription_button, this);
        buttonContentView = findViewById(SosIds.buttonContentView);
        savingSubscriptionView = findViewById(SosIds.savingSubscriptionView);
        titleTextView = findViewById(SosIds.titleTextView);
        priceTextView = findViewById(SosIds.priceTextView);
        infoTextView = findViewById(SosIds.infoTextView);
    }

}
