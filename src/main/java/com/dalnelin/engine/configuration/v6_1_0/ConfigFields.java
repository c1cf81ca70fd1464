package com.dalnelin.engine.configuration.v6_1_0;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Field ids and names for Config. Each id must match the TField descriptor in Config and the id in
 * encoded data.
 */
public enum ConfigFields implements org.apache.thrift.TFieldIdEnum {
  /**
   * How often clients should check for configuration updates, in
   * minutes.
   */
  CONFIG_CHECK_PERIOD_MINUTES((short)1, "configCheckPeriodMinutes"),
  CONFIG_SERVER_BASE_URL((short)2, "configServerBaseUrl"),
  TELEMETRY((short)3, "telemetry"),
  DATAFLOW((short)4, "dataflow"),
  PLACE_ATTACHMENT((short)5, "placeAttachment"),
  LOCATION_VISITS((short)6, "locationVisits"),
  GARAGE_RELEASE((short)7, "garageRelease"),
  USER_INFO((short)8, "userInfo"),
  TILE((short)9, "tile"),
  LOCATION_CONFIG((short)10, "locationConfig");

  /**
   * Built once from getFieldName. Names must stay unique, or a later constant overwrites an
   * earlier one.
   */
  private static final Map<String, ConfigFields> byName = new HashMap<String, ConfigFields>();

  static {
    for (ConfigFields field : EnumSet.allOf(ConfigFields.class)) {
      byName.put(field.getFieldName(), field);
    }
  }

  private final short _thriftId;
  private final String _fieldName;

  /**
   * Find the field constant that matches fieldId, or null if its not found.
   */
  public static ConfigFields findByThriftId(int fieldId) {
    // Takes an int, so ids read from input need no narrowing. Any id outside 1 to 10 yields null.
    switch(fieldId) {
      case 1: // CONFIG_CHECK_PERIOD_MINUTES
        return CONFIG_CHECK_PERIOD_MINUTES;
      case 2: // CONFIG_SERVER_BASE_URL
        return CONFIG_SERVER_BASE_URL;
      case 3: // TELEMETRY
        return TELEMETRY;
      case 4: // DATAFLOW
        return DATAFLOW;
      case 5: // PLACE_ATTACHMENT
        return PLACE_ATTACHMENT;
      case 6: // LOCATION_VISITS
        return LOCATION_VISITS;
      case 7: // GARAGE_RELEASE
        return GARAGE_RELEASE;
      case 8: // USER_INFO
        return USER_INFO;
      case 9: // TILE
        return TILE;
      case 10: // LOCATION_CONFIG
        return LOCATION_CONFIG;
      default:
        return null;
    }
  }

  /**
   * Find the field constant that matches fieldId, throwing an exception
   * if it is not found.
   */
  public static ConfigFields findByThriftIdOrThrow(int fieldId) {
    // Throws IllegalArgumentException naming the id, for example "Field 11 doesn't exist!".
    ConfigFields fields = findByThriftId(fieldId);
    if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
    return fields;
  }

  /**
   * Find the field constant that matches name, or null if its not found.
   */
  public static ConfigFields findByName(String name) {
    // Exact, case-sensitive match on the camelCase name, such as "tile". Unknown names and null
    // give null.
    return byName.get(name);
  }

  ConfigFields(short thriftId, String fieldName) {
    _thriftId = thriftId;
    _fieldName = fieldName;
  }

  @Override
  public short getThriftFieldId() {
    return _thriftId;
  }

  @Override
  public String getFieldName() {
    return _fieldName;
  }
}
