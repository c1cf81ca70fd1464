/*
 * Location snapshot that also carries the wifi network it was tied to, serialized by Gson under
 * wifi_info next to the fields of LocationWrapper.
 */
package com.talvato.android.quinoa.lib.visit;

import com.google.gson.annotations.SerializedName;

public class WifiLocationWrapper extends LocationWrapper {

    @SerializedName("wifi_info")
    private VisitWifiInfo wifiInfo;

    WifiLocationWrapper(LocationWrapper wrapper, VisitWifiInfo wifiInfo, long timeMillis) {
        super(timeMillis);
        // With a null wrapper only the timestamp and the wifi info are set, and coordinates and
        // accuracy keep whatever the parent constructor gives them.
        if (wrapper != null) {
            this.latitude = wrapper.getLatitude();
            this.longitude = wrapper.getLongitude();
            this.accuracy = wrapper.getAccuracy();
        }
        this.wifiInfo = wifiInfo;
    }

    public VisitWifiInfo getWifiInfo() {
        return wifiInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        WifiLocationWrapper that = (WifiLocationWrapper) o;

        // Null-safe comparison: two null wifi infos are equal, and a null and a non-null one are
        // not.
        return !(wifiInfo != null ? !wifiInfo.equals(that.wifiInfo) : that.wifiInfo != null);

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Mixes in the wifi info the same way equals compares it, so equal objects hash alike; a
        // null wifi info contributes zero.
        result = 31 * result + (wifiInfo != null ? wifiInfo.hashCode() : 0);
        return result;
    }
}
