package com.dalnelin.engine.configuration.v6_1_0;

import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.TFieldIdEnum;

/**
 * Ids and names of the IosLocationSettings fields. The ids must match the TField descriptors in
 * that class.
 */
public enum IosLocationSettings$_Fields implements TFieldIdEnum {
    FOREGROUND_SETTINGS((short) 1, "foregroundSettings"),
    BACKGROUND_SETTINGS((short) 2, "backgroundSettings");
    private static final Map byName = new HashMap();
    private final String _fieldName;
    private final short _thriftId;

    static {
        // Built once when the enum loads. Duplicate names would let a later constant replace an
        // earlier one.
        IosLocationSettings$_Fields allFields[] = values();
        int i = allFields.length;
        for (int j = 0; j < i; j++) {
            IosLocationSettings$_Fields field = allFields[j];
            byName.put(field.getFieldName(), field);
        }
    }

    private IosLocationSettings$_Fields(short thriftId, String fieldName) {
        _thriftId = thriftId;
        _fieldName = fieldName;
    }

    /**
     * An unknown name gives null.
     */
    public static IosLocationSettings$_Fields findByName(String name) {
        return (IosLocationSettings$_Fields) byName.get(name);
    }

    /**
     * An unknown id gives null instead of an exception.
     */
    public static IosLocationSettings$_Fields findByThriftId(int thriftId) {
        switch (thriftId) {
            case 1:
                return FOREGROUND_SETTINGS;
            case 2:
                return BACKGROUND_SETTINGS;
        }
        return null;
    }

    /**
     * Throws for unknown ids; for id 5 the message is "Field 5 doesn't exist!".
     */
    public static IosLocationSettings$_Fields findByThriftIdOrThrow(int thriftId) {
        IosLocationSettings$_Fields field = findByThriftId(thriftId);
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
