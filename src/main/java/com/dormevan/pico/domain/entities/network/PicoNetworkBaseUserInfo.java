/*
 * Carries the base user info as immutable public fields, each written under the snake_case JSON
 * key given by its @Json annotation. PicoNetworkEventAdapterImpl fills it by position from
 * PicoAdditionalInfo, so the constructor's parameter order must match that call.
 */
package com.dormevan.pico.domain.entities.network;

import com.squareup.moshi.Json;
import java.util.Map;

/**
 * The user information Pico sends with every event. A plain Java class, so that the plain Moshi
 * of PicoNetworkUserAdapter can write it.
 */
public final class PicoNetworkBaseUserInfo {
    @Json(name = "app_version") public final String appVersion;
    @Json(name = "app_build") public final long appBuild;
    @Json(name = "device_manufacturer") public final String deviceManufacturer;
    @Json(name = "device_model") public final String deviceModel;
    @Json(name = "os_version") public final String osVersion;
    @Json(name = "language") public final String language;
    @Json(name = "country") public final String country;
    @Json(name = "locale") public final String locale;
    /**
     * A nested object holding the offset in seconds, the zone name and the daylight-saving flag.
     */
    @Json(name = "timezone") public final PicoNetworkTimezoneInfo timezone;
    /**
     * This field and the boxed fields below may be null when their source failed; appBuild is a
     * primitive long and always has a value. The timestamp is in seconds since the epoch.
     */
    @Json(name = "first_install_timestamp") public final Double firstInstallTimestamp;
    @Json(name = "is_old_user") public final Boolean isOldUser;
    @Json(name = "is_free_user") public final Boolean isFreeUser;
    @Json(name = "is_baseline_user") public final Boolean isBaselineUser;
    @Json(name = "experiments") public final Map<String, Integer> experiments;

    /**
     * Several neighbouring parameters are Strings, so swapping two of them still compiles and
     * silently writes values under the wrong keys.
     */
    public PicoNetworkBaseUserInfo(String appVersion, long appBuild, String deviceManufacturer, String deviceModel,
            String osVersion, String language, String country, String locale, PicoNetworkTimezoneInfo timezone,
            Double firstInstallTimestamp, Boolean isOldUser, Boolean isFreeUser, Boolean isBaselineUser,
            Map<String, Integer> experiments) {
        this.appVersion = appVersion;
        this.appBuild = appBuild;
        this.deviceManufacturer = deviceManufacturer;
        this.deviceModel = deviceModel;
        this.osVersion = osVersion;
        this.language = language;
        this.country = country;
        this.locale = locale;
        this.timezone = timezone;
        this.firstInstallTimestamp = firstInstallTimestamp;
        this.isOldUser = isOldUser;
        this.isFreeUser = isFreeUser;
        this.isBaselineUser = isBaselineUser;
        this.experiments = experiments;
    }
}
