/*
 * Feeds banner settings to the shared A9 keyword loader. The enable flag and slot are read from
 * the optimizer's banner config on every call, and the slot is paired with a width and height
 * fixed at construction.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.util.Pair;

import com.ads.config.banner.BannerConfig;
import com.amazon.device.ads.j;
import com.brivirel.ads.Optimizer;

public class BannerAmazonA9KeywordsLoader extends BaseAmazonA9KeywordsLoader {
    /**
     * Starts at 320x50, and the constructor switches it to 728x90 when tablet is true.
     */
    public Pair<Integer, Integer> adSize = new Pair<>(320, 50);

    public BannerAmazonA9KeywordsLoader(Context context, boolean tablet) {
        super(context);

        if (tablet) {
            adSize = new Pair<>(728, 90);
        }
    }

    public final BannerConfig getBannerConfig() {
        return Optimizer.getInstance().getBannerConfig();
    }

    @Override
    public Boolean isA9Enabled() {
        return getBannerConfig().isA9Enabled();
    }

    @Override
    public String getA9Slot() {
        return getBannerConfig().getA9Slot();
    }

    @Override
    public j getSize() {
        return new j(adSize.first, adSize.second, getBannerConfig().getA9Slot());
    }
}
