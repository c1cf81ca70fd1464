/*
 * Holds eight optional numeric settings as a Thrift struct. Each setting gets a default from the
 * constructor and has one bit in a one-byte isset field that records whether it was explicitly
 * assigned. Typed setters store a value and raise its bit; unset methods clear the bit only. The
 * generic setFieldValue, getFieldValue and isSet dispatch on LocationVisitsFields. equals,
 * hashCode, compareTo and toString look only at fields whose bit is set, so a default that was
 * never assigned counts as absent. read and write hand the object to a scheme looked up in the
 * static schemes map by the protocol's scheme class, and Java serialization runs through them
 * using TCompactProtocol.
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
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.protocol.TCompactProtocol;

import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;

public class LocationVisits implements Serializable, Cloneable, Comparable<LocationVisits>, TBase<LocationVisits, LocationVisitsFields> {
  /**
   * Struct descriptor that names the struct "LocationVisits" for protocols that write struct
   * headers.
   */
  static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("LocationVisits");

  /**
   * Each descriptor pairs a field name with its wire type and id. The ids 1 through 8 must match
   * those in LocationVisitsFields, and the type must match the Java field: I16 for short, DOUBLE
   * for double.
   */
  static final org.apache.thrift.protocol.TField MIN_INGRESS_WINDOW_SECONDS_FIELD_DESC = new org.apache.thrift.protocol.TField("minIngressWindowSeconds", org.apache.thrift.protocol.TType.I16, (short)1);
  static final org.apache.thrift.protocol.TField INGRESS_WINDOW_SECONDS_FIELD_DESC = new org.apache.thrift.protocol.TField("ingressWindowSeconds", org.apache.thrift.protocol.TType.I16, (short)2);
  static final org.apache.thrift.protocol.TField INGRESS_WINDOW_EXPIRY_SECONDS_FIELD_DESC = new org.apache.thrift.protocol.TField("ingressWindowExpirySeconds", org.apache.thrift.protocol.TType.I16, (short)3);
  static final org.apache.thrift.protocol.TField MAX_INGRESS_RADIUS_METERS_FIELD_DESC = new org.apache.thrift.protocol.TField("maxIngressRadiusMeters", org.apache.thrift.protocol.TType.DOUBLE, (short)4);
  static final org.apache.thrift.protocol.TField MAX_INGRESS_ERROR_METERS_FIELD_DESC = new org.apache.thrift.protocol.TField("maxIngressErrorMeters", org.apache.thrift.protocol.TType.DOUBLE, (short)5);
  static final org.apache.thrift.protocol.TField MIN_EGRESS_RADIUS_METERS_FIELD_DESC = new org.apache.thrift.protocol.TField("minEgressRadiusMeters", org.apache.thrift.protocol.TType.DOUBLE, (short)6);
  static final org.apache.thrift.protocol.TField MAX_EGRESS_RADIUS_METERS_FIELD_DESC = new org.apache.thrift.protocol.TField("maxEgressRadiusMeters", org.apache.thrift.protocol.TType.DOUBLE, (short)7);
  static final org.apache.thrift.protocol.TField SIGNIFICANT_CHANGES_VISIT_ACCURACY_METERS_FIELD_DESC = new org.apache.thrift.protocol.TField("significantChangesVisitAccuracyMeters", org.apache.thrift.protocol.TType.I16, (short)8);

  /**
   * Maps a scheme class to the factory for that scheme. read and write look it up by the
   * protocol's getScheme(), and only StandardScheme and TupleScheme are registered.
   */
  private static final Map<Class<?>, SchemeFactory> schemes = new HashMap<Class<?>, SchemeFactory>();

  /**
   * One bit per optional field, ids 0 to 7, which uses exactly the eight bits of a byte. For
   * example, with only maxIngressRadiusMeters (id 3) set, the byte holds 1<<3 = 8.
   */
  private byte __isset_bitfield = 0;
  /**
   * These fields are public and can be assigned directly. Doing so changes the value without
   * raising its isset bit, so equals, hashCode, compareTo and toString ignore that value unless
   * the bit is also set.
   */
  public short minIngressWindowSeconds; // optional
  public short ingressWindowSeconds; // optional
  public short ingressWindowExpirySeconds; // optional
  public double maxIngressRadiusMeters; // optional
  public double maxIngressErrorMeters; // optional
  public double minEgressRadiusMeters; // optional
  public double maxEgressRadiusMeters; // optional
  public short significantChangesVisitAccuracyMeters; // optional

  // isset id assignments
  private static final int __MININGRESSWINDOWSECONDS_ISSET_ID = 0;
  private static final int __INGRESSWINDOWSECONDS_ISSET_ID = 1;
  private static final int __INGRESSWINDOWEXPIRYSECONDS_ISSET_ID = 2;
  private static final int __MAXINGRESSRADIUSMETERS_ISSET_ID = 3;
  private static final int __MAXINGRESSERRORMETERS_ISSET_ID = 4;
  private static final int __MINEGRESSRADIUSMETERS_ISSET_ID = 5;
  private static final int __MAXEGRESSRADIUSMETERS_ISSET_ID = 6;
  /**
   * The highest bit id is 7, so the byte bitfield has no room for a ninth optional field.
   */
  private static final int __SIGNIFICANTCHANGESVISITACCURACYMETERS_ISSET_ID = 7;
  /**
   * Lists all eight fields as optional, matching the OPTIONAL requirement recorded in metaDataMap.
   */
  private static final LocationVisitsFields optionals[] = {LocationVisitsFields.MIN_INGRESS_WINDOW_SECONDS,LocationVisitsFields.INGRESS_WINDOW_SECONDS,LocationVisitsFields.INGRESS_WINDOW_EXPIRY_SECONDS,LocationVisitsFields.MAX_INGRESS_RADIUS_METERS,LocationVisitsFields.MAX_INGRESS_ERROR_METERS,LocationVisitsFields.MIN_EGRESS_RADIUS_METERS,LocationVisitsFields.MAX_EGRESS_RADIUS_METERS,LocationVisitsFields.SIGNIFICANT_CHANGES_VISIT_ACCURACY_METERS};
  /**
   * Read-only per-field metadata, filled once in the static block below.
   */
  public static final Map<LocationVisitsFields, FieldMetaData> metaDataMap;

  static {
    // Both factories are registered during class initialization, so they are in place before any
    // instance can call read or write.
    schemes.put(StandardScheme.class, new LocationVisitsStandardSchemeFactory());
    schemes.put(TupleScheme.class, new LocationVisitsTupleSchemeFactory());
    // EnumMap keeps its entries in LocationVisitsFields declaration order, which is field id order
    // 1 to 8.
    Map<LocationVisitsFields, FieldMetaData> tmpMap = new EnumMap<LocationVisitsFields, FieldMetaData>(LocationVisitsFields.class);
    tmpMap.put(LocationVisitsFields.MIN_INGRESS_WINDOW_SECONDS, new FieldMetaData("minIngressWindowSeconds", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(org.apache.thrift.protocol.TType.I16)));
    tmpMap.put(LocationVisitsFields.INGRESS_WINDOW_SECONDS, new FieldMetaData("ingressWindowSeconds", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(org.apache.thrift.protocol.TType.I16)));
    tmpMap.put(LocationVisitsFields.INGRESS_WINDOW_EXPIRY_SECONDS, new FieldMetaData("ingressWindowExpirySeconds", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(org.apache.thrift.protocol.TType.I16)));
    tmpMap.put(LocationVisitsFields.MAX_INGRESS_RADIUS_METERS, new FieldMetaData("maxIngressRadiusMeters", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(org.apache.thrift.protocol.TType.DOUBLE)));
    tmpMap.put(LocationVisitsFields.MAX_INGRESS_ERROR_METERS, new FieldMetaData("maxIngressErrorMeters", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(org.apache.thrift.protocol.TType.DOUBLE)));
    tmpMap.put(LocationVisitsFields.MIN_EGRESS_RADIUS_METERS, new FieldMetaData("minEgressRadiusMeters", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(org.apache.thrift.protocol.TType.DOUBLE)));
    tmpMap.put(LocationVisitsFields.MAX_EGRESS_RADIUS_METERS, new FieldMetaData("maxEgressRadiusMeters", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(org.apache.thrift.protocol.TType.DOUBLE)));
    tmpMap.put(LocationVisitsFields.SIGNIFICANT_CHANGES_VISIT_ACCURACY_METERS, new FieldMetaData("significantChangesVisitAccuracyMeters", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(org.apache.thrift.protocol.TType.I16)));
    // The map is wrapped unmodifiable so holders of the public map cannot change it. It is then
    // registered with the Thrift library under this class, so generic code can find the metadata
    // by struct class.
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    FieldMetaData.addStructMetaDataMap(LocationVisits.class, metaDataMap);
  }

  /**
   * Assigns the defaults 60, 120, 7200, 20, 100, 50, 1000 and 100 but leaves every isset bit
   * clear. A fresh instance therefore reports no field as set and prints as "LocationVisits()". A
   * short holds at most 32767, so 7200 fits.
   */
  public LocationVisits() {
    this.minIngressWindowSeconds = (short)60;

    this.ingressWindowSeconds = (short)120;

    this.ingressWindowExpirySeconds = (short)7200;

    this.maxIngressRadiusMeters = 20;

    this.maxIngressErrorMeters = 100;

    this.minEgressRadiusMeters = 50;

    this.maxEgressRadiusMeters = 1000;

    this.significantChangesVisitAccuracyMeters = (short)100;

  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public LocationVisits(LocationVisits other) {
    // Copying the bitfield keeps the same set/unset pattern. Every field is a primitive, so the
    // copy shares no state with other.
    __isset_bitfield = other.__isset_bitfield;
    this.minIngressWindowSeconds = other.minIngressWindowSeconds;
    this.ingressWindowSeconds = other.ingressWindowSeconds;
    this.ingressWindowExpirySeconds = other.ingressWindowExpirySeconds;
    this.maxIngressRadiusMeters = other.maxIngressRadiusMeters;
    this.maxIngressErrorMeters = other.maxIngressErrorMeters;
    this.minEgressRadiusMeters = other.minEgressRadiusMeters;
    this.maxEgressRadiusMeters = other.maxEgressRadiusMeters;
    this.significantChangesVisitAccuracyMeters = other.significantChangesVisitAccuracyMeters;
  }

  /**
   * Returns an independent copy built by the copy constructor above.
   */
  public LocationVisits deepCopy() {
    return new LocationVisits(this);
  }

  /**
   * Puts back the same default values the no-argument constructor assigns.
   */
  @Override
  public void clear() {
    this.minIngressWindowSeconds = (short)60;

    this.ingressWindowSeconds = (short)120;

    this.ingressWindowExpirySeconds = (short)7200;

    this.maxIngressRadiusMeters = 20;

    this.maxIngressErrorMeters = 100;

    this.minEgressRadiusMeters = 50;

    this.maxEgressRadiusMeters = 1000;

    this.significantChangesVisitAccuracyMeters = (short)100;

  }

  /**
   * Returns the stored value whether or not the field was explicitly set, so a never-set field
   * reads as its default of 60.
   */
  public short getMinIngressWindowSeconds() {
    return this.minIngressWindowSeconds;
  }

  /**
   * Stores the value, raises its bit and returns this so setters can be chained, e.g. new
   * LocationVisits().setIngressWindowSeconds((short)90).setMaxEgressRadiusMeters(500).
   */
  public LocationVisits setMinIngressWindowSeconds(short minIngressWindowSeconds) {
    this.minIngressWindowSeconds = minIngressWindowSeconds;
    setMinIngressWindowSecondsIsSet(true);
    return this;
  }

  /**
   * Clears only the bit; the field keeps its last value. The getter still returns that value,
   * while isSet reports false and equals, hashCode, compareTo and toString skip the field.
   */
  public void unsetMinIngressWindowSeconds() {
    __isset_bitfield = org.apache.thrift.EncodingUtils.clearBit(__isset_bitfield, __MININGRESSWINDOWSECONDS_ISSET_ID);
  }

  /** Returns true if field minIngressWindowSeconds is set (has been assigned a value) and false otherwise */
  public boolean isSetMinIngressWindowSeconds() {
    return org.apache.thrift.EncodingUtils.testBit(__isset_bitfield, __MININGRESSWINDOWSECONDS_ISSET_ID);
  }

  /**
   * Marks the field present or absent without touching the stored value.
   */
  public void setMinIngressWindowSecondsIsSet(boolean value) {
    __isset_bitfield = org.apache.thrift.EncodingUtils.setBit(__isset_bitfield, __MININGRESSWINDOWSECONDS_ISSET_ID, value);
  }

  public short getIngressWindowSeconds() {
    return this.ingressWindowSeconds;
  }

  /**
   * The other seven fields below follow the same pattern: the getter ignores the bit, the setter
   * stores the value and raises the bit, and unset clears the bit.
   */
  public LocationVisits setIngressWindowSeconds(short ingressWindowSeconds) {
    this.ingressWindowSeconds = ingressWindowSeconds;
    setIngressWindowSecondsIsSet(true);
    return this;
  }

  public void unsetIngressWindowSeconds() {
    __isset_bitfield = org.apache.thrift.EncodingUtils.clearBit(__isset_bitfield, __INGRESSWINDOWSECONDS_ISSET_ID);
  }

  /** Returns true if field ingressWindowSeconds is set (has been assigned a value) and false otherwise */
  public boolean isSetIngressWindowSeconds() {
    return org.apache.thrift.EncodingUtils.testBit(__isset_bitfield, __INGRESSWINDOWSECONDS_ISSET_ID);
  }

  public void setIngressWindowSecondsIsSet(boolean value) {
    __isset_bitfield = org.apache.thrift.EncodingUtils.setBit(__isset_bitfield, __INGRESSWINDOWSECONDS_ISSET_ID, value);
  }

  public short getIngressWindowExpirySeconds() {
    return this.ingressWindowExpirySeconds;
  }

  /**
   * The value is a short, so it must lie between -32768 and 32767; the default of 7200 is well
   * inside that range.
   */
  public LocationVisits setIngressWindowExpirySeconds(short ingressWindowExpirySeconds) {
    this.ingressWindowExpirySeconds = ingressWindowExpirySeconds;
    setIngressWindowExpirySecondsIsSet(true);
    return this;
  }

  public void unsetIngressWindowExpirySeconds() {
    __isset_bitfield = org.apache.thrift.EncodingUtils.clearBit(__isset_bitfield, __INGRESSWINDOWEXPIRYSECONDS_ISSET_ID);
  }

  /** Returns true if field ingressWindowExpirySeconds is set (has been assigned a value) and false otherwise */
  public boolean isSetIngressWindowExpirySeconds() {
    return org.apache.thrift.EncodingUtils.testBit(__isset_bitfield, __INGRESSWINDOWEXPIRYSECONDS_ISSET_ID);
  }

  public void setIngressWindowExpirySecondsIsSet(boolean value) {
    __isset_bitfield = org.apache.thrift.EncodingUtils.setBit(__isset_bitfield, __INGRESSWINDOWEXPIRYSECONDS_ISSET_ID, value);
  }

  public double getMaxIngressRadiusMeters() {
    return this.maxIngressRadiusMeters;
  }

  /**
   * The double fields use the same bitfield; this one owns bit 3.
   */
  public LocationVisits setMaxIngressRadiusMeters(double maxIngressRadiusMeters) {
    this.maxIngressRadiusMeters = maxIngressRadiusMeters;
    setMaxIngressRadiusMetersIsSet(true);
    return this;
  }

  public void unsetMaxIngressRadiusMeters() {
    __isset_bitfield = org.apache.thrift.EncodingUtils.clearBit(__isset_bitfield, __MAXINGRESSRADIUSMETERS_ISSET_ID);
  }

  /** Returns true if field maxIngressRadiusMeters is set (has been assigned a value) and false otherwise */
  public boolean isSetMaxIngressRadiusMeters() {
    return org.apache.thrift.EncodingUtils.testBit(__isset_bitfield, __MAXINGRESSRADIUSMETERS_ISSET_ID);
  }

  public void setMaxIngressRadiusMetersIsSet(boolean value) {
    __isset_bitfield = org.apache.thrift.EncodingUtils.setBit(__isset_bitfield, __MAXINGRESSRADIUSMETERS_ISSET_ID, value);
  }

  public double getMaxIngressErrorMeters() {
    return this.maxIngressErrorMeters;
  }

  public LocationVisits setMaxIngressErrorMeters(double maxIngressErrorMeters) {
    this.maxIngressErrorMeters = maxIngressErrorMeters;
    setMaxIngressErrorMetersIsSet(true);
    return this;
  }

  public void unsetMaxIngressErrorMeters() {
    __isset_bitfield = org.apache.thrift.EncodingUtils.clearBit(__isset_bitfield, __MAXINGRESSERRORMETERS_ISSET_ID);
  }

  /** Returns true if field maxIngressErrorMeters is set (has been assigned a value) and false otherwise */
  public boolean isSetMaxIngressErrorMeters() {
    return org.apache.thrift.EncodingUtils.testBit(__isset_bitfield, __MAXINGRESSERRORMETERS_ISSET_ID);
  }

  public void setMaxIngressErrorMetersIsSet(boolean value) {
    __isset_bitfield = org.apache.thrift.EncodingUtils.setBit(__isset_bitfield, __MAXINGRESSERRORMETERS_ISSET_ID, value);
  }

  public double getMinEgressRadiusMeters() {
    return this.minEgressRadiusMeters;
  }

  public LocationVisits setMinEgressRadiusMeters(double minEgressRadiusMeters) {
    this.minEgressRadiusMeters = minEgressRadiusMeters;
    setMinEgressRadiusMetersIsSet(true);
    return this;
  }

  public void unsetMinEgressRadiusMeters() {
    __isset_bitfield = org.apache.thrift.EncodingUtils.clearBit(__isset_bitfield, __MINEGRESSRADIUSMETERS_ISSET_ID);
  }

  /** Returns true if field minEgressRadiusMeters is set (has been assigned a value) and false otherwise */
  public boolean isSetMinEgressRadiusMeters() {
    return org.apache.thrift.EncodingUtils.testBit(__isset_bitfield, __MINEGRESSRADIUSMETERS_ISSET_ID);
  }

  public void setMinEgressRadiusMetersIsSet(boolean value) {
    __isset_bitfield = org.apache.thrift.EncodingUtils.setBit(__isset_bitfield, __MINEGRESSRADIUSMETERS_ISSET_ID, value);
  }

  public double getMaxEgressRadiusMeters() {
    return this.maxEgressRadiusMeters;
  }

  public LocationVisits setMaxEgressRadiusMeters(double maxEgressRadiusMeters) {
    this.maxEgressRadiusMeters = maxEgressRadiusMeters;
    setMaxEgressRadiusMetersIsSet(true);
    return this;
  }

  public void unsetMaxEgressRadiusMeters() {
    __isset_bitfield = org.apache.thrift.EncodingUtils.clearBit(__isset_bitfield, __MAXEGRESSRADIUSMETERS_ISSET_ID);
  }

  /** Returns true if field maxEgressRadiusMeters is set (has been assigned a value) and false otherwise */
  public boolean isSetMaxEgressRadiusMeters() {
    return org.apache.thrift.EncodingUtils.testBit(__isset_bitfield, __MAXEGRESSRADIUSMETERS_ISSET_ID);
  }

  public void setMaxEgressRadiusMetersIsSet(boolean value) {
    __isset_bitfield = org.apache.thrift.EncodingUtils.setBit(__isset_bitfield, __MAXEGRESSRADIUSMETERS_ISSET_ID, value);
  }

  public short getSignificantChangesVisitAccuracyMeters() {
    return this.significantChangesVisitAccuracyMeters;
  }

  /**
   * Stored as a short like the two window fields, so values above 32767 cannot be held.
   */
  public LocationVisits setSignificantChangesVisitAccuracyMeters(short significantChangesVisitAccuracyMeters) {
    this.significantChangesVisitAccuracyMeters = significantChangesVisitAccuracyMeters;
    setSignificantChangesVisitAccuracyMetersIsSet(true);
    return this;
  }

  public void unsetSignificantChangesVisitAccuracyMeters() {
    __isset_bitfield = org.apache.thrift.EncodingUtils.clearBit(__isset_bitfield, __SIGNIFICANTCHANGESVISITACCURACYMETERS_ISSET_ID);
  }

  /** Returns true if field significantChangesVisitAccuracyMeters is set (has been assigned a value) and false otherwise */
  public boolean isSetSignificantChangesVisitAccuracyMeters() {
    return org.apache.thrift.EncodingUtils.testBit(__isset_bitfield, __SIGNIFICANTCHANGESVISITACCURACYMETERS_ISSET_ID);
  }

  public void setSignificantChangesVisitAccuracyMetersIsSet(boolean value) {
    __isset_bitfield = org.apache.thrift.EncodingUtils.setBit(__isset_bitfield, __SIGNIFICANTCHANGESVISITACCURACYMETERS_ISSET_ID, value);
  }

  /**
   * Generic setter keyed by field. A null value unsets the field and keeps the old value. Any
   * other value is cast to that field's boxed type, so an Integer for a short field or a Float for
   * a double field throws ClassCastException.
   */
  public void setFieldValue(LocationVisitsFields field, Object value) {
    switch (field) {
    case MIN_INGRESS_WINDOW_SECONDS:
      if (value == null) {
        unsetMinIngressWindowSeconds();
      } else {
        setMinIngressWindowSeconds((Short)value);
      }
      break;

    case INGRESS_WINDOW_SECONDS:
      if (value == null) {
        unsetIngressWindowSeconds();
      } else {
        setIngressWindowSeconds((Short)value);
      }
      break;

    case INGRESS_WINDOW_EXPIRY_SECONDS:
      if (value == null) {
        unsetIngressWindowExpirySeconds();
      } else {
        setIngressWindowExpirySeconds((Short)value);
      }
      break;

    case MAX_INGRESS_RADIUS_METERS:
      if (value == null) {
        unsetMaxIngressRadiusMeters();
      } else {
        setMaxIngressRadiusMeters((Double)value);
      }
      break;

    case MAX_INGRESS_ERROR_METERS:
      if (value == null) {
        unsetMaxIngressErrorMeters();
      } else {
        setMaxIngressErrorMeters((Double)value);
      }
      break;

    case MIN_EGRESS_RADIUS_METERS:
      if (value == null) {
        unsetMinEgressRadiusMeters();
      } else {
        setMinEgressRadiusMeters((Double)value);
      }
      break;

    case MAX_EGRESS_RADIUS_METERS:
      if (value == null) {
        unsetMaxEgressRadiusMeters();
      } else {
        setMaxEgressRadiusMeters((Double)value);
      }
      break;

    case SIGNIFICANT_CHANGES_VISIT_ACCURACY_METERS:
      if (value == null) {
        unsetSignificantChangesVisitAccuracyMeters();
      } else {
        setSignificantChangesVisitAccuracyMeters((Short)value);
      }
      break;

    }
  }

  /**
   * Returns the boxed value even when the field is unset, so callers that need presence must also
   * call isSet. A null field makes the enum switch throw NullPointerException.
   */
  public Object getFieldValue(LocationVisitsFields field) {
    switch (field) {
    case MIN_INGRESS_WINDOW_SECONDS:
      return Short.valueOf(getMinIngressWindowSeconds());

    case INGRESS_WINDOW_SECONDS:
      return Short.valueOf(getIngressWindowSeconds());

    case INGRESS_WINDOW_EXPIRY_SECONDS:
      return Short.valueOf(getIngressWindowExpirySeconds());

    case MAX_INGRESS_RADIUS_METERS:
      return Double.valueOf(getMaxIngressRadiusMeters());

    case MAX_INGRESS_ERROR_METERS:
      return Double.valueOf(getMaxIngressErrorMeters());

    case MIN_EGRESS_RADIUS_METERS:
      return Double.valueOf(getMinEgressRadiusMeters());

    case MAX_EGRESS_RADIUS_METERS:
      return Double.valueOf(getMaxEgressRadiusMeters());

    case SIGNIFICANT_CHANGES_VISIT_ACCURACY_METERS:
      return Short.valueOf(getSignificantChangesVisitAccuracyMeters());

    }
    // Reached only if a constant is added to LocationVisitsFields without a matching case here.
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(LocationVisitsFields field) {
    // Rejects null explicitly with IllegalArgumentException. In getFieldValue the enum switch
    // throws NullPointerException instead.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case MIN_INGRESS_WINDOW_SECONDS:
      return isSetMinIngressWindowSeconds();
    case INGRESS_WINDOW_SECONDS:
      return isSetIngressWindowSeconds();
    case INGRESS_WINDOW_EXPIRY_SECONDS:
      return isSetIngressWindowExpirySeconds();
    case MAX_INGRESS_RADIUS_METERS:
      return isSetMaxIngressRadiusMeters();
    case MAX_INGRESS_ERROR_METERS:
      return isSetMaxIngressErrorMeters();
    case MIN_EGRESS_RADIUS_METERS:
      return isSetMinEgressRadiusMeters();
    case MAX_EGRESS_RADIUS_METERS:
      return isSetMaxEgressRadiusMeters();
    case SIGNIFICANT_CHANGES_VISIT_ACCURACY_METERS:
      return isSetSignificantChangesVisitAccuracyMeters();
    }
    // As in getFieldValue, reached only for a constant that has no case.
    throw new IllegalStateException();
  }

  @Override
  public boolean equals(Object that) {
    // Any object that is not a LocationVisits, including null, is unequal.
    if (that == null)
      return false;
    if (that instanceof LocationVisits)
      return this.equals((LocationVisits)that);
    return false;
  }

  /**
   * A field is compared only if at least one side has it set. If only one side has it set, the
   * objects are unequal; if both do, the values must match. Two fresh instances are equal, but a
   * fresh one and one given setMinIngressWindowSeconds((short)60) are not, even though both hold
   * 60.
   */
  public boolean equals(LocationVisits that) {
    if (that == null)
      return false;

    // The leading true && has no effect; presence is decided by the isset bit alone.
    boolean this_present_minIngressWindowSeconds = true && this.isSetMinIngressWindowSeconds();
    boolean that_present_minIngressWindowSeconds = true && that.isSetMinIngressWindowSeconds();
    if (this_present_minIngressWindowSeconds || that_present_minIngressWindowSeconds) {
      if (!(this_present_minIngressWindowSeconds && that_present_minIngressWindowSeconds))
        return false;
      if (this.minIngressWindowSeconds != that.minIngressWindowSeconds)
        return false;
    }

    boolean this_present_ingressWindowSeconds = true && this.isSetIngressWindowSeconds();
    boolean that_present_ingressWindowSeconds = true && that.isSetIngressWindowSeconds();
    if (this_present_ingressWindowSeconds || that_present_ingressWindowSeconds) {
      if (!(this_present_ingressWindowSeconds && that_present_ingressWindowSeconds))
        return false;
      if (this.ingressWindowSeconds != that.ingressWindowSeconds)
        return false;
    }

    boolean this_present_ingressWindowExpirySeconds = true && this.isSetIngressWindowExpirySeconds();
    boolean that_present_ingressWindowExpirySeconds = true && that.isSetIngressWindowExpirySeconds();
    if (this_present_ingressWindowExpirySeconds || that_present_ingressWindowExpirySeconds) {
      if (!(this_present_ingressWindowExpirySeconds && that_present_ingressWindowExpirySeconds))
        return false;
      if (this.ingressWindowExpirySeconds != that.ingressWindowExpirySeconds)
        return false;
    }

    boolean this_present_maxIngressRadiusMeters = true && this.isSetMaxIngressRadiusMeters();
    boolean that_present_maxIngressRadiusMeters = true && that.isSetMaxIngressRadiusMeters();
    if (this_present_maxIngressRadiusMeters || that_present_maxIngressRadiusMeters) {
      if (!(this_present_maxIngressRadiusMeters && that_present_maxIngressRadiusMeters))
        return false;
      if (this.maxIngressRadiusMeters != that.maxIngressRadiusMeters)
        return false;
    }

    boolean this_present_maxIngressErrorMeters = true && this.isSetMaxIngressErrorMeters();
    boolean that_present_maxIngressErrorMeters = true && that.isSetMaxIngressErrorMeters();
    if (this_present_maxIngressErrorMeters || that_present_maxIngressErrorMeters) {
      if (!(this_present_maxIngressErrorMeters && that_present_maxIngressErrorMeters))
        return false;
      if (this.maxIngressErrorMeters != that.maxIngressErrorMeters)
        return false;
    }

    boolean this_present_minEgressRadiusMeters = true && this.isSetMinEgressRadiusMeters();
    boolean that_present_minEgressRadiusMeters = true && that.isSetMinEgressRadiusMeters();
    if (this_present_minEgressRadiusMeters || that_present_minEgressRadiusMeters) {
      if (!(this_present_minEgressRadiusMeters && that_present_minEgressRadiusMeters))
        return false;
      if (this.minEgressRadiusMeters != that.minEgressRadiusMeters)
        return false;
    }

    boolean this_present_maxEgressRadiusMeters = true && this.isSetMaxEgressRadiusMeters();
    boolean that_present_maxEgressRadiusMeters = true && that.isSetMaxEgressRadiusMeters();
    if (this_present_maxEgressRadiusMeters || that_present_maxEgressRadiusMeters) {
      if (!(this_present_maxEgressRadiusMeters && that_present_maxEgressRadiusMeters))
        return false;
      if (this.maxEgressRadiusMeters != that.maxEgressRadiusMeters)
        return false;
    }

    boolean this_present_significantChangesVisitAccuracyMeters = true && this.isSetSignificantChangesVisitAccuracyMeters();
    boolean that_present_significantChangesVisitAccuracyMeters = true && that.isSetSignificantChangesVisitAccuracyMeters();
    if (this_present_significantChangesVisitAccuracyMeters || that_present_significantChangesVisitAccuracyMeters) {
      if (!(this_present_significantChangesVisitAccuracyMeters && that_present_significantChangesVisitAccuracyMeters))
        return false;
      if (this.significantChangesVisitAccuracyMeters != that.significantChangesVisitAccuracyMeters)
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Builds a list of each field's presence flag, followed by its boxed value when set, and
    // hashes that list. An unset field adds only false, so its stored value never affects the
    // hash, matching what equals compares.
    List<Object> list = new ArrayList<Object>();

    boolean present_minIngressWindowSeconds = true && (isSetMinIngressWindowSeconds());
    list.add(present_minIngressWindowSeconds);
    if (present_minIngressWindowSeconds)
      list.add(minIngressWindowSeconds);

    boolean present_ingressWindowSeconds = true && (isSetIngressWindowSeconds());
    list.add(present_ingressWindowSeconds);
    if (present_ingressWindowSeconds)
      list.add(ingressWindowSeconds);

    boolean present_ingressWindowExpirySeconds = true && (isSetIngressWindowExpirySeconds());
    list.add(present_ingressWindowExpirySeconds);
    if (present_ingressWindowExpirySeconds)
      list.add(ingressWindowExpirySeconds);

    boolean present_maxIngressRadiusMeters = true && (isSetMaxIngressRadiusMeters());
    list.add(present_maxIngressRadiusMeters);
    if (present_maxIngressRadiusMeters)
      list.add(maxIngressRadiusMeters);

    boolean present_maxIngressErrorMeters = true && (isSetMaxIngressErrorMeters());
    list.add(present_maxIngressErrorMeters);
    if (present_maxIngressErrorMeters)
      list.add(maxIngressErrorMeters);

    boolean present_minEgressRadiusMeters = true && (isSetMinEgressRadiusMeters());
    list.add(present_minEgressRadiusMeters);
    if (present_minEgressRadiusMeters)
      list.add(minEgressRadiusMeters);

    boolean present_maxEgressRadiusMeters = true && (isSetMaxEgressRadiusMeters());
    list.add(present_maxEgressRadiusMeters);
    if (present_maxEgressRadiusMeters)
      list.add(maxEgressRadiusMeters);

    boolean present_significantChangesVisitAccuracyMeters = true && (isSetSignificantChangesVisitAccuracyMeters());
    list.add(present_significantChangesVisitAccuracyMeters);
    if (present_significantChangesVisitAccuracyMeters)
      list.add(significantChangesVisitAccuracyMeters);

    return list.hashCode();
  }

  /**
   * Compares field by field in id order and returns at the first difference. For each field, an
   * instance without it sorts before one with it (Boolean false is less than true); when both have
   * it, the values decide. other must not be null, because other.getClass() is called first.
   */
  public int compareTo(LocationVisits other) {
    if (!getClass().equals(other.getClass())) {
      // Used only when the two objects have different runtime classes; it orders them by class
      // name.
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // E.g. if this has minIngressWindowSeconds unset and other has it set, the result is negative
    // at once, whatever the other fields hold.
    lastComparison = Boolean.valueOf(isSetMinIngressWindowSeconds()).compareTo(other.isSetMinIngressWindowSeconds());
    if (lastComparison != 0) {
      return lastComparison;
    }
    // Testing only this side's presence is enough here, because the presence comparison above has
    // already returned unless both sides agree.
    if (isSetMinIngressWindowSeconds()) {      lastComparison = TBaseHelper.compareTo(this.minIngressWindowSeconds, other.minIngressWindowSeconds);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetIngressWindowSeconds()).compareTo(other.isSetIngressWindowSeconds());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetIngressWindowSeconds()) {      lastComparison = TBaseHelper.compareTo(this.ingressWindowSeconds, other.ingressWindowSeconds);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetIngressWindowExpirySeconds()).compareTo(other.isSetIngressWindowExpirySeconds());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetIngressWindowExpirySeconds()) {      lastComparison = TBaseHelper.compareTo(this.ingressWindowExpirySeconds, other.ingressWindowExpirySeconds);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetMaxIngressRadiusMeters()).compareTo(other.isSetMaxIngressRadiusMeters());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetMaxIngressRadiusMeters()) {      lastComparison = TBaseHelper.compareTo(this.maxIngressRadiusMeters, other.maxIngressRadiusMeters);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetMaxIngressErrorMeters()).compareTo(other.isSetMaxIngressErrorMeters());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetMaxIngressErrorMeters()) {      lastComparison = TBaseHelper.compareTo(this.maxIngressErrorMeters, other.maxIngressErrorMeters);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetMinEgressRadiusMeters()).compareTo(other.isSetMinEgressRadiusMeters());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetMinEgressRadiusMeters()) {      lastComparison = TBaseHelper.compareTo(this.minEgressRadiusMeters, other.minEgressRadiusMeters);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetMaxEgressRadiusMeters()).compareTo(other.isSetMaxEgressRadiusMeters());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetMaxEgressRadiusMeters()) {      lastComparison = TBaseHelper.compareTo(this.maxEgressRadiusMeters, other.maxEgressRadiusMeters);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetSignificantChangesVisitAccuracyMeters()).compareTo(other.isSetSignificantChangesVisitAccuracyMeters());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSignificantChangesVisitAccuracyMeters()) {      lastComparison = TBaseHelper.compareTo(this.significantChangesVisitAccuracyMeters, other.significantChangesVisitAccuracyMeters);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  /**
   * Returns null for any id outside 1 to 8, as findByThriftId does.
   */
  public LocationVisitsFields fieldForId(int fieldId) {
    return LocationVisitsFields.findByThriftId(fieldId);
  }

  public void read(org.apache.thrift.protocol.TProtocol iprot) throws TException {
    // Picks the scheme registered for the protocol's scheme class and passes this object to its
    // reader.
    schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
  }

  public void write(org.apache.thrift.protocol.TProtocol oprot) throws TException {
    // Same lookup as read, handing this object to the chosen scheme's writer.
    schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
  }

  @Override
  public String toString() {
    // Lists only set fields, in id order. With just ingressWindowSeconds set to 90 and
    // maxEgressRadiusMeters set to 500.0, the result is "LocationVisits(ingressWindowSeconds:90,
    // maxEgressRadiusMeters:500.0)".
    StringBuilder sb = new StringBuilder("LocationVisits(");
    // Tracks whether an entry has already been written, so ", " appears only between entries.
    boolean first = true;

    if (isSetMinIngressWindowSeconds()) {
      sb.append("minIngressWindowSeconds:");
      sb.append(this.minIngressWindowSeconds);
      first = false;
    }
    if (isSetIngressWindowSeconds()) {
      if (!first) sb.append(", ");
      sb.append("ingressWindowSeconds:");
      sb.append(this.ingressWindowSeconds);
      first = false;
    }
    if (isSetIngressWindowExpirySeconds()) {
      if (!first) sb.append(", ");
      sb.append("ingressWindowExpirySeconds:");
      sb.append(this.ingressWindowExpirySeconds);
      first = false;
    }
    if (isSetMaxIngressRadiusMeters()) {
      if (!first) sb.append(", ");
      sb.append("maxIngressRadiusMeters:");
      sb.append(this.maxIngressRadiusMeters);
      first = false;
    }
    if (isSetMaxIngressErrorMeters()) {
      if (!first) sb.append(", ");
      sb.append("maxIngressErrorMeters:");
      sb.append(this.maxIngressErrorMeters);
      first = false;
    }
    if (isSetMinEgressRadiusMeters()) {
      if (!first) sb.append(", ");
      sb.append("minEgressRadiusMeters:");
      sb.append(this.minEgressRadiusMeters);
      first = false;
    }
    if (isSetMaxEgressRadiusMeters()) {
      if (!first) sb.append(", ");
      sb.append("maxEgressRadiusMeters:");
      sb.append(this.maxEgressRadiusMeters);
      first = false;
    }
    if (isSetSignificantChangesVisitAccuracyMeters()) {
      if (!first) sb.append(", ");
      sb.append("significantChangesVisitAccuracyMeters:");
      sb.append(this.significantChangesVisitAccuracyMeters);
      first = false;
    }
    sb.append(")");
    return sb.toString();
  }

  /**
   * Nothing to check, because no field is required.
   */
  public void validate() throws TException {
    // all fields are optional
  }

  /**
   * Java serialization writes the struct in Thrift compact form over the object stream, and any
   * TException is wrapped in an IOException.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    try {
      write(new TCompactProtocol(new org.apache.thrift.transport.TIOStreamTransport(out)));
    } catch (TException te) {
      throw new IOException(te);
    }
  }

  /**
   * Reads the compact form written by writeObject. The constructor does not run during
   * deserialization, so fields missing from the stream keep Java's zero values rather than the
   * defaults, and their bits stay clear.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    try {
      // clear the isset flags before reading the serialized state
      __isset_bitfield = 0;
      read(new TCompactProtocol(new org.apache.thrift.transport.TIOStreamTransport(in)));
    } catch (TException te) {
      // Thrift failures surface as IOException, the error type ObjectInputStream callers already
      // handle.
      throw new IOException(te);
    }
  }
}
