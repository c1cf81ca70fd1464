/*
 * Wraps a PremiumType so configurations compare by value: equality and hash code depend on the
 * type alone.
 */
package com.brivirel.android.config;

import com.google.gson.annotations.SerializedName;

/**
 * Premium configuration of a run. Two configurations are equal when their types are.
 */
public class PremiumConfiguration {
    /**
     * Shared instances. A configuration read from JSON equals one of these when its type matches,
     * though it is a different object.
     */
    public static final PremiumConfiguration FREE = new PremiumConfiguration(PremiumType.FREE);
    public static final PremiumConfiguration PREMIUM = new PremiumConfiguration(PremiumType.PREMIUM);

    @SerializedName(value = "type") PremiumType type;

    PremiumConfiguration() {
    }

    public PremiumConfiguration(PremiumType type) {
        this.type = type;
    }

    /**
     * @return premium type
     */
    public PremiumType getType() {
        return type;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof PremiumConfiguration && ((PremiumConfiguration) other).type == type;
    }

    @Override
    public int hashCode() {
        // Hashes a null type to 0, matching equals, which treats two null-typed configurations as
        // equal.
        return type == null ? 0 : type.hashCode();
    }

    @Override
    public String toString() {
        return String.valueOf(type);
    }
}
