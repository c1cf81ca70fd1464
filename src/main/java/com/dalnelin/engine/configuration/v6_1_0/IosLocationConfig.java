/*
 * Holds two optional IosLocationSettings values, engine and og, as a Thrift struct and exposes
 * them to generic TBase code by field enum. A field counts as set exactly when it is non-null, so
 * isSet, equals, hashCode, compareTo, toString and validate all rely on null checks instead of
 * separate flags. Reading and writing go through a scheme factory looked up in the static schemes
 * map by the protocol's scheme class. Java serialization reuses that same path with the compact
 * protocol. The static block fills the schemes and metadata before any instance method can run,
 * because class initialization precedes them.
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
 * Comparable and TBase are implemented raw, so the Object and TFieldIdEnum overloads cast their
 * arguments and throw ClassCastException for any other type.
 */
public class IosLocationConfig implements Serializable, Cloneable, Comparable, TBase {
    static final TStruct STRUCT_DESC = new TStruct("IosLocationConfig");
    /**
     * Ids 1 and 2 must agree with IosLocationConfigFields and the metadata in the static block.
     * Type 12 is the same struct type code given to StructMetaData there.
     */
    static final TField ENGINE_SETTINGS_FIELD_DESC = new TField("engineSettings", (byte) 12, (short) 1);
    static final TField OG_SETTINGS_FIELD_DESC = new TField("ogSettings", (byte) 12, (short) 2);
    /**
     * Unmodifiable view keyed by IosLocationConfigFields, built once in the static block and also
     * registered with FieldMetaData under this class.
     */
    public static final Map metaDataMap;
    /**
     * Maps a protocol's scheme class to the factory that read and write use; the static block
     * enters StandardScheme and TupleScheme.
     */
    private static final Map schemes = new HashMap();
    private static final IosLocationConfigFields optionals[];
    /**
     * Public and mutable; assigning null directly has the same effect as unsetEngineSettings.
     */
    public IosLocationSettings engineSettings;
    public IosLocationSettings ogSettings;

    public IosLocationConfig() {
    }

    /**
     * Builds a new IosLocationSettings for each set field through that class's copy constructor,
     * so the copy does not hold the source's two objects; unset fields stay null. A null argument
     * throws NullPointerException at the first isSet call.
     */
    public IosLocationConfig(IosLocationConfig iosLocationconfig) {
        if (iosLocationconfig.isSetEngineSettings())
        {
            engineSettings = new IosLocationSettings(iosLocationconfig.engineSettings);
        }
        if (iosLocationconfig.isSetOgSettings())
        {
            ogSettings = new IosLocationSettings(iosLocationconfig.ogSettings);
        }
    }

    /**
     * Java deserialization hook that decodes the stream as Thrift compact protocol instead of
     * reading fields by default, so it only reads what writeObject produced. TException is wrapped
     * because this hook may throw only IOException or ClassNotFoundException.
     */
    private void readObject(ObjectInputStream objectinputstream)
        throws IOException, ClassNotFoundException {
        try {
            read(new TCompactProtocol(new TIOStreamTransport(objectinputstream)));
            return;
        } catch (TException texception) {
            throw new IOException(texception);
        }
    }

    /**
     * Counterpart of readObject: encodes the struct onto the object stream with the compact
     * protocol and wraps any TException in IOException.
     */
    private void writeObject(ObjectOutputStream objectoutputstream)
        throws IOException {
        try {
            write(new TCompactProtocol(new TIOStreamTransport(objectoutputstream)));
            return;
        } catch (TException texception) {
            throw new IOException(texception);
        }
    }

    public void clear() {
        engineSettings = null;
        ogSettings = null;
    }

    /**
     * Orders by field id: first whether engineSettings is set, then its value, then the same two
     * steps for ogSettings, returning at the first difference. Boolean order puts unset before
     * set; if this lacks engineSettings and the other has it, false.compareTo(true) gives -1.
     * Objects of different runtime classes are ordered by class name instead.
     */
    public int compareTo(IosLocationConfig iosLocationconfig) {
        if (!getClass().equals(iosLocationconfig.getClass())) {
            return getClass().getName().compareTo(iosLocationconfig.getClass().getName());
        }
        int i = Boolean.valueOf(isSetEngineSettings()).compareTo(Boolean.valueOf(iosLocationconfig.isSetEngineSettings()));
        if (i != 0) {
            return i;
        }
        if (isSetEngineSettings())
        {
            // Both sides are set here, because their set flags already compared equal.
            i = TBaseHelper.compareTo(engineSettings, iosLocationconfig.engineSettings);
            if (i != 0) {
                return i;
            }
        }
        i = Boolean.valueOf(isSetOgSettings()).compareTo(Boolean.valueOf(iosLocationconfig.isSetOgSettings()));
        if (i != 0) {
            return i;
        }
        if (isSetOgSettings())
        {
            i = TBaseHelper.compareTo(ogSettings, iosLocationconfig.ogSettings);
            if (i != 0) {
                return i;
            }
        }
        return 0;
    }

