/*
 * Holds one weather reading (current, min/max and feels-like temperatures in both scales, wind,
 * pressure, precipitation, visibility, and a condition code with its text and icon), built either
 * from a JSON object or from a database cursor row whose column names are the public constants.
 * The JSON path parses each numeric field from text. It maps the condition code through a 48-row
 * table of text and day/night icon names, and stamps the reading with a minute-aligned time and a
 * cached or forecast status. The cursor path copies stored values as they are. It leaves the
 * description alone until getDescriptionText is called with resources or a context, which rebuilds
 * the shared table and looks the code up again. The remaining methods are getters and formatters
 * that add units read from resources.
 */
package com.brivirel.myclockfree.weather;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.text.TextUtils;

import com.brivirel.myclockfree.StringIds;
import com.brivirel.myclockfree.utils.LogUtils;
import com.brivirel.myclockfree.utils.Utils;

import java.text.DecimalFormat;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * Weather obj description
 */
public class WeatherDescription
{
	private static final String TAG = WeatherDescription.class.getSimpleName();

	/**
	 * Table name and column keys; the cursor constructor finds each value by these exact names, so
	 * a renamed column must be renamed here too.
	 */
	public static final String WEATHER_CACHE_TABLE                = "weather_cache_2";
	public static final String WEATHER_CUR_TEMPERATURE_C          = "weather_cur_temperature_c";
	public static final String WEATHER_CUR_TEMPERATURE_F          = "weather_cur_temperature_f";
	public static final String WEATHER_FEELS_LIKE_C               = "weather_feels_like_c";
	public static final String WEATHER_FEELS_LIKE_F               = "weather_feels_like_f";
	public static final String WEATHER_TEMPERATURE_MAX_C          = "weather_temperature_max_c";
	public static final String WEATHER_TEMPERATURE_MIN_C          = "weather_temperature_min_c";
	public static final String WEATHER_TEMPERATURE_MAX_F          = "weather_temperature_max_f";
	public static final String WEATHER_TEMPERATURE_MIN_F          = "weather_temperature_min_f";
	public static final String WEATHER_CHANCE_OF_PREC             = "weather_chance_of_prec";
	public static final String WEATHER_PRESSURE_MBAR              = "weather_pressure_mbar";
	public static final String WEATHER_WIND_KILOMETER_PER_HOUR    = "weather_kilometer_per_hour";
	public static final String WEATHER_WIND_MILES_PER_HOUR        = "weather_miles_per_hour";
	public static final String WEATHER_PRECIPITATION_MM           = "weather_precipitation_mm";
	public static final String WEATHER_VISIBILITY                 = "weather_visibility";
	public static final String WEATHER_DESCRIPTION                = "weather_description";
	public static final String WEATHER_ICON                       = "weather_icon";
	public static final String WEATHER_IS_DAY_TIME                = "weather_is_day_time";
	public static final String WEATHER_CODE                       = "weather_code";
	public static final String WEATHER_TIME                       = "weather_time";
	public static final String WEATHER_STATUS                     = "weather_status";
	/**
	 * Values held in status: the JSON constructor writes 2 when the object has an observation_time
	 * key and 1 otherwise.
	 */
	public static final int    WEATHER_STATUS_CACHED              = 2;
	public static final int    WEATHER_STATUS_FORECAST            = 1;
	/**
	 * Row count of mWeatherStrings; updateDescription scans exactly this many four-string rows, so
	 * it has to match the table whenever rows are added or removed.
	 */
	private final int          kClNumberOfWeatherCodes            = 48;
	private String             mCode                              = "";
	private String             mDescriptionText                   = "";
	private String             mIconFilename                      = "";
	private boolean            mIsDayTime;
	private int                temperatureC;
	private int                temperatureF;
	private int                mFeelsLikeC;
	private int                mFeelsLikeF;
	private int                mTemperatureMaxC;
	private int                mTemperatureMinC;
	private int                mTemperatureMaxF;
	private int                mTemperatureMinF;
	private int                mChanceOfPrecipitation;
	private int                mPressureMilliBar;
	private double             mWindMilesPerHour;
	private double             mPrecipitationMM;
	private double             windKilometersPerHour;
	private int                mVisibility;
	private int                status;
	private long               timeInSeconds;
	/**
	 * Returned by getChanceOfPrecipitationStr when the chance is negative.
	 */
	public static final String VALUE_UNDEFINED           = "-";
	private static final double MBAR_TO_MM_COEFF         = 0.750061561302644d;
	/**
	 * Static, so one table is shared by every instance and is rebuilt, with whatever resources are
	 * passed, on each description lookup.
	 */
	private static String[]     mWeatherStrings;

