package com.dalnelin.engine.configuration.v6_1_0;

import org.apache.thrift.TEnum;

/**
 * The integers, not the constant names, are what gets stored. Renumbering changes the meaning of
 * existing data, and findByValue returns null outside 1 to 4, for example for 0 or 5.
 */
public enum AndroidLocationRequestPriority implements TEnum {
    PRIORITY_HIGH_ACCURACY(1),
    PRIORITY_BALANCED_POWER_ACCURACY(2),
    PRIORITY_LOW_POWER(3),
    PRIORITY_NO_POWER(4);

    private final int value;

    private AndroidLocationRequestPriority(int value) {
        this.value = value;
    }

    /**
     * Get the integer value of this enum value.
     */
    public int getValue() {
        return value;
    }

    /**
     * Find the enum type by its integer value.
     * @return null if the value is not found.
     */
    public static AndroidLocationRequestPriority findByValue(int value) {
        switch (value) {
            case 1:
                return PRIORITY_HIGH_ACCURACY;
            case 2:
                return PRIORITY_BALANCED_POWER_ACCURACY;
            case 3:
                return PRIORITY_LOW_POWER;
            case 4:
                return PRIORITY_NO_POWER;
            default:
                return null;
        }
    }
}
