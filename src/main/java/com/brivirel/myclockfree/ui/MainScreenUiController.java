/*
 * Wires the host activity's main clock screen: it looks up the clock, button, battery, next-alarm,
 * weather and ad views, tints the menu and timer icons off the main thread, and places one overlay
 * fragment at a time (alarm buttons, timer, flashlight or guide) into the overlay container under
 * the tag "OVER_STACK". Shared state is the buttonsHidden flag and currentAlarm; both decide what
 * the next-alarm text, battery line and alarm buttons show. The constructor must build the
 * fragments and touch listener before initViews runs, because initViews attaches them to the
 * views. It then registers with the event bus and the alarm scheduler, which release undoes.
 */
package com.brivirel.myclockfree.ui;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivirel.android.SdkInitializer;
import com.brivirel.android.config.DistributionType;
import com.brivirel.myclockfree.AdsState;
import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.AppSettings;
import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.activity.HostActivity;
import com.brivirel.myclockfree.alarm.AlarmScheduler;
import com.brivirel.myclockfree.data.Alarm;
import com.brivirel.myclockfree.events.AlarmStateEvent;
import com.brivirel.myclockfree.events.AlarmsChangedEvent;
import com.brivirel.myclockfree.events.BatteryEvent;
import com.brivirel.myclockfree.events.ProChangedEvent;
import com.brivirel.myclockfree.fragments.AlarmButtonsFragment;
import com.brivirel.myclockfree.fragments.FlashLightFragment;
import com.brivirel.myclockfree.fragments.GuideFragment;
import com.brivirel.myclockfree.fragments.GuideLayerFragment;
import com.brivirel.myclockfree.fragments.MenuFragment;
import com.brivirel.myclockfree.fragments.UiFragment;
import com.brivirel.myclockfree.fragments.TimerButtonFragment;
import com.brivirel.myclockfree.utils.Analytics;
import com.brivirel.myclockfree.utils.BatteryUtils;
import com.brivirel.myclockfree.utils.BitmapCache;
import com.brivirel.myclockfree.utils.ThemeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import timber.log.Timber;

public class MainScreenUiController implements AlarmScheduler.AlarmListener {

    public final HostActivity activity;
    public final AppSettings appSettings;
    public GuideLayerFragment guideFragment;
    public AlarmButtonsFragment alarmButtonsFragment;
    public TimerButtonFragment timerFragment;
    public FlashLightFragment flashLightFragment;
    public FrameLayout clockContainer;
    public ImageButton alarmsButton;
    public ImageButton timerButton;
    public ImageButton settingsButton;
    public RelativeLayout infoButtonContainer;
    public ImageButton infoButton;
    public LinearLayout removeAdsContainer;
    public TextView batteryText;
    public TextView nextAlarmText;
    public TextView timeLeftText;
    public TextView removeAdsText;
    public View removeAdsDivider;
    public LinearLayout topButtonsContainer;
    public RelativeLayout footerPanel;
    public BannerAd adController;
    public ViewGroup weatherContainer;
    public ViewGroup overlayContainer;

    /**
     * Created in the constructor before initViews, which attaches it to the four image buttons; it
     * delegates to tintOnTouch.
     */
    public View.OnTouchListener touchListener;
    /**
     * True between hideButtons and showButtons; showNextAlarm and animateButtons do nothing
     * visible while it is set, and initViews re-hides the buttons after a layout reset.
     */
    public boolean buttonsHidden = false;

    /**
     * The alarm whose stop buttons are shown in the overlay, or null when none is; it drives
     * updateAlarmButtons, the battery line, the next-alarm text and onKeyPressed.
     */
    public Alarm currentAlarm;

    /**
     * Routes a tinted icon to its button by matching the source resource id; an id other than the
     * three emitted by loadMenuIcons is ignored.
     */
    private void applyMenuIcon(MenuIcon icon) throws Exception {
        if (icon.iconRes == R.drawable.icon_help) {
            infoButton.setImageBitmap(icon.bitmap);
        } else if (icon.iconRes == R.drawable.preference_alarm) {
            alarmsButton.setImageBitmap(icon.bitmap);
        } else if (icon.iconRes == R.drawable.preference_settings) {
            settingsButton.setImageBitmap(icon.bitmap);
        }
    }

