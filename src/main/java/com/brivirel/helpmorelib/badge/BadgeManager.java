/*
 * Decides whether a listener should show or hide a badge, using a remotely loaded ShowConfig and
 * values persisted in MainSettings. The constructor first restores state: if the last shown config
 * has a higher version than the last clicked one, the badge is shown at once.
 * checkIfNeedToShowBadge loads a config on a background thread, at most once per 8 hours and only
 * with network, then resolveShowBadge applies the config's rules. Those rules are: state enabled,
 * start time reached, and then a day count since the last show or since install. Listener
 * callbacks are posted through a Handler, so they run on the thread that created the manager.
 * badgedItemWasClicked stores the shown version as clicked, so later instances do not show it
 * again.
 */
package com.brivirel.helpmorelib.badge;

import android.os.Handler;

import com.brivirel.helpmorelib.HelpMoreManger;
import com.brivirel.helpmorelib.R;
import com.brivirel.helpmorelib.settings.MainSettings;
import com.brivirel.helpmorelib.util.Logger;
import com.brivirel.helpmorelib.util.NetUtil;
import com.brivirel.helpmorelib.util.TimeUtil;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class BadgeManager {
	private static final String TAG = "helpmore_badge";
	public static int getDefaultBadgeResourceId(){
		return R.drawable.ic_badge;
	}

	/**
	 * Receives show and hide requests; both are delivered via mHandler, never directly from the
	 * loader thread.
	 */
	public interface OnBadgeShowListener {
		void showBadge();

		void hideBadge();
	}

	public final ConfigLoader mConfigLoader;
	public final MainSettings mMainSettings;
	public OnBadgeShowListener mOnBadgeShowListener;

	public final Handler mHandler;
	/**
	 * Stays null until a background load finishes; it is assigned while holding the manager's
	 * monitor.
	 */
	public ShowConfig mShowConfig;

	/**
	 * Uses the badge URL from the library's global help config.
	 */
	public BadgeManager(OnBadgeShowListener onBadgeShowListener) {
		this(HelpMoreManger.getHelpConfig().getBadgeUrl(), onBadgeShowListener);
	}

	public BadgeManager(String url, OnBadgeShowListener onBadgeShowListener) {
		mOnBadgeShowListener = onBadgeShowListener;
		mConfigLoader = new ConfigLoader(url);
		// The no-argument Handler binds to the calling thread's Looper, so the manager must be
		// built on a thread that has one, normally the main thread.
		mHandler = new Handler();
		mMainSettings = MainSettings.getInstance();

		final long lastClickedConfigVersion = mMainSettings.getLastClickedConfigVersion();
		final ShowConfig lastShowConfig = mMainSettings.getLastShownConfigVersion();
		Logger.d(TAG, "lastClickedConfigVersion = " + lastClickedConfigVersion);
		if (lastShowConfig != null) {
			Logger.d(TAG, "lastLoadedConfigVersion = " + lastShowConfig.toString());
		}

		// Example: if the last shown version is 3 and the last clicked version is 2, the badge
		// shows; if the clicked version is 3, nothing is posted.
		if (lastShowConfig != null && lastShowConfig.getVersion() > lastClickedConfigVersion) {
			invokeBadgeShow();
		} else {
			Logger.d(TAG, "lastLoadedConfigVersion == null || lastLoadedConfigVersion.getVersion() <= lastClickedConfigVersion");
		}
	}

	/**
	 * Records now as the last show time and saves mShowConfig as the last shown config, which
	 * later constructor and click checks compare against.
	 */
	private void invokeBadgeShow() {
		mMainSettings.setLastShowTime(System.currentTimeMillis());
		mMainSettings.setLastShownConfigVersion(mShowConfig);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Logger.d(TAG, "invokeBadgeShow");
				mOnBadgeShowListener.showBadge();
			}
		});
	}

	private void invokeBadgeHide() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Logger.d(TAG, "invokeBadgeHide");
				mOnBadgeShowListener.hideBadge();
			}
		});
	}

	/**
	 * Throttles loads: the result is true when no request was ever recorded (time 0) or at least 8
	 * whole hours have passed. Example: a request 7 hours ago gives false, and one 8 hours ago
	 * gives true.
	 */
	public static boolean isConfigCanBeLoaded() {
		final long lastConfigRequestTime = MainSettings.getInstance().getLastConfigRequestTime();
		boolean res = false;
		if (lastConfigRequestTime > 0) {
			final long hours = TimeUtil.getDateDiff(new Date(lastConfigRequestTime), new Date(), TimeUnit.HOURS);
			if (hours >= 8) res = true;
		}
		else res = true;

		Logger.d(TAG, "configCanBeLoaded " + res);
		return res;
	}

	/**
	 * Prefers the freshly loaded config and falls back to the persisted last shown one; the hide
	 * is posted even when neither exists.
	 */
	public void badgedItemWasClicked() {
		Logger.d(TAG, "badgedItemWasClicked start");
		if (mShowConfig != null) {
			Logger.d(TAG, " new badgedItemWasClicked " + mShowConfig.getVersion());
			mMainSettings.setLastClickedConfigVersion(mShowConfig.getVersion());
		} else {
			final ShowConfig showConfig = mMainSettings.getLastShownConfigVersion();
			if (showConfig != null) {
				Logger.d(TAG, "old badgedItemWasClicked " + showConfig.getVersion());
				mMainSettings.setLastClickedConfigVersion(showConfig.getVersion());
			}
		}
		invokeBadgeHide();
	}

	public void checkIfNeedToShowBadge() {
		Logger.d(TAG, "checkIfNeedToShowBadge start");
		// A missing listener, a load less than 8 hours ago or no network skips the load entirely,
		// and no callback is posted.
		if (mOnBadgeShowListener != null && isConfigCanBeLoaded() && NetUtil.isNetworkAvailable()) {
			final Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					final ShowConfig loadedConfig = mConfigLoader.loadConfig();
					synchronized (BadgeManager.this) {
						mShowConfig = loadedConfig;
						Logger.d(TAG, "config loaded");
						if (mShowConfig != null) {
							Logger.d(TAG, "loaded config not null");
							// Only a non-null result restarts the 8-hour throttle, so a failed
							// load can be retried on the next call.
							mMainSettings.setLastConfigRequestTime(System.currentTimeMillis());
						}
						resolveShowBadge();
					}
				}
			});
			thread.start();
		} else Logger.d(TAG, "config load was not started");

	}

	/**
	 * Reached only from resolveShowBadge with a non-null mShowConfig. Example: daysToShowNext 3
	 * with the last show 2 days ago hides; at 3 days it shows. Showing resets the last show time,
	 * which restarts the count.
	 */
	private void proceedDaysScienceLastShowCheck() {
		Logger.d(TAG, "proceedDays");
		final long lastShowMillis = mMainSettings.getLastShowTime();
		final long daysDiff = TimeUtil.getDateDiff(new Date(lastShowMillis), new Date(), TimeUnit.DAYS);
		Logger.d(TAG, "proceedDays daysDiff: " + daysDiff);
		if (mShowConfig.getDaysToShowNext() <= daysDiff) invokeBadgeShow();
		else invokeBadgeHide();
	}

	/**
	 * A null config posts nothing, so the badge keeps whatever state the constructor or an earlier
	 * call left.
	 */
	private void resolveShowBadge() {
		if (mShowConfig != null) {
			if (mShowConfig.isBadgeShowEnabled()) {
				Logger.d(TAG, "config recieved: " + mShowConfig.toString());
				final long lastShowMillis = mMainSettings.getLastShowTime();
				final long configStartShowDate = mShowConfig.getStartShowDate();
				final long currentDate = System.currentTimeMillis();
				// The start date is epoch milliseconds; a start date still in the future hides the
				// badge.
				if (configStartShowDate <= currentDate) {
					Logger.d(TAG, "configStartShowDate <= lastShowMillis");
					// A last show time of 0 means the badge was never shown, so the install-age
					// rule applies instead of the repeat interval.
					if (lastShowMillis > 0) {
						Logger.d(TAG, "lastShowMillis > 0");
						proceedDaysScienceLastShowCheck();
					} else {
						final int daysAfterInstall = mShowConfig.getDaysAfterInstall();
						// Example: with daysAfterInstall 7 and the app installed 5 days ago, the
						// badge hides; from day 7 on, it shows.
						if (daysAfterInstall == 0) {
							invokeBadgeShow();
						} else {
							final long installTime = mMainSettings.getInstallTime();
							final long daysDiff = TimeUtil.getDateDiff(new Date(installTime), new Date(), TimeUnit.DAYS);
							Logger.d(TAG, "daysAfterInstall != 0, daysDiff: " + daysDiff);
							if (daysDiff >= daysAfterInstall) invokeBadgeShow();
							else invokeBadgeHide();
						}
					}
				} else {
					Logger.d(TAG, "configStartShowDate > lastShowMillis");
					invokeBadgeHide();
				}
			} else invokeBadgeHide();
		}
	}
}
