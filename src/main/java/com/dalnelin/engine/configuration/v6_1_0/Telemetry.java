/*
 * Holds one configuration record as a Thrift struct with ten optional fields: a URL string, a
 * boolean flag, six i16 limits and two sets of strings. The three reference fields count as
 * present when non-null. The seven primitives track presence in one shared byte bitmask, which
 * their setters, unset methods and isSet checks all read or write. equals, hashCode, compareTo and
 * toString look only at present fields, in field-id order. read and write hand the work to a
 * scheme chosen by the protocol's scheme class, and Java serialization is routed through them with
 * a compact protocol.
 */
package com.dalnelin.engine.configuration.v6_1_0;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.thrift.EncodingUtils;
import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.SetMetaData;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.transport.TIOStreamTransport;

import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;

public class Telemetry implements Serializable, Cloneable, Comparable, TBase {

    /**
     * Bit positions inside __isset_bitfield for the seven primitive fields; the isSet, set…IsSet
     * and unset methods use the same numbers as literals, so any change here must be mirrored
     * there. Example: after setRequireWifi and setMaxRetries on a fresh object the byte holds bits
     * 0 and 5, value 1 + 32 = 33.
     */
    private static final int __BASERETRYDELAYSECONDS_ISSET_ID = 6;
    private static final int __MAXBUFFERSIZEKB_ISSET_ID = 4;
    private static final int __MAXRETRIES_ISSET_ID = 5;
    private static final int __MAXWAITMINUTES_ISSET_ID = 2;
    private static final int __MINBATTERYCHARGE_ISSET_ID = 1;
    private static final int __REQUIREWIFI_ISSET_ID = 0;
    private static final int __SENDBUFFERSIZEKB_ISSET_ID = 3;

    /**
     * Each descriptor pairs a wire name with its Thrift type code and field id. Type 11 is string,
     * 2 is bool, 6 is i16 and 14 is set. The ids must match TelemetryFields.
     */
    static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("Telemetry");
    static final org.apache.thrift.protocol.TField TELEMETRY_SERVER_URL_FIELD_DESC = new org.apache.thrift.protocol.TField("telemetryServerUrl", (byte) 11, (short) 1);
    static final org.apache.thrift.protocol.TField REQUIRE_WIFI_FIELD_DESC = new org.apache.thrift.protocol.TField("requireWifi", (byte) 2, (short) 2);
    static final org.apache.thrift.protocol.TField MIN_BATTERY_CHARGE_FIELD_DESC = new org.apache.thrift.protocol.TField("minBatteryCharge", (byte) 6, (short) 3);
    static final org.apache.thrift.protocol.TField MAX_WAIT_MINUTES_FIELD_DESC = new org.apache.thrift.protocol.TField("maxWaitMinutes", (byte) 6, (short) 4);
    static final org.apache.thrift.protocol.TField SEND_BUFFER_SIZE_KB_FIELD_DESC = new org.apache.thrift.protocol.TField("sendBufferSizeKb", (byte) 6, (short) 5);
    static final org.apache.thrift.protocol.TField MAX_BUFFER_SIZE_KB_FIELD_DESC = new org.apache.thrift.protocol.TField("maxBufferSizeKb", (byte) 6, (short) 6);
    static final org.apache.thrift.protocol.TField MAX_RETRIES_FIELD_DESC = new org.apache.thrift.protocol.TField("maxRetries", (byte) 6, (short) 7);
    static final org.apache.thrift.protocol.TField BASE_RETRY_DELAY_SECONDS_FIELD_DESC = new org.apache.thrift.protocol.TField("baseRetryDelaySeconds", (byte) 6, (short) 8);
    static final org.apache.thrift.protocol.TField ALWAYS_ENTRY_TYPE_WHITELIST_FIELD_DESC = new org.apache.thrift.protocol.TField("alwaysEntryTypeWhitelist", (byte) 14, (short) 9);

    static final org.apache.thrift.protocol.TField PERMISSION_PERMITTING_ENTRY_TYPE_WHITELIST_FIELD_DESC =
            new org.apache.thrift.protocol.TField("permissionPermittingEntryTypeWhitelist", (byte) 14, (short) 10);

    /**
     * Maps a scheme class to the factory that serializes this struct; filled once in the static
     * block, then only read by read and write.
     */
    private static final Map schemes = new HashMap();

    /**
     * Lists all ten fields as optional, matching the requirement type each one gets in
     * metaDataMap.
     */
    private static final TelemetryFields[] optionals;

    /**
     * Unmodifiable EnumMap from each TelemetryFields constant to its name, requirement type and
     * value type, built in the static block.
     */
    public static final Map metaDataMap;

    /**
     * These fields are public, so assigning a primitive directly bypasses the setters and leaves
     * its isset bit unchanged; the field then still reads as absent to equals, hashCode, compareTo
     * and toString.
     */
    public short baseRetryDelaySeconds;
    public Set alwaysEntryTypeWhitelist;
    public Set permissionPermittingEntryTypeWhitelist;
    public String telemetryServerUrl;
    public short minBatteryCharge;
    public short maxWaitMinutes;
    public short sendBufferSizeKb;
    public short maxBufferSizeKb;
    public short maxRetries;
    public boolean requireWifi;

    /**
     * Presence bitmask for the primitive fields; seven bits are used, so a byte is enough, and bit
     * 7 stays clear.
     */
    private byte __isset_bitfield = 0;

