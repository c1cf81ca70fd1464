package com.dalnelin.engine.configuration.v6_1_0;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.TFieldIdEnum;

/** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
public enum AndroidLocationConfigFields implements TFieldIdEnum {
    ENGINE_SETTINGS((short)1, "engineSettings"),
    OG_SETTINGS((short)2, "ogSettings");

    /**
     * Filled once from every constant and keyed by wire field name, for findByName.
     */
    private static final Map<String, AndroidLocationConfigFields> byName = new HashMap<String, AndroidLocationConfigFields>();

    static {
        for (AndroidLocationConfigFields field : EnumSet.allOf(AndroidLocationConfigFields.class)) {
            byName.put(field.getFieldName(), field);
        }
    }

    /**
     * Find the _Fields constant that matches fieldId, or null if its not found.
     */
    public static AndroidLocationConfigFields findByThriftId(int fieldId) {
        // These ids must match the TField ids in AndroidLocationConfig. An unknown id, such as 3,
        // gives null rather than an exception.
        switch(fieldId) {
            case 1: // ENGINE_SETTINGS
                return ENGINE_SETTINGS;
            case 2: // OG_SETTINGS
                return OG_SETTINGS;
            default:
                return null;
        }
    }

    /**
     * Find the _Fields constant that matches fieldId, throwing an exception
     * if it is not found.
     */
    public static AndroidLocationConfigFields findByThriftIdOrThrow(int fieldId) {
        AndroidLocationConfigFields field = findByThriftId(fieldId);
        // Same lookup as findByThriftId, but for callers that treat an unknown id as an error.
        if (field == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
        return field;
    }

    /**
     * Find the _Fields constant that matches name, or null if its not found.
     */
    public static AndroidLocationConfigFields findByName(String name) {
        return byName.get(name);
    }

    private final short _thriftId;
    private final String _fieldName;

    AndroidLocationConfigFields(short thriftId, String fieldName) {
        _thriftId = thriftId;
        _fieldName = fieldName;
    }

    public short getThriftFieldId() {
        return _thriftId;
    }

    public String getFieldName() {
        return _fieldName;
    }

}
