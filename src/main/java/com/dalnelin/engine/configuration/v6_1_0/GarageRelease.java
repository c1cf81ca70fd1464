/*
 * Holds an optional string id and an optional list of Circumstance structs as a Thrift struct.
 * Here a field counts as present exactly when it is non-null: isSet methods test for null, while
 * unset methods and set...IsSet(false) assign null. equals, hashCode, compareTo and toString
 * consider a field only when it is non-null. Reading and writing pick a standard or tuple
 * serializer from the scheme table, and Java serialization goes through the same path over a
 * compact protocol. GarageReleaseField maps ids and names onto the two fields.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.ListMetaData;
import org.apache.thrift.meta_data.StructMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.transport.TIOStreamTransport;

import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class GarageRelease implements Serializable, Cloneable, Comparable, TBase {

    // The field ids here (1 for id, 2 for circumstances) must match GarageReleaseField.
    static final TStruct STRUCT_DESC = new TStruct("GarageRelease");
    // Thrift type ids: 11 = string, 15 = list, 12 = struct
    static final TField ID_FIELD_DESC = new TField("id", (byte) 11, (short) 1);
    static final TField CIRCUMSTANCES_FIELD_DESC = new TField("circumstances", (byte) 15,
            (short) 2);

    // Scheme class to serializer factory; read and write look up the protocol's getScheme() here,
    // so only the standard and tuple schemes are handled.
    private static final Map<Class<?>, SchemeFactory> schemes = new HashMap<Class<?>, SchemeFactory>();

    static {
        schemes.put(StandardScheme.class, new GarageReleaseStandardSchemeSupplier());
        schemes.put(TupleScheme.class, new GarageReleaseTupleSchemeSupplier());
    }

    // Null means unset; any non-null string, including an empty one, counts as set.
    public String id;
    // Null means unset, while an empty list is set: with an empty list isSetCircumstances is true
    // and getCircumstancesSize is 0.
    public List<Circumstance> circumstances;
    public static final Map<GarageReleaseField, FieldMetaData> metaDataMap;

    private static final GarageReleaseField optionals[] = { GarageReleaseField.ID, GarageReleaseField.CIRCUMSTANCES };
    static {
        // Circumstances is described as a list whose elements are Circumstance structs, which lets
        // metadata-driven code reach the element type.
        final Map<GarageReleaseField, FieldMetaData> tmpMap = new EnumMap<GarageReleaseField, FieldMetaData>(GarageReleaseField.class);
        // requirement type 2 = optional
        tmpMap.put(GarageReleaseField.ID, new FieldMetaData("id", (byte) 2,
                new FieldValueMetaData((byte) 11)));
        tmpMap.put(GarageReleaseField.CIRCUMSTANCES, new FieldMetaData("circumstances", (byte) 2,
                new ListMetaData((byte) 15, new StructMetaData((byte) 12, Circumstance.class))));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        // Makes the map retrievable through
        // FieldMetaData.getStructMetaDataMap(GarageRelease.class).
        FieldMetaData.addStructMetaDataMap(GarageRelease.class, metaDataMap);
    }

    public GarageRelease() {

    }

    /**
    * Performs a deep copy on <i>other</i>.
    */
    public GarageRelease(GarageRelease other) {
        if (other.isSetId()) {
            // Strings are immutable, so sharing the reference is enough.
            id = other.id;
        }
        if (other.isSetCircumstances()) {
            // The new list is pre-sized to the source, and each element is rebuilt through
            // Circumstance's copy constructor rather than shared, so adding to or removing from
            // either list does not affect the other.
            final List<Circumstance> __this__circumstances = new ArrayList<Circumstance>(
                    other.circumstances.size());
            for (final Circumstance other_element : other.circumstances) {
                __this__circumstances.add(new Circumstance(other_element));
            }
            circumstances = __this__circumstances;
        }
    }

    /**
    * Deserializes an object from a Java serialized representation.
    */
    private void readObject(ObjectInputStream inStream) throws IOException, ClassNotFoundException {
        try {

            // Presence is nullness here, so unlike Dataflow no flag reset precedes the read.
            read(new TCompactProtocol(new TIOStreamTransport(inStream)));
        } catch (final TException te) {
            throw new IOException(te);
        }
    }

    /**
    * Serializes an object into a Java serialized form.
    */
    private void writeObject(ObjectOutputStream outStream) throws IOException {
        try {
            write(new TCompactProtocol(new TIOStreamTransport(outStream)));
        } catch (final TException te) {
            throw new IOException(te);
        }
    }

    // Creates the list on first use, so adding to an unset instance makes the field set; e.g. a
    // fresh instance has size 1 after one call.
    public void addToCircumstances(Circumstance elem) {
        if (circumstances == null) {
            circumstances = new ArrayList<Circumstance>();
        }
        circumstances.add(elem);
    }

    @Override
    public void clear() {
        // Assigning null is the whole of unsetting, because presence is nullness.
        id = null;
        circumstances = null;
    }

    // Orders by class name, then for each field in id order by presence (unset sorts first) and
    // then by value through TBaseHelper, so two instances with equal ids are ordered by their
    // circumstances lists.
    public int compareTo(GarageRelease other) {
        int lastComparison = 0;

        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }

        lastComparison = Boolean.valueOf(isSetId()).compareTo(other.isSetId());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetId()) {
            lastComparison = TBaseHelper.compareTo(id, other.id);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetCircumstances()).compareTo(other.isSetCircumstances());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetCircumstances()) {
            lastComparison = TBaseHelper.compareTo(circumstances,
                    other.circumstances);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        return 0;
    }

    @Override
    public int compareTo(Object other) {
        return compareTo((GarageRelease) other);
    }

    @Override
    public GarageRelease deepCopy() {
        return new GarageRelease(this);
    }

    // A field is compared only when non-null on both sides; non-null on one side only means
    // unequal. Lists use List.equals, which needs the same size and pairwise-equal Circumstance
    // elements in the same order.
    public boolean equals(GarageRelease that) {
        if (that == null) {
            return false;
        }

        boolean this_present_id = true && isSetId();
        final boolean that_present_id = true && that.isSetId();
        if (this_present_id || that_present_id) {
            if (!(this_present_id && that_present_id)) {
                return false;
            }
            if (!id.equals(that.id)) {
                return false;
            }
        }

        boolean this_present_circumstances = true && isSetCircumstances();
        final boolean that_present_circumstances = true && that.isSetCircumstances();
        if (this_present_circumstances || that_present_circumstances) {
            if (!(this_present_circumstances && that_present_circumstances)) {
                return false;
            }
            if (!circumstances.equals(that.circumstances)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        if (that instanceof GarageRelease) {
            return this.equals((GarageRelease) that);
        }
        return false;
    }

    @Override
    public GarageReleaseField fieldForId(int fieldId) {
        return GarageReleaseField.findByThriftId(fieldId);
    }

    public List<Circumstance> getCircumstances() {
        return circumstances;
    }

    // Returns null rather than an empty iterator when unset, while getCircumstancesSize returns 0
    // in that case.
    public Iterator<Circumstance> getCircumstancesIterator() {
        return circumstances == null ? null : circumstances.iterator();
    }

    public int getCircumstancesSize() {
        return circumstances == null ? 0 : circumstances.size();
    }

    // Returns the stored references, so changing the returned list changes this object.
    public Object getFieldValue(GarageReleaseField field) {
        switch (field) {
        case ID:
            return getId();

        case CIRCUMSTANCES:
            return getCircumstances();

        }
        throw new IllegalStateException();
    }

    @Override
    public Object getFieldValue(TFieldIdEnum field) {
        return getFieldValue((GarageReleaseField) field);
    }

    public String getId() {
        return id;
    }

    @Override
    public int hashCode() {
        // Mirrors equals: a presence flag per field, then the value only when present, so equal
        // instances hash alike.
        final List<Object> list = new ArrayList<Object>();

        boolean present_id = true && isSetId();
        list.add(present_id);
        if (present_id) {
            list.add(id);
        }

        boolean present_circumstances = true && isSetCircumstances();
        list.add(present_circumstances);
        if (present_circumstances) {
            list.add(circumstances);
        }

        return list.hashCode();
    }

    // A null field is rejected before the switch.
    public boolean isSet(GarageReleaseField field) {
        if (field == null) {
            throw new IllegalArgumentException();
        }

        switch (field) {
        case ID:
            return isSetId();
        case CIRCUMSTANCES:
            return isSetCircumstances();
        }
        throw new IllegalStateException();
    }

    @Override
    public boolean isSet(TFieldIdEnum field) {
        return isSet((GarageReleaseField) field);
    }

    public boolean isSetCircumstances() {
        return circumstances != null;
    }

    public boolean isSetId() {
        return id != null;
    }

    @Override
    public void read(TProtocol iprot) throws TException {
        // Dispatches to the serializer registered for the protocol's scheme class; write uses the
        // same lookup.
        schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
    }

    // Stores the caller's list itself, so the caller's later changes show here; passing null
    // unsets the field.
    public GarageRelease setCircumstances(List<Circumstance> circumstances) {
        this.circumstances = circumstances;
        return this;
    }

    // Passing true changes nothing; the field only becomes set when a list is assigned or an
    // element is added.
    public void setCircumstancesIsSet(boolean __value) {
        if (!__value) {
            circumstances = null;
        }
    }

    // A null value unsets the field; otherwise it must be a String or a List, and list elements
    // are not checked when cast.
    public void setFieldValue(GarageReleaseField field, Object value) {
        switch (field) {
        case ID:
            if (value == null) {
                unsetId();
            } else {
                setId((String) value);
            }
            break;

        case CIRCUMSTANCES:
            if (value == null) {
                unsetCircumstances();
            } else {
                setCircumstances((List<Circumstance>) value);
            }
            break;

        }
    }

    @Override
    public void setFieldValue(TFieldIdEnum field, Object value) {
        setFieldValue((GarageReleaseField) field, value);
    }

    // Returns this for chaining; passing null unsets the id.
    public GarageRelease setId(String id) {
        this.id = id;
        return this;
    }

    public void setIdIsSet(boolean __value) {
        if (!__value) {
            id = null;
        }
    }

    @Override
    public String toString() {
        // Lists only the non-null fields, e.g. id "g1" with no circumstances gives
        // "GarageRelease(id:g1)"; the list prints through its own toString.
        final StringBuilder sb = new StringBuilder("GarageRelease(");
        boolean first = true;

        if (isSetId()) {
            sb.append("id:");
            if (id == null) {
                sb.append("null");
            } else {
                sb.append(id);
            }
            first = false;
        }
        if (isSetCircumstances()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("circumstances:");
            if (circumstances == null) {
                sb.append("null");
            } else {
                sb.append(circumstances);
            }
        }
        sb.append(")");
        return sb.toString();
    }

    // Same effect as setCircumstancesIsSet(false).
    public void unsetCircumstances() {
        circumstances = null;
    }

    public void unsetId() {
        id = null;
    }

    /**
    * Checks for null-valued, required fields.
    */
    public void validate() throws TException {
    }

    @Override
    public void write(TProtocol oprot) throws TException {
        // Looks up the serializer by the output protocol's scheme class, as read does.
        schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
    }
}
