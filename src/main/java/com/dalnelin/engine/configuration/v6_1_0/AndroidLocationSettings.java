/*
 * Holds the Android location configuration as two optional nested AndroidPollingSettings values,
 * one for the foreground and one for the background, and lets Thrift protocols read and write it.
 * A null field means the value is unset, and presence checks, equality, hashing, ordering and
 * toString all key off that rule. Field access by id goes through AndroidLocationSettingsFields.
 * Protocol I/O is routed through a per-scheme factory table filled by the static initializer. Java
 * serialization reuses that path through the compact protocol.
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
 * Compared and hashed field by field; the raw Comparable and TBase overrides cast to the concrete
 * types.
 */
public class AndroidLocationSettings implements Serializable, Cloneable, Comparable, TBase {
    /**
     * Null is the only "unset" marker; there is no separate isset flag for either field.
     */
    public com.dalnelin.engine.configuration.v6_1_0.AndroidPollingSettings foregroundSettings;
    public com.dalnelin.engine.configuration.v6_1_0.AndroidPollingSettings backgroundSettings;
    static final TStruct STRUCT_DESC = new TStruct("AndroidLocationSettings");
    /**
     * Type 12 is the Thrift struct type. Field ids 1 and 2 must stay in step with
     * AndroidLocationSettingsFields and with data already encoded.
     */
    static final TField FOREGROUND_SETTINGS_FIELD_DESC = new TField("foregroundSettings", (byte)12, (short)1);
    static final TField BACKGROUND_SETTINGS_FIELD_DESC = new TField("backgroundSettings", (byte)12, (short)2);
    /**
     * Keyed by scheme class; read and write look up the entry matching the protocol's getScheme(),
     * so the static block must register it first.
     */
    private static final Map schemes = new HashMap();
    private static final AndroidLocationSettingsFields[] optionals = new AndroidLocationSettingsFields[]{AndroidLocationSettingsFields.FOREGROUND_SETTINGS, AndroidLocationSettingsFields.BACKGROUND_SETTINGS};
    /**
     * Field metadata per enum constant, published unmodifiable and registered globally in the
     * static block.
     */
    public static final Map metaDataMap;

    public AndroidLocationSettings() {
    }

    /**
     * Deep copy: each set field is rebuilt with the AndroidPollingSettings copy constructor, so
     * later edits to the nested objects of other do not reach this copy; unset fields stay null,
     * and a null other throws NullPointerException.
     */
    public AndroidLocationSettings(AndroidLocationSettings other) {
        if (other.isSetForegroundSettings()) {
            this.foregroundSettings = new com.dalnelin.engine.configuration.v6_1_0.AndroidPollingSettings(other.foregroundSettings);
        }

        if (other.isSetBackgroundSettings()) {
            this.backgroundSettings = new com.dalnelin.engine.configuration.v6_1_0.AndroidPollingSettings(other.backgroundSettings);
        }

    }

    public AndroidLocationSettings deepCopy() {
        return new AndroidLocationSettings(this);
    }

    public void clear() {
        this.foregroundSettings = null;
        this.backgroundSettings = null;
    }

    public com.dalnelin.engine.configuration.v6_1_0.AndroidPollingSettings getForegroundSettings() {
        return this.foregroundSettings;
    }

    public AndroidLocationSettings setForegroundSettings(com.dalnelin.engine.configuration.v6_1_0.AndroidPollingSettings foregroundSettings) {
        this.foregroundSettings = foregroundSettings;
        return this;
    }

    public void unsetForegroundSettings() {
        this.foregroundSettings = null;
    }

    public boolean isSetForegroundSettings() {
        return this.foregroundSettings != null;
    }

    /**
     * Only false has an effect, clearing the field; passing true leaves a null field unset,
     * because presence comes solely from the value.
     */
    public void setForegroundSettingsIsSet(boolean value) {
        if(!value) {
            this.foregroundSettings = null;
        }

    }

    public com.dalnelin.engine.configuration.v6_1_0.AndroidPollingSettings getBackgroundSettings() {
        return this.backgroundSettings;
    }

    public AndroidLocationSettings setBackgroundSettings(com.dalnelin.engine.configuration.v6_1_0.AndroidPollingSettings backgroundSettings) {
        this.backgroundSettings = backgroundSettings;
        return this;
    }

    public void unsetBackgroundSettings() {
        this.backgroundSettings = null;
    }

    public boolean isSetBackgroundSettings() {
        return this.backgroundSettings != null;
    }

    public void setBackgroundSettingsIsSet(boolean value) {
        if(!value) {
            this.backgroundSettings = null;
        }

    }

