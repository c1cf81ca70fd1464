/*
 * Encodes and decodes any struct of this package by reflection over its registered Thrift field
 * metadata, in two wire forms. Standard writes each present field behind a header and ends with a
 * stop marker; on reading it accepts fields in any order and skips unknown ids or mismatched
 * types. Tuple writes the required fields bare in metadata order, then a bit set telling which
 * other fields follow, then their values, so writer and reader must walk the metadata map in the
 * same order. Both send every value through readValue and writeValue, which recurse into
 * containers and nested structs. Both call the struct's own validate by reflection after reading,
 * and Standard also calls it before writing.
 */
package com.dalnelin.engine.configuration.v6_1_0;

import java.lang.reflect.InvocationTargetException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TBase;
import org.apache.thrift.TEnum;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.TFieldRequirementType;
import org.apache.thrift.meta_data.EnumMetaData;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.ListMetaData;
import org.apache.thrift.meta_data.MapMetaData;
import org.apache.thrift.meta_data.SetMetaData;
import org.apache.thrift.meta_data.StructMetaData;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TSet;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;

/**
 * The standard and tuple schemes of this package's structs. Each struct registers its metadata map
 * (FieldMetaData.addStructMetaDataMap); the schemes walk that map and move values through the
 * struct's own fieldForId, isSet, getFieldValue and setFieldValue, so one pair serves every struct.
 * The wire format is the one the Thrift compiler's generated schemes use.
 */
final class ThriftSchemes {

    /**
     * Holds only static helpers and the two nested schemes, so it is never instantiated.
     */
    private ThriftSchemes() {
    }

    /** Field-tagged encoding: each set field with its header, unknown fields skipped. */
    static final class Standard extends StandardScheme<TBase> {
        /**
         * Fields missing from the input keep whatever value the struct already had. Because
         * validate runs only after the struct end, a required field that never arrived makes the
         * whole read fail with a TException.
         */
        @Override
        public void read(TProtocol iprot, TBase struct) throws TException {
            Map<? extends TFieldIdEnum, FieldMetaData> metaData = metaData(struct);
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == TType.STOP) {
                    break;
                }
                // fieldForId may return null for an id this struct does not know; the null check
                // keeps that null out of the metadata lookup.
                TFieldIdEnum id = struct.fieldForId(field.id);
                FieldMetaData fieldMetaData = id == null ? null : metaData.get(id);
                // The header type is compared with the declared type after mapping ENUM to I32.
                // For example, an enum field sent as I32 is accepted, while a field declared
                // STRING that arrives as I32 is skipped rather than misread.
                if (fieldMetaData != null && wireType(fieldMetaData.valueMetaData) == field.type) {
                    struct.setFieldValue(id, readValue(iprot, fieldMetaData.valueMetaData, false));
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                // This runs for skipped fields too, so each readFieldBegin is matched and the
                // field framing stays balanced.
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
            validate(struct);
        }

