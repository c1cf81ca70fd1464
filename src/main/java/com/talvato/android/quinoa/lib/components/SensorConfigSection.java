/*
 * A configuration section tagged with the sensor type it configures; the attributes map goes to
 * ConfigSection, and equality and hashing add the type to whatever the base class compares.
 */
package com.talvato.android.quinoa.lib.components;

import com.talvato.android.quinoa.lib.configuration.ConfigSection;

import java.util.Map;

import com.google.gson.annotations.SerializedName;

/**
 * Config section specifically for sensors
 */
public class SensorConfigSection extends ConfigSection {

    /**
     * Serialized under the key "mSectionType" rather than the field name.
     */
    @SerializedName("mSectionType")
    private final SensorComponentType sectionType;

    public SensorConfigSection(SensorComponentType sensorComponentType, Map<String, Object> attributes) {
        super(attributes);
        this.sectionType = sensorComponentType;
    }

    public SensorComponentType getSectionType() {
        return sectionType;
    }

    @Override
    public boolean equals(Object o) {
        boolean equals;
        if (this == o) {
            equals = true;
        } else if (!(o instanceof SensorConfigSection)) {
            equals = false;
        } else if (!super.equals(o)) {
            equals = false;
        } else {
            SensorConfigSection that = (SensorConfigSection) o;
            // Enum constants are singletons, so == compares the types, and two null types count as
            // equal.
            equals = sectionType == that.sectionType;
        }
        return equals;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // The usual 31-multiplier combine: a null type adds 0, so the result is then just 31 times
        // the base hash.
        result = 31 * result + (sectionType != null ? sectionType.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SensorConfigSection{" +
            "sectionType=" + sectionType +
            "} " + super.toString();
    }
}
