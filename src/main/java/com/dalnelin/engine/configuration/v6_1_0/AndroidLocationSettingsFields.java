/*
 * Maps the two fields of AndroidLocationSettings to their Thrift field ids and names, giving
 * lookup by numeric id and by name. The id lookup backs fieldForId in the struct; the name table
 * is built once when the enum class initializes.
 */
package com.dalnelin.engine.configuration.v6_1_0;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.thrift.TFieldIdEnum;

public enum AndroidLocationSettingsFields implements TFieldIdEnum {
    FOREGROUND_SETTINGS((short)1, "foregroundSettings"),
    BACKGROUND_SETTINGS((short)2, "backgroundSettings");

    /**
     * Filled only by the static block below, after all constants exist, and never changed
     * afterwards.
     */
    private static final Map<String, AndroidLocationSettingsFields> byName = new HashMap();
    private final short _thriftId;
    private final String _fieldName;

    /**
     * Unknown ids return null rather than throwing. For example, 3 yields null, which lets a
     * reader skip fields it does not know.
     */
    public static AndroidLocationSettingsFields findByThriftId(int fieldId) {
        switch(fieldId) {
            case 1:
                return FOREGROUND_SETTINGS;
            case 2:
                return BACKGROUND_SETTINGS;
            default:
                return null;
        }
    }

    /**
     * Same lookup, but an unknown id raises IllegalArgumentException naming the id instead of
     * returning null.
     */
    public static AndroidLocationSettingsFields findByThriftIdOrThrow(int fieldId) {
        AndroidLocationSettingsFields fields = findByThriftId(fieldId);
        if(fields == null) {
            throw new IllegalArgumentException("Field " + fieldId + " doesn\'t exist!");
        } else {
            return fields;
        }
    }

    /**
     * Exact, case-sensitive match on the camelCase name, such as "foregroundSettings". An unknown
     * name returns null.
     */
    public static AndroidLocationSettingsFields findByName(String name) {
        return byName.get(name);
    }

    private AndroidLocationSettingsFields(short thriftId, String fieldName) {
        this._thriftId = thriftId;
        this._fieldName = fieldName;
    }

    public short getThriftFieldId() {
        return this._thriftId;
    }

    public String getFieldName() {
        return this._fieldName;
    }

    static {
        Iterator iterator = EnumSet.allOf(AndroidLocationSettingsFields.class).iterator();

        while(iterator.hasNext()) {
            AndroidLocationSettingsFields field = (AndroidLocationSettingsFields)iterator.next();
            byName.put(field.getFieldName(), field);
        }

    }
}
