/*
 * Runs the main clock screen. It reads the launch or new intent to find a ringing alarm, a
 * pre-alarm or the next alarm, and drives snooze and dismiss through AlarmService and the shake or
 * math dialogs. Menu screens are shown as fragments in a sliding panel, kept on a back stack under
 * the MENU_STACK tag. Several countdowns share state with it: dimTimer fades the buttons,
 * fastTimer and slowTimer auto-snooze a ringing alarm, idleMediaTimer mutes music, and a
 * java.util.Timer posts RefreshEvent while the panel stays closed. Lifecycle order matters,
 * because onCreate builds uiController, touchTracker and the timers that later callbacks use
 * without null checks.
 */
package com.brivirel.myclockfree.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.Const;
import com.brivirel.myclockfree.AppSettings;
import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.ads.AdEvent;
import com.brivirel.myclockfree.ads.AdsManager;
import com.brivirel.myclockfree.alarm.AlarmScheduler;
import com.brivirel.myclockfree.clock.TimerModel;
import com.brivirel.myclockfree.config.DeviceConfig;
import com.brivirel.myclockfree.data.Alarm;
import com.brivirel.myclockfree.data.AlarmBase;
import com.brivirel.myclockfree.data.AlarmDao;
import com.brivirel.myclockfree.data.Ringtones;
import com.brivirel.myclockfree.data.Ringtone;
import com.brivirel.myclockfree.dismiss.DismissAlarmType;
import com.brivirel.myclockfree.dismiss.DismissDialogContract;
import com.brivirel.myclockfree.dismiss.math.MathDismissDialog;
import com.brivirel.myclockfree.dismiss.shake.ShakeDismissDialog;
import com.brivirel.myclockfree.events.AlarmEvent;
import com.brivirel.myclockfree.events.DisplayEvent;
import com.brivirel.myclockfree.events.InAppShownEvent;
import com.brivirel.myclockfree.events.PlaybackStateEvent;
import com.brivirel.myclockfree.events.RefreshEvent;
import com.brivirel.myclockfree.events.ScreenEvent;
import com.brivirel.myclockfree.events.SettingsChangedEvent;
import com.brivirel.myclockfree.events.NetworkConnectedEvent;
import com.brivirel.myclockfree.events.SettingsChangedEvent3;
import com.brivirel.myclockfree.events.SnoozeEvent;
import com.brivirel.myclockfree.fragments.AlarmDismissFragment;
import com.brivirel.myclockfree.fragments.AlarmEditFragment;
import com.brivirel.myclockfree.fragments.AlarmsFragment;
import com.brivirel.myclockfree.fragments.BaseFragment;
import com.brivirel.myclockfree.fragments.HelpFragment;
import com.brivirel.myclockfree.fragments.PrePermissionDialogFragment;
import com.brivirel.myclockfree.fragments.SettingsFragment;
import com.brivirel.myclockfree.fragments.SleepFragment;
import com.brivirel.myclockfree.listener.ClockEventsListener;
import com.brivirel.myclockfree.notification.NotificationHelper;
import com.brivirel.myclockfree.receiver.BatteryStatusReceiver;
import com.brivirel.myclockfree.receiver.UsbConnectReceiver;
import com.brivirel.myclockfree.service.AlarmService;
import com.brivirel.myclockfree.service.ClockService;
import com.brivirel.myclockfree.service.ClockServiceControl;
import com.brivirel.myclockfree.service.ServiceManager;
import com.brivirel.myclockfree.service.SleepTimerController;
import com.brivirel.myclockfree.service.SleepTimerService;
import com.brivirel.myclockfree.support.CardManager;
import com.brivirel.myclockfree.support.WeatherWidget;
import com.brivirel.myclockfree.ui.MainScreenUiController;
import com.brivirel.myclockfree.ui.UiState;
import com.brivirel.myclockfree.utils.AlarmLogs;
import com.brivirel.myclockfree.utils.AlarmNotifier;
import com.brivirel.myclockfree.utils.Analytics;
import com.brivirel.myclockfree.utils.DeviceHelper;
import com.brivirel.myclockfree.utils.DeviceUtils;
import com.brivirel.myclockfree.utils.Utils;
import com.brivirel.myclockfree.utils.Prefs;
import com.brivirel.myclockfree.utils.TouchTracker;
import com.brivirel.myclockfree.view.ClockSV;
import com.brivirel.myclockfree.xternal.ExtensionManager;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

/**
 * settings, disposables, isFromHistory, lastInteractionTime and the other members used here
 * without a declaration in this class are inherited from PurchaseActivity.
 */
public class MainActivity extends PurchaseActivity {
    public static final Uri ADD_ALARM_URI = Uri.parse("android-app://com.brivirel.myclockfree/add_alarm");
    public static final Uri WEBSITE_URI = Uri.parse("http://www.alarmclockapp.example/my_alarm_clock_android.html");
    public static final Uri WEBSITE_DEEP_LINK_URI = Uri.parse("android-app://com.brivirel.myclockfree/http/www.alarmclockapp.example/my_alarm_clock_android.html");

    /**
     * Static flag, set true in onResume and false in onPause. While it is false,
     * showFragmentWithStack drops navigation requests unless the caller passes TRUE.
     */
    public static boolean screenResumed = false;

    /**
     * Counts taps on the info button that opens the help screen. It is static, so it outlives any
     * single activity instance in the process.
     */
    public static int clickCount = 0;
    public RelativeLayout fragmentContainer;
    /**
     * After handleAlarmIntent this holds the ringing or snoozed alarm, or else the next scheduled
     * one, and it is null after stopAlarm. Many checks read a non-null value as an alarm being on
     * screen.
     */
    public Alarm currentAlarm = null;
    public TimerModel idleMediaTimer;
    public AudioManager audioManager;
    /**
     * Music-stream volume saved by muteAudio before it set the stream to 0. -1 means nothing is
     * saved, and restoreVolume puts it back to -1 after use.
     */
    public int savedVolume = -1;
    public boolean hadWindowFocus = false;

    public ClockSV clockView;
    /**
     * Six-second countdown restarted on each user interaction; when it completes, dimListener
     * fades the buttons out.
     */
    public TimerModel dimTimer;
    public AlarmNotifier sensorHelper;
    /**
     * True from the moment handleAlarmIntent resolves a positive alarm id until stopAlarm runs;
     * isAlarmMode and isBusy read it.
     */
    public boolean alarmActive = false;
    public AlphaAnimation fadeInAnimation;
    public AlphaAnimation fadeOutAnimation;
    /**
     * Rebuilt by every scheduleIdleTimer call; timerTask keeps the most recently scheduled
     * PanelTimerTask.
     */
    public Timer timer;
    public TimerTask timerTask;

    public BatteryStatusReceiver batteryReceiver;
    public UsbConnectReceiver usbReceiver;

    public com.mancj.slideup.SlideUp slidingPanel;
    public ViewGroup slideView;
    public MainScreenUiController uiController;
    /**
     * Both service references stay null until ServiceManager delivers them. Every check below
     * treats null as not running and not playing.
     */
    public SleepTimerController sleepTimerService;
    public SleepTimerService.TimerListener sleepTimerListener;
    public ClockServiceControl mediaService;
    public ClockService.ServiceCallback serviceListener;
    public ServiceManager serviceManager;

    public AlarmDao alarmRepository;
    /**
     * Captured in onStart; popAllBackStack does nothing until then.
     */
    public FragmentManager fragmentManager;
    public TouchTracker touchTracker;
    public WeatherWidget supportHelper;
    /**
     * Thirty-second countdown started for a snoozable ringing alarm; slowTimer is the sixty-second
     * one started for a pre-alarm.
     */
    public TimerModel fastTimer;
    public TimerModel slowTimer;

    public ClockEventsListener dimListener = new ClockEventsListener() {
        @Override
        public void onTick() {

        }

        @Override
        public void onStart() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onResume() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onComplete() {
            // The buttons fade only while the menu panel is closed, so an open menu keeps them
            // visible. LOW_PROFILE dims the system bars along with the buttons.
            if (fadeOutAnimation != null && !isSlidingPanelOpen()) {
                uiController.animateButtons(fadeOutAnimation);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            }
        }
    };

    public View.OnClickListener weatherClickListener = this::onWeatherClick;

    /**
     * Does nothing while the weather feature is off or an alarm is ringing. If
     * Utils.isWeatherLiveInstalled is true, the launch setting chooses between opening that app
     * and the promo screen. If it is false, the promo opens only when the launch setting is on.
     */
    private void onWeatherClick(View w) {
        if (!isFeatureEnabled()) {
            return;
        }
        if (settings.isAlarmServiceRunning()) {
            return;
        }
        if (Utils.isWeatherLiveInstalled(this)) {
            if (isLaunchAlarmEnabled()) {
                openClockApp();
            } else {
                openWeatherPromo();
            }
        } else {
            if (isLaunchAlarmEnabled()) {
                openWeatherPromo();
            }
        }
    }

