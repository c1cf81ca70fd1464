/*
 * Adds a data-collection section type to ConfigSection's settings map, stored by Gson under the
 * key sectionType, and includes that type in equality, hashing and the text form.
 */
package com.talvato.android.quinoa.lib.configuration;

import java.util.Map;

import com.google.gson.annotations.SerializedName;

/**
 * Config sections pertinent to Data collection steps
 */
public class DataCollectionConfigSection extends ConfigSection{

    @SerializedName("sectionType")
    private final DataCollectionConfigType sectionType;

    public DataCollectionConfigSection(DataCollectionConfigType sectionType, Map<String, Object> configSettings) {
        super(configSettings);
        this.sectionType = sectionType;
    }

    public DataCollectionConfigType getSectionType() {
        return sectionType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, then equal settings maps via the superclass, then the
        // same section type; a GeneralConfigSection with the same map is therefore never equal.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        DataCollectionConfigSection that = (DataCollectionConfigSection) o;

        return sectionType == that.sectionType;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (sectionType != null ? sectionType.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "DataCollectionConfigSection{" +
                "sectionType=" + sectionType +
                "} " + super.toString();
    }
}
