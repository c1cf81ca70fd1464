/*
 * Names the two IosLocationConfig fields with their Thrift ids and wire names, and resolves a
 * field from a name or an id for fieldForId and for generic Thrift code.
 */
package com.dalnelin.engine.configuration.v6_1_0;

import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.TFieldIdEnum;

public enum IosLocationConfigFields implements TFieldIdEnum {
    ENGINE_SETTINGS((short) 1, "engineSettings"),
    OG_SETTINGS((short) 2, "ogSettings");
    /**
     * Enum constants are created before this map; the map is declared ahead of the static block,
     * so it exists when the block fills it.
     */
    private static final Map byName = new HashMap();
    private final String _fieldName;
    private final short _thriftId;

    static {
        IosLocationConfigFields allFields[] = values();
        int i = allFields.length;
        for (int j = 0; j < i; j++) {
            IosLocationConfigFields field = allFields[j];
            byName.put(field.getFieldName(), field);
        }
    }

    private IosLocationConfigFields(short thriftId, String fieldName) {
        _thriftId = thriftId;
        _fieldName = fieldName;
    }

    /**
     * Returns null for a name that matches neither field.
     */
    public static IosLocationConfigFields findByName(String name) {
        return (IosLocationConfigFields) byName.get(name);
    }

    /**
     * Switches on the fixed ids instead of scanning values(); any other id, such as 3, returns
     * null.
     */
    public static IosLocationConfigFields findByThriftId(int thriftId) {
        switch (thriftId) {
            case 1:
                return ENGINE_SETTINGS;
            case 2:
                return OG_SETTINGS;
        }
        return null;
    }

    /**
     * For an unknown id such as 7, throws IllegalArgumentException with the message Field 7
     * doesn't exist!
     */
    public static IosLocationConfigFields findByThriftIdOrThrow(int thriftId) {
        IosLocationConfigFields field = findByThriftId(thriftId);
        if (field == null) {
            throw new IllegalArgumentException((new StringBuilder())
                    .append("Field ")
                    .append(thriftId)
                    .append(" doesn't exist!").toString());
        } else {
            return field;
        }
    }

    public String getFieldName() {
        return _fieldName;
    }

    public short getThriftFieldId() {
        return _thriftId;
    }
}
