/*
 * Kinds of location lookup: direct, reverse, autocomplete and by id.
 */
package com.brivirel.weather.data;

public enum SearchType {

	DIRECT,
	REVERSE,
	/**
	 * Автокомплит
	 */
	AUTOCOMPLETE,
	ID
	
}