    /**
     * A null value unsets the field rather than storing null through the setter; a value of
     * another type fails the cast with ClassCastException.
     */
    public void setFieldValue(AndroidLocationSettingsFields field, Object value) {
        switch(field) {
            case FOREGROUND_SETTINGS:
                if(value == null) {
                    this.unsetForegroundSettings();
                } else {
                    this.setForegroundSettings((com.dalnelin.engine.configuration.v6_1_0.AndroidPollingSettings)value);
                }
                break;
            case BACKGROUND_SETTINGS:
                if(value == null) {
                    this.unsetBackgroundSettings();
                } else {
                    this.setBackgroundSettings((com.dalnelin.engine.configuration.v6_1_0.AndroidPollingSettings)value);
                }
                break;
            // Field constants not listed are silently ignored here, unlike getFieldValue and
            // isSet, which throw.
            default:
                break;
        }

    }

    @Override
    public void setFieldValue(TFieldIdEnum field, Object value) {
        // Passing a TFieldIdEnum constant from another struct fails this cast with
        // ClassCastException.
        this.setFieldValue((AndroidLocationSettingsFields)field, value);
    }

    public Object getFieldValue(AndroidLocationSettingsFields field) {
        // A null field makes this enum switch throw NullPointerException, whereas isSet rejects
        // null explicitly.
        switch(field) {
            case FOREGROUND_SETTINGS:
                return this.getForegroundSettings();
            case BACKGROUND_SETTINGS:
                return this.getBackgroundSettings();
            default:
                throw new IllegalStateException();
        }
    }

    @Override
    public Object getFieldValue(TFieldIdEnum field) {
        return this.getFieldValue((AndroidLocationSettingsFields)field);
    }

    public boolean isSet(AndroidLocationSettingsFields field) {
        // Null is rejected up front with IllegalArgumentException instead of the
        // NullPointerException the switch would raise.
        if(field == null) {
            throw new IllegalArgumentException();
        } else {
            switch(field) {
                case FOREGROUND_SETTINGS:
                    return this.isSetForegroundSettings();
                case BACKGROUND_SETTINGS:
                    return this.isSetBackgroundSettings();
                default:
                    throw new IllegalStateException();
            }
        }
    }

    @Override
    public boolean isSet(TFieldIdEnum field) {
        return this.isSet((AndroidLocationSettingsFields)field);
    }

    public boolean equals(Object that) {
        return that == null?false:(that instanceof AndroidLocationSettings?this.equals((AndroidLocationSettings)that):false);
    }

