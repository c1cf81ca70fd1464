/*
 * Sets up the advertiser SDK at app start and gates AmVsInterManager's interstitials and app
 * messages by session. The manager starts disabled. Screens call enableAmVsInter or
 * enableAmVsInterForce to allow it, and each session start or stop disables it again. The forced
 * path fires at most once per session: sessionFlag, guarded by sessionFlagLock, is set when it
 * fires and cleared in onSessionStop. Shown ads are reported to ClockTracker, which is also told
 * when a session ends.
 */
package com.brivirel.myclockfree;

import android.app.Activity;
import android.app.Application;
import android.widget.Toast;

import com.brivirel.ads.advertiser.AdvertiserSdk;
import com.brivirel.ads.advertiser.amvsinter.AmVsInterManager;
import com.brivirel.ads.advertiser.base.session.SessionTracker;
import com.brivirel.ads.advertiser.config.AdvertiserConfigBuilder;
import com.brivirel.myclockfree.premium.PremiumChecker;
import com.brivirel.myclockfree.tracking.ClockTracker;
import com.brivirel.myclockfree.util.DebugLog;

public class FreeClockApplication extends BaseClockApplication implements SessionTracker.SessionListener {
	/**
	 * True once forceEnable has run in the current session; it is reset only in onSessionStop.
	 */
	private static Boolean sessionFlag = false;
	private static final Object sessionFlagLock = new Object();
	private ClockTracker sessionTracker;

	@Override
	public void onCreate() {
		super.onCreate();
		AdvertiserSdk.init(new AdvertiserConfigBuilder()
				.setAppKey("")
				.setChannel("legnef")
				.setUserId("")
				.build());
		sessionTracker = new ClockTracker(this);
		AmVsInterManager amVsInterManager = AmVsInterManager.getInstance();
		// Ads stay off until a screen calls one of the enable methods.
		amVsInterManager.setEnabled(false);
		amVsInterManager.setListener(new AmVsInterManager.AmVsInterListener() {
			@Override
			public void onAmShowed() {
				DebugLog.log("INTERS_HELPER", "onAmShowed");
				sessionTracker.onInterstitialShown();
			}

			@Override
			public void onInterShowed() {
				DebugLog.log("INTERS_HELPER", "onInterShowed");
				sessionTracker.onInterstitialShown();
			}
		});
		// The tracker is registered on this Application before the listener is added, and
		// onTerminate removes the listener again.
		SessionTracker.getInstance().register((Application) this);
		SessionTracker.getInstance().addListener((SessionTracker.SessionListener) this);
	}

	public static void disableAmVsInter() {
		DebugLog.log("INTERS_HELPER", "disableAmVsInter");
		AmVsInterManager.getInstance().setEnabled(false);

	}

	public static void enableAmVsInter() {
		DebugLog.log("INTERS_HELPER", "enableAmVsInter");
		AmVsInterManager.getInstance().setEnabled(true);
		// Ads are allowed only when billing does not report them removed, so enabling the manager
		// does not override a purchase.
		AmVsInterManager.getInstance().setAdsAllowed(!BaseClockApplication.getBilling().isAdsRemoved());
	}

	public static void enableAmVsInterForce() {
		enableAmVsInter();

		synchronized (sessionFlagLock) {
			// Skipped for premium users and once already forced this session; for example, a
			// second call in the same session still runs enableAmVsInter but not forceEnable.
			if (!sessionFlag && !PremiumChecker.getInstance().isPremium()) {
				DebugLog.log("INTERS_HELPER", "enableAmVsInterForce");
				AmVsInterManager.getInstance().forceEnable();
				sessionFlag = true;
				if (AppConstants.DEBUG) {
					Toast.makeText(getAppContext(), "Allow Inter or AppMessages", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void onTerminate() {
		SessionTracker.getInstance().removeListener(this);
		super.onTerminate();
	}

	@Override
	public void onSessionStart(Activity activity) {
		disableAmVsInter();
		DebugLog.log("INTERS_HELPER", "onSessionStart");
	}

	@Override
	public void onSessionMayStop(Activity activity) {
		DebugLog.log("INTERS_HELPER", "onSessionMayStop");
	}

	@Override
	public void onSessionStop() {
		DebugLog.log("INTERS_HELPER", "onSessionStop");
		disableAmVsInter();
		// The ClockTracker is told about the session end before sessionFlag is cleared, which lets
		// the next session force ads once again.
		if (sessionTracker != null) {
			sessionTracker.onSessionEnd();
		}

		synchronized (sessionFlagLock) {
			sessionFlag = false;
		}

	}
}
