/*
 * Static helpers for an Android clock app: opening a store page, UTC date strings, bitmap rotation
 * and URI scale measurement, screen size classes, volume keys and player volume, and localized
 * resource lookup. Several results are cached in static fields (screen resolution, display
 * metrics, URI scale factor, next-alarm preferences). The first call that has a Context fills each
 * cache and later calls reuse it, so getDisplayMetrics returns null until getScreenResolution has
 * run. Time measurement pairs each startTimeMeasure push with a finishTimeMeasure pop on one
 * shared stack, so nested sections finish innermost first.
 */
package com.brivirel.myclockfree.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.helpmore.HelpAndMoreActivity;
import com.brivirel.myclockfree.locale.AppLocale;
import com.brivirel.myclockfree.settings.AppConfig;
import com.brivirel.myclockfree.utils.config.DeviceConfig;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Stack;
import java.util.TimeZone;

/**
 * Suppresses lint for SimpleDateFormat built without a Locale and warnings for deprecated calls
 * such as Display.getWidth and NetworkInfo.
 */
@SuppressLint("SimpleDateFormat")
@SuppressWarnings("deprecation")
public class Utils {

    private static final String ASSET_BASE_PATH = "file:///android_asset/";

    /**
     * Side length in pixels of the square sample image used by
     * getScaleFactorForSetBitmapUriMethods; the factor is this value divided by the measured
     * height.
     */
    private static final int SAMPLE_BITMAP_SIZE = 100;

    /**
     * Filled by the first getScreenResolution call and returned unchanged afterwards for the life
     * of the process.
     */
    private static DeviceConfig.ScreenResolution mScreenResolution = null;
    /**
     * Set only as a side effect of getScreenResolution computing the resolution.
     */
    private static DisplayMetrics mDisplayMetrics = null;
    /**
     * Opened lazily by getNextAlarmString and then reused.
     */
    private static SharedPreferences mNextAlarmPrefs = null;

    private static final String TAG = Utils.class.getSimpleName();
    /**
     * One pattern serves both formatting and parsing, so the UTC string can be parsed back.
     */
    private static final String DATEFORMAT = "yyyy-MM-dd HH:mm:ss";

    private static final String CACHE_SAMPLE_FILE_NAME = "sample.bmp";
    /**
     * -1 means not yet computed; it is replaced only when the measurement finishes without an
     * IOException.
     */
    private static float BITMAP_FOR_URI_SCALE_FACTOR = -1f;

    /**
     * Start times of open measurements; a stack lets nested sections be timed, each finish popping
     * the most recent start.
     */
    private static Stack<Long> mTimesatmpList = new Stack<>();

    public static void launchCurrentMarket(Context context, String packageName) {
        String marketUri = "market://details?id=";
        if (Const.DEFAULT_MARKET == DeviceConfig.Market.AMAZON)
            marketUri = "amzn://apps/android?p=";
        else if (Const.DEFAULT_MARKET == DeviceConfig.Market.SAMSUNG)
            marketUri = "samsungapps://ProductDetail/";
        launchCurrentMarket(context, Uri.parse(marketUri + packageName));
    }

