/*
 * Numbers each weather parameter with a fixed value. Values are grouped by kind and leave gaps, so
 * they are not ordinals.
 */
package com.brivirel.weather.data.params;

public enum WeatherParamType {

	MAX_TEMP(1),
	MIN_TEMP(2),
	HIGH_TEMP(3),
	LOW_TEMP(4),
	FEELS_LIKE_TEMP(5),
	
	HUMIDITY(10),
	PRESSURE(11),
	PRECIPITATION(12),
	PRECIPITATION_CHANCE(13),
	VISIBILITY(14),
	DEW_POINT(16),
	WIND_CHILL(17),

	SUNRISE(30),
	SUNSET(31),
	MOONRISE(32),
	MOONSET(33),
	
	;
	
	public final int value;
	
	private WeatherParamType(int value) {
		this.value = value;
	}
	
	public static WeatherParamType fromValue(int value) {
		for (WeatherParamType type : WeatherParamType.values()) {
			if (type.value == value) return type;
		}
		// An unmatched value such as 15 returns HUMIDITY rather than failing or returning null.
		return WeatherParamType.HUMIDITY;
	}
}
