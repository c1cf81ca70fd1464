/*
 * Maps the two LocationConfig fields between their Thrift numeric ids and their names.
 * findByThriftId uses a switch over the ids, and findByThriftIdOrThrow wraps it so an unknown id
 * becomes an exception. findByName uses a map that the static block builds once from each
 * constant's name.
 */
package com.dalnelin.engine.configuration.v6_1_0;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.TFieldIdEnum;

public enum LocationConfigFields implements TFieldIdEnum {
    ANDROID_LOCATION_CONFIG((short)1, "androidLocationConfig"),
    IOS_LOCATION_CONFIG((short)2, "iosLocationConfig");

    private static final Map<String, LocationConfigFields> byName;
    private final short _thriftId;
    private final String _fieldName;

    /**
     * Only ids 1 and 2 resolve. Any other id returns null, so callers can skip fields they do not
     * recognise.
     */
    public static LocationConfigFields findByThriftId(final int fieldId) {
        LocationConfigFields fields = null;
        switch (fieldId) {
            case 1: {
                fields = LocationConfigFields.ANDROID_LOCATION_CONFIG;
                break;
            }
            case 2: {
                fields = LocationConfigFields.IOS_LOCATION_CONFIG;
                break;
            }
            default: {
                fields = null;
                break;
            }
        }
        return fields;
    }

    /**
     * For example, id 3 throws IllegalArgumentException with the message "Field 3 doesn't exist!".
     */
    public static LocationConfigFields findByThriftIdOrThrow(final int fieldId) {
        final LocationConfigFields fields = findByThriftId(fieldId);
        if (fields == null) {
            throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
        }
        return fields;
    }

    /**
     * Names must match exactly. An unknown or differently cased name returns null.
     */
    public static LocationConfigFields findByName(final String name) {
        return LocationConfigFields.byName.get(name);
    }

    private LocationConfigFields(final short thriftId, final String fieldName) {
        this._thriftId = thriftId;
        this._fieldName = fieldName;
    }

    @Override
    public short getThriftFieldId() {
        return this._thriftId;
    }

    @Override
    public String getFieldName() {
        return this._fieldName;
    }

    static {
        byName = new HashMap<String, LocationConfigFields>();
        // Each constant has a distinct name, so no entry overwrites another.
        for (final LocationConfigFields fields : EnumSet.allOf(LocationConfigFields.class)) {
            LocationConfigFields.byName.put(fields.getFieldName(), fields);
        }
    }
}