	/**
	 * Restores a stored reading column by column; the description and icon are taken as stored
	 * rather than looked up from the code, and day time is true only when the stored flag is
	 * exactly 1, so 0 or any other value reads as night.
	 */
	public WeatherDescription( Cursor cursor_ )
	{
		mCode = cursor_.getString( cursor_.getColumnIndex( WEATHER_CODE ) );
		temperatureC = cursor_.getInt( cursor_.getColumnIndex( WEATHER_CUR_TEMPERATURE_C ) );
		temperatureF = cursor_.getInt( cursor_.getColumnIndex( WEATHER_CUR_TEMPERATURE_F ) );
		windKilometersPerHour = cursor_.getDouble( cursor_.getColumnIndex( WEATHER_WIND_KILOMETER_PER_HOUR ) );
		mWindMilesPerHour = cursor_.getDouble( cursor_.getColumnIndex( WEATHER_WIND_MILES_PER_HOUR ) );
		mDescriptionText = cursor_.getString( cursor_.getColumnIndex( WEATHER_DESCRIPTION ) );
		timeInSeconds = cursor_.getInt( cursor_.getColumnIndex( WEATHER_TIME ) );
		status = cursor_.getInt( cursor_.getColumnIndex( WEATHER_STATUS ) );
		mIconFilename = cursor_.getString( cursor_.getColumnIndex( WEATHER_ICON ) );
		mVisibility = cursor_.getInt( cursor_.getColumnIndex( WEATHER_VISIBILITY ) );
		mChanceOfPrecipitation = cursor_.getInt( cursor_.getColumnIndex( WEATHER_CHANCE_OF_PREC ) );
		mPrecipitationMM = cursor_.getDouble( cursor_.getColumnIndex( WEATHER_PRECIPITATION_MM ) );
		mFeelsLikeC = cursor_.getInt( cursor_.getColumnIndex( WEATHER_FEELS_LIKE_C ) );
		mFeelsLikeF = cursor_.getInt( cursor_.getColumnIndex( WEATHER_FEELS_LIKE_F ) );
		mTemperatureMinC = cursor_.getInt( cursor_.getColumnIndex( WEATHER_TEMPERATURE_MIN_C ) );
		mTemperatureMaxC = cursor_.getInt( cursor_.getColumnIndex( WEATHER_TEMPERATURE_MAX_C ) );
		mTemperatureMinF = cursor_.getInt( cursor_.getColumnIndex( WEATHER_TEMPERATURE_MIN_F ) );
		mTemperatureMaxF = cursor_.getInt( cursor_.getColumnIndex( WEATHER_TEMPERATURE_MAX_F ) );
		mPressureMilliBar = cursor_.getInt( cursor_.getColumnIndex( WEATHER_PRESSURE_MBAR ) );
		mIsDayTime = cursor_.getInt( cursor_.getColumnIndex( WEATHER_IS_DAY_TIME ) ) == 1;
	}

	public WeatherDescription( Context context_, JSONObject JSON )
	{
		// The time stamp comes from Utils.getCurrentCalendar(), and the three-argument constructor
		// zeroes its seconds and milliseconds.
		this( context_, JSON, Utils.getCurrentCalendar() );
	}

