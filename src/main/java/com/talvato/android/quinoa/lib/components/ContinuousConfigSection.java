/*
 * A config section tagged with the continuous component type it configures. ConfigSection keeps
 * the key-value map itself, and this class adds the type to its equality, hashing and string form.
 */
package com.talvato.android.quinoa.lib.components;

import com.talvato.android.quinoa.lib.configuration.ConfigSection;

import java.util.Map;

import com.google.gson.annotations.SerializedName;

/**
 * Config section for continuous components
 */
public class ContinuousConfigSection extends ConfigSection {

    /**
     * Section type
     */
    @SerializedName("mSectionType")
    private ContinuousComponentType sectionType;

    /**
     * Constructor
     *
     * @param sectionType    section type
     * @param configValues   map containing the config key value pairs
     */
    public ContinuousConfigSection(ContinuousComponentType sectionType,
                                   Map<String, Object> configValues) {
        super(configValues);
        // The type is stored as given and serialized by Gson under the key mSectionType, per its
        // SerializedName annotation.
        this.sectionType = sectionType;
    }

    /**
     * Gets the section type
     *
     * @return section type
     */
    public ContinuousComponentType getSectionType() {
        return sectionType;
    }

    /**
     * Requires the exact same class, then ConfigSection equality, then an identical section type.
     * Sections with equal values but different types are therefore unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        ContinuousConfigSection that = (ContinuousConfigSection) o;

        return sectionType == that.sectionType;

    }

    @Override
    public int hashCode() {
        // Starts from the ConfigSection hash and mixes in the type, with 0 for a null type.
        int result = super.hashCode();
        result = 31 * result + (sectionType != null ? sectionType.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ContinuousConfigSection{"
                + "sectionType="
                + sectionType
                + "} "
                + super.toString();
    }
}
