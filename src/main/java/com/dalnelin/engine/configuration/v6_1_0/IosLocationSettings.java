/*
 * Groups optional foreground and background IosPollingSettings into a Thrift struct, the type that
 * IosLocationConfig holds in both of its fields. Presence means non-null throughout, so equality,
 * hashing, ordering, printing and validation each test for null and then defer to
 * IosPollingSettings. Thrift reads and writes are dispatched through the static schemes map by the
 * protocol's scheme class. Java serialization takes that same path with the compact protocol.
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
 * Comparable and TBase are raw here, so the Object and TFieldIdEnum overloads cast their arguments
 * and fail with ClassCastException on a wrong type.
 */
public class IosLocationSettings implements Serializable, Cloneable, Comparable, TBase {
    static final TStruct STRUCT_DESC = new TStruct("IosLocationSettings");
    /**
     * Ids 1 and 2 must agree with IosLocationSettingsFields and the metadata map. Type 12 is the
     * struct code also given to StructMetaData.
     */
    static final TField FOREGROUND_SETTINGS_FIELD_DESC = new TField("foregroundSettings", (byte) 12, (short) 1);
    static final TField BACKGROUND_SETTINGS_FIELD_DESC = new TField("backgroundSettings", (byte) 12, (short) 2);
    /**
     * Read-only view over the EnumMap built in the static block, which is also handed to Thrift's
     * FieldMetaData registry.
     */
    public static final Map metaDataMap;
    /**
     * Maps a scheme class to its factory; read and write find their serializer here.
     */
    private static final Map schemes = new HashMap();
    private static final IosLocationSettingsFields optionals[];
    /**
     * Public and mutable; null means unset, both here and in backgroundSettings.
     */
    public IosPollingSettings foregroundSettings;
    public IosPollingSettings backgroundSettings;

    public IosLocationSettings() {
    }

    /**
     * Each set field gets a new IosPollingSettings built by that class's copy constructor, so the
     * two instances do not share those objects; unset fields remain null.
     */
    public IosLocationSettings(IosLocationSettings iosLocationSettings) {
        if (iosLocationSettings.isSetForegroundSettings()) {
            foregroundSettings = new IosPollingSettings(iosLocationSettings.foregroundSettings);
        }
        if (iosLocationSettings.isSetBackgroundSettings()) {
            backgroundSettings = new IosPollingSettings(iosLocationSettings.backgroundSettings);
        }
    }

    /**
     * Replaces default deserialization with a Thrift compact-protocol read over the object stream.
     * The format must match writeObject, and TException is rethrown as IOException.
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
     * Writes this struct in compact protocol onto the object stream; readObject expects exactly
     * this encoding.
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

    /**
     * Leaves an object that equals, hashes and prints like a newly constructed one.
     */
    public void clear() {
        foregroundSettings = null;
        backgroundSettings = null;
    }




    /**
     * Field order decides precedence: foreground presence, foreground value, background presence,
     * background value. An unset field sorts first. For example, if both sides have equal
     * foregrounds and only the other has a background, false.compareTo(true) returns -1. Different
     * runtime classes compare by class name.
     */
    public int compareTo(IosLocationSettings iosLocationSettings) {
        if (!getClass().equals(iosLocationSettings.getClass())) {
            return getClass().getName().compareTo(iosLocationSettings.getClass().getName());
        }
        int i = Boolean.valueOf(isSetForegroundSettings()).compareTo(Boolean.valueOf(iosLocationSettings.isSetForegroundSettings()));
        if (i != 0) {
            return i;
        }
        if (isSetForegroundSettings()) {
            // Reached only when both foregrounds are set, because their flags compared equal.
            i = TBaseHelper.compareTo(foregroundSettings, iosLocationSettings.foregroundSettings);
            if (i != 0) {
                return i;
            }
        }

        i = Boolean.valueOf(isSetBackgroundSettings()).compareTo(Boolean.valueOf(iosLocationSettings.isSetBackgroundSettings()));
        if (i != 0) {
            return i;
        }
        if (isSetBackgroundSettings()) {
            i = TBaseHelper.compareTo(backgroundSettings, iosLocationSettings.backgroundSettings);
            if (i != 0) {
                return i;
            }
        }
        return 0;
    }