    /**
     * Numeric fields may arrive as text with a comma decimal separator; each is changed to a dot,
     * parsed as a double and, for int fields, truncated toward zero, so "12,7" becomes 12 and
     * "-3.6" becomes -3. optString gives an empty string for a missing key, so any missing or
     * non-numeric field other than the current temperatures makes parseDouble throw
     * NumberFormatException and no object is built. The passed calendar is changed in place.
     */
    public WeatherDescription(Context context, JSONObject jsonObject, Calendar calendar) {
        mCode = jsonObject.optString("weatherCode");
        // Two key spellings are accepted; without "temp_C" the value comes from "tempC" through
        // optInt, which gives 0 when that key is missing as well.
        if (jsonObject.has("temp_C")) {
            temperatureC = (int) Double.parseDouble(jsonObject.optString("temp_C").replaceAll(",", "."));
        } else {
            temperatureC = jsonObject.optInt("tempC");
        }
        if (jsonObject.has("temp_F")) {
            temperatureF = (int) Double.parseDouble(jsonObject.optString("temp_F").replaceAll(",", "."));
        } else {
            temperatureF = jsonObject.optInt("tempF");
        }
        // Wind is kept in both units as given; getWindMetersPerSecond derives its value from the
        // km/h figure only.
        mWindMilesPerHour = Double.parseDouble(jsonObject.optString("windspeedMiles").replaceAll(",", "."));
        windKilometersPerHour = Double.parseDouble(jsonObject.optString("windspeedKmph").replaceAll(",", "."));
        // Must run after mCode is set, because the text and icon lookup is keyed on it.
        initDescriptionAndIconFileName(context, jsonObject);
        mVisibility = (int) Double.parseDouble(jsonObject.optString("visibility").replaceAll(",", "."));
        mFeelsLikeC = (int) Double.parseDouble(jsonObject.optString("FeelsLikeC").replaceAll(",", "."));
        mFeelsLikeF = (int) Double.parseDouble(jsonObject.optString("FeelsLikeF").replaceAll(",", "."));
        mPressureMilliBar = (int) Double.parseDouble(jsonObject.optString("pressure").replaceAll(",", "."));
        // The day's range is widened to take in the current reading: with temp_C 15 and maxtempC
        // 12 the max becomes 15, and with mintempC 17 the min becomes 15.
        mTemperatureMaxC = Math.max(temperatureC, (int) Double.parseDouble(jsonObject.optString("maxtempC").replaceAll(",", ".")));
        mTemperatureMinC = Math.min(temperatureC, (int) Double.parseDouble(jsonObject.optString("mintempC").replaceAll(",", ".")));
        mTemperatureMaxF = Math.max(temperatureF, (int) Double.parseDouble(jsonObject.optString("maxtempF").replaceAll(",", ".")));
        mTemperatureMinF = Math.min(temperatureF, (int) Double.parseDouble(jsonObject.optString("mintempF").replaceAll(",", ".")));
        // Needs both chanceofrain and chanceofsnow to be present and numeric.
        mChanceOfPrecipitation = getChanceOfPrecipitation(jsonObject);
        mPrecipitationMM = Double.parseDouble(jsonObject.optString("precipMM").replaceAll(",", "."));
        calendar.set(13, 0);
        calendar.set(14, 0);
        // These literals equal WEATHER_STATUS_CACHED and WEATHER_STATUS_FORECAST.
        if (jsonObject.has("observation_time")) {
            status = 2;
        } else {
            status = 1;
        }
        // After the zeroing above, readings made within the same calendar minute get the same
        // stamp.
        timeInSeconds = calendar.getTimeInMillis() / 1000;
    }

	/**
	 * Reports the larger of the rain and snow chances, so 20 and 65 give 65.
	 */
	private int getChanceOfPrecipitation( final JSONObject JSON_ )
	{
		return Math.max( (int)Double.parseDouble( JSON_.optString( "chanceofrain" ).replaceAll( ",", "." ) ), (int)Double.parseDouble( JSON_.optString( "chanceofsnow" ).replaceAll( ",", "." ) ) );
	}

