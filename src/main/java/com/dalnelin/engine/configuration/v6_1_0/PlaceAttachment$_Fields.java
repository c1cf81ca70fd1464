package com.dalnelin.engine.configuration.v6_1_0;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.TFieldIdEnum;

/**
 * Id 1 is the wire field id and must match the TField descriptor in PlaceAttachment.
 */
public enum PlaceAttachment$_Fields implements TFieldIdEnum {
    PLACE_ATTACHMENT_MODEL_URL((short)1, "placeAttachmentModelUrl");

    private static final Map<String, PlaceAttachment$_Fields> byName;
    private final short _thriftId;
    private final String _fieldName;

    /**
     * Any id other than 1 gives null; findByThriftIdOrThrow throws instead.
     */
    public static PlaceAttachment$_Fields findByThriftId(final int fieldId) {
        PlaceAttachment$_Fields fields = null;
        switch (fieldId) {
            case 1: {
                fields = PlaceAttachment$_Fields.PLACE_ATTACHMENT_MODEL_URL;
                break;
            }
            default: {
                fields = null;
                break;
            }
        }
        return fields;
    }

    public static PlaceAttachment$_Fields findByThriftIdOrThrow(final int fieldId) {
        final PlaceAttachment$_Fields fields = findByThriftId(fieldId);
        if (fields == null) {
            throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
        }
        return fields;
    }

    /**
     * Exact, case-sensitive lookup by Thrift field name. Unknown or null names give null.
     */
    public static PlaceAttachment$_Fields findByName(final String name) {
        return PlaceAttachment$_Fields.byName.get(name);
    }

    private PlaceAttachment$_Fields(final short thriftId, final String fieldName) {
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
        // Filled after the constants exist, because an enum's static initializer runs after they
        // are built. The constructor cannot use this map.
        byName = new HashMap<String, PlaceAttachment$_Fields>();
        for (final PlaceAttachment$_Fields fields : EnumSet.allOf(PlaceAttachment$_Fields.class)) {
            PlaceAttachment$_Fields.byName.put(fields.getFieldName(), fields);
        }
    }
}
