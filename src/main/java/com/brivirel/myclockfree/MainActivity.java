/*
 * Hosts the full-screen clock. It inflates the layout, picks a skin from a widget intent extra or
 * the saved preference, and ticks that skin every second on a Timer. Around the skin it arranges
 * the weather panel, the next-alarm text and the control buttons. A single tap shows or hides the
 * buttons, which hide themselves after a delay; a double tap toggles the flashlight; a vertical
 * drag changes window brightness and stores it in preferences. Listeners on RingingAlarmManager
 * and FlashLightManager feed their combined state into isAdditionalUiControlsDisabled, which gates
 * the next-alarm text, app messages and ad locking. onCreate must build the views before the
 * managers, and resumeScreen must set the skin before the weather panel reads it.
 */
package com.brivirel.myclockfree;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivirel.AppMessagesSDK.AppMessagesSession;
import com.brivirel.help.HelpManager;
import com.brivirel.myclockfree.ads.AdvertisingManager;
import com.brivirel.myclockfree.alarm.Alarm;
import com.brivirel.myclockfree.alarm.AlarmHelper;
import com.brivirel.myclockfree.alarm.RingingAlarmManager;
import com.brivirel.myclockfree.alarm.activity.AlarmListActivity;
import com.brivirel.myclockfree.alarm.activity.SetAlarmActivity;
import com.brivirel.myclockfree.base.CommonActivity;
import com.brivirel.myclockfree.feature.flashlight.FlashLight;
import com.brivirel.myclockfree.feature.flashlight.FlashLightManager;
import com.brivirel.myclockfree.interaction.UserInteractionManager;
import com.brivirel.myclockfree.settings.SettingsActivity;
import com.brivirel.myclockfree.settings.SettingsWeather;
import com.brivirel.myclockfree.settings.preference.SkinTypePreference;
import com.brivirel.myclockfree.settings.preference.WeatherBannerPreference;
import com.brivirel.myclockfree.skins.AbstractSkin;
import com.brivirel.myclockfree.skins.SkinType;
import com.brivirel.myclockfree.skins.analog.BaseAnalogSkin;
import com.brivirel.myclockfree.skins.analog.luxury.LuxuryGoldSkin;
import com.brivirel.myclockfree.skins.analog.luxury.LuxurySilverSkin;
import com.brivirel.myclockfree.skins.analog.thinline.ThinlineSkin;
import com.brivirel.myclockfree.sleeptimer.BackgroundSoundService;
import com.brivirel.myclockfree.sleeptimer.SleepTimerActivity;
import com.brivirel.myclockfree.utils.ALog;
import com.brivirel.myclockfree.utils.Const;
import com.brivirel.myclockfree.utils.DateUtil;
import com.brivirel.myclockfree.utils.FlurryAgentHelper;
import com.brivirel.myclockfree.utils.Utils;
import com.brivirel.myclockfree.utils.config.DeviceConfig;
import com.brivirel.myclockfree.view.MainBackgroundImageView;
import com.brivirel.myclockfree.weather.WeatherHelper;
import com.brivirel.myclockfree.weather.view.WeatherCurrentDetailedWidget;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyLog;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Main activity. Starts and controls different alarm skins, displays the time. 
 */
public class MainActivity extends CommonActivity
{
    /*+
        ----------------------------------------- CONSTANTS AND FIELDS ----------------------------------------------
    */

    // @formatter:off
    private static String TAG                                   = MainActivity.class.getSimpleName();

    /**
     * Launch count up to which the tutorial is shown: updateRunCounter returns true for runs 1 to
     * 3 and false from the fourth run on.
     */
    private static final int    SHOW_TUTORIAL_MAX_LAUNCH_COUNT  = 3;
    /**
     * Delay in milliseconds used by delayedHideButtons, so the buttons (not only the tutorial)
     * disappear 5 seconds after being shown.
     */
    private static final int    HIDE_TUTORIAL_DELAY             = 5000;
    /**
     * Lower clamp, in percent, for drag-adjusted brightness; 6 becomes a window brightness of 0.06
     * in setBrightnessLevel.
     */
    private static final float  MIN_BRIGHTNESS_LEVEL_PERCENT    = 6f;
    /**
     * Lower clamp used instead of the 6 percent one when the build's market is Market.PRESTIGIO;
     * see getMinBrightnessLevelPercent.
     */
    private static final float  MIN_BRIGHTNESS_LEVEL_PERCENT_PRESTIGIO  = 2f;

    /**
     * Upper clamp and also the default stored brightness; 84.5 percent is applied as window
     * brightness 0.845.
     */
    private static final float  MAX_BRIGHTNESS_LEVEL_PERCENT    = 84.5f;
    // @formatter:on
    private static final float  ASCPECT_DIFFERENCE_TRESHOLD     = 0.01f;

    /**
     * Id passed to showDialog and matched in both onCreateDialog and onPrepareDialog for the
     * managed weather promo dialog.
     */
    private static final int    DIALOG_WEATHER_PROMO            = 0;

    /**
     * Preference that decides whether vertical drags change brightness; onVerticalDragGesture
     * reads it with a default of true.
     */
    private static final String KEY_SWIPE_BRIGHTNESS_CHANGE     = "swipe_brightness_change";
    /**
     * Preference holding the last brightness percent; it is loaded in onCreate and written after
     * each drag step.
     */
    private static final String KEY_SCREEN_BRIGHTNESS           = "key_screen_brightness";

    /**
     * Preference counting launches that were not started as a ringing alarm instance.
     */
    private static final String APP_RUN_COUNT_PREF              = "app_run_count";
    /**
     * Minimum vertical travel in pixels between drag steps; smaller moves are ignored and keep the
     * old reference Y.
     */
    private static final float  DRAG_GESTURE_THRESHOLD = 20;

    /**
     * Intent extra naming a skin type; loadCurrentSkinType saves it as the preference and then
     * removes it from the intent.
     */
    public static final String EXTAR_WIDGET_SKIN_TYPE = "extar_widget_type";

    /**
     * Container that holds the current skin view; checkSkinAlignment adjusts its RelativeLayout
     * ABOVE rule.
     */
    private ViewGroup mRootClockSkinView;
    private TextView mWeatherInfoText;
    private ImageView mAlarmButton;
    private ImageView mSleepTimerButton;
    private ImageView mSettingsButton;
    private ImageView mHelpButton;
    /**
     * Visible only when a next alarm exists and is enabled, orientation and state allow it, and
     * the alarm button is visible.
     */
    private TextView mNextAlarmText;
    /**
     * Pending auto-hide of the buttons. A new task replaces it each time, because a TimerTask can
     * be scheduled only once.
     */
    private TimerTask mHideButtonsTask;
    private GestureDetector mGestureDetector;
    /**
     * Set from updateRunCounter in onCreate and cleared by hideTutorial.
     */
    private boolean mShowTutorial;
    /**
     * Tells the tap gesture whether to hide or to show the buttons next.
     */
    private boolean mButtonsDisplayed;
    private TimerTask mUpdateClockTask;
    /**
     * Single background Timer shared by the clock tick and the button auto-hide; it is cancelled
     * in onDestroy.
     */
    private Timer mTimer;
    private WeatherHelper mWeatherHelper;
    /**
     * Current skin view. It is null before the first setSkin and right after a configuration
     * change, which forces setSkin to build a new one.
     */
    private AbstractSkin mClockSkin;
    private ViewGroup mTutorialRoot;
    private View mTutorialView;
    private SharedPreferences mSharedPrefs;

