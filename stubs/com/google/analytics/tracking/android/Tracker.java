// Stand-in for Google Analytics v2 (com.google.analytics.tracking.android, no longer served): the tracker's campaign
// and referrer, kept in memory.
package com.google.analytics.tracking.android;

public class Tracker {
    public String campaign;
    public String referrer;

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }
}
