/*
 * Holds one named, numbered configuration as four groups of sections built by the add methods.
 * Sensor and continuous sections go into lists that keep insertion order and duplicates. General
 * and data-collection sections go into maps keyed by the type's toString, so adding the same type
 * again replaces its earlier section. The getters return the live collections, so a caller that
 * changes one changes this object. equals and hashCode cover the id, the name and all four
 * collections, and list order counts.
 */
package com.talvato.android.quinoa.lib.components;

import com.talvato.android.quinoa.lib.configuration.DataCollectionConfigSection;
import com.talvato.android.quinoa.lib.configuration.DataCollectionConfigType;
import com.talvato.android.quinoa.lib.configuration.GeneralConfigSection;
import com.talvato.android.quinoa.lib.configuration.GeneralConfigType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

/**
 * Holds the sensor, general, continuous and data collection sections of one configuration.
 */
public class SensorConfigSettings {

    /**
     * SerializedName fixes each JSON key apart from the Java field name; note that the
     * data-collection key below has no "m" prefix, unlike the others.
     */
    @SerializedName("mSensorSections")
    private List<SensorConfigSection> sensorSections;

    @SerializedName("mGeneralSections")
    private Map<String, GeneralConfigSection> generalSections;

    @SerializedName("mContinuousSections")
    private List<ContinuousConfigSection> continuousSections;

    @SerializedName("dataCollectionSections")
    private Map<String, DataCollectionConfigSection> dataCollectionSections;

    @SerializedName("mConfigId")
    private final int configId;

    @SerializedName("mName")
    private final String name;

    public SensorConfigSettings(int configId, String name) {
        this.sensorSections = new ArrayList<>();
        this.generalSections = new HashMap<>();
        this.continuousSections = new ArrayList<>();
        this.dataCollectionSections = new HashMap<>();
        this.configId = configId;
        this.name = name;
    }

    public void addSensorSection(SensorComponentType sectionType, Map<String, Object> attributes) {
        // Appends to the list; adding the same type twice keeps both sections.
        this.sensorSections.add(new SensorConfigSection(sectionType, attributes));
    }

    public void addGeneralSection(GeneralConfigType sectionType, Map<String, Object> attributes) {
        // Keyed by sectionType.toString(); a second section of the same type overwrites the first.
        this.generalSections.put(sectionType.toString(), new GeneralConfigSection(sectionType, attributes));
    }

    public void addContinuousSection(ContinuousComponentType sectionType, Map<String, Object> attributes) {
        this.continuousSections.add(new ContinuousConfigSection(sectionType, attributes));
    }

    public void addDataCollectionSection(DataCollectionConfigType sectionType, Map<String, Object> attributes) {
        // Same keying as general sections: one section per type, and the last one added wins.
        this.dataCollectionSections.put(
                sectionType.toString(), new DataCollectionConfigSection(sectionType, attributes));
    }

    public int getConfigId() {
        return configId;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<SensorConfigSection> getSensorSections() {
        return sensorSections;
    }

    public Map<String, GeneralConfigSection> getGeneralSections() {
        return generalSections;
    }

    public List<ContinuousConfigSection> getContinuousSections() {
        return continuousSections;
    }

    public Map<String, DataCollectionConfigSection> getDataCollectionSections() {
        return dataCollectionSections;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        boolean equals;
        if (this == o) {
            equals = true;
        } else if (o == null || getClass() != o.getClass()) {
            equals = false;
        } else {
            SensorConfigSettings that = (SensorConfigSettings) o;

            // A null name or collection equals only another null one; lists compare element by
            // element in order, while maps ignore insertion order.
            equals = configId == that.configId &&
                (name != null ? name.equals(that.name) : that.name == null) &&
                (sensorSections != null ? sensorSections.equals(that.sensorSections) : that.sensorSections == null) &&
                (generalSections != null ? generalSections.equals(that.generalSections) : that.generalSections == null) &&
                (continuousSections != null ? continuousSections.equals(that.continuousSections) : that.continuousSections == null) &&
                (dataCollectionSections != null ? dataCollectionSections.equals(that.dataCollectionSections) : that.dataCollectionSections == null);

        }
        return equals;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal settings give equal hashes; each step
        // multiplies the running total by 31 and adds the next field's hash, or 0 when that field
        // is null.
        int result = configId;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (sensorSections != null ? sensorSections.hashCode() : 0);
        result = 31 * result + (generalSections != null ? generalSections.hashCode() : 0);
        result = 31 * result + (continuousSections != null ? continuousSections.hashCode() : 0);
        result = 31 * result + (dataCollectionSections != null ? dataCollectionSections.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SensorConfigSettings{" +
            "configId=" + configId +
            ", name='" + name + '\'' +
            ", sensorSections=" + sensorSections +
            ", generalSections=" + generalSections +
            ", continuousSections=" + continuousSections +
            ", dataCollectionSections=" + dataCollectionSections +
            '}';
    }
}