    private StopSleepTimerReceiver mStopSleepTimerReceiver;
    /**
     * Alarm whose time is displayed; onNextAlarmClick opens it for editing and does nothing when
     * it is null.
     */
    private Alarm mNextAlarm;

    private MainBackgroundImageView mSkinBackground;

    private RingingAlarmManager mRingingAlarmManager;
    private UserInteractionManager mUserInteractionManager;

    private FlashLightManager mFlashLightManager;

    private SurfaceView mFlashLightPreviewSurface;

    /**
     * Reacts to ringing-alarm state changes by updating the flashlight switch-off button, app
     * messages, next-alarm and weather text, the buttons and ad locking.
     */
    private RingingAlarmManager.AlarmStateChangeListener mAlarmStateChangeListener = new RingingAlarmManager.AlarmStateChangeListener()
    {
        @Override
        public void onAlarmStateChanged(Alarm.AlarmState newAlarmState)
        {

            final boolean isPortrait = getResources().getConfiguration().orientation == 1; // Configuration.ORIENTATION_PORTRAIT;
            ALog.d(TAG, "onAlarmStateChanged: newAlarmState = " + newAlarmState);

            switch (newAlarmState)
            {
                // Snoozed and ringing are handled alike: the flashlight switch-off button is
                // disabled and app messages are denied.
                case SNOOZED:
                case RINGING:
                    mFlashLightManager.enableSwitchOffButton(false);
                    denyAppMesssages();
                    break;
                // allowAppMesssages still checks that the flashlight is off before it allows
                // messages again.
                case IDLE:
                    mFlashLightManager.enableSwitchOffButton(true);
                    allowAppMesssages();
                    break;
                default:
                    break;
            }

            // In portrait this is true only when the alarm is idle and the flashlight is off; in
            // landscape it is always true.
            if (isNextAlarmTextShowAllowed())
            {
                MainActivity.this.showNextAlarm();
            }
            else
            {
                mNextAlarmText.setVisibility(View.GONE);
            }

            // INVISIBLE rather than GONE keeps the layout space of the weather text while it is
            // hidden.
            if (isWeatherTextShowAllowed())
            {
                mWeatherInfoText.setVisibility(View.VISIBLE);
            } else {
                mWeatherInfoText.setVisibility(View.INVISIBLE);
            }

            // While the alarm rings, showButtons falls through to forceHideButtons, so the
            // controls disappear on RINGING and come back on IDLE.
            showButtons();

            // The ad view is locked only in portrait, and only while an alarm is not idle or the
            // flashlight is on.
            mAdManager.setLockAdView(!isAdditionalUiControlsDisabled() && isPortrait);
        }
    };

    /**
     * Called when the ringing manager adds or removes window flags; only removal triggers
     * Utils.ensureNightStandmode for this activity.
     */
    private RingingAlarmManager.WindowFlagsChangeListener mWindowFlagsChangeListener = new RingingAlarmManager.WindowFlagsChangeListener()
    {
        @Override
        public void onWindowFlagsChangeChanged(boolean isAdded, int appliedFlags)
        {
            if (!isAdded)
            {
                Utils.ensureNightStandmode(MainActivity.this);
            }
        }
    };

    /**
     * Mirrors the alarm listener for flashlight changes: next-alarm text visibility, app messages
     * and ad locking follow the combined alarm and flashlight state.
     */
    private FlashLight.FlashLightStateChangeListener mFlashLightStateChangeListener = new FlashLight.FlashLightStateChangeListener()
    {

        @Override
        public void onFlashLightStateChanged(boolean isSwitchedOn)
        {
            final boolean isPortrait = getResources().getConfiguration().orientation == 1; // Configuration.ORIENTATION_PORTRAIT;

            if (isNextAlarmTextShowAllowed())
            {
                MainActivity.this.showNextAlarm();
            }
            else
            {
                mNextAlarmText.setVisibility(View.GONE);
            }

            // Messages are allowed when neither an alarm nor the flashlight is active, and denied
            // otherwise.
            if (isAdditionalUiControlsDisabled())
            {
                allowAppMesssages();
            }
            else
            {
                denyAppMesssages();
            }

            mAdManager.setLockAdView(!isAdditionalUiControlsDisabled() && isPortrait);
        }
    };
    /**
     * Applies and restores brightness. onCreate builds it with a flag that is true only when the
     * screen resolution is S0.
     */
    private SystemBrightnessManager mSystemBrightnessManager;
    /**
     * Brightness in percent; drag handling clamps it between getMinBrightnessLevelPercent() and
     * MAX_BRIGHTNESS_LEVEL_PERCENT.
     */
    private float mScreenBrightnessPercent;
    private DeviceConfig.ScreenResolution mScreenResolution;
    /**
     * Remembered id of the view the skin container was laid out ABOVE; it is restored when
     * switching back to an analog skin.
     */
    private int mSkinAboveResId;
    /**
     * Y of the last touch point that counted as a drag step; it is reset on ACTION_DOWN and after
     * each step.
     */
    private float mLastGestureY;
    private AdvertisingManager mAdManager;
    /**
     * Kept after onCreateDialog so resumeScreen can hide the skin again while the promo dialog is
     * showing.
     */
    private Dialog mWeatherPromoDialog;

