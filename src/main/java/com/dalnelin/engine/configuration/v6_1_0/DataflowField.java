/*
 * Lists the two Dataflow fields with their Thrift field ids and names, and resolves either key
 * back to a constant. Ids are matched by a fixed switch, and names by a map filled once when the
 * enum is loaded. Both lookups return null for an unknown key; findByThriftIdOrThrow raises
 * IllegalArgumentException instead.
 */
package com.dalnelin.engine.configuration.v6_1_0;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.TFieldIdEnum;

public enum DataflowField implements TFieldIdEnum {
    MIN_BATTERY_CHARGE((short) 1, "minBatteryCharge"),
    MOTION_PERIOD_SECONDS((short) 2, "motionPeriodSeconds");

    /**
     * Filled in the static block from every constant's field name, e.g. "minBatteryCharge"
     * resolves to MIN_BATTERY_CHARGE.
     */
    private static final Map<String, DataflowField> byName = new HashMap<String, DataflowField>();

    static {
        for (final DataflowField fields : EnumSet.allOf(DataflowField.class)) {
            byName.put(fields.getFieldName(), fields);
        }
    }

    /**
     * Find the TField matching a Thrift field id.
      */
    public static DataflowField findByThriftId(int fieldId) {
        // The case labels must match the ids given to the constants below; a new field needs both
        // updated.
        switch (fieldId) {
        case 1:
            return MIN_BATTERY_CHARGE;
        case 2:
            return MOTION_PERIOD_SECONDS;
        default:
            return null;
        }
    }

    /**
     * Find the TField matching a Thrift field id, throwing an exception
      */
    public static DataflowField findByThriftIdOrThrow(int fieldId) {
        // Turns the null result for an unknown id into an exception, e.g. id 3 raises "Field 3
        // doesn't exist!".
        final DataflowField field = findByThriftId(fieldId);
        if (field == null) {
            throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
        }

        return field;
    }

    /**
     * Find the TField matching a field name.
      */
    public static DataflowField findByName(String name) {
        // Lookup is exact and case-sensitive, so "MinBatteryCharge" returns null.
        return byName.get(name);
    }

    /**
     * The short id written on the wire for this field.
     */
    private final short _thriftId;

    private final String _fieldName;

    DataflowField(short thriftId, String fieldName) {
        _thriftId = thriftId;
        _fieldName = fieldName;
    }

    @Override
    public String getFieldName() {
        return _fieldName;
    }

    @Override
    public short getThriftFieldId() {
        return _thriftId;
    }
}
