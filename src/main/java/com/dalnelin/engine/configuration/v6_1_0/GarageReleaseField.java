/*
 * Lists the two GarageRelease fields with their Thrift field ids and names, and resolves either
 * key back to a constant. Ids are matched by a fixed switch, and names by a map built once when
 * the enum loads. Unknown keys give null, except in findByThriftIdOrThrow, which raises
 * IllegalArgumentException.
 */
package com.dalnelin.engine.configuration.v6_1_0;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.TFieldIdEnum;

public enum GarageReleaseField implements TFieldIdEnum {
    ID((short) 1, "id"),
    CIRCUMSTANCES((short) 2, "circumstances");

    /**
     * Built in the static block from each constant's name, so "circumstances" resolves to
     * CIRCUMSTANCES.
     */
    private static final Map<String, GarageReleaseField> byName = new HashMap<String, GarageReleaseField>();

    static {
        for (final GarageReleaseField fields : EnumSet.allOf(GarageReleaseField.class)) {
            byName.put(fields.getFieldName(), fields);
        }
    }

    /**
     * Find the TField matching a Thrift field id.
      */
    public static GarageReleaseField findByThriftId(int fieldId) {
        // These case labels must stay in step with the ids passed to the constants above.
        switch (fieldId) {
        case 1:
            return ID;
        case 2:
            return CIRCUMSTANCES;
        default:
            return null;
        }
    }

    /**
     * Find the TField matching a Thrift field id, throwing an exception
      */
    public static GarageReleaseField findByThriftIdOrThrow(int fieldId) {
        // Converts a null lookup into an exception, e.g. id 7 raises "Field 7 doesn't exist!".
        final GarageReleaseField field = findByThriftId(fieldId);
        if (field == null) {
            throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
        }

        return field;
    }

    /**
     * Find the TField matching a field name.
      */
    public static GarageReleaseField findByName(String name) {
        // Exact, case-sensitive match; "ID" returns null.
        return byName.get(name);
    }

    /**
     * The short id used on the wire for this field.
     */
    private final short _thriftId;

    private final String _fieldName;

    GarageReleaseField(short thriftId, String fieldName) {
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