    public int compareTo(Object obj) {
        return compareTo((IosLocationConfig) obj);
    }

    public IosLocationConfig deepCopy() {
        return new IosLocationConfig(this);
    }

    /**
     * A field matches when both sides leave it unset, or when both set it to equal values; if only
     * one side sets it, the result is false. So two empty configs are equal.
     */
    public boolean equals(IosLocationConfig iosLocationconfig) {
        if (iosLocationconfig == null)
        {
            return false;
        }
        boolean flag = isSetEngineSettings();
        boolean flag2 = iosLocationconfig.isSetEngineSettings();
        if (flag || flag2)
        {
            if (!flag) {
                return false;
            }
            if (!flag2) {
                return false;
            }
            // engineSettings is non-null here because both flags are true.
            if (!engineSettings.equals(iosLocationconfig.engineSettings)) {
                return false;
            }
        }
        boolean flag1 = isSetOgSettings();
        boolean flag3 = iosLocationconfig.isSetOgSettings();
        if (flag1 || flag3)
        {
            if (!flag1) {
                return false;
            }
            if (!flag3) {
                return false;
            }
            if (!ogSettings.equals(iosLocationconfig.ogSettings)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Instances of IosLocationConfig, subclasses included, go to the typed overload; any other
     * object is unequal.
     */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if ((obj instanceof IosLocationConfig)) {
            return equals((IosLocationConfig) obj);
        } else {
            return false;
        }
    }

    /**
     * Returns null for any id other than 1 or 2, as findByThriftId does.
     */
    public IosLocationConfigFields fieldForId(int i) {
        return IosLocationConfigFields.findByThriftId(i);
    }

    /**
     * Returns the field's current object, or null when it is unset.
     */
    public Object getFieldValue(IosLocationConfigFields _pfields) {
        switch (_pfields)
        {
            case ENGINE_SETTINGS:
                return getEngineSettings();
            case OG_SETTINGS:
                return getOgSettings();
        }
        throw new IllegalStateException();
    }

    public Object getFieldValue(TFieldIdEnum field) {
        return getFieldValue((IosLocationConfigFields) field);
    }

    public IosLocationSettings getEngineSettings() {
        return engineSettings;
    }

    public IosLocationSettings getOgSettings() {
        return ogSettings;
    }

    /**
     * Hashes a list that holds each field's set flag, followed by its value when set, so equal
     * configs hash alike. For example, a config with only engineSettings set hashes the list
     * [true, engineSettings, false].
     */
    public int hashCode() {
        ArrayList arraylist = new ArrayList();
        boolean flag = isSetEngineSettings();
        arraylist.add(Boolean.valueOf(flag));
        if (flag) {
            arraylist.add(engineSettings);
        }
        boolean flag1 = isSetOgSettings();
        arraylist.add(Boolean.valueOf(flag1));
        if (flag1) {
            arraylist.add(ogSettings);
        }
        return arraylist.hashCode();
    }

    /**
     * A null field is rejected with IllegalArgumentException before the switch is reached.
     */
    public boolean isSet(IosLocationConfigFields _pfields) {
        if (_pfields == null) {
            throw new IllegalArgumentException();
        }
        boolean flag;
        switch (_pfields)
        {
            case ENGINE_SETTINGS:
                flag = isSetEngineSettings();
                break;
            case OG_SETTINGS:
                flag = isSetOgSettings();
                break;
            default:
                throw new IllegalStateException();
        }
        return flag;
    }

    public boolean isSet(TFieldIdEnum field) {
        return isSet((IosLocationConfigFields) field);
    }

    public boolean isSetEngineSettings() {
        return engineSettings != null;
    }

    public boolean isSetOgSettings() {
        return ogSettings != null;
    }

    /**
     * The factory registered for the protocol's scheme class supplies the scheme that fills this
     * object; that scheme decides how each field is decoded.
     */
    public void read(TProtocol protocol)
        throws TException {
        ((SchemeFactory) schemes.get(protocol.getScheme())).getScheme().read(protocol, this);
    }

    /**
     * Returns this so calls can be chained; passing null leaves the field unset.
     */
    public IosLocationConfig setEngineSettings(IosLocationSettings iosLocationSettings) {
        engineSettings = iosLocationSettings;
        return this;
    }

    /**
     * Presence is simply non-null, so false clears the field and true leaves it unchanged.
     */
    public void setEngineSettingsIsSet(boolean flag) {
        if (!flag) {
            engineSettings = null;
            return;
        } else {
            return;
        }
    }

    /**
     * A null value goes to the unset method; any other value must be an IosLocationSettings, or
     * the cast throws ClassCastException.
     */
    public void setFieldValue(IosLocationConfigFields _pfields, Object obj) {
        switch (_pfields)
        {
            case ENGINE_SETTINGS:
                if (obj == null) {
                    unsetEngineSettings();
                } else {
                    setEngineSettings((IosLocationSettings) obj);
                }
                break;
            case OG_SETTINGS:
                if (obj == null) {
                    unsetOgSettings();
                } else {
                    setOgSettings((IosLocationSettings) obj);
                }
                break;
            default:
                break;
        }
    }

    public void setFieldValue(TFieldIdEnum field, Object obj) {
        setFieldValue((IosLocationConfigFields) field, obj);
    }

    public IosLocationConfig setOgSettings(IosLocationSettings iosLocationSettings) {
        ogSettings = iosLocationSettings;
        return this;
    }

    public void setOgSettingsIsSet(boolean flag) {
        if (!flag) {
            ogSettings = null;
            return;
        } else {
            return;
        }
    }

    /**
     * Prints only the set fields, in id order, with a separator only between two entries; an empty
     * config prints IosLocationConfig().
     */
    public String toString() {
        StringBuilder stringbuilder = new StringBuilder("IosLocationConfig(");
        boolean flag = true;
        if (isSetEngineSettings())
        {
            stringbuilder.append("engineSettings:");
            if (engineSettings == null) {
                stringbuilder.append("null");
            } else {
                stringbuilder.append(engineSettings);
            }
            // Records that an entry has been written, so that ogSettings is preceded by a comma.
            flag = false;
        }
        if (isSetOgSettings())
        {
            if (!flag) {
                stringbuilder.append(", ");
            }
            stringbuilder.append("ogSettings:");
            if (ogSettings == null)
            {
                stringbuilder.append("null");
            } else
            {
                stringbuilder.append(ogSettings);
            }
        }
        stringbuilder.append(")");
        return stringbuilder.toString();
    }

    public void unsetEngineSettings() {
        engineSettings = null;
    }

    public void unsetOgSettings() {
        ogSettings = null;
    }

    /**
     * Checks only the nested settings that are present, so missing fields pass; a TException from
     * a nested check propagates unchanged.
     */
    public void validate()
        throws TException {
        if (engineSettings != null) {
            engineSettings.validate();
        }
        if (ogSettings != null) {
            ogSettings.validate();
        }
    }

    /**
     * Uses the same lookup as read, so a given protocol writes and reads through the same scheme
     * class.
     */
    public void write(TProtocol protocol)
        throws TException {
        ((SchemeFactory) schemes.get(protocol.getScheme())).getScheme().write(protocol, this);
    }

    static {
        // Registers both scheme factories, then builds the metadata map and publishes it through
        // FieldMetaData.addStructMetaDataMap under this class.
        schemes.put(StandardScheme.class, new IosConfigStandardScheme());
        schemes.put(TupleScheme.class, new IosConfigTupleScheme());
        optionals = (new IosLocationConfigFields[]{
            IosLocationConfigFields.ENGINE_SETTINGS, IosLocationConfigFields.OG_SETTINGS
        });
        // EnumMap iterates in enum declaration order, which here is also field id order.
        EnumMap enummap = new EnumMap(IosLocationConfigFields.class);
        enummap.put(IosLocationConfigFields.ENGINE_SETTINGS, new FieldMetaData("engineSettings", (byte) 2, new StructMetaData((byte) 12, IosLocationSettings.class)));
        enummap.put(IosLocationConfigFields.OG_SETTINGS, new FieldMetaData("ogSettings", (byte) 2, new StructMetaData((byte) 12, IosLocationSettings.class)));
        metaDataMap = Collections.unmodifiableMap(enummap);
        FieldMetaData.addStructMetaDataMap(IosLocationConfig.class, metaDataMap);
    }
}
