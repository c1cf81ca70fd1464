/*
 * Holds two optional AndroidLocationSettings values as a Thrift struct that can be deep-copied,
 * compared, hashed, validated and encoded. A field counts as present exactly when it is non-null,
 * so the accessors, equals, hashCode, compareTo and toString all branch on the isSet checks.
 * Encoding goes through read and write, which pick a scheme from the static schemes map by the
 * protocol's scheme kind. Java serialization reuses that same path with a compact protocol over
 * the object streams. Generic field access is routed through AndroidLocationConfigFields
 * constants.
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

/**
 * Wrapper class for location configuration settings.
 */
public class AndroidLocationConfig implements Serializable, Cloneable, Comparable, TBase {
    /**
     * Type byte 12 marks a struct value. Field ids 1 and 2 must match
     * AndroidLocationConfigFields and the metadata below, or encoded data maps to the wrong
     * field.
     */
    static final TStruct STRUCT_DESC = new TStruct("AndroidLocationConfig");
    static final TField ENGINE_SETTINGS_FIELD_DESC = new TField("engineSettings", (byte)12, (short) 1);
    static final TField OG_SETTINGS_FIELD_DESC = new TField("ogSettings", (byte)12, (short) 2);

    /**
     * Null means unset; there is no separate presence flag. The field is public, so direct
     * assignment bypasses the setters but keeps the same meaning.
     */
    public AndroidLocationSettings engineSettings;

    public AndroidLocationSettings ogSettings;

    // Scheme factories keyed by the protocol's scheme kind
    private static final Map schemes = new HashMap();
    private static final AndroidLocationConfigFields[] optionals;
    public static final Map metaDataMap;

    static {
        // The static block runs when the class loads, so both scheme factories are registered
        // before any read or write can look them up.
        schemes.put(StandardScheme.class, new AndroidLocationConfigStandardSchemeFactory());
        schemes.put(TupleScheme.class, new AndroidLocationConfigTupleSchemeFactory());
        optionals = new AndroidLocationConfigFields[]{AndroidLocationConfigFields.ENGINE_SETTINGS, AndroidLocationConfigFields.OG_SETTINGS};
        Map tmpMap = new EnumMap(AndroidLocationConfigFields.class);
        // Requirement byte 2 is Thrift's optional requirement, which agrees with either field
        // being allowed to stay null.
        tmpMap.put(AndroidLocationConfigFields.ENGINE_SETTINGS, new FieldMetaData("engineSettings", (byte) 2, new StructMetaData((byte) 12, AndroidLocationSettings.class)));
        tmpMap.put(AndroidLocationConfigFields.OG_SETTINGS, new FieldMetaData("ogSettings", (byte) 2, new StructMetaData((byte) 12, AndroidLocationSettings.class)));
        // The metadata map is wrapped as unmodifiable because it is exposed publicly and is also
        // registered globally on the next line.
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        FieldMetaData.addStructMetaDataMap(AndroidLocationConfig.class, metaDataMap);
    }

    public AndroidLocationConfig() {
    }

    /**
     * Makes a deep copy: each present field is rebuilt through the AndroidLocationSettings copy
     * constructor, and unset fields stay null. Passing a null other throws NullPointerException.
     */
    public AndroidLocationConfig(AndroidLocationConfig other) {
        if (other.isSetEngineSettings()) {
            this.engineSettings = new AndroidLocationSettings(other.engineSettings);
        }
        if (other.isSetOgSettings()) {
            this.ogSettings = new AndroidLocationSettings(other.ogSettings);
        }
    }

    public AndroidLocationConfig deepCopy() {
        return new AndroidLocationConfig(this);
    }

    /**
     * Afterwards the instance equals a freshly constructed AndroidLocationConfig, since both
     * fields are unset.
     */
    public void clear() {
        this.engineSettings = null;
        this.ogSettings = null;
    }

    public AndroidLocationSettings getEngineSettings() {
        return this.engineSettings;
    }

