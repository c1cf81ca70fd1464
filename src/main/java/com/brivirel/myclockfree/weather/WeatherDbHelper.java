/*
 * Stores weather descriptions as rows of one SQLite table and reads back the row nearest the
 * current time. Callers get the single shared helper from getInstance, add rows with update, read
 * with getCurrentWeather and empty the table with resetWeatherCache. The read and write database
 * handles are opened on first use and kept in fields for every later call. close releases both
 * handles and clears the shared instance, so the next getInstance builds a fresh helper.
 */
package com.brivirel.myclockfree.weather;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import com.brivirel.myclockfree.utils.LogUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WeatherDbHelper extends SQLiteOpenHelper {

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which
	 * discards every cached row.
	 */
	private static final int WEATHER_DB_VERSION = 5;
	/**
	 * Shared instance handed out by getInstance; close sets it back to null.
	 */
	private static WeatherDbHelper sWeatherDbHelper;
	private static final String TAG = WeatherDbHelper.class.getSimpleName();
	private SQLiteDatabase mReadableDatabase;
	private SQLiteDatabase mWritableDatabase;
	/**
	 * Holds the last result of getCurrentWeather; resetWeatherCache clears it together with the
	 * table.
	 */
	private WeatherDescription mWeatherDescriptionFastCache;

	private WeatherDbHelper(Context context) {
		super(context, "weather_cache", null, WEATHER_DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createCacheTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The upgrade ignores both version numbers and rebuilds the table from scratch, since its
		// rows are only cached data.
		db.execSQL("DROP TABLE IF EXISTS weather_cache_2");
		createCacheTable(db);
	}

	private void createCacheTable(SQLiteDatabase db) {
		// _id is filled in by SQLite because insertWeather never supplies it; the other column
		// names must match the keys insertWeather puts.
		db.execSQL("CREATE TABLE weather_cache_2 (" + "_id  INTEGER PRIMARY KEY,"
				+ "weather_code" + " TEXT, "
				+ "weather_cur_temperature_c" + " INTEGER, "
				+ "weather_cur_temperature_f" + " INTEGER, "
				+ "weather_kilometer_per_hour" + " DOUBLE, "
				+ "weather_miles_per_hour" + " DOUBLE, "
				+ "weather_description" + " TEXT, "
				+ "weather_time" + " INTEGER, " + "weather_status"
				+ " INTEGER DEFAULT 0, " + "weather_icon" + " TEXT,"
				+ "weather_chance_of_prec" + " INTEGER, "
				+ "weather_visibility" + " INTEGER, "
				+ "weather_precipitation_mm" + " DOUBLE, "
				+ "weather_feels_like_c" + " INTEGER, "
				+ "weather_feels_like_f" + " INTEGER, "
				+ "weather_temperature_min_f" + " INTEGER, "
				+ "weather_temperature_min_c" + " INTEGER, "
				+ "weather_temperature_max_f" + " INTEGER, "
				+ "weather_temperature_max_c" + " INTEGER, "
				+ "weather_pressure_mbar" + " INTEGER,"
				+ "weather_is_day_time" + " INTEGER"
				+ ");");
	}

	/**
	 * Rows are only appended here, never replaced, so rows from earlier calls remain until
	 * resetWeatherCache deletes them.
	 */
	public void update(WeatherDescription currentWeather,
	                   List<WeatherDescription> cachedWeather) {

		lazyInitWritableDatabase();

		mWritableDatabase.execSQL("PRAGMA read_uncommitted = true;");
		// No transaction is used, so if one insert throws, the rows already inserted stay and the
		// remaining descriptions are skipped.
		try {
			insertWeather(mWritableDatabase, currentWeather);

			for (WeatherDescription description : cachedWeather) {
				insertWeather(mWritableDatabase, description);
			}
		} catch (Exception e) {
			LogUtils.error(TAG, "Weather updating has failed", e);
		}

	}

	private void insertWeather(SQLiteDatabase database, WeatherDescription data) {
		ContentValues values = new ContentValues();

		values.put("weather_code", data.getWeatherCode());
		values.put("weather_cur_temperature_c", data.getCurTemperatureC());
		values.put("weather_cur_temperature_f", data.getCurTemperatureF());
		values.put("weather_kilometer_per_hour", data.getWindKilometersPerHour());
		values.put("weather_miles_per_hour", data.getWindMilesPerHour());
		// The cast picks the Context overload and passes null as the context.
		values.put("weather_description", data.getDescriptionText((Context) null));
		values.put("weather_time", data.getTimeInSeconds());
		values.put("weather_status", data.getStatus());
		values.put("weather_icon", data.getIconFilename());
		values.put("weather_chance_of_prec", data.getChanceOfPrecipitation());
		values.put("weather_visibility", data.getVisibility());
		values.put("weather_precipitation_mm", data.getPrecipitationMM());
        values.put("weather_feels_like_c", data.getFeelsLikeC());
        values.put("weather_feels_like_f", data.getFeelsLikeF());
        values.put("weather_temperature_min_f", data.getTemperatureMinF());
		values.put("weather_temperature_min_c", data.getTemperatureMinC());
		values.put("weather_temperature_max_f", data.getTemperatureMaxF());
		values.put("weather_temperature_max_c", data.getTemperatureMaxC());
		values.put("weather_pressure_mbar", data.getPressure());
		// SQLite has no boolean type, so day time is kept as 1 or 0.
		values.put("weather_is_day_time",  data.isDayTime() ? 1:0);

		// SQLiteDatabase.insert reports failure by returning -1 rather than throwing, and that
		// value is not checked.
		database.insert("weather_cache_2", null, values);
	}

	public WeatherDescription getCurrentWeather() {

		mWeatherDescriptionFastCache = null;

		if (mWeatherDescriptionFastCache == null){
			lazyInitReadableDatabase();
			try {
				mReadableDatabase.execSQL("PRAGMA read_uncommitted = true;");
				SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
				queryBuilder.setTables("weather_cache_2");
				String where;
				String sortOrder = null;
				String limit = "1";
				// Two reference times are built in epoch seconds: at 14:37:52 the current minute
				// is 14:37:00 and the current hour is 14:00:00.
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(new Date(System.currentTimeMillis()));
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);
				long currentRealMinute = calendar.getTimeInMillis() / 1000;

				calendar.set(Calendar.MINUTE, 0);
				long currentRealHour = calendar.getTimeInMillis() / 1000;

				where = "datetime(" + "weather_time"
						+ ", 'unixepoch', 'localtime') = datetime(" + currentRealHour
						+ ", 'unixepoch', 'localtime') AND ";
				where += "weather_status" + " = " + 2;

				// the result of this lookup is not used
				queryBuilder.query(mReadableDatabase, null, where, null, null, null,
						sortOrder, limit).close();

				where = "DateTime(" + "weather_time"
						+ ", 'unixepoch', 'localtime') >= DateTime(" + currentRealHour
						+ ", 'unixepoch', 'localtime') AND ";
				where += "weather_status" + " = " + 1;

				// Status 1 rows from the current hour onward are ranked by distance from the
				// current minute. At 14:37, a 15:00 row (1380 s away) comes before a 14:00 row
				// (2220 s away).
				sortOrder = "abs(" + "weather_time" + "-" + currentRealMinute + ") ASC";
				limit = "150";

				Cursor cursor = queryBuilder.query(mReadableDatabase, null, where, null, null, null,
						sortOrder, limit);
				try {
					if (!cursor.moveToFirst()) {
						cursor.close();
						cursor = queryBuilder.query(mReadableDatabase, null, where, null, null,
								null, sortOrder, limit);
					}
				} catch (Exception e) {
				}

				// Stays null when no row matches or when the query throws, so callers receive null
				// in those cases.
				WeatherDescription weatherDescription = null;

				if (cursor.moveToFirst()) {
					while (cursor.moveToNext());
					cursor.moveToFirst();
					// The description is built from the first row, the one closest to the current
					// minute.
					weatherDescription = new WeatherDescription(cursor);
				}

				cursor.close();
				mWeatherDescriptionFastCache = weatherDescription;
			} catch (Exception e) {
				LogUtils.error("WeatherDBHelper", "Database error", e);
			}
		}

		LogUtils.debug("weather1", "mWeatherDescriptionFastCache = " + mWeatherDescriptionFastCache);
		return mWeatherDescriptionFastCache;

	}

	/**
	 * Clears the cached result before deleting, so a failed delete still leaves the next read to
	 * go to the database.
	 */
	public void resetWeatherCache() {

		mWeatherDescriptionFastCache = null;

		try {
			lazyInitWritableDatabase();
			mWritableDatabase.execSQL("PRAGMA read_uncommitted = true;");
			mWritableDatabase.execSQL("DELETE FROM weather_cache_2");
		} catch (Exception e) {
			LogUtils.error(TAG, e);
		}
	}

	@Override
	public synchronized void close() {
		super.close();
		if (mWritableDatabase != null) {
			mWritableDatabase.close();
		}
		if (mReadableDatabase != null) {
			mReadableDatabase.close();
		}
		sWeatherDbHelper = null;
	}

	/**
	 * The handle is opened once and reused, so each read after the first skips the open cost.
	 */
	private SQLiteDatabase lazyInitReadableDatabase() {
		if (mReadableDatabase == null) {
			LogUtils.debug(TAG, "lazy initializing readableDB");
			mReadableDatabase = getReadableDatabase();
			mReadableDatabase.setLockingEnabled(false);
		}
		return mReadableDatabase;
	}

	private SQLiteDatabase lazyInitWritableDatabase() {
		if (mWritableDatabase == null) {
			LogUtils.debug(TAG, "lazy initializing writableDB");
			mWritableDatabase = getWritableDatabase();
			mWritableDatabase.setLockingEnabled(false);
		}
		return mWritableDatabase;
	}

	/**
	 * Synchronized so that concurrent first calls cannot create two helpers over the same database
	 * file.
	 */
	public static synchronized WeatherDbHelper getInstance(Context context) {
		if (sWeatherDbHelper == null) {
			sWeatherDbHelper = new WeatherDbHelper(context);
		}
		return sWeatherDbHelper;
	}
}
