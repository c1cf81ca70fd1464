/*
 * Lists the ten fields of Telemetry with their wire ids and names, and offers lookups by name and
 * by id. Telemetry uses these constants for its generic field access, presence checks and metadata
 * map.
 */
package com.dalnelin.engine.configuration.v6_1_0;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.TFieldIdEnum;

public enum TelemetryFields implements TFieldIdEnum {
    TELEMETRY_SERVER_URL((short) 1, "telemetryServerUrl"),
    REQUIRE_WIFI((short) 2, "requireWifi"),
    MIN_BATTERY_CHARGE((short) 3, "minBatteryCharge"),
    MAX_WAIT_MINUTES((short) 4, "maxWaitMinutes"),
    SEND_BUFFER_SIZE_KB((short) 5, "sendBufferSizeKb"),
    MAX_BUFFER_SIZE_KB((short) 6, "maxBufferSizeKb"),
    MAX_RETRIES((short) 7, "maxRetries"),
    BASE_RETRY_DELAY_SECONDS((short) 8, "baseRetryDelaySeconds"),
    ALWAYS_ENTRY_TYPE_WHITELIST((short) 9, "alwaysEntryTypeWhitelist"),
    PERMISSION_PERMITTING_ENTRY_TYPE_WHITELIST((short) 10, "permissionPermittingEntryTypeWhitelist");

    /**
     * Filled in the static block, which runs after all constants exist; lookups are exact,
     * case-sensitive string matches.
     */
    private static final Map byName = new HashMap();
    private final String _fieldName;
    private final short _thriftId;

    static {
        for (TelemetryFields field : EnumSet.allOf(TelemetryFields.class)) {
            byName.put(field.getFieldName(), field);
        }
    }

    private TelemetryFields(short thriftId, String fieldName) {
        this._thriftId = thriftId;
        this._fieldName = fieldName;
    }

    /**
     * Returns null for an unknown name.
     */
    public static TelemetryFields findByName(String name) {
        return (TelemetryFields) byName.get(name);
    }

    /**
     * The ids in this switch must agree with the ones passed to each constructor and with
     * Telemetry's field descriptors; any other id, such as 0 or 11, yields null.
     */
    public static TelemetryFields findByThriftId(int fieldId) {
        TelemetryFields fields;
        switch (fieldId) {
            case 1:
                fields = TELEMETRY_SERVER_URL;
                break;
            case 2:
                fields = REQUIRE_WIFI;
                break;
            case 3:
                fields = MIN_BATTERY_CHARGE;
                break;
            case 4:
                fields = MAX_WAIT_MINUTES;
                break;
            case 5:
                fields = SEND_BUFFER_SIZE_KB;
                break;
            case 6:
                fields = MAX_BUFFER_SIZE_KB;
                break;
            case 7:
                fields = MAX_RETRIES;
                break;
            case 8:
                fields = BASE_RETRY_DELAY_SECONDS;
                break;
            case 9:
                fields = ALWAYS_ENTRY_TYPE_WHITELIST;
                break;
            case 10:
                fields = PERMISSION_PERMITTING_ENTRY_TYPE_WHITELIST;
                break;
            default:
                fields = null;
                break;
        }
        return fields;
    }

    /**
     * Example: an id of 11 throws IllegalArgumentException with the message "Field 11 doesn't
     * exist!".
     */
    public static TelemetryFields findByThriftIdOrThrow(int fieldId) {
        TelemetryFields fields = findByThriftId(fieldId);
        if (fields != null) {
            return fields;
        }
        throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
    }

    public String getFieldName() {
        return this._fieldName;
    }

    public short getThriftFieldId() {
        return this._thriftId;
    }
}
