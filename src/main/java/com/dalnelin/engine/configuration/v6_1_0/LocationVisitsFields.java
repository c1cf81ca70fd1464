/*
 * Enumerates the eight LocationVisits fields, pairing each with its Thrift field id and its name.
 * Lookups by id go through a switch, in a variant that returns null and one that throws. Lookups
 * by name go through a map filled once when the enum class initializes.
 */
package com.dalnelin.engine.configuration.v6_1_0;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum LocationVisitsFields implements org.apache.thrift.TFieldIdEnum {
  MIN_INGRESS_WINDOW_SECONDS((short)1, "minIngressWindowSeconds"),
  INGRESS_WINDOW_SECONDS((short)2, "ingressWindowSeconds"),
  INGRESS_WINDOW_EXPIRY_SECONDS((short)3, "ingressWindowExpirySeconds"),
  MAX_INGRESS_RADIUS_METERS((short)4, "maxIngressRadiusMeters"),
  MAX_INGRESS_ERROR_METERS((short)5, "maxIngressErrorMeters"),
  MIN_EGRESS_RADIUS_METERS((short)6, "minEgressRadiusMeters"),
  MAX_EGRESS_RADIUS_METERS((short)7, "maxEgressRadiusMeters"),
  SIGNIFICANT_CHANGES_VISIT_ACCURACY_METERS((short)8, "significantChangesVisitAccuracyMeters");

  /**
   * Filled by the static block below with one entry per constant, keyed by the same names that
   * LocationVisits uses in its field descriptors.
   */
  private static final Map<String, LocationVisitsFields> byName = new HashMap<String, LocationVisitsFields>();

  static {
    for (LocationVisitsFields field : EnumSet.allOf(LocationVisitsFields.class)) {
      byName.put(field.getFieldName(), field);
    }
  }

  /**
   * Find the constant that matches fieldId, or null if it's not found.
   */
  public static LocationVisitsFields findByThriftId(int fieldId) {
    // Ids map one-to-one onto the constants; any other id, such as 0 or 9, yields null.
    switch(fieldId) {
      case 1: // MIN_INGRESS_WINDOW_SECONDS
        return MIN_INGRESS_WINDOW_SECONDS;
      case 2: // INGRESS_WINDOW_SECONDS
        return INGRESS_WINDOW_SECONDS;
      case 3: // INGRESS_WINDOW_EXPIRY_SECONDS
        return INGRESS_WINDOW_EXPIRY_SECONDS;
      case 4: // MAX_INGRESS_RADIUS_METERS
        return MAX_INGRESS_RADIUS_METERS;
      case 5: // MAX_INGRESS_ERROR_METERS
        return MAX_INGRESS_ERROR_METERS;
      case 6: // MIN_EGRESS_RADIUS_METERS
        return MIN_EGRESS_RADIUS_METERS;
      case 7: // MAX_EGRESS_RADIUS_METERS
        return MAX_EGRESS_RADIUS_METERS;
      case 8: // SIGNIFICANT_CHANGES_VISIT_ACCURACY_METERS
        return SIGNIFICANT_CHANGES_VISIT_ACCURACY_METERS;
      default:
        return null;
    }
  }

  /**
   * Find the constant that matches fieldId, throwing an exception
   * if it is not found.
   */
  public static LocationVisitsFields findByThriftIdOrThrow(int fieldId) {
    // For example, findByThriftIdOrThrow(9) throws IllegalArgumentException with the message
    // "Field 9 doesn't exist!".
    LocationVisitsFields fields = findByThriftId(fieldId);
    if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
    return fields;
  }

  /**
   * Find the constant that matches name, or null if it's not found.
   */
  public static LocationVisitsFields findByName(String name) {
    // Matching is exact and case-sensitive: "minIngressWindowSeconds" finds the constant, while
    // "MIN_INGRESS_WINDOW_SECONDS" returns null.
    return byName.get(name);
  }

  /**
   * Wire id returned by getThriftFieldId; it must equal the id in the matching LocationVisits
   * field descriptor.
   */
  private final short _thriftId;
  private final String _fieldName;

  LocationVisitsFields(short thriftId, String fieldName) {
    _thriftId = thriftId;
    _fieldName = fieldName;
  }

  public short getThriftFieldId() {
    return _thriftId;
  }

  public String getFieldName() {
    return _fieldName;
  }
}
