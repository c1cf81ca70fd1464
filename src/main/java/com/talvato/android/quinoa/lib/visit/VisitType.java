/*
 * Two visit transitions, each with a lowercase description; fromName matches the exact constant
 * name (so "ARRIVAL", not "arrival") and returns null for anything else, null included.
 */
package com.talvato.android.quinoa.lib.visit;

/**
 * Arriving at or leaving a place.
 */
public enum VisitType {
    ARRIVAL("arrival"),
    DEPARTURE("departure");

    public final String description;

    VisitType(String description) {
        this.description = description;
    }

    public static VisitType fromName(String name) {
        for (VisitType type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return null;
    }
}