    public int compareTo(Object obj) {
        return compareTo((IosLocationSettings) obj);
    }

    public IosLocationSettings deepCopy() {
        return new IosLocationSettings(this);
    }

    /**
     * Each field must be absent on both sides, or present on both with equal values; presence on
     * only one side returns false.
     */
    public boolean equals(IosLocationSettings iosLocationsettings) {
        if (iosLocationsettings == null) {
            return false;
        }

        boolean flag = isSetForegroundSettings();
        boolean flag2 = iosLocationsettings.isSetForegroundSettings();

        if (flag || flag2) {
            if (!flag) {
                return false;
            }
            if (!flag2) {
                return false;
            }
            // foregroundSettings is non-null here because both flags are true.
            if (!foregroundSettings.equals(iosLocationsettings.foregroundSettings)) {
                return false;
            }
        }

        boolean flag1 = isSetBackgroundSettings();
        boolean flag3 = iosLocationsettings.isSetBackgroundSettings();

        if (flag1 || flag3) {
            if (!flag1) {
                return false;
            }
            if (!flag3) {
                return false;
            }
            if (!backgroundSettings.equals(iosLocationsettings.backgroundSettings)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Forwards IosLocationSettings instances, subclasses included, to the typed overload; null or
     * any other type is unequal.
     */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if ((obj instanceof IosLocationSettings)) {
            return equals((IosLocationSettings) obj);
        } else {
            return false;
        }
    }

    /**
     * Ids other than 1 and 2 yield null.
     */
    public IosLocationSettingsFields fieldForId(int i) {
        return IosLocationSettingsFields.findByThriftId(i);
    }

    /**
     * Gives the field's current object, or null if unset; a null argument makes the switch throw
     * NullPointerException.
     */
    public Object getFieldValue(IosLocationSettingsFields _pfields) {
        return switch (_pfields) {
            case FOREGROUND_SETTINGS -> getForegroundSettings();
            case BACKGROUND_SETTINGS -> getBackgroundSettings();
            default -> throw new IllegalStateException();
        };
    }

    public Object getFieldValue(TFieldIdEnum field) {
        return getFieldValue((IosLocationSettingsFields) field);
    }

    public IosPollingSettings getForegroundSettings() {
        return foregroundSettings;
    }

    public IosPollingSettings getBackgroundSettings() {
        return backgroundSettings;
    }

    /**
     * Builds the list of presence flags and set values in field order, matching equals. With only
     * backgroundSettings set, the hashed list is [false, true, backgroundSettings].
     */
    public int hashCode() {
        ArrayList arraylist = new ArrayList();
        boolean flag = isSetForegroundSettings();
        arraylist.add(Boolean.valueOf(flag));
        if (flag) {
            arraylist.add(foregroundSettings);
        }

        boolean flag1 = isSetBackgroundSettings();
        arraylist.add(Boolean.valueOf(flag1));
        if (flag1) {
            arraylist.add(backgroundSettings);
        }
        return arraylist.hashCode();
    }

    /**
     * Null is turned away with IllegalArgumentException before the switch.
     */
    public boolean isSet(IosLocationSettingsFields _pfields) {
        if (_pfields == null) {
            throw new IllegalArgumentException();
        }

        return switch (_pfields) {
            case FOREGROUND_SETTINGS -> isSetForegroundSettings();
            case BACKGROUND_SETTINGS -> isSetBackgroundSettings();
            default -> throw new IllegalStateException();
        };
    }

    public boolean isSet(TFieldIdEnum field) {
        return isSet((IosLocationSettingsFields) field);
    }

    public boolean isSetForegroundSettings() {
        return foregroundSettings != null;
    }

    public boolean isSetBackgroundSettings() {
        return backgroundSettings != null;
    }

    /**
     * Dispatches to the scheme registered for the protocol's scheme class, which fills this
     * instance.
     */
    public void read(TProtocol protocol)
            throws TException {
        ((SchemeFactory) schemes.get(protocol.getScheme())).getScheme().read(protocol, this);
    }


    /**
     * Chains by returning this; null leaves the field unset.
     */
    public IosLocationSettings setForegroundSettings(IosPollingSettings iosPollingSettings) {
        foregroundSettings = iosPollingSettings;
        return this;
    }

    /**
     * Because presence is non-null, only false has an effect, and it clears the field.
     */
    public void setForegroundSettingsIsSet(boolean flag) {
        if (!flag) {
            foregroundSettings = null;
        }
    }

    public IosLocationSettings setBackgroundSettings(IosPollingSettings iosPollingSettings) {
        backgroundSettings = iosPollingSettings;
        return this;
    }

    public void setBackgroundSettingsIsSet(boolean flag) {
        if (!flag) {
            backgroundSettings = null;
        }
    }

    /**
     * A null value unsets the field; otherwise the value is cast to IosPollingSettings, and a
     * wrong type throws ClassCastException.
     */
    public void setFieldValue(IosLocationSettingsFields _pfields, Object obj) {
        switch (_pfields) {
            case FOREGROUND_SETTINGS -> {
                if (obj == null) {
                    unsetForegroundSettings();
                } else {
                    setForegroundSettings((IosPollingSettings) obj);
                }
                break;
            }
            case BACKGROUND_SETTINGS -> {
                if (obj == null) {
                    unsetBackgroundSettings();
                } else {
                    setBackgroundSettings((IosPollingSettings) obj);
                }
                break;
            }
            default -> {
                break;
            }
        }
    }

    public void setFieldValue(TFieldIdEnum field, Object obj) {
        setFieldValue((IosLocationSettingsFields) field, obj);
    }

    /**
     * Lists set fields only, joined by a comma when both are present. With just backgroundSettings
     * set, no leading comma is written, because flag is still true.
     */
    public String toString() {
        StringBuilder stringbuilder = new StringBuilder("IosLocationSettings(");
        boolean flag = true;
        if (isSetForegroundSettings()) {
            stringbuilder.append("foregroundSettings:");
            if (foregroundSettings == null) {
                stringbuilder.append("null");
            } else {
                stringbuilder.append(foregroundSettings);
            }
            flag = false;
        }
        if (isSetBackgroundSettings()) {
            if (!flag) {
                stringbuilder.append(", ");
            }
            stringbuilder.append("backgroundSettings:");
            if (backgroundSettings == null) {
                stringbuilder.append("null");
            } else {
                stringbuilder.append(backgroundSettings);
            }
        }
        stringbuilder.append(")");
        return stringbuilder.toString();
    }

    public void unsetForegroundSettings() {
        foregroundSettings = null;
    }

    public void unsetBackgroundSettings() {
        backgroundSettings = null;
    }

    /**
     * Validates each present polling setting in turn; absent ones are skipped, and the first
     * TException stops the check.
     */
    public void validate() throws TException {
        if (foregroundSettings != null) {
            foregroundSettings.validate();
        }
        if (backgroundSettings != null) {
            backgroundSettings.validate();
        }
    }

    /**
     * Mirrors read's lookup, so encoding and decoding use the same scheme for a protocol.
     */
    public void write(TProtocol protocol)
            throws TException {
        ((SchemeFactory) schemes.get(protocol.getScheme())).getScheme().write(protocol, this);
    }

    static {
        // Registers both scheme factories before the metadata is published through FieldMetaData.
        schemes.put(StandardScheme.class, new IosSettingsStandardScheme());
        schemes.put(TupleScheme.class, new IosSettingsTupleScheme());
        optionals = (new IosLocationSettingsFields[]{
                IosLocationSettingsFields.FOREGROUND_SETTINGS, IosLocationSettingsFields.BACKGROUND_SETTINGS
        });
        // EnumMap preserves enum order, so metadata iterates foreground first, then background.
        EnumMap enummap = new EnumMap(IosLocationSettingsFields.class);
        enummap.put(IosLocationSettingsFields.FOREGROUND_SETTINGS, new FieldMetaData("foregroundSettings", (byte) 2, new StructMetaData((byte) 12, IosPollingSettings.class)));
        enummap.put(IosLocationSettingsFields.BACKGROUND_SETTINGS, new FieldMetaData("backgroundSettings", (byte) 2, new StructMetaData((byte) 12, IosPollingSettings.class)));
        metaDataMap = Collections.unmodifiableMap(enummap);
        FieldMetaData.addStructMetaDataMap(IosLocationSettings.class, metaDataMap);
    }
}
