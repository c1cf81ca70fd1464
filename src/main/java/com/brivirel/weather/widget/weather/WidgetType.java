package com.brivirel.weather.widget.weather;

/**
 * Kind of a weather widget (WidgetConfig). The library itself defines no widget, so there are no
 * kinds yet.
 */
public enum WidgetType {
}