    private boolean onWeatherTouch(View v, MotionEvent e) {
        // While the alarm buttons are shown, touches on the weather area are consumed and never
        // reach the view, so no click fires.
        if (uiController.isAlarmButtonsVisible()) {
            return true;
        }

        if (isLaunchAlarmEnabled() && isFeatureEnabled()) {
            // Action 0 (ACTION_DOWN) and 2 (ACTION_MOVE) dim the view to half opacity as press
            // feedback. Any other action, such as ACTION_UP, restores full opacity.
            v.setAlpha(e.getAction() == 0 || e.getAction() == 2 ? 0.5f : 1f);
        }

        // Forwarding to the view's own onTouchEvent keeps its click listener working even though
        // this handler always returns true.
        v.onTouchEvent(e);
        return true;
    }

    public ClockEventsListener slowTimerCallback = new ClockEventsListener() {
        @Override
        public void onTick() {

        }

        @Override
        public void onStart() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onResume() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onComplete() {
            // A pre-alarm still pending a snooze after the 60 seconds is passed to dismissAlarm,
            // which snoozes it if it can and otherwise stops it.
            if (currentAlarm != null && currentAlarm.isSnoozePending()) {
                dismissAlarm("Other");
            }
        }
    };

    public ClockEventsListener fastTimerCallback = new ClockEventsListener() {
        @Override
        public void onTick() {

        }

        @Override
        public void onStart() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onResume() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onComplete() {
            // Auto-snooze after 30 seconds of ringing. canSnooze is checked here so that a
            // non-snoozable alarm keeps ringing instead of reaching dismissAlarm's stop branch.
            if (settings.isAutoSnooze() && currentAlarm != null && currentAlarm.canSnooze()) {
                dismissAlarm("Other");
            }
        }
    };

    public AlarmNotifier.SensorListener sensorListener = this::onBarAction;

    /**
     * Gravity of the fragment container's parent layout. updateWindowFlags sets it from the top
     * fragment's panelSide, and getMenuSide maps it back.
     */
    public int drawerGravity = Gravity.NO_GRAVITY;
    /**
     * Set once the promo activity returns RESULT_OK; after that, refreshAlarmState no longer
     * re-shows the remove-ads control.
     */
    public boolean returningFromPromo = false;

    /**
     * Sensor callback codes: 1 shows the flashlight button and 3 closes the menu fragment. Any
     * other code is ignored.
     */
    private void onBarAction(int action) {
        switch (action) {
            case 1:
                uiController.showFlashLightButton();
                break;
            case 3:
                uiController.dismissMenuFragment();
                break;

        }

    }

