/*
 * Keeps the weather part's user preferences in one private SharedPreferences file behind a lazily
 * created singleton. Setters stage values in one shared editor and return this for chaining;
 * within this class only toggleLocalTime, setLayoutParams and commitEditor write to storage, and
 * getters read stored values, so a staged value is invisible to uncached getters until a commit.
 * Units, temperature order and layout parameters are cached in fields once read or set, and locale
 * defaults are applied on first use when a unit key is missing.
 */
package com.brivirel.weather;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;

import com.brivirel.weather.data.params.TempOrderParam;
import com.brivirel.weather.data.params.WeatherParam;
import com.brivirel.weather.data.unit.MeasureUnit;
import com.brivirel.weather.widget.weather.WeatherWidgetUpdater;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;

import unnamed.UnitDefaults;
import unnamed.UnitDefaultsApplier;

public class UserSettings {
	public static final String LOCAL_TIME = "localtime";
	public static final String WEATHER_UPDATE_INTERVAL = "weather_update_interval";
	public static final String UNIT_TEMP = "unit.temp";
	public static final String UNIT_SPEED = "unit.speed";
	public static final String UNIT_PRESSURE = "unit.pressure";
	public static final String TEMP_ORDER = "temp.order";
	public static final String LAYOUT_PARAMS = "layout_params";
	public static final String TIME_FORMAT_24 = "time_format_24";

	private static UserSettings instance;

	/**
	 * Builds the instance with ContextHolder's context on first call; the second null check inside
	 * the lock stops two threads that both saw null from creating two instances.
	 */
	public static UserSettings getInstance() {
		if (instance == null) {
			synchronized (UserSettings.class) {
				if (instance == null) {
					instance = new UserSettings(ContextHolder.getContext());
				}
			}
		}
		return instance;
	}

	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	private MeasureUnit pressureUnit;
	private MeasureUnit temperatureUnit;

	private TempOrderParam[] tempOrder;
	private ArrayList<WeatherParam> layoutParams;

	private UserSettings(Context context) {
		prefs = context.getSharedPreferences("com.brivirel.kfweather.user", Context.MODE_PRIVATE);

		// Runs only when at least one of the pressure, temperature or speed keys is absent; the
		// system 24-hour setting is staged, then the locale's applier supplies units and
		// parameters.
		if(!hasUnitSettings()) {
			setTimeFormat24(DateFormat.is24HourFormat(context));
			UnitDefaultsApplier unitApplier = UnitDefaults.forLocale(context.getResources().getConfiguration().locale);
			unitApplier.applyUnits(this);
			unitApplier.applyParams(this);
		}
	}

	/**
	 * Creates the single shared editor lazily; every setter calls this first, and the editor is
	 * reused after commits.
	 */
	private synchronized void ensureEditor() {
		if(editor == null) {
			editor = prefs.edit();
		}
	}

	public boolean isTimeFormat24() {
		return prefs.getBoolean(TIME_FORMAT_24, false);
	}

	public UserSettings setTimeFormat24(boolean newState) {
		ensureEditor();
		editor.putBoolean(TIME_FORMAT_24, newState);
		return this;
	}

	public boolean isLocalTime() {
		return prefs.getBoolean(LOCAL_TIME, true);
	}

	public boolean toggleLocalTime () {
		ensureEditor();
		boolean newValue = !isLocalTime();
		editor.putBoolean(LOCAL_TIME, newValue);
		editor.commit();
		return newValue;
	}

	public UserSettings setLocalTime(boolean newState) {
		ensureEditor();
		editor.putBoolean(LOCAL_TIME, newState);
		return this;
	}

	public UserSettings setUpdateInterval(UpdateInterval interval) {
		ensureEditor();
		editor.putInt(WEATHER_UPDATE_INTERVAL, interval.minutesCode);
		return this;
	}

	public UpdateInterval getUpdateInterval() {
		// An absent key gives I1HOUR, while a stored code that matches no constant, such as 7,
		// gives I30MIN through fromCode.
		return UpdateInterval.fromCode(prefs.getInt(WEATHER_UPDATE_INTERVAL, UpdateInterval.I1HOUR.minutesCode));
	}