    public static void launchCurrentMarket(Context context, Uri uri) {
        // The error text matches the configured market and is shown only when no activity can
        // handle the URI.
        String errorMsg = context.getString(R.string.error_msg_no_market_gp);

        if (Const.DEFAULT_MARKET == DeviceConfig.Market.AMAZON)
            errorMsg = context.getString(R.string.error_msg_no_market_amazon);
        else if (Const.DEFAULT_MARKET == DeviceConfig.Market.SAMSUNG)
            errorMsg = context.getString(R.string.error_msg_no_market_samsung);

        // With no store app to resolve the VIEW intent, the exception is logged and a long toast
        // is shown instead of propagating.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            ALog.w(TAG, e.toString());
            Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Checks for vibrator support.
     *
     * @param context - source context.
     * @return TRUE if supported and FALSE otherwise.
     */
    @TargetApi(11)
    public static boolean hasVibrator(Context context) {
        // No vibrator service means vibration is reported as unsupported.
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if(vibrator != null) {
            // Before API 11 hasVibrator does not exist, so support is assumed unless
            // isAmazonDevice matches.
            if(Build.VERSION.SDK_INT >= 11)
                return vibrator.hasVibrator();
            else
                return !Utils.isAmazonDevice();
        }
        return false;
    }
    /**
     * Checks if device is an Amazon device (Kindle Fire).
     * 
     * @return TRUE if device is Amazon and FALSE otherways.
     */
    public static boolean isAmazonDevice() {
        // Brand and manufacturer are both lower-cased before comparing; a match on either is
        // enough.
        return Build.BRAND.toLowerCase().equals("amazon") || Build.MANUFACTURER.toLowerCase().equals("amazon");
    }

    public static Calendar getCurrentCalendar() {
        return Calendar.getInstance(TimeZone.getDefault());
    }

    /**
     * Returns UTC Date as Calendar.
     * 
     * @return
     */
    public static Calendar getUTCdatetimeAsCalendar() {
        final Calendar calendar = Calendar.getInstance();
        // The string round-trip drops milliseconds, and parsing uses the default zone, so the
        // Date's local fields equal current UTC time, e.g. 12:30 UTC in a UTC+2 zone yields a Date
        // reading 12:30 locally.
        calendar.setTime(Utils.stringDateToDate(Utils.getUTCdatetimeAsString()));
        return calendar;
    }

    /**
     * Returns UTC Date.
     * 
     * @return
     */
    public static Date getUTCdatetimeAsDate() {
        // Same round-trip as getUTCdatetimeAsCalendar; returns null if stringDateToDate fails to
        // parse.
        return Utils.stringDateToDate(Utils.getUTCdatetimeAsString());
    }

    /**
     * Returns UTC Date as String in format "yyyy-MM-dd HH:mm:ss".
     * 
     * @return
     */
    public static String getUTCdatetimeAsString() {
        // A new formatter per call keeps SimpleDateFormat's mutable state out of shared use.
        final SimpleDateFormat sdf = new SimpleDateFormat(DATEFORMAT);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(new Date());
    }

    /**
     * Parses text in DATEFORMAT using the default time zone; text that does not match is logged
     * and null is returned.
     */
    public static Date stringDateToDate(String StrDate) {
        Date dateToReturn = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATEFORMAT);

        try {
            dateToReturn = dateFormat.parse(StrDate);
        } catch (ParseException e) {
            ALog.e(TAG, e.toString());
        }

        return dateToReturn;
    }

    /**
     * Returns rotated bitmap from the specified image resource.
     * 
     * @param context
     * @param drawableResId
     * @param degree
     * @return
     */
    public static Bitmap getRotatedImageResource(Context context, int drawableResId, float degree) {
        // The output has the same width, height and config as the source, so parts rotated past
        // the edges are clipped and uncovered areas stay unpainted.
        final Bitmap orginal = BitmapFactory.decodeResource(context.getResources(), drawableResId);
        final Bitmap rotated = Bitmap.createBitmap(orginal.getWidth(), orginal.getHeight(),
                orginal.getConfig());

        final Canvas canvas = new Canvas(rotated);

        final Matrix matrix = new Matrix();
        // Rotates about the centre, e.g. a 200x100 image turns about (100, 50); integer division
        // rounds odd sizes down.
        matrix.setRotate(degree, orginal.getWidth() / 2, orginal.getHeight() / 2);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        canvas.drawBitmap(orginal, matrix, paint);
        // The decoded source is recycled after drawing; the caller owns only the rotated bitmap.
        orginal.recycle();

        return rotated;
    }

