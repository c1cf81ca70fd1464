/*
 * Defines one shared instance per measurement unit, each tagged with the ordinal of its Type,
 * groups them into per-quantity arrays, and indexes them so a stored integer id can be turned back
 * into a unit with fromType. Subclasses supply the numeric conversion and text formatting through
 * convert and format. Name and symbol strings are resolved from Android resource ids at call time.
 * The static helpers turn resource ids or unit arrays into string arrays in the same order as
 * their input.
 */
package com.brivirel.weather.data.unit;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseArray;

public abstract class MeasureUnit {

    static final String unknownValue = "?";
    static final String separator = "-";
    
    /**
     * A unit's integer type is its Type ordinal, so reordering or inserting constants changes the
     * id of every unit after that point. For example, CELSIUS is 0, PERCENT is 12 and BEAUFORT is
     * 15.
     */
    public static enum Type {
        UNIT_TEMP_CELSIUS,
        UNIT_TEMP_FAHRENHEIT,

        UNIT_SPEED_MILES_PER_HOUR,
        UNIT_SPEED_KILOMETERS_PER_HOUR,
        UNIT_SPEED_METER_PER_SECOND,

        UNIT_PRESSURE_INCHES,
        UNIT_PRESSURE_MM,
        UNIT_PRESSURE_MBAR,

        UNIT_DISTANCE_KILOMETERS,
        UNIT_DISTANCE_MILES,

        UNIT_PRECIPITATION_MM,
        UNIT_PRECIPITATION_INCHES,

        UNIT_INTEGER_PERCENT,
        UNIT_PRESSURE_KPASCAL,
        UNIT_SPEED_KNOTS,
        UNIT_SPEED_BEAUFORT,
    }

    public static final MeasureUnit CELSIUS = new CelsiusUnit(Type.UNIT_TEMP_CELSIUS.ordinal());
    public static final MeasureUnit FAHRENHEIT = new FahrenheitUnit(Type.UNIT_TEMP_FAHRENHEIT.ordinal());

    /**
     * The order in each group array is the order in which getSymbols returns its strings.
     */
    public static final MeasureUnit[] TEMP_UNITS = new MeasureUnit[] {CELSIUS, FAHRENHEIT};

    public static final MeasureUnit MILES_PER_HOUR = new MilesPerHourUnit(Type.UNIT_SPEED_MILES_PER_HOUR.ordinal());
    public static final MeasureUnit KILOMETERS_PER_HOUR = new KilometersPerHourUnit(Type.UNIT_SPEED_KILOMETERS_PER_HOUR.ordinal());
    public static final MeasureUnit METERS_PER_SECOND = new MetersPerSecondUnit(Type.UNIT_SPEED_METER_PER_SECOND.ordinal());
    public static final MeasureUnit KNOTS = new KnotsUnit(Type.UNIT_SPEED_KNOTS.ordinal());
    public static final MeasureUnit BEAUFORT = new BeaufortUnit(Type.UNIT_SPEED_BEAUFORT.ordinal());

    /**
     * The speed group starts with kilometres per hour, not with the first speed constant in Type.
     */
    public static final MeasureUnit[] SPEED_UNITS = new MeasureUnit[] {KILOMETERS_PER_HOUR, MILES_PER_HOUR, METERS_PER_SECOND, KNOTS, BEAUFORT};

    public static final MeasureUnit INCHES_PRESSURE = new InchesPressureUnit(Type.UNIT_PRESSURE_INCHES.ordinal());
    public static final MeasureUnit MM_PRESSURE = new MmPressureUnit(Type.UNIT_PRESSURE_MM.ordinal());
    public static final MeasureUnit MBAR = new MbarUnit(Type.UNIT_PRESSURE_MBAR.ordinal());
    public static final MeasureUnit KPASCAL = new KPascalUnit(Type.UNIT_PRESSURE_KPASCAL.ordinal());
    
    public static final MeasureUnit[] PRESSURE_UNITS = new MeasureUnit[] {INCHES_PRESSURE, MM_PRESSURE, MBAR, KPASCAL};

    public static final MeasureUnit KILOMETERS = new KilometersUnit(Type.UNIT_DISTANCE_KILOMETERS.ordinal());
    public static final MeasureUnit MILES = new MilesUnit(Type.UNIT_DISTANCE_MILES.ordinal());

    public static final MeasureUnit MM_PRECIPITATION = new MmPrecipitationUnit(Type.UNIT_PRECIPITATION_MM.ordinal());
    public static final MeasureUnit INCHES_PRECIPITATION = new InchesPrecipitationUnit(Type.UNIT_PRECIPITATION_INCHES.ordinal());

