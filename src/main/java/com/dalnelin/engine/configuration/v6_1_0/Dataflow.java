/*
 * Holds two optional settings, a short minimum battery charge and a double motion period in
 * seconds, as a Thrift struct. Because primitives cannot be null, a one-byte bitfield records
 * which of the two were set. Setters raise a bit, unset methods clear it, and equals, hashCode,
 * compareTo and toString look at a value only when its bit is up. Reading and writing pick a
 * standard or tuple serializer from the scheme table by the protocol's scheme class. Java
 * serialization is routed through the same read and write path over a compact protocol, and
 * DataflowField maps ids and names onto the two fields.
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

@SuppressWarnings({ "unchecked", "rawtypes" })
public class Dataflow implements Serializable, Cloneable, Comparable, TBase {

    // Struct and field descriptors used on the wire; the field ids here (1 and 2) must match the
    // ids in DataflowField, or lookups by id would resolve to the wrong field.
    static final TStruct STRUCT_DESC = new TStruct("Dataflow");
    // Thrift type ids: 6 = i16, 4 = double
    static final TField MIN_BATTERY_CHARGE_FIELD_DESC = new TField("minBatteryCharge", (byte) 6,
            (short) 1);
    // Motion period is field id 2 with the double type id, matching
    // DataflowField.MOTION_PERIOD_SECONDS.
    static final TField MOTION_PERIOD_SECONDS_FIELD_DESC = new TField("motionPeriodSeconds",
            (byte) 4, (short) 2);

    // Maps a scheme class to its serializer factory; read and write look up the protocol's
    // getScheme() here, so only the standard and tuple schemes registered below are handled.
    private static final Map<Class<?>, SchemeFactory> schemes = new HashMap<Class<?>, SchemeFactory>();

    static {
        schemes.put(StandardScheme.class, new DataflowStandardSchemeSupplier());
        schemes.put(TupleScheme.class, new DataflowTupleSchemeSupplier());
    }

    // Bit positions inside __isset_bitfield: bit 0 marks minBatteryCharge as set, bit 1 marks
    // motionPeriodSeconds; with only the motion period set the bitfield holds 2 (binary 10).
    private static final int __MINBATTERYCHARGE_ISSET_ID = 0;
    private static final int __MOTIONPERIODSECONDS_ISSET_ID = 1;
    // Zero means neither field is set, so a fresh instance reports both as unset even though the
    // primitives hold 0 and 0.0.
    private byte __isset_bitfield = 0;
    // Assigning this public field directly leaves the isset bit unchanged; only the setter marks
    // the value as present, and every presence check reads the bit rather than the value.
    public short minBatteryCharge;
    public double motionPeriodSeconds;
    // Per-field metadata keyed by field constant; it is made unmodifiable and registered with
    // Thrift's global registry so it can be found from the class alone.
    public static final Map<DataflowField, FieldMetaData> metaDataMap;

    private static final DataflowField optionals[] = { DataflowField.MIN_BATTERY_CHARGE,
            DataflowField.MOTION_PERIOD_SECONDS };
    static {
        // An EnumMap keeps entries in the enum's declaration order, which is field-id order.
        final Map<DataflowField, FieldMetaData> tmpMap = new EnumMap<DataflowField, FieldMetaData>(
                DataflowField.class);
        // requirement type 2 = optional
        tmpMap.put(DataflowField.MIN_BATTERY_CHARGE,
                new FieldMetaData("minBatteryCharge", (byte) 2, new FieldValueMetaData(
                        (byte) 6)));
        tmpMap.put(DataflowField.MOTION_PERIOD_SECONDS, new FieldMetaData("motionPeriodSeconds",
                (byte) 2, new FieldValueMetaData((byte) 4)));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        // After this call, FieldMetaData.getStructMetaDataMap(Dataflow.class) returns this map.
        FieldMetaData.addStructMetaDataMap(Dataflow.class, metaDataMap);
    }

    // Both fields start unset, because the bitfield starts at zero.
    public Dataflow() {

    }

    /**
    * Performs a deep copy on <i>other</i>.
    */
    public Dataflow(Dataflow other) {
        // Both fields are primitives, so copying the bitfield and the two values makes the copy
        // fully independent, presence flags included.
        __isset_bitfield = other.__isset_bitfield;
        minBatteryCharge = other.minBatteryCharge;
        motionPeriodSeconds = other.motionPeriodSeconds;
    }

    /**
    * Deserializes an object from a Java serialized representation.
    */
    private void readObject(ObjectInputStream inStream) throws IOException, ClassNotFoundException {
        try {
            // Clears presence first so that only fields actually found in the stream end up marked
            // as set.
            __isset_bitfield = 0;
            // Expects the compact Thrift encoding that writeObject produces, so the two methods
            // must keep using the same protocol.
            read(new TCompactProtocol(new TIOStreamTransport(inStream)));
        } catch (final TException te) {
            // readObject may only throw IOException or ClassNotFoundException, so the Thrift
            // failure is wrapped with its cause kept.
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

    @Override
    public void clear() {
        // Each bit is cleared and each value reset to its zero default, leaving the same state as
        // a new instance.
        setMinBatteryChargeIsSet(false);
        minBatteryCharge = 0;
        setMotionPeriodSecondsIsSet(false);
        motionPeriodSeconds = 0.0d;
    }

    // Orders first by class name, then field by field in id order: presence first (unset sorts
    // before set, since false < true), then the value. For example, A with minBatteryCharge 5 and
    // B with 7 gives a negative result, and A with nothing set sorts before any B that has
    // minBatteryCharge set.
    public int compareTo(Dataflow other) {
        int lastComparison = 0;

        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }

        lastComparison = Boolean.valueOf(isSetMinBatteryCharge()).compareTo(other.isSetMinBatteryCharge());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetMinBatteryCharge()) {
            lastComparison = TBaseHelper.compareTo(minBatteryCharge, other.minBatteryCharge);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetMotionPeriodSeconds()).compareTo(other.isSetMotionPeriodSeconds());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetMotionPeriodSeconds()) {
            lastComparison = TBaseHelper.compareTo(motionPeriodSeconds,
                    other.motionPeriodSeconds);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        return 0;
    }

    @Override
    public int compareTo(Object other) {
        // A non-Dataflow argument fails the cast with ClassCastException.
        return compareTo((Dataflow) other);
    }

    @Override
    public Dataflow deepCopy() {
        return new Dataflow(this);
    }

    // A field counts only when it is set on both sides; set on one side only means unequal, and
    // unset on both means the stored values are ignored. Two instances with minBatteryCharge unset
    // but holding 3 and 9 are still equal.
    public boolean equals(Dataflow that) {
        if (that == null) {
            return false;
        }

        boolean this_present_minBatteryCharge = true && isSetMinBatteryCharge();
        final boolean that_present_minBatteryCharge = true && that.isSetMinBatteryCharge();
        if (this_present_minBatteryCharge || that_present_minBatteryCharge) {
            if (!(this_present_minBatteryCharge && that_present_minBatteryCharge)) {
                return false;
            }
            if (minBatteryCharge != that.minBatteryCharge) {
                return false;
            }
        }

        boolean this_present_motionPeriodSeconds = true && isSetMotionPeriodSeconds();
        final boolean that_present_motionPeriodSeconds = true && that.isSetMotionPeriodSeconds();
        if (this_present_motionPeriodSeconds || that_present_motionPeriodSeconds) {
            if (!(this_present_motionPeriodSeconds && that_present_motionPeriodSeconds)) {
                return false;
            }
            if (motionPeriodSeconds != that.motionPeriodSeconds) {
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
        if (that instanceof Dataflow) {
            return this.equals((Dataflow) that);
        }
        return false;
    }

    @Override
    public DataflowField fieldForId(int fieldId) {
        // Returns null for any id other than 1 or 2.
        return DataflowField.findByThriftId(fieldId);
    }

    public Object getFieldValue(DataflowField field) {
        switch (field) {
        case MIN_BATTERY_CHARGE:
            // Boxes the stored value whether or not it is set, so an unset field reads as 0 or
            // 0.0.
            return Short.valueOf(getMinBatteryCharge());

        case MOTION_PERIOD_SECONDS:
            return Double.valueOf(getMotionPeriodSeconds());

        }
        throw new IllegalStateException();
    }

    @Override
    public Object getFieldValue(TFieldIdEnum field) {
        return getFieldValue((DataflowField) field);
    }

    public short getMinBatteryCharge() {
        return minBatteryCharge;
    }

    public double getMotionPeriodSeconds() {
        return motionPeriodSeconds;
    }

    @Override
    public int hashCode() {
        // Mirrors equals: each field contributes its presence flag and, only when set, its value,
        // so instances that are equal get the same list and therefore the same hash.
        final List<Object> list = new ArrayList<Object>();

        boolean present_minBatteryCharge = true && isSetMinBatteryCharge();
        list.add(present_minBatteryCharge);
        if (present_minBatteryCharge) {
            list.add(minBatteryCharge);
        }

        boolean present_motionPeriodSeconds = true && isSetMotionPeriodSeconds();
        list.add(present_motionPeriodSeconds);
        if (present_motionPeriodSeconds) {
            list.add(motionPeriodSeconds);
        }

        return list.hashCode();
    }

    // A null field is rejected explicitly, before the switch.
    public boolean isSet(DataflowField field) {
        if (field == null) {
            throw new IllegalArgumentException();
        }

        switch (field) {
        case MIN_BATTERY_CHARGE:
            return isSetMinBatteryCharge();
        case MOTION_PERIOD_SECONDS:
            return isSetMotionPeriodSeconds();
        }
        throw new IllegalStateException();
    }

    @Override
    public boolean isSet(TFieldIdEnum field) {
        return isSet((DataflowField) field);
    }

    public boolean isSetMinBatteryCharge() {
        return org.apache.thrift.EncodingUtils.testBit(__isset_bitfield, __MINBATTERYCHARGE_ISSET_ID);
    }

    public boolean isSetMotionPeriodSeconds() {
        return org.apache.thrift.EncodingUtils.testBit(__isset_bitfield, __MOTIONPERIODSECONDS_ISSET_ID);
    }

    @Override
    public void read(TProtocol iprot) throws TException {
        // Dispatches to the standard or tuple serializer registered for this protocol's scheme
        // class; the same lookup is used by write.
        schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
    }

    // A null value unsets the field; otherwise the value must be a Short or a Double respectively,
    // or the cast throws ClassCastException.
    public void setFieldValue(DataflowField field, Object value) {
        switch (field) {
        case MIN_BATTERY_CHARGE:
            if (value == null) {
                unsetMinBatteryCharge();
            } else {
                setMinBatteryCharge((Short) value);
            }
            break;

        case MOTION_PERIOD_SECONDS:
            if (value == null) {
                unsetMotionPeriodSeconds();
            } else {
                setMotionPeriodSeconds((Double) value);
            }
            break;

        }
    }

    @Override
    public void setFieldValue(TFieldIdEnum field, Object value) {
        setFieldValue((DataflowField) field, value);
    }

    // Returns this so setters can be chained, e.g. new Dataflow().setMinBatteryCharge((short)
    // 20).setMotionPeriodSeconds(1.5) marks both fields as set.
    public Dataflow setMinBatteryCharge(short minBatteryCharge) {
        this.minBatteryCharge = minBatteryCharge;
        setMinBatteryChargeIsSet(true);
        return this;
    }

    // Only flips the presence bit; the stored value is left as it was.
    public void setMinBatteryChargeIsSet(boolean __value) {
        __isset_bitfield = org.apache.thrift.EncodingUtils.setBit(__isset_bitfield, __MINBATTERYCHARGE_ISSET_ID, __value);
    }

    public Dataflow setMotionPeriodSeconds(double motionPeriodSeconds) {
        this.motionPeriodSeconds = motionPeriodSeconds;
        setMotionPeriodSecondsIsSet(true);
        return this;
    }

    public void setMotionPeriodSecondsIsSet(boolean __value) {
        __isset_bitfield = org.apache.thrift.EncodingUtils.setBit(__isset_bitfield, __MOTIONPERIODSECONDS_ISSET_ID, __value);
    }

    @Override
    public String toString() {
        // Lists only the set fields, e.g. only a motion period of 1.5 gives
        // "Dataflow(motionPeriodSeconds:1.5)", and nothing set gives "Dataflow()".
        final StringBuilder sb = new StringBuilder("Dataflow(");
        boolean first = true;

        if (isSetMinBatteryCharge()) {
            sb.append("minBatteryCharge:");
            sb.append(minBatteryCharge);
            first = false;
        }
        if (isSetMotionPeriodSeconds()) {
            // The separator is written only when a field was already printed before this one.
            if (!first) {
                sb.append(", ");
            }
            sb.append("motionPeriodSeconds:");
            sb.append(motionPeriodSeconds);
        }
        sb.append(")");
        return sb.toString();
    }

    // Clears the bit but keeps the old value, so getMinBatteryCharge still returns it while
    // isSetMinBatteryCharge reports false.
    public void unsetMinBatteryCharge() {
        __isset_bitfield = org.apache.thrift.EncodingUtils.clearBit(__isset_bitfield, __MINBATTERYCHARGE_ISSET_ID);
    }

    public void unsetMotionPeriodSeconds() {
        __isset_bitfield = org.apache.thrift.EncodingUtils.clearBit(__isset_bitfield, __MOTIONPERIODSECONDS_ISSET_ID);
    }

    /**
    * Checks for null-valued, required fields.
    */
    public void validate() throws TException {
    }

    @Override
    public void write(TProtocol oprot) throws TException {
        schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
    }
}