	/**
	 * @return current update interval in millis
	 * @throws IllegalAccessError in case of undefined update interval
	 */
	public long getUpdateIntervalMillis() {
		long mSeconds;
		// Example: I2HOURS gives 120*60*1000 = 7,200,000 ms. All five constants have a case, so
		// the default throws only if a constant is added without one here.
		switch (getUpdateInterval()) {
			case I30MIN:
				mSeconds = 30*60*1000L;
				break;
			case I1HOUR:
				mSeconds = 60*60*1000L;
				break;
			case I2HOURS:
				mSeconds = 120*60*1000L;
				break;
			case I3HOURS:
				mSeconds = 180 * 60 * 1000L;
				break;
			case I6HOURS:
				mSeconds = 360*60*1000L;
				break;
			default:
				throw new IllegalAccessError("Unknown update interval");
		}
		return mSeconds;
	}

	public MeasureUnit getTemperatureUnit() {
		if(temperatureUnit == null) {
			// A missing key (-1) or unknown type leaves the field null and returns the default
			// without caching it, so the next call reads storage again.
			temperatureUnit = MeasureUnit.fromType(prefs.getInt(UNIT_TEMP, -1));
			if(temperatureUnit == null) {
				return UnitDefaults.getInstance().getDefaultTemperatureUnit();
			}
		}
		return temperatureUnit;
	}

	public UserSettings setTemperatureUnit(MeasureUnit unit) {
		temperatureUnit = unit;
		ensureEditor();
		editor.putInt(UNIT_TEMP, temperatureUnit.getType());
		// The new unit is already cached above, so getTemperatureUnit returns it during this
		// update even though storage still holds the old value.
		WeatherWidgetUpdater.update();
		return this;
	}

	public MeasureUnit getSpeedUnit() {
		MeasureUnit result = MeasureUnit.fromType(prefs.getInt(UNIT_SPEED, -1));
		if(result == null) {
			result = getDefaultSpeedUnit();
		}
		return result;
	}

	public MeasureUnit getDefaultSpeedUnit() {
		// Derived from the temperature unit: CELSIUS gives kilometers per hour, any other unit
		// miles per hour.
		return getTemperatureUnit() == MeasureUnit.CELSIUS ? MeasureUnit.KILOMETERS_PER_HOUR : MeasureUnit.MILES_PER_HOUR;
	}

	public MeasureUnit getWindUnit() {
		MeasureUnit unit = getSpeedUnit();
		if(unit == MeasureUnit.MILES_PER_HOUR || unit == MeasureUnit.KNOTS) {
			return MeasureUnit.MILES;
		} else {
			return MeasureUnit.KILOMETERS;
		}
	}

	public UserSettings setSpeedUnit(MeasureUnit unit) {
		ensureEditor();
		editor.putInt(UNIT_SPEED, unit.getType());
		return this;
	}

	public MeasureUnit getPressureUnit() {
		if(pressureUnit == null) {
			pressureUnit = MeasureUnit.fromType(prefs.getInt(UNIT_PRESSURE, -1));
			if(pressureUnit == null) {
				return UnitDefaults.getInstance().getDefaultPressureUnit();
			}
		}
		return pressureUnit;
	}

	public MeasureUnit getPressureUnitAlt() {
		MeasureUnit unit = getSpeedUnit();
		if(unit == MeasureUnit.KILOMETERS_PER_HOUR || unit == MeasureUnit.METERS_PER_SECOND) {
			return MeasureUnit.MM_PRECIPITATION;
		} else {
			return MeasureUnit.INCHES_PRECIPITATION;
		}
	}

	public UserSettings setPressureUnit(MeasureUnit pressure) {
		pressureUnit = pressure;
		ensureEditor();
		editor.putInt(UNIT_PRESSURE, pressureUnit.getType());
		return this;
	}

