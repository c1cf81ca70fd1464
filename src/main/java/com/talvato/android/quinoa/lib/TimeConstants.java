package com.talvato.android.quinoa.lib;

/**
 * Time unit conversions. numMs gives, for a unit of a millisecond or longer, how many milliseconds
 * make the given number of units (DAY.numMs(2) is two days in ms); for MICROSECOND it gives how many
 * microseconds make the given milliseconds (MICROSECOND.numMs(50) is 50000). fromSeconds and
 * asSeconds convert between seconds and the unit.
 */
public enum TimeConstants {
    DAY(86_400_000L, 1.0 / 86_400),
    MINUTE(60_000L, 1.0 / 60),
    SECOND(1_000L, 1),
    MILLISECOND(1L, 1_000),
    MICROSECOND(1_000L, 1_000_000);

    private final long numMsFactor;
    private final double unitsPerSecond;

    TimeConstants(long numMsFactor, double unitsPerSecond) {
        this.numMsFactor = numMsFactor;
        this.unitsPerSecond = unitsPerSecond;
    }

    public long numMs(long value) {
        return value * numMsFactor;
    }

    public long fromSeconds(long seconds) {
        return (long) (seconds * unitsPerSecond);
    }

    public long asSeconds(long value) {
        return (long) (value / unitsPerSecond);
    }
}
