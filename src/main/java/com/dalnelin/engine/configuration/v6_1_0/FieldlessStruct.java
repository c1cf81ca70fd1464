/*
 * Shared base for field-less Thrift structs. Subclasses such as Circumstance call register from
 * their static initializer, which records an empty field map for them in Thrift's metadata
 * registry. Thrift read and write, and Java serialization, all route through ThriftSchemes
 * Standard or Tuple. Every field-indexed accessor returns null or throws.
 */
package com.dalnelin.engine.configuration.v6_1_0;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collections;

import org.apache.thrift.TBase;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.transport.TIOStreamTransport;

/**
 * The Thrift plumbing of the structs that this configuration version names but gives no fields
 * (UserInfo, Tile, Circumstance, IosPollingSettings): reading skips whatever fields arrive, writing
 * writes an empty struct. Equal to any struct of the same class; ordered by class name.
 */
abstract class FieldlessStruct implements Serializable, Cloneable, Comparable, TBase {

    /**
     * Runs once per subclass when that class initialises; the empty map records that the struct
     * has no fields.
     */
    static void register(Class<? extends FieldlessStruct> structClass) {
        FieldMetaData.addStructMetaDataMap(structClass, Collections.<TFieldIdEnum, FieldMetaData>emptyMap());
    }

    @Override
    public void clear() {
    }

    @Override
    public TFieldIdEnum fieldForId(int fieldId) {
        // No id maps to a field, so every id gives null.
        return null;
    }

    @Override
    public boolean isSet(TFieldIdEnum field) {
        // Any field argument throws, since no field can be set.
        throw new IllegalArgumentException();
    }

    @Override
    public Object getFieldValue(TFieldIdEnum field) {
        throw new IllegalStateException();
    }

    @Override
    public void setFieldValue(TFieldIdEnum field, Object value) {
        throw new IllegalStateException();
    }

    /**
     * A protocol whose scheme is not StandardScheme gets the Tuple reader; write makes the same
     * choice.
     */
    @Override
    public void read(TProtocol iprot) throws TException {
        (iprot.getScheme() == StandardScheme.class ? new ThriftSchemes.Standard() : new ThriftSchemes.Tuple()).read(iprot, this);
    }

    @Override
    public void write(TProtocol oprot) throws TException {
        (oprot.getScheme() == StandardScheme.class ? new ThriftSchemes.Standard() : new ThriftSchemes.Tuple()).write(oprot, this);
    }

    public void validate() throws TException {
    }

    @Override
    public int compareTo(Object other) {
        // Different subclasses are ordered by fully qualified name; two instances of one class
        // compare as 0, which agrees with equals.
        return getClass().getName().compareTo(other.getClass().getName());
    }

    @Override
    public boolean equals(Object that) {
        return that != null && that.getClass() == getClass();
    }

    @Override
    public int hashCode() {
        // Agrees with equals, so every instance of one class hashes alike.
        return getClass().hashCode();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "()";
    }

    /**
     * Java serialization writes the struct as Thrift compact bytes onto the object stream; a
     * TException surfaces as IOException.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        try {
            write(new TCompactProtocol(new TIOStreamTransport(out)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }

    /**
     * Mirrors writeObject, so both must keep using the compact protocol.
     */
    private void readObject(ObjectInputStream in) throws IOException {
        try {
            read(new TCompactProtocol(new TIOStreamTransport(in)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }
}