    /**
     * Assigns default values but leaves every isset bit clear, so a fresh instance reports all ten
     * fields as absent and toString gives "Telemetry()". Defaults are readable through the getters
     * without being marked present.
     */
    public Telemetry() {
        this.__isset_bitfield = (byte) 0;

        this.requireWifi = false;

        this.minBatteryCharge = 10;

        this.maxWaitMinutes = 240;

        this.sendBufferSizeKb = 30;

        this.maxBufferSizeKb = 256;

        this.maxRetries = 30;

        this.baseRetryDelaySeconds = 15;

    }

    /**
     * Copies the bitmask first, so presence carries over exactly. The String is shared, since
     * strings are immutable. Each set is copied into a new HashSet, so later adds on either object
     * do not affect the other, though the string elements themselves are shared.
     */
    public Telemetry(Telemetry other) {
        this.__isset_bitfield = other.__isset_bitfield;

        if (other.isSetTelemetryServerUrl()) {
            this.telemetryServerUrl = other.telemetryServerUrl;
        }

        this.requireWifi = other.requireWifi;

        this.minBatteryCharge = other.minBatteryCharge;

        this.maxWaitMinutes = other.maxWaitMinutes;

        this.sendBufferSizeKb = other.sendBufferSizeKb;

        this.maxBufferSizeKb = other.maxBufferSizeKb;

        this.maxRetries = other.maxRetries;

        this.baseRetryDelaySeconds = other.baseRetryDelaySeconds;

        if (other.isSetAlwaysEntryTypeWhitelist()) {
            this.alwaysEntryTypeWhitelist = new HashSet(other.alwaysEntryTypeWhitelist);
        }

        if (other.isSetPermissionPermittingEntryTypeWhitelist()) {
            this.permissionPermittingEntryTypeWhitelist = new HashSet(other.permissionPermittingEntryTypeWhitelist);
        }

    }

    /**
     * Java deserialization does not run Telemetry's constructors, so fields start at Java defaults
     * (0, false, null) rather than the values the no-arg constructor assigns; read then fills
     * whatever the stream carries.
     */
    private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, java.lang.ClassNotFoundException {
        try {
            // Clear the isset flags before reading
            this.__isset_bitfield = (byte) 0;

            // Any TException from decoding is wrapped in an IOException, because readObject's
            // signature allows only IOException and ClassNotFoundException.
            read(new TCompactProtocol(new TIOStreamTransport(in)));

        } catch (org.apache.thrift.TException te) {
            throw new java.io.IOException(te);
        }
    }

