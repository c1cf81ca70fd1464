/*
 * Turns km/h into a whole Beaufort force by counting the thresholds the speed reaches.
 */
package com.brivirel.weather.data.unit;

import com.brivirel.weather.R;

/**
 * Beaufort force (0-12), from km/h.
 */
public class BeaufortUnit extends MeasureUnit {

    /**
     * Lowest km/h of forces 1 to 12.
     */
    private static final double[] FORCE_KMH = {1, 6, 12, 20, 29, 39, 50, 62, 75, 89, 103, 118};

    public BeaufortUnit(int type) {
        super(type);
        nameResId = R.string.weather_unit_beaufort;
        symbolResId = R.string.weather_unit_beaufort_symbol;
    }

    @Override
    public double convert(double value) {
        int force = 0;
        // At 30 km/h the thresholds 1, 6, 12, 20 and 29 are passed but 39 is not, giving 5. Speeds
        // of 118 and above give 12, and speeds below 1 give 0.
        while (force < FORCE_KMH.length && value >= FORCE_KMH[force]) {
            force++;
        }
        return force;
    }

    @Override
    public String format(double value) {
        return Double.isNaN(value) ? unknownValue : String.valueOf((int) convert(value));
    }
}
