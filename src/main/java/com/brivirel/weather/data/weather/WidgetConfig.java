/*
 * Stores one widget's settings: its id, type, enabled flag, opacity percentage and the
 * LocationWeather it shows, with lastUpdate copied from that weather.
 */
package com.brivirel.weather.data.weather;

import com.brivirel.weather.widget.weather.WidgetType;

import java.io.Serializable;

public class WidgetConfig implements Serializable {

    public static final int DEFAULT_OPACITY = 75;

    private int widgetId;
    private WidgetType type;
    private boolean enabled;
    private LocationWeather weather;
    private int opacity = DEFAULT_OPACITY;
    /**
     * Stays -1 until a non-null weather is set, which is the case hasLastUpdate checks for.
     */
    private long lastUpdate = -1;

    WidgetConfig() {
    }

    public WidgetConfig(int widgetId, WidgetType type) {
        this.widgetId = widgetId;
        this.type = type;
    }

    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }

    public void setType(WidgetType type) {
        this.type = type;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public WidgetType getType() {
        return type;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setWeather(LocationWeather weather) {
        // A null argument is ignored, keeping the previous weather and lastUpdate; lastUpdate
        // takes getUpdatedAt, not the millisecond field.
        if (weather != null) {
            lastUpdate = weather.getUpdatedAt();
            this.weather = weather;
        }
    }

    public LocationInfo getLocationInfo() {
        return LocationWeather.getInfo(weather);
    }

    public LocationWeather getWeather() {
        return weather;
    }

    public int getOpacity() {
        return opacity;
    }

    public int getOpacityAlpha() {
        // Multiplies before dividing so integer math keeps precision: 75 gives 19,125 / 100 = 191,
        // and 100 gives 255.
        return opacity * 255 / 100;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public boolean hasLastUpdate() {
        return lastUpdate != -1;
    }

}
