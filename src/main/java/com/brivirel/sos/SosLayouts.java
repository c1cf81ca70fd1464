/*
 * Layout ids of the sos screens, copied from the app's R class so sos code can name them through
 * its own class; it cannot be instantiated.
 */
package com.brivirel.sos;

import com.brivirel.myclockfree.R;

/**
 * Layouts of the sos screens and views.
 */
public final class SosLayouts {
    public static final int sos_variant_framgnet_container_activity = R.layout.sos_variant_framgnet_container_activity;
    public static final int sos_variant_full_subscription_button = R.layout.sos_variant_full_subscription_button;
    public static final int sos_variant_subscription_button = R.layout.sos_variant_subscription_button;
    public static final int sos_variant_trial_button = R.layout.sos_variant_trial_button;

    private SosLayouts() {
    }
}
