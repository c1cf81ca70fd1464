/*
 * Supplies interstitial settings to the shared A9 keyword loader, reading the enable flag and slot
 * from the optimizer's interstitial config on every call.
 */
package com.mopub.mobileads;

import android.content.Context;

import com.ads.config.inter.InterConfig;
import com.amazon.device.ads.j;
import com.brivirel.ads.Optimizer;

public class InterAmazonA9KeywordsLoader extends BaseAmazonA9KeywordsLoader {

    public InterAmazonA9KeywordsLoader(Context context) {
        super(context);
    }

    public final InterConfig getInterConfig() {
        return Optimizer.getInstance().getInterConfig();
    }

    @Override
    public Boolean isA9Enabled() {
        return getInterConfig().isA9Enabled();
    }

    @Override
    public String getA9Slot() {
        return getInterConfig().getA9Slot();
    }

    @Override
    public j getSize() {
        // Unlike the banner loader, passes only the slot, with no width or height.
        return new j.a(getA9Slot());
    }
}