        /**
         * validate runs before writeStructBegin, so an invalid struct throws before any byte
         * reaches the protocol. Fields go out in the metadata map's iteration order, and the
         * struct name on the wire is the class's simple name.
         */
        @Override
        public void write(TProtocol oprot, TBase struct) throws TException {
            validate(struct);
            oprot.writeStructBegin(new TStruct(struct.getClass().getSimpleName()));
            for (Map.Entry<? extends TFieldIdEnum, FieldMetaData> entry : metaData(struct).entrySet()) {
                TFieldIdEnum id = entry.getKey();
                if (isWritten(struct, id, entry.getValue())) {
                    FieldValueMetaData valueMetaData = entry.getValue().valueMetaData;
                    // The header carries wireType, so enum fields announce I32, which is what read
                    // compares against.
                    oprot.writeFieldBegin(new TField(entry.getValue().fieldName, wireType(valueMetaData), id.getThriftFieldId()));
                    writeValue(oprot, valueMetaData, struct.getFieldValue(id), false);
                    oprot.writeFieldEnd();
                }
            }
            // The stop marker is what ends the read loop on the other side; without it the reader
            // would go on reading field headers.
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /** Dense encoding: required fields in order, then a bit set of the others and their values. */
    static final class Tuple extends TupleScheme<TBase> {
        /**
         * No field ids or types are on the wire, so the field order comes only from the metadata
         * map. Example: with the order A (required), B (optional), C (default), this reads A, then
         * a 2-bit set, where bit 0 stands for B and bit 1 for C.
         */
        @Override
        public void read(TProtocol prot, TBase struct) throws TException {
            // The tuple form needs TTupleProtocol for its bit sets, so any other protocol fails
            // here with a ClassCastException.
            TTupleProtocol iprot = (TTupleProtocol) prot;
            List<TFieldIdEnum> optional = new ArrayList<>();
            Map<? extends TFieldIdEnum, FieldMetaData> metaData = metaData(struct);
            for (Map.Entry<? extends TFieldIdEnum, FieldMetaData> entry : metaData.entrySet()) {
                if (entry.getValue().requirementType == TFieldRequirementType.REQUIRED) {
                    struct.setFieldValue(entry.getKey(), readValue(iprot, entry.getValue().valueMetaData, true));
                } else {
                    optional.add(entry.getKey());
                }
            }
            // The width of the bit set must equal the number of non-required fields the writer
            // counted.
            java.util.BitSet incoming = iprot.readBitSet(optional.size());
            for (int i = 0; i < optional.size(); i++) {
                if (incoming.get(i)) {
                    TFieldIdEnum id = optional.get(i);
                    // metaData.get(id) finds an entry here because id was taken from the same map
                    // above.
                    struct.setFieldValue(id, readValue(iprot, metaData.get(id).valueMetaData, true));
                }
            }
            validate(struct);
        }

        /**
         * This mirrors read. Required values are written with no presence check. A non-required
         * field counts as present only when isSet is true; unlike Standard's isWritten, a non-null
         * value alone is not enough.
         */
        @Override
        public void write(TProtocol prot, TBase struct) throws TException {
            TTupleProtocol oprot = (TTupleProtocol) prot;
            List<Map.Entry<? extends TFieldIdEnum, FieldMetaData>> optional = new ArrayList<>();
            for (Map.Entry<? extends TFieldIdEnum, FieldMetaData> entry : metaData(struct).entrySet()) {
                if (entry.getValue().requirementType == TFieldRequirementType.REQUIRED) {
                    writeValue(oprot, entry.getValue().valueMetaData, struct.getFieldValue(entry.getKey()), true);
                } else {
                    optional.add(entry);
                }
            }
            java.util.BitSet optionals = new java.util.BitSet();
            for (int i = 0; i < optional.size(); i++) {
                if (struct.isSet(optional.get(i).getKey())) {
                    optionals.set(i);
                }
            }
            // The width is the number of non-required fields, whatever bits are set, so the reader
            // can consume the same number of bits.
            oprot.writeBitSet(optionals, optional.size());
            for (int i = 0; i < optional.size(); i++) {
                if (optionals.get(i)) {
                    writeValue(oprot, optional.get(i).getValue().valueMetaData, struct.getFieldValue(optional.get(i).getKey()), true);
                }
            }
        }
    }

    /**
     * The map is the one the struct registered for its runtime class, and its iteration order sets
     * the field order for both schemes.
     */
    @SuppressWarnings("unchecked")
    private static Map<? extends TFieldIdEnum, FieldMetaData> metaData(TBase struct) {
        return FieldMetaData.getStructMetaDataMap(struct.getClass());
    }

    /**
     * A field goes on the wire when isSet is true, or when it is not OPTIONAL and its value is
     * non-null. A DEFAULT or REQUIRED field with a value is written even if isSet says otherwise,
     * while an OPTIONAL field is written only when isSet is true.
     */
    private static boolean isWritten(TBase struct, TFieldIdEnum id, FieldMetaData fieldMetaData) {
        return struct.isSet(id)
                || (fieldMetaData.requirementType != TFieldRequirementType.OPTIONAL && struct.getFieldValue(id) != null);
    }

    /**
     * Every struct passed in needs a public no-argument validate method. A TException thrown
     * inside it is rethrown as is, any other cause is wrapped in a TException, and a missing or
     * inaccessible method also becomes a TException.
     */
    private static void validate(TBase struct) throws TException {
        try {
            struct.getClass().getMethod("validate").invoke(struct);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof TException ? (TException) e.getCause() : new TException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new TException(e);
        }
    }

    /** Enums travel as i32. */
    private static byte wireType(FieldValueMetaData valueMetaData) {
        // Used for field headers and for the element, key and value types in container headers. A
        // list of enums, for example, is announced as a list of I32.
        return valueMetaData.type == TType.ENUM ? TType.I32 : valueMetaData.type;
    }

    /**
     * The branch is picked by the declared metadata type, never by the type on the wire. When
     * tuple is true, container sizes come as a bare I32 with no begin or end markers and no
     * element types. A binary STRING is returned as the readBinary result, and any other STRING as
     * a String.
     */
    private static Object readValue(TProtocol iprot, FieldValueMetaData valueMetaData, boolean tuple) throws TException {
        switch (valueMetaData.type) {
            case TType.BOOL:
                return iprot.readBool();
            case TType.BYTE:
                return iprot.readByte();
            case TType.I16:
                return iprot.readI16();
            case TType.I32:
                return iprot.readI32();
            case TType.I64:
                return iprot.readI64();
            case TType.DOUBLE:
                return iprot.readDouble();
            case TType.STRING:
                return valueMetaData.isBinary() ? iprot.readBinary() : iprot.readString();
            case TType.ENUM:
                return findEnum(((EnumMetaData) valueMetaData).enumClass, iprot.readI32());
            case TType.STRUCT: {
                try {
                    // A nested struct needs an accessible no-argument constructor; reflective
                    // failures are wrapped in a TException. The new instance then reads itself
                    // from the same protocol.
                    TBase struct = ((StructMetaData) valueMetaData).structClass.getDeclaredConstructor().newInstance();
                    struct.read(iprot);
                    return struct;
                } catch (ReflectiveOperationException e) {
                    throw new TException(e);
                }
            }
            case TType.LIST: {
                FieldValueMetaData elem = ((ListMetaData) valueMetaData).elemMetaData;
                int size = tuple ? iprot.readI32() : iprot.readListBegin().size;
                List<Object> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    list.add(readValue(iprot, elem, tuple));
                }
                if (!tuple) {
                    iprot.readListEnd();
                }
                return list;
            }
            case TType.SET: {
                FieldValueMetaData elem = ((SetMetaData) valueMetaData).elemMetaData;
                int size = tuple ? iprot.readI32() : iprot.readSetBegin().size;
                // The 2 * size capacity keeps the default load factor from forcing a rehash while
                // filling. Duplicate elements collapse, so the set can end up smaller than size.
                HashSet<Object> set = new HashSet<>(2 * size);
                for (int i = 0; i < size; i++) {
                    set.add(readValue(iprot, elem, tuple));
                }
                if (!tuple) {
                    iprot.readSetEnd();
                }
                return set;
            }
            case TType.MAP: {
                MapMetaData mapMetaData = (MapMetaData) valueMetaData;
                int size = tuple ? iprot.readI32() : iprot.readMapBegin().size;
                HashMap<Object, Object> map = new HashMap<>(2 * size);
                for (int i = 0; i < size; i++) {
                    // The key is read before its value, which is the order writeValue uses. A
                    // repeated key keeps the value read last.
                    Object key = readValue(iprot, mapMetaData.keyMetaData, tuple);
                    map.put(key, readValue(iprot, mapMetaData.valueMetaData, tuple));
                }
                if (!tuple) {
                    iprot.readMapEnd();
                }
                return map;
            }
            // Types with no branch here, such as VOID, stop the read with a TProtocolException.
            default:
                throw new TProtocolException("Unsupported type " + valueMetaData.type);
        }
    }