    public boolean equals(AndroidLocationSettings that) {
        if(that == null) {
            return false;
        } else {
            boolean this_present_foregroundSettings = this.isSetForegroundSettings();
            boolean that_present_foregroundSettings = that.isSetForegroundSettings();
            // Two unset fields count as equal; when exactly one side is set the objects differ,
            // and only when both are set are the nested values compared.
            if(this_present_foregroundSettings || that_present_foregroundSettings) {
                if(!this_present_foregroundSettings || !that_present_foregroundSettings) {
                    return false;
                }

                if(!this.foregroundSettings.equals(that.foregroundSettings)) {
                    return false;
                }
            }

            boolean this_present_backgroundSettings = this.isSetBackgroundSettings();
            boolean that_present_backgroundSettings = that.isSetBackgroundSettings();
            if(this_present_backgroundSettings || that_present_backgroundSettings) {
                if(!this_present_backgroundSettings || !that_present_backgroundSettings) {
                    return false;
                }

                if(!this.backgroundSettings.equals(that.backgroundSettings)) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Each field adds its presence flag and then its value only if set, matching equals. With both
     * unset the list is [false, false]; with only background set it is [false, true, background].
     */
    public int hashCode() {
        ArrayList list = new ArrayList();
        boolean present_foregroundSettings = this.isSetForegroundSettings();
        list.add(Boolean.valueOf(present_foregroundSettings));
        if(present_foregroundSettings) {
            list.add(this.foregroundSettings);
        }

        boolean present_backgroundSettings = this.isSetBackgroundSettings();
        list.add(Boolean.valueOf(present_backgroundSettings));
        if(present_backgroundSettings) {
            list.add(this.backgroundSettings);
        }

        return list.hashCode();
    }

    /**
     * A null other throws NullPointerException from getClass. Instances of different classes are
     * ordered by class name. Within a class, fields are compared in id order, presence first, then
     * value.
     */
    public int compareTo(AndroidLocationSettings other) {
        if(!this.getClass().equals(other.getClass())) {
            return this.getClass().getName().compareTo(other.getClass().getName());
        } else {
            // Boolean.FALSE sorts before TRUE, so an unset field orders before a set one. If only
            // the other side has foreground set, this returns -1 at once and background is never
            // examined.
            int lastComparison = Boolean.valueOf(this.isSetForegroundSettings()).compareTo(Boolean.valueOf(other.isSetForegroundSettings()));
            if(lastComparison != 0) {
                return lastComparison;
            } else {
                if(this.isSetForegroundSettings()) {
                    // Reached only when both sides are set, since the presence comparison above
                    // returned 0.
                    lastComparison = TBaseHelper.compareTo(this.foregroundSettings, other.foregroundSettings);
                    if(lastComparison != 0) {
                        return lastComparison;
                    }
                }

                lastComparison = Boolean.valueOf(this.isSetBackgroundSettings()).compareTo(Boolean.valueOf(other.isSetBackgroundSettings()));
                if(lastComparison != 0) {
                    return lastComparison;
                } else {
                    if(this.isSetBackgroundSettings()) {
                        lastComparison = TBaseHelper.compareTo(this.backgroundSettings, other.backgroundSettings);
                        if(lastComparison != 0) {
                            return lastComparison;
                        }
                    }

                    return 0;
                }
            }
        }
    }

    @Override
    public int compareTo(Object other) {
        return this.compareTo((AndroidLocationSettings)other);
    }

    public AndroidLocationSettingsFields fieldForId(int fieldId) {
        return AndroidLocationSettingsFields.findByThriftId(fieldId);
    }

    @Override
    public void read(TProtocol iprot) throws TException {
        ((SchemeFactory)schemes.get(iprot.getScheme())).getScheme().read(iprot, this);
    }

    @Override
    public void write(TProtocol oprot) throws TException {
        ((SchemeFactory)schemes.get(oprot.getScheme())).getScheme().write(oprot, this);
    }

    /**
     * Unset fields are left out entirely. With only background set the result is
     * "AndroidLocationSettings(backgroundSettings:" followed by the nested toString and ")", and
     * the first flag keeps a leading comma off.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder("AndroidLocationSettings(");
        boolean first = true;
        if(this.isSetForegroundSettings()) {
            sb.append("foregroundSettings:");
            if(this.foregroundSettings == null) {
                sb.append("null");
            } else {
                sb.append(this.foregroundSettings);
            }

            first = false;
        }

        if(this.isSetBackgroundSettings()) {
            if(!first) {
                sb.append(", ");
            }

            sb.append("backgroundSettings:");
            if(this.backgroundSettings == null) {
                sb.append("null");
            } else {
                sb.append(this.backgroundSettings);
            }
        }

        sb.append(")");
        return sb.toString();
    }

    /**
     * No field here is required; only set nested structs are validated, and any TException they
     * raise propagates unchanged.
     */
    public void validate() throws TException {
        if(this.foregroundSettings != null) {
            this.foregroundSettings.validate();
        }

        if(this.backgroundSettings != null) {
            this.backgroundSettings.validate();
        }

    }

    // Java serialization is delegated to the Thrift compact protocol.
    private void writeObject(ObjectOutputStream out) throws IOException {
        // TException is wrapped so the failure fits the IOException contract of Java
        // serialization.
        try {
            this.write(new TCompactProtocol(new TIOStreamTransport(out)));
        } catch (TException e) {
            throw new IOException(e);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        try {
            // Deserialization does not run this class's constructors, so both fields start out
            // null and only fields present in the stream are filled.
            this.read(new TCompactProtocol(new TIOStreamTransport(in)));
        } catch (TException e) {
            throw new IOException(e);
        }
    }

    static {
        // Runs once at class initialization, before any read or write can consult the schemes
        // table.
        schemes.put(StandardScheme.class, new AndroidLocationSettingsStandardSchemeFactory());
        schemes.put(TupleScheme.class, new AndroidLocationSettingsTupleSchemeFactory());
        Map tmpMap = new EnumMap(AndroidLocationSettingsFields.class);
        // Requirement byte 2 marks the field as optional, and the value metadata names
        // AndroidPollingSettings as the nested struct type.
        tmpMap.put(AndroidLocationSettingsFields.FOREGROUND_SETTINGS, new FieldMetaData("foregroundSettings", (byte)2, new StructMetaData((byte)12, com.dalnelin.engine.configuration.v6_1_0.AndroidPollingSettings.class)));
        tmpMap.put(AndroidLocationSettingsFields.BACKGROUND_SETTINGS, new FieldMetaData("backgroundSettings", (byte)2, new StructMetaData((byte)12, com.dalnelin.engine.configuration.v6_1_0.AndroidPollingSettings.class)));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        // Registers this metadata under the class so code that inspects structs by class can find
        // it.
        FieldMetaData.addStructMetaDataMap(AndroidLocationSettings.class, metaDataMap);
    }
}