	public TempOrderParam[] getTempOrder() {
		if(tempOrder != null) {
			return tempOrder;
		} else {
			// A parsed order is returned without being stored in the field, so each call reparses
			// until setTempOrder fills the cache; defaults, used when the key is absent or the
			// JSON is malformed, are cached.
			String tempOrderStr = prefs.getString(TEMP_ORDER, null);
			if(tempOrderStr == null) {
				tempOrder = UnitDefaults.getInstance().getDefaultTempOrder();
				return tempOrder;
			} else {
				try {
					return parseParams(TempOrderParam.class, tempOrderStr);
				} catch (JSONException e) {
					tempOrder = UnitDefaults.getInstance().getDefaultTempOrder();
					return tempOrder;
				}
			}
		}
	}

	public UserSettings setTempOrder(TempOrderParam[] newOrder) {
		tempOrder = newOrder;
		ensureEditor();
		editor.putString(TEMP_ORDER, serializeParams(newOrder));
		return this;
	}

	/**
	 * Reads a JSON array of integer codes into an array of cls, converting each through
	 * WeatherParam.fromId; for example "[3,1]" yields fromId(3) then fromId(1), and "[]" an empty
	 * array.
	 */
	private static<T extends WeatherParam> T[] parseParams(Class<T> cls, String serializedParams) throws JSONException {
		JSONArray array = new JSONArray(serializedParams);
		@SuppressWarnings("unchecked")
		T[] result = (T[])Array.newInstance(cls, array.length());
		for(int n = 0; n < array.length(); ++n) {
			result[n] = (T) WeatherParam.fromId(array.getInt(n));
		}
		return result;
	}

	private String serializeParams(WeatherParam[] input) {
		JSONArray array = new JSONArray();
		for(WeatherParam param : input) {
			array.put(param.code);
		}
		return array.toString();
	}

	public ArrayList<WeatherParam> getLayoutParams() {
		if(layoutParams != null) {
			// Returns the cached list itself, so a caller that changes it changes what later calls
			// see without storing anything.
			return layoutParams;
		} else {
			String layoutStr = prefs.getString(LAYOUT_PARAMS, null);
			if(layoutStr == null) {
				layoutParams = WeatherParam.getDefaults();
				return layoutParams;
			} else {
				try {
					WeatherParam[] params = parseParams(WeatherParam.class, layoutStr);
					layoutParams = new ArrayList<WeatherParam>(Arrays.asList(params));
					return layoutParams;
				} catch(JSONException jsonExc) {
					layoutParams = WeatherParam.getDefaults();
					return layoutParams;
				}
			}
		}
	}

	public UserSettings setLayoutParams(ArrayList<WeatherParam> param) {
		layoutParams = param;
		ensureEditor();
		String str = serializeParams(param.toArray(new WeatherParam[param.size()]));
		editor.putString(LAYOUT_PARAMS, str);
		// Commits immediately, which also writes any other values staged in the shared editor.
		commitEditor();
		return this;
	}

	private boolean hasUnitSettings() {
		// -1 marks an absent key; all three unit keys must be stored for this to return true.
		int defaultUnit = -1;
		int press = prefs.getInt(UNIT_PRESSURE, defaultUnit);
		if(press == defaultUnit) {
			return false;
		}
		int temp = prefs.getInt(UNIT_TEMP, defaultUnit);
		if(temp == defaultUnit) {
			return false;
		}
		int speed = prefs.getInt(UNIT_SPEED, defaultUnit);
		if(speed == defaultUnit) {
			return false;
		}
		return true;
	}	

	public void commitEditor() {
		if(editor != null) {
			editor.commit();
		}
	}

	public enum UpdateInterval {
		I30MIN(0),
		I1HOUR(1),
		I2HOURS(2),
		I3HOURS(3),
		I6HOURS(4);

		UpdateInterval(int code) {
			this.minutesCode = code;
		}

		public final int minutesCode;

		public static UpdateInterval fromCode(int code) {
			for(UpdateInterval interval : UpdateInterval.values()) {
				if(interval.minutesCode == code) {
					return interval;
				}
			}
			return I30MIN;
		}
	}
}
