// Part of the AppLovin MAX stand-in: the ad that every stand-in format loads at once (no network, no revenue).
package com.applovin.impl.mediation;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;

/**
 * One object stands for both the loaded ad and its reward, with a fixed network name, the ad unit
 * id repeated as network placement, no creative id, zero revenue and a reward of one
 * "placeholder".
 */
public class PlaceholderAd implements MaxAd, MaxReward {
    public static final String NETWORK = "AppLovin";

    private final MaxAdFormat format;
    private final String adUnitId;
    private final String placement;

    public PlaceholderAd(MaxAdFormat format, String adUnitId, String placement) {
        this.format = format;
        this.adUnitId = adUnitId;
        this.placement = placement;
    }

    @Override
    public MaxAdFormat getFormat() {
        return format;
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    @Override
    public String getNetworkName() {
        return NETWORK;
    }

    @Override
    public String getNetworkPlacement() {
        return adUnitId;
    }

    @Override
    public String getPlacement() {
        return placement;
    }

    @Override
    public String getCreativeId() {
        return null;
    }

    @Override
    public double getRevenue() {
        return 0.0;
    }

    @Override
    public String getLabel() {
        return "placeholder";
    }

    @Override
    public int getAmount() {
        return 1;
    }
}