    public static final MeasureUnit PERCENT = new PercentUnit(Type.UNIT_INTEGER_PERCENT.ordinal());
    
    
    protected int type;
    /**
     * This class never assigns these ids, so they stay 0 unless a subclass constructor sets them;
     * getName and getSymbol pass them straight to getString.
     */
    protected int nameResId;
    protected int symbolResId;
    
    /**
     * The type passed in is expected to be a Type ordinal, since fromType looks units up by that
     * number.
     */
    public MeasureUnit(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
    public int getNameResId() {
        return nameResId;
    }
    public int getSymbolResId() {
        return symbolResId;
    }
    
    //
    //  Converting
    //
    public abstract double convert(double value);
    
    //
    //  Formatting
    //
    public abstract String format(double value);
    
    public String getName(Context context) {
        return context.getString(nameResId);
    }
    public String getName(Resources resources) {
        return resources.getString(nameResId);
    }
    
    public String getSymbol(Context context) {
        return context.getString(symbolResId);
    }
    
    //
    //  Units
    //
    private static final SparseArray<MeasureUnit> UNITS_BY_TYPE = new SparseArray<MeasureUnit>();
    static {
        // Static initializers run in textual order, so these puts see the constants already built;
        // moving the block above them would store nulls. PERCENT is never registered here.
        UNITS_BY_TYPE.put(Type.UNIT_TEMP_CELSIUS.ordinal(), CELSIUS);
        UNITS_BY_TYPE.put(Type.UNIT_TEMP_FAHRENHEIT.ordinal(), FAHRENHEIT);

        UNITS_BY_TYPE.put(Type.UNIT_SPEED_KILOMETERS_PER_HOUR.ordinal(), KILOMETERS_PER_HOUR);
        UNITS_BY_TYPE.put(Type.UNIT_SPEED_METER_PER_SECOND.ordinal(), METERS_PER_SECOND);
        UNITS_BY_TYPE.put(Type.UNIT_SPEED_MILES_PER_HOUR.ordinal(), MILES_PER_HOUR);
        UNITS_BY_TYPE.put(Type.UNIT_SPEED_KNOTS.ordinal(), KNOTS);
        UNITS_BY_TYPE.put(Type.UNIT_SPEED_BEAUFORT.ordinal(), BEAUFORT);

        UNITS_BY_TYPE.put(Type.UNIT_DISTANCE_KILOMETERS.ordinal(), KILOMETERS);
        UNITS_BY_TYPE.put(Type.UNIT_DISTANCE_MILES.ordinal(), MILES);

        UNITS_BY_TYPE.put(Type.UNIT_PRESSURE_INCHES.ordinal(), INCHES_PRESSURE);
        UNITS_BY_TYPE.put(Type.UNIT_PRESSURE_MBAR.ordinal(), MBAR);
        UNITS_BY_TYPE.put(Type.UNIT_PRESSURE_MM.ordinal(), MM_PRESSURE);
        UNITS_BY_TYPE.put(Type.UNIT_PRESSURE_KPASCAL.ordinal(), KPASCAL);

        UNITS_BY_TYPE.put(Type.UNIT_PRECIPITATION_INCHES.ordinal(), INCHES_PRECIPITATION);
        UNITS_BY_TYPE.put(Type.UNIT_PRECIPITATION_MM.ordinal(), MM_PRECIPITATION);
    }


    public static MeasureUnit fromType(int type) {
        // SparseArray returns null for an unregistered key, so fromType(12), the PERCENT ordinal,
        // or any out-of-range id gives null.
        return UNITS_BY_TYPE.get(type);
    }

    /**
     * Each resource id is resolved in turn into an array of the same length and order; an id that
     * does not exist makes getString throw.
     */
    public static String[] getNames(Context context, int[] resIds) {
        Resources resources = context.getResources();
        String[] names = new String[resIds.length];
        for (int i = 0; i < resIds.length; i++) names[i] = resources.getString(resIds[i]);
        return names;
    }
    /**
     * The result is parallel to units, so SPEED_UNITS gives five symbols for km/h, mph, m/s, knots
     * and Beaufort in that order.
     */
    public static String[] getSymbols(Context context, MeasureUnit[] units) {
        int count = units.length;
        String[] symbols = new String[count];
        for (int i = 0; i < count; i++) symbols[i] = units[i].getSymbol(context);
        return symbols;
    }
}
