/*
 * Holds a Thrift struct with one optional string field, a model URL, where null marks the field as
 * absent. The accessors, equals, hashCode, compareTo and toString all treat a null string as
 * unset. Reading and writing pick a scheme from the static schemes map by the protocol's scheme
 * class. Java serialization goes through the same path over the compact protocol. The static block
 * registers field metadata with Thrift when the class loads.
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
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.transport.TIOStreamTransport;

import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;

public class PlaceAttachment implements Serializable, Cloneable, Comparable, TBase {
    static final TStruct STRUCT_DESC = new TStruct("PlaceAttachment");
    /**
     * Type code 11 is Thrift's string type. Field id 1 must match PlaceAttachmentFields and the
     * metadata in the static block.
     */
    static final TField PLACE_ATTACHMENT_MODEL_URL_FIELD_DESC = new TField("placeAttachmentModelUrl", (byte) 11, (short) 1);
    // Scheme factories keyed by the scheme class a protocol asks for
    private static final Map<Class<?>, SchemeFactory> schemes = new HashMap();
    /**
     * Read-only map from the single field to its name, requiredness and value type. It is filled
     * in the static block and registered with FieldMetaData.
     */
    public static final Map<PlaceAttachmentFields, FieldMetaData> metaDataMap;
    private static final PlaceAttachmentFields[] optionals = new PlaceAttachmentFields[]{PlaceAttachmentFields.PLACE_ATTACHMENT_MODEL_URL};
    /**
     * Null means unset. The field is public, so code can assign it directly without the setter.
     */
    public String placeAttachmentModelUrl;

    public PlaceAttachment() {
    }

    /**
     * Strings are immutable, so sharing the reference gives deepCopy a copy that has nothing
     * mutable in common with the source.
     */
    public PlaceAttachment(PlaceAttachment other) {
        if (other.isSetPlaceAttachmentModelUrl()) {
            this.placeAttachmentModelUrl = other.placeAttachmentModelUrl;
        }
    }

    @Override
    public PlaceAttachment deepCopy() {
        return new PlaceAttachment(this);
    }

    @Override
    public void clear() {
        this.placeAttachmentModelUrl = null;
    }

    public String getPlaceAttachmentModelUrl() {
        return this.placeAttachmentModelUrl;
    }

    /**
     * Returns this for chaining. Passing null has the same effect as unsetPlaceAttachmentModelUrl.
     */
    public PlaceAttachment setPlaceAttachmentModelUrl(String placeAttachmentModelUrl) {
        this.placeAttachmentModelUrl = placeAttachmentModelUrl;
        return this;
    }

    public void unsetPlaceAttachmentModelUrl() {
        this.placeAttachmentModelUrl = null;
    }

    public boolean isSetPlaceAttachmentModelUrl() {
        return this.placeAttachmentModelUrl != null;
    }

    /**
     * Only false has an effect. True cannot mark a null URL as set.
     */
    public void setPlaceAttachmentModelUrlIsSet(boolean value) {
        if (!value) {
            this.placeAttachmentModelUrl = null;
        }
    }

    /**
     * A null value unsets the field. Any non-String value fails the cast with ClassCastException.
     */
    public void setFieldValue(PlaceAttachmentFields field, Object value) {
        switch (field) {
            case PLACE_ATTACHMENT_MODEL_URL:
                if (value == null) {
                    unsetPlaceAttachmentModelUrl();
                    return;
                } else {
                    setPlaceAttachmentModelUrl((String) value);
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public void setFieldValue(TFieldIdEnum field, Object value) {
        setFieldValue((PlaceAttachmentFields) field, value);
    }

    public Object getFieldValue(PlaceAttachmentFields field) {
        switch (field) {
            case PLACE_ATTACHMENT_MODEL_URL:
                return getPlaceAttachmentModelUrl();
            default:
                throw new IllegalStateException();
        }
    }

    @Override
    public Object getFieldValue(TFieldIdEnum field) {
        return getFieldValue((PlaceAttachmentFields) field);
    }

    /**
     * A null field is rejected with IllegalArgumentException before the switch.
     */
    public boolean isSet(PlaceAttachmentFields field) {
        if (field == null) {
            throw new IllegalArgumentException();
        }
        switch (field) {
            case PLACE_ATTACHMENT_MODEL_URL:
                return isSetPlaceAttachmentModelUrl();
            default:
                throw new IllegalStateException();
        }
    }

    @Override
    public boolean isSet(TFieldIdEnum field) {
        return isSet((PlaceAttachmentFields) field);
    }

    @Override
    public boolean equals(Object that) {
        if (that != null && (that instanceof PlaceAttachment)) {
            return equals((PlaceAttachment) that);
        }
        return false;
    }

    /**
     * Two unset URLs are equal, and a set URL never equals an unset one. Set URLs are compared
     * with String.equals, so case matters: "A" and "a" differ.
     */
    public boolean equals(PlaceAttachment that) {
        if (that == null) {
            return false;
        }
        boolean this_present_placeAttachmentModelUrl = isSetPlaceAttachmentModelUrl();
        boolean that_present_placeAttachmentModelUrl = that.isSetPlaceAttachmentModelUrl();
        if (this_present_placeAttachmentModelUrl || that_present_placeAttachmentModelUrl) {
            if (!(this_present_placeAttachmentModelUrl && that_present_placeAttachmentModelUrl)) {
                return false;
            }
            if (!this.placeAttachmentModelUrl.equals(that.placeAttachmentModelUrl)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The presence flag keeps the hash in line with equals. An unset URL hashes the list
        // [false].
        List<Object> list = new ArrayList();
        boolean present_placeAttachmentModelUrl = isSetPlaceAttachmentModelUrl();
        list.add(Boolean.valueOf(present_placeAttachmentModelUrl));
        if (present_placeAttachmentModelUrl) {
            list.add(this.placeAttachmentModelUrl);
        }
        return list.hashCode();
    }

    /**
     * If the classes differ, the class names decide the order. Otherwise an unset URL sorts before
     * a set one. Two set URLs are compared in String order, so "a" sorts before "b".
     */
    public int compareTo(PlaceAttachment other) {
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }
        int lastComparison = Boolean.valueOf(isSetPlaceAttachmentModelUrl()).compareTo(Boolean.valueOf(other.isSetPlaceAttachmentModelUrl()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetPlaceAttachmentModelUrl()) {
            lastComparison = TBaseHelper.compareTo(this.placeAttachmentModelUrl, other.placeAttachmentModelUrl);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        return 0;
    }

    @Override
    public int compareTo(Object other) {
        // Throws ClassCastException for any object that is not a PlaceAttachment.
        return compareTo((PlaceAttachment) other);
    }

    @Override
    public PlaceAttachmentFields fieldForId(int fieldId) {
        // Returns null for any id other than 1.
        return PlaceAttachmentFields.findByThriftId(fieldId);
    }

    @Override
    public void read(TProtocol iprot) throws TException {
        // The scheme class reported by the protocol chooses the factory; only StandardScheme and
        // TupleScheme are registered.
        schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
    }

    @Override
    public void write(TProtocol oprot) throws TException {
        // Uses the same lookup as read, so both sides of a round trip need protocols that report
        // the same scheme.
        schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
    }

    @Override
    public String toString() {
        // An unset URL gives PlaceAttachment(). A set one adds placeAttachmentModelUrl: followed
        // by the raw string, without quotes.
        StringBuilder sb = new StringBuilder("PlaceAttachment(");
        if (isSetPlaceAttachmentModelUrl()) {
            sb.append("placeAttachmentModelUrl:");
            if (this.placeAttachmentModelUrl == null) {
                sb.append("null");
            } else {
                sb.append(this.placeAttachmentModelUrl);
            }
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Nothing is required and there is no nested struct, so there is nothing to check.
     */
    public void validate() throws TException {
    }

    // Java serialization is delegated to the Thrift compact protocol
    private void writeObject(ObjectOutputStream out) throws IOException {
        try {
            // TException is wrapped because writeObject may only declare IOException.
            write(new TCompactProtocol(new TIOStreamTransport(out)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        try {
            // Fills this instance's field straight from the stream. This class's constructors do
            // not run during deserialization.
            read(new TCompactProtocol(new TIOStreamTransport(in)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }

    static {
        // Both factories are in place when the class loads, before read or write can use the map.
        schemes.put(StandardScheme.class, new PlaceAttachmentStandardSchemeFactory());
        schemes.put(TupleScheme.class, new PlaceAttachmentTupleSchemeFactory());
        Map<PlaceAttachmentFields, FieldMetaData> tmpMap = new EnumMap(PlaceAttachmentFields.class);
        // Requiredness byte 2 marks the field as optional. FieldValueMetaData with type code 11
        // records it as a plain string.
        tmpMap.put(PlaceAttachmentFields.PLACE_ATTACHMENT_MODEL_URL, new FieldMetaData("placeAttachmentModelUrl", (byte) 2, new FieldValueMetaData((byte) 11)));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        // Registers the metadata under this class so FieldMetaData.getStructMetaDataMap can return
        // it.
        FieldMetaData.addStructMetaDataMap(PlaceAttachment.class, metaDataMap);
    }
}
