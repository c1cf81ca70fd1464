/*
 * Helper that an activity forwards its lifecycle and menu calls to. The constructor records
 * analytics campaign or referrer data from the intent's URI and starts the license check. onStart
 * and onStop open and close the Flurry and EasyTracker sessions. onResume and onPause switch the
 * sleep timer's keep-playing flag and the app-message session. Paid builds are checked through
 * Google Play licensing, and free builds are treated as allowed right away. Allowance leads to the
 * Facebook install report; two markets skip both licensing and that report.
 */
package com.brivirel.myclockfree.base;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings.Secure;
import android.view.Menu;
import android.view.MenuItem;

import com.brivirel.AppMessagesSDK.AppMessagesSession;
import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.sleeptimer.SleepTimerActivity;
import com.brivirel.myclockfree.utils.Const;
import com.brivirel.myclockfree.utils.FlurryAgentHelper;
import com.brivirel.myclockfree.utils.OptionsMenuHelper;
import com.brivirel.myclockfree.utils.Utils;
import com.brivirel.myclockfree.utils.config.DeviceConfig.Market;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Policy;
import com.google.android.vending.licensing.ServerManagedPolicy;

public class CommonLifecycleHelper {

	private LicenseChecker mLicenseChecker;
	private PowerManager mPowermanager;
	private OptionsMenuHelper mOptionsMenuHelper;
	private Activity mActivity;

	public CommonLifecycleHelper(Activity activity) {
		mActivity = activity;
		mPowermanager = (PowerManager) mActivity.getSystemService(Context.POWER_SERVICE);
		mOptionsMenuHelper = new OptionsMenuHelper(activity);

		EasyTracker.getInstance().setContext(mActivity);
		Uri intentdata = mActivity.getIntent().getData();
		// The URI is optional; utm_source takes priority, and in that case the URI path is stored
		// as the campaign. The referrer parameter is used only when utm_source is absent.
		if (intentdata != null){
			if (intentdata.getQueryParameter("utm_source") != null){
				EasyTracker.getTracker().setCampaign(intentdata.getPath());
			} else if (intentdata.getQueryParameter("referrer") != null){
				EasyTracker.getTracker().setReferrer(intentdata.getQueryParameter("referrer"));
			}
		}

		checkLicense();
	}

	// google licensing:
	private static final String LICENSE = "YOUR_BASE64_PUBLIC_KEY";
	private static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	/**
	 * Of the three callbacks, only allow has a body, and it forwards to onLicenceAllowed.
	 */
	private LicenseCheckerCallback mLicenceCheckerCallback = new LicenseCheckerCallback() {
		public void allow(int reason) {
			onLicenceAllowed();
		}

		public void dontAllow(int reason) {
		}

		public void applicationError(int errorCode) {
		}
	};

	private void checkLicense() {
		// not check if Prestigio or Amazon market
		if(Const.DEFAULT_MARKET == Market.PRESTIGIO || Const.DEFAULT_MARKET == Market.AMAZON) return;
		
		if(!Const.IS_FREE){
			final String deviceId = Secure.getString(mActivity.getContentResolver(), Secure.ANDROID_ID);
			Policy policy = new ServerManagedPolicy(mActivity, new AESObfuscator(SALT, deviceId, LICENSE));
			mLicenseChecker = new LicenseChecker(mActivity, policy, LICENSE);
			// checkAccess is asynchronous, so allow may run after the constructor has returned.
			mLicenseChecker.checkAccess(mLicenceCheckerCallback);
		}
		else{
			// for free version lets think google play licence checked
			onLicenceAllowed();
		}
	}

	/**
	 * Called when google play says - everything ok
	 */
	private void onLicenceAllowed() {
		//not track install at Prestigio and Amazon market
		if(Const.DEFAULT_MARKET != Market.PRESTIGIO && Const.DEFAULT_MARKET != Market.AMAZON){
			com.facebook.Settings.publishInstallAsync(mActivity, mActivity.getString(R.string.facebook_app_id));
		}
	}

	protected void onStart() {
		FlurryAgentHelper.onStartSession(mActivity);
		EasyTracker.getInstance().activityStart(mActivity);
	}
	
	protected void onResume() {
		// The flag stays true while an activity using this helper is in the foreground, and
		// onPause clears it.
		SleepTimerActivity.setSleepTimerKeepPlayingFlag(true);
		Utils.ensureNightStandmode(mActivity);
		// App Messages are not shown on Prestigio market
		if(Const.DEFAULT_MARKET != Market.PRESTIGIO && Utils.isAppmessagesAllowed()){
			AppMessagesSession.onResume(mActivity);
		}
	}

	protected void onPause() {
		SleepTimerActivity.setSleepTimerKeepPlayingFlag(false);
		if(Const.DEFAULT_MARKET != Market.PRESTIGIO && Utils.isAppmessagesAllowed()){
			AppMessagesSession.onPause(mActivity);
		}

	}
	
	protected void onStop() {
		// A stop that happens with the screen already off skips the sleep-timer check.
		if (mPowermanager.isScreenOn()) {
			SleepTimerActivity.checkIfSleepTimerAllowedToPlay(mActivity);
		}
		FlurryAgentHelper.onEndSession(mActivity);
		EasyTracker.getInstance().activityStop(mActivity);
	}

	protected void onDestroy() {
		;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Menu creation and item selection are delegated unchanged to OptionsMenuHelper.
		return mOptionsMenuHelper.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return mOptionsMenuHelper.onOptionsItemSelected(item);
	}
}
