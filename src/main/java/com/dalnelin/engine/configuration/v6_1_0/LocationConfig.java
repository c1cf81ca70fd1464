/*
 * Holds a Thrift struct with two optional nested configs, one for Android and one for iOS, where a
 * null reference is what marks a field as absent. The accessors, isSet checks, equals, hashCode,
 * compareTo and toString all read presence from those references, so there is no separate flag to
 * keep in sync. Reading and writing look up a scheme factory in the static schemes map by the
 * protocol's scheme class and hand the whole object to that scheme. Java serialization goes
 * through the same write and read path over the compact protocol. The static block fills the
 * schemes map and registers field metadata with Thrift when the class loads.
 */
package com.dalnelin.engine.configuration.v6_1_0;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.StructMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.transport.TIOStreamTransport;

import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;

public class LocationConfig implements Serializable, Cloneable, Comparable, TBase {
    static final TStruct STRUCT_DESC = new TStruct("LocationConfig");
    /**
     * Type code 12 is Thrift's struct type. Field ids 1 and 2 must stay in step with
     * LocationConfigFields and with the metadata in the static block.
     */
    static final TField ANDROID_LOCATION_CONFIG_FIELD_DESC = new TField("androidLocationConfig", (byte) 12, (short) 1);
    static final TField IOS_LOCATION_CONFIG_FIELD_DESC = new TField("iosLocationConfig", (byte) 12, (short) 2);
    // Scheme factories keyed by the scheme class a protocol asks for
    private static final Map<Class<?>, SchemeFactory> schemes = new HashMap();
    /**
     * Read-only map from each field to its name, requiredness and nested struct type. It is filled
     * once in the static block and also registered with FieldMetaData under this class.
     */
    public static final Map<LocationConfigFields, FieldMetaData> metaDataMap;
    private static final LocationConfigFields[] optionals = new LocationConfigFields[]{LocationConfigFields.ANDROID_LOCATION_CONFIG, LocationConfigFields.IOS_LOCATION_CONFIG};
    /**
     * Null means unset. These fields are public, so code can assign them directly without the
     * setters, and the null-as-unset rule still holds.
     */
    public AndroidLocationConfig androidLocationConfig;
    public IosLocationConfig iosLocationConfig;

    public LocationConfig() {
    }

    /**
     * Each present field is passed to the nested type's copy constructor, and an absent field
     * stays null, so a copy of an empty config is empty. other must not be null.
     */
    public LocationConfig(LocationConfig other) {
        if (other.isSetAndroidLocationConfig()) {
            this.androidLocationConfig = new AndroidLocationConfig(other.androidLocationConfig);
        }
        if (other.isSetIosLocationConfig()) {
            this.iosLocationConfig = new IosLocationConfig(other.iosLocationConfig);
        }
    }

    @Override
    public LocationConfig deepCopy() {
        // How deep this copy goes depends on the nested types' own copy constructors.
        return new LocationConfig(this);
    }

    @Override
    public void clear() {
        this.androidLocationConfig = null;
        this.iosLocationConfig = null;
    }

    public AndroidLocationConfig getAndroidLocationConfig() {
        return this.androidLocationConfig;
    }

    /**
     * Returns this so calls can be chained. Passing null has the same effect as
     * unsetAndroidLocationConfig.
     */
    public LocationConfig setAndroidLocationConfig(AndroidLocationConfig androidLocationConfig) {
        this.androidLocationConfig = androidLocationConfig;
        return this;
    }

    public void unsetAndroidLocationConfig() {
        this.androidLocationConfig = null;
    }

    public boolean isSetAndroidLocationConfig() {
        return this.androidLocationConfig != null;
    }

    /**
     * Only false has an effect, which clears the field. True cannot mark a null field as set,
     * because presence is the reference itself.
     */
    public void setAndroidLocationConfigIsSet(boolean value) {
        if (!value) {
            this.androidLocationConfig = null;
        }
    }

    public IosLocationConfig getIosLocationConfig() {
        return this.iosLocationConfig;
    }

    public LocationConfig setIosLocationConfig(IosLocationConfig iosLocationConfig) {
        this.iosLocationConfig = iosLocationConfig;
        return this;
    }

    public void unsetIosLocationConfig() {
        this.iosLocationConfig = null;
    }

