/*
 * Holds four optional Android location-polling values as a Thrift struct, and handles copying,
 * comparing, hashing and encoding them. Each of the three short fields has a presence bit in
 * __isset_bitfield, while priority counts as present only when it is non-null. equals, hashCode,
 * compareTo and toString all go by those presence checks rather than the raw values. Encoding runs
 * through read and write, which pick a scheme factory from the static schemes map by the
 * protocol's scheme class, and Java serialization reuses that path with the compact protocol.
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

import org.apache.thrift.EncodingUtils;
import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.meta_data.EnumMetaData;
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

public class AndroidPollingSettings implements Serializable, Cloneable, Comparable, TBase {
   static final TStruct STRUCT_DESC = new TStruct("AndroidPollingSettings");
   /**
    * Type byte 6 is the Thrift I16 code. Field ids 1 to 4 are what goes on the wire, so they must
    * match AndroidPollingSettingsFields.
    */
   static final TField POLL_RATE_SECONDS_FIELD_DESC = new TField("pollRateSeconds", (byte)6, (short)1);
   /**
    * Type byte 8 is the Thrift I32 code, so priority is declared on the wire as a 32-bit integer.
    */
   static final TField PRIORITY_FIELD_DESC = new TField("priority", (byte)8, (short)2);
   static final TField MIN_LOCATION_DELTA_METERS_FIELD_DESC = new TField("minLocationDeltaMeters", (byte)6, (short)3);
   static final TField MAX_UPDATE_RATE_SECONDS_FIELD_DESC = new TField("maxUpdateRateSeconds", (byte)6, (short)4);
   /**
    * Keyed by scheme class, and only StandardScheme and TupleScheme are registered, so read and
    * write expect a protocol whose getScheme() returns one of those two.
    */
   private static final Map schemes = new HashMap();
   public short pollRateSeconds;
   public AndroidLocationRequestPriority priority;
   public short minLocationDeltaMeters;
   public short maxUpdateRateSeconds;
   /**
    * Bit positions within __isset_bitfield for the three short fields; priority has none because
    * null marks it absent. The accessors below pass the same numbers 0, 1 and 2 as literals, so
    * any renumbering must change both places.
    */
   private static final int __POLLRATESECONDS_ISSET_ID = 0;
   private static final int __MINLOCATIONDELTAMETERS_ISSET_ID = 1;
   private static final int __MAXUPDATERATESECONDS_ISSET_ID = 2;
   /**
    * Presence flags packed into one byte, starting at 0 so every short field is unset; setting
    * pollRateSeconds and then maxUpdateRateSeconds turns on bits 0 and 2, giving the value 5.
    */
   private byte __isset_bitfield = 0;
   /**
    * Lists all four fields, matching the requirement byte 2 (optional) that each one gets in the
    * metadata below.
    */
   private static final AndroidPollingSettingsFields[] optionals;
   public static final Map metaDataMap;

   /**
    * Leaves every field unset, with the shorts at 0 and priority null.
    */
   public AndroidPollingSettings() {
   }

   /**
    * Copying the whole bitfield carries over which shorts are set, including a set field whose
    * value is 0; priority's enum constant is shared, not duplicated.
    */
   public AndroidPollingSettings(AndroidPollingSettings other) {
      this.__isset_bitfield = other.__isset_bitfield;
      this.pollRateSeconds = other.pollRateSeconds;
      if (other.isSetPriority()) {
         this.priority = other.priority;
      }

      this.minLocationDeltaMeters = other.minLocationDeltaMeters;
      this.maxUpdateRateSeconds = other.maxUpdateRateSeconds;
   }

   /**
    * The copy constructor is enough for a deep copy because every field is a primitive or an enum
    * constant.
    */
   public AndroidPollingSettings deepCopy() {
      return new AndroidPollingSettings(this);
   }

   /**
    * Zeroes the values as well as the flags, because the getters return the raw stored value
    * whether or not its field is set.
    */
   public void clear() {
      this.setPollRateSecondsIsSet(false);
      this.pollRateSeconds = 0;
      this.priority = null;
      this.setMinLocationDeltaMetersIsSet(false);
      this.minLocationDeltaMeters = 0;
      this.setMaxUpdateRateSecondsIsSet(false);
      this.maxUpdateRateSeconds = 0;
   }

   /**
    * Returns the stored value even when unset, so 0 here cannot tell "set to 0" from "absent"; use
    * isSetPollRateSeconds for that.
    */
   public short getPollRateSeconds() {
      return this.pollRateSeconds;
   }

   /**
    * Marks the field set and returns this so setters can be chained.
    */
   public AndroidPollingSettings setPollRateSeconds(short pollRateSeconds) {
      this.pollRateSeconds = pollRateSeconds;
      this.setPollRateSecondsIsSet(true);
      return this;
   }

   /**
    * Only clears the bit; the old value stays in the field but equals, hashCode, compareTo and
    * toString ignore it.
    */
   public void unsetPollRateSeconds() {
      this.__isset_bitfield = EncodingUtils.clearBit(this.__isset_bitfield, 0);
   }

   public boolean isSetPollRateSeconds() {
      return EncodingUtils.testBit(this.__isset_bitfield, 0);
   }

   public void setPollRateSecondsIsSet(boolean value) {
      this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, 0, value);
   }

   public AndroidLocationRequestPriority getPriority() {
      return this.priority;
   }

   /**
    * Passing null here leaves priority unset.
    */
   public AndroidPollingSettings setPriority(AndroidLocationRequestPriority priority) {
      this.priority = priority;
      return this;
   }

   public void unsetPriority() {
      this.priority = null;
   }

   public boolean isSetPriority() {
      return this.priority != null;
   }

   /**
    * Passing true does nothing, since priority only becomes present by assigning a non-null value.
    */
   public void setPriorityIsSet(boolean value) {
      if (!value) {
         this.priority = null;
      }

   }

   public short getMinLocationDeltaMeters() {
      return this.minLocationDeltaMeters;
   }

   public AndroidPollingSettings setMinLocationDeltaMeters(short minLocationDeltaMeters) {
      this.minLocationDeltaMeters = minLocationDeltaMeters;
      this.setMinLocationDeltaMetersIsSet(true);
      return this;
   }

   public void unsetMinLocationDeltaMeters() {
      this.__isset_bitfield = EncodingUtils.clearBit(this.__isset_bitfield, 1);
   }

   public boolean isSetMinLocationDeltaMeters() {
      return EncodingUtils.testBit(this.__isset_bitfield, 1);
   }

   public void setMinLocationDeltaMetersIsSet(boolean value) {
      this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, 1, value);
   }

   public short getMaxUpdateRateSeconds() {
      return this.maxUpdateRateSeconds;
   }

   public AndroidPollingSettings setMaxUpdateRateSeconds(short maxUpdateRateSeconds) {
      this.maxUpdateRateSeconds = maxUpdateRateSeconds;
      this.setMaxUpdateRateSecondsIsSet(true);
      return this;
   }

   public void unsetMaxUpdateRateSeconds() {
      this.__isset_bitfield = EncodingUtils.clearBit(this.__isset_bitfield, 2);
   }

   public boolean isSetMaxUpdateRateSeconds() {
      return EncodingUtils.testBit(this.__isset_bitfield, 2);
   }

   public void setMaxUpdateRateSecondsIsSet(boolean value) {
      this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, 2, value);
   }

   /**
    * A null value unsets the field; otherwise the value is cast, so the short fields need a Short
    * and priority an AndroidLocationRequestPriority, or a ClassCastException follows.
    */
   public void setFieldValue(AndroidPollingSettingsFields field, Object value) {
      switch(field) {
      case POLL_RATE_SECONDS:
         if (value == null) {
            this.unsetPollRateSeconds();
         } else {
            this.setPollRateSeconds((Short)value);
         }
         break;
      case PRIORITY:
         if (value == null) {
            this.unsetPriority();
         } else {
            this.setPriority((AndroidLocationRequestPriority)value);
         }
         break;
      case MIN_LOCATION_DELTA_METERS:
         if (value == null) {
            this.unsetMinLocationDeltaMeters();
         } else {
            this.setMinLocationDeltaMeters((Short)value);
         }
         break;
      case MAX_UPDATE_RATE_SECONDS:
         if (value == null) {
            this.unsetMaxUpdateRateSeconds();
         } else {
            this.setMaxUpdateRateSeconds((Short)value);
         }
      }

   }

   /**
    * Casts to this struct's field enum, so a field id from another struct's enum throws
    * ClassCastException.
    */
   @Override
   public void setFieldValue(TFieldIdEnum field, Object value) {
      this.setFieldValue((AndroidPollingSettingsFields)field, value);
   }

   /**
    * Short fields come back boxed with their stored value, 0 when unset, rather than null; only
    * priority can return null.
    */
   public Object getFieldValue(AndroidPollingSettingsFields field) {
      switch(field) {
      case POLL_RATE_SECONDS:
         return this.getPollRateSeconds();
      case PRIORITY:
         return this.getPriority();
      case MIN_LOCATION_DELTA_METERS:
         return this.getMinLocationDeltaMeters();
      case MAX_UPDATE_RATE_SECONDS:
         return this.getMaxUpdateRateSeconds();
      default:
         throw new IllegalStateException();
      }
   }

   @Override
   public Object getFieldValue(TFieldIdEnum field) {
      return this.getFieldValue((AndroidPollingSettingsFields)field);
   }

   /**
    * Rejects a null field with IllegalArgumentException before the switch.
    */
   public boolean isSet(AndroidPollingSettingsFields field) {
      if (field == null) {
         throw new IllegalArgumentException();
      } else {
         switch(field) {
         case POLL_RATE_SECONDS:
            return this.isSetPollRateSeconds();
         case PRIORITY:
            return this.isSetPriority();
         case MIN_LOCATION_DELTA_METERS:
            return this.isSetMinLocationDeltaMeters();
         case MAX_UPDATE_RATE_SECONDS:
            return this.isSetMaxUpdateRateSeconds();
         default:
            throw new IllegalStateException();
         }
      }
   }

   @Override
   public boolean isSet(TFieldIdEnum field) {
      return this.isSet((AndroidPollingSettingsFields)field);
   }

   /**
    * Anything that is not an AndroidPollingSettings, including null, is unequal; otherwise the
    * typed overload decides.
    */
   public boolean equals(Object that) {
      return that == null ? false : (that instanceof AndroidPollingSettings ? this.equals((AndroidPollingSettings)that) : false);
   }

   /**
    * Walks the fields in id order: both sides must agree on whether each field is set, and values
    * are compared only when both are set. Two objects with pollRateSeconds unset are equal on that
    * field even if the stored shorts differ, say 30 and 0.
    */
   public boolean equals(AndroidPollingSettings that) {
      if (that == null) {
         return false;
      } else {
         boolean this_present_pollRateSeconds = this.isSetPollRateSeconds();
         boolean that_present_pollRateSeconds = that.isSetPollRateSeconds();
         if (!this_present_pollRateSeconds && !that_present_pollRateSeconds || this_present_pollRateSeconds && that_present_pollRateSeconds) {
            if (this_present_pollRateSeconds && that_present_pollRateSeconds && this.pollRateSeconds != that.pollRateSeconds) {
               return false;
            } else {
               boolean this_present_priority = this.isSetPriority();
               boolean that_present_priority = that.isSetPriority();
               if (!this_present_priority && !that_present_priority || this_present_priority && that_present_priority) {
                  if (this_present_priority && that_present_priority && !this.priority.equals(that.priority)) {
                     return false;
                  } else {
                     boolean this_present_minLocationDeltaMeters = this.isSetMinLocationDeltaMeters();
                     boolean that_present_minLocationDeltaMeters = that.isSetMinLocationDeltaMeters();
                     if (!this_present_minLocationDeltaMeters && !that_present_minLocationDeltaMeters || this_present_minLocationDeltaMeters && that_present_minLocationDeltaMeters) {
                        if (this_present_minLocationDeltaMeters && that_present_minLocationDeltaMeters && this.minLocationDeltaMeters != that.minLocationDeltaMeters) {
                           return false;
                        } else {
                           boolean this_present_maxUpdateRateSeconds = this.isSetMaxUpdateRateSeconds();
                           boolean that_present_maxUpdateRateSeconds = that.isSetMaxUpdateRateSeconds();
                           if (!this_present_maxUpdateRateSeconds && !that_present_maxUpdateRateSeconds || this_present_maxUpdateRateSeconds && that_present_maxUpdateRateSeconds) {
                              // Reached only when both sides agree on presence, so this is true
                              // when both are unset or the two values match.
                              return !this_present_maxUpdateRateSeconds || !that_present_maxUpdateRateSeconds || this.maxUpdateRateSeconds == that.maxUpdateRateSeconds;
                           } else {
                              return false;
                           }
                        }
                     } else {
                        return false;
                     }
                  }
               } else {
                  return false;
               }
            }
         } else {
            return false;
         }
      }
   }

   /**
    * Mirrors equals by hashing a list of each presence flag followed, when set, by its value, so
    * equal objects get the same hash. With only pollRateSeconds set to 30, the list is [true, 30,
    * false, false, false]. Priority adds its getValue() result rather than the enum constant
    * itself.
    */
   public int hashCode() {
      List list = new ArrayList();
      boolean present_pollRateSeconds = this.isSetPollRateSeconds();
      list.add(present_pollRateSeconds);
      if (present_pollRateSeconds) {
         list.add(this.pollRateSeconds);
      }

      boolean present_priority = this.isSetPriority();
      list.add(present_priority);
      if (present_priority) {
         list.add(this.priority.getValue());
      }

      boolean present_minLocationDeltaMeters = this.isSetMinLocationDeltaMeters();
      list.add(present_minLocationDeltaMeters);
      if (present_minLocationDeltaMeters) {
         list.add(this.minLocationDeltaMeters);
      }

      boolean present_maxUpdateRateSeconds = this.isSetMaxUpdateRateSeconds();
      list.add(present_maxUpdateRateSeconds);
      if (present_maxUpdateRateSeconds) {
         list.add(this.maxUpdateRateSeconds);
      }

      return list.hashCode();
   }

   /**
    * Objects of different classes are ordered by class name. Otherwise fields are checked in id
    * order: an unset field sorts before a set one (false before true), and two set fields compare
    * by value. With pollRateSeconds unset here and set to 10 on other, the result is -1 at once,
    * without looking further. A null other throws NullPointerException at getClass.
    */
   public int compareTo(AndroidPollingSettings other) {
      if (!this.getClass().equals(other.getClass())) {
         return this.getClass().getName().compareTo(other.getClass().getName());
      } else {
         int lastComparison = Boolean.valueOf(this.isSetPollRateSeconds()).compareTo(other.isSetPollRateSeconds());
         if (lastComparison != 0) {
            return lastComparison;
         } else {
            if (this.isSetPollRateSeconds()) {
               lastComparison = TBaseHelper.compareTo(this.pollRateSeconds, other.pollRateSeconds);
               if (lastComparison != 0) {
                  return lastComparison;
               }
            }

            lastComparison = Boolean.valueOf(this.isSetPriority()).compareTo(other.isSetPriority());
            if (lastComparison != 0) {
               return lastComparison;
            } else {
               if (this.isSetPriority()) {
                  // Priorities are ordered by the enum type's own compareTo.
                  lastComparison = TBaseHelper.compareTo(this.priority, other.priority);
                  if (lastComparison != 0) {
                     return lastComparison;
                  }
               }

               lastComparison = Boolean.valueOf(this.isSetMinLocationDeltaMeters()).compareTo(other.isSetMinLocationDeltaMeters());
               if (lastComparison != 0) {
                  return lastComparison;
               } else {
                  if (this.isSetMinLocationDeltaMeters()) {
                     lastComparison = TBaseHelper.compareTo(this.minLocationDeltaMeters, other.minLocationDeltaMeters);
                     if (lastComparison != 0) {
                        return lastComparison;
                     }
                  }

                  lastComparison = Boolean.valueOf(this.isSetMaxUpdateRateSeconds()).compareTo(other.isSetMaxUpdateRateSeconds());
                  if (lastComparison != 0) {
                     return lastComparison;
                  } else {
                     if (this.isSetMaxUpdateRateSeconds()) {
                        lastComparison = TBaseHelper.compareTo(this.maxUpdateRateSeconds, other.maxUpdateRateSeconds);
                        if (lastComparison != 0) {
                           return lastComparison;
                        }
                     }

                     return 0;
                  }
               }
            }
         }
      }
   }

   /**
    * Raw Comparable entry point; any object that is not an AndroidPollingSettings throws
    * ClassCastException.
    */
   @Override
   public int compareTo(Object other) {
      return this.compareTo((AndroidPollingSettings)other);
   }

   /**
    * Returns null for ids other than 1 to 4.
    */
   public AndroidPollingSettingsFields fieldForId(int fieldId) {
      return AndroidPollingSettingsFields.findByThriftId(fieldId);
   }

   /**
    * Looks up the factory for the protocol's scheme class and lets its scheme fill this object.
    */
   public void read(TProtocol iprot) throws TException {
      ((SchemeFactory)schemes.get(iprot.getScheme())).getScheme().read(iprot, this);
   }

   /**
    * Same dispatch as read, but writes this object's fields out.
    */
   public void write(TProtocol oprot) throws TException {
      ((SchemeFactory)schemes.get(oprot.getScheme())).getScheme().write(oprot, this);
   }

   /**
    * Lists only set fields, joined by ", " with the help of the first flag. With pollRateSeconds
    * 30 and maxUpdateRateSeconds 5 set, the text is AndroidPollingSettings(pollRateSeconds:30,
    * maxUpdateRateSeconds:5); with nothing set it is AndroidPollingSettings().
    */
   public String toString() {
      StringBuilder sb = new StringBuilder("AndroidPollingSettings(");
      boolean first = true;
      if (this.isSetPollRateSeconds()) {
         sb.append("pollRateSeconds:");
         sb.append(this.pollRateSeconds);
         first = false;
      }

      if (this.isSetPriority()) {
         if (!first) {
            sb.append(", ");
         }

         sb.append("priority:");
         if (this.priority == null) {
            sb.append("null");
         } else {
            sb.append(this.priority);
         }

         first = false;
      }

      if (this.isSetMinLocationDeltaMeters()) {
         if (!first) {
            sb.append(", ");
         }

         sb.append("minLocationDeltaMeters:");
         sb.append(this.minLocationDeltaMeters);
         first = false;
      }

      if (this.isSetMaxUpdateRateSeconds()) {
         if (!first) {
            sb.append(", ");
         }

         sb.append("maxUpdateRateSeconds:");
         // No first = false is needed after this, since no field follows it.
         sb.append(this.maxUpdateRateSeconds);
      }

      sb.append(")");
      return sb.toString();
   }

   /**
    * Checks nothing, as no field is required.
    */
   public void validate() throws TException {
   }

   /**
    * Java serialization writes the Thrift compact encoding instead of the default field dump,
    * wrapping any TException in IOException.
    */
   private void writeObject(ObjectOutputStream out) throws IOException {
      try {
         this.write(new TCompactProtocol(new TIOStreamTransport(out)));
      } catch (TException e) {
         throw new IOException(e);
      }
   }

   private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
      try {
         // Field initializers do not run during deserialization, so the bitfield is cleared here
         // before read sets bits for the fields it finds.
         this.__isset_bitfield = 0;
         this.read(new TCompactProtocol(new TIOStreamTransport(in)));
      } catch (TException e) {
         throw new IOException(e);
      }
   }

   static {
      // Registers one factory per scheme class, for read and write to find.
      schemes.put(StandardScheme.class, new AndroidPollingSettingsStandardSchemeFactory());
      schemes.put(TupleScheme.class, new AndroidPollingSettingsTupleSchemeFactory());
      optionals = new AndroidPollingSettingsFields[]{AndroidPollingSettingsFields.POLL_RATE_SECONDS, AndroidPollingSettingsFields.PRIORITY, AndroidPollingSettingsFields.MIN_LOCATION_DELTA_METERS, AndroidPollingSettingsFields.MAX_UPDATE_RATE_SECONDS};
      Map temp = new EnumMap(AndroidPollingSettingsFields.class);
      temp.put(AndroidPollingSettingsFields.POLL_RATE_SECONDS, new FieldMetaData("pollRateSeconds", (byte)2, new FieldValueMetaData((byte)6)));
      // Value type 16 is the Thrift ENUM code, tied here to the AndroidLocationRequestPriority
      // class.
      temp.put(AndroidPollingSettingsFields.PRIORITY, new FieldMetaData("priority", (byte)2, new EnumMetaData((byte)16, AndroidLocationRequestPriority.class)));
      temp.put(AndroidPollingSettingsFields.MIN_LOCATION_DELTA_METERS, new FieldMetaData("minLocationDeltaMeters", (byte)2, new FieldValueMetaData((byte)6)));
      temp.put(AndroidPollingSettingsFields.MAX_UPDATE_RATE_SECONDS, new FieldMetaData("maxUpdateRateSeconds", (byte)2, new FieldValueMetaData((byte)6)));
      // Published read-only and registered globally under this class, so Thrift's metadata lookups
      // can find it.
      metaDataMap = Collections.unmodifiableMap(temp);
      FieldMetaData.addStructMetaDataMap(AndroidPollingSettings.class, metaDataMap);
   }
}
