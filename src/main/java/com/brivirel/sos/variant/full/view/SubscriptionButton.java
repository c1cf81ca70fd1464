/*
 * Compound button view. Each constructor inflates one fixed layout into this FrameLayout and binds
 * its child views to public fields, which callers then fill with title, price, saving label, and
 * cta image and text. The fields are valid only after construction, and a field whose id is
 * missing from the layout stays null.
 */
package com.brivirel.sos.variant.full.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivirel.sos.SosIds;
import com.brivirel.sos.SosLayouts;

public class SubscriptionButton extends FrameLayout {

    public TextView savingSubscriptionView;
    public TextView titleTextView;
    public TextView priceTextView;
    public View ctaContent;
    public ImageView ctaImage;
    public TextView ctaText;
    public View contentView;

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
     * Final, so a subclass cannot replace this call that the constructors make. Inflating with
     * this as root adds the layout as children, so a second call would add another copy.
     */
    public final void initViews() {
        inflate(getContext(), SosLayouts.sos_variant_full_subscription_button, this);
        contentView = findViewById(SosIds.contentView);
        titleTextView = findViewById(SosIds.titleTextView);
        priceTextView = findViewById(SosIds.priceTextView);
        ctaContent = findViewById(SosIds.ctaContent);
        ctaImage = findViewById(SosIds.ctaImage);
        ctaText = findViewById(SosIds.ctaText);
        savingSubscriptionView = findViewById(SosIds.savingSubscriptionView);
    }

}