    /**
     * For ImageView.setImageUri method - returns scale factor for the image. The image loaded by URI
     * gets scaled, so a sample image of known size is written to the cache, loaded into an ImageView
     * and measured to obtain the scale factor. The result is computed once and cached.
     * 
     * @param context
     *            source context.
     * @return scale factor for the image.
     */
    public static float getScaleFactorForSetBitmapUriMethods(Context context) {
        // Computed once; if writing the sample throws, the field stays -1, that value is returned
        // and the next call tries again.
        if (BITMAP_FOR_URI_SCALE_FACTOR == -1f) {
            final CacheManager cacheManager = new CacheManager(context);
            final String cacheFileName = cacheManager.getCacheFullPath(CACHE_SAMPLE_FILE_NAME)
                    .getName();

            try {
                final FileOutputStream fOut = cacheManager.getOutputStream(cacheFileName);
                // A single white pixel scaled to 100x100 without filtering gives a solid image of
                // known size.
                final Bitmap sampleBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                sampleBitmap.setPixel(0, 0, 0xFFFFFFFF);
                final Bitmap scaledBitmap = Bitmap.createScaledBitmap(sampleBitmap,
                        SAMPLE_BITMAP_SIZE, SAMPLE_BITMAP_SIZE, false);
                scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
                // The stream is flushed and closed before the ImageView loads the file, so the
                // image is complete on disk.
                fOut.close();
                sampleBitmap.recycle();
                scaledBitmap.recycle();

                final ImageView imgView = new ImageView(context);
                final Uri bitmapUri = Uri.fromFile(cacheManager.getCacheFullPath(cacheFileName));
                imgView.setImageURI(bitmapUri);

                // measure(0, 0) passes UNSPECIFIED specs, so the view reports the drawable's
                // natural size; e.g. a measured height of 150 gives 100 / 150 ≈ 0.667.
                imgView.measure(0, 0);
                BITMAP_FOR_URI_SCALE_FACTOR = SAMPLE_BITMAP_SIZE / (float) imgView.getMeasuredHeight();
            } catch (FileNotFoundException e) {
                ALog.e(TAG, e.toString());
            } catch (IOException e) {
                ALog.e(TAG, e.toString());
            }
        }

        return BITMAP_FOR_URI_SCALE_FACTOR;
    }

    /**
     * Lists only the direct children of rootFolder and checks for an exact name; an IOException
     * from listing propagates to the caller.
     */
    public static boolean isAssetExists(Context context, String rootFolder, String targetAssetName)
            throws IOException {
        final AssetManager assManager = context.getAssets();
        final String[] assList = assManager.list(rootFolder);

        return Arrays.asList(assList).contains(targetAssetName);
    }

    public static void startTimeMeasure() {
        // Each push should be matched by exactly one finishTimeMeasure call.
        mTimesatmpList.push(System.currentTimeMillis());
    }

    public static long finishTimeMeasure() {
        // -1 tells the caller there was no matching start.
        if (mTimesatmpList.isEmpty())
            return -1;

        return System.currentTimeMillis() - mTimesatmpList.pop();
    }

    /**
     * Logs elapsed time in seconds, e.g. 1500 ms prints 1.5 sec; does nothing when no start is
     * pending.
     */
    public static void finishTimeMeasure(String tag, String sectionNameToMeasure) {
        if (!mTimesatmpList.isEmpty()) {
            ALog.i(tag, "<<<< " + sectionNameToMeasure + " total time = "
                    + (System.currentTimeMillis() - mTimesatmpList.pop()) / 1000.0f + " sec.");
        }
    }

    /***
     * Return the DisplayMetrics of current application
     * 
     * @return DisplayMetrics
     */
    public static DisplayMetrics getDisplayMetrics() {
        // Null until getScreenResolution has computed the metrics.
        return mDisplayMetrics;
    }