    public boolean isSetIosLocationConfig() {
        return this.iosLocationConfig != null;
    }

    /**
     * As with the Android field, true leaves the field unchanged.
     */
    public void setIosLocationConfigIsSet(boolean value) {
        if (!value) {
            this.iosLocationConfig = null;
        }
    }

    /**
     * A null value unsets the field. A non-null value is cast to the field's type, so a value of
     * the wrong type fails with ClassCastException.
     */
    public void setFieldValue(LocationConfigFields field, Object value) {
        switch (field) {
            case ANDROID_LOCATION_CONFIG:
                if (value == null) {
                    unsetAndroidLocationConfig();
                    return;
                } else {
                    setAndroidLocationConfig((AndroidLocationConfig) value);
                    return;
                }
            case IOS_LOCATION_CONFIG:
                if (value == null) {
                    unsetIosLocationConfig();
                    return;
                } else {
                    setIosLocationConfig((IosLocationConfig) value);
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public void setFieldValue(TFieldIdEnum field, Object value) {
        // The cast throws ClassCastException if the id comes from another struct's field enum.
        setFieldValue((LocationConfigFields) field, value);
    }

    public Object getFieldValue(LocationConfigFields field) {
        switch (field) {
            case ANDROID_LOCATION_CONFIG:
                return getAndroidLocationConfig();
            case IOS_LOCATION_CONFIG:
                return getIosLocationConfig();
            default:
                throw new IllegalStateException();
        }
    }

    @Override
    public Object getFieldValue(TFieldIdEnum field) {
        return getFieldValue((LocationConfigFields) field);
    }

    /**
     * A null field is rejected up front with IllegalArgumentException; a switch on a null enum
     * would otherwise throw NullPointerException.
     */
    public boolean isSet(LocationConfigFields field) {
        if (field == null) {
            throw new IllegalArgumentException();
        }
        switch (field) {
            case ANDROID_LOCATION_CONFIG:
                return isSetAndroidLocationConfig();
            case IOS_LOCATION_CONFIG:
                return isSetIosLocationConfig();
            default:
                throw new IllegalStateException();
        }
    }

    @Override
    public boolean isSet(TFieldIdEnum field) {
        return isSet((LocationConfigFields) field);
    }

    @Override
    public boolean equals(Object that) {
        if (that != null && (that instanceof LocationConfig)) {
            return equals((LocationConfig) that);
        }
        return false;
    }

    /**
     * A field matches when both sides lack it, or when both have it and the nested equals agrees.
     * If one side has it and the other does not, the structs are unequal.
     */
    public boolean equals(LocationConfig that) {
        if (that == null) {
            return false;
        }
        boolean this_present_androidLocationConfig = isSetAndroidLocationConfig();
        boolean that_present_androidLocationConfig = that.isSetAndroidLocationConfig();
        if (this_present_androidLocationConfig || that_present_androidLocationConfig) {
            if (!(this_present_androidLocationConfig && that_present_androidLocationConfig)) {
                return false;
            }
            if (!this.androidLocationConfig.equals(that.androidLocationConfig)) {
                return false;
            }
        }
        boolean this_present_iosLocationConfig = isSetIosLocationConfig();
        boolean that_present_iosLocationConfig = that.isSetIosLocationConfig();
        if (this_present_iosLocationConfig || that_present_iosLocationConfig) {
            if (!(this_present_iosLocationConfig && that_present_iosLocationConfig)) {
                return false;
            }
            if (!this.iosLocationConfig.equals(that.iosLocationConfig)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // A presence flag goes in before each present value, so the hash follows the same rules as
        // equals. For an empty config the list is [false, false].
        List<Object> list = new ArrayList();
        boolean present_androidLocationConfig = isSetAndroidLocationConfig();
        list.add(Boolean.valueOf(present_androidLocationConfig));
        if (present_androidLocationConfig) {
            list.add(this.androidLocationConfig);
        }
        boolean present_iosLocationConfig = isSetIosLocationConfig();
        list.add(Boolean.valueOf(present_iosLocationConfig));
        if (present_iosLocationConfig) {
            list.add(this.iosLocationConfig);
        }
        return list.hashCode();
    }

    /**
     * If the classes differ, the class names decide the order. Otherwise fields are compared in id
     * order: an unset field sorts before a set one, because Boolean false is less than true.
     * Values are compared only when both are set. For example, a config with only iOS set sorts
     * before one with Android set, because the Android presence check decides first.
     */
    public int compareTo(LocationConfig other) {
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }
        int lastComparison = Boolean.valueOf(isSetAndroidLocationConfig()).compareTo(Boolean.valueOf(other.isSetAndroidLocationConfig()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetAndroidLocationConfig()) {
            lastComparison = TBaseHelper.compareTo(this.androidLocationConfig, other.androidLocationConfig);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetIosLocationConfig()).compareTo(Boolean.valueOf(other.isSetIosLocationConfig()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetIosLocationConfig()) {
            lastComparison = TBaseHelper.compareTo(this.iosLocationConfig, other.iosLocationConfig);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        return 0;
    }

    @Override
    public int compareTo(Object other) {
        // Throws ClassCastException for any object that is not a LocationConfig.
        return compareTo((LocationConfig) other);
    }

    @Override
    public LocationConfigFields fieldForId(int fieldId) {
        // Returns null for an unknown id instead of throwing.
        return LocationConfigFields.findByThriftId(fieldId);
    }

    @Override
    public void read(TProtocol iprot) throws TException {
        // The scheme class reported by the protocol selects which factory's scheme fills this
        // object. Only StandardScheme and TupleScheme have entries in the map.
        schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
    }

    @Override
    public void write(TProtocol oprot) throws TException {
        // Uses the same lookup as read, so a round trip needs protocols that report the same
        // scheme on both sides.
        schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("LocationConfig(");
        // first records whether anything has been written yet, which decides if a comma is needed
        // before the iOS field. With only iOS set the output is
        // LocationConfig(iosLocationConfig:...), and with nothing set it is LocationConfig().
        boolean first = true;
        if (isSetAndroidLocationConfig()) {
            sb.append("androidLocationConfig:");
            if (this.androidLocationConfig == null) {
                sb.append("null");
            } else {
                sb.append(this.androidLocationConfig);
            }
            first = false;
        }
        if (isSetIosLocationConfig()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("iosLocationConfig:");
            if (this.iosLocationConfig == null) {
                sb.append("null");
            } else {
                sb.append(this.iosLocationConfig);
            }
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * No field here is required, so validation only descends into the nested configs that are
     * present.
     */
    public void validate() throws TException {
        if (this.androidLocationConfig != null) {
            this.androidLocationConfig.validate();
        }
        if (this.iosLocationConfig != null) {
            this.iosLocationConfig.validate();
        }
    }

    // Java serialization is delegated to the Thrift compact protocol
    private void writeObject(ObjectOutputStream out) throws IOException {
        try {
            // The object stream is wrapped as a Thrift transport. TException is rethrown as
            // IOException because writeObject may only declare IOException.
            write(new TCompactProtocol(new TIOStreamTransport(out)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        try {
            // The fields are filled straight from the stream by the same scheme lookup. This
            // class's constructors do not run during deserialization.
            read(new TCompactProtocol(new TIOStreamTransport(in)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }

    static {
        // Both factories are registered when the class loads, before any read or write can use the
        // map.
        schemes.put(StandardScheme.class, new LocationConfigStandardSchemeFactory());
        schemes.put(TupleScheme.class, new LocationConfigTupleSchemeFactory());
        Map<LocationConfigFields, FieldMetaData> tmpMap = new EnumMap(LocationConfigFields.class);
        // Requiredness byte 2 marks the field as optional in Thrift's metadata. The StructMetaData
        // records the nested struct type code 12 and its class.
        tmpMap.put(LocationConfigFields.ANDROID_LOCATION_CONFIG, new FieldMetaData("androidLocationConfig", (byte) 2, new StructMetaData((byte) 12, AndroidLocationConfig.class)));
        tmpMap.put(LocationConfigFields.IOS_LOCATION_CONFIG, new FieldMetaData("iosLocationConfig", (byte) 2, new StructMetaData((byte) 12, IosLocationConfig.class)));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        // Registers the metadata under this class so FieldMetaData.getStructMetaDataMap can return
        // it.
        FieldMetaData.addStructMetaDataMap(LocationConfig.class, metaDataMap);
    }
}