    /**
     * The value is cast to the boxed class of the declared type, so a value of another class fails
     * with a ClassCastException.
     */
    private static void writeValue(TProtocol oprot, FieldValueMetaData valueMetaData, Object value, boolean tuple) throws TException {
        switch (valueMetaData.type) {
            case TType.BOOL:
                oprot.writeBool((Boolean) value);
                break;
            case TType.BYTE:
                oprot.writeByte((Byte) value);
                break;
            case TType.I16:
                oprot.writeI16((Short) value);
                break;
            case TType.I32:
                oprot.writeI32((Integer) value);
                break;
            case TType.I64:
                oprot.writeI64((Long) value);
                break;
            case TType.DOUBLE:
                oprot.writeDouble((Double) value);
                break;
            case TType.STRING:
                // Whether a string is sent as binary depends on the runtime class of the value,
                // not on the metadata. A byte[] is wrapped without copying.
                if (value instanceof ByteBuffer) {
                    oprot.writeBinary((ByteBuffer) value);
                } else if (value instanceof byte[]) {
                    oprot.writeBinary(ByteBuffer.wrap((byte[]) value));
                } else {
                    oprot.writeString((String) value);
                }
                break;
            case TType.ENUM:
                // An enum goes out as the int from getValue, which findEnum maps back on read.
                oprot.writeI32(((TEnum) value).getValue());
                break;
            case TType.STRUCT:
                ((TBase) value).write(oprot);
                break;
            case TType.LIST:
            // Lists and sets share this code. The element metadata comes from whichever metadata
            // class this is, and only the begin and end calls differ.
            case TType.SET: {
                FieldValueMetaData elem = valueMetaData instanceof ListMetaData
                        ? ((ListMetaData) valueMetaData).elemMetaData : ((SetMetaData) valueMetaData).elemMetaData;
                Collection<?> items = (Collection<?>) value;
                // In tuple mode the count is a bare I32, which matches readValue's tuple branch.
                if (tuple) {
                    oprot.writeI32(items.size());
                } else if (valueMetaData.type == TType.LIST) {
                    oprot.writeListBegin(new TList(wireType(elem), items.size()));
                } else {
                    oprot.writeSetBegin(new TSet(wireType(elem), items.size()));
                }
                for (Object item : items) {
                    writeValue(oprot, elem, item, tuple);
                }
                if (!tuple) {
                    if (valueMetaData.type == TType.LIST) {
                        oprot.writeListEnd();
                    } else {
                        oprot.writeSetEnd();
                    }
                }
                break;
            }
            case TType.MAP: {
                MapMetaData mapMetaData = (MapMetaData) valueMetaData;
                Map<?, ?> map = (Map<?, ?>) value;
                if (tuple) {
                    oprot.writeI32(map.size());
                } else {
                    oprot.writeMapBegin(new TMap(wireType(mapMetaData.keyMetaData), wireType(mapMetaData.valueMetaData), map.size()));
                }
                // Entries are written in the map's own iteration order, with each key before its
                // value.
                for (Map.Entry<?, ?> entry : map.entrySet()) {
                    writeValue(oprot, mapMetaData.keyMetaData, entry.getKey(), tuple);
                    writeValue(oprot, mapMetaData.valueMetaData, entry.getValue(), tuple);
                }
                if (!tuple) {
                    oprot.writeMapEnd();
                }
                break;
            }
            default:
                throw new TProtocolException("Unsupported type " + valueMetaData.type);
        }
    }

    /** Generated enums look values up with a static findByValue(int); an unknown value gives null. */
    private static Object findEnum(Class<? extends TEnum> enumClass, int value) throws TException {
        // findByValue is called statically with a null receiver. An exception thrown inside it
        // arrives as an InvocationTargetException and is caught here as a
        // ReflectiveOperationException, like a missing method.
        try {
            return enumClass.getMethod("findByValue", int.class).invoke(null, value);
        } catch (ReflectiveOperationException e) {
            throw new TException(e);
        }
    }
}
