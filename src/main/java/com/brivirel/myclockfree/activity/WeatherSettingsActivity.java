/*
 * Runs the weather settings screen: it shows the saved location and the temperature and wind-speed
 * units, and lets the user toggle weather display and its extra details. Units are changed through
 * single-choice dialogs that save through WeatherManager and then redraw with updateViews.
 * updateViews also runs on every resume and on LocationFoundEvent. Checkbox changes go straight to
 * AppPreferences, and taps on whole sections are routed through onSectionClick.
 */
package com.brivirel.myclockfree.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.i;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brivirel.myclockfree.AppPreferences;
import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.events.LocationFoundEvent;
import com.brivirel.myclockfree.utils.UpgradeLauncher;
import com.brivirel.myclockfree.utils.ViewUtils;
import com.brivirel.myclockfree.view.NavigationBar;
import com.brivirel.weather.WeatherManager;
import com.brivirel.weather.data.units.WeatherUnit;
import com.brivirel.weather.data.weather.CurrentWeather;
import com.brivirel.weather.data.weather.WeatherRepository;
import com.brivirel.weather.data.weather.WeatherRequestType;

public class WeatherSettingsActivity extends BaseActivity2 {

    AppPreferences settings;
    WeatherManager weatherManager;

    private NavigationBar navBar;
    TextView hintLocation;
    TextView hintTemperature;
    TextView hintWindSpeed;

    CheckBox showWeatherCheckBox;
    CheckBox showWeatherMoreCheckBox;
    TextView tapWeatherData;
    TextView showMoreInfo;

    /**
     * Rebuilds the views from stored state. When no basic weather is cached, the location line
     * keeps whatever it showed before. Setting a checkbox to a different value fires its listener,
     * which writes that same value back to settings.
     */
    final void updateViews() {
        CurrentWeather weather = WeatherRepository.getInstance().getWeather(WeatherRequestType.BASIC, 1L);
        if (weather != null) {
            hintLocation.setText(weather.getLocationInfo().getCity() + ", " + weather.getLocationInfo().getCountry());
        }
        hintTemperature.setText(weatherManager.getTemperatureUnit().getDisplayName(this));
        hintWindSpeed.setText(weatherManager.getWindSpeedUnit().getDisplayName(this));

        showWeatherCheckBox.setChecked(settings.isWeatherShown());
        showWeatherMoreCheckBox.setChecked(settings.isWeatherMoreShown());

        // setChecked does not call the listener when the state is unchanged, so the enabled state
        // of the "more" section is set here directly.
        ViewUtils.setViewEnabled(findViewById(R.id.showWeatherMoreSection), showWeatherCheckBox.isChecked());
    }

