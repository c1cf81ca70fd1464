/*
 * Receives the config server's reply as Gson fills it field by field, with no setters; any field
 * whose key is missing from the JSON stays null, and the getters return it as is.
 */
package com.talvato.android.quinoa.lib.configuration;

import java.util.Map;

import com.google.gson.annotations.SerializedName;

/**
 * POJO designed to map server response upon successful config download
 */
class SensorConfigDownloadResponse {

    @SerializedName("id")
    private Integer id;
    @SerializedName("name")
    private String name;
    /**
     * In a Map<String, Object> Gson turns JSON numbers into Double, objects into maps and arrays
     * into lists, which matches the casts ConfigSection's getters make.
     */
    @SerializedName("settings")
    private Map<String, Object> settings;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Map<String, Object> getSettings() {
        return settings;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SensorConfigDownloadResponse)) return false;

        SensorConfigDownloadResponse that = (SensorConfigDownloadResponse) o;

        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        return !(settings != null ? !settings.equals(that.settings) : that.settings != null);

    }

    @Override
    public int hashCode() {
        // Example: id 1 with null name and settings gives 1, then 31 * 1 + 0 = 31, then 31 * 31 +
        // 0 = 961.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (settings != null ? settings.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SensorConfigDownloadResponse{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", settings=" + settings +
                '}';
    }
}
