/*
 * Lists the two IosLocationSettings fields with their Thrift ids and names, and maps a name or an
 * id back to its constant, for fieldForId and for generic Thrift code.
 */
package com.dalnelin.engine.configuration.v6_1_0;

import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.TFieldIdEnum;

public enum IosLocationSettingsFields implements TFieldIdEnum {
    FOREGROUND_SETTINGS((short) 1, "foregroundSettings"),
    BACKGROUND_SETTINGS((short) 2, "backgroundSettings");
    /**
     * Enum constants are constructed before the other statics; the map is declared ahead of the
     * static block, so it exists when the loop fills it.
     */
    private static final Map byName = new HashMap();
    private final String _fieldName;
    private final short _thriftId;

    static {
        IosLocationSettingsFields allFields[] = values();
        int i = allFields.length;
        for (int j = 0; j < i; j++) {
            IosLocationSettingsFields field = allFields[j];
            byName.put(field.getFieldName(), field);
        }
    }

    private IosLocationSettingsFields(short thriftId, String fieldName) {
        _thriftId = thriftId;
        _fieldName = fieldName;
    }

    /**
     * Looks up by wire name; an unknown name returns null.
     */
    public static IosLocationSettingsFields findByName(String name) {
        return (IosLocationSettingsFields) byName.get(name);
    }

    /**
     * A fixed switch on the two ids; any other value, such as 0, returns null.
     */
    public static IosLocationSettingsFields findByThriftId(int thriftId) {
        switch (thriftId) {
            case 1:
                return FOREGROUND_SETTINGS;
            case 2:
                return BACKGROUND_SETTINGS;
        }
        return null;
    }

    /**
     * Converts the null from findByThriftId into an IllegalArgumentException, for example Field 5
     * doesn't exist! for id 5.
     */
    public static IosLocationSettingsFields findByThriftIdOrThrow(int thriftId) {
        IosLocationSettingsFields field = findByThriftId(thriftId);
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
