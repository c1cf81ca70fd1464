package com.talvato.android.quinoa.lib.configuration;

import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.talvato.android.quinoa.lib.Tracer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

/**
 * Provides a piece of configuration through an extensible class and resolves typed values from it
 * @see ConfigProvider
 */
public class ConfigSection {

    private static final Tracer TRACER = new Tracer("ConfigSection");

    @SerializedName("mConfigSettings")
    private final Map<String, Object> configSettings;

    public ConfigSection(Map<String, Object> configSettings) {
        // The map is held by reference; later changes to it show through this section.
        this.configSettings = configSettings;
    }

    /**
     * @param configSectionName name of the config section to look for
     * @return the present config sections with the given name (null if none)
     */
    @Nullable
    public List<ConfigSection> getConfigSections(String configSectionName) {
        Object configSection = configSettings.get(configSectionName);
        if (configSection != null) {
            try {
                List<ConfigSection> configSections = new ArrayList<>();
                // The value must be a list of maps; any other shape fails a cast, is traced and
                // yields null. An empty list yields an empty list, not null.
                List<Map<String, Object>> maps = (List) configSection;
                for (Map<String, Object> configSettings : maps) {
                    configSections.add(new ConfigSection(configSettings));
                }
                return configSections;
            } catch (Exception e) {
                TRACER.traceError(e);
            }
        }

        return null;
    }

    /**
     * @param configSectionName name of the config section to look for
     * @return the value of the config section provided or throws a runtime exception if it doesn't exist in the current set
     */
    @Nullable
    public List<ConfigSection> getConfigSectionsUnwrapped(String configSectionName) {
        // Throws when the key is absent or its value is not a list of maps.
        List<ConfigSection> configSections = getConfigSections(configSectionName);

        return unwrapOptional(configSectionName, configSections);
    }

    /**
     * @param configSectionName name of the config section to look for
     * @return the present config section with the given name (null if none)
     */
    @Nullable
    public ConfigSection getConfigSection(String configSectionName) {
        if (configSettings.get(configSectionName) != null) {
            try {
                // A value that is not a map fails the cast, is traced and yields null.
                Map<String, Object> configSection = (Map) configSettings.get(configSectionName);
                return new ConfigSection(configSection);
            } catch (Exception e) {
                TRACER.traceError(e);
            }
        }

        return null;
    }

    /**
     * @param valueName name of the value to look for within the config section
     * @return the value of the key within the section provided or null if it doesn't exist in the set
     */
    @Nullable
    public Long getLongValue(String valueName) {
        Object longValue = configSettings.get(valueName);
        if (longValue != null) {
            try {
                // Only a Double is accepted; a stored Integer or Long fails the cast and yields
                // null. The fraction is truncated: 1.9 gives 1.
                return ((Double) longValue).longValue();
            } catch (Exception e) {
                TRACER.traceError(e);
            }
        }

        return null;
    }

    /**
     * @param valueName name of the value to look for within the config section
     * @return the value of the key within the section provided or null if it doesn't exist in the set
     */
    @Nullable
    public Boolean getBooleanValue(String valueName) {
        Object booleanValue = configSettings.get(valueName);
        if (booleanValue != null) {
            try {
                // No parsing is done, so the string "true" fails the cast and yields null.
                return (Boolean) booleanValue;
            } catch (Exception e) {
                TRACER.traceError(e);
            }
        }

        return null;
    }

    /**
     * @param valueName name of the value to look for within the config section
     * @return the value of the key within the section provided or throws a runtime exception if it doesn't exist in the set
     */
    public Boolean getBooleanValueUnwrapped(String valueName) {
        Boolean booleanValue = getBooleanValue(valueName);

        return unwrapOptional(valueName, booleanValue);
    }

    /**
     * @param valueName name of the value to look for within the config section
     * @return the value of the key within the section provided or null if it doesn't exist in the set
     */
    @Nullable
    public Float getFloatValue(String valueName) {
        Object floatValue = configSettings.get(valueName);
        if (floatValue != null) {
            try {
                // Only a Double is accepted; narrowing to float can lose precision.
                return ((Double) floatValue).floatValue();
            } catch (Exception e) {
                TRACER.traceError(e);
            }
        }

        return null;
    }

    /**
     * @param valueName name of the value to look for within the config section
     * @return the value of the key within the section provided or null if it doesn't exist in the set
     */
    @Nullable
    public Integer getIntegerValue(String valueName) {
        Object intValue = configSettings.get(valueName);
        if (intValue != null) {
            try {
                // Unlike getLongValue, any Number is accepted; the fraction is truncated (3.7
                // gives 3), and a Double beyond int range saturates at Integer.MAX_VALUE or
                // MIN_VALUE.
                return ((Number) intValue).intValue();
            } catch (Exception e) {
                TRACER.traceError(e);
            }
        }

        return null;
    }

    /**
     * @param valueName name of the value to look for within the config section
     * @return the value of the key within the section provided or throws a runtime exception if it doesn't exist in the set
     */
    public String getStringValueUnwrapped(String valueName) {
        String stringValue = getStringValue(valueName);

        return unwrapOptional(valueName, stringValue);
    }

    /**
     * @param valueName name of the value to look for within the config section
     * @return the value of the key within the section provided or null if it doesn't exist in the set
     */
    @Nullable
    public String getStringValue(String valueName) {
        Object stringValue = configSettings.get(valueName);
        // Any non-null value is stringified, so a number stored as the Double 5.0 reads as "5.0".
        return stringValue != null ? stringValue.toString() : null;
    }

    /**
     * Gets the enum by name for the given config key
     *
     * @param enumClass the enum class
     * @param keyName the key whose string value names the enum constant
     * @param <T> the enum type being returned through this method
     * @return the enum constant named by the key's value, or null if the value is missing or empty
     */
    @Nullable
    public <T extends Enum<T>> T getEnumValueByName(Class<T> enumClass, String keyName) {
        String stringValue = getStringValue(keyName);
        // Enum.valueOf is case-sensitive and throws IllegalArgumentException for text that names
        // no constant; it is not caught here.
        return TextUtils.isEmpty(stringValue) ? null : Enum.valueOf(enumClass, stringValue);
    }

    /**
     * If the value provided is not set in the current {@link ConfigSection} the unwrap call will throw an exception
     *
     * @param key   the key being used to get the value
     * @param value the value to unwrap and return
     * @param <T>   the Type of the value returned when/if its unwrapped correctly
     * @return the value provided if there is one
     */
    private <T> T unwrapOptional(String key, T value) {
        // Absence and a failed conversion both arrive as null, so both throw.
        if (value == null) {
            throw new RuntimeException("The key: '" + key + "' does not exist in the " +
                    "current config section");
        }

        return value;
    }

    /**
     * A debug purpose method that will print all present values at the point of invocation
     */
    public void printValues() {
        for (Map.Entry<String, Object> entry : configSettings.entrySet()) {
            TRACER.trace(entry.getKey() + ":" + entry.getValue());
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof, so a subclass instance with an equal map can compare equal to a plain
        // section.
        if (!(o instanceof ConfigSection)) return false;

        ConfigSection that = (ConfigSection) o;

        return !(configSettings != null ? !configSettings.equals(that.configSettings) : that.configSettings != null);
    }

    @Override
    public int hashCode() {
        return configSettings != null ? configSettings.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "ConfigSection{" +
                "configSettings=" + configSettings +
                '}';
    }
}
