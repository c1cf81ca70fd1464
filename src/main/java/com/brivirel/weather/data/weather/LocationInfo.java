/*
 * Describes one weather location: provider id and provider, name, coordinates, UTC offset, locale,
 * address parts and a current flag with an update time. Unset values are marked by NaN
 * coordinates, a -1 offset or update time, and null strings, and the seconds helpers,
 * getDisplayName, equals and mergeFrom check for these markers. Package-private setters let
 * loaders fill an instance. refresh asks LocationInfoLoader for a fresh copy and merges it in, so
 * values already present win. The time zone is derived lazily from the offset and cached.
 */
package com.brivirel.weather.data.weather;

import android.text.TextUtils;

import com.brivirel.weather.config.support.AppLocale;
import com.brivirel.weather.data.WeatherProvider;
import com.brivirel.weather.time.TimeConstants;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class LocationInfo implements Serializable {
    private String providerLocationId = null;
    private WeatherProvider provider = WeatherProvider.UNKNOWN;
    private String name = null;
    private double latitude;
    private double longitude;
    /**
     * UTC offset in milliseconds, with -1 meaning unknown; the seconds and hours setters convert
     * into this unit.
     */
    private long timeZoneOffset;
    /**
     * Built from timeZoneOffset on the first getTimeZone call and then reused; it is serialized
     * along with the object.
     */
    private TimeZone timeZone;

    private AppLocale locale;
    private String city;
    private String state;
    private String country;

    private boolean current;
    /**
     * Milliseconds, or -1 when never set; getUpdateTimeSeconds passes -1 through unchanged.
     */
    private long updateTime;

    LocationInfo() {
        this(AppLocale.UNKNOWN);
    }

    LocationInfo(AppLocale locale) {
        this(locale, Double.NaN, Double.NaN);
    }

    public LocationInfo(AppLocale locale, double latitude, double longitude) {
        this(locale, latitude, longitude, false, -1);
    }

    /**
     * The other constructors funnel here, so the no-argument form yields AppLocale.UNKNOWN, NaN
     * coordinates (hasCoordinates is false), current false and updateTime -1.
     */
    public LocationInfo(AppLocale locale, double latitude, double longitude, boolean current, long updateTime) {
        this.latitude = latitude;
        this.longitude = longitude;
        // -1 marks the offset as unknown, which mergeFrom can later fill from another instance.
        timeZoneOffset = -1;

        this.locale = locale;
        city = null;
        state = null;
        country = null;

        this.current = current;
        this.updateTime = updateTime;
    }

    public String getProviderLocationId() {
        return providerLocationId;
    }

    void setProvider(String providerLocationId, WeatherProvider provider) {
        this.providerLocationId = providerLocationId;
        this.provider = provider;
    }

    void setProviderFromCode(String providerLocationId, int providerCode) {
        this.providerLocationId = providerLocationId;
        this.provider = WeatherProvider.fromId(providerCode);
    }

    public WeatherProvider getProvider() {
        return provider;
    }

    public int getProviderCode() {
        return provider.id;
    }

    public String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    void setCoordinates(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    void setCurrentUpdate(boolean isCurrent, long updateTime) {
        current = isCurrent;
        this.updateTime = updateTime;
    }

    void setCurrentUpdateSeconds(boolean isCurrent, long updateTimeSeconds) {
        current = isCurrent;
        // -1 passes through unchanged so the unset marker survives; 1,500 seconds becomes
        // 1,500,000 ms.
        updateTime = updateTimeSeconds == -1 ? -1 : updateTimeSeconds * 1000;
    }

    public boolean isCurrent() {
        return current;
    }

    public long getUpdateTimeSeconds() {
        // Integer division truncates, so 1,500,999 ms gives 1,500.
        return updateTime != -1 ? updateTime / 1000 : -1;
    }

    public static Calendar getCalendar(LocationInfo info, boolean isGmt) {
        return Calendar.getInstance(getTimeZoneOrDefault(info, isGmt));
    }

    /**
     * With forceDefaultTimeZone set or a null info the device default zone is returned; otherwise
     * the location's fixed-offset zone is returned.
     */
    public static TimeZone getTimeZoneOrDefault(LocationInfo info, boolean forceDefaultTimeZone) {
        return forceDefaultTimeZone || info == null
                ? TimeZone.getDefault()
                : info.getTimeZone();
    }

    // Builds a fixed "GMT+hh:mm" zone from the stored offset in milliseconds
    public TimeZone getTimeZone() {
        // The zone is built once, so a later setTimeZoneOffset call does not rebuild a zone
        // already made.
        if (timeZone == null) {
            String sign = timeZoneOffset > 0 ? "+" : "-";
            long offsetAbs = Math.abs(timeZoneOffset);
            long timeZoneHours = (offsetAbs / TimeConstants.HOUR_MILLIS);
            // Hours are the whole HOUR_MILLIS units in the absolute offset and minutes the whole
            // MINUTE_MILLIS units left over; setTimeZoneOffsetHours(5.5) stores 19,800,000 ms,
            // giving 5 and 30 and so GMT+05:30, while -5.5 gives GMT-05:30.
            long timeZoneMinutes = ((offsetAbs - (TimeConstants.HOUR_MILLIS * timeZoneHours)) / TimeConstants.MINUTE_MILLIS);
            timeZone = TimeZone.getTimeZone(String.format(Locale.ENGLISH, "GMT%s%02d:%02d", sign, timeZoneHours, timeZoneMinutes));
        }
        return timeZone;
    }

    public long getTimeZoneOffset() {
        return timeZoneOffset;
    }

    public long getTimeZoneOffsetSeconds() {
        return timeZoneOffset != -1 ? timeZoneOffset / 1000 : -1;
    }

    void setTimeZoneOffset(long timeZoneOffset) {
        this.timeZoneOffset = timeZoneOffset;
    }

    void setTimeZoneOffsetSeconds(long timeZoneOffsetSeconds) {
        // As with the update time, -1 stays -1 instead of being scaled to -1000.
        timeZoneOffset = timeZoneOffsetSeconds == -1 ? -1 : timeZoneOffsetSeconds * 1000;
    }

    void setTimeZoneOffsetHours(double timeZoneOffsetHours) {
        // There is no -1 check here; fractional hours are kept and the cast truncates toward zero,
        // so 5.75 hours becomes 20,700,000 ms.
        timeZoneOffset = (long) (timeZoneOffsetHours * 60 * 60 * 1000);
    }

    public AppLocale getLocale() {
        return locale;
    }

    public int getLocaleId() {
        return locale.id;
    }

    void setLocale(AppLocale locale) {
        this.locale = locale;
    }

    void setLocaleId(int localeId) {
        this.locale = AppLocale.fromId(localeId);
    }

    public String getCity() {
        return city;
    }

    void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    void setCountry(String country) {
        this.country = country;
    }

    public String getDisplayName() {
        // Prefers city and country, then city alone, then coordinates at two decimals (48.8566,
        // 2.3522 gives "48.86, 2.35"), and otherwise null; state is never used.
        return !TextUtils.isEmpty(city) && !TextUtils.isEmpty(country)
                ? city + ", " + country
                : !TextUtils.isEmpty(city)
                    ? city
                    : hasCoordinates()
                        ? String.format(Locale.ENGLISH, "%.2f, %.2f", latitude, longitude)
                        : null;
    }

    public boolean hasCoordinates() {
        return !Double.isNaN(latitude) && !Double.isNaN(longitude);
    }

    public boolean isAtCoordinates(double latitude, double longitude) {
        // Uses exact double equality, so coordinates must match bit for bit, and it returns false
        // when this instance has no coordinates.
        return hasCoordinates() && this.latitude == latitude && this.longitude == longitude;
    }

    @Override
    public String toString() {
        return org.apache.commons.lang3.builder.ToStringBuilder.reflectionToString(this);
    }

    // Two locations match on coordinates, on provider id or on name
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof LocationInfo)) {
            return false;
        }
        LocationInfo that = (LocationInfo) o;
        // Any one of three tests is enough: this side has coordinates equal to the other's, or a
        // non-empty provider id is equal along with the same provider, or a non-empty name is
        // equal.
        return hasCoordinates() && latitude == that.latitude && longitude == that.longitude
                || !TextUtils.isEmpty(providerLocationId) && providerLocationId.equals(that.providerLocationId) && provider == that.provider
                || !TextUtils.isEmpty(name) && name.equals(that.name);
    }

    public void mergeFrom(LocationInfo other) {
        // Only gaps are filled, and values already set on this instance win.
        if (!hasCoordinates()) {
            latitude = other.latitude;
            longitude = other.longitude;
        }
        // The address is taken as a unit: if any of city, state or country is null, all three are
        // replaced by the other's, even those already set.
        if (city == null || state == null || country == null) {
            city = other.city;
            state = other.state;
            country = other.country;
        }
        if (providerLocationId == null) {
            providerLocationId = other.providerLocationId;
            provider = other.provider;
        }
        if (name == null) {
            name = other.name;
        }
        if (timeZoneOffset == -1) {
            timeZoneOffset = other.timeZoneOffset;
        }
        if (updateTime == -1) {
            updateTime = other.updateTime;
        }
    }

    public void refresh() throws Exception {
        // Loader exceptions propagate before mergeFrom runs, leaving this instance unchanged.
        mergeFrom(LocationInfoLoader.load(this));
    }

    public static List<LocationInfo> search(AppLocale locale, String keyword) throws Exception {
        return LocationInfoLoader.search(locale, keyword);
    }

}