    /**
     * Return the Screen Resolution
     * 
     * @param context
     * @return ScreenResolution
     */
    public static DeviceConfig.ScreenResolution getScreenResolution(Context context) {
        // Return the cached value if it was already computed.
        if (Utils.mScreenResolution != null)
            return Utils.mScreenResolution;

        int mScreenWidth, mScreenHeight;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        mDisplayMetrics = new DisplayMetrics();
        display.getMetrics(mDisplayMetrics);
        float density = mDisplayMetrics.density;

        // Takes the shorter side as width so the class does not change with orientation.
        if (display.getWidth() < display.getHeight()) {
            mScreenWidth = display.getWidth();
            mScreenHeight = display.getHeight();
        } else {
            mScreenWidth = display.getHeight();
            mScreenHeight = display.getWidth();
        }

        // Buckets the shorter side in pixels: below 480 S1, 480–599 S2, exactly 600 S3, 601–1199
        // S4, 1200 and up S5; e.g. a 720x1280 screen has width 720 and gets S4.
        Utils.mScreenResolution = DeviceConfig.ScreenResolution.S2;
        if (mScreenWidth < 480)
            Utils.mScreenResolution = DeviceConfig.ScreenResolution.S1;
        if (mScreenWidth < 600 && mScreenWidth >= 480)
            Utils.mScreenResolution = DeviceConfig.ScreenResolution.S2;
        else if (mScreenWidth == 600)
            Utils.mScreenResolution = DeviceConfig.ScreenResolution.S3;
        else if (mScreenWidth > 600 && mScreenWidth < 1200)
            Utils.mScreenResolution = DeviceConfig.ScreenResolution.S4;
        else if (mScreenWidth >= 1200)
            Utils.mScreenResolution = DeviceConfig.ScreenResolution.S5;
        // The first result is cached, so later display changes are not reflected.
        return Utils.mScreenResolution;
    }

