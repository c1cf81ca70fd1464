/*
 * Holds one configuration record of ten optional fields (a check period in minutes, a server base
 * URL string and eight nested structs) and moves it through Apache Thrift serialization. Presence
 * drives most behaviour: the short period is tracked by one bit in __isset_bitfield, every other
 * field counts as present when it is non-null, and equals, hashCode, compareTo and toString all
 * consult the isSet methods rather than raw values. read and write pick a scheme from the static
 * schemes map by the protocol's scheme class. Java serialization is routed through the same write
 * and read with the compact protocol. ConfigFields supplies the field ids and names that the
 * generic setFieldValue, getFieldValue and isSet overloads switch on, and the ids 1 to 10 in the
 * field descriptors here match it.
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
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.StructMetaData;
import org.apache.thrift.protocol.TCompactProtocol;

import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;

public class Config implements Serializable, Cloneable, Comparable, TBase {
  /**
   * Descriptor naming the struct for protocols that write struct headers; the field descriptors
   * below give each field's wire name, Thrift type code and id.
   */
  static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("Config");

  /**
   * Type code 6 is Thrift's i16, matching the short field; id 1 is what
   * ConfigFields.findByThriftId maps back to CONFIG_CHECK_PERIOD_MINUTES, so changing an id here
   * without changing the enum would make decoded ids resolve to the wrong field or to none.
   */
  static final org.apache.thrift.protocol.TField CONFIG_CHECK_PERIOD_MINUTES_FIELD_DESC = new org.apache.thrift.protocol.TField("configCheckPeriodMinutes", (byte)6, (short)1);
  /**
   * Type code 11 is Thrift's string type.
   */
  static final org.apache.thrift.protocol.TField CONFIG_SERVER_BASE_URL_FIELD_DESC = new org.apache.thrift.protocol.TField("configServerBaseUrl", (byte)11, (short)2);
  /**
   * Type code 12 marks a nested struct; the same code is used by each descriptor from id 3 through
   * id 10.
   */
  static final org.apache.thrift.protocol.TField TELEMETRY_FIELD_DESC = new org.apache.thrift.protocol.TField("telemetry", (byte)12, (short)3);
  static final org.apache.thrift.protocol.TField DATAFLOW_FIELD_DESC = new org.apache.thrift.protocol.TField("dataflow", (byte)12, (short)4);
  static final org.apache.thrift.protocol.TField PLACE_ATTACHMENT_FIELD_DESC = new org.apache.thrift.protocol.TField("placeAttachment", (byte)12, (short)5);
  static final org.apache.thrift.protocol.TField LOCATION_VISITS_FIELD_DESC = new org.apache.thrift.protocol.TField("locationVisits", (byte)12, (short)6);
  static final org.apache.thrift.protocol.TField GARAGE_RELEASE_FIELD_DESC = new org.apache.thrift.protocol.TField("garageRelease", (byte)12, (short)7);
  static final org.apache.thrift.protocol.TField USER_INFO_FIELD_DESC = new org.apache.thrift.protocol.TField("userInfo", (byte)12, (short)8);
  static final org.apache.thrift.protocol.TField TILE_FIELD_DESC = new org.apache.thrift.protocol.TField("tile", (byte)12, (short)9);
  static final org.apache.thrift.protocol.TField LOCATION_CONFIG_FIELD_DESC = new org.apache.thrift.protocol.TField("locationConfig", (byte)12, (short)10);

  /**
   * Maps a Thrift scheme class to the factory that builds the reader and writer for it; read and
   * write look up the class a protocol returns from getScheme(), so only the StandardScheme and
   * TupleScheme entries registered below can be found.
   */
  private static final Map<Class<?>, SchemeFactory> schemes = new HashMap<Class<?>, SchemeFactory>();
  static {
    schemes.put(StandardScheme.class, new IosConfigStandardSchemeFactory());
    schemes.put(TupleScheme.class, new IosConfigTupleSchemeFactory());
  }

  /**
   * Presence bits for primitive fields, which cannot signal absence with null; bit 0, named by the
   * constant below, is the only one used, for configCheckPeriodMinutes, leaving the other seven
   * bits of the byte clear.
   */
  private byte __isset_bitfield = 0;
  private static final int __CONFIGCHECKPERIODMINUTES_ISSET_ID = 0;

  private static final ConfigFields optionals[] = {ConfigFields.CONFIG_CHECK_PERIOD_MINUTES,ConfigFields.CONFIG_SERVER_BASE_URL,ConfigFields.TELEMETRY,ConfigFields.DATAFLOW,ConfigFields.PLACE_ATTACHMENT,ConfigFields.LOCATION_VISITS,ConfigFields.GARAGE_RELEASE,ConfigFields.USER_INFO,ConfigFields.TILE,ConfigFields.LOCATION_CONFIG};
  /**
   * Per-field metadata keyed by ConfigFields; each entry's requirement byte 2 is Thrift's optional
   * level, and the value metadata repeats the type codes of the descriptors above, with the nested
   * struct class attached for code 12.
   */
  public static final Map<ConfigFields, FieldMetaData> metaDataMap;
  static {
    // EnumMap keeps entries in ConfigFields declaration order, which is ascending id order 1 to
    // 10.
    Map<ConfigFields, FieldMetaData> tmpMap = new EnumMap<ConfigFields, FieldMetaData>(ConfigFields.class);
    tmpMap.put(ConfigFields.CONFIG_CHECK_PERIOD_MINUTES, new FieldMetaData("configCheckPeriodMinutes", (byte)2, 
        new FieldValueMetaData((byte)6)));
    tmpMap.put(ConfigFields.CONFIG_SERVER_BASE_URL, new FieldMetaData("configServerBaseUrl", (byte)2, 
        new FieldValueMetaData((byte)11)));
    tmpMap.put(ConfigFields.TELEMETRY, new FieldMetaData("telemetry", (byte)2, 
        new StructMetaData((byte)12, Telemetry.class)));
    tmpMap.put(ConfigFields.DATAFLOW, new FieldMetaData("dataflow", (byte)2, 
        new StructMetaData((byte)12, Dataflow.class)));
    tmpMap.put(ConfigFields.PLACE_ATTACHMENT, new FieldMetaData("placeAttachment", (byte)2, 
        new StructMetaData((byte)12, PlaceAttachment.class)));
    tmpMap.put(ConfigFields.LOCATION_VISITS, new FieldMetaData("locationVisits", (byte)2, 
        new StructMetaData((byte)12, LocationVisits.class)));
    tmpMap.put(ConfigFields.GARAGE_RELEASE, new FieldMetaData("garageRelease", (byte)2, 
        new StructMetaData((byte)12, GarageRelease.class)));
    tmpMap.put(ConfigFields.USER_INFO, new FieldMetaData("userInfo", (byte)2, 
        new StructMetaData((byte)12, UserInfo.class)));
    tmpMap.put(ConfigFields.TILE, new FieldMetaData("tile", (byte)2, 
        new StructMetaData((byte)12, Tile.class)));
    tmpMap.put(ConfigFields.LOCATION_CONFIG, new FieldMetaData("locationConfig", (byte)2, 
        new StructMetaData((byte)12, LocationConfig.class)));
    // Wrapped as unmodifiable before it is published, so callers cannot alter the public map; it
    // is then registered in Thrift's global metadata table so generic code can find it from
    // Config.class.
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    FieldMetaData.addStructMetaDataMap(Config.class, metaDataMap);
  }

  /**
   * How often clients should check for configuration updates, in
   * minutes.
   */
  public short configCheckPeriodMinutes;
  /**
   * Unlike the short above, presence for this field and for each struct field below is simply a
   * non-null test, so assigning null is the same as unsetting.
   */
  public String configServerBaseUrl;
  public Telemetry telemetry;
  public Dataflow dataflow;
  public PlaceAttachment placeAttachment;
  public LocationVisits locationVisits;
  public GarageRelease garageRelease;
  public UserInfo userInfo;
  public Tile tile;
  public LocationConfig locationConfig;

  /**
   * Applies the defaults, 1440 minutes (one day) and the base URL, but does not set the period's
   * presence bit. A fresh Config therefore reports isSetConfigCheckPeriodMinutes() as false while
   * holding 1440, and toString, equals, hashCode and compareTo treat the period as absent. The
   * URL, being non-null, counts as present from construction onward.
   */
  public Config() {
    this.configCheckPeriodMinutes = (short)1440;

    this.configServerBaseUrl = "https://api.engine-config.example/engine/configuration/";

  }

  /**
   * This constructor does not chain to the no-arg one, so a field that is unset in other stays
   * null here rather than taking a default. Strings are shared because they are immutable, while
   * each present nested struct is rebuilt through its own copy constructor, so the copy does not
   * hold other's struct objects.
   */
  public Config(Config other) {
    // Copying the bits keeps the period present or absent exactly as in other; the value itself is
    // copied on the next line even when its bit is clear.
    __isset_bitfield = other.__isset_bitfield;
    this.configCheckPeriodMinutes = other.configCheckPeriodMinutes;
    if (other.isSetConfigServerBaseUrl()) {
      this.configServerBaseUrl = other.configServerBaseUrl;
    }
    if (other.isSetTelemetry()) {
      this.telemetry = new Telemetry(other.telemetry);
    }
    if (other.isSetDataflow()) {
      this.dataflow = new Dataflow(other.dataflow);
    }
    if (other.isSetPlaceAttachment()) {
      this.placeAttachment = new PlaceAttachment(other.placeAttachment);
    }
    if (other.isSetLocationVisits()) {
      this.locationVisits = new LocationVisits(other.locationVisits);
    }
    if (other.isSetGarageRelease()) {
      this.garageRelease = new GarageRelease(other.garageRelease);
    }
    if (other.isSetUserInfo()) {
      this.userInfo = new UserInfo(other.userInfo);
    }
    if (other.isSetTile()) {
      this.tile = new Tile(other.tile);
    }
    if (other.isSetLocationConfig()) {
      this.locationConfig = new LocationConfig(other.locationConfig);
    }
  }

  /**
   * Returns a new Config built by the copy constructor, in which each present nested struct is a
   * fresh object from that struct's copy constructor.
   */
  @Override
  public Config deepCopy() {
    return new Config(this);
  }

  /**
   * Restores the two defaults and drops every struct field by nulling it.
   */
  @Override
  public void clear() {
    // Resetting the URL to its non-null default makes it present again.
    this.configCheckPeriodMinutes = (short)1440;

    this.configServerBaseUrl = "https://api.engine-config.example/engine/configuration/";

    this.telemetry = null;
    this.dataflow = null;
    this.placeAttachment = null;
    this.locationVisits = null;
    this.garageRelease = null;
    this.userInfo = null;
    this.tile = null;
    this.locationConfig = null;
  }

  public short getConfigCheckPeriodMinutes() {
    return this.configCheckPeriodMinutes;
  }

  /**
   * Stores the value, marks it present and returns this so calls can be chained, e.g. new
   * Config().setConfigCheckPeriodMinutes((short)60).setTile(t) leaves the period present with 60.
   */
  public Config setConfigCheckPeriodMinutes(short configCheckPeriodMinutes) {
    this.configCheckPeriodMinutes = configCheckPeriodMinutes;
    setConfigCheckPeriodMinutesIsSet(true);
    return this;
  }

  /**
   * Clears only the presence bit; the field keeps its last value, which
   * getConfigCheckPeriodMinutes still returns.
   */
  public void unsetConfigCheckPeriodMinutes() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __CONFIGCHECKPERIODMINUTES_ISSET_ID);
  }

  /** Returns true if field configCheckPeriodMinutes is set (has been assigned a value) and false otherwise */
  public boolean isSetConfigCheckPeriodMinutes() {
    return EncodingUtils.testBit(__isset_bitfield, __CONFIGCHECKPERIODMINUTES_ISSET_ID);
  }

  /**
   * Sets or clears bit 0 through EncodingUtils, leaving the other bits of the byte as they were.
   */
  public void setConfigCheckPeriodMinutesIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __CONFIGCHECKPERIODMINUTES_ISSET_ID, value);
  }

  public String getConfigServerBaseUrl() {
    return this.configServerBaseUrl;
  }

  /**
   * Passing null here has the same effect as unsetConfigServerBaseUrl, because presence is the
   * non-null test.
   */
  public Config setConfigServerBaseUrl(String configServerBaseUrl) {
    this.configServerBaseUrl = configServerBaseUrl;
    return this;
  }

  public void unsetConfigServerBaseUrl() {
    this.configServerBaseUrl = null;
  }

  /** Returns true if field configServerBaseUrl is set (has been assigned a value) and false otherwise */
  public boolean isSetConfigServerBaseUrl() {
    return this.configServerBaseUrl != null;
  }

  /**
   * Only false has an effect, nulling the field; true cannot mark a reference present without a
   * value, so it leaves the field unchanged. The same holds for each struct field's IsSet method
   * below.
   */
  public void setConfigServerBaseUrlIsSet(boolean value) {
    if (!value) {
      this.configServerBaseUrl = null;
    }
  }

  public Telemetry getTelemetry() {
    return this.telemetry;
  }

  /**
   * The caller's object is stored by reference, so later changes made through that reference show
   * up in this Config.
   */
  public Config setTelemetry(Telemetry telemetry) {
    this.telemetry = telemetry;
    return this;
  }

  public void unsetTelemetry() {
    this.telemetry = null;
  }

  /** Returns true if field telemetry is set (has been assigned a value) and false otherwise */
  public boolean isSetTelemetry() {
    return this.telemetry != null;
  }

  public void setTelemetryIsSet(boolean value) {
    if (!value) {
      this.telemetry = null;
    }
  }

  public Dataflow getDataflow() {
    return this.dataflow;
  }

  public Config setDataflow(Dataflow dataflow) {
    this.dataflow = dataflow;
    return this;
  }

  public void unsetDataflow() {
    this.dataflow = null;
  }

  /** Returns true if field dataflow is set (has been assigned a value) and false otherwise */
  public boolean isSetDataflow() {
    return this.dataflow != null;
  }

  public void setDataflowIsSet(boolean value) {
    if (!value) {
      this.dataflow = null;
    }
  }

  public PlaceAttachment getPlaceAttachment() {
    return this.placeAttachment;
  }

  public Config setPlaceAttachment(PlaceAttachment placeAttachment) {
    this.placeAttachment = placeAttachment;
    return this;
  }

  public void unsetPlaceAttachment() {
    this.placeAttachment = null;
  }

  /** Returns true if field placeAttachment is set (has been assigned a value) and false otherwise */
  public boolean isSetPlaceAttachment() {
    return this.placeAttachment != null;
  }

  public void setPlaceAttachmentIsSet(boolean value) {
    if (!value) {
      this.placeAttachment = null;
    }
  }

  public LocationVisits getLocationVisits() {
    return this.locationVisits;
  }

  public Config setLocationVisits(LocationVisits locationVisits) {
    this.locationVisits = locationVisits;
    return this;
  }

  public void unsetLocationVisits() {
    this.locationVisits = null;
  }

  /** Returns true if field locationVisits is set (has been assigned a value) and false otherwise */
  public boolean isSetLocationVisits() {
    return this.locationVisits != null;
  }

  public void setLocationVisitsIsSet(boolean value) {
    if (!value) {
      this.locationVisits = null;
    }
  }

  public GarageRelease getGarageRelease() {
    return this.garageRelease;
  }

  public Config setGarageRelease(GarageRelease garageRelease) {
    this.garageRelease = garageRelease;
    return this;
  }

  public void unsetGarageRelease() {
    this.garageRelease = null;
  }

  /** Returns true if field garageRelease is set (has been assigned a value) and false otherwise */
  public boolean isSetGarageRelease() {
    return this.garageRelease != null;
  }

  public void setGarageReleaseIsSet(boolean value) {
    if (!value) {
      this.garageRelease = null;
    }
  }

  public UserInfo getUserInfo() {
    return this.userInfo;
  }

  public Config setUserInfo(UserInfo userInfo) {
    this.userInfo = userInfo;
    return this;
  }

  public void unsetUserInfo() {
    this.userInfo = null;
  }

  /** Returns true if field userInfo is set (has been assigned a value) and false otherwise */
  public boolean isSetUserInfo() {
    return this.userInfo != null;
  }

  public void setUserInfoIsSet(boolean value) {
    if (!value) {
      this.userInfo = null;
    }
  }

  public Tile getTile() {
    return this.tile;
  }

  public Config setTile(Tile tile) {
    this.tile = tile;
    return this;
  }

  public void unsetTile() {
    this.tile = null;
  }

  /** Returns true if field tile is set (has been assigned a value) and false otherwise */
  public boolean isSetTile() {
    return this.tile != null;
  }

  public void setTileIsSet(boolean value) {
    if (!value) {
      this.tile = null;
    }
  }

  public LocationConfig getLocationConfig() {
    return this.locationConfig;
  }

  public Config setLocationConfig(LocationConfig locationConfig) {
    this.locationConfig = locationConfig;
    return this;
  }

  public void unsetLocationConfig() {
    this.locationConfig = null;
  }

  /** Returns true if field locationConfig is set (has been assigned a value) and false otherwise */
  public boolean isSetLocationConfig() {
    return this.locationConfig != null;
  }

  public void setLocationConfigIsSet(boolean value) {
    if (!value) {
      this.locationConfig = null;
    }
  }

  /**
   * Generic setter reached through the TBase interface. Null unsets the field, and any other value
   * is cast to the field's type and passed to the typed setter, so a value of the wrong class
   * throws ClassCastException. For the period, the Short is unboxed and the typed setter also
   * marks it present.
   */
  public void setFieldValue(ConfigFields field, Object value) {
    switch (field) {
    case CONFIG_CHECK_PERIOD_MINUTES:
      if (value == null) {
        unsetConfigCheckPeriodMinutes();
      } else {
        setConfigCheckPeriodMinutes((Short)value);
      }
      break;

    case CONFIG_SERVER_BASE_URL:
      if (value == null) {
        unsetConfigServerBaseUrl();
      } else {
        setConfigServerBaseUrl((String)value);
      }
      break;

    case TELEMETRY:
      if (value == null) {
        unsetTelemetry();
      } else {
        setTelemetry((Telemetry)value);
      }
      break;

    case DATAFLOW:
      if (value == null) {
        unsetDataflow();
      } else {
        setDataflow((Dataflow)value);
      }
      break;

    case PLACE_ATTACHMENT:
      if (value == null) {
        unsetPlaceAttachment();
      } else {
        setPlaceAttachment((PlaceAttachment)value);
      }
      break;

    case LOCATION_VISITS:
      if (value == null) {
        unsetLocationVisits();
      } else {
        setLocationVisits((LocationVisits)value);
      }
      break;

    case GARAGE_RELEASE:
      if (value == null) {
        unsetGarageRelease();
      } else {
        setGarageRelease((GarageRelease)value);
      }
      break;

    case USER_INFO:
      if (value == null) {
        unsetUserInfo();
      } else {
        setUserInfo((UserInfo)value);
      }
      break;

    case TILE:
      if (value == null) {
        unsetTile();
      } else {
        setTile((Tile)value);
      }
      break;

    case LOCATION_CONFIG:
      if (value == null) {
        unsetLocationConfig();
      } else {
        setLocationConfig((LocationConfig)value);
      }
      break;

    }
  }

  /**
   * Narrows the generic id to ConfigFields; an id enum of a different type fails the cast with
   * ClassCastException.
   */
  @Override
  public void setFieldValue(TFieldIdEnum field, Object value) {
    setFieldValue((ConfigFields)field, value);
  }

  /**
   * Returns the raw field value whether or not it is present. The short is boxed, so an unset
   * period still yields a Short (1440 on a fresh Config), while an unset reference yields null.
   * The trailing IllegalStateException is reached only by a constant that no case covers.
   */
  public Object getFieldValue(ConfigFields field) {
    switch (field) {
    case CONFIG_CHECK_PERIOD_MINUTES:
      return Short.valueOf(getConfigCheckPeriodMinutes());

    case CONFIG_SERVER_BASE_URL:
      return getConfigServerBaseUrl();

    case TELEMETRY:
      return getTelemetry();

    case DATAFLOW:
      return getDataflow();

    case PLACE_ATTACHMENT:
      return getPlaceAttachment();

    case LOCATION_VISITS:
      return getLocationVisits();

    case GARAGE_RELEASE:
      return getGarageRelease();

    case USER_INFO:
      return getUserInfo();

    case TILE:
      return getTile();

    case LOCATION_CONFIG:
      return getLocationConfig();

    }
    throw new IllegalStateException();
  }

  @Override
  public Object getFieldValue(TFieldIdEnum field) {
    return getFieldValue((ConfigFields)field);
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(ConfigFields field) {
    // Null is rejected up front, because switching on a null enum would otherwise throw
    // NullPointerException.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case CONFIG_CHECK_PERIOD_MINUTES:
      return isSetConfigCheckPeriodMinutes();
    case CONFIG_SERVER_BASE_URL:
      return isSetConfigServerBaseUrl();
    case TELEMETRY:
      return isSetTelemetry();
    case DATAFLOW:
      return isSetDataflow();
    case PLACE_ATTACHMENT:
      return isSetPlaceAttachment();
    case LOCATION_VISITS:
      return isSetLocationVisits();
    case GARAGE_RELEASE:
      return isSetGarageRelease();
    case USER_INFO:
      return isSetUserInfo();
    case TILE:
      return isSetTile();
    case LOCATION_CONFIG:
      return isSetLocationConfig();
    }
    throw new IllegalStateException();
  }

  @Override
  public boolean isSet(TFieldIdEnum field) {
    return isSet((ConfigFields)field);
  }

  /**
   * Only Config instances can be equal; anything else, including null, is unequal.
   */
  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    if (that instanceof Config)
      return this.equals((Config)that);
    return false;
  }

  /**
   * Compares field by field in id order. A field absent on both sides is skipped, a field present
   * on only one side makes the configs unequal, and a field present on both has its values
   * compared. Because the period's presence is its bit, new Config() and a Config given
   * setConfigCheckPeriodMinutes((short)1440) are unequal even though both hold 1440.
   */
  public boolean equals(Config that) {
    if (that == null)
      return false;

    boolean this_present_configCheckPeriodMinutes = true && this.isSetConfigCheckPeriodMinutes();
    boolean that_present_configCheckPeriodMinutes = true && that.isSetConfigCheckPeriodMinutes();
    // The block is entered only if either side has the field, so a value left behind a cleared bit
    // never affects equality.
    if (this_present_configCheckPeriodMinutes || that_present_configCheckPeriodMinutes) {
      if (!(this_present_configCheckPeriodMinutes && that_present_configCheckPeriodMinutes))
        return false;
      if (this.configCheckPeriodMinutes != that.configCheckPeriodMinutes)
        return false;
    }

    boolean this_present_configServerBaseUrl = true && this.isSetConfigServerBaseUrl();
    boolean that_present_configServerBaseUrl = true && that.isSetConfigServerBaseUrl();
    if (this_present_configServerBaseUrl || that_present_configServerBaseUrl) {
      if (!(this_present_configServerBaseUrl && that_present_configServerBaseUrl))
        return false;
      // Both sides are non-null at this point, since presence for the URL and for each struct
      // below means non-null; nested structs compare through their own equals.
      if (!this.configServerBaseUrl.equals(that.configServerBaseUrl))
        return false;
    }

    boolean this_present_telemetry = true && this.isSetTelemetry();
    boolean that_present_telemetry = true && that.isSetTelemetry();
    if (this_present_telemetry || that_present_telemetry) {
      if (!(this_present_telemetry && that_present_telemetry))
        return false;
      if (!this.telemetry.equals(that.telemetry))
        return false;
    }

    boolean this_present_dataflow = true && this.isSetDataflow();
    boolean that_present_dataflow = true && that.isSetDataflow();
    if (this_present_dataflow || that_present_dataflow) {
      if (!(this_present_dataflow && that_present_dataflow))
        return false;
      if (!this.dataflow.equals(that.dataflow))
        return false;
    }

    boolean this_present_placeAttachment = true && this.isSetPlaceAttachment();
    boolean that_present_placeAttachment = true && that.isSetPlaceAttachment();
    if (this_present_placeAttachment || that_present_placeAttachment) {
      if (!(this_present_placeAttachment && that_present_placeAttachment))
        return false;
      if (!this.placeAttachment.equals(that.placeAttachment))
        return false;
    }

    boolean this_present_locationVisits = true && this.isSetLocationVisits();
    boolean that_present_locationVisits = true && that.isSetLocationVisits();
    if (this_present_locationVisits || that_present_locationVisits) {
      if (!(this_present_locationVisits && that_present_locationVisits))
        return false;
      if (!this.locationVisits.equals(that.locationVisits))
        return false;
    }

    boolean this_present_garageRelease = true && this.isSetGarageRelease();
    boolean that_present_garageRelease = true && that.isSetGarageRelease();
    if (this_present_garageRelease || that_present_garageRelease) {
      if (!(this_present_garageRelease && that_present_garageRelease))
        return false;
      if (!this.garageRelease.equals(that.garageRelease))
        return false;
    }

    boolean this_present_userInfo = true && this.isSetUserInfo();
    boolean that_present_userInfo = true && that.isSetUserInfo();
    if (this_present_userInfo || that_present_userInfo) {
      if (!(this_present_userInfo && that_present_userInfo))
        return false;
      if (!this.userInfo.equals(that.userInfo))
        return false;
    }

    boolean this_present_tile = true && this.isSetTile();
    boolean that_present_tile = true && that.isSetTile();
    if (this_present_tile || that_present_tile) {
      if (!(this_present_tile && that_present_tile))
        return false;
      if (!this.tile.equals(that.tile))
        return false;
    }

    boolean this_present_locationConfig = true && this.isSetLocationConfig();
    boolean that_present_locationConfig = true && that.isSetLocationConfig();
    if (this_present_locationConfig || that_present_locationConfig) {
      if (!(this_present_locationConfig && that_present_locationConfig))
        return false;
      if (!this.locationConfig.equals(that.locationConfig))
        return false;
    }

    return true;
  }

  /**
   * Builds a list holding each field's presence flag, followed by its value when present, in the
   * same order and under the same presence rule as equals. Equal configs therefore produce equal
   * lists and equal hashes.
   */
  @Override
  public int hashCode() {
    List<Object> list = new ArrayList<Object>();

    boolean present_configCheckPeriodMinutes = true && (isSetConfigCheckPeriodMinutes());
    // The flag is added even when false, so absence still shifts the list. A fresh Config starts
    // [false, true, url, false, …], while one with the period set starts [true, 1440, true, url,
    // …].
    list.add(Boolean.valueOf(present_configCheckPeriodMinutes));
    if (present_configCheckPeriodMinutes)
      list.add(Short.valueOf(configCheckPeriodMinutes));

    boolean present_configServerBaseUrl = true && (isSetConfigServerBaseUrl());
    list.add(present_configServerBaseUrl);
    if (present_configServerBaseUrl)
      list.add(configServerBaseUrl);

    boolean present_telemetry = true && (isSetTelemetry());
    list.add(present_telemetry);
    if (present_telemetry)
      list.add(telemetry);

    boolean present_dataflow = true && (isSetDataflow());
    list.add(present_dataflow);
    if (present_dataflow)
      list.add(dataflow);

    boolean present_placeAttachment = true && (isSetPlaceAttachment());
    list.add(present_placeAttachment);
    if (present_placeAttachment)
      list.add(placeAttachment);

    boolean present_locationVisits = true && (isSetLocationVisits());
    list.add(present_locationVisits);
    if (present_locationVisits)
      list.add(locationVisits);

    boolean present_garageRelease = true && (isSetGarageRelease());
    list.add(present_garageRelease);
    if (present_garageRelease)
      list.add(garageRelease);

    boolean present_userInfo = true && (isSetUserInfo());
    list.add(present_userInfo);
    if (present_userInfo)
      list.add(userInfo);

    boolean present_tile = true && (isSetTile());
    list.add(present_tile);
    if (present_tile)
      list.add(tile);

    boolean present_locationConfig = true && (isSetLocationConfig());
    list.add(present_locationConfig);
    if (present_locationConfig)
      list.add(locationConfig);

    // List.hashCode folds the elements in order as 31*h plus each element's hash, so the field
    // order matters to the result.
    return list.hashCode();
  }

  /**
   * Orders by class name when the runtime classes differ. Otherwise it goes field by field in id
   * order: presence first, where Boolean ordering puts an unset field before a set one (false <
   * true), and then values via TBaseHelper.compareTo, stopping at the first nonzero result. For
   * example, if the earlier fields tie and this has no telemetry while other has one, the
   * telemetry step returns a negative number whatever the later fields hold.
   */
  public int compareTo(Config other) {
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    lastComparison = Boolean.valueOf(isSetConfigCheckPeriodMinutes()).compareTo(other.isSetConfigCheckPeriodMinutes());
    if (lastComparison != 0) {
      return lastComparison;
    }
    // Reached only after both sides agree on presence, so a present field on this side implies the
    // same field is present on other.
    if (isSetConfigCheckPeriodMinutes()) {      lastComparison = TBaseHelper.compareTo(this.configCheckPeriodMinutes, other.configCheckPeriodMinutes);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetConfigServerBaseUrl()).compareTo(other.isSetConfigServerBaseUrl());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetConfigServerBaseUrl()) {      lastComparison = TBaseHelper.compareTo(this.configServerBaseUrl, other.configServerBaseUrl);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetTelemetry()).compareTo(other.isSetTelemetry());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetTelemetry()) {      lastComparison = TBaseHelper.compareTo(this.telemetry, other.telemetry);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetDataflow()).compareTo(other.isSetDataflow());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetDataflow()) {      lastComparison = TBaseHelper.compareTo(this.dataflow, other.dataflow);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetPlaceAttachment()).compareTo(other.isSetPlaceAttachment());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetPlaceAttachment()) {      lastComparison = TBaseHelper.compareTo(this.placeAttachment, other.placeAttachment);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetLocationVisits()).compareTo(other.isSetLocationVisits());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetLocationVisits()) {      lastComparison = TBaseHelper.compareTo(this.locationVisits, other.locationVisits);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetGarageRelease()).compareTo(other.isSetGarageRelease());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetGarageRelease()) {      lastComparison = TBaseHelper.compareTo(this.garageRelease, other.garageRelease);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetUserInfo()).compareTo(other.isSetUserInfo());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetUserInfo()) {      lastComparison = TBaseHelper.compareTo(this.userInfo, other.userInfo);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetTile()).compareTo(other.isSetTile());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetTile()) {      lastComparison = TBaseHelper.compareTo(this.tile, other.tile);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetLocationConfig()).compareTo(other.isSetLocationConfig());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetLocationConfig()) {      lastComparison = TBaseHelper.compareTo(this.locationConfig, other.locationConfig);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  /**
   * Comparable bridge that casts first, so comparing with a non-Config throws ClassCastException
   * before the class-name branch can run.
   */
  @Override
  public int compareTo(Object other) {
    return compareTo((Config)other);
  }

  /**
   * Returns null for any id outside 1 to 10.
   */
  @Override
  public ConfigFields fieldForId(int fieldId) {
    return ConfigFields.findByThriftId(fieldId);
  }

  /**
   * Delegates decoding to the scheme registered for the protocol's scheme class, handing it this
   * object to fill.
   */
  @Override
  public void read(org.apache.thrift.protocol.TProtocol iprot) throws TException {
    schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
  }

  /**
   * Encoding counterpart of read, dispatched through the same schemes map.
   */
  @Override
  public void write(org.apache.thrift.protocol.TProtocol oprot) throws TException {
    schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
  }

  /**
   * Lists only present fields, in id order, separated by ", ", and the first flag keeps a
   * separator off the front. A fresh Config prints only the URL entry, in the form
   * Config(configServerBaseUrl:…), because the period's bit is clear.
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("Config(");
    boolean first = true;

    if (isSetConfigCheckPeriodMinutes()) {
      sb.append("configCheckPeriodMinutes:");
      sb.append(this.configCheckPeriodMinutes);
      first = false;
    }
    if (isSetConfigServerBaseUrl()) {
      if (!first) sb.append(", ");
      sb.append("configServerBaseUrl:");
      if (this.configServerBaseUrl == null) {
        sb.append("null");
      } else {
        sb.append(this.configServerBaseUrl);
      }
      first = false;
    }
    if (isSetTelemetry()) {
      if (!first) sb.append(", ");
      sb.append("telemetry:");
      if (this.telemetry == null) {
        sb.append("null");
      } else {
        sb.append(this.telemetry);
      }
      first = false;
    }
    if (isSetDataflow()) {
      if (!first) sb.append(", ");
      sb.append("dataflow:");
      if (this.dataflow == null) {
        sb.append("null");
      } else {
        sb.append(this.dataflow);
      }
      first = false;
    }
    if (isSetPlaceAttachment()) {
      if (!first) sb.append(", ");
      sb.append("placeAttachment:");
      if (this.placeAttachment == null) {
        sb.append("null");
      } else {
        sb.append(this.placeAttachment);
      }
      first = false;
    }
    if (isSetLocationVisits()) {
      if (!first) sb.append(", ");
      sb.append("locationVisits:");
      if (this.locationVisits == null) {
        sb.append("null");
      } else {
        sb.append(this.locationVisits);
      }
      first = false;
    }
    if (isSetGarageRelease()) {
      if (!first) sb.append(", ");
      sb.append("garageRelease:");
      if (this.garageRelease == null) {
        sb.append("null");
      } else {
        sb.append(this.garageRelease);
      }
      first = false;
    }
    if (isSetUserInfo()) {
      if (!first) sb.append(", ");
      sb.append("userInfo:");
      if (this.userInfo == null) {
        sb.append("null");
      } else {
        sb.append(this.userInfo);
      }
      first = false;
    }
    if (isSetTile()) {
      if (!first) sb.append(", ");
      sb.append("tile:");
      if (this.tile == null) {
        sb.append("null");
      } else {
        sb.append(this.tile);
      }
      first = false;
    }
    if (isSetLocationConfig()) {
      if (!first) sb.append(", ");
      sb.append("locationConfig:");
      if (this.locationConfig == null) {
        sb.append("null");
      } else {
        sb.append(this.locationConfig);
      }
      first = false;
    }
    sb.append(")");
    return sb.toString();
  }

  /**
   * No field of this struct is required, so validation only recurses into each nested struct that
   * is non-null. The first failure propagates as a TException, and the structs after it are not
   * checked.
   */
  public void validate() throws TException {
    if (telemetry != null) {
      telemetry.validate();
    }
    if (dataflow != null) {
      dataflow.validate();
    }
    if (placeAttachment != null) {
      placeAttachment.validate();
    }
    if (locationVisits != null) {
      locationVisits.validate();
    }
    if (garageRelease != null) {
      garageRelease.validate();
    }
    if (userInfo != null) {
      userInfo.validate();
    }
    if (tile != null) {
      tile.validate();
    }
    if (locationConfig != null) {
      locationConfig.validate();
    }
  }

  /**
   * Java serialization hook: instead of default field-by-field serialization, the object is
   * written in Thrift's compact encoding over the object stream. A TException is wrapped because
   * this hook may only throw IOException.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    try {
      write(new TCompactProtocol(new org.apache.thrift.transport.TIOStreamTransport(out)));
    } catch (TException te) {
      throw new IOException(te);
    }
  }

  /**
   * Deserialization hook mirroring writeObject. Java deserialization does not run this class's
   * constructors or field initialisers, so the presence bits are zeroed explicitly before read
   * fills the fields from the compact encoding.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    try {
      __isset_bitfield = 0;
      read(new TCompactProtocol(new org.apache.thrift.transport.TIOStreamTransport(in)));
    } catch (TException te) {
      throw new IOException(te);
    }
  }

}
