// Stand-in for AppLovin MAX's MaxAdRevenueListener: impression-level revenue of a shown ad.
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