    // check network connection
    public static boolean isNetworkAvailable(Context mContext) {
        // Any non-null active network counts as available; its connected state is not checked.
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    /**
     * Finds the index of entry in the resEntryValues array and returns the string at that index in
     * resEntries, e.g. values {"1","2"} and entries {"One","Two"} map "2" to "Two"; with no match
     * the input is returned unchanged.
     */
    public static String getValueFormEntrie(Context context, int resEntryValues, int resEntries,
            String entry) {
        final Resources res = context.getResources();

        final String[] ratesValuesList = res.getStringArray(resEntryValues);
        for (int i = 0; i < ratesValuesList.length; i++) {
            if (ratesValuesList[i].equals(entry)) {
                entry = res.getStringArray(resEntries)[i];
                break;
            }
        }
        return entry;
    }

    /**
     * Tries the full component first and falls back to the free one; true if either resolves to an
     * activity.
     */
    public static boolean isWeatherLiveInstalled(Context context) {
        final Intent weatherlIntent = new Intent();
        weatherlIntent.setComponent(Utils.getComponentNameWeatherLiveFull());
        List<ResolveInfo> weatherLiveResult = context.getPackageManager().queryIntentActivities(
                weatherlIntent, 0);
        if (weatherLiveResult == null || weatherLiveResult.isEmpty()) {

            weatherlIntent.setComponent(Utils.getComponentNameWeatherLiveFree());
            weatherLiveResult = context.getPackageManager()
                    .queryIntentActivities(weatherlIntent, 0);
            if (weatherLiveResult == null || weatherLiveResult.isEmpty())
                return false;
        }
        return true;
    }

    public static ComponentName getComponentNameWeatherLiveFull() {
        return new ComponentName("com.brivirel.weatherlive",
                "com.brivirel.weatherlive.activity.ActivityMain");
    }

    public static ComponentName getComponentNameWeatherLiveFree() {
        return new ComponentName("com.brivirel.weatherlive.free",
                "com.brivirel.weatherlive.activity.ActivityMain");
    }

    /**
     * Remove <code>verb</code> from <code>layoutParams</code>. If the <code>verb</code> is not found
     * nothing is done.
     * 
     * @param layoutParams
     * @param verb
     */
    public static void removeRule(RelativeLayout.LayoutParams layoutParams, int verb) {
        // Setting a rule's anchor to 0 clears it, which also works below API 17 where
        // LayoutParams.removeRule is unavailable.
        layoutParams.addRule(verb, 0);
    }

    /**
     * Runs the runnable once at the view's next pre-draw, after layout has measured it, then
     * unregisters.
     */
    public static void runAfterViewMeasured(final View view, final Runnable runnable) {
        final ViewTreeObserver vto = view.getViewTreeObserver();
        ViewTreeObserver.OnPreDrawListener l = new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                runnable.run();

                // The observer is fetched again because the one captured at registration may no
                // longer be alive, and removing from a dead observer throws.
                final ViewTreeObserver vto = view.getViewTreeObserver();
                vto.removeOnPreDrawListener(this);

                // Returning true lets the current frame draw.
                return true;
            }
        };
        vto.addOnPreDrawListener(l);
    }

    /**
     * Convert from Dip to screen pixel
     * 
     * @param context
     * @param dipValue
     * @return
     */
    public static int dipToPixel(Context context, int dipValue) {
        // The cast truncates, e.g. 10 dip at density 1.5 gives 15, and at density 1.33 gives 13.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Returns the stored next alarm string, or an empty string if none is stored.
     */
    /** The newer (high-resolution) widget images are for hdpi screens and up. */
    public static boolean hasNewResources(Context context) {
        // Reads the system resources' density rather than the context's, so densities of hdpi
        // (240) and above return true.
        return Resources.getSystem().getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_HIGH;
    }

    public static String getNextAlarmString(Context context) {
        String nextAlarm = "";
        // The preferences are opened once and kept; with no stored value an empty string is
        // returned.
        if (mNextAlarmPrefs == null) {
            mNextAlarmPrefs = context.getSharedPreferences("next_alarm_prefs",
                    Context.MODE_PRIVATE);
        }
        if (mNextAlarmPrefs != null) {
            nextAlarm = mNextAlarmPrefs.getString("key_next_alarm", "");
        }

        return nextAlarm;
    }

    public static void showHelpActivity(Context context) {
        Intent intent = new Intent(context, HelpAndMoreActivity.class);
        // If the help activity is already in the task, the activities above it finish and it comes
        // to the front.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Stops at the first character outside the accepted range; an empty string returns true.
     */
    public static boolean isAscii(String string) {
        for (int i = 0; i < string.length(); i++) {
            char inputChar = string.charAt(i);
            if (inputChar < 0x14 || inputChar > 0x7F) {
                return false;
            }
        }
        return true;
    }

    public static boolean dispatchVolumeKeyEvent(KeyEvent event, Runnable onVolumeKeyUpCallback,
            Runnable onVolumeKeyDownCallback) {
        // Both volume keys count as handled for every action, so a caller returning this result
        // consumes press and release; callbacks run on any action other than ACTION_UP, including
        // repeats.
        boolean wasHandled = true;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (event.getAction() != KeyEvent.ACTION_UP)
                    onVolumeKeyUpCallback.run();
                break;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (event.getAction() != KeyEvent.ACTION_UP)
                    onVolumeKeyDownCallback.run();
                break;
            default:
                wasHandled = false;
                break;
        }

        return wasHandled;
    }

    public static int getAlarmStreamType(Context context) {
        DeviceConfig.KindleModel currenDevice = DeviceConfig.getDeviceConfig(context)
                .getKindleModel();

        // Compares enum declaration order: models at or after KINDLE_FIRE_2GEN use the DTMF
        // stream, all others the alarm stream.
        return (currenDevice.compareTo(DeviceConfig.KindleModel.KINDLE_FIRE_2GEN) >= 0) ? AudioManager.STREAM_DTMF
                : AudioManager.STREAM_ALARM;
    }

    public static int setPlayerVolume(MediaPlayer mPlayer, int percentLevel) {
        return setPlayerVolume(mPlayer, percentLevel, 100);
    }

    public static int setPlayerVolume(MediaPlayer mPlayer, int percentLevel, int maxVolumeLevel) {
        if (mPlayer != null) {
            try {
                // Clamps the level to 0..maxVolumeLevel before mapping it.
                percentLevel = Math.min(maxVolumeLevel, Math.max(0, percentLevel));
                // Log curve vol = 1 - ln(max - level) / ln(max): with max 100, level 50 gives
                // about 0.151, level 90 gives 0.5, level 0 gives 0; the full level is
                // special-cased to 1 to avoid ln(0).
                float vol = (percentLevel >= maxVolumeLevel) ? 1.0f : 1.0f - (float) (Math.log(maxVolumeLevel - percentLevel) / Math.log(maxVolumeLevel));//logarithmic volume scale
                mPlayer.setVolume(vol, vol);
            } catch (Exception e) {
                // Failures from setVolume are logged and the clamped level is still returned.
                ALog.e(TAG, e);
            }
        }

        // The clamped level is returned even when the player is null.
        return percentLevel;
    }

    /**
     * Keep-screen-on and turn-screen-on follow the nightstand setting, so call it again after that
     * setting changes.
     */
    public static void ensureNightStandmode(Activity activity) {
        Window window = activity.getWindow();
        if (AppConfig.single(activity).isNightstandModeEnabled()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Opening and closing the asset proves it exists; any exception is logged and false returned.
     */
    public static boolean isAssetExists(Context context, String path) {
        boolean bAssetOk = false;
        try {
	        InputStream stream = context.getAssets().open(path);
	        stream.close();
	        bAssetOk = true;
        }
        catch (Exception e) {
        	ALog.w(TAG, e);
        }
        return bAssetOk;
    }
    
    /**
     * Looks up the resource name plus "_" plus the system language code in the same type, e.g.
     * "clock_face" with "de" gives "clock_face_de"; getIdentifier returns 0 when absent, so the
     * original id is used.
     */
    public static int getLocalizedResId(Context context, int resId, String defType) {
    	int newResId = -1;
        Resources r = context.getResources();
        String localeCode = AppLocale.getSystemLocale().languageCode;

        try {
	        String originResName = r.getResourceEntryName(resId);
	        String localizedResName = originResName + "_" + localeCode;
            newResId = r.getIdentifier(localizedResName, defType, context.getPackageName());
	        }
        catch(Exception e) {
        	ALog.w(TAG, e);
        }
        if(newResId <= 0)
        	newResId = resId;
        return newResId;
    }

    public static int getLocalizedDrawableResId(Context context, int resId) {
    	return getLocalizedResId(context, resId, "drawable");
    }

    public static boolean isAppmessagesAllowed() {
    	// True on API 8 and later.
    	return Build.VERSION.SDK_INT >= 8;
    }
    
    public static String getBuildIDStr() {
    	// Market enum name followed by "_free" or "_full", depending on Const.IS_FREE.
    	String buildId = Const.DEFAULT_MARKET.toString();
    	if(Const.IS_FREE)
    		buildId += "_free";
    	else
    		buildId += "_full";
                		
        return buildId;
       
    }


    /**
     * Returns width in dp for the current orientation, not the shorter side used by
     * getScreenResolution, e.g. 1080 px at density 3 gives 360.
     */
    public static float getScreenWidthDpi(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		float density = dm.density;
		int mScreenWidth = display.getWidth();
		int mScreenHeight = display.getHeight();
		float mScreenWidthDpi = mScreenWidth / density;
        float mScreenHeightDpi = mScreenHeight / density;

        return mScreenWidthDpi;
	}
}