    /**
     * Returns this so setters can be chained. Passing null leaves the field unset.
     */
    public AndroidLocationConfig setEngineSettings(AndroidLocationSettings engineSettings) {
        this.engineSettings = engineSettings;
        return this;
    }

    public void unsetEngineSettings() {
        this.engineSettings = null;
    }

    public boolean isSetEngineSettings() {
        return this.engineSettings != null;
    }

    /**
     * Only false has an effect. Presence is nullness and there is no value to install, so true
     * does nothing.
     */
    public void setEngineSettingsIsSet(boolean value) {
        if (!value) {
            this.engineSettings = null;
        }
    }

    public AndroidLocationSettings getOgSettings() {
        return this.ogSettings;
    }

    public AndroidLocationConfig setOgSettings(AndroidLocationSettings ogSettings) {
        this.ogSettings = ogSettings;
        return this;
    }

    public void unsetOgSettings() {
        this.ogSettings = null;
    }

    public boolean isSetOgSettings() {
        return this.ogSettings != null;
    }

    public void setOgSettingsIsSet(boolean value) {
        if (!value) {
            this.ogSettings = null;
        }
    }

    /**
     * A null value unsets the field. A non-null value of another type throws ClassCastException at
     * the cast.
     */
    public void setFieldValue(AndroidLocationConfigFields field, Object value) {
        switch (field) {
            case ENGINE_SETTINGS /*1*/:
                if (value == null) {
                    unsetEngineSettings();
                    return;
                } else {
                    setEngineSettings((AndroidLocationSettings) value);
                    return;
                }
            case OG_SETTINGS /*2*/:
                if (value == null) {
                    unsetOgSettings();
                    return;
                } else {
                    setOgSettings((AndroidLocationSettings) value);
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public void setFieldValue(TFieldIdEnum field, Object value) {
        // Any TFieldIdEnum that is not an AndroidLocationConfigFields constant fails the cast with
        // ClassCastException.
        setFieldValue((AndroidLocationConfigFields) field, value);
    }

    public Object getFieldValue(AndroidLocationConfigFields field) {
        switch (field) {
            case ENGINE_SETTINGS /*1*/:
                return getEngineSettings();
            case OG_SETTINGS /*2*/:
                return getOgSettings();
            default:
                // This branch cannot be reached while the enum has only its two constants. It
                // throws rather than return a misleading value if another constant is added.
                throw new IllegalStateException();
        }
    }

    @Override
    public Object getFieldValue(TFieldIdEnum field) {
        return getFieldValue((AndroidLocationConfigFields) field);
    }

    public boolean isSet(AndroidLocationConfigFields field) {
        // Checking for null before the switch turns what would be a NullPointerException into an
        // IllegalArgumentException.
        if (field == null) {
            throw new IllegalArgumentException();
        }
        switch (field) {
            case ENGINE_SETTINGS /*1*/:
                return isSetEngineSettings();
            case OG_SETTINGS /*2*/:
                return isSetOgSettings();
            default:
                throw new IllegalStateException();
        }
    }

    @Override
    public boolean isSet(TFieldIdEnum field) {
        return isSet((AndroidLocationConfigFields) field);
    }

    public boolean equals(Object that) {
        if (that == null || !(that instanceof AndroidLocationConfig)) {
            return false;
        }
        return equals((AndroidLocationConfig) that);
    }

    public boolean equals(AndroidLocationConfig that) {
        if (that == null) {
            return false;
        }
        boolean this_present_engineSettings = isSetEngineSettings();
        boolean that_present_engineSettings = that.isSetEngineSettings();
        // Returns false when exactly one side has the field, or when both have it and the values
        // differ; both unset passes. Example: this set and that unset gives (true||false) &&
        // !(true&&false&&…), which is true, so false is returned.
        if ((this_present_engineSettings || that_present_engineSettings) && !(this_present_engineSettings && that_present_engineSettings && this.engineSettings.equals(that.engineSettings))) {
            return false;
        }
        boolean this_present_ogSettings = isSetOgSettings();
        boolean that_present_ogSettings = that.isSetOgSettings();
        if ((this_present_ogSettings || that_present_ogSettings) && !(this_present_ogSettings && that_present_ogSettings && this.ogSettings.equals(that.ogSettings))) {
            return false;
        }
        return true;
    }

    /**
     * Stays consistent with equals by hashing each presence flag and adding a value only when
     * present. Two empty configs both hash the list [false, false].
     */
    public int hashCode() {
        List<Object> list = new ArrayList();
        boolean present_engineSettings = isSetEngineSettings();
        list.add(Boolean.valueOf(present_engineSettings));
        if (present_engineSettings) {
            list.add(this.engineSettings);
        }
        boolean present_ogSettings = isSetOgSettings();
        list.add(Boolean.valueOf(present_ogSettings));
        if (present_ogSettings) {
            list.add(this.ogSettings);
        }
        return list.hashCode();
    }

    public int compareTo(AndroidLocationConfig other) {
        // Instances of different runtime classes are ordered by class name instead of by field
        // contents.
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }
        // Boolean ordering puts false before true, so an unset field sorts first. Example: this
        // unset and other set gives -1.
        int lastComparison = Boolean.valueOf(isSetEngineSettings()).compareTo(Boolean.valueOf(other.isSetEngineSettings()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetEngineSettings()) {
            // Runs only when both sides are present, because the presence comparison above already
            // returned for any mismatch.
            lastComparison = TBaseHelper.compareTo(this.engineSettings, other.engineSettings);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetOgSettings()).compareTo(Boolean.valueOf(other.isSetOgSettings()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetOgSettings()) {
            lastComparison = TBaseHelper.compareTo(this.ogSettings, other.ogSettings);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        return 0;
    }

    @Override
    public int compareTo(Object other) {
        // A non-AndroidLocationConfig argument fails the cast with ClassCastException.
        return compareTo((AndroidLocationConfig) other);
    }

    @Override
    public AndroidLocationConfigFields fieldForId(int fieldId) {
        // Returns null for any id other than 1 or 2, for example an unknown field met while
        // decoding.
        return AndroidLocationConfigFields.findByThriftId(fieldId);
    }

    /**
     * Decoding is done entirely by the scheme that matches the protocol. getScheme yields
     * StandardScheme.class or TupleScheme.class, which are the keys registered in the static
     * block.
     */
    public void read(TProtocol iprot) throws TException {
        ((SchemeFactory) schemes.get(iprot.getScheme())).getScheme().read(iprot, this);
    }

    public void write(TProtocol oprot) throws TException {
        ((SchemeFactory) schemes.get(oprot.getScheme())).getScheme().write(oprot, this);
    }

    /**
     * Unset fields are left out of the output entirely, and first tracks whether a separator is
     * needed. Example: with only ogSettings set, the output is
     * "AndroidLocationConfig(ogSettings:…)" with no leading comma.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder("AndroidLocationConfig(");
        boolean first = true;
        if (isSetEngineSettings()) {
            sb.append("engineSettings:");
            if (this.engineSettings == null) {
                sb.append("null");
            } else {
                sb.append(this.engineSettings);
            }
            first = false;
        }
        if (isSetOgSettings()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("ogSettings:");
            if (this.ogSettings == null) {
                sb.append("null");
            } else {
                sb.append(this.ogSettings);
            }
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Neither field is required, so nothing is rejected at this level. Validation only recurses
     * into the nested settings that are present.
     */
    public void validate() throws TException {
        if (this.engineSettings != null) {
            this.engineSettings.validate();
        }
        if (this.ogSettings != null) {
            this.ogSettings.validate();
        }
    }

    /**
     * Replaces default Java field serialization with Thrift compact encoding. The TException is
     * wrapped because writeObject may only throw IOException.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        try {
            write(new TCompactProtocol(new TIOStreamTransport(out)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }

    /**
     * Fills this instance by decoding compact-protocol bytes, so the protocol must match the one
     * used in writeObject.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        try {
            read(new TCompactProtocol(new TIOStreamTransport(in)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }
}
