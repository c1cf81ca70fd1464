/*
 * Holds one badge display rule set (version, enabled state, start time and two day thresholds)
 * that BadgeManager evaluates. toJSON and fromJSON use the same keys (version, state,
 * startshowdate, daysafterinstall, daystoshownext), so an object written by one can be rebuilt by
 * the other.
 */
package com.brivirel.helpmorelib.badge;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowConfig {
    /**
     * Compared with the last clicked version; a higher value means the user has not yet seen this
     * config.
     */
    public int mVersion;
    // state: 1 = enable , 0 = disable
    public int mState;
    // startshowdate - date when config is enable to show
    public long mStartShowDate;
    /**
     * Whole days after install before the first show; 0 shows immediately.
     */
    public int mDaysAfterInstall;
    /**
     * Whole days after the previous show before the badge is shown again.
     */
    public int mDaysToShowNext;


    public ShowConfig(int version, int state, long startShowDate, int daysAfterInstall, int daysToShowNext) {
        mVersion = version;
        mState = state;
        mStartShowDate = startShowDate;
        mDaysAfterInstall = daysAfterInstall;
        mDaysToShowNext = daysToShowNext;
    }

    public int getVersion() {
        return mVersion;
    }

    public int getState() {
        return mState;
    }

    public int getDaysAfterInstall() {
        return mDaysAfterInstall;
    }

    public int getDaysToShowNext() {
        return mDaysToShowNext;
    }

    public long getStartShowDate() {
        return mStartShowDate;
    }

    /**
     * Only exactly 1 enables the badge; 0 or any other value disables it.
     */
    public boolean isBadgeShowEnabled() {
        return mState == 1;
    }

    @Override
    public String toString() {
        return "ShowConfig{" +
                "mVersion=" + mVersion +
                ", mState=" + mState +
                ", mStartShowDate=" + mStartShowDate +
                ", mDaysAfterInstall=" + mDaysAfterInstall +
                ", mDaysToShowNext=" + mDaysToShowNext +
                '}';
    }

    /**
     * Returns null if any put throws, so callers must handle a null result.
     */
    public JSONObject toJSON() {
        final JSONObject json = new JSONObject();
        try {
            json.put("version", mVersion);
            json.put("state", mState);
            json.put("startshowdate", mStartShowDate);
            json.put("daysafterinstall", mDaysAfterInstall);
            json.put("daystoshownext", mDaysToShowNext);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Missing keys read as 0, except state, which defaults to 1, so a config without a state is
     * enabled. Malformed JSON is logged and gives null.
     */
    public static ShowConfig fromJSON(String jsonStr) {
        try {
            final JSONObject jsonObject = new JSONObject(jsonStr.toString());
            final int version = jsonObject.optInt("version");
            final int state = jsonObject.optInt("state", 1);
            final long startShowDate = jsonObject.optLong("startshowdate");
            final int daysAfterInstall = jsonObject.optInt("daysafterinstall");
            final int daysToShowNext = jsonObject.optInt("daystoshownext");
            return new ShowConfig(version, state, startShowDate, daysAfterInstall, daysToShowNext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