	/**
	 * Drops the last two characters and parses the rest as the hour, so "1500" gives 15 and "300"
	 * gives 3. A one- or two-character string is parsed whole and logged, an empty one gives 0,
	 * and a non-numeric one throws NumberFormatException.
	 */
	private int parseHour( final String timeStr_ )
	{
		int time = 0;
		if( timeStr_.length() > 2 )
		{
			time = Integer.parseInt( timeStr_.substring( 0, timeStr_.length() - 2 ) );
		}
		else if( timeStr_.length() > 0 )
		{
			time = Integer.parseInt( timeStr_ );
			LogUtils.debug( TAG, "Suspicious time: '" + timeStr_ + "'" );
		}
		return time;
	}



	/**
	 * A chance of 40 renders as "40 %"; any negative value renders as VALUE_UNDEFINED.
	 */
	public String getChanceOfPrecipitationStr()
	{
		return mChanceOfPrecipitation >= 0 ? String.valueOf( mChanceOfPrecipitation ) + " %" : VALUE_UNDEFINED; //$NON-NLS-1$
	}

	/**
	 * @return the iconFilename
	 */
	public String getIconFilename()
	{
		return mIconFilename;
	}

	/**
	 * @return the windMilesPerHour
	 */
	public double getWindMilesPerHour()
	{
		return mWindMilesPerHour;
	}

	/**
	 * @return the windKilometersPerHour
	 */
	public double getWindKilometersPerHour()
	{
		return windKilometersPerHour;
	}

	/**
	 * Multiplies km/h by 1000/3600, so 18 km/h gives "5" and 10 km/h gives "2.8", with at most one
	 * decimal and the default locale's separator; any exception while formatting leaves "Unknown".
	 */
	public String getWindMetersPerSecond()
	{
		// Convert from Km/h to m/s
		String formattedWindSpeed = "Unknown";
		try
		{
			formattedWindSpeed = new DecimalFormat("#.#").format( ( windKilometersPerHour * 1000d ) / 3600 ); 
		}
		catch (Exception ignored) { ; }
		return formattedWindSpeed;
	}

	/**
	 * @return the temperatureC
	 */
	public int getCurTemperatureC()
	{
		return temperatureC;
	}

	/**
	 * @return the temperatureF
	 */
	public int getCurTemperatureF()
	{
		return temperatureF;
	}

