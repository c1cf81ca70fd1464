/*
 * Base activity that puts a rationale dialog in front of dangerous Android permission requests,
 * remembers permanent denials per request code in AppSettings, and then offers a snackbar leading
 * to the app settings screen instead. Request codes tie the steps together:
 * getPermissionRequestCode maps a permission to a code, requestPermissionsWithRationale picks a
 * dialog by code, and onRequestPermissionsResult acts on or flags that code. A TimerModel built in
 * onCreate runs a screen timeout, rebuilt by updateClock on resume, configuration change, user
 * interaction and settings events. Rx subscriptions share one container disposed in onDestroy.
 */
package com.brivirel.myclockfree.activity;

import static android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
import static android.view.WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.brivirel.am4.action.InAppActionActivity;
import com.brivirel.android.sessiontracker.SessionTracker;
import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.Const;
import com.brivirel.myclockfree.AppSettings;
import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.clock.TimerModel;
import com.brivirel.myclockfree.data.Ringtones;
import com.brivirel.myclockfree.events.AlarmEvent;
import com.brivirel.myclockfree.events.SettingsChangedEvent;
import com.brivirel.myclockfree.fragments.HomeUpFragment;
import com.brivirel.myclockfree.fragments.PermissionDialogFragment;
import com.brivirel.myclockfree.listener.ActivityLifecycleHelper;
import com.brivirel.myclockfree.listener.ClockEventsListener;
import com.brivirel.myclockfree.utils.Analytics;
import com.brivirel.myclockfree.utils.ConfigHelper;
import com.brivirel.myclockfree.utils.DeviceUtils;
import com.google.android.material.snackbar.Snackbar;
import com.safedk.android.utils.Logger;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * A base activity that checks dangerous Android permissions.
 * Contains a disposable container, which is released in the onDestroy function.
 */
public abstract class PermissionActivity extends AppCompatActivity {

    /**
     * Created in onCreate with lifecycleListener, so it is null before then; updateClock checks
     * for that.
     */
    public TimerModel clockController;
    /**
     * Read from App in onCreate; holds the per-request-code denial flags that the methods below
     * read and write.
     */
    public AppSettings settings;
    public boolean isFromHistory = false;
    public boolean hasDeepLink = false;

    /**
     * True only between onResume and onPause; requestPermissionsWithRationale shows nothing while
     * it is false.
     */
    public boolean resumed = false;
    public CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Set to the current wall clock time on resume and on every user interaction.
     */
    public long lastInteractionTime = 0L;

    public ActivityLifecycleHelper lifecycleHelper = new ActivityLifecycleHelper(this);

    /**
     * Timer callbacks handed to TimerModel: onStart turns the screen-on flags on, and onComplete
     * clears them and releases the wake lock through setKeepScreenOn; the other callbacks do
     * nothing.
     */
    public ClockEventsListener lifecycleListener = new ClockEventsListener() {
        @Override
        public void onStart() {
            PermissionActivity.this.setKeepScreenOn(true);
        }

        @Override
        public void onPause() {

        }

        @Override
        public void onResume() {

        }

        @Override
        public void onTick() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onComplete() {
            PermissionActivity.this.setKeepScreenOn(false);
        }
    };

    /**
     * True for a free build or for any MainActivity; updateClock does nothing when this is false.
     */
    public boolean isAdFree() {
        return Const.isFreeBuild() || this instanceof MainActivity;
    }

    /**
     * Besides answering, clears the stored denial flag for the permission's request code once it
     * is granted, so a later request shows the rationale dialog again instead of the settings
     * snackbar. Example: CAMERA maps to 2, so flag 2 is cleared, and because 2 and 6 are paired
     * both end up cleared. Permissions with code 0 touch no flag.
     */
    public boolean isPermissionGranted(String permission) {
        boolean hasPermission = App.hasPermission(permission);

        if (hasPermission) {
            int requestCode = getPermissionRequestCode(permission);
            if (requestCode > 0) {
                settings.setPermissionFlag(getPermissionRequestCode(permission), false);
                if (requestCode == 2 || requestCode == 6) {
                    // Both camera request codes share the same restrictions: once enabled, both can work
                    settings.setPermissionFlag(6, false);
                    settings.setPermissionFlag(2, false);
                }
            }
        }

        return hasPermission;
    }