    private void showTempUnitDialog() {

        // The array order defines the index used both to preselect the current unit and in the
        // click switch: Celsius is 0 and Fahrenheit is 1.
        CharSequence[] items = new CharSequence[] { WeatherUnit.CELSIUS.getDisplayName(this), WeatherUnit.FAHRENHEIT.getDisplayName(this) };

        // Any other unit leaves index 0 preselected.
        int selectedIndex = 0;
        WeatherUnit tempUnit = weatherManager.getTemperatureUnit();
        if (tempUnit == WeatherUnit.CELSIUS) {
            selectedIndex = 0;
        } else if (tempUnit == WeatherUnit.FAHRENHEIT) {
            selectedIndex = 1;
        }

        i builder = new i(this);

        builder.a(getResources().getString(R.string.weather_select_temp_units));
        builder.a(items, selectedIndex, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int position) {

                // The chosen unit is saved, then updateViews redraws the hint with its display
                // name.
                switch (position) {
                    case 0:
                        weatherManager.setTemperatureUnit(WeatherUnit.CELSIUS).save();
                        break;
                    case 1:
                        weatherManager.setTemperatureUnit(WeatherUnit.FAHRENHEIT).save();
                        break;
                }

                dialog.dismiss();

                updateViews();
            }
        });

        // Cancel closes the dialog and leaves the unit unchanged.
        builder.b(getResources().getString(R.string.btn_alarm_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.b().show();
    }

    private void showWindUnitDialog() {

        // Uses the same index scheme as the temperature dialog: miles per hour is 0, kilometers
        // per hour 1 and meters per second 2. Index 0 is preselected for any other unit.
        CharSequence[] items = new CharSequence[] { WeatherUnit.MILES_PER_HOUR.getDisplayName(this), WeatherUnit.KILOMETERS_PER_HOUR.getDisplayName(this),
                WeatherUnit.METERS_PER_SECOND.getDisplayName(this) };

        int selectedIndex = 0;
        WeatherUnit windUnit = weatherManager.getWindSpeedUnit();
        if (windUnit == WeatherUnit.MILES_PER_HOUR) {
            selectedIndex = 0;
        } else if (windUnit == WeatherUnit.KILOMETERS_PER_HOUR) {
            selectedIndex = 1;
        } else if (windUnit == WeatherUnit.METERS_PER_SECOND) {
            selectedIndex = 2;
        }

        i builder = new i(this);

        builder.a(getResources().getString(R.string.weather_select_wind_speed_units));
        builder.a(items, selectedIndex, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int position) {

                // Each listed position saves the matching unit. Any other position saves nothing,
                // but the dialog still closes and redraws.
                switch (position) {
                    case 0:
                        weatherManager.setWindSpeedUnit(WeatherUnit.MILES_PER_HOUR).save();
                        break;
                    case 1:
                        weatherManager.setWindSpeedUnit(WeatherUnit.KILOMETERS_PER_HOUR).save();
                        break;
                    case 2:
                        weatherManager.setWindSpeedUnit(WeatherUnit.METERS_PER_SECOND).save();
                        break;
                }

                dialog.dismiss();

                updateViews();
            }
        });

        builder.b(getResources().getString(R.string.btn_alarm_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.b().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_settings);

        settings = ClockApplication.getSettings();
        weatherManager = WeatherManager.getInstance();

        navBar = (NavigationBar) findViewById(R.id.navBar);
        navBar.setIcon(R.drawable.bar_icon_weather);
        navBar.setTitle(R.string.title_activity_weather_settings);

        hintLocation = (TextView) findViewById(R.id.hintLocation);
        hintTemperature = (TextView) findViewById(R.id.hintTemperature);
        hintWindSpeed = (TextView) findViewById(R.id.hintWindSpeed);

        // The checkbox states are not set in onCreate; onResume's updateViews fills them after
        // these listeners are attached.
        showWeatherCheckBox = (CheckBox) findViewById(R.id.cbShowWeather);
        showWeatherMoreCheckBox = (CheckBox) findViewById(R.id.cbShowWeatherMore);

        // Besides saving the flag, the main toggle sets the enabled state of the "more" section to
        // match it.
        showWeatherCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.setBoolean("settings_show_weather", isChecked);
                ViewUtils.setViewEnabled(findViewById(R.id.showWeatherMoreSection), isChecked);
            }
        });

        showWeatherMoreCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.setBoolean("settings_show_weather_more", isChecked);
            }
        });

        tapWeatherData = (TextView) findViewById(R.id.tapWeatherData);
        showMoreInfo = (TextView) findViewById(R.id.showMoreInfo);

        // Both hint texts switch depending on whether the separate weather app is installed.
        if (UpgradeLauncher.isWeatherAppInstalled(this)) {
            tapWeatherData.setText(R.string.swith_to_weather);
            showMoreInfo.setText(R.string.open_weather_app);
        } else {
            tapWeatherData.setText(R.string.tap_weather_data);
            showMoreInfo.setText(R.string.show_more_info);
        }

        b.a.a.c_2.a().a(this);
    }

    @Override
    protected void onDestroy() {
        b.a.a.c_2.a().b(this);
        super.onDestroy();
    }

    /**
     * A found location runs updateViews, so the city and country line refreshes while the screen
     * is open.
     */
    public void onEvent(LocationFoundEvent event) {
        updateViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Redrawing on resume picks up changes made in SetLocationActivity while this screen was
        // hidden.
        updateViews();
    }

    /**
     * Dispatches a tapped view by its id and ignores ids that are not listed. The two checkbox
     * sections flip their boxes, which runs the listeners that save the value.
     */
    public void onSectionClick(View v) {
        if (v.getId() == R.id.locationSection) {
            startActivity(new Intent(this, SetLocationActivity.class));
        } else if (v.getId() == R.id.tempSection) {
            showTempUnitDialog();
        } else if (v.getId() == R.id.windSection) {
            showWindUnitDialog();
        } else if (v.getId() == R.id.showWeatherSection) {
            showWeatherCheckBox.setChecked(!showWeatherCheckBox.isChecked());
        } else if (v.getId() == R.id.showWeatherMoreSection) {
            showWeatherMoreCheckBox.setChecked(!showWeatherMoreCheckBox.isChecked());
        }
    }
}