    /**
     * Writes the struct in Thrift compact form into the Java object stream, the counterpart that
     * readObject expects to find.
     */
    private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
        try {
            write(new TCompactProtocol(new TIOStreamTransport(out)));

        } catch (org.apache.thrift.TException te) {
            throw new java.io.IOException(te);
        }
    }

    /**
     * Creates the set on first use, which by itself makes the field present. Adding an element
     * that is already there changes nothing, because the backing store is a Set.
     */
    public void addToAlwaysEntryTypeWhitelist(String elem) {
        if (this.alwaysEntryTypeWhitelist == null) {
            this.alwaysEntryTypeWhitelist = new HashSet();

        }

        this.alwaysEntryTypeWhitelist.add(elem);

    }

    public void addToPermissionPermittingEntryTypeWhitelist(String elem) {
        if (this.permissionPermittingEntryTypeWhitelist == null) {
            this.permissionPermittingEntryTypeWhitelist = new HashSet();

        }

        this.permissionPermittingEntryTypeWhitelist.add(elem);

    }

    /**
     * Restores the constructor's values and nulls the three reference fields, which makes those
     * fields absent. __isset_bitfield is not touched here, so the isSet result of each primitive
     * stays what it was before the call.
     */
    public void clear() {

        this.telemetryServerUrl = null;
        this.requireWifi = false;

        this.minBatteryCharge = 10;

        this.maxWaitMinutes = 240;

        this.sendBufferSizeKb = 30;

        this.maxBufferSizeKb = 256;

        this.maxRetries = 30;

        this.baseRetryDelaySeconds = 15;

        this.alwaysEntryTypeWhitelist = null;

        this.permissionPermittingEntryTypeWhitelist = null;

    }

    /**
     * Orders first by class name when the classes differ, then field by field in id order. For
     * each field an absent value sorts before a present one (Boolean false < true), and two
     * present values are compared by TBaseHelper. Example: if this has no URL and the other has
     * one, the result is -1 at the first field and nothing further is compared. A null argument
     * throws NullPointerException at other.getClass().
     */
    public int compareTo(Telemetry other) {
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }

        int lastComparison;
        lastComparison = Boolean.valueOf(isSetTelemetryServerUrl()).compareTo(other.isSetTelemetryServerUrl());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetTelemetryServerUrl()) {
            lastComparison = TBaseHelper.compareTo(this.telemetryServerUrl, other.telemetryServerUrl);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }

        lastComparison = Boolean.valueOf(isSetRequireWifi()).compareTo(other.isSetRequireWifi());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetRequireWifi()) {
            lastComparison = TBaseHelper.compareTo(this.requireWifi, other.requireWifi);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }

        lastComparison = Boolean.valueOf(isSetMinBatteryCharge()).compareTo(other.isSetMinBatteryCharge());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetMinBatteryCharge()) {
            lastComparison = TBaseHelper.compareTo(this.minBatteryCharge, other.minBatteryCharge);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }

        lastComparison = Boolean.valueOf(isSetMaxWaitMinutes()).compareTo(other.isSetMaxWaitMinutes());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetMaxWaitMinutes()) {
            lastComparison = TBaseHelper.compareTo(this.maxWaitMinutes, other.maxWaitMinutes);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }

        lastComparison = Boolean.valueOf(isSetSendBufferSizeKb()).compareTo(other.isSetSendBufferSizeKb());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetSendBufferSizeKb()) {
            lastComparison = TBaseHelper.compareTo(this.sendBufferSizeKb, other.sendBufferSizeKb);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }

        lastComparison = Boolean.valueOf(isSetMaxBufferSizeKb()).compareTo(other.isSetMaxBufferSizeKb());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetMaxBufferSizeKb()) {
            lastComparison = TBaseHelper.compareTo(this.maxBufferSizeKb, other.maxBufferSizeKb);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }

        lastComparison = Boolean.valueOf(isSetMaxRetries()).compareTo(other.isSetMaxRetries());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetMaxRetries()) {
            lastComparison = TBaseHelper.compareTo(this.maxRetries, other.maxRetries);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }

        lastComparison = Boolean.valueOf(isSetBaseRetryDelaySeconds()).compareTo(other.isSetBaseRetryDelaySeconds());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetBaseRetryDelaySeconds()) {
            lastComparison = TBaseHelper.compareTo(this.baseRetryDelaySeconds, other.baseRetryDelaySeconds);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }

        lastComparison = Boolean.valueOf(isSetAlwaysEntryTypeWhitelist()).compareTo(other.isSetAlwaysEntryTypeWhitelist());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetAlwaysEntryTypeWhitelist()) {
            lastComparison = TBaseHelper.compareTo(this.alwaysEntryTypeWhitelist, other.alwaysEntryTypeWhitelist);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }

        lastComparison = Boolean.valueOf(isSetPermissionPermittingEntryTypeWhitelist()).compareTo(other.isSetPermissionPermittingEntryTypeWhitelist());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetPermissionPermittingEntryTypeWhitelist()) {
            lastComparison = TBaseHelper.compareTo(this.permissionPermittingEntryTypeWhitelist, other.permissionPermittingEntryTypeWhitelist);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }

        return 0;
    }

    /**
     * Casts without checking, so passing a non-Telemetry throws ClassCastException before the
     * class-name comparison is reached.
     */
    public int compareTo(Object other) {
        return compareTo((Telemetry) other);
    }

    /**
     * Delegates to the copy constructor, so the copy has the same presence bits and independent
     * sets.
     */
    public Telemetry deepCopy() {
        return new Telemetry(this);
    }

    /**
     * A field matches when it is absent on both sides, or present on both with equal values;
     * presence on only one side returns false. This means a minBatteryCharge explicitly set to 10
     * is not equal to the unset default of 10, even though both getters return 10.
     */
    public boolean equals(Telemetry that) {
        if (that == null) {
            return false;
        }

        boolean this_present_telemetryServerUrl = isSetTelemetryServerUrl();
        boolean that_present_telemetryServerUrl = that.isSetTelemetryServerUrl();
        // The null checks are implied by presence: a present reference field is non-null, so
        // calling equals on it cannot throw here. The sets are compared with Set.equals, which
        // compares contents.
        if ((this_present_telemetryServerUrl || that_present_telemetryServerUrl)
                && !(this_present_telemetryServerUrl
                && that_present_telemetryServerUrl
                && this.telemetryServerUrl.equals(that.telemetryServerUrl))) {
            return false;
        }

        boolean this_present_requireWifi = isSetRequireWifi();
        boolean that_present_requireWifi = that.isSetRequireWifi();
        if ((this_present_requireWifi || that_present_requireWifi) && !(this_present_requireWifi && that_present_requireWifi
                && this.requireWifi == that.requireWifi)) {
            return false;
        }

        boolean this_present_minBatteryCharge = isSetMinBatteryCharge();
        boolean that_present_minBatteryCharge = that.isSetMinBatteryCharge();
        if ((this_present_minBatteryCharge || that_present_minBatteryCharge) && !(this_present_minBatteryCharge
                && that_present_minBatteryCharge && this.minBatteryCharge == that.minBatteryCharge)) {
            return false;
        }

        boolean this_present_maxWaitMinutes = isSetMaxWaitMinutes();
        boolean that_present_maxWaitMinutes = that.isSetMaxWaitMinutes();
        if ((this_present_maxWaitMinutes || that_present_maxWaitMinutes) && !(this_present_maxWaitMinutes
                && that_present_maxWaitMinutes
                && this.maxWaitMinutes == that.maxWaitMinutes)) {
            return false;
        }

        boolean this_present_sendBufferSizeKb = isSetSendBufferSizeKb();
        boolean that_present_sendBufferSizeKb = that.isSetSendBufferSizeKb();
        if ((this_present_sendBufferSizeKb || that_present_sendBufferSizeKb) && !(this_present_sendBufferSizeKb && that_present_sendBufferSizeKb
                && this.sendBufferSizeKb == that.sendBufferSizeKb)) {
            return false;
        }

        boolean this_present_maxBufferSizeKb = isSetMaxBufferSizeKb();
        boolean that_present_maxBufferSizeKb = that.isSetMaxBufferSizeKb();
        if ((this_present_maxBufferSizeKb || that_present_maxBufferSizeKb) && !(this_present_maxBufferSizeKb && that_present_maxBufferSizeKb
                && this.maxBufferSizeKb == that.maxBufferSizeKb)) {
            return false;
        }

        boolean this_present_maxRetries = isSetMaxRetries();
        boolean that_present_maxRetries = that.isSetMaxRetries();
        if ((this_present_maxRetries || that_present_maxRetries) && !(this_present_maxRetries && that_present_maxRetries
                && this.maxRetries == that.maxRetries)) {
            return false;
        }

        boolean this_present_baseRetryDelaySeconds = isSetBaseRetryDelaySeconds();
        boolean that_present_baseRetryDelaySeconds = that.isSetBaseRetryDelaySeconds();
        if ((this_present_baseRetryDelaySeconds || that_present_baseRetryDelaySeconds) && !(this_present_baseRetryDelaySeconds
                && that_present_baseRetryDelaySeconds
                && this.baseRetryDelaySeconds == that.baseRetryDelaySeconds)) {
            return false;
        }

        boolean this_present_alwaysEntryTypeWhitelist = isSetAlwaysEntryTypeWhitelist();
        boolean that_present_alwaysEntryTypeWhitelist = that.isSetAlwaysEntryTypeWhitelist();
        if ((this_present_alwaysEntryTypeWhitelist || that_present_alwaysEntryTypeWhitelist) && !(this_present_alwaysEntryTypeWhitelist
                && that_present_alwaysEntryTypeWhitelist
                && this.alwaysEntryTypeWhitelist.equals(that.alwaysEntryTypeWhitelist))) {
            return false;
        }

        boolean this_present_permissionPermittingEntryTypeWhitelist = isSetPermissionPermittingEntryTypeWhitelist();
        boolean that_present_permissionPermittingEntryTypeWhitelist = that.isSetPermissionPermittingEntryTypeWhitelist();
        if ((this_present_permissionPermittingEntryTypeWhitelist || that_present_permissionPermittingEntryTypeWhitelist)
                && !(this_present_permissionPermittingEntryTypeWhitelist && that_present_permissionPermittingEntryTypeWhitelist
                && this.permissionPermittingEntryTypeWhitelist.equals(that.permissionPermittingEntryTypeWhitelist))) {
            return false;
        }

        return true;
    }

    /**
     * Accepts only Telemetry instances, so comparing with any other type, including null, returns
     * false.
     */
    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        if (that instanceof Telemetry) {
            return this.equals((Telemetry) that);
        }
        return false;
    }

    /**
     * Returns null for an id outside 1–10 rather than throwing.
     */
    public TelemetryFields fieldForId(int fieldId) {
        return TelemetryFields.findByThriftId(fieldId);
    }

    public Set getAlwaysEntryTypeWhitelist() {
        return this.alwaysEntryTypeWhitelist;
    }

    /**
     * Returns null, not an empty iterator, when the set is absent; callers must check before
     * iterating.
     */
    public Iterator getAlwaysEntryTypeWhitelistIterator() {
        return (this.alwaysEntryTypeWhitelist == null) ? null : this.alwaysEntryTypeWhitelist.iterator();
    }

    /**
     * Reports 0 both for an absent set and for a present but empty one, so use
     * isSetAlwaysEntryTypeWhitelist to tell the two apart.
     */
    public int getAlwaysEntryTypeWhitelistSize() {
        return (this.alwaysEntryTypeWhitelist == null) ? 0 : this.alwaysEntryTypeWhitelist.size();
    }

    public short getBaseRetryDelaySeconds() {
        return this.baseRetryDelaySeconds;
    }

    /**
     * Returns the raw field value whether or not the field is present, boxing primitives to Short
     * or Boolean. For example, MAX_RETRIES on a fresh object yields Short 30. A null field throws
     * NullPointerException at the switch.
     */
    public Object getFieldValue(TelemetryFields field) {
        Object value;
        switch (field) {
            case ALWAYS_ENTRY_TYPE_WHITELIST:
                value = getAlwaysEntryTypeWhitelist();
                break;

            case BASE_RETRY_DELAY_SECONDS:
                value = getBaseRetryDelaySeconds();
                break;

            case MAX_BUFFER_SIZE_KB:
                value = getMaxBufferSizeKb();
                break;

            case MAX_RETRIES:
                value = getMaxRetries();
                break;

            case MAX_WAIT_MINUTES:
                value = getMaxWaitMinutes();
                break;

            case MIN_BATTERY_CHARGE:
                value = getMinBatteryCharge();
                break;

            case PERMISSION_PERMITTING_ENTRY_TYPE_WHITELIST:
                value = getPermissionPermittingEntryTypeWhitelist();
                break;

            case SEND_BUFFER_SIZE_KB:
                value = getSendBufferSizeKb();
                break;

            case TELEMETRY_SERVER_URL:
                value = getTelemetryServerUrl();
                break;

            case REQUIRE_WIFI:
                value = isRequireWifi();
                break;

            // Reached only for a constant with no case above; all ten current constants have one.
            default:
                throw new IllegalStateException();
        }

        return value;
    }

    /**
     * Casts the generic id to TelemetryFields, so an id enum of another struct throws
     * ClassCastException.
     */
    public Object getFieldValue(TFieldIdEnum fieldId) {
        return getFieldValue((TelemetryFields) fieldId);
    }

    public short getMaxBufferSizeKb() {
        return this.maxBufferSizeKb;
    }

    public short getMaxRetries() {
        return this.maxRetries;
    }

    public short getMaxWaitMinutes() {
        return this.maxWaitMinutes;
    }

    public short getMinBatteryCharge() {
        return this.minBatteryCharge;
    }

    public Set getPermissionPermittingEntryTypeWhitelist() {
        return this.permissionPermittingEntryTypeWhitelist;
    }

    public Iterator getPermissionPermittingEntryTypeWhitelistIterator() {
        return (this.permissionPermittingEntryTypeWhitelist == null) ? null : this.permissionPermittingEntryTypeWhitelist.iterator();
    }

    public int getPermissionPermittingEntryTypeWhitelistSize() {
        return (this.permissionPermittingEntryTypeWhitelist == null) ? 0 : this.permissionPermittingEntryTypeWhitelist.size();
    }

    public short getSendBufferSizeKb() {
        return this.sendBufferSizeKb;
    }

    public String getTelemetryServerUrl() {
        return this.telemetryServerUrl;
    }

    /**
     * Builds a list of each field's presence flag, followed by its value when present, and hashes
     * the list. It follows the same presence rules as equals, so equal objects give equal hashes;
     * an absent field contributes only Boolean.FALSE, whatever value it holds.
     */
    public int hashCode() {
        List list = new ArrayList();

        boolean present_telemetryServerUrl = isSetTelemetryServerUrl();
        list.add(Boolean.valueOf(present_telemetryServerUrl));
        if (present_telemetryServerUrl) {
            list.add(this.telemetryServerUrl);
        }

        boolean present_requireWifi = isSetRequireWifi();
        list.add(Boolean.valueOf(present_requireWifi));
        if (present_requireWifi) {
            list.add(Boolean.valueOf(this.requireWifi));
        }

        boolean present_minBatteryCharge = isSetMinBatteryCharge();
        list.add(Boolean.valueOf(present_minBatteryCharge));
        if (present_minBatteryCharge) {
            list.add(Short.valueOf(this.minBatteryCharge));
        }

        boolean present_maxWaitMinutes = isSetMaxWaitMinutes();
        list.add(Boolean.valueOf(present_maxWaitMinutes));
        if (present_maxWaitMinutes) {
            list.add(Short.valueOf(this.maxWaitMinutes));
        }

        boolean present_sendBufferSizeKb = isSetSendBufferSizeKb();
        list.add(Boolean.valueOf(present_sendBufferSizeKb));
        if (present_sendBufferSizeKb) {
            list.add(Short.valueOf(this.sendBufferSizeKb));
        }

        boolean present_maxBufferSizeKb = isSetMaxBufferSizeKb();
        list.add(Boolean.valueOf(present_maxBufferSizeKb));
        if (present_maxBufferSizeKb) {
            list.add(Short.valueOf(this.maxBufferSizeKb));
        }

        boolean present_maxRetries = isSetMaxRetries();
        list.add(Boolean.valueOf(present_maxRetries));
        if (present_maxRetries) {
            list.add(Short.valueOf(this.maxRetries));
        }

        boolean present_baseRetryDelaySeconds = isSetBaseRetryDelaySeconds();
        list.add(Boolean.valueOf(present_baseRetryDelaySeconds));
        if (present_baseRetryDelaySeconds) {
            list.add(Short.valueOf(this.baseRetryDelaySeconds));
        }

        boolean present_alwaysEntryTypeWhitelist = isSetAlwaysEntryTypeWhitelist();
        list.add(Boolean.valueOf(present_alwaysEntryTypeWhitelist));
        if (present_alwaysEntryTypeWhitelist) {
            list.add(this.alwaysEntryTypeWhitelist);
        }

        boolean present_permissionPermittingEntryTypeWhitelist = isSetPermissionPermittingEntryTypeWhitelist();
        list.add(Boolean.valueOf(present_permissionPermittingEntryTypeWhitelist));
        if (present_permissionPermittingEntryTypeWhitelist) {
            list.add(this.permissionPermittingEntryTypeWhitelist);
        }

        return list.hashCode();
    }

    public boolean isRequireWifi() {
        return this.requireWifi;
    }

    /**
     * Generic presence check used by Thrift tooling; a null field is rejected with
     * IllegalArgumentException before the switch would fail on it.
     */
    public boolean isSet(TelemetryFields field) {
        if (field == null) {
            throw new IllegalArgumentException();
        }

        switch (field) {
            case ALWAYS_ENTRY_TYPE_WHITELIST:
                return isSetAlwaysEntryTypeWhitelist();
            case BASE_RETRY_DELAY_SECONDS:
                return isSetBaseRetryDelaySeconds();
            case MAX_BUFFER_SIZE_KB:
                return isSetMaxBufferSizeKb();
            case MAX_RETRIES:
                return isSetMaxRetries();
            case MAX_WAIT_MINUTES:
                return isSetMaxWaitMinutes();
            case MIN_BATTERY_CHARGE:
                return isSetMinBatteryCharge();
            case PERMISSION_PERMITTING_ENTRY_TYPE_WHITELIST:
                return isSetPermissionPermittingEntryTypeWhitelist();
            case SEND_BUFFER_SIZE_KB:
                return isSetSendBufferSizeKb();
            case TELEMETRY_SERVER_URL:
                return isSetTelemetryServerUrl();
            case REQUIRE_WIFI:
                return isSetRequireWifi();
        }
        // Reached only if a constant is added to TelemetryFields without a matching case here.
        throw new IllegalStateException();
    }

    public boolean isSet(TFieldIdEnum fieldId) {
        return isSet((TelemetryFields) fieldId);
    }

    /**
     * Presence for the three reference fields is just the reference being non-null; there is no
     * bit for them.
     */
    public boolean isSetAlwaysEntryTypeWhitelist() {
        return this.alwaysEntryTypeWhitelist != null;
    }

    /**
     * Bit 6 must match __BASERETRYDELAYSECONDS_ISSET_ID; the other primitive checks below follow
     * the same rule with their own bits.
     */
    public boolean isSetBaseRetryDelaySeconds() {
        return EncodingUtils.testBit(__isset_bitfield, 6);
    }

    public boolean isSetMaxBufferSizeKb() {
        return EncodingUtils.testBit(__isset_bitfield, 4);
    }

    public boolean isSetMaxRetries() {
        return EncodingUtils.testBit(__isset_bitfield, 5);
    }

    public boolean isSetMaxWaitMinutes() {
        return EncodingUtils.testBit(__isset_bitfield, 2);
    }

    public boolean isSetMinBatteryCharge() {
        return EncodingUtils.testBit(__isset_bitfield, 1);
    }

    public boolean isSetPermissionPermittingEntryTypeWhitelist() {
        return this.permissionPermittingEntryTypeWhitelist != null;
    }

    public boolean isSetRequireWifi() {
        return EncodingUtils.testBit(__isset_bitfield, 0);
    }

    public boolean isSetSendBufferSizeKb() {
        return EncodingUtils.testBit(__isset_bitfield, 3);
    }

    public boolean isSetTelemetryServerUrl() {
        return this.telemetryServerUrl != null;
    }

    /**
     * Looks up the factory for the protocol's scheme class; a protocol whose scheme class was not
     * registered in the static block makes the lookup return null and the call fail with
     * NullPointerException.
     */
    public void read(TProtocol iprot) throws TException {
        ((SchemeFactory) schemes.get(iprot.getScheme())).getScheme().read(iprot, this);
    }

    /**
     * Stores the caller's set reference as is, so later changes the caller makes to that set show
     * up here; passing null makes the field absent.
     */
    public Telemetry setAlwaysEntryTypeWhitelist(Set alwaysEntryTypeWhitelist) {
        this.alwaysEntryTypeWhitelist = alwaysEntryTypeWhitelist;
        return this;
    }

    /**
     * Passing true has no effect, since presence follows the reference; only false changes state,
     * by dropping the set.
     */
    public void setAlwaysEntryTypeWhitelistIsSet(boolean value) {
        boolean set = value;
        if (!set) {
            this.alwaysEntryTypeWhitelist = null;
        }
    }

    /**
     * Setting a value always marks the field present, even when the value equals the default.
     */
    public Telemetry setBaseRetryDelaySeconds(short baseRetryDelaySeconds) {
        this.baseRetryDelaySeconds = baseRetryDelaySeconds;
        setBaseRetryDelaySecondsIsSet(true);
        return this;
    }

    public void setBaseRetryDelaySecondsIsSet(boolean value) {
        __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, 6, value);
    }

    /**
     * A null obj unsets the field; otherwise obj must already be the exact boxed type the field
     * uses (Set, Short, String or Boolean), or the cast throws ClassCastException. For example, an
     * Integer 5 for MAX_RETRIES fails, whereas Short 5 works. A null field throws
     * NullPointerException at the switch.
     */
    public void setFieldValue(TelemetryFields field, Object obj) {
        switch (field) {
            case ALWAYS_ENTRY_TYPE_WHITELIST:
                if (obj == null) {
                    unsetAlwaysEntryTypeWhitelist();
                    break;
                } else {
                    setAlwaysEntryTypeWhitelist((Set) obj);
                    break;
                }
            case BASE_RETRY_DELAY_SECONDS:
                if (obj == null) {
                    unsetBaseRetryDelaySeconds();
                    break;
                } else {
                    setBaseRetryDelaySeconds(((Short) obj).shortValue());
                    break;
                }
            case MAX_BUFFER_SIZE_KB:
                if (obj == null) {
                    unsetMaxBufferSizeKb();
                    break;
                } else {
                    setMaxBufferSizeKb(((Short) obj).shortValue());
                    break;
                }
            case MAX_RETRIES:
                if (obj == null) {
                    unsetMaxRetries();
                    break;
                } else {
                    setMaxRetries(((Short) obj).shortValue());
                    break;
                }
            case MAX_WAIT_MINUTES:
                if (obj == null) {
                    unsetMaxWaitMinutes();
                    break;
                } else {
                    setMaxWaitMinutes(((Short) obj).shortValue());
                    break;
                }
            case MIN_BATTERY_CHARGE:
                if (obj == null) {
                    unsetMinBatteryCharge();
                    break;
                } else {
                    setMinBatteryCharge(((Short) obj).shortValue());
                    break;
                }
            case PERMISSION_PERMITTING_ENTRY_TYPE_WHITELIST:
                if (obj == null) {
                    unsetPermissionPermittingEntryTypeWhitelist();
                    break;
                } else {
                    setPermissionPermittingEntryTypeWhitelist((Set) obj);
                    break;
                }
            case SEND_BUFFER_SIZE_KB:
                if (obj == null) {
                    unsetSendBufferSizeKb();
                    break;
                } else {
                    setSendBufferSizeKb(((Short) obj).shortValue());
                    break;
                }
            case TELEMETRY_SERVER_URL:
                if (obj == null) {
                    unsetTelemetryServerUrl();
                    break;
                } else {
                    setTelemetryServerUrl((String) obj);
                    break;
                }
            case REQUIRE_WIFI:
                if (obj == null) {
                    unsetRequireWifi();
                    break;
                } else {
                    setRequireWifi(((Boolean) obj).booleanValue());
                    break;
                }
        }
    }

    /**
     * Casts the generic id before delegating, so only TelemetryFields constants are accepted.
     */
    public void setFieldValue(TFieldIdEnum fieldId, Object obj) {
        setFieldValue((TelemetryFields) fieldId, obj);
    }

    public Telemetry setMaxBufferSizeKb(short maxBufferSizeKb) {
        this.maxBufferSizeKb = maxBufferSizeKb;
        setMaxBufferSizeKbIsSet(true);
        return this;
    }

    public void setMaxBufferSizeKbIsSet(boolean value) {
        __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, 4, value);
    }

    public Telemetry setMaxRetries(short maxRetries) {
        this.maxRetries = maxRetries;
        setMaxRetriesIsSet(true);
        return this;
    }

    public void setMaxRetriesIsSet(boolean value) {
        __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, 5, value);
    }

    public Telemetry setMaxWaitMinutes(short maxWaitMinutes) {
        this.maxWaitMinutes = maxWaitMinutes;
        setMaxWaitMinutesIsSet(true);
        return this;
    }

    public void setMaxWaitMinutesIsSet(boolean value) {
        __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, 2, value);
    }

    public Telemetry setMinBatteryCharge(short minBatteryCharge) {
        this.minBatteryCharge = minBatteryCharge;
        setMinBatteryChargeIsSet(true);
        return this;
    }

    public void setMinBatteryChargeIsSet(boolean value) {
        __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, 1, value);
    }

    public Telemetry setPermissionPermittingEntryTypeWhitelist(Set permissionPermittingEntryTypeWhitelist) {
        this.permissionPermittingEntryTypeWhitelist = permissionPermittingEntryTypeWhitelist;
        return this;
    }

    public void setPermissionPermittingEntryTypeWhitelistIsSet(boolean value) {
        boolean set = value;
        if (!set) {
            this.permissionPermittingEntryTypeWhitelist = null;
        }
    }

    public Telemetry setRequireWifi(boolean requireWifi) {
        this.requireWifi = requireWifi;
        setRequireWifiIsSet(true);
        return this;
    }

    public void setRequireWifiIsSet(boolean value) {
        __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, 0, value);
    }

    public Telemetry setSendBufferSizeKb(short sendBufferSizeKb) {
        this.sendBufferSizeKb = sendBufferSizeKb;
        setSendBufferSizeKbIsSet(true);
        return this;
    }

    public void setSendBufferSizeKbIsSet(boolean value) {
        __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, 3, value);
    }

    /**
     * No bit is involved: a non-null string makes the field present, while null makes it absent.
     */
    public Telemetry setTelemetryServerUrl(String telemetryServerUrl) {
        this.telemetryServerUrl = telemetryServerUrl;
        return this;
    }

    /**
     * As with the whitelist sets, true is ignored and false nulls the string.
     */
    public void setTelemetryServerUrlIsSet(boolean value) {
        boolean set = value;
        if (!set) {
            this.telemetryServerUrl = null;
        }
    }

    /**
     * Lists only present fields, in id order, separated by ", ". Example: with requireWifi true
     * and maxRetries 5 set on a fresh object, the result is "Telemetry(requireWifi:true,
     * maxRetries:5)".
     */
    public String toString() {
        StringBuilder sb = new StringBuilder("Telemetry(");
        // Tracks whether a separator is needed before the next present field.
        boolean first = true;
        if (isSetTelemetryServerUrl()) {
            sb.append("telemetryServerUrl:");
            if (this.telemetryServerUrl == null) {
                sb.append("null");
            } else {
                sb.append(this.telemetryServerUrl);
            }
            first = false;
        }
        if (isSetRequireWifi()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("requireWifi:");
            sb.append(this.requireWifi);
            first = false;
        }
        if (isSetMinBatteryCharge()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("minBatteryCharge:");
            sb.append(this.minBatteryCharge);
            first = false;
        }
        if (isSetMaxWaitMinutes()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("maxWaitMinutes:");
            sb.append(this.maxWaitMinutes);
            first = false;
        }
        if (isSetSendBufferSizeKb()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("sendBufferSizeKb:");
            sb.append(this.sendBufferSizeKb);
            first = false;
        }
        if (isSetMaxBufferSizeKb()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("maxBufferSizeKb:");
            sb.append(this.maxBufferSizeKb);
            first = false;
        }
        if (isSetMaxRetries()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("maxRetries:");
            sb.append(this.maxRetries);
            first = false;
        }
        if (isSetBaseRetryDelaySeconds()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("baseRetryDelaySeconds:");
            sb.append(this.baseRetryDelaySeconds);
            first = false;
        }
        if (isSetAlwaysEntryTypeWhitelist()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("alwaysEntryTypeWhitelist:");
            if (this.alwaysEntryTypeWhitelist == null) {
                sb.append("null");
            } else {
                sb.append(this.alwaysEntryTypeWhitelist);
            }
            first = false;
        }
        if (isSetPermissionPermittingEntryTypeWhitelist()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("permissionPermittingEntryTypeWhitelist:");
            if (this.permissionPermittingEntryTypeWhitelist == null) {
                sb.append("null");
            } else {
                sb.append(this.permissionPermittingEntryTypeWhitelist);
            }
        }
        return sb.append(")").toString();
    }

    /**
     * Nulling the reference is what makes the field absent; there is no separate flag to clear.
     */
    public void unsetAlwaysEntryTypeWhitelist() {
        this.alwaysEntryTypeWhitelist = null;
    }

    /**
     * Clears only the presence bit; the stored value stays. After setBaseRetryDelaySeconds(5) and
     * then this call, the getter still returns 5, while equals, hashCode, compareTo and toString
     * ignore it.
     */
    public void unsetBaseRetryDelaySeconds() {
        __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, 6);
    }

    public void unsetMaxBufferSizeKb() {
        __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, 4);
    }

    public void unsetMaxRetries() {
        __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, 5);
    }

    public void unsetMaxWaitMinutes() {
        __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, 2);
    }

    public void unsetMinBatteryCharge() {
        __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, 1);
    }

    public void unsetPermissionPermittingEntryTypeWhitelist() {
        this.permissionPermittingEntryTypeWhitelist = null;
    }

    public void unsetRequireWifi() {
        __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, 0);
    }

    public void unsetSendBufferSizeKb() {
        __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, 3);
    }

    public void unsetTelemetryServerUrl() {
        this.telemetryServerUrl = null;
    }

    /**
     * Performs no checks, so any mix of present and absent fields passes; this matches every field
     * being registered as optional.
     */
    public void validate() throws TException {
    }

    /**
     * Mirrors read, with the same scheme lookup and the same failure when the protocol's scheme
     * class is not registered.
     */
    public void write(TProtocol oprot) throws TException {
        ((SchemeFactory) schemes.get(oprot.getScheme())).getScheme().write(oprot, this);
    }

    static {
        // Registers the two schemes under the Thrift scheme classes that protocols report through
        // getScheme, which read and write rely on for their lookup.
        schemes.put(StandardScheme.class, new TelemetryStandardScheme());
        schemes.put(TupleScheme.class, new TelemetryTupleScheme());
        optionals = new TelemetryFields[]{TelemetryFields.TELEMETRY_SERVER_URL, TelemetryFields.REQUIRE_WIFI, TelemetryFields.MIN_BATTERY_CHARGE, TelemetryFields.MAX_WAIT_MINUTES, TelemetryFields.SEND_BUFFER_SIZE_KB, TelemetryFields.MAX_BUFFER_SIZE_KB, TelemetryFields.MAX_RETRIES, TelemetryFields.BASE_RETRY_DELAY_SECONDS, TelemetryFields.ALWAYS_ENTRY_TYPE_WHITELIST, TelemetryFields.PERMISSION_PERMITTING_ENTRY_TYPE_WHITELIST};
        Map tmpMap = new EnumMap(TelemetryFields.class);
        // The second argument 2 is the requirement type, which Thrift's TFieldRequirementType
        // defines as OPTIONAL; the value metadata uses the same type codes as the field
        // descriptors.
        tmpMap.put(TelemetryFields.TELEMETRY_SERVER_URL, new FieldMetaData("telemetryServerUrl", (byte) 2, new FieldValueMetaData((byte) 11)));
        tmpMap.put(TelemetryFields.REQUIRE_WIFI, new FieldMetaData("requireWifi", (byte) 2, new FieldValueMetaData((byte) 2)));
        tmpMap.put(TelemetryFields.MIN_BATTERY_CHARGE, new FieldMetaData("minBatteryCharge", (byte) 2, new FieldValueMetaData((byte) 6)));
        tmpMap.put(TelemetryFields.MAX_WAIT_MINUTES, new FieldMetaData("maxWaitMinutes", (byte) 2, new FieldValueMetaData((byte) 6)));
        tmpMap.put(TelemetryFields.SEND_BUFFER_SIZE_KB, new FieldMetaData("sendBufferSizeKb", (byte) 2, new FieldValueMetaData((byte) 6)));
        tmpMap.put(TelemetryFields.MAX_BUFFER_SIZE_KB, new FieldMetaData("maxBufferSizeKb", (byte) 2, new FieldValueMetaData((byte) 6)));
        tmpMap.put(TelemetryFields.MAX_RETRIES, new FieldMetaData("maxRetries", (byte) 2, new FieldValueMetaData((byte) 6)));
        tmpMap.put(TelemetryFields.BASE_RETRY_DELAY_SECONDS, new FieldMetaData("baseRetryDelaySeconds", (byte) 2, new FieldValueMetaData((byte) 6)));
        tmpMap.put(TelemetryFields.ALWAYS_ENTRY_TYPE_WHITELIST, new FieldMetaData("alwaysEntryTypeWhitelist", (byte) 2, new SetMetaData((byte) 14, new FieldValueMetaData((byte) 11))));
        tmpMap.put(TelemetryFields.PERMISSION_PERMITTING_ENTRY_TYPE_WHITELIST, new FieldMetaData("permissionPermittingEntryTypeWhitelist", (byte) 2, new SetMetaData((byte) 14, new FieldValueMetaData((byte) 11))));
        // Wrapping the map keeps callers from altering shared metadata through the public field.
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        // Registers the map with Thrift's global struct metadata registry, so it can be looked up
        // by class without an instance.
        FieldMetaData.addStructMetaDataMap(Telemetry.class, metaDataMap);
    }
}
