package com.brivirel.weather.data.weather;

import java.io.Serializable;

/**
 * What every forecast entry has: its time (epoch milliseconds), whether it falls in daylight, the
 * provider's condition code, the weather symbol and the drawable that shows it.
 */
public class BaseWeather implements Serializable {

    protected final long timestamp;
    protected final boolean daytime;
    protected final int conditionCode;
    protected final int weatherId;
    protected final int iconId;

    BaseWeather(long timestamp, boolean daytime, int conditionCode, int weatherId, int iconId) {
        this.timestamp = timestamp;
        this.daytime = daytime;
        this.conditionCode = conditionCode;
        this.weatherId = weatherId;
        this.iconId = iconId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getWeatherId() {
        return weatherId;
    }

    public int getIconResId() {
        return iconId;
    }
}
