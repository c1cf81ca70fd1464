/*
 * Downloads an AdConfig from a URL in a started service, stores it through AdConfigManager and
 * then sends a local AD_CONFIG_LOADED broadcast with no extras. startLoad sends the LOAD_AD_CONFIG
 * intent, and onStartCommand routes it to loadAdConfig. After an UnknownHostException an
 * AdNetworkWaiter is registered, and its onNetworkConnected callback clears the waiter and
 * downloads again from adConfigUrl. The service stops itself after a success or after any other IO
 * error, and onDestroy unregisters a waiter that is still pending.
 */
package com.brivirel.ads.advertiser.base.network;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;

import com.brivirel.ads.advertiser.base.AdConfigManager;
import com.brivirel.ads.advertiser.base.config.AdConfig;

import java.io.IOException;
import java.net.UnknownHostException;

public class LoadConfigService extends Service implements AdNetworkWaiter.AdNetworkListener {
	/**
	 * Extra key shared by startLoad, which writes the URL, and onStartCommand, which reads it.
	 */
	private static final String URL_EXTRA = "AD_CONFIG_URL";
	private String adConfigUrl;
	/**
	 * Holds the pending network waiter; it is null whenever no retry is waiting.
	 */
	private AdNetworkWaiter configWaiter;

	public static void startLoad(Context context, String adConfigUrl) {
		Intent intent = new Intent(context, LoadConfigService.class);
		intent.setAction("com.brivirel.ads.advertiser.base.LOAD_AD_CONFIG");
		intent.putExtra(URL_EXTRA, adConfigUrl);
		context.startService(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if (Log.isLoggable("Advertiser", Log.DEBUG))
			Log.d("Advertiser", "onCreate");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (Log.isLoggable("Advertiser", Log.DEBUG))
			Log.d("Advertiser", "onStartCommand");

		if (intent != null) {
			String intentAction = intent.getAction();
			switch (intentAction) {
			case "com.brivirel.ads.advertiser.base.LOAD_AD_CONFIG":
				String ad_config_url = intent.getStringExtra(URL_EXTRA);
				loadAdConfig(this, ad_config_url);
				break;

			default:
				break;
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public void onDestroy() {
		if (Log.isLoggable("Advertiser", Log.DEBUG))
			Log.d("Advertiser", "onDestroy");

		// Unregisters a pending waiter so no retry runs after the service is gone.
		stopLoader();
		super.onDestroy();
	}

	@Override
	public void onNetworkConnected() {
		if (Log.isLoggable("Advertiser", Log.INFO))
			Log.i("Advertiser", "onNetworkConnected. Load adConfig");

		// The waiter is unregistered before the new download, so a second failure can register a
		// fresh waiter without two listening at once.
		stopLoader();
		loadAdConfig(this, adConfigUrl);
	}

	private void loadAdConfig(Context context, String ad_config_url) {
		// Saved for the network retry, which calls back without an intent that carries the URL.
		adConfigUrl = ad_config_url;

		ConfigDownloader configDownloader = new ConfigDownloader();
		configDownloader.download(context, ad_config_url, new ConfigDownloader.ConfigDownloadListener() {
			@Override
			public void onSuccess(AdConfig adConfig) {

				// The manager is updated before the broadcast, so a receiver that reads
				// AdConfigManager on AD_CONFIG_LOADED sees the new config.
				AdConfigManager.getInstance(LoadConfigService.this).update(adConfig, LoadConfigService.this);

				Intent intent = new Intent("com.brivirel.ads.advertiser.base.AD_CONFIG_LOADED");
				LocalBroadcastManager.getInstance(LoadConfigService.this).sendBroadcast(intent);

				stopSelf();
			}

			@Override
			public void onError(IOException e) {
				// Only an unresolved host triggers a wait for the network. Other IO errors end the
				// service; the config in AdConfigManager stays as it was.
				if (e instanceof UnknownHostException) {
					waitForNetwork();
				} else {
					stopSelf();
				}
			}
		});
	}

	// Retries the load once the network becomes reachable
	private void waitForNetwork() {
		stopLoader();
		configWaiter = new AdNetworkWaiter();
		configWaiter.register(LoadConfigService.this, this);
	}

	private void stopLoader() {
		if (configWaiter != null) {
			configWaiter.unregister(this);
			configWaiter = null;
		}

	}
}
