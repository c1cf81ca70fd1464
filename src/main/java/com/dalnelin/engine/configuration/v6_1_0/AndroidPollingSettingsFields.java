/*
 * Maps each of the four struct fields to its Thrift field id and name. Lookups by id go through a
 * fixed switch, and lookups by name go through the byName map, which the static block fills from
 * every constant.
 */
package com.dalnelin.engine.configuration.v6_1_0;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.thrift.TFieldIdEnum;

public enum AndroidPollingSettingsFields implements TFieldIdEnum {
   POLL_RATE_SECONDS((short)1, "pollRateSeconds"),
   PRIORITY((short)2, "priority"),
   MIN_LOCATION_DELTA_METERS((short)3, "minLocationDeltaMeters"),
   MAX_UPDATE_RATE_SECONDS((short)4, "maxUpdateRateSeconds");

   private static final Map byName = new HashMap();
   private final short _thriftId;
   private final String _fieldName;

   /**
    * Returns null for any id outside 1 to 4 instead of throwing.
    */
   public static AndroidPollingSettingsFields findByThriftId(int fieldId) {
      switch(fieldId) {
      case 1:
         return POLL_RATE_SECONDS;
      case 2:
         return PRIORITY;
      case 3:
         return MIN_LOCATION_DELTA_METERS;
      case 4:
         return MAX_UPDATE_RATE_SECONDS;
      default:
         return null;
      }
   }

   /**
    * Same lookup, but an unknown id such as 5 throws an IllegalArgumentException that names it.
    */
   public static AndroidPollingSettingsFields findByThriftIdOrThrow(int fieldId) {
      AndroidPollingSettingsFields fields = findByThriftId(fieldId);
      if (fields == null) {
         throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
      } else {
         return fields;
      }
   }

   /**
    * Exact, case-sensitive match on the field name; unknown names give null.
    */
   public static AndroidPollingSettingsFields findByName(String name) {
      return (AndroidPollingSettingsFields)byName.get(name);
   }

   private AndroidPollingSettingsFields(short thriftId, String fieldName) {
      this._thriftId = thriftId;
      this._fieldName = fieldName;
   }

   public short getThriftFieldId() {
      return this._thriftId;
   }

   public String getFieldName() {
      return this._fieldName;
   }

   static {
      // Enum constants are built before this block runs, so every constant is there to register.
      Iterator iterator = EnumSet.allOf(AndroidPollingSettingsFields.class).iterator();

      while(iterator.hasNext()) {
         AndroidPollingSettingsFields field = (AndroidPollingSettingsFields)iterator.next();
         byName.put(field.getFieldName(), field);
      }

   }
}