    /**
     * Maps a permission to the request code used throughout this class: 1 audio, 2 camera, 3
     * either location permission, 4 calendar, 5 notifications, 0 anything else. No permission maps
     * to 6, which the switch statements below treat like 2.
     */
    public static int getPermissionRequestCode(String permission) {
        if (permission.equals(Ringtones.getAudioPermission())) {
            return 1;
        }

        if (permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION) || permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
            return 3;
        }

        if (permission.equals(Manifest.permission.CAMERA)) {
            return 2;
        }

        if (permission.equals(Manifest.permission.READ_CALENDAR)) {
            return 4;
        }

        if (permission.equals(Manifest.permission.POST_NOTIFICATIONS)) {
            return 5;
        }

        return 0;
    }

    public boolean isInForeground() {
        return resumed;
    }

    /**
     * Both fine and coarse must be granted; each granted check also clears location flag 3.
     */
    public boolean hasLocationPermissions() {
        return isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION) && isPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Before API 33 notifications need no runtime permission, so true is returned without any
     * check.
     */
    public boolean hasNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return isPermissionGranted(Manifest.permission.POST_NOTIFICATIONS);
        } else {
            //for api < 33 no permission is needed
            return true;
        }
    }

    /**
     * Opens this app's details page in system settings, where a permanently denied permission can
     * be granted by hand.
     */
    public final void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(PermissionActivity.this, intent);
    }

    /**
     * Logs the call, then starts the activity from the given context; a null intent is ignored.
     */
    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null)
        {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Uses code 3, the same code getPermissionRequestCode gives both location permissions.
     */
    public void requestLocationPermissions() {
        requestPermissionsCompat(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 3);
    }

    public void requestPermissionsCompat(String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }


    /**
     * Turning on adds both the turn-screen-on and keep-screen-on window flags; turning off clears
     * them and releases the app's wake lock, with any exception from that printed and swallowed so
     * callers such as onDestroy keep running.
     */
    public void setKeepScreenOn(boolean on) {
        if (on) {
            getWindow().addFlags(FLAG_TURN_SCREEN_ON | FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(FLAG_TURN_SCREEN_ON | FLAG_KEEP_SCREEN_ON);
            try {
                App.getInstance().releaseWakeLock();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Nothing happens unless the activity is resumed; if the code's denial flag is set, the
     * settings snackbar replaces the request; otherwise a yes/cancel dialog explaining the
     * permission is shown, and only Yes leads to the system request. Codes without a message, such
     * as 0 or anything above 6, show nothing and request nothing.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void requestPermissionsWithRationale(final String[] permissions, final int requestCode, Fragment fragment) {
        if (!isInForeground()) {
            //this allows to ensure that permissions dialog won't appear while the app is in background
            return;
        }

        //check if permission was asked for before and rejected
        if (settings.isPermissionIdSet(requestCode)) {
            showPermissionSnackBar(requestCode);
            return;
        }

        String message = null;
        switch (requestCode) {
            case 1:
                message = getResources().getString(R.string.permission_clarification_storage);
                break;
            case 2:
                // fall through
            case 6:
                message = getResources().getString(R.string.permission_clarification_camera);
                break;
            case 3:
                message = getResources().getString(R.string.permission_clarification_location_new);
                break;
            case 4:
                message = getResources().getString(R.string.permission_clarification_calendar);
                break;
            case 5:
                message = getResources().getString(R.string.permission_clarification_notifications);
                break;
            default:
                break;
        }
        if (message != null) {
            ConfigHelper configHelper = App.getInstance().getConfigHelper();
            // The listener captures the fragment so the positive button can route the system
            // request through it.
            DialogInterface.OnClickListener listener = (dialog, which) ->
                    onPermissionRationaleClick(fragment, permissions, requestCode, configHelper, dialog, which);
            // Close the in-app action screen first
            closeInAppAction();
            configHelper.trackShown("pre_permission");
            new AlertDialog.Builder(this)
                    .setTitle("Permission")
                    .setMessage(message)
                    .setPositiveButton(getResources().getString(android.R.string.yes), listener)
                    .setNegativeButton(getResources().getString(android.R.string.cancel), listener).show();
        }
    }

    /**
     * Both buttons post an AlarmEvent and record the pre-permission screen as closed. On Yes, the
     * request goes through the fragment when one was given, so the result reaches that fragment's
     * onRequestPermissionsResult, otherwise through this activity. Any other button value is
     * ignored.
     */
    private void onPermissionRationaleClick(Fragment fragment, String[] permissions, int requestCode, ConfigHelper configHelper, DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                EventBus.getDefault().post(new AlarmEvent());
                configHelper.trackClosed("pre_permission");
                break;
            case DialogInterface.BUTTON_POSITIVE:
                closeInAppAction();
                if (fragment == null) {
                    ActivityCompat.requestPermissions(this, permissions, requestCode);
                } else {
                    fragment.requestPermissions(permissions, requestCode);
                }

                EventBus.getDefault().post(new AlarmEvent());
                configHelper.trackClosed("pre_permission");
                break;
        }
    }


    /**
     * Shows a one-button low battery alert and logs that it was shown.
     */
    public void showLowBatteryDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.low_battery));
        builder.setMessage(getResources().getString(R.string.low_battery_desc));
        builder.setPositiveButton(getResources().getString(R.string.action_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();

        Analytics.logBatteryAlert();
    }

    /**
     * Shows a long snackbar for codes 1 to 6 whose action opens the permission dialog and, from
     * there, the app settings. Returns silently when the subclass gives no root view or the code
     * has no message.
     */
    public void showPermissionSnackBar(int requestCode) {
        View parent = getRootView();
        if (parent == null) {
            return;
        }
        String message = null;
        switch (requestCode) {
            case 1:
                message = getResources().getString(R.string.snack_bar_title_media);
                break;
            case 2:
                // fall through
            case 6:
                message = getResources().getString(R.string.snack_bar_title_camera);
                break;
            case 3:
                message = getResources().getString(R.string.snack_bar_title_location);
                break;
            case 4:
                message = getResources().getString(R.string.snack_bar_title_calendar);
                break;
            case 5:
                message = getResources().getString(R.string.snack_bar_title_post_notifications);
                break;
            default:
                break;
        }
        if (message == null) {
            return;
        }
        String buttonMessage = getResources().getString(R.string.snack_bar_button);
        Snackbar snackbar = Snackbar.make(parent, message, Snackbar.LENGTH_LONG);
        snackbar.setAction(buttonMessage, view -> onSnackBarActionClick(requestCode, view));

        // Recolors the background, text and action button by looking up the snackbar's own
        // snackbar_text and snackbar_action views.
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(ContextCompat.getColor(this, R.color.snack_bar_bg));
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(this, R.color.text_white));
        Button button = sbView.findViewById(R.id.snackbar_action);
        button.setTextColor(ContextCompat.getColor(this, R.color.snack_bar_button));

        snackbar.show();
    }

    private void onSnackBarActionClick(int requestCode, View view) {
        showPermissionDialog(requestCode);
    }

    /**
     * The dialog is typed by request code; its positive button opens the app settings and its
     * negative button does nothing. It is shown through the framework fragment manager, not the
     * support one.
     */
    public final void showPermissionDialog(int requestCode) {
        PermissionDialogFragment dialog = new PermissionDialogFragment();
        dialog.setDialogType(requestCode);
        dialog.setListener(new PermissionDialogFragment.PermissionListener() {
            @Override
            public void onPositive() {
                openAppSettingsFrom(PermissionActivity.this);
            }

            @Override
            public void onNegative() {

            }
        });

        dialog.show(getFragmentManager(), "permissions");
    }

    /**
     * Subclasses return the view the snackbar attaches to, or null to suppress it.
     */
    public abstract View getRootView();

    public void refreshClock() {
        updateClock();
    }

    /**
     * If the superclass throws IllegalStateException, the activity is finished instead.
     */
    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
        } catch(IllegalStateException e) {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        lifecycleHelper.onConfigurationChanged(newConfig);

        // Restarts the screen timeout after the configuration change.
        refreshClock();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen stays on from creation until onDestroy or the timer's onComplete clears these
        // flags.
        this.getWindow().addFlags(FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(FLAG_KEEP_SCREEN_ON);

        // Records whether the activity was launched from the recent apps list.
        isFromHistory = (getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0;

        // Must be matched by the unregister in onDestroy; onEventMainThread below is the handler
        // EventBus finds on this object.
        EventBus.getDefault().register(this);

        clockController = new TimerModel(lifecycleListener);
        settings = App.getAppSettingsOrNull();

        lifecycleHelper.onCreate(savedInstanceState);
    }

    /**
     * Sets the title, makes the toolbar the action bar and shows the up arrow; does nothing when
     * the layout has no toolbar view.
     */
    public void setupToolbar(int titleResId) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(titleResId);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Disposes every Rx subscription added through disposables so their callbacks no longer reach
     * this activity, unregisters from EventBus to match onCreate, and drops the screen-on flags
     * and wake lock.
     */
    @Override
    public void onDestroy() {
        disposables.dispose();
        EventBus.getDefault().unregister(this);

        lifecycleHelper.onDestroy();
        setKeepScreenOn(false);

        super.onDestroy();
    }

    /**
     * EventBus delivers this on the main thread; rebuilding the timeout lets a changed nightstand
     * interval take effect at once.
     */
    public void onEventMainThread(SettingsChangedEvent event) {
        updateClock();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * When the fragment in the container is a HomeUpFragment, every menu item is handed to it and
     * reported as handled whatever it returns; otherwise the home arrow acts as Back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment instanceof HomeUpFragment) {
            fragment.onOptionsItemSelected(item);
            return true;
        }

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Marking the activity not resumed stops rationale dialogs from opening while it is paused.
     */
    @Override
    public void onPause() {
        App.getInstance().releaseWakeLock();
        resumed = false;
        super.onPause();

        lifecycleHelper.onPause();
    }

    /**
     * Handles the outcome of a system permission request. Only the first grant result decides, so
     * for the two location permissions a grant of the first alone counts as granted. Every outcome
     * records the pre-permission screen as closed first and posts an AlarmEvent at the end.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        App.getInstance().getConfigHelper().trackClosed("pre_permission");

        if (grantResults.length > 0 && requestCode == 3) {
            Analytics.logLocationPrePermission();
        }

        // On grant, runs the follow-up work for the code (sound list refresh for 1, sensor setup
        // in MainActivity for 2, service refresh for 3) and stores the grant in settings.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 1:
                    Ringtones.refreshDeviceSounds();
                    break;
                case 2:
                    if (this instanceof MainActivity) {
                        ((MainActivity) this).prepareSensorHelper();
                    }
                    break;
                case 3:
                    App.getInstance().refreshServices();
                    break;
                default:
                    break;
            }

            App.getAppSettingsOrNull().setPermissionGranted(requestCode, true);
        } else {
            //no rationale is to be shown, so the permission was denied for good
            final boolean askedBefore = permissions.length > 0 &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]);

            //remember the denial and show a hint leading to the app settings
            if (askedBefore) {
                // With the flag set, later requestPermissionsWithRationale calls show the snackbar
                // instead of a dialog. A denial of 2 also flags 6, but a denial of 6 does not flag
                // 2. An empty permissions array, as for an interrupted request, flags nothing.
                settings.setPermissionFlag(requestCode, true);
                if (requestCode == 2) {
                    settings.setPermissionFlag(6, true);
                }
                showPermissionSnackBar(requestCode);
            }
        }


        EventBus.getDefault().post(new AlarmEvent());
    }

    /**
     * Marks the activity resumed, stamps the interaction time and restarts the screen timeout.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        lastInteractionTime = System.currentTimeMillis();

        lifecycleHelper.onResume();

        refreshClock();
    }

    /**
     * hasDeepLink is recomputed from the current intent at every start, and the logged source
     * falls back to "Other" when the fb extra is absent.
     */
    @Override
    public void onStart() {
        super.onStart();

        lifecycleHelper.onStart();

        Intent intent = getIntent();
        if (intent.hasExtra("deep_link_source") && intent.getStringExtra("deep_link_source") != null) {
            Analytics.logDeepLinkOpened();
            if (intent.hasExtra("deep_link_source_fb")) {
                Analytics.logStartFromDeeplink(intent.getStringExtra("deep_link_source_fb"));
            } else {
                Analytics.logStartFromDeeplink("Other");
            }
            hasDeepLink = true;
        } else {
            hasDeepLink = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        lifecycleHelper.onStop();
    }

    /**
     * Each touch or key restarts the screen timeout through refreshClock, so the timer counts from
     * the last interaction.
     */
    @Override
    public void onUserInteraction() {
        lastInteractionTime = System.currentTimeMillis();
        super.onUserInteraction();

        refreshClock();
    }

    /**
     * Adds a disposable to the container, which is released in the onDestroy function.
     *
     * @param disposable a disposable to be added
     */
    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    /**
     * Requests only CAMERA, with code 2, and only when the session helper reports flash as
     * available and the permission is missing.
     */
    public void requestStoragePermissions() {
        if (!App.getSessionHelperOrNull().isFlashAvailable()) {
            return;
        }

        if (!isPermissionGranted(Manifest.permission.CAMERA)) {
            requestPermissionsWithRationale(new String[]{Manifest.permission.CAMERA}, 2, null);
        }
    }

    /**
     * Checks both location permissions on an io thread and handles the answer on the main thread;
     * the subscription is kept in disposables so onDestroy disposes it.
     */
    public void requestPermissionsFlow() {
        disposables.add(
                Observable.<Boolean>create(this::emitLocationPermission)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onLocationPermissionResult)
        );
    }

    /**
     * Emits true when either location permission is missing, then completes.
     */
    private void emitLocationPermission(ObservableEmitter e) throws Exception {
        e.onNext(!isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION) || !isPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION));
        e.onComplete();
    }

    /**
     * A true value, meaning a location permission is missing, starts the rationale flow for code
     * 3; otherwise only an AlarmEvent is posted.
     */
    private void onLocationPermissionResult(Boolean isGranted) throws Exception {
        if (isGranted) {
            requestPermissionsWithRationale(new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION }, 3, null);
        } else {
            EventBus.getDefault().post(new AlarmEvent());
        }
    }

    /**
     * Emits true when the audio permission is granted, then completes.
     */
    private void emitStoragePermission(ObservableEmitter e) throws Exception {
        e.onNext(isPermissionGranted(Ringtones.getAudioPermission()));
        e.onComplete();
    }

    /**
     * A missing audio permission starts the rationale flow with code 1; a granted one refreshes
     * the device sounds.
     */
    private void onStoragePermissionResult(Boolean isGranted) throws Exception {
        if (!isGranted) {
            requestPermissionsWithRationale(new String[]{Ringtones.getAudioPermission()}, 1, null);
        } else {
            Ringtones.refreshDeviceSounds();
        }
    }

    /**
     * Rebuilds the screen timeout. The timer is stopped, the nightstand interval for the current
     * device state is converted to seconds, and a positive value restarts it: if indexToSeconds
     * gives 60, the timer is set to 60 seconds and reset. Zero or less leaves the timer stopped
     * and keeps the screen on. Skipped before onCreate or when isAdFree is false.
     */
    public void updateClock() {
        if (clockController == null || !isAdFree()) {
            return;
        }

        clockController.stop();

        int currentScreenTimeOut = settings.indexToSeconds(settings.getNightstandInterval(DeviceUtils.getDeviceState()));

        if (currentScreenTimeOut > 0) {
            clockController.setTotalSeconds(currentScreenTimeOut);
            clockController.reset();
        } else {
            clockController.stop();
            setKeepScreenOn(true);
        }
    }

    /**
     * Uses the same io-to-main pattern as requestPermissionsFlow, for the audio permission with
     * code 1.
     */
    public void requestAudioPermission() {
        disposables.add(
                Observable.<Boolean>create(this::emitStoragePermission)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onStoragePermissionResult)
        );
    }

    /**
     * Static entry used by the dialog listener in showPermissionDialog.
     */
    public static void openAppSettingsFrom(PermissionActivity permissionActivity) {
        permissionActivity.openAppSettings();
    }

    /**
     * If the activity the tracker reports as current is an InAppActionActivity, asks it to finish;
     * called before the rationale dialog and again before the system request.
     */
    public void closeInAppAction() {
        Activity activeActivity = SessionTracker.getInstance().getCurrentActivity();
        if (activeActivity instanceof InAppActionActivity) {
            ((InAppActionActivity) activeActivity).scheduleFinish();
        }
    }
}
