// Stand-in for AppLovin MAX's MaxAd (ad SDKs are not rebuilt): the loaded ad as the project reads it.
package com.applovin.mediation;

public interface MaxAd {
    MaxAdFormat getFormat();

    String getAdUnitId();

    String getNetworkName();

    String getNetworkPlacement();

    String getPlacement();

    String getCreativeId();

    double getRevenue();
}