    /**
     * Double tap drives the flashlight and a confirmed single tap drives the buttons.
     */
    private GestureDetector.OnGestureListener mSimpleGestureListener = new GestureDetector.SimpleOnGestureListener()
    {
        // Toggles the flashlight unless the "flashlilght_enabled" preference is false; returning
        // false leaves the event unconsumed.
        @Override
        public boolean onDoubleTap(MotionEvent e)
        {
            boolean result = false;
            if (mSharedPrefs.getBoolean("flashlilght_enabled", true))
            {
                mFlashLightManager.toggle();
                result = true;
            }
            return result;
        }

        // A confirmed single tap waits out the double-tap window, so a double tap does not also
        // toggle the buttons.
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e)
        {
            onTapGesture();
            return true;
        }
    };

    /**
     * Clicks Weather Banner
     */
    private View.OnClickListener mOnWeatherLayoutClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // doesn't react on click if alarm rings
            if (mRingingAlarmManager != null && mRingingAlarmManager.isRinig())
            {
                return;
            }

            // The banner state chooses between opening the weather app, offering the promo dialog
            // and ignoring the click.
            final WeatherBannerPreference.BannerState bannerState = WeatherBannerPreference.getValue(MainActivity.this);

            switch (bannerState)
            {
                case OPEN_WEATHER_LIVE:
                    tryOpenWeatherLive();
                    break;

                case SHOW_BANNER:
                    showWeatherPromoDialogIfAllowed();
                    break;

                case DISABLED:
                    ALog.d(TAG, "weather panel click disabled");
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * The clock TimerTask posts this to the UI thread each second. The null check covers ticks
     * that fall between clearing mClockSkin and the next setSkin.
     */
    private Runnable updateClockTimeRunnable = new Runnable() {
        @Override
        public void run() {
            if (mClockSkin != null) {
                mClockSkin.updateTime();
            }
        }
    };
    
    
    /*+
        ------------------------------------------------ LIFE CYCLE -------------------------------------------------
    */
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        updateHelpAssets(this);

        
        // Refreshes the next-alarm notification on every creation of the activity.
        AlarmHelper.syncNextAlarmNotification(this);

        mScreenResolution = DeviceConfig.getDeviceConfig(this).getResolution();

        Const.initDeviceMetricsAndKeys(this);
        initTapJoy();
        // The second argument gates only writes to system settings; window brightness is applied
        // either way.
        mSystemBrightnessManager = new SystemBrightnessManager(this, mScreenResolution == DeviceConfig.ScreenResolution.S0);
        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Restores the brightness chosen by earlier drags and defaults to the 84.5 percent
        // maximum.
        mScreenBrightnessPercent = mSharedPrefs.getFloat(KEY_SCREEN_BRIGHTNESS, MAX_BRIGHTNESS_LEVEL_PERCENT);

        mGestureDetector = new GestureDetector(this, mSimpleGestureListener);
        // A ringing alarm instance skips the run counter, so it neither counts as a launch nor
        // shows the tutorial.
        boolean isAlarmRinging = getIntent().getBooleanExtra("extra_is_rinig_alarm_activity_instance", false);
        if (!isAlarmRinging)
        {
            mShowTutorial = updateRunCounter();
        }

        mWeatherHelper = new WeatherHelper(this);
        mTimer = new Timer();


        // Views must exist before the FlashLightManager below, which takes the preview surface
        // that initViews looked up.
        initViews();

        mUserInteractionManager = new UserInteractionManager(this);
        mRingingAlarmManager = new RingingAlarmManager(this);
        mRingingAlarmManager.registerAlarmStateChangeListener(mAlarmStateChangeListener);
        mRingingAlarmManager.registerWindowFlagsChangeListener(mWindowFlagsChangeListener);

        mFlashLightManager = new FlashLightManager(this, mFlashLightPreviewSurface);
        mFlashLightManager.registerStateChangeListener(mFlashLightStateChangeListener);
        mAdManager = new AdvertisingManager(this);
    }

    private void updateHelpAssets(Context context)
    {
        HelpManager.updateHelpAssets();
    }

    /**
     * True in landscape, or in portrait when no alarm is active and the flashlight is off.
     */
    private boolean isNextAlarmTextShowAllowed()
    {
        boolean isAllowed = !(getResources().getConfiguration().orientation == 1  /*== Configuration.ORIENTATION_PORTRAIT*/) || isAdditionalUiControlsDisabled();
        ALog.d(TAG, "isNextAlarmTextShowAllowed: " + isAllowed);
        return isAllowed;
    }

    private boolean isWeatherTextShowAllowed()
    {
        // Weather text is hidden only in portrait while the alarm rings; a manager that is not yet
        // created counts as not ringing.
        boolean isAllowed =  !(getResources().getConfiguration().orientation == 1 /* == Configuration.ORIENTATION_PORTRAIT*/) || mRingingAlarmManager == null || !mRingingAlarmManager.isRinig();
        ALog.d(TAG, "isWeatherTextShowAllowed: " + isAllowed);
        return isAllowed;
    }

    /**
     * True when the alarm is idle and the flashlight is off, so no alarm or flashlight activity is
     * in progress; a manager not yet created counts as inactive.
     */
    private boolean isAdditionalUiControlsDisabled()
    {
        return (mRingingAlarmManager == null || mRingingAlarmManager.getAlarmState() == Alarm.AlarmState.IDLE)
                && (mFlashLightManager == null || !mFlashLightManager.isSwitchedOn());
    }

    private void initTapJoy()
    {
        // Tapjoy connects only for the free build on the Google market, with its logging turned
        // off.
        if (Const.DEFAULT_MARKET == DeviceConfig.Market.GOOGLE && Const.IS_FREE)
        {
            TapjoyLog.enableLogging(false);
            TapjoyConnect.requestTapjoyConnect(getApplicationContext(), Const.TAPJOY_APP_ID, Const.TAPJOY_SECRET_KEY);
        }
    }

    private boolean updateRunCounter()
    {
        // The stored counter is incremented before the check, so the first launch reads 1.
        final int runCount = mSharedPrefs.getInt(APP_RUN_COUNT_PREF, 0) + 1;
        SharedPreferences.Editor prefsEditor = mSharedPrefs.edit();
        prefsEditor.putInt(APP_RUN_COUNT_PREF, runCount);
        // commit writes synchronously, so the new count is persisted before the tutorial decision
        // is returned.
        prefsEditor.commit();

        // Example: on the third English launch runCount is 3 and the result is true; on the fourth
        // it is false. A non-English default locale always gives false.
        return  runCount <= SHOW_TUTORIAL_MAX_LAUNCH_COUNT
                && Locale.ENGLISH.getLanguage().equals(Locale.getDefault().getLanguage());
    }

    @Override
    protected void onStop()
    {
        ALog.d(TAG, "onStop()");
        // Turns the flashlight off whenever the activity stops being visible.
        mFlashLightManager.switchOff();
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        if (mWeatherHelper != null)
        {
            mWeatherHelper.close();
        }

        if (mTimer != null)
        {
            // Cancelling the shared Timer discards both the pending clock tick and any pending
            // button auto-hide.
            mTimer.cancel();
        }

        // Clears drawable callbacks and detaches the whole view tree under RootView.
        unbindDrawables(findViewById(R.id.RootView));
        super.onDestroy();
    }

    /**
     * Returns true when the tutorial overlay was added, which tells resumeScreen not to schedule
     * the button auto-hide. continueTutorial re-adds an overlay that is currently attached, even
     * after mShowTutorial was cleared.
     */
    private boolean showTutorialIfNeed(boolean continueTutorial)
    {

        boolean result = true;
        if (mShowTutorial || continueTutorial)
        {
            // Detaches the overlay from the root it was last added to, which can be a previous
            // layout after a rotation.
            if (mTutorialRoot != null)
            {
                if (mTutorialView != null)
                {
                    mTutorialRoot.removeView(mTutorialView);
                }
            }

            if (mTutorialView == null)
            {
                initTutorialView();
            }

            // Looked up again each time, because initViews may have replaced the layout with a new
            // buttons_viewgroup.
            mTutorialRoot = (ViewGroup) findViewById(R.id.buttons_viewgroup);

            // A view can have only one parent, so the overlay is removed before addView; otherwise
            // addView would throw IllegalStateException when it is already attached.
            mTutorialRoot.removeView(mTutorialView);

            // Market.PRESTIGIO builds hide the tutorial's close control.
            if (Const.DEFAULT_MARKET == DeviceConfig.Market.PRESTIGIO)
            {
                mTutorialView.findViewById(R.id.tutorial_id_close).setVisibility(View.INVISIBLE);
            }

            mTutorialRoot.addView(mTutorialView);
        }
        else
        {
            result = false;
        }

        return result;
    }

    private void initTutorialView()
    {
        final LayoutInflater inflater = getLayoutInflater();
        // Inflated with the buttons group only for its layout parameters and not attached;
        // showTutorialIfNeed adds it.
        mTutorialView = inflater.inflate(R.layout.tutorial, (ViewGroup) findViewById(R.id.buttons_viewgroup), false);

        if (Const.DEFAULT_MARKET == DeviceConfig.Market.PRESTIGIO)
        {
            mTutorialView.findViewById(R.id.tutorial_sleep_timer).setVisibility(View.INVISIBLE);
        }

        // Any tap on the overlay dismisses it and starts the button auto-hide countdown.
        mTutorialView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                hideTutorial();
            }
        });
    }

    /**
     * Also runs on every single tap through onTapGesture, and it always restarts the auto-hide
     * countdown.
     */
    private void hideTutorial()
    {
        ((ViewGroup) findViewById(R.id.buttons_viewgroup)).removeView(mTutorialView);
        mShowTutorial = false;
        delayedHideButtons();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        ALog.d(TAG, "onStart()");
    }
    
    /**
     * The ringing manager is started while the window has focus and stopped when focus is lost,
     * rather than in onStart and onStop.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        ALog.d(TAG, "onWindowFocusChanged(): hasFocus = " + hasFocus);
        if (hasFocus)
        {
            mRingingAlarmManager.onStart();
        }
        else
        {
            mRingingAlarmManager.onStop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        
        ALog.d(TAG, "onResume()");
        
        initRateOrPromoteDialog();

        mWeatherHelper.onResume();

        mAdManager.onResume();
        
        resumeScreen();
        
        // The receiver is registered on each resume and unregistered in onPause, so it lives only
        // while the activity is in the foreground.
        IntentFilter intentFilter = new IntentFilter("com.brivirel.myclockfree.sleeptimer.stop");
        mStopSleepTimerReceiver = new StopSleepTimerReceiver();
        registerReceiver(mStopSleepTimerReceiver, intentFilter);

        // Messages are allowed only if no alarm is active and the flashlight is off.
        allowAppMesssages();

        mUserInteractionManager.onResume();
    }
    
    /**
     * Undoes what onResume set up: messages are denied, system brightness is restored, timer tasks
     * are cancelled and the receiver is unregistered.
     */
    @Override
    public void onPause()
    {
        ALog.d(TAG, "onPause()");

        denyAppMesssages();
        // Writes back the system brightness mode and level saved at creation, when system writes
        // are enabled.
        mSystemBrightnessManager.restoreSettings();
        // updateEverySecond sets mUpdateClockTask during onResume, so it exists by the time
        // onPause runs.
        mUpdateClockTask.cancel();
        if (mHideButtonsTask != null)
        {
            mHideButtonsTask.cancel();
        }
        
        if (mWeatherHelper != null)
        {
            mWeatherHelper.onPause();
        }
        
        if (mStopSleepTimerReceiver != null)
        {
            unregisterReceiver(mStopSleepTimerReceiver);
        }
        
        mAdManager.onPause();
        mUserInteractionManager.onPause();
        super.onPause();
    }


    /*+
        ------------------------------------------ INTERNAL FUNTIONS -----------------------------------------------
    */

    private void allowAppMesssages()
    {
        // Allowing depends on isAdditionalUiControlsDisabled while denying does not, so an active
        // alarm or a lit flashlight keeps messages suppressed.
        ALog.d(TAG, "allowAppmesssages()");

        if (Const.DEFAULT_MARKET != DeviceConfig.Market.PRESTIGIO && isAdditionalUiControlsDisabled())
        {
            ALog.d(TAG, "really allow");
            AppMessagesSession.allowShowMessage();
        }
    }

    private void denyAppMesssages()
    {
        ALog.d(TAG, "denyAppMesssages()");
        // Both allowing and denying do nothing on the Market.PRESTIGIO build.
        if (Const.DEFAULT_MARKET != DeviceConfig.Market.PRESTIGIO)
        {
            ALog.d(TAG, "really deny");
            AppMessagesSession.denyShowMessage();
        }
    }
    
    private void initRateOrPromoteDialog()
    {
        if (Const.DEFAULT_MARKET != DeviceConfig.Market.AMAZON)
        {
        }
    }
    
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }
    
    /**
     * Order matters. The tutorial decides whether the buttons auto-hide, and setSkin must run
     * before tuneWeatherPanel because showDetailedWeather calls methods on mClockSkin.
     */
    private void resumeScreen()
    {
        Utils.startTimeMeasure();

        // True when the tutorial overlay is in the current hierarchy, so it is carried over
        // instead of being dropped.
        boolean afterTutorial = findViewById(R.id.tutorial_view) != null;
        boolean showedTutorial = showTutorialIfNeed(afterTutorial);
        setSkin();
        tuneWeatherPanel();
        // Reapplies the stored brightness, which the restore step in onPause may have undone at
        // the system level.
        mSystemBrightnessManager.setBrightnessLevel(mScreenBrightnessPercent);

        showNextAlarm();

        // Restarts the once-a-second clock tick that onPause cancelled.
        updateEverySecond();

        showButtons();
        // While the tutorial is up, the buttons stay until the overlay is tapped.
        if (!showedTutorial)
        {
            delayedHideButtons();
        }

        tuneWeatherPanel();

        // Keeps the clock hidden behind a promo dialog that is still showing, for example after a
        // rotation inflated a new, visible skin container.
        if (mWeatherPromoDialog != null && mWeatherPromoDialog.isShowing())
        {
            hideSkin();
        }

        Utils.finishTimeMeasure(TAG, "resumeScreen()");
    }
    
    /**
     * Rotation is handled in place: the layout for the new orientation is inflated, the skin is
     * rebuilt, and each manager is told about the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        final boolean isPortrait = getResources().getConfiguration().orientation == 1; // Configuration.ORIENTATION_PORTRAIT;

        initViews();

        // Clearing the skin makes setSkin in resumeScreen build a new skin for the new container,
        // even if the skin type is unchanged.
        mClockSkin = null;

        resumeScreen();
        tuneWeatherPanel();
        showNextAlarm();

        mAdManager.setLockAdView(!isAdditionalUiControlsDisabled() && isPortrait);
        mAdManager.onConfigurationChanged(newConfig);
        mFlashLightManager.onConfigurationChanged(newConfig);
        // initViews found a new preview surface, so the flashlight manager is pointed at it.
        mFlashLightManager.setSurfaceView(mFlashLightPreviewSurface);
        mRingingAlarmManager.onConfigurationChanged(newConfig);

        mUserInteractionManager.onConfigurationChanged(newConfig);
    }

    /**
     * Every key event goes to both managers first; only the superclass result decides whether it
     * is consumed.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        mRingingAlarmManager.dispatchKeyEvent(event);
        mUserInteractionManager.dispatchKeyEvent(event);
        return super.dispatchKeyEvent(event);
    }

    /**
     * Builds the weather promo dialog. Legacy managed dialogs are cached after creation, and
     * onPrepareDialog refreshes this one before every showing.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog;
        switch (id)
        {
            case DIALOG_WEATHER_PROMO:

                // Transparent full-screen dialog that hides the clock while it is shown and shows
                // the clock again on dismiss.
                dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
                {
                    /*+ 
                        ------------------------------------------- CREATION -------------------------------------------------
                    */
                    
                    @Override
                    public void show()
                    {
                        // Requests a fixed orientation by raw value while the dialog is up;
                        // dismiss sets rotation back to follow the sensor.
                        setRequestedOrientation(7);
                        
                        super.show();
                        hideSkin();
                    }

                    @Override
                    public void dismiss()
                    {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        showSkin();
                        super.dismiss();
                    }
                };
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // Markets other than Market.AMAZON use the standard layout; the Amazon layout also
                // hides term2_layout when DeviceConfig.KindleModel.isKindle() is true.
                if (Const.DEFAULT_MARKET != DeviceConfig.Market.AMAZON)
                {
                    dialog.setContentView(R.layout.weather_promo_dialog);
                }
                else
                {
                    dialog.setContentView(R.layout.weather_promo_dialog_amazon);
                    if (DeviceConfig.KindleModel.isKindle())
                    {
                        dialog.findViewById(R.id.term2_layout).setVisibility(View.GONE);
                    }
                }
                dialog.setCancelable(true);

                View cancelButton = dialog.findViewById(R.id.button_cancel);
                View downloadButton = dialog.findViewById(R.id.button_get_it);

                // Final copy so the anonymous listener can dismiss the dialog.
                final Dialog dialogTemp = dialog;
                cancelButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dialogTemp.dismiss();
                    }
                });
                downloadButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {

                    }
                });

                ImageView background = (ImageView) dialog.findViewById(R.id.background);
                // measure(0, 0) passes unspecified measure specs, so the image reports its natural
                // size.
                background.measure(0, 0);
                // Height over width. Example: an 800x480 image gives 1.667 and a 1280x800 screen
                // gives 1.6, a difference of 0.067.
                float backgroundAspect = (float) background.getMeasuredHeight() / background.getMeasuredWidth();
                float screenAspect = (float) getWindowManager().getDefaultDisplay().getHeight() / getWindowManager().getDefaultDisplay().getWidth();

                // With the example difference of 0.067 above the 0.01 threshold,
                // weather_promo_dialog_margins is set on all four sides of the root layout.
                if (Math.abs(backgroundAspect - screenAspect) > ASCPECT_DIFFERENCE_TRESHOLD)
                {
                    int bgMargin = getResources().getDimensionPixelSize(R.dimen.weather_promo_dialog_margins);
                    RelativeLayout rootLayout = (RelativeLayout) dialog.findViewById(R.id.root);
                    ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) rootLayout.getLayoutParams();
                    marginParams.setMargins(bgMargin, bgMargin, bgMargin, bgMargin);
                }

                //if Is Free
                if (Const.IS_FREE)
                {
                    // Free builds swap in the free variant of the dialog icon.
                    ImageView weatherIcon = (ImageView) dialog.findViewById(R.id.icon);
                    weatherIcon.setImageResource(R.drawable.weather_promo_icon_free);
                }

                mWeatherPromoDialog = dialog;
                break;

            default:
                dialog = super.onCreateDialog(id);
                break;
        }

        return dialog;
    }

    /**
     * Runs before each showing of the managed dialog, so the choice between opening and installing
     * follows the current install state.
     */
    @Deprecated
    @Override
    protected void onPrepareDialog(int id, final Dialog dialog) {
        switch (id) {
            case DIALOG_WEATHER_PROMO:
                ImageView background = (ImageView) dialog.findViewById(R.id.background);
                View buttonOpen = dialog.findViewById(R.id.button_get_it);
                // When the weather app is installed, both the background and the button open it;
                // otherwise both open its market page.
                final boolean isWeatherLiveInstalled = Utils.isWeatherLiveInstalled(MainActivity.this);
                if (isWeatherLiveInstalled) {
                    if (Const.DEFAULT_MARKET != DeviceConfig.Market.AMAZON)
                    {
                        ((ImageView) buttonOpen).setImageResource(R.drawable.weather_promo_open);
                    }

                    View.OnClickListener openWeatherClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            tryOpenWeatherLive();
                        }
                    };

                    background.setOnClickListener(openWeatherClickListener);
                    buttonOpen.setOnClickListener(openWeatherClickListener);
                } else {
                    View.OnClickListener launckMarketClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The free package is chosen for free builds outside Market.SAMSUNG;
                            // every other case goes to the paid package.
                            if (Const.IS_FREE && Const.DEFAULT_MARKET != DeviceConfig.Market.SAMSUNG)
                            {
                                Utils.launchCurrentMarket(MainActivity.this, "com.brivirel.weatherlive.free");
                            }
                            else
                            {
                                Utils.launchCurrentMarket(MainActivity.this, "com.brivirel.weatherlive");
                            }

                            dialog.dismiss();
                        }
                    };
                    background.setOnClickListener(launckMarketClickListener);
                    buttonOpen.setOnClickListener(launckMarketClickListener);
                }

                // view widgets
                View root = dialog.findViewById(R.id.root);
                // Binds current weather data from mWeatherHelper into the dialog's root view.
                new WeatherCurrentDetailedWidget(this, root, mWeatherHelper);

                break;

            default:
                break;
        }
        super.onPrepareDialog(id, dialog);
    }

    /*+
         ------------------------------------------- SKIN AND VIEWS -------------------------------------------------
    */

    private void initViews()
    {
        // Called here as well as in onCreate, because initViews also runs from
        // onConfigurationChanged.
        Const.initDeviceMetricsAndKeys(this);
        if (Const.IS_FREE)
        {
            // Free and paid builds use different main layouts. The views below are looked up
            // again, which replaces any references to the previous layout.
            setContentView(R.layout.main_screen_free);
        }
        else
        {
            setContentView(R.layout.main_screen);
        }

        mRootClockSkinView = (ViewGroup) findViewById(R.id.styled_alarm);
        mWeatherInfoText = (TextView) findViewById(R.id.weather_info);
        mAlarmButton = (ImageView) findViewById(R.id.alarms_btn);
        mSettingsButton = (ImageView) findViewById(R.id.prefs_btn);
        mHelpButton = (ImageView) findViewById(R.id.help_btn);
        mSleepTimerButton = (ImageView) findViewById(R.id.timer_btn);
        mNextAlarmText = (TextView) findViewById(R.id.next_alarm);
        mSkinBackground = (MainBackgroundImageView)findViewById(R.id.skin_background);
        mFlashLightPreviewSurface = (SurfaceView) findViewById(R.id.flashlight_preview_surface);

        // Banner click listeners are attached only when the weather banner is available.
        initWeatherPromoBanner();

        bindViews();
    }

    private void initWeatherPromoBanner() {
        ALog.d(TAG, "Screen resolution: " + mScreenResolution);

        if (SettingsWeather.isWeatherBannerAvailable(this))
        {
            WeatherBannerPreference.init(this);

            LinearLayout weatherInfoLayout = (LinearLayout) findViewById(R.id.weather_info_layout);
            View weatherIconView = findViewById(R.id.weather_icon);

            weatherIconView.setOnClickListener(mOnWeatherLayoutClickListener);
            weatherInfoLayout.setOnClickListener(mOnWeatherLayoutClickListener);
        }
    }

    /**
     * Tries the full app's component first, then the free one. If neither exists, the first error
     * is logged and the promo dialog is offered.
     */
    private void tryOpenWeatherLive() {
        Intent weatherLiveIntent = new Intent();
        try
        {
            weatherLiveIntent.setComponent(Utils.getComponentNameWeatherLiveFull());
            startActivity(weatherLiveIntent);
        }
        catch (ActivityNotFoundException e1)
        {
            try
            {
                weatherLiveIntent.setComponent(Utils.getComponentNameWeatherLiveFree());
                startActivity(weatherLiveIntent);
            }
            catch (ActivityNotFoundException e2)
            {
                ALog.e(TAG, "Cannot open Weather Live: " + e1);
                showWeatherPromoDialogIfAllowed();
            }
        }
    }

    /**
     * The promo dialog is shown only when no alarm is active and the flashlight is off.
     */
    protected void showWeatherPromoDialogIfAllowed()
    {
        if (isAdditionalUiControlsDisabled())
        {
            showDialog(DIALOG_WEATHER_PROMO);
        }
    }

    /**
     * Shows weather panel or hides it.
     */
    private void showWeather(WeatherHelper.WeatherShowMode weatherShowMode) {
        // Weather turned off in settings overrides the mode. Otherwise, a skin that declines
        // detailed weather for this orientation limits it to temperature only.
        if (!isShowWeather()) {
            weatherShowMode = WeatherHelper.WeatherShowMode.HIDE;
        } else {
            if (!showDetailedWeather(mClockSkin)) {
                weatherShowMode = WeatherHelper.WeatherShowMode.SHOW_TEMPERATURE_ONLY;
            }
        }
        mWeatherHelper.update(weatherShowMode);
    }

    /**
     * Returns whether the weather should be shown.
     */
    private boolean isShowWeather() {
        // Loads the default preferences if the field has not been set yet.
        if (mSharedPrefs == null)
        {
            mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        }
        return mSharedPrefs.getBoolean("weather_show", true);
    }

    /**
     * Shows next alarm info.
     */
    private void showNextAlarm() {

        // Both the preference and showDetails must allow the text, so the Thinline skin in
        // landscape always hides the next alarm.
        boolean showNextAlarmSettings = mSharedPrefs.getBoolean("display_show_next_alarm", true);
        boolean showDetails = showDetails();

        if (!showNextAlarmSettings || !showDetails)
        {
            // hide the next alarm time
            mNextAlarm = null;
            showNextAlarmDescription();

        }
        else
        {
            // The first entry of the enabled idle alarms list is taken as the next alarm; an empty
            // list clears it.
            List<Alarm> alarmsList = AlarmHelper.getEnabledIdleAlarms(this);
            
            if (alarmsList.size() > 0) {
                mNextAlarm = alarmsList.get(0);
            } else {
                mNextAlarm = null;
            }
            showNextAlarmDescription();
        }
    }

    /**
     * In landscape, wide low-density screens override the skin; otherwise the skin's own portrait
     * or landscape answer is used.
     */
    private boolean showDetailedWeather(AbstractSkin skin) {
        boolean showDetails;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            Display display = getWindowManager().getDefaultDisplay();
            int width = display.getWidth();

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // wide low-density screens always get the detailed weather
            if (width >= 1280 && dm.densityDpi <= 200)
            {
                // Example: a 1280 px wide landscape screen at 160 dpi gets detailed weather, while
                // the same width at 240 dpi defers to the skin.
                showDetails = true;
            }
            else
            {
                showDetails = skin.showDetailedWeatherLand();
            }
        }
        else
        {
            showDetails = skin.showDetailedWeatherPort();
        }
        
        return showDetails; 
    }

    
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        ALog.d(TAG, "onNewIntent()");
        // Stores the new intent so that the next loadCurrentSkinType, run from onResume, sees a
        // skin extra sent by the widget.
        setIntent(intent);
    }

    /**
     * Rebuilds the skin only when there is none or its class has changed; otherwise it only
     * refreshes the existing skin's config and background.
     */
    private void setSkin()
    {
        SkinType clockSkinType = loadCurrentSkinType();
        AbstractSkin loadedSkin = clockSkinType.getSkin(this);
        // Classes are compared, not instances, so choosing the same skin type again keeps the
        // existing view.
        if (mClockSkin == null || !loadedSkin.getClass().equals(mClockSkin.getClass()))
        {
            unbindDrawables(findViewById(R.id.RootView));
            mClockSkin = clockSkinType.getSkin(this);

            ALog.d(TAG, "Updateing skin to " + mClockSkin.getClass().getSimpleName());

            // Config and background are set first; then the container's ABOVE rule is adjusted for
            // analog versus other skins.
            prepareSkin();
            checkSkinAlignment();


            // Luxury skins get black status text and all other skins light gray;
            // applyCuztomizedIcons may still override the next-alarm color afterwards.
            if (mClockSkin instanceof LuxurySilverSkin || mClockSkin instanceof LuxuryGoldSkin)
            {
                mWeatherInfoText.setTextColor(getResources().getColor(android.R.color.black));
                mNextAlarmText.setTextColor(getResources().getColor(android.R.color.black));

            }
            else
            {
                mWeatherInfoText.setTextColor(getResources().getColor(R.color.light_gray));
                mNextAlarmText.setTextColor(getResources().getColor(R.color.light_gray));

            }

            // After this step the container holds exactly one view, the new skin.
            mRootClockSkinView.removeAllViews();
            mRootClockSkinView.addView(mClockSkin);
            applyCuztomizedIcons();
        }
        else
        {
            ALog.d(TAG, "No need to update skin (" + mClockSkin.getClass().getSimpleName() + ")");
            prepareSkin();
        }

    }

    /**
     * Also runs on each resume when the skin is reused, so updateConfig and the background image
     * are refreshed every time.
     */
    private void prepareSkin()
    {
        mClockSkin.updateConfig();
        mSkinBackground.setImageResource(mClockSkin.getBackgroundResId());
        mSkinBackground.postInit();
    }

    /**
     * Non-analog skins lose the ABOVE rule after its anchor id is remembered; analog skins get the
     * rule back when it is missing.
     */
    private void checkSkinAlignment()
    {
        RelativeLayout.LayoutParams skinLayoutParams = (RelativeLayout.LayoutParams) mRootClockSkinView.getLayoutParams();
        // A rule value of 0 means no rule is set, so a positive value is the id of an anchor view.
        int aboveSkinLayoutParam = skinLayoutParams.getRules()[RelativeLayout.ABOVE];
        if (!(mClockSkin instanceof BaseAnalogSkin))
        {
            if (aboveSkinLayoutParam > 0)
            {
                mSkinAboveResId = skinLayoutParams.getRules()[RelativeLayout.ABOVE];
            }
            Utils.removeRule(skinLayoutParams, RelativeLayout.ABOVE);
        }
        else
        {
            if (aboveSkinLayoutParam <= 0)
            {
                // Reuses the anchor id saved during an earlier switch to a non-analog skin.
                skinLayoutParams.addRule(RelativeLayout.ABOVE, mSkinAboveResId);
            }
        }

    }
    
    /**
     * Skins without a custom icon set leave the current icons unchanged.
     */
    private void applyCuztomizedIcons()
    {
        AbstractSkin.MainScreenIconSet iconSet = mClockSkin.getCustomizedIconSet();
        if (iconSet != null)
        {
            mWeatherHelper.setWeatherIcons(iconSet);
            mSettingsButton.setImageDrawable(iconSet.getSettingsIconDrawable(this));
            mHelpButton.setImageDrawable(iconSet.getInfoIconDrawable(this));
            mAlarmButton.setImageDrawable(iconSet.getNextAlarmIconDrawable(this));
            mSleepTimerButton.setImageDrawable(iconSet.getSleepTimerIconDrawable(this));
            // -1 means the skin keeps the default text color
            if (iconSet.getTextColor() != -1)
            {
                mNextAlarmText.setTextColor(iconSet.getTextColor());
            }
        }
    }

    private void hideSkin()
    {
        mRootClockSkinView.setVisibility(View.INVISIBLE);
    }

    private void showSkin()
    {
        mRootClockSkinView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows full weather by default and temperature only when showDetails is false; showWeather
     * may limit it further or hide it.
     */
    private void tuneWeatherPanel() {

        
        WeatherHelper.WeatherShowMode weatherShowMode = WeatherHelper.WeatherShowMode.SHOW_FULL;
        if (!showDetails())
        {
            weatherShowMode = WeatherHelper.WeatherShowMode.SHOW_TEMPERATURE_ONLY;
        }

        showWeather(weatherShowMode);
    }

    /**
     * False only for the Thinline skin in landscape; every other skin or orientation shows
     * details.
     */
    private boolean showDetails()
    {
        return !(mClockSkin instanceof ThinlineSkin) || getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * A widget extra takes priority over the saved preference and becomes the new saved type.
     */
    private SkinType loadCurrentSkinType()
    {
        SkinType result;
        Intent intent = getIntent();
        SkinType.getDefaultSkinType();
        if ((intent.hasExtra(EXTAR_WIDGET_SKIN_TYPE)))
        {
            result = SkinType.fromString(this, getIntent().getStringExtra(EXTAR_WIDGET_SKIN_TYPE));
            SkinTypePreference.saveSkinType(this, result);
            // Removing the extra keeps later resumes from applying it again over a choice saved
            // since.
            intent.removeExtra(EXTAR_WIDGET_SKIN_TYPE);
        }
        else
        {
            result = SkinTypePreference.getSavedOrDefaultSkinType(this);
        }

        return result;
    }
    /**
     * Updates the clock and date every second.
     */
    private void updateEverySecond() {
        // Cancels any previous tick, so repeated resumes or rotations never leave two ticking
        // tasks.
        if (mUpdateClockTask != null) {
            mUpdateClockTask.cancel();
        }

        mUpdateClockTask = new TimerTask() {
            @Override
            public void run() {
                updateTimeInGuiThread();
            }
        };

        // Aligns ticks to whole seconds. At 12:00:05.300 the delay is 700 ms, and the task then
        // repeats every 1000 ms.
        int delay = 1000 - Utils.getCurrentCalendar().get(Calendar.MILLISECOND);
        mTimer.schedule(mUpdateClockTask, delay, 1000);
    }

    /**
     * A TimerTask runs on the Timer thread, so the skin update is posted to the UI thread.
     */
    private void updateTimeInGuiThread() {
        runOnUiThread(updateClockTimeRunnable);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);         
        // Returning true lets the menu be displayed.
        return true;
    }
    
    /**
     * Wires the control buttons. The next-alarm text also acts as a button that opens the
     * displayed alarm.
     */
    private void bindViews() {
        
        mSettingsButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
              
                FlurryAgentHelper.logEvent("Home Screen: Settings icon clicked");
                //start Preferences activity
                startActivity(new Intent(MainActivity.this, SettingsActivity.class));                
            }            
        });
        mHelpButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Utils.showHelpActivity(MainActivity.this);
            }
        });
        
        mAlarmButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                FlurryAgentHelper.logEvent("Home Screen: Alarm LIst - Alarm icon clicked");
                startActivity(new Intent(MainActivity.this, AlarmListActivity.class));
            }
        });

        mNextAlarmText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onNextAlarmClick();
            }
        });
        
        mSleepTimerButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                FlurryAgentHelper.logEvent("Home Screen: Sleep timer - Sleep timer icon clicked");
                startActivity(new Intent(MainActivity.this, SleepTimerActivity.class));
            }
        });
    }

    /**
     * Turns drag distance into a brightness step: delta is rounded, divided by 3 in integer math
     * and capped at +10 per step; the result is then clamped, applied and persisted.
     */
    private void onVerticalDragGesture(float delta)
    {
        boolean swipeBrightnessCanged = mSharedPrefs.getBoolean(KEY_SWIPE_BRIGHTNESS_CHANGE, true);

        if (swipeBrightnessCanged)
        {
            // Example: a 25 px upward drag adds 8, and 60 px adds 10 because of the cap. A 45 px
            // downward drag gives -15, since the cap limits only increases.
            mScreenBrightnessPercent += Math.min(10, Math.round(delta) / 3);

            float minBrigntness = getMinBrightnessLevelPercent();

            // Example with the default minimum: 10 minus 15 gives -5, which is raised to 6.
            if (mScreenBrightnessPercent < minBrigntness)
            {
                mScreenBrightnessPercent = minBrigntness;
            }
            else if (mScreenBrightnessPercent > MAX_BRIGHTNESS_LEVEL_PERCENT)
            {
                mScreenBrightnessPercent = MAX_BRIGHTNESS_LEVEL_PERCENT;
            }

            ALog.d("ttag", "blackFilterAlpha = " + mScreenBrightnessPercent);
            
            mSystemBrightnessManager.setBrightnessLevel(mScreenBrightnessPercent);

            // Saved on every step, so onCreate can restore the level after a restart.
            SharedPreferences.Editor prefsEditor = mSharedPrefs.edit();
            prefsEditor.putFloat(KEY_SCREEN_BRIGHTNESS, mScreenBrightnessPercent);
            prefsEditor.commit();
        }
    }

    private float getMinBrightnessLevelPercent()
    {
        return Const.DEFAULT_MARKET == DeviceConfig.Market.PRESTIGIO ? MIN_BRIGHTNESS_LEVEL_PERCENT_PRESTIGIO : MIN_BRIGHTNESS_LEVEL_PERCENT;
    }


    /**
     * Each touch goes to the interaction manager and the gesture detector first, then feeds the
     * brightness drag tracking.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        mUserInteractionManager.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastGestureY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up, so dragging up brightens the screen.
                float delta = mLastGestureY - event.getY();
                // Each step resets the reference Y, so a long drag produces one step for every
                // segment longer than 20 px.
                if (Math.abs(delta) > DRAG_GESTURE_THRESHOLD) {
                    mLastGestureY = event.getY();
                    onVerticalDragGesture(delta);
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    private void onNextAlarmClick() {
        if (mNextAlarm != null)
        {
            Intent intent = new Intent(this, SetAlarmActivity.class);
            intent.putExtra("extra_alarm_id", mNextAlarm.id);
            startActivity(intent);
        }
    }

    /**
     * Every tap clears the tutorial and then toggles the buttons; showing them also schedules the
     * auto-hide.
     */
    private void onTapGesture() {
        hideTutorial();
        if (mButtonsDisplayed) {
            if (mHideButtonsTask != null) {
                mHideButtonsTask.cancel();
            }
            hideButtons();
        } else {
            showButtons();
            delayedHideButtons();
        }
    }
    
    /**
     * Updates the text whenever an alarm is set, then decides visibility; hiding the alarm button
     * also hides this text.
     */
    private void showNextAlarmDescription()
    {
        if (mNextAlarm != null)
        {
            String dayText = AlarmHelper.getAlarmRingDay(this, mNextAlarm);
            mNextAlarmText.setText(dayText + ", " + formatTime(mNextAlarm));
        }

        if (mNextAlarm != null && mNextAlarm.enabled && isNextAlarmTextShowAllowed() && mAlarmButton.getVisibility() == View.VISIBLE)
        {
            mNextAlarmText.setVisibility(View.VISIBLE);
            ALog.trace(TAG);
        }
        else
        {
            mNextAlarmText.setVisibility(View.GONE);
        }
    }


    /**
     * Uses today's calendar with the alarm's hour and minute; only the time of day is formatted.
     */
    private String formatTime(Alarm nextAlarm) {
        Calendar cal = Utils.getCurrentCalendar();
        cal.set(Calendar.HOUR_OF_DAY, nextAlarm.hour);
        cal.set(Calendar.MINUTE, nextAlarm.minutes);
        return DateUtil.formatTime(this, cal);
    }

    /**
     * Used by the auto-hide. The alarm button stays if enabled alarms exist and no alarm rings.
     */
    private void hideButtons()
    {
        updateAlarmButton(mRingingAlarmManager.isRinig());

        // The sleep timer button stays visible while background sound plays;
        // StopSleepTimerReceiver hides it later.
        if (!BackgroundSoundService.isPlaying()) {
            mSleepTimerButton.setVisibility(View.INVISIBLE);
        }
        mSettingsButton.setVisibility(View.INVISIBLE);
        mHelpButton.setVisibility(View.INVISIBLE);

        mButtonsDisplayed = false;
    }

    /**
     * Hides every control regardless of alarms or sound; used while an alarm rings.
     */
    private void forceHideButtons() {
        mButtonsDisplayed = false;
        updateAlarmButton(true);
        mSettingsButton.setVisibility(View.INVISIBLE);
        mHelpButton.setVisibility(View.INVISIBLE);
        mSleepTimerButton.setVisibility(View.INVISIBLE);
    }

    /**
     * With forceHide true, the alarm list is not queried and the button is hidden.
     */
    private void updateAlarmButton(boolean forceHide) {
        boolean alarmButtonVisible = false;
        if (!forceHide) {
            List<Alarm> enabledAlarms = AlarmHelper.getEnabledAlarms(this);
            alarmButtonVisible = !enabledAlarms.isEmpty();
        }
        showAlarmButtonWithDescription(alarmButtonVisible);
    }
    
    private void showAlarmButtonWithDescription(boolean alarmButtonVisible)
    {
        if (alarmButtonVisible)
        {
            mAlarmButton.setVisibility(View.VISIBLE);
        }
        else
        {
            mAlarmButton.setVisibility(View.INVISIBLE);   
        }
        
        showNextAlarmDescription();
    }
    
    /**
     * While an alarm rings, the controls are forced hidden instead of shown.
     */
    private void showButtons() {
        if (!mRingingAlarmManager.isRinig())
        {
            mButtonsDisplayed = true;
            // Shown even with no enabled alarms while the buttons are displayed; hideButtons hides
            // it again if none exist.
            showAlarmButtonWithDescription(true);            
            
            mSettingsButton.setVisibility(View.VISIBLE);
            mHelpButton.setVisibility(View.VISIBLE);
            // Market.PRESTIGIO builds never show the sleep timer button here.
            if (Const.DEFAULT_MARKET == DeviceConfig.Market.PRESTIGIO)
            {
                mSleepTimerButton.setVisibility(View.INVISIBLE);
            }
            else
            {
                mSleepTimerButton.setVisibility(View.VISIBLE);
            }
            
            ALog.d(TAG, "showButtons");
        }
        else
        {
            forceHideButtons();
        }
    }

    /**
     * Restarts the countdown: any earlier pending hide is cancelled, so the 5 second delay counts
     * from now.
     */
    private void delayedHideButtons() {
        if (mHideButtonsTask != null) {
            mHideButtonsTask.cancel();
        }

        mHideButtonsTask = new TimerTask() {
            @Override
            public void run() {
                // hideButtons changes views, so it runs on the UI thread rather than on the Timer
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ALog.d(TAG,"delayedHideButtons");
                        hideButtons();
                    }
                });
            }
        };
        mTimer.schedule(mHideButtonsTask, HIDE_TUTORIAL_DELAY);
    }

    /**
     * Walks the tree depth first. It detaches background drawables from their views, empties each
     * group and detaches the view from its parent.
     */
    private void unbindDrawables(View view){
        if ( null != view ) {
            if (view.getBackground() != null) {
                // Clearing the callback stops the drawable referring back to its view.
                view.getBackground().setCallback(null);
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
                ((ViewGroup) view).removeAllViews();
            }
            // Runs after the children are handled, so the view itself finally leaves its parent.
            ViewGroup vg = (ViewGroup)(ViewGroup) view.getParent();
            if(vg != null) { 
                vg.removeView(view);
            }
        }
    }
    

    /**
     * Manage system brightness.
     *
     */
    private static class SystemBrightnessManager {

        /**
         * When false, system settings are neither read nor written and only the window brightness
         * changes.
         */
        private boolean mCanChangeSystemSettings;
        private ContentResolver mContentResolver;
        private Window mWindow;
        /**
         * System brightness mode and level captured by saveSettings for restoreSettings to write
         * back.
         */
        private int brightessMode;
        private int brightessLevel;

        /**
         * Captures the system values at construction, which happens in the activity's onCreate
         * before any change.
         */
        public SystemBrightnessManager(Activity activity, boolean canChangeSystemSettings) {
            canChangeSystemSettings(canChangeSystemSettings);
            mContentResolver = activity.getContentResolver();
            mWindow = activity.getWindow();

            saveSettings();
        }

        public void saveSettings() {
            if (mCanChangeSystemSettings) {
                try {
                    brightessMode = Settings.System.getInt(mContentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE);
                    brightessLevel = Settings.System.getInt(mContentResolver, Settings.System.SCREEN_BRIGHTNESS);
                } catch (Settings.SettingNotFoundException e) {
                    // If a setting is missing, the error is logged and the fields keep their
                    // previous values.
                    ALog.e(TAG, e.toString());
                }
            }
        }

        /**
         * Called from onPause, so the system values captured at creation are written back while
         * the activity is not in front.
         */
        public void restoreSettings() {
            if (mCanChangeSystemSettings) {
                Settings.System.putInt(mContentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, brightessMode);
                Settings.System.putInt(mContentResolver, Settings.System.SCREEN_BRIGHTNESS, brightessLevel);
            }
        }

        private void setModeManual() {
            if (mCanChangeSystemSettings) {
                Settings.System.putInt(mContentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            }
        }

        /**
         * Switches the system to manual mode when allowed, then sets this window's
         * screenBrightness from percent to the 0 to 1 range; 84.5 becomes 0.845.
         */
        public void setBrightnessLevel(float brightnessLevelPercent) {
            setModeManual();
            final WindowManager.LayoutParams layout = mWindow.getAttributes();
              
            layout.screenBrightness = brightnessLevelPercent / 100;
            mWindow.setAttributes(layout);
        }

        public void canChangeSystemSettings(boolean canChangeSystemSettings) {
            mCanChangeSystemSettings = canChangeSystemSettings;
        }
    }

    /**
     * Non-static so it can reach the activity's buttons; onResume registers it for the sleep timer
     * stop action.
     */
    public class StopSleepTimerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // The sleep timer button is hidden only while the other buttons are hidden; when they
            // are shown it stays visible until the next hide.
            if ("com.brivirel.myclockfree.sleeptimer.stop".equals(action) && mSettingsButton.getVisibility() == View.INVISIBLE) {
                mSleepTimerButton.setVisibility(View.INVISIBLE);
            }

        }
    }
}