	// Each entry is four strings: code, description, day icon, night icon
	private void initWeatherStringsArray( final Resources res_ )
	{
		// Row order of fields matters because updateDescription reads a row's fields at weatherIdx
		// * 4 plus 0 to 3. The text is fetched from the given resources on every rebuild, so it
		// follows whatever resources were passed last.
		mWeatherStrings = new String[]
				{
				"395", res_.getString( StringIds.weather_moderate_or_heavy_snow_in_area_with_thunder ), "wsymbol_0012_heavy_snow_showers", "wsymbol_0028_heavy_snow_showers_night",
				"392", res_.getString( StringIds.weather_patchy_light_snow_in_area_with_thunder ), "wsymbol_0016_thundery_showers", "wsymbol_0032_thundery_showers_night",
				"389", res_.getString( StringIds.weather_moderate_or_heavy_rain_in_area_with_thunder ), "wsymbol_0024_thunderstorms", "wsymbol_0040_thunderstorms_night",
				"386", res_.getString( StringIds.weather_patchy_light_rain_in_area_with_thunder ), "wsymbol_0016_thundery_showers", "wsymbol_0032_thundery_showers_night",
				"377", res_.getString( StringIds.weather_moderate_or_heavy_showers_of_ice_pellets ), "wsymbol_0021_cloudy_with_sleet", "wsymbol_0037_cloudy_with_sleet_night",
				"374", res_.getString( StringIds.weather_light_showers_of_ice_pellets ), "wsymbol_0013_sleet_showers", "wsymbol_0029_sleet_showers_night",
				"371", res_.getString( StringIds.weather_moderate_or_heavy_snow_showers ), "wsymbol_0012_heavy_snow_showers", "wsymbol_0028_heavy_snow_showers_night",
				"368", res_.getString( StringIds.weather_light_snow_showers ), "wsymbol_0011_light_snow_showers", "wsymbol_0027_light_snow_showers_night",
				"365", res_.getString( StringIds.weather_moderate_or_heavy_sleet_showers ), "wsymbol_0013_sleet_showers", "wsymbol_0029_sleet_showers_night",
				"362", res_.getString( StringIds.weather_light_sleet_showers ), "wsymbol_0013_sleet_showers", "wsymbol_0029_sleet_showers_night",
				"359", res_.getString( StringIds.weather_torrential_rain_shower ), "wsymbol_0018_cloudy_with_heavy_rain", "wsymbol_0034_cloudy_with_heavy_rain_night",
				"356", res_.getString( StringIds.weather_moderate_or_heavy_rain_shower ), "wsymbol_0010_heavy_rain_showers", "wsymbol_0026_heavy_rain_showers_night",
				"353", res_.getString( StringIds.weather_light_rain_shower ), "wsymbol_0009_light_rain_showers", "wsymbol_0025_light_rain_showers_night",
				"350", res_.getString( StringIds.weather_ice_pellets ), "wsymbol_0021_cloudy_with_sleet", "wsymbol_0037_cloudy_with_sleet_night",
				"338", res_.getString( StringIds.weather_heavy_snow ), "wsymbol_0020_cloudy_with_heavy_snow", "wsymbol_0036_cloudy_with_heavy_snow_night",
				"335", res_.getString( StringIds.weather_patchy_heavy_snow ), "wsymbol_0012_heavy_snow_showers", "wsymbol_0028_heavy_snow_showers_night",
				"332", res_.getString( StringIds.weather_moderate_snow ), "wsymbol_0020_cloudy_with_heavy_snow", "wsymbol_0036_cloudy_with_heavy_snow_night",
				"329", res_.getString( StringIds.weather_patchy_moderate_snow ), "wsymbol_0020_cloudy_with_heavy_snow", "wsymbol_0036_cloudy_with_heavy_snow_night",
				"326", res_.getString( StringIds.weather_light_snow ), "wsymbol_0011_light_snow_showers", "wsymbol_0027_light_snow_showers_night",
				"323", res_.getString( StringIds.weather_patchy_light_snow ), "wsymbol_0011_light_snow_showers", "wsymbol_0027_light_snow_showers_night",
				"320", res_.getString( StringIds.weather_moderate_or_heavy_sleet ), "wsymbol_0019_cloudy_with_light_snow", "wsymbol_0035_cloudy_with_light_snow_night",
				"317", res_.getString( StringIds.weather_light_sleet ), "wsymbol_0021_cloudy_with_sleet", "wsymbol_0037_cloudy_with_sleet_night",
				"314", res_.getString( StringIds.weather_moderate_or_heavy_freezing_rain ), "wsymbol_0021_cloudy_with_sleet", "wsymbol_0037_cloudy_with_sleet_night",
				"311", res_.getString( StringIds.weather_light_freezing_rain ), "wsymbol_0021_cloudy_with_sleet", "wsymbol_0037_cloudy_with_sleet_night",
				"308", res_.getString( StringIds.weather_heavy_rain ), "wsymbol_0018_cloudy_with_heavy_rain", "wsymbol_0034_cloudy_with_heavy_rain_night",
				"305", res_.getString( StringIds.weather_heavy_rain_at_times ), "wsymbol_0010_heavy_rain_showers", "wsymbol_0026_heavy_rain_showers_night",
				"302", res_.getString( StringIds.weather_moderate_rain ), "wsymbol_0018_cloudy_with_heavy_rain", "wsymbol_0034_cloudy_with_heavy_rain_night",
				"299", res_.getString( StringIds.weather_moderate_rain_at_times ), "wsymbol_0010_heavy_rain_showers", "wsymbol_0026_heavy_rain_showers_night",
				"296", res_.getString( StringIds.weather_light_rain ), "wsymbol_0017_cloudy_with_light_rain", "wsymbol_0025_light_rain_showers_night",
				"293", res_.getString( StringIds.weather_patchy_light_rain ), "wsymbol_0017_cloudy_with_light_rain", "wsymbol_0033_cloudy_with_light_rain_night",
				"284", res_.getString( StringIds.weather_heavy_freezing_drizzle ), "wsymbol_0021_cloudy_with_sleet", "wsymbol_0037_cloudy_with_sleet_night",
				"281", res_.getString( StringIds.weather_freezing_drizzle ), "wsymbol_0021_cloudy_with_sleet", "wsymbol_0037_cloudy_with_sleet_night",
				"266", res_.getString( StringIds.weather_light_drizzle ), "wsymbol_0017_cloudy_with_light_rain", "wsymbol_0033_cloudy_with_light_rain_night",
				"263", res_.getString( StringIds.weather_patchy_light_drizzle ), "wsymbol_0009_light_rain_showers", "wsymbol_0025_light_rain_showers_night",
				"260", res_.getString( StringIds.weather_freezing_fog ), "wsymbol_0007_fog", "wsymbol_0007_fog",
				"248", res_.getString( StringIds.weather_fog ), "wsymbol_0007_fog", "wsymbol_0007_fog",
				"230", res_.getString( StringIds.weather_blizzard ), "wsymbol_0020_cloudy_with_heavy_snow", "wsymbol_0036_cloudy_with_heavy_snow_night",
				"227", res_.getString( StringIds.weather_blowing_snow ), "wsymbol_0019_cloudy_with_light_snow", "wsymbol_0035_cloudy_with_light_snow_night",
				"200", res_.getString( StringIds.weather_thundery_outbreaks_in_nearby ), "wsymbol_0016_thundery_showers", "wsymbol_0032_thundery_showers_night",
				"185", res_.getString( StringIds.weather_patchy_freezing_drizzle_nearby ), "wsymbol_0021_cloudy_with_sleet", "wsymbol_0037_cloudy_with_sleet_night",
				"182", res_.getString( StringIds.weather_patchy_sleet_nearby ), "wsymbol_0021_cloudy_with_sleet", "wsymbol_0037_cloudy_with_sleet_night",
				"179", res_.getString( StringIds.weather_patchy_snow_nearby ), "wsymbol_0013_sleet_showers", "wsymbol_0029_sleet_showers_night",
				"176", res_.getString( StringIds.weather_patchy_rain_nearby ), "wsymbol_0009_light_rain_showers", "wsymbol_0025_light_rain_showers_night",
				"143", res_.getString( StringIds.weather_mist ), "wsymbol_0006_mist", "wsymbol_0006_mist",
				"122", res_.getString( StringIds.weather_overcast ), "wsymbol_0004_black_low_cloud", "wsymbol_0004_black_low_cloud",
				"119", res_.getString( StringIds.weather_cloudy ), "wsymbol_0003_white_cloud", "wsymbol_0004_black_low_cloud",
				"116", res_.getString( StringIds.weather_partly_cloudy ), "wsymbol_0002_sunny_intervals", "wsymbol_0004_black_low_cloud",
				"113", res_.getString( StringIds.weather_clear_sunny ), "wsymbol_0001_sunny", "wsymbol_0008_clear_sky_night",
				};
	}

