/*
 * Maps the single PlaceAttachment field between its Thrift id 1 and its name. The id lookup is a
 * switch that returns null for unknown ids, the OrThrow variant turns that null into an exception,
 * and the name lookup reads a map built once in the static block.
 */
package com.dalnelin.engine.configuration.v6_1_0;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.TFieldIdEnum;

public enum PlaceAttachmentFields implements TFieldIdEnum {
    PLACE_ATTACHMENT_MODEL_URL((short)1, "placeAttachmentModelUrl");

    private static final Map<String, PlaceAttachmentFields> byName;
    private final short _thriftId;
    private final String _fieldName;

    /**
     * Only id 1 resolves. Any other id, such as 0 or 2, returns null so callers can skip it.
     */
    public static PlaceAttachmentFields findByThriftId(final int fieldId) {
        PlaceAttachmentFields fields = null;
        switch (fieldId) {
            case 1: {
                fields = PlaceAttachmentFields.PLACE_ATTACHMENT_MODEL_URL;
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
     * For example, id 2 throws IllegalArgumentException with the message "Field 2 doesn't exist!".
     */
    public static PlaceAttachmentFields findByThriftIdOrThrow(final int fieldId) {
        final PlaceAttachmentFields fields = findByThriftId(fieldId);
        if (fields == null) {
            throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
        }
        return fields;
    }

    /**
     * Exact, case-sensitive match. Any other name returns null.
     */
    public static PlaceAttachmentFields findByName(final String name) {
        return PlaceAttachmentFields.byName.get(name);
    }

    private PlaceAttachmentFields(final short thriftId, final String fieldName) {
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
        byName = new HashMap<String, PlaceAttachmentFields>();
        // With one constant, the map ends up holding a single entry under placeAttachmentModelUrl.
        for (final PlaceAttachmentFields fields : EnumSet.allOf(PlaceAttachmentFields.class)) {
            PlaceAttachmentFields.byName.put(fields.getFieldName(), fields);
        }
    }
}
