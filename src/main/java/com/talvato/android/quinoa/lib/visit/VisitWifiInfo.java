/*
 * Immutable value holding a Wi-Fi network's BSSID and SSID, mapped by Gson to the bssid and ssid
 * keys and passed between Android components as a Parcelable. writeToParcel writes bssid then
 * ssid, the Parcel constructor reads them back in that order, and CREATOR uses that constructor to
 * rebuild instances. equals and hashCode both compare the two fields null-safely.
 */
package com.talvato.android.quinoa.lib.visit;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The Wi-Fi network a visit was detected by.
 */
public class VisitWifiInfo implements Parcelable {
    @SerializedName("bssid")
    private final String bssid;
    @SerializedName("ssid")
    private final String ssid;

    public VisitWifiInfo(String bssid, String ssid) {
        this.bssid = bssid;
        this.ssid = ssid;
    }

    /**
     * Parcels are read by position, so swapping these two reads would silently swap the values.
     */
    VisitWifiInfo(Parcel in) {
        this(in.readString(), in.readString());
    }

    public String getBssid() {
        return bssid;
    }

    public String getSsid() {
        return ssid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bssid);
        dest.writeString(ssid);
    }

    public static final Creator<VisitWifiInfo> CREATOR = new Creator<VisitWifiInfo>() {
        @Override
        public VisitWifiInfo createFromParcel(Parcel in) {
            return new VisitWifiInfo(in);
        }

        @Override
        public VisitWifiInfo[] newArray(int size) {
            return new VisitWifiInfo[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        // instanceof also turns down null and accepts subclass instances.
        if (!(o instanceof VisitWifiInfo)) {
            return false;
        }
        VisitWifiInfo that = (VisitWifiInfo) o;
        return (bssid != null ? bssid.equals(that.bssid) : that.bssid == null)
                && (ssid != null ? ssid.equals(that.ssid) : that.ssid == null);
    }

    @Override
    public int hashCode() {
        // Example: bssid null and ssid "a" give 31 × 0 + 97 = 97, the same hash for every instance
        // that equals accepts as equal.
        return 31 * (bssid != null ? bssid.hashCode() : 0) + (ssid != null ? ssid.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "VisitWifiInfo{bssid='" + bssid + "', ssid='" + ssid + "'}";
    }
}