	/**
	 * The day flag is set before the lookup because updateDescription picks the day or night icon
	 * from it.
	 */
	private void initDescriptionAndIconFileName( final Context context, final JSONObject jsonObject )
	{
		initWeatherStringsArray( context.getResources() );
		// Only "no", in any letter case, means night; a missing key gives an empty string and
		// counts as day.
		mIsDayTime = !jsonObject.optString( "isdaytime" ).equalsIgnoreCase( "no");

		updateDescription(context.getResources( ));
	}

	public boolean isDayTime() {
		return mIsDayTime;
	}

	/**
	 * Looks up mCode in the table and takes the row's text plus its day or night icon. A code with
	 * no row, or a row whose text is empty, falls back to code "116" with fixed English text and
	 * the day icon even at night. This rewrites mCode, so getWeatherCode can change after a
	 * description is requested.
	 */
	private void updateDescription(final Resources resources) {
		// Cleared first so text from an earlier lookup or from the cursor cannot survive a failed
		// match and hide the fallback.
		mDescriptionText = null;

		initWeatherStringsArray( resources );

		// Example: code "119" at night matches the row at index 45, giving its description at
		// array index 181 and the night icon at index 183.
		for( int weatherIdx = 0; weatherIdx < kClNumberOfWeatherCodes; ++weatherIdx )
		{
			// A null mCode, possible when the cursor column is null, matches no row and takes the
			// fallback.
			if( mWeatherStrings[ weatherIdx * 4 ].equals( mCode ) )
			{
				mDescriptionText = mWeatherStrings[ weatherIdx * 4 + 1 ];
				mIconFilename = mWeatherStrings[ weatherIdx * 4 + (mIsDayTime ? 2 : 3) ];
				break;
			}
		}

		if( TextUtils.isEmpty( mDescriptionText ) )
		{
			mCode = "116";
			mDescriptionText = "Partly Cloudy";
			mIconFilename = "wsymbol_0002_sunny_intervals";
		}
	}


