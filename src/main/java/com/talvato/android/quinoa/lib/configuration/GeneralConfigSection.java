/*
 * Adds a general section type to ConfigSection's settings map, stored by Gson under the key
 * mSectionType, and includes that type in equality, hashing and the text form.
 */
package com.talvato.android.quinoa.lib.configuration;

import java.util.Map;

import com.google.gson.annotations.SerializedName;

/**
 * Container class for step configs that are of a generic nature and don't necessarily apply to the collection step
 */
public class GeneralConfigSection extends ConfigSection {

    @SerializedName("mSectionType")
    private final GeneralConfigType sectionType;

    public GeneralConfigSection(GeneralConfigType sectionType, Map<String, Object> configSettings) {
        super(configSettings);
        this.sectionType = sectionType;
    }

    public GeneralConfigType getSectionType() {
        return sectionType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof rather than an exact class check, so subclasses can compare equal when
        // the settings map and section type match.
        if (!(o instanceof GeneralConfigSection)) return false;
        if (!super.equals(o)) return false;

        GeneralConfigSection that = (GeneralConfigSection) o;

        return sectionType == that.sectionType;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Example: with a null type the result is 31 times the settings map's hash.
        result = 31 * result + (sectionType != null ? sectionType.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "GeneralConfigSection{" +
                "sectionType=" + sectionType +
                "} " + super.toString();
    }
}
