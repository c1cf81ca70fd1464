/*
 * Lists the weather data sources, each with a numeric id and a short code. Lookups by either
 * return UNKNOWN when nothing matches.
 */
package com.brivirel.weather.data;

/**
 * Список поставщиков информации о погоде
 */
public enum WeatherProvider {

	ACCUWEATHER(0, "ACC"),
	FORECA(1, "FRC"),
	WEATHER_LIVE(2, "APN"),
	/**
	 * With an empty code, fromCode("") returns UNKNOWN, and fromCode(null) also ends at UNKNOWN
	 * because equals(null) is false.
	 */
	UNKNOWN(-1, ""),
	;

	public final int id;
	public final String code;
	
	private WeatherProvider(int id, String code) {
		this.id = id;
		this.code = code;
	}
	
	public static WeatherProvider fromId(int id) {
		for (WeatherProvider env : WeatherProvider.values()) {
			if (env.id == id) {
				return env;
			}
		}
		return WeatherProvider.UNKNOWN;
	}

	public static WeatherProvider fromCode(String code) {
		for (WeatherProvider item : WeatherProvider.values()) {
			if (item.code.equals(code)) return item;
		}
		return WeatherProvider.UNKNOWN;
	}
	
	public static WeatherProvider getDefault() {
		return WEATHER_LIVE;
	}
}