    public FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            // Every push or pop of the menu stack re-applies the fullscreen flag and the panel
            // gravity.
            updateWindowFlags();
        }
    };

    public ClockEventsListener idleTimerCallback = new ClockEventsListener() {
        @Override
        public void onTick() {

        }

        @Override
        public void onStart() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onResume() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onComplete() {
            // Fires when idleMediaTimer's countdown ends. muteAudio itself skips muting while
            // media or the sleep timer is active.
            muteAudio();
        }
    };

    /**
     * Last orientation seen. onConfigurationChanged compares against it to decide whether the
     * layout must be rebuilt.
     */
    public int orientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * ServiceManager hands the sleep-timer controller to the first listener and the media service
     * control to the second; each is forwarded to its bind method.
     */
    public ServiceManager.SleepTimerListener serviceConnectedListener = this::setSleepTimerService;

    public ServiceManager.TimerListener serviceDisconnectedListener = this::setMediaService;

    private void setSleepTimerService(SleepTimerController s) {
        bindSleepTimerService(s);
    }

    private void setMediaService(ClockServiceControl c) {
        bindMediaService(c);
    }


    /**
     * Helper function to refresh all system ui elements like flags,
     * attached and detached fragments, etc.
     */
    private void updateWindowFlags() {
        // This local shadows the fragmentManager field and is read fresh, so the method works even
        // before onStart has set the field.
        FragmentManager fragmentManager = getSupportFragmentManager();

        if (fragmentManager != null) {
            int count = fragmentManager.getBackStackEntryCount();

            // With an empty stack the plain clock screen is fullscreen, the panel is hidden and
            // the timer button state is re-evaluated.
            if (count == 0) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                hideSlidingPanel();
                updateMediaControls();
            } else {
                BaseFragment currentFragment = getCurrentMenuFragment();

                // If no BaseFragment is found under the MENU_STACK tag, the panel is hidden and
                // the window flags are left untouched.
                if (currentFragment == null) {
                    hideSlidingPanel();
                    return;
                }

                // The alarm editor and the alarm list clear FLAG_FULLSCREEN so the status bar
                // shows above them; every other menu screen stays fullscreen.
                if ((currentFragment instanceof AlarmEditFragment)
                        || (currentFragment instanceof AlarmsFragment)) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }

                // With exactly one menu screen on the stack, the up indicator becomes a close
                // icon, because back then empties the stack.
                if (count == 1 && getSupportActionBar() != null)
                    getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);

                // If fragment has to be opened from the right side
                // change drawer gravity to the right side also
                drawerGravity = (currentFragment.panelSide == BaseFragment.PanelSide.RIGHT) ? Gravity.END : Gravity.START;
                // The container's parent is cast to RelativeLayout. Its gravity places the panel
                // at the start or end edge, and it is written only when it changes.
                if (((RelativeLayout) fragmentContainer.getParent()).getGravity() != drawerGravity) {
                    ((RelativeLayout) fragmentContainer.getParent()).setGravity(drawerGravity);
                }

                // Last step: shows the panel, or collapses it while an alarm is ringing or the
                // stack is empty.
                updateMenuPanel();
            }

        }

    }


    /**
     * The emitter is never signalled, so the Observable built from this in onCreate emits nothing.
     * It only runs the launch tracking on the io scheduler.
     */
    private void trackAppStart(io.reactivex.ObservableEmitter emitter) throws Exception {
        Analytics.trackLaunch();
    }

    /**
     * Runs 300 ms after onCreate. Only intents that carry "deep_link_source" are routed to the
     * notification and timer handlers.
     */
    private void handleDeepLink(Intent i) {
        if (i != null) {
            if (i.hasExtra("deep_link_source")) {
                handleIntentOnUi(i);
                handleTimerIntent(i);

            }
        }
    }

    /**
     * Collapse the sliding panel when an alarm is shown or no menu fragment is open
     */
    private void restoreFragmentIfNeeded() {
        if (currentAlarm != null || getCurrentMenuFragment() == null) {
            collapseSlidingPanel();
        }
    }

    /**
     * Open a new alarm editor
     **/
    private void openAlarmsMainFragment() {
        // Clears the menu stack first so the editor opens as the only menu screen. It is reached
        // 300 ms after a new.alarm deep link.
        popAllBackStack();
        showFragmentWithStack(new AlarmEditFragment(), null);
    }


    /**
     * Open the help screen
     **/
    private void openAlarmListFragment(View w) {
        clickCount++;
        showFragmentWithStack(new HelpFragment(), null);
    }

    private void openLastAlarm(View w) {
        // Looks up the current alarm on the io scheduler and delivers it on the main thread, where
        // AlarmObserver opens its editor and registers the subscription with disposables.
        AlarmScheduler.getInstance().observeCurrentAlarm()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new AlarmObserver(this));
    }

    private void openSleepFragment(View w) {
        showFragmentWithStack(new SleepFragment(), null);
    }


    /**
     * Show new fragment (with backstack support)
     *
     * @param f Fragment to show
     * @throws Exception
     */
    private void showFragment(BaseFragment f) throws Exception {
        showFragmentWithStack(f, null);
    }


    /**
     * Open new fragment on the top of current
     *
     * @param fragment Fragment to add to backstack and show
     */
    public void showFragmentWithStack(final BaseFragment fragment, Boolean ignoreResume) {
        // While paused, only an explicit TRUE lets the request through; null and FALSE both drop
        // it. onCreate and the notification handler pass TRUE because they can run before onResume
        // sets screenResumed.
        if (!screenResumed) {
            if (ignoreResume == null) {
                return;
            }
            if (!ignoreResume) {

                return;
            }
        }

        // Debounce: a request within 300 ms of the last accepted one is dropped. Example: taps at
        // 1000 ms and 1200 ms elapsed realtime open one screen. The stamp is taken before the null
        // check, so even a null fragment starts a new 300 ms window.
        if ((SystemClock.elapsedRealtime() - lastNavigationTime) < 300) {
            return;
        }

        lastNavigationTime = SystemClock.elapsedRealtime();

        if (fragment == null) {
            return;
        }

        BaseFragment currentFragment = getCurrentMenuFragment();
        // isAssignableFrom is true when the open screen's class equals, or is a superclass of, the
        // requested one. In that case the request only re-shows the panel instead of stacking a
        // duplicate.
        if (currentFragment != null && currentFragment.getClass().isAssignableFrom(fragment.getClass())) {
            updateMenuPanel();
            return;
        }

        // A visible panel forces its current side onto the new fragment, so it slides in from the
        // same edge.
        BaseFragment.PanelSide side = getMenuSide();
        if (side != null) {
            fragment.panelSide = side;
        }

        // replace under the MENU_STACK tag is what getCurrentMenuFragment looks up.
        // commitAllowingStateLoss lets the commit go through after state has been saved, where a
        // plain commit would throw.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment, "MENU_STACK")
                .addToBackStack("BOTTOM")
                .commitAllowingStateLoss();
    }

    /**
     * Elapsed-realtime stamp of the last accepted navigation, with 0 meaning none. onResume and
     * onNewIntent reset it so the next request always passes.
     */
    public long lastNavigationTime;

    /**
     * Remove all fragments from backstack
     */
    public void popAllBackStack() {
        if (fragmentManager == null) {
            return;
        }

        int backStackCount = fragmentManager.getBackStackEntryCount();
        if (backStackCount > 0) {
            // popBackStack is asynchronous, so the count in the loop condition stays fixed while
            // the loop runs, and one pop is queued per entry.
            for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
                fragmentManager.popBackStack();
            }
        }
    }

    public void refreshUi() {
        refreshUiWithStack(false);
    }

    /**
     * With popStack, the menu stack is also emptied after the clock, colors, remove-ads control
     * and weather view are refreshed.
     */
    public void refreshUiWithStack(boolean popStack) {
        if (clockView != null) {
            clockView.refresh();
        }
        uiController.updateColors();
        uiController.refresh();
        uiController.showRemoveAds();
        refreshNotification();
        if (popStack) {
            popAllBackStack();
        }
    }

    public void refreshAlarmState() {

        refreshNotification();

        if (!returningFromPromo) {
            uiController.showRemoveAds();
        }
    }


    /**
     * Hides the media controls
     */
    public void hideCurrentScreen() {
        uiController.hideTimerButton();
    }

    /**
     * Trigger on back pressed: handle a ringing alarm, stop a running timer, otherwise pop the menu or leave
     */
    @Override
    public void onBackPressed() {
        // If alarm is running, handle it and do nothing else
        if (settings.isAlarmServiceRunning()) {
            dismissAlarm("System Back Button");
            return;
        }

        // Check if any timer is running
        if (isSlidingPanelClosed() && (serviceManager.getTimerService() != null) && serviceManager.getTimerService().isPlaying()) {
            serviceManager.getTimerService().stopAlarm();
            uiController.hideTimerButton();
            return;
        }


        int count = getSupportFragmentManager().getBackStackEntryCount();

        // When slidingPanel.isVisible() is false, back always goes to the system. Otherwise back pops one
        // menu level and leaves the activity only with an empty stack.
        if (!slidingPanel.isVisible()) {
            super.onBackPressed();
        } else {
            if (count == 0) {
                super.onBackPressed();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    /**
     * Refresh ui if orientation is changed
     * @param configuration
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Only a real orientation change rebuilds the layout. After resetLayout, the weather
        // views, click bindings and the clockView reference are all set up again.
        if (orientation != configuration.orientation) {
            uiController.resetLayout();
            uiController.refresh();

            uiController.refresh();

            supportHelper.initViews();
            bindUiRx();
            refreshNotification();

            clockView = (ClockSV) findViewById(R.id.clockSV);
        }
        // Stored after the comparison, so the next call compares against this configuration.
        orientation = configuration.orientation;

        refreshScreenState();
        hideSupportPromo();
        updateMediaControls();

        // These steps run on every configuration change, whether or not the orientation changed.
        EventBus.getDefault().post(new RefreshEvent(false));
        scheduleIdleTimer();
        updateClockAndFlags();

    }

    /**
     * On create activity
     *
     * @param b Saved bundle
     */
    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);

        Ringtones.refreshDeviceSounds();

        // These window flags let the activity show over the lock screen, dismiss the keyguard,
        // turn the screen on and keep it on. They are set before setContentView, together with
        // fullscreen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);

        clockView = (ClockSV) findViewById(R.id.clockSV);

        Analytics.trackAppCreate();

        supportHelper = new WeatherWidget(this);
        // sensorHelper may be null, and every use of it in this class is null-checked.
        serviceManager = ServiceManager.Companion.getInstance();
        sensorHelper = App.getSessionHelperOrNull();

        BaseBundle extras;
        if (getIntent().getExtras() != null) {
            extras = getIntent().getExtras();
        } else {
            extras = new Bundle();
        }

        // Card state is reset on a launch from recents or a plain launch. Launches carrying
        // notification, alarm or deep-link extras keep their card state.
        if (isFromHistory || !(extras.containsKey("app_start_from_notification") || extras.containsKey("alarm_id") || extras.containsKey("deep_link_source") || extras.containsKey("deep_link_source"))) {
            CardManager.getInstance().resetState();
        }

        fragmentContainer = (RelativeLayout) findViewById(R.id.fragment_container);
        slideView = (ViewGroup) findViewById(R.id.slideView);

        // Local listener with empty callbacks; it is registered on the panel but reacts to
        // nothing.
        class SlideListener implements com.mancj.slideup.SlideUp.Listener.Slide, com.mancj.slideup.SlideUp.Listener.Visibility {
            @Override
            public void onSlide(float offset) {

            }

            @Override
            public void onVisibilityChanged(int visibility) {

            }
        }

        // The panel starts hidden and slides from the bottom. It is built before the intent
        // handling below because showFragmentWithStack reads its visibility through getMenuSide.
        slidingPanel = new com.mancj.slideup.SlideUpBuilder(slideView)
                .withListeners(new SlideListener())
                .withStartGravity(Gravity.BOTTOM)
                .withLoggingEnabled(true)
                .withStartState(com.mancj.slideup.SlideUp.State.HIDDEN)
                .build();


        // Tapping the container itself empties the menu stack and hides the panel.
        fragmentContainer.setOnClickListener(this::onContainerClick);

        Intent i = getIntent();

        // Handles the system set-alarm intent. Only an intent with an hour extra creates an alarm,
        // and a positive id opens its editor. TRUE bypasses the paused check, since onResume has
        // not run yet.
        if (AlarmClock.ACTION_SET_ALARM.equals(i.getAction()) && i.hasExtra(AlarmClock.EXTRA_HOUR)) {

            long alarmId = AlarmScheduler.createAlarmFromIntent(i);
            if (alarmId > 0) {
                AlarmBase a = new AlarmDao().getAlarmById(alarmId);
                if (a != null) {
                    Bundle b2 = new Bundle();
                    b2.putLong("alarm_id", a.getId());
                    showFragmentWithStack(new AlarmEditFragment().withBundle(b2), Boolean.TRUE);
                }
            }

        }

        // uiController must exist before handleAlarmIntent and bindUiRx below, which call it
        // without null checks.
        uiController = new MainScreenUiController((HostActivity) this, settings);

        // The timers are created here but not started; handleAlarmIntent starts one of them for a
        // ringing alarm.
        fastTimer = new TimerModel(fastTimerCallback);
        fastTimer.setTotalSeconds(30);

        slowTimer = new TimerModel(slowTimerCallback);
        slowTimer.setTotalSeconds(60);

        // The stored brightness is applied only when the move-to-change setting is on, which
        // setScreenBrightness checks.
        brightness = settings.getBrightness();
        setScreenBrightness(brightness);

        batteryReceiver = new BatteryStatusReceiver();
        usbReceiver = new UsbConnectReceiver();

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
        // state right after registering.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // The power receiver is registered only on API 26 and above, and onDestroy unregisters it
        // under the same check. The two checks must stay matched, because unregistering a receiver
        // that was never registered throws IllegalArgumentException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_POWER_CONNECTED);
            filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            registerReceiver(usbReceiver, filter);
        }


        initFadeAnimations();
        initClockTimer();
        ExtensionManager.doAction(this, "NEW_SESSION", null);

        if (settings.isShowWeather()) {
            App.getInstance().refreshServices();
        }

        // Registered here and removed in onDestroy.
        getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);
        handleDeepLinkUri(getIntent());
        setupDoubleTapDetector();

        touchTracker = new TouchTracker(this);
        // Launch tracking runs off the main thread, and its disposable is kept with the activity's
        // others.
        disposables.add(io.reactivex.Observable.create(this::trackAppStart)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe());

        final Intent intent = i;
        new Handler().postDelayed(() -> handleDeepLink(intent), 300);

        trackLauncherStart(intent);
        // Shows the permission popover when shouldShowPromo allows it; otherwise it refreshes the
        // post-alarm UI.
        showPopoverOrInit();
        if (UiState.takeGuidePending()) {
            uiController.showGuideLayer();
        }
        // The alarm intent is handled after the controller and timers exist, because it may start
        // fastTimer or slowTimer.
        handleAlarmIntent(getIntent());
        // Preloads a remote promo image into Glide's disk cache, using DiskCacheStrategy.ALL.
        com.bumptech.glide.Glide.with(this).load("https://project.promoassets.example/my_alarm_clock_gp/promo_background_optimized.png")
                .apply(new com.bumptech.glide.request.RequestOptions()
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)).preload();

        // idleMediaTimer and audioManager are created only here, and they must exist before
        // onResume calls scheduleIdleMute and onPause calls restoreVolume.
        idleMediaTimer = new TimerModel(idleTimerCallback);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // ServiceManager calls back with the service controllers when they are available, and the
        // listeners bind them.
        serviceManager.addSleepTimerListener(serviceConnectedListener);
        serviceManager.addTimerListener(serviceDisconnectedListener);

        orientation = getResources().getConfiguration().orientation;


        // The click bindings go last because they need both touchTracker and uiController.
        bindUiRx();
    }

    /**
     * Checks startup params and handle it
     *
     * @param i Starting intent (can be null)
     */
    public final void handleDeepLinkUri(Intent i) {

        // Launches replayed from recents never act on their URI.
        if (isFromHistory)
            return;

        if (i != null) {

            Uri uri = i.getData();
            String sc = null;
            String host_ = null;
            if (uri != null) {
                sc = uri.getScheme();
                host_ = uri.getHost();
            }

            boolean bpole = false;

            // Scheme and host are compared case-insensitively. Scheme myclockfree with host
            // inapp.com starts the purchase flow for non-premium users. Host new.alarm opens a
            // blank editor after 300 ms, and the package host is only tracked. Both of these
            // expect scheme myclockfree in the free build and myclock otherwise.
            if (sc != null && host_ != null) {
                if (!App.getInstance().isPremium() &&
                        sc.equalsIgnoreCase("myclockfree") &&
                        host_.equalsIgnoreCase("inapp.com")) {
                    bpole = true;
                    Analytics.trackOpenSource("inapp.com");
                } else if (sc.equalsIgnoreCase(Const.isFreeBuild() ? "myclockfree" : "myclock") && host_.equalsIgnoreCase("new.alarm")) {
                    bpole = false;

                    Analytics.trackOpenSource("new.alarm");
                    new Handler().postDelayed(this::openAlarmsMainFragment, 300);
                } else if (sc.equalsIgnoreCase(Const.isFreeBuild() ? "myclockfree" : "myclock") && host_.equalsIgnoreCase("com.brivirel.myclockfree")) {
                    bpole = false;

                    Analytics.trackOpenSource("com.brivirel.myclockfree");

                } else {
                    bpole = false;
                }
                // Only the in-app branch sets bpole, so doPurchase runs for that case alone.
                if (bpole) {
                    doPurchase("AM");
                }
            } else {
                bpole = false;
            }

        }
    }

    public boolean isLaunchAlarmEnabled() {
        return settings.isShowWeatherMore();
    }

    /**
     * Handle notification deep links on the UI thread
     *
     * @param i Starting intent
     */
    public final void handleIntentOnUi(final Intent i) {
        // Posts the notification handling to the UI thread, so it can be called safely from
        // delayed handlers.
        runOnUiThread(() -> handleNotificationIntent(i));
    }

    private void handleNotificationIntent(Intent intent) {
        // Launches from recents are skipped, so an old notification extra does not reopen a
        // screen.
        if (!isFromHistory && intent != null && intent.getExtras() != null) {
            NotificationHelper notificationHelper = App.getNotificationHelperOrNull();
            BaseBundle extras = intent.getExtras();
            AlarmsFragment fragment = null;
            String source;
            // deep_link_source must be a String; a value of any other type is treated as absent.
            if (extras != null && extras.containsKey("deep_link_source")
                    && extras.get("deep_link_source") instanceof String) {
                source = extras.getString("deep_link_source", null);
            } else {
                source = null;
            }
            if (source == null) {
                return;
            }
            Analytics.trackOpen();
            // next day alarm check opens the alarm list and cancels that check. alarm notification
            // opens the list only when there is no enabled, snoozable current alarm. widget is
            // only tracked, and go to sleep reminder returns before anything is shown.
            if (source.equals("next day alarm check")) {
                fragment = new AlarmsFragment();
                if (notificationHelper != null) {
                    App.getNotificationHelperOrNull().cancelNextDayCheck();
                }
                Analytics.setProperty("Source", "Local Notification No Alarms Set");
            } else if (source.equals("alarm notification")) {
                if (currentAlarm == null || !currentAlarm.isEnabled() || !currentAlarm.canSnooze()) {
                    fragment = new AlarmsFragment();
                }
                Analytics.setProperty("Source", "Local Notification Next Alarm");
            } else {
                if (source.equals("go to sleep reminder")) {
                    return;
                }
                if (source.equals("widget")) {
                    Analytics.trackStartFromWidget(extras.getString("deep_link_source_fb"));
                }
            }
            if (fragment != null) {
                // TRUE lets the list open even though onResume may not have run yet.
                showFragmentWithStack(fragment, Boolean.TRUE);
            }
        }
    }

    /**
     * Initialize and start idle mute countdown.
     * If some media player is running, mute will be skipped
     */
    public void scheduleIdleMute() {
        // An active media player or a running sleep timer cancels the countdown, so music is not
        // muted under them.
        if (mediaService != null && mediaService.isActive()) {
            idleMediaTimer.stop();
        } else if (sleepTimerService != null && sleepTimerService.isRunning()) {
            idleMediaTimer.stop();
        } else {
            idleMediaTimer.stop();

            int muteIdleTime = settings.getIntPref("idleTimeMediaPlayback", 30);
            // lastInteractionTime is in milliseconds, so idleTime is whole seconds. Example: with
            // the default 30 s and 12 s idle, the countdown restarts at the full 30 s; at 45 s
            // idle the stream is muted at once.
            long idleTime = (System.currentTimeMillis() - lastInteractionTime) / 1000;
            if (idleTime < muteIdleTime) {
                idleMediaTimer.setTotalSeconds(muteIdleTime);
                idleMediaTimer.start();
            } else {
                idleMediaTimer.stop();
                muteAudio();
            }
        }
    }

    /**
     * Handle snooze and dismiss actions of an intent delivered to the running activity
     *
     * @param intent Alarm intent to handle
     */
    public final void handleNewIntentAlarm(Intent intent) {
        boolean alarmActionDismiss = false;
        boolean alarmActionSnooze = false;

        alarmActionSnooze = intent.getBooleanExtra("intent_extra_alarm_action_snooze", false);
        alarmActionDismiss = intent.getBooleanExtra("intent_extra_alarm_action_dismiss", false);
        // With no current alarm, or for an alarm ringing (again after a snooze) with neither
        // action, the intent is handled like a fresh start. Otherwise only its flags matter.
        if (currentAlarm == null || intent.getLongExtra("alarm_id", 0L) > 0 && !alarmActionSnooze && !alarmActionDismiss) {
            handleAlarmIntent(intent);
        } else {
            if (alarmActionSnooze || alarmActionDismiss) {
                uiController.dismissAlarmButtons();

                Timber.tag("908 newIntent").d("alarmActionDismiss %s, alarmActionSnooze %s", alarmActionDismiss, alarmActionSnooze);

                if (alarmActionDismiss) {
                    Analytics.trackNotificationDismiss();
                    Analytics.trackOpenSource("Local Stop Alarm");

                    // A dismiss action goes through dismissWithChallenge after 300 ms, so a shake
                    // or math alarm still shows its dialog. A snooze action snoozes right away
                    // through dismissAlarm.
                    new Handler().postDelayed(MainActivity.this::dismissNotificationLater, 300);

                } else {
                    Analytics.trackOpenSource("Local Stop Alarm");

                    dismissAlarm("Notification");
                }
            }
        }
    }

    /**
     * Load the alarm referenced by the intent (or the running/next one) and apply
     * snooze or dismiss actions carried by the intent
     *
     * @param intent Alarm intent to handle
     */
    public final void handleAlarmIntent(Intent intent) {
        Timber.tag("908 oncreate").d("i == null %s", (intent == null));

        if (intent == null) {
            return;
        }

        // An intent replayed from recents has its alarm extras removed, so an old alarm is not
        // re-triggered or re-dismissed.
        if (isFromHistory) {
            Timber.tag("908 oncreate").d("startFromHistory %s", isFromHistory);

            intent.removeExtra("alarm_id");
            intent.removeExtra("is_pre_alarm_id");
            intent.removeExtra("intent_extra_alarm_action_snooze");
            intent.removeExtra("intent_extra_alarm_action_dismiss");
        }

        boolean alarmServiceRunning = settings.isAlarmServiceRunning();

        // A fresh AlarmDao is created for each handled intent and kept in alarmRepository.
        alarmRepository = new AlarmDao();
        long alarmId = intent.getLongExtra("alarm_id", 0L);

        // When the alarm service is ringing but the intent carries no id, the first active alarm's
        // id is used instead.
        if (alarmId <= 0 && alarmServiceRunning) {
            ArrayList<Alarm> activeAlarmsList = alarmRepository.getActiveAlarms();
            if (activeAlarmsList != null && !activeAlarmsList.isEmpty()) {
                currentAlarm = activeAlarmsList.get(0);

                alarmId = currentAlarm.getId();
            }
        }


        boolean preAlarm = intent.getBooleanExtra("is_pre_alarm_id", false);
        boolean alarmActionSnooze = intent.getBooleanExtra("intent_extra_alarm_action_snooze", false);
        boolean alarmActionDismiss = intent.getBooleanExtra("intent_extra_alarm_action_dismiss", false);

        Timber.tag("908 oncreate").d("Dismiss %s, Snooze %s", alarmActionDismiss, alarmActionSnooze);

        Timber.tag("908 oncreate").d("alarmId %s", alarmId);

        // A positive id marks alarm mode and loads the alarm as active. A pre-alarm gets its
        // offset zeroed before the timers start.
        if (alarmId > 0) {
            alarmActive = true;
            hideSupportPromo();

            currentAlarm = alarmRepository.setAlarmActive(alarmId, preAlarm);

            if (alarmServiceRunning && currentAlarm != null) {
                if (preAlarm) {
                    currentAlarm.setPreAlarmOffset(0);
                }

                // A ringing alarm clears the menus and turns off the sensor helper. It then starts
                // an auto-snooze countdown: slowTimer (60 s) for a pre-alarm, or fastTimer (30 s)
                // only when the alarm can snooze.
                popAllBackStack();
                collapseSlidingPanel();

                if (sensorHelper != null)
                    sensorHelper.turnOff();

                if (preAlarm) {
                    slowTimer.start();
                } else {
                    if (currentAlarm.canSnooze())
                        fastTimer.start();
                }
                int screenOrientation = getResources().getConfiguration().orientation;
                refreshNotification();
            }

        } else {
            // Without an id, an existing currentAlarm is kept; only when there is none is the next
            // scheduled alarm loaded, with alarmActive false.
            if (currentAlarm == null) {
                alarmActive = false;
                currentAlarm = alarmRepository.getNextAlarm();
            }

        }
        uiController.setAlarm(currentAlarm);
        // Dismiss goes through the challenge dialogs after 300 ms. Snooze calls dismissAlarm at
        // once, which snoozes if the alarm allows it.
        if (alarmActionDismiss) {
            Analytics.trackOpenSource("Local Stop Alarm");

            new Handler().postDelayed(this::onNotificationDismiss, 300);

        } else if (alarmActionSnooze) {
            Analytics.trackOpenSource("Local Stop Alarm");

            dismissAlarm("Notification");
        }
    }

    private void onNotificationDismiss() {
        dismissWithChallenge(null, "Notification");
    }

    private void dismissNotificationLater() {
        dismissWithChallenge(null, "Notification");
    }

    /**
     * Track a plain launcher start
     */
    public final void trackLauncherStart(Intent i) {
        // Counted only for a root-task launcher start without notification, alarm or deep-link
        // extras, so deep launches are not counted as icon starts.
        if (isTaskRoot()) {
            if ((i != null) && i.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && (i.getAction() != null) && i.getAction().equals(Intent.ACTION_MAIN)
                    && !i.hasExtra("app_start_from_notification")
                    && !i.hasExtra("alarm_id")
                    && !i.hasExtra("deep_link_source")
                    && !i.hasExtra("deep_link_source")) {
                Analytics.trackOpen();


                Analytics.logStartFromIcon();

            }
        }

    }

    public final void handleTimerIntent(final Intent i) {
        if (!isFromHistory && i != null && i.getExtras() != null) {
            // The sleeptimer extra only picks the analytics label; in either case the sleep screen
            // opens 300 ms later on the UI thread.
            if (hasTimerExtra(i)) {
                if (i.getExtras().containsKey("sleeptimer")) {
                    Analytics.trackOpenSource("Local Sleeptimer");
                } else {
                    Analytics.trackOpenSource("Local Timer");
                }
                new Handler().postDelayed(MainActivity.this::openSleepFragmentOnUi, 300);

            }
        }
    }


    public final boolean hasTimerExtra(Intent i) {
        // Both the key and a true value are needed; an extra set to false does not open the timer
        // screen.
        return !isFromHistory && i != null && i.getExtras() != null && i.getExtras().containsKey("intent_extra_open_timer_fragment") && i.getBooleanExtra("intent_extra_open_timer_fragment", false);
    }

    private void openSleepFragmentOnUi() {
        runOnUiThread(this::openSleepFragmentNow);
    }

    private void openSleepFragmentNow() {
        showFragmentWithStack(new SleepFragment(), null);
    }

    private void refreshAfterResume() {
        refreshClock();
        refreshAlarmState();

        resumeSupport();
    }

    public final void updateMediaControls() {
        // During an alarm, or while the dismiss screen is up, the timer button is left alone.
        if (settings.isAlarmServiceRunning() || currentAlarm != null || AlarmDismissFragment.isShown)
            return;

        // The sleep-timer check can only hide the button; the media branch after it decides the
        // final visibility.
        if (sleepTimerService != null)
            if (sleepTimerService.isPlaying()) {
                uiController.hideTimerButton();
            }

        if (mediaService != null) {
            if (mediaService.isPlaying()) {

                uiController.showTimerButton();

            } else {
                uiController.hideTimerButton();
            }
        } else {
            uiController.hideTimerButton();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // With screenResumed false, navigation that is not forced is dropped until onResume.
        touchTracker.pause();
        hadWindowFocus = hasWindowFocus();
        screenResumed = false;

        if (dimTimer != null) {
            dimTimer.stop();
        }

        // Leaving the screen cancels the pending mute and puts back any volume that muteAudio
        // saved.
        idleMediaTimer.stop();
        restoreVolume();
    }

    public void restoreVolume() {
        // 0 and -1 both mean there is nothing to restore. While an alarm is ringing, the music
        // stream is set to its maximum instead of the saved level.
        if (savedVolume != -1 && savedVolume != 0) {
            if (settings.isAlarmServiceRunning()) {
                savedVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            }
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
            savedVolume = -1;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        screenResumed = true;
        // Resetting the stamp lets the first navigation after resuming pass the 300 ms debounce.
        lastNavigationTime = 0;
        touchTracker.resume();
        uiController.refresh();

        // dimTimer is started in both branches, so resuming always restarts the six-second dim
        // countdown.
        if (dimTimer != null) {
            if (dimTimer.isRunning()) {
                dimTimer.start();
            } else {
                dimTimer.start();
            }
        }

        updateClockAndFlags();
        refreshScreenState();

        updateMediaControls();
        uiController.refresh();
        scheduleIdleTimer();
        scheduleIdleMute();
        setScreenBrightness(settings.getBrightness());

        new Handler().postDelayed(MainActivity.this::restoreFragmentIfNeeded, 100);
        refreshNotification();
        Analytics.trackScreenState(DeviceUtils.getScreenState());
    }

    public final void updateClockAndFlags() {
        // The buttons fade back in only if the dim countdown had already finished; a running
        // countdown just clears animations. In both cases the countdown restarts and the system
        // bars become visible.
        if (dimTimer != null) {
            if (fadeInAnimation != null) {
                if (!dimTimer.isRunning()) {
                    uiController.animateButtons(fadeInAnimation);
                } else {
                    uiController.clearAnimations();
                }
            }

            dimTimer.start();
        }

        uiController.refresh();
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    @Override
    public void onUserLeaveHint() {
        long start = System.currentTimeMillis();
        super.onUserLeaveHint();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onStart() {
        super.onStart();
        updateOrientation();

        // The settings listener registered here pairs with unregisterSettingsObserver in onStop.
        settings.registerListener();

        fragmentManager = getSupportFragmentManager();

        if (getCurrentMenuFragment() == null) {
            collapseSlidingPanel();
        }

        if (sensorHelper != null)
            sensorHelper.setListener(sensorListener);

    }

    @Override
    public void onStop() {
        // The sensor helper is released and turned off whenever the activity stops, and the menu
        // fragment is dismissed with it; all of this is skipped when the helper is null.
        if (sensorHelper != null) {
            sensorHelper.release();
            sensorHelper.turnOff();
            uiController.dismissMenuFragment();
        }
        settings.unregisterSettingsObserver();
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 369 with RESULT_OK counts as the promo being accepted; other codes and
            // results are ignored.
            case 369: {
                if (resultCode == RESULT_OK) {
                    returningFromPromo = true;
                    onPromoAccepted();
                }
            }
            break;
        }
    }

    public void onPromoAccepted() {
        returningFromPromo = true;
        uiController.showRemoveAds();
        showPostAlarmScreen();
    }

    /**
     * Snooze the current alarm when it allows snoozing, otherwise stop it
     */
    public void dismissAlarm(String source) {
        // Both auto-snooze countdowns stop first, so they cannot fire again on the same alarm.
        fastTimer.stop();
        slowTimer.stop();

        // When AlarmService is not running, only the alarm buttons are refreshed.
        if (!settings.isServiceRunning(AlarmService.class)) {
            uiController.updateAlarmButtons();
        } else {
            stopService(new Intent(this, AlarmService.class));
            hideSupportPromo();
            if (currentAlarm == null) {

                uiController.setAlarm(null);
                uiController.refresh();
                return;
            }
            // A snoozable alarm is snoozed after a full-screen ad, the snooze notification is
            // posted and the screen is refreshed. Otherwise the call goes on to stopAlarm with the
            // same source.
            if (currentAlarm.canSnooze()) {
                AdsManager.getInstance().showFullScreenAd(AdEvent.ON_SNOOZE);

                currentAlarm.snooze();
                uiController.setAlarm(currentAlarm);
                App.getNotificationHelperOrNull().showSnoozeNotification(currentAlarm);
                uiController.refresh();
                refreshAlarmState();
                refreshNotification();
            } else {
                stopAlarm(source);
            }

        }
    }

    /**
     * Click handler that snoozes or stops the current alarm
     *
     * @param v      Clicked view
     * @param source Source of the event
     */
    public void onDismissClick(View v, String source) {
        dismissAlarm(source);
    }


    /**
     * Dismiss current alarm with challenges and snooze restrictions
     *
     * @param v      Dismiss button view
     * @param source Source of the event
     */
    public void dismissWithChallenge(View v, final String source) {
        // A STANDARD alarm, or a null currentAlarm, stops at once. Shake and math alarms quiet the
        // notification and open a dialog whose callback stops the alarm on success, or snoozes it
        // when the dialog reports true. A dismiss type that matches none of the three does
        // nothing.
        if ((currentAlarm != null) && (currentAlarm.getDismissType() != DismissAlarmType.STANDARD.index)) {
            if (currentAlarm.getDismissType() == DismissAlarmType.SHAKE.index) {
                App.getNotificationHelperOrNull().showQuietAlarmNotification(currentAlarm);
                new ShakeDismissDialog().setAlarm(currentAlarm).setCallback(new DismissDialogContract.DismissCallback() {
                    @Override
                    public void onDismissed() {
                        stopAlarm(source);
                    }

                    @Override
                    public void onError() {

                    }

                    @Override
                    public void onSnoozed(boolean status) {
                        if (status) {
                            dismissAlarm(source);
                        }
                    }
                }).show(getFragmentManager(), "Dismiss");
            } else if (currentAlarm.getDismissType() == DismissAlarmType.MATH.index) {
                App.getNotificationHelperOrNull().showQuietAlarmNotification(currentAlarm);
                new MathDismissDialog().setAlarm(currentAlarm).setCallback(new DismissDialogContract.DismissCallback() {
                    @Override
                    public void onDismissed() {
                        stopAlarm(source);
                    }

                    @Override
                    public void onError() {

                    }

                    @Override
                    public void onSnoozed(boolean result) {
                        if (result) {
                            dismissAlarm(source);
                        }
                    }
                }).show(getFragmentManager(), "Dismiss");
            }
        } else {
            stopAlarm(source);
        }
    }


    /**
     * Stop alarm and perform all needed actions
     *
     * @param source Source of the event
     */
    public void stopAlarm(String source) {
        // alarmActive is cleared and the service stopped before the null check, so the ringing
        // ends even when no current alarm is held.
        alarmActive = false;

        stopService(new Intent(this, AlarmService.class));

        App.getNotificationHelperOrNull().cancelAlarmNotifications();

        if (fastTimer != null)
            fastTimer.stop();

        if (currentAlarm == null) {
            uiController.setAlarm(null);
            return;
        }

        AdsManager.getInstance().showFullScreenAd(AdEvent.ON_ALARM_STOP);
        // The alarm records the dismissal with its source and is cleared. Scheduling the next
        // alarm comes last, after the UI no longer shows this one.
        currentAlarm.dismiss(source);
        currentAlarm = null;
        uiController.setAlarm(null);
        hideSupportPromo();
        refreshAlarmState();
        refreshNotification();
        uiController.dismissAlarmButtons();
        updateClockAndFlags();
        AlarmScheduler.getInstance().scheduleNextAlarm();
    }

    /**
     * Update support cards while nothing else is going on
     */
    public void hideSupportPromo() {
        // Cards are shown only when isBusy is false and CardManager has a card to show.
        if (isIdle() && CardManager.getInstance().canShowAnyCard()) {
            CardManager.getInstance().showCards();
        }
    }

    public void resumeSupport() {
        if (isIdle() && CardManager.getInstance().canShowAnyCard()) {
            CardManager.getInstance().addTimerCard();
        }
    }

    public boolean shouldShowPromo() {
        // Free builds only, and never during an alarm, with a locked orientation or while another
        // popup is up.
        return !settings.isAlarmServiceRunning() && !settings.isOrientationLocked() && !uiController.hasPopup() && Const.isFreeBuild();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Each interaction refreshes playback and panel state, wakes the buttons, and restarts
        // both the panel idle timer and the mute countdown.
        EventBus.getDefault().post(new PlaybackStateEvent());
        EventBus.getDefault().post(new RefreshEvent(false));
        updateClockAndFlags();

        updateOrientation();

        scheduleIdleTimer();
        scheduleIdleMute();
    }

    public void showPopoverOrInit() {
        boolean shouldShowPromo = shouldShowPromo();
        if (shouldShowPromo) {
            PrePermissionDialogFragment popup = new PrePermissionDialogFragment();
            popup.show(getSupportFragmentManager(), "POPOVER");
            Analytics.trackPopoverShown();
        } else {
            showPostAlarmScreen();
        }
    }

    public final void showPostAlarmScreen() {
        int delay = 300;
        // While UiState is restoring, only the alarm buttons are updated, 300 ms later. Otherwise
        // the full refresh is posted to the next pass of the main message loop.
        if (UiState.isRestoring()) {
            new Handler().postDelayed(MainActivity.this::resetUi, delay);
        } else {

            postUiRefresh();
            uiController.dismissAlarmButtons();
            if (Const.isFreeBuild() && !App.getInstance().isPremium()) {
                uiController.showRemoveAdsIfNoAlarm();
            }
        }
    }

    private void resetUi() {
        uiController.updateAlarmButtons();
    }

    public void postUiRefresh() {
        new Handler().post(MainActivity.this::refreshAfterResume);
    }


    public void scheduleIdleTimer() {
        // Panel idle delay: 10 s in test builds and 120 s otherwise.
        final int delayTime = Const.IS_TEST_BUILD ? 10000 : 120000;
        // The previous Timer is cancelled, so only one idle task is pending at a time. Each call
        // starts a new Timer with its own background thread.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        timer = new Timer();
        PanelTimerTask task = (PanelTimerTask) (timerTask = new PanelTimerTask(slidingPanel));

        timer.schedule(task, delayTime);

    }

    public void collapseSlidingPanel() {
        // hideImmediately skips the slide animation, and the idle timer then restarts from zero.
        slidingPanel.hideImmediately();
        scheduleIdleTimer();
    }

    public void updateMenuPanel() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            collapseSlidingPanel();
        } else {
            // A ringing alarm keeps the menu panel collapsed even with fragments on the stack.
            if (settings.isAlarmServiceRunning()) {
                collapseSlidingPanel();

            } else {
                if (!slidingPanel.isVisible()) {
                    slidingPanel.show();
                }

            }
        }
    }

    public void hideSlidingPanel() {
        if (slidingPanel.isVisible()) {
            slidingPanel.hide();
        }
        scheduleIdleTimer();


    }

    public void setSlidingOpen(boolean open) {
        if (!open) {
            if (slidingPanel.isVisible()) {
                slidingPanel.hide();
            }
        } else {
            if (!slidingPanel.isVisible()) {
                slidingPanel.show();
            }
        }

    }

    public boolean isSlidingPanelOpen() {
        return slidingPanel.isVisible();
    }

    public boolean isSlidingPanelClosed() {
        return !slidingPanel.isVisible();
    }

    public boolean isIdle() {
        return !isBusy();
    }

    public boolean isBusy() {
        // Busy means a timer flag in Prefs, alarm mode, a current alarm, playing media or a
        // running sleep timer. Any one of these blocks the support cards.
        if (Prefs.getInstance().isTimerActive() || isAlarmMode() || alarmActive || currentAlarm != null || (mediaService != null && mediaService.isPlaying()) || (sleepTimerService != null && sleepTimerService.isRunning())) {
            return true;
        }
        return false;
    }

    public boolean isAlarmMode() {
        // True when this screen's own flag is set or when settings reports the alarm service
        // running.
        return alarmActive || settings.isAlarmServiceRunning();
    }

    public boolean isMenuOpen() {
        return (uiController.getMenuFragment() != null);
    }

    private void onContainerClick(View v) {
        popAllBackStack();
        hideSlidingPanel();
    }

    public boolean isFeatureEnabled() {
        return settings.isShowWeather();
    }

    public void refreshNotification() {
        // While a menu fragment is open, the weather view is not updated.
        if (isMenuOpen()) {
            return;
        }
        supportHelper.updateWeather(currentAlarm);
    }

    public final void openClockApp() {
        final Intent intent = new Intent();
        // Tries the full companion component first, then the free one, and opens the promo screen
        // when neither activity exists.
        try {
            intent.setComponent(Utils.getComponentNameWeatherLiveFull());
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                intent.setComponent(Utils.getComponentNameWeatherLiveFree());
                startActivity(intent);
            } catch (ActivityNotFoundException e2) {
                openWeatherPromo();
            }
        }
    }

    public void openWeatherPromo() {

        System.gc();
        Intent i = new Intent(this, WeatherPromoActivity.class);
        startActivity(i);

    }

    public void setVolumeClamped(int requestedVolume) {
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // Values above the stream maximum are clamped; for example, 20 on a 15-step stream sets
        // 15.
        if (requestedVolume > max) requestedVolume = max;
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, requestedVolume, 0);


    }

    public void stopTimer(View v) {
        uiController.hideTimerButton();
        if (serviceManager.getTimerService() != null) {
            serviceManager.getTimerService().stopAlarm();
        }
        hideSupportPromo();
    }

    public final void muteAudio() {
        // Music is left playing while the media service or the sleep timer is active.
        if (mediaService != null && mediaService.isActive()) {
            return;
        }

        if (sleepTimerService != null && sleepTimerService.isRunning()) {
            return;
        }

        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // A stream already at 0 does not overwrite savedVolume, so muting twice still restores the
        // original level.
        if (volume != 0) {
            savedVolume = volume;
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
    }

    @Override
    public void onEventMainThread(SettingsChangedEvent event) {
        // Only a change of state triggers a refresh; repeated events with the same state are
        // ignored.
        if (lastEventState != event.state) {
            lastEventState = event.state;
            updateClockAndFlags();
        }
    }

    public int lastEventState = 0;

    public void onEventMainThread(NetworkConnectedEvent e) {
        refreshNotification();
    }

    public void onEventMainThread(InAppShownEvent event) {
        // An in-app shown event starts the same purchase flow as the in-app deep link.
        doPurchase("AM");
    }


    public void onEventMainThread(AlarmEvent a) {
        hideSupportPromo();
    }

    public void onEventMainThread(ScreenEvent event) {
        uiController.updateAlarmButtons();
        uiController.updateNextAlarm();
    }

    public void onEventMainThread(DisplayEvent e) {
        uiController.updateNextAlarm();
    }

    public void onEventMainThread(SettingsChangedEvent3 e) {
        refreshUi();

    }

    public void onEventMainThread(SnoozeEvent e) {
        refreshNotification();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // An open popup consumes all keys; back closes it when allowed
        if (uiController.hasPopup() && uiController.getPopup().isShowing()) {
            if (keyCode == KeyEvent.KEYCODE_BACK && uiController.getPopup().isCancelable()) {
                uiController.getPopup().dismiss();
                updateFragmentBackState();
                return true;
            }
            uiController.onKeyPressed(keyCode);
            return true;
        }
        // Back goes to the framework. Any other key first passes through dismissAlarm with source
        // Volume Button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        dismissAlarm("Volume Button");
        // While the alarm service is still running, the key is reported as not handled.
        if (settings.isAlarmServiceRunning()) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public View getRootView() {
        return findViewById(R.id.mRootView);
    }

    public void setScreenBrightness(float value) {
        if (!settings.isMoveToChangeBrightness()) {
            return;
        }
        // value is a percentage, capped at the system brightness percent and then scaled to the
        // window's 0 to 1 range. Example: 50 becomes 0.5.
        float max = AppSettings.getSystemBrightnessPercent(this);
        if (value > max) {
            value = max;
        }
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = value / 100.0f;
        getWindow().setAttributes(lp);
    }

    public float touchStartY;
    public float brightness;

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (isSlidingPanelOpen()) {
            return super.onTouchEvent(e);
        }

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // touchStartY moves to the last applied point, so each move event applies only
                // the distance since then. Moves under 20 px are ignored.
                float currentY = e.getY();
                float dy = touchStartY - currentY;
                if (Math.abs(dy) >= 20f) {
                    adjustBrightnessBy(dy);
                    touchStartY = currentY;
                }
                break;
        }

        return super.onTouchEvent(e);
    }

    /**
     * Vertical swipe changes brightness, scaled by the screen height
     */
    public final void adjustBrightnessBy(float dy) {
        // dy is turned into a percentage of screen height, then scaled by 6 relative to the cap.
        // Example: a 100 px swipe up on a 2000 px screen gives d = 5, and with a cap of 100
        // brightness rises by 0.3. The result is clamped to 1..cap and saved.
        int h = DeviceConfig.getInstance(this).getScreenHeight();
        float MAX_BRIGHTNESS = AppSettings.getSystemBrightnessPercent(this);
        float d = dy / h * 100f;
        if (!settings.isMoveToChangeBrightness()) {
            return;
        }

        brightness += (d / MAX_BRIGHTNESS) * 6f;
        if (brightness < 1) {
            brightness = 1;
        } else if (brightness > MAX_BRIGHTNESS) {
            brightness = MAX_BRIGHTNESS;
        }

        settings.setBrightness(brightness);
        setScreenBrightness(brightness);

    }

    private boolean onTouchWithDetector(GestureDetector gd, View v, MotionEvent e) {
        // The detector's result becomes the decor view's touch result.
        return gd.onTouchEvent(e);
    }

    public final void setupDoubleTapDetector() {
        GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent event) {
                // A double tap is ignored while the dismiss screen, an alarm or media playback is
                // on screen.
                if (AlarmDismissFragment.isShown) {
                    return false;
                }
                if (currentAlarm != null) {
                    return false;
                }
                if (mediaService != null && mediaService.isPlaying()) {
                    return false;
                }
                // Double tap toggles the flashlight, which needs the camera permission
                if (settings.isFlEnabled()) {
                    // Without camera permission, a double tap only requests it (request code 2)
                    // and returns false.
                    if (!isPermissionGranted("android.permission.CAMERA")) {
                        requestPermissionsWithRationale(new String[]{"android.permission.CAMERA"}, 2, null);
                        return false;
                    }
                    if (sensorHelper != null) {
                        sensorHelper.setListener(sensorListener);
                        // Outside an alarm the sensor helper is turned on; during one it is turned
                        // off.
                        if (!settings.isAlarmServiceRunning() && currentAlarm == null) {
                            sensorHelper.turnOn();
                            return true;
                        }
                        sensorHelper.turnOff();
                    }
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent event) {
            }
        };
        GestureDetector detector = new GestureDetector(this, gestureListener);
        detector.setOnDoubleTapListener(gestureListener);
        detector.setIsLongpressEnabled(true);
        getWindow().getDecorView().setOnTouchListener((view, event) -> onTouchWithDetector(detector, view, event));
    }

    public BaseFragment.PanelSide getMenuSide() {
        // The side follows drawerGravity only while slidingPanel.isVisible() is true. A null result lets
        // the fragment keep its own side.
        if (slidingPanel.isVisible()) {
            return (drawerGravity == Gravity.END) ? BaseFragment.PanelSide.RIGHT : BaseFragment.PanelSide.LEFT;
        }

        return null;
    }

    public void onAlarmLoaded(@Nullable AlarmBase alarm) {
        if (alarm == null) {
            return;
        }

        // Wakes the device, closes the panel and shows the alarm buttons for an Alarm built from
        // the loaded one.
        DeviceHelper.wakeUp(this);

        setSlidingOpen(false);
        uiController.showFakeAlarmButtons(new Alarm(alarm));
    }

    public final void initClockTimer() {
        // An existing timer is stopped and reused, and the 6 s length is applied in both cases.
        if (dimTimer == null) {
            dimTimer = new TimerModel(dimListener);
        } else {
            dimTimer.stop();
        }
        dimTimer.setTotalSeconds(6);
    }

    public final void initFadeAnimations() {
        // Both fades take 600 ms and keep their end alpha through fillAfter, so faded-out buttons
        // stay invisible until they are faded back in.
        fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setDuration(600);
        fadeInAnimation.setStartOffset(0);
        fadeInAnimation.setFillAfter(true);

        fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(600);
        fadeOutAnimation.setStartOffset(0);
        fadeOutAnimation.setFillAfter(true);
    }

    public void updateOrientation() {
        // Acts only when the orientation lock setting is on; otherwise the requested orientation
        // is left as it is.
        if (!settings.isOrientationLocked()) {
            return;
        }
        int rotation = settings.getRotation();

        boolean autorotate = Settings.System.getInt(getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
        // With system auto-rotate off and rotation 0, the screen is pinned to portrait. Otherwise
        // 1 gives portrait, 2 sensor landscape and 3 reverse portrait. Anything else, including 0
        // with auto-rotate on, follows the sensor.
        if (!autorotate && rotation == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }

        switch (rotation) {
            case 1:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case 2:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            case 3:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                break;
            default:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
        }

    }

    public void updateFragmentBackState() {
        updateMenuPanel();
    }

    public void prepareSensorHelper() {
        if (sensorHelper != null) {
            sensorHelper.setListener(sensorListener);
            sensorHelper.prepare();
        }
    }

    public void bindSleepTimerService(SleepTimerController controller) {
        sleepTimerService = controller;
        // The listener is kept in sleepTimerListener. Ticks show the remaining time formatted by
        // the service's timer, and completion or stop hides it.
        SleepTimerService.TimerListener listener = sleepTimerListener = new SleepTimerService.TimerListener() {
            @Override
            public void onTick(int hours, int minutes, int seconds) {
                uiController.getTimeLeftText().setVisibility(View.VISIBLE);
                uiController.getTimeLeftText().setText(sleepTimerService.getTimer().getFormattedTime());
            }

            @Override
            public void onTrackChanged(Ringtone track) {

            }

            @Override
            public void onComplete() {
                uiController.getTimeLeftText().setVisibility(View.GONE);
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStart() {
                uiController.getTimeLeftText().setVisibility(View.VISIBLE);
            }

            @Override
            public void onStop() {
                uiController.getTimeLeftText().setVisibility(View.GONE);
            }
        };
        sleepTimerService.setListener(listener);
        // Support cards are refreshed only while the activity is in the foreground.
        if (isInForeground()) {
            hideSupportPromo();
        }
    }

    public void bindMediaService(ClockServiceControl service) {
        this.mediaService = service;
        // The callback is kept in serviceListener. Each tick shows the remaining time and
        // re-evaluates the timer button.
        service.addCallback(serviceListener = new ClockService.ServiceCallback() {
            @Override
            public void onTick(int hours, int minutes, int seconds) {
                uiController.getTimeLeftText().setVisibility(View.VISIBLE);
                uiController.getTimeLeftText().setText(mediaService.getClock().formatRemaining());
                updateMediaControls();
            }

            @Override
            public void onDismiss() {
                updateMediaControls();
            }

            @Override
            public void onAlarmFinished() {
                updateMediaControls();
            }

            @Override
            public void onAlarmReset() {
                updateMediaControls();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStart() {
                uiController.getTimeLeftText().setVisibility(View.VISIBLE);
            }

            @Override
            public void onStop() {
                uiController.getTimeLeftText().setVisibility(View.GONE);
            }
        });
        updateMediaControls();
        if (isInForeground()) {
            hideSupportPromo();
        }
    }

    @Override
    public void onNewIntent(Intent i) {
        lastNavigationTime = 0;
        // setIntent makes later getIntent calls return this intent instead of the launch one.
        setIntent(i);
        super.onNewIntent(i);
        // The handlers run in the same order as at launch. The one difference is that the alarm
        // intent goes through handleNewIntentAlarm, which accounts for an alarm already on screen.
        refreshScreenState();
        handleDeepLinkUri(i);
        handleIntentOnUi(i);
        trackLauncherStart(i);
        handleTimerIntent(i);
        handleNewIntentAlarm(i);

        hideSupportPromo();


        // The same check as restoreFragmentIfNeeded, but run immediately instead of after a delay.
        if ((currentAlarm != null) || (getCurrentMenuFragment() == null)) {
            collapseSlidingPanel();
        }
    }

    public final void refreshScreenState() {
        uiController.showRemoveAds();

        refreshNotification();
    }

    @Override
    public void onDestroy() {

        unregisterReceiver(batteryReceiver);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            unregisterReceiver(usbReceiver);
        }

        uiController.release();

        App.getInstance().cancelRefreshAlarm();

        CardManager.getInstance().refreshIfStale();

        // The timers are stopped and released so that no countdown callback fires into a destroyed
        // activity.
        if (dimTimer != null) {
            dimTimer.stop();
            dimTimer = null;
        }

        if (fastTimer != null) {
            fastTimer.stop();
            fastTimer = null;
        }

        if (slowTimer != null) {
            slowTimer.stop();
            slowTimer = null;
        }

        getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);

        super.onDestroy();
    }

    @Nullable
    public BaseFragment getCurrentMenuFragment() {
        Fragment menuFragment = getSupportFragmentManager().findFragmentByTag("MENU_STACK");
        if ((menuFragment != null) && (menuFragment instanceof BaseFragment)) {
            return (BaseFragment) menuFragment;
        }
        return null;
    }

    public final void bindUiRx() {
        io.reactivex.functions.Consumer<BaseFragment> consumer = this::showFragment;
        // Each button click builds its fragment on the computation scheduler, then shows it on the
        // main thread through showFragment. The subscriptions are added to disposables, and the
        // alarm button also sets the analytics source.
        disposables.add(com.jakewharton.rxbinding2.view.RxView.clicks(uiController.getAlarmButton())
                .observeOn(io.reactivex.schedulers.Schedulers.computation())
                .map(dummy -> createMainFragment())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(mainFragment -> {
                    consumer.accept(mainFragment);
                    Analytics.setProperty("Source", "Main Screen");
                }));

        disposables.add(com.jakewharton.rxbinding2.view.RxView.clicks(uiController.getTimerButton())
                .observeOn(io.reactivex.schedulers.Schedulers.computation())
                .map(dummy -> createSleepFragment())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(consumer));


        disposables.add(com.jakewharton.rxbinding2.view.RxView.clicks(uiController.getSettingsButton())
                .observeOn(io.reactivex.schedulers.Schedulers.computation())
                .map(dummy -> createSettingsFragment())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(consumer));


        uiController.getInfoButton().setOnClickListener(null);
        uiController.getInfoButton().setOnClickListener(this::openAlarmListFragment);

        uiController.getNextAlarmText().setOnClickListener(this::openLastAlarm);

        // The touch listener on the time-left text is cleared, so only its click opens the sleep
        // screen.
        uiController.getTimeLeftText().setOnTouchListener(null);
        uiController.getTimeLeftText().setOnClickListener(this::openSleepFragment);

        uiController.updateColors();
        View w = findViewById(R.id.weatherContainer);
        // The weather container may be absent from the current layout, in which case it gets no
        // listeners.
        if (w != null) {
            w.setOnClickListener(weatherClickListener);
            w.setOnTouchListener(this::onWeatherTouch);
        }

        // The tracker forgets its earlier views before tracking this layout's views.
        touchTracker.reset();
        touchTracker.track(uiController.topButtonsContainer);
        touchTracker.track(w);
        touchTracker.track(uiController.getFooterPanel());
    }

    private BaseFragment createMainFragment() throws Exception {
        return new AlarmsFragment();
    }

    private BaseFragment createSleepFragment() throws Exception {
        return new SleepFragment();
    }

    /**
     * Opens a menu screen by name; "Settings" is the one the main screen's rows ask for.
     */
    public void openScreen(String name) {
        // Any name other than Settings does nothing.
        if ("Settings".equals(name)) {
            showFragmentWithStack(new SettingsFragment(), null);
        }
    }

    private BaseFragment createSettingsFragment() throws Exception {
        return new SettingsFragment();
    }

    /**
     * Holds the panel through a WeakReference, so a pending task does not keep the panel alive.
     */
    public static class PanelTimerTask extends TimerTask {
        public final WeakReference<com.mancj.slideup.SlideUp> panelRef;

        public PanelTimerTask(com.mancj.slideup.SlideUp panel) {
            panelRef = new WeakReference<>(panel);
        }

        @Override
        public void run() {
            // Runs on the Timer's background thread and posts RefreshEvent(true) only when the
            // panel still exists and is hidden.
            if (isPanelClosed()) {
                EventBus.getDefault().post(new RefreshEvent(isPanelClosed()));
            }
        }

        public boolean isPanelClosed() {
            com.mancj.slideup.SlideUp p = panelRef.get();
            return (p != null) && !p.isVisible();
        }
    }
}