    /**
     * Decodes each of the three menu drawables, tints it with the given color and emits it, then
     * completes so the subscription in updateColors ends.
     */
    private void loadMenuIcons(int color, ObservableEmitter<MenuIcon> emitter) throws Exception {
        Resources resources = activity.getResources();
        Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.preference_alarm);
        emitter.onNext(new MenuIcon(R.drawable.preference_alarm, BitmapCache.tint(bitmap, color)));
        emitter.onNext(
                new MenuIcon(R.drawable.preference_settings, BitmapCache.tint(
                        BitmapFactory
                                .decodeResource(resources, R.drawable.preference_settings), color)));
        emitter.onNext(
                new MenuIcon(R.drawable.icon_help, BitmapCache.tint(
                        BitmapFactory
                                .decodeResource(resources, R.drawable.icon_help), color)));
        emitter.onComplete();
    }

    /**
     * Order matters: the fragments and the touch listener must exist before initViews, which hands
     * them to views and to the alarm buttons fragment.
     */
    public MainScreenUiController(HostActivity hostActivity, AppSettings appSettings) {
        activity = hostActivity;
        this.appSettings = appSettings;

        guideFragment = (GuideLayerFragment) new GuideLayerFragment().setUiController(this);
        alarmButtonsFragment = (AlarmButtonsFragment) new AlarmButtonsFragment().setUiController(this);
        timerFragment = (TimerButtonFragment) new TimerButtonFragment().setUiController(this);
        flashLightFragment = (FlashLightFragment) new FlashLightFragment().setUiController(this);

        // Every menu button shares this single listener instance.
        touchListener = (v, event) -> tintOnTouch(v, event);
        initViews();
        // The bus calls the onEventMainThread methods below; release must unregister, or the bus
        // keeps this controller and its activity reachable.
        de.greenrobot.event.EventBus.getDefault().register(this);
        // Keyed by the simple class name; release removes the listener under the same key.
        AlarmScheduler.getInstance().addListener(MainScreenUiController.class.getSimpleName(), this);
    }

    /**
     * Pairs a tinted bitmap with the drawable id it came from, so applyMenuIcon can pick the
     * target button.
     */
    public class MenuIcon {
        public final int iconRes;
        public final Bitmap bitmap;

        public MenuIcon(int iconRes, Bitmap bitmap) {
            this.iconRes = iconRes;
            this.bitmap = bitmap;
        }
    }

    /**
     * Picks the timer drawable from the saved timers page: value 1 selects preference_ctimer,
     * while 0 (the default) or any other value selects preference_timer. The bitmap is tinted with
     * the clock theme color before it is emitted.
     */
    private void loadTimerIcon(ObservableEmitter<Bitmap> emitter) throws Exception {
        Bitmap timerIcon = BitmapFactory.decodeResource(activity.getResources(),
                appSettings.getIntPref("timers_active_page", 0) == 1 ? R.drawable.preference_ctimer : R.drawable.preference_timer);
        ThemeUtils.getInstance();
        final int color = ThemeUtils.getThemeColor(
                App.getAppSettingsOrNull().getClockConfig()
        );
        emitter.onNext(BitmapCache.tint(timerIcon, color));
    }

    private void setTimerIconBitmap(Bitmap timerIcon) throws Exception {
        timerButton.setImageBitmap(timerIcon);
    }

    /**
     * Dims the view to half alpha while the finger is down or moving and restores full alpha on
     * any other action, such as up or cancel. The event is passed on to the view so its normal
     * click handling still runs, and returning true consumes it.
     */
    public static boolean onNextAlarmTouch(View v, MotionEvent event) {
        v.setAlpha(event.getAction() == MotionEvent.ACTION_DOWN
                || event.getAction() == MotionEvent.ACTION_MOVE ? 0.5f : 1.0f);
        v.onTouchEvent(event);
        return true;
    }

    /**
     * Same pressed-state dimming as onNextAlarmTouch, applied to the time-left text.
     */
    public static boolean onTimeLeftTouch(View v, MotionEvent event) {
        v.setAlpha(event.getAction() == MotionEvent.ACTION_DOWN
                || event.getAction() == MotionEvent.ACTION_MOVE ? 0.5f : 1.0f);
        v.onTouchEvent(event);
        return true;
    }

    /**
     * The remove-ads offer opens the Settings screen.
     */
    private void onRemoveAdsClicked(View v) {
        activity.openScreen("Settings");
    }

    /**
     * The upgrade offer also opens the Settings screen.
     */
    private void onUpgradeClicked(View v) {
        activity.openScreen("Settings");
    }

    /**
     * The weather is hidden only while the alarm buttons are visible, the buttons ask for it, and
     * the device is not in landscape; in any other case it stays visible.
     */
    private void updateWeatherVisibility(boolean hideWeather) {
        if (alarmButtonsFragment.isVisible()) {
            final boolean hideIt = hideWeather && App.getResourcesOrNull().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
            weatherContainer.setVisibility(hideIt ? View.GONE : View.VISIBLE);
        } else {
            weatherContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lays a black filter over the button, with alpha 180 of 255 while it is pressed or moving and
     * 0 otherwise, so releasing removes the shade. The cast means the listener must only be
     * attached to ImageButton views.
     */
    public static boolean tintOnTouch(View v, MotionEvent event) {
        final int color = event.getAction() == MotionEvent.ACTION_DOWN || event
                .getAction() == MotionEvent.ACTION_MOVE
                ? 180 : 0;
        ((ImageButton) v).setColorFilter(Color.argb(color, 0, 0, 0));
        v.onTouchEvent(event);
        return true;
    }

    /**
     * Given to the alarm buttons fragment as its stop-alarm action; "Stop Button" labels where the
     * stop came from.
     */
    private void stopAlarmAction() {
        activity.stopAlarm(null, "Stop Button");
    }

    /**
     * Stops the timer and records the stop in analytics.
     */
    private void stopTimerAction() {
        activity.stopTimer(null, "Stop Button");
        Analytics.trackStopTimer();
    }

    public ViewGroup getOverlayContainer() {
        return overlayContainer;
    }

    public RelativeLayout getFooterPanel() {
        return footerPanel;
    }

    public ImageButton getSettingsButton() {
        return settingsButton;
    }

    public TextView getTimeLeftText() {
        return timeLeftText;
    }

    public ImageButton getTimerButton() {
        return timerButton;
    }

    /**
     * Hides both banners through the shared ad controller and collapses the remove-ads row.
     */
    public void hideRemoveAds() {
        adController.hide();
        removeAdsContainer.setVisibility(View.GONE);
    }

    /**
     * Dismisses the flashlight fragment and tells the activity that an overlay closed.
     */
    public void dismissMenuFragment() {
        UiFragment fragment = flashLightFragment;
        if (fragment != null) {
            fragment.dismiss();
            activity.onOverlayDismissed();
        }
    }

    /**
     * Acts only when the guide is visible, so the activity is not told about an overlay that was
     * not open.
     */
    public void dismissGuideLayer() {
        if (guideFragment.isVisible()) {
            guideFragment.dismiss();
            activity.onOverlayDismissed();
        }
    }

    /**
     * Same visibility guard as dismissGuideLayer, applied to the timer overlay.
     */
    public void hideTimerButton() {
        if (timerFragment.isVisible()) {
            Timber.tag("overlayFragmentArea").w("hideTimerButton");
            timerFragment.dismiss();
            activity.onOverlayDismissed();
        }
    }

    /**
     * Applies the clock theme color to the menu icons, the status texts, the divider and the
     * remove-ads drawables, then reloads the timer icon.
     */
    public void updateColors() {
        ThemeUtils.getInstance();
        final int color = ThemeUtils.getThemeColor(
                App.getAppSettingsOrNull().getClockConfig()
        );

        // Icons arrive one at a time and each is set on its button on the main thread as it is
        // emitted.
        io.reactivex.Observable.<MenuIcon>create(emitter -> loadMenuIcons(color, emitter))
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::applyMenuIcon);

        batteryText.setTextColor(color);
        nextAlarmText.setTextColor(color);
        timeLeftText.setTextColor(color);
        removeAdsText.setTextColor(color);
        removeAdsDivider.setBackgroundColor(color);

        // Tint the compound drawables to match the text color.
        for (Drawable drawable : removeAdsText.getCompoundDrawables()) {
            if (drawable != null) {
                // SRC_IN keeps each drawable's shape and alpha but replaces its colors with the
                // theme color.
                drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            }
        }

        // Without weather the battery line gets 8dp top and left padding; with weather it takes
        // only the left offset from the weather_info_offset_top dimension.
        if (!appSettings.isShowWeather()) {
            batteryText.setPadding(appSettings.dpToPx(8.0F), appSettings.dpToPx(8.0F), 0, 0);
        } else {
            int offset = (int)activity.getResources()
                    .getDimension(R.dimen.weather_info_offset_top);
            batteryText.setPadding(offset, 0, 0, 0);
        }
        // The timer icon uses the same theme color but its own loader, because it also depends on
        // the active timers page.
        refreshTimerIcon();
    }

    /**
     * Reloads the timer icon, which depends on the active timers page.
     */
    public void refreshTimerIcon() {
        // Decoding runs on the io scheduler and the bitmap is set on the main thread.
        io.reactivex.Observable.create(this::loadTimerIcon).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setTimerIconBitmap);
    }

    /**
     * Binds every view field by id from the activity, so the layout must already be inflated;
     * resetLayout calls this again after re-inflating so the fields point at the new views.
     */
    public final void initViews() {
        clockContainer = (FrameLayout) findView(R.id.mainClockContainer);
        topButtonsContainer = (LinearLayout) findView(R.id.tBtnsContainer);
        footerPanel = (RelativeLayout) findView(R.id.panelFooter);
        alarmsButton = (ImageButton) findView(R.id.openAlarmsButton);
        timerButton = (ImageButton) findView(R.id.openTimerButton);
        settingsButton = (ImageButton) findView(R.id.btnSettings);
        infoButtonContainer = (RelativeLayout) findView(R.id.infoBtnContainer);
        infoButton = (ImageButton) findView(R.id.btnInfo);
        removeAdsContainer = (LinearLayout) findView(R.id.removeAdsContainer);
        batteryText = (TextView) findView(R.id.batteryText);
        nextAlarmText = (TextView) findView(R.id.nextAlarm);
        timeLeftText = (TextView) findView(R.id.textTimeLeft);
        removeAdsText = (TextView) findView(R.id.removeAds);
        removeAdsDivider = findView(R.id.removeAdsDivider);
        weatherContainer = (ViewGroup) findView(R.id.weatherContainer);
        overlayContainer = (ViewGroup) findView(R.id.overlayFragmentArea);
        // The top and bottom ad sections are wrapped in one composite, so show and hide reach both
        // banners.
        final ViewBannerAd topAds = new ViewBannerAd((RelativeLayout) findView(R.id.top_ads_section));
        final ViewBannerAd bottomAds = new ViewBannerAd((RelativeLayout) findView(R.id.bottom_ads_section));
        adController = new CompositeBannerAd(topAds, bottomAds);

        alarmsButton.setOnTouchListener(touchListener);
        timerButton.setOnTouchListener(touchListener);
        settingsButton.setOnTouchListener(touchListener);
        infoButton.setOnTouchListener(touchListener);

        nextAlarmText.setOnTouchListener((v, event) -> onNextAlarmTouch(v, event));
        timeLeftText.setOnTouchListener((v, event) -> onTimeLeftTouch(v, event));

        // On Huawei distributions the text stays invisible, keeping its space in the layout with
        // no click action. If no branch below matches, the text keeps whatever the layout gave it.
        if (SdkInitializer.INSTANCE.getDistributionType() == DistributionType.HUAWEI
                || SdkInitializer.INSTANCE.getDistributionType() == DistributionType.HUAWEI_CHINA) {
            removeAdsText.setVisibility(View.INVISIBLE); //keep its place at screen and do not
            // process on click function.
        } else if (AdsState.hasRemoveAds() && !AdsState.hasProVersion()) {
            if (!App.getInstance().isPremium()) {
                removeAdsText.setText(R.string.remove_ads);
                final Drawable removeAdsDrawable = ContextCompat
                        .getDrawable(activity, R.drawable.ic_remove_ads);
                removeAdsText.setCompoundDrawablesWithIntrinsicBounds(removeAdsDrawable, null,
                        null,
                        null);
                removeAdsText.setVisibility(View.VISIBLE);
                removeAdsText.setOnClickListener(v -> onRemoveAdsClicked(v));
            }
        } else if (AdsState.canUpgrade() && AdsState.hasProVersion()) {
            removeAdsText.setText(R.string.upgrade_to_pro);
            final Drawable upgradeDrawable = ContextCompat.getDrawable(
                    activity, R.drawable.ic_upgrade);
            removeAdsText.setCompoundDrawablesWithIntrinsicBounds(upgradeDrawable, null, null,
                    null);
            removeAdsText.setVisibility(View.VISIBLE);
            removeAdsText.setOnClickListener(v -> onUpgradeClicked(v));
        }

        // The alarm buttons fragment reports whether the weather should make room for it.
        alarmButtonsFragment.setOnWeatherVisibilityListener(hideWeather -> {
            updateWeatherVisibility(hideWeather);
        });

        // Colors are applied to the newly bound views, and a hidden state set before a layout
        // reset is restored.
        updateColors();
        if (buttonsHidden) {
            hideButtons();
        }
    }

    public boolean isAlarmButtonsVisible() {
        return alarmButtonsFragment.isVisible();
    }

    public boolean isGuideVisible() {
        return guideFragment.isVisible();
    }

    public boolean isHidden() {
        return buttonsHidden;
    }

    @Override
    public void onAlarmScheduled(Alarm alarm) {
        // Passing null always clears the next-alarm text.
        showNextAlarm(null);
    }

    @Override
    public void onAlarmCancelled(Alarm alarm) {
        //return buttons to show next alarm time
        updateNextAlarm();
    }

    /**
     * Undoes the two registrations made in the constructor and lets the alarm buttons fragment
     * release its own resources.
     */
    public void release() {
        alarmButtonsFragment.release();

        AlarmScheduler.getInstance().removeListener(MainScreenUiController.class.getSimpleName());
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    public void setAlarmButtonsColor(int color) {
        alarmButtonsFragment.setButtonsColor(color);
    }

    /**
     * The line shows when the battery setting is on or the device is charging, and there is no
     * live alarm taking the screen in portrait: no current alarm, landscape, a preview, or a
     * disabled alarm. Example: level 85 with an empty status gives the title followed by ": 85%";
     * a non-empty status is appended after ", ".
     */
    public void updateBatteryStatus() {
        if ((appSettings.isShowBattery() || BatteryUtils.isCharging())
                && (currentAlarm == null || App.getResourcesOrNull()
                .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                || currentAlarm.isPreview() || !currentAlarm.isEnabled())) {
            String str = BatteryUtils.getStatusText();
            batteryText.setText(
                    activity.getResources().getString(R.string.battery_status_title) + ": " + BatteryUtils
                            .getLevel() + "%" + (str.length() > 0 ? ", " + str : ""));
            batteryText.setVisibility(View.VISIBLE);
        } else {
            batteryText.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the scheduler for the next alarm and shows it.
     */
    public void updateNextAlarm() {
        showNextAlarm(AlarmScheduler.getInstance().getNextAlarm());
    }

    /**
     * Text appears only when the buttons are showing, no alarm is currently displayed, an alarm is
     * given and the next-alarm setting is on; every other case leaves the text empty.
     */
    public void showNextAlarm(Alarm alarm) {
        nextAlarmText.setText("");

        if (!buttonsHidden && currentAlarm == null && alarm != null) {
            if (appSettings.isNextAlarmShown()) {
                nextAlarmText.setText(alarm.getDisplayText());
            } else {
                nextAlarmText.setText("");
            }
        } else {
            nextAlarmText.setText("");
        }
    }

    /**
     * A UiFragment closes through its own dismiss; any other overlay fragment is removed directly,
     * with a commit that does not throw after the activity state is saved.
     */
    public void dismissOverlayFragment() {
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm == null) {
            return;
        }
        Fragment overFragment = getOverlayFragment();
        if (overFragment != null) {
            if (overFragment instanceof UiFragment) {
                ((UiFragment) overFragment).dismiss();
            } else {
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.remove(overFragment);
                transaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * While the alarm buttons are being swiped or animated they are left in place and only the
     * menu is closed.
     */
    public void dismissAlarmButtons() {
        Fragment fragment = getOverlayFragment();
        if (fragment != null && fragment instanceof AlarmButtonsFragment) {
            AlarmButtonsFragment buttonsFragment = (AlarmButtonsFragment) fragment;
            if (buttonsFragment.isSwiping() || buttonsFragment.isAnimating()) {
                activity.setMenuOpen(false);
            } else {
                buttonsFragment.dismiss();
            }
        }
    }

    /**
     * Storing the alarm and then updating shows, refreshes or dismisses the alarm buttons to
     * match.
     */
    public void setAlarm(Alarm alarm) {
        currentAlarm = alarm;
        updateAlarmButtons();
    }

    /**
     * Premium users get the ads and the remove-ads row hidden instead.
     */
    public void showRemoveAds() {
        if (!App.getInstance().isPremium()) {
            adController.show();
            removeAdsContainer.setVisibility(View.VISIBLE);
        } else {
            hideRemoveAds();
        }
    }

    /**
     * A null alarm only dismisses the buttons; otherwise they are dismissed and shown again in
     * fake mode for that alarm.
     */
    public void showFakeAlarmButtons(Alarm alarm) {
        Timber.tag("overlayFragmentArea").w("showFakeAlarmButtons");

        if (alarm == null) {
            alarmButtonsFragment.dismiss();
        } else {
            alarmButtonsFragment.dismiss();

            overlayContainer.setVisibility(View.VISIBLE);
            showOverFragment(alarmButtonsFragment.setAlarm(alarm).setFake(true), true);
        }
    }

    /**
     * Closes the menu first and shows the flashlight overlay only if it is not already visible,
     * replacing any current overlay.
     */
    public void showFlashLightButton() {
        activity.setMenuOpen(false);
        if (!flashLightFragment.isVisible()) {
            Timber.tag("overlayFragmentArea").w("showFlashLightButton");
            overlayContainer.setVisibility(View.VISIBLE);
            showOverFragment(flashLightFragment, true);
        }
    }

    /**
     * Same flow as showFlashLightButton, for the guide layer.
     */
    public void showGuideLayer() {
        activity.setMenuOpen(false);
        if (!guideFragment.isVisible()) {
            Timber.tag("overlayFragmentArea").w("showGuideLayer");
            overlayContainer.setVisibility(View.VISIBLE);
            showOverFragment(guideFragment, true);
        }
    }

    /**
     * Puts the given fragment into the overlay area, optionally dismissing the current overlay
     * fragment first.
     */
    public void showOverFragment(Fragment fragment, boolean isDismissPrevious) {
        Timber.tag("overlayFragmentArea")
                .w("OVER_STACK %s %s", "showOverFragment: ",
                        fragment.getClass().getSimpleName());
        // Without a fragment manager nothing is shown.
        final FragmentManager fm = activity.getSupportFragmentManager();
        if (fm == null) {
            return;
        }
        if (isDismissPrevious) {
            dismissOverlayFragment();
        }
        // Replace leaves only one fragment in the overlay container, and the "OVER_STACK" tag is
        // how getOverlayFragment finds it later.
        fm.beginTransaction().replace(overlayContainer.getId(), fragment, "OVER_STACK")
                .commitAllowingStateLoss();
    }

    public ImageButton getInfoButton() {
        return infoButton;
    }

    public RelativeLayout getInfoButtonContainer() {
        return infoButtonContainer;
    }

    public ImageButton getAlarmButton() {
        return alarmsButton;
    }

    public BannerAd getAdController() {
        return adController;
    }

    public TextView getNextAlarmText() {
        return nextAlarmText;
    }

    public AlarmButtonsFragment getAlarmButtonsFragment() {
        return alarmButtonsFragment;
    }

    /**
     * Plays the fade on the buttons unless they are hidden or no animation is given. The alarms
     * button stays solid while an alarm is scheduled. The timer button stays solid while the sleep
     * timer runs or media is active, and the remove-ads row fades only for non-premium users.
     */
    public void animateButtons(AlphaAnimation anim) {
        if (buttonsHidden || anim == null) {
            return;
        }
        if (AlarmScheduler.getInstance().getNextAlarm() == null) {
            nextAlarmText.setText("");
        }

        settingsButton.startAnimation(anim);

        if (AlarmScheduler.getInstance().getNextAlarm() != null) {
            alarmsButton.clearAnimation();
            alarmsButton.setVisibility(View.VISIBLE);
        } else {
            alarmsButton.startAnimation(anim);
        }
        if (activity.sleepTimerService != null && activity.sleepTimerService.isRunning()) {
            timerButton.clearAnimation();
            timerButton.setVisibility(View.VISIBLE);
        } else if (activity.mediaService != null && activity.mediaService.isActive()) {
            timerButton.clearAnimation();
            timerButton.setVisibility(View.VISIBLE);
        } else {
            timerButton.startAnimation(anim);
        }
        if (!App.getInstance().isPremium()) {
            removeAdsContainer.startAnimation(anim);
        }
    }

    /**
     * The remove-ads row returns only while the alarm buttons are not covering the screen.
     */
    public void showRemoveAdsIfNoAlarm() {
        if (!alarmButtonsFragment.isVisible()) {
            removeAdsContainer.setVisibility(View.VISIBLE);
        }
    }

    @Keep
    public void onEventMainThread(ProChangedEvent event) {
        if (!App.getInstance().isPremium()) {
            removeAdsContainer.setVisibility(View.VISIBLE);
        } else {
            hideRemoveAds();
        }
    }

    /**
     * Stops any fade started by animateButtons on the same four views.
     */
    public void clearAnimations() {
        settingsButton.clearAnimation();
        timerButton.clearAnimation();
        alarmsButton.clearAnimation();
        removeAdsContainer.clearAnimation();
    }

    /**
     * Does nothing while a MenuFragment is open. The timer is shown without first dismissing the
     * current overlay, and replace still swaps it out.
     */
    public void showTimerButton() {
        if (getMenuFragment() instanceof MenuFragment) {
            return;
        }

        activity.setMenuOpen(false);
        if (!timerFragment.isVisible()) {
            Timber.tag("overlayFragmentArea").w("showTimerButton");
            overlayContainer.setVisibility(View.VISIBLE);
            showOverFragment(timerFragment, false);
        }
    }

    /**
     * Looks the id up in the whole activity view hierarchy, not only in the clock container.
     */
    public final View findView(int id) {
        return activity.findViewById(id);
    }

    /**
     * Blocked while the guide is showing; otherwise clears the hidden flag before updateNextAlarm,
     * whose text depends on it.
     */
    public void showButtons() {
        if (GuideFragment.isShowing) {
            return;
        }

        buttonsHidden = false;

        footerPanel.setVisibility(View.VISIBLE);

        if (!App.getInstance().isPremium()) {
            removeAdsContainer.setVisibility(View.VISIBLE);
        } else {
            // Premium users never see the remove-ads row.
            removeAdsContainer.setVisibility(View.GONE);
        }

        topButtonsContainer.setVisibility(View.VISIBLE);
        weatherContainer.setVisibility(View.VISIBLE);
        updateNextAlarm();
    }

    /**
     * INVISIBLE keeps the hidden views' layout space, so the clock does not move while they are
     * hidden.
     */
    public void hideButtons() {
        buttonsHidden = true;

        footerPanel.setVisibility(View.INVISIBLE);
        removeAdsContainer.setVisibility(View.INVISIBLE);
        topButtonsContainer.setVisibility(View.INVISIBLE);

        // Uses the same weather rule as updateWeatherVisibility, but checks whether the alarm
        // buttons are displayed rather than visible.
        if (alarmButtonsFragment.isDisplayed()) {
            final boolean hideIt = alarmButtonsFragment.shouldHideWeather() && App.getResourcesOrNull().getConfiguration()
                    .orientation != Configuration.ORIENTATION_LANDSCAPE;
            weatherContainer.setVisibility(hideIt ? View.GONE : View.VISIBLE);
        } else {
            weatherContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With no current alarm the buttons are dismissed. A visible fragment is refreshed in place;
     * otherwise it is shown as a real (not fake) set with stop-alarm and stop-timer actions,
     * replacing any other overlay.
     */
    public void updateAlarmButtons() {
        Timber.tag("overlayFragmentArea").w("updateAlarmButtons");

        if (currentAlarm == null) {
            alarmButtonsFragment.dismiss();
        } else {
            if (alarmButtonsFragment.isVisible()) {
                alarmButtonsFragment.setAlarm(currentAlarm).refresh();
            } else {
                overlayContainer.setVisibility(View.VISIBLE);
                showOverFragment(
                        alarmButtonsFragment.setAlarm(currentAlarm).setFake(false).setOnStopAlarmListener(() -> stopAlarmAction())
                        .setOnStopTimerListener(
                                () -> stopTimerAction()), true);
            }
        }
    }

    @Nullable
    public final Fragment getMenuFragment() {
        FragmentManager fm = activity.getSupportFragmentManager();
        // The menu lives under its own "MENU_STACK" tag, separate from the overlay.
        return fm.findFragmentByTag("MENU_STACK");
    }

    /**
     * Replaces the clock section with a fresh inflation, rebinds every view field and reapplies
     * the ad state.
     */
    public void resetLayout() {
        clockContainer.removeAllViews();
        View v = LayoutInflater.from(activity).inflate(R.layout.main_clock_section,
                clockContainer, false);
        clockContainer.addView(v);
        initViews();
        showRemoveAds();
    }

    @Nullable
    public final Fragment getOverlayFragment() {
        FragmentManager fm = activity.getSupportFragmentManager();
        return fm.findFragmentByTag("OVER_STACK");
    }

    /**
     * A change to the alarm list hides the main buttons.
     */
    @Keep
    public void onEventMainThread(AlarmsChangedEvent event) {
        hideButtons();
    }

    @Keep
    public void onEventMainThread(BatteryEvent event) {
        updateBatteryStatus();
    }

    @Keep
    public void onEventMainThread(AlarmStateEvent event) {
        updateNextAlarm();
    }

    /**
     * Refreshes the battery line and the next-alarm text.
     */
    public void refresh() {
        updateBatteryStatus();
        updateNextAlarm();
    }

    /**
     * An overlay fragment covers the main buttons while it is resumed.
     */
    public void onFragmentResumed() {
        hideButtons();
    }

    /**
     * Counterpart of onFragmentResumed: the buttons return when the overlay stops, unless the
     * guide is showing.
     */
    public void onFragmentStopped() {
        showButtons();
    }

    /**
     * The overlay fragment shown over the clock counts as the popup.
     */
    public boolean hasPopup() {
        return getOverlayFragment() instanceof UiFragment;
    }

    /**
     * The cast throws if the overlay is some other fragment type, so call hasPopup first; with no
     * overlay fragment this returns null.
     */
    @Nullable
    public UiFragment getPopup() {
        return (UiFragment) getOverlayFragment();
    }

    /**
     * A key pressed while the ringing alarm's buttons show stops the alarm.
     */
    public void onKeyPressed(int keyCode) {
        // The key code is not inspected, so any key reported here stops a ringing alarm whose
        // buttons are shown; "Volume Button" labels the source.
        if (getOverlayFragment() instanceof AlarmButtonsFragment && currentAlarm != null) {
            activity.stopAlarm(null, "Volume Button");
        }
    }
}