	/**
	 * A null argument skips the lookup and returns the text already held, which after the cursor
	 * constructor is the stored text; otherwise the text is recomputed from mCode with these
	 * resources.
	 */
	public String getDescriptionText( final Resources resources )
	{
		if (resources!=null) {
			updateDescription( resources );
		}
		return mDescriptionText;
	}

	/**
	 * Same as the Resources overload but takes the resources from the context; a null context
	 * returns the held text unchanged.
	 */
	public String getDescriptionText( final Context context )
	{
		if (context!=null) {
			updateDescription( context.getResources() );
		}
		return mDescriptionText;
	}

	public int getStatus()
	{
		return status;
	}

	public long getTimeInSeconds()
	{
		return timeInSeconds;
	}

	public int getVisibility()
	{
		return mVisibility;
	}

	public double getPrecipitationMM()
	{
		return mPrecipitationMM;
	}

	public int getFeelsLikeC()
	{
		return mFeelsLikeC;
	}

	public int getFeelsLikeF()
	{
		return mFeelsLikeF;
	}

	public int getTemperatureMinC()
	{
		return mTemperatureMinC;
	}

	public int getTemperatureMinF()
	{
		return mTemperatureMinF;
	}

	public int getTemperatureMaxC()
	{
		return mTemperatureMaxC;
	}

	public int getTemperatureMaxF()
	{
		return mTemperatureMaxF;
	}

	public int getChanceOfPrecipitation()
	{
		return mChanceOfPrecipitation;
	}

	public int getPressure()
	{
		return mPressureMilliBar;
	}

	/**
	 * Two decimals with grouping in the default locale, so 1234.5 renders as "1,234.50" followed
	 * by a space and the unit in an English locale.
	 */
	public CharSequence getPrecipitationMMStr( final Resources res_ )
	{
		return String.format( "%1$,.2f " + res_.getString( StringIds.precipitation_mm ), mPrecipitationMM ); //$NON-NLS-1$
	}

	public CharSequence getPressureMBarStr( Resources res_ )
	{
		return String.valueOf( mPressureMilliBar ) + " " + res_.getString( StringIds.pressure_mbar ); //$NON-NLS-1$
	}

	/**
	 * Converts with MBAR_TO_MM_COEFF and keeps two decimals, so a stored 1013 renders as "759.81"
	 * before the unit.
	 */
	public CharSequence getPressureMMStr( final Resources res_ )
	{
		return String.format( "%1$,.2f ", (double)mPressureMilliBar * MBAR_TO_MM_COEFF ) + " " + res_.getString( StringIds.pressure_mm );
	}

	public CharSequence getVisibilityStr( final Resources res_ )
	{
		return String.valueOf( mVisibility ) + " " + res_.getString( StringIds.visibility_km ); //$NON-NLS-1$
	}

    /**
     * After a description lookup this may differ from the code that was parsed, because an unknown
     * code is replaced with "116".
     */
    public String getWeatherCode() {
        return mCode;
    }
}
