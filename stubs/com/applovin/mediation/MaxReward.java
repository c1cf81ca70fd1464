// Stand-in for AppLovin MAX's MaxReward: the reward a rewarded stand-in ad grants.
package com.applovin.mediation;

public interface MaxReward {
    String getLabel();

    int getAmount();
}
