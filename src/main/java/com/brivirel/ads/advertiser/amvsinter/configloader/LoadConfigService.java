/*
 * Downloads a Config from a URL in a started service and reports the outcome through a local
 * broadcast with the action CONFIG_LOADED. Callers use startLoad, which sends the LOAD_CONFIG
 * intent that onStartCommand routes to loadConfig. On success the broadcast carries the Config
 * under "configExtra". On an UnknownHostException the service registers a NetworkConfigWaiter and
 * retries from onNetworkConnected, reusing the URL kept in configUrl. Other IO errors send the
 * broadcast with no extra, and the service stops itself after either broadcast.
 */
package com.brivirel.ads.advertiser.amvsinter.configloader;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.IOException;
import java.net.UnknownHostException;

public class LoadConfigService extends Service implements NetworkConfigWaiter.NetworkConfigListener {
	/**
	 * Extra key under which startLoad stores the URL and onStartCommand reads it back.
	 */
	private static final String URL_EXTRA = "CONFIG_URL";
	/**
	 * Last URL passed to loadConfig, kept because onNetworkConnected has no intent to read the URL
	 * from when it retries.
	 */
	private String configUrl;
	/**
	 * Non-null only while a network retry is pending; stopLoader unregisters it and sets it back
	 * to null.
	 */
	private NetworkConfigWaiter configWaiter;

	public static void startLoad(Context context, String configUrl) {
		Intent intent = new Intent(context, LoadConfigService.class);
		intent.setAction("com.brivirel.ads.advertiser.base.LOAD_CONFIG");
		intent.putExtra(URL_EXTRA, configUrl);
		context.startService(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if (Log.isLoggable("Advertiser", Log.DEBUG))
			Log.d("Advertiser", "ConfigLoader - onCreate");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (Log.isLoggable("Advertiser", Log.DEBUG))
			Log.d("Advertiser", "ConfigLoader - onStartCommand");

		if (intent != null) {
			String intentAction = intent.getAction();
			switch (intentAction) {
			case "com.brivirel.ads.advertiser.base.LOAD_CONFIG":
				String config_url = intent.getStringExtra(URL_EXTRA);
				loadConfig(this, config_url);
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
			Log.d("Advertiser", "ConfigLoader - onDestroy");

		// Unregisters a waiter that is still pending, so a destroyed service gets no
		// onNetworkConnected call.
		stopLoader();
		super.onDestroy();
	}

	@Override
	public void onNetworkConnected() {
		if (Log.isLoggable("Advertiser", Log.INFO))
			Log.i("Advertiser", "ConfigLoader - onNetworkConnected. Load adConfig");

		// The waiter is removed before the reload, so one network change triggers one retry; a
		// further unknown-host failure registers a new waiter.
		stopLoader();
		loadConfig(this, configUrl);
	}

	private void loadConfig(Context context, String config_url) {
		configUrl = config_url;

		ConfigDownloader configDownloader = new ConfigDownloader();
		configDownloader.download(context, config_url, new ConfigDownloader.ConfigDownloadListener() {
			@Override
			public void onSuccess(Config config) {
				if (Log.isLoggable("Advertiser", Log.INFO))
					Log.i("Advertiser", "ConfigLoader - onRequestSuccess");

				Intent intent = new Intent("com.brivirel.ads.advertiser.amvsinter.CONFIG_LOADED");
				intent.putExtra("configExtra", config);
				LocalBroadcastManager.getInstance(LoadConfigService.this).sendBroadcast(intent);

				// The service ends once the result is broadcast; a later startLoad creates it
				// again.
				stopSelf();
			}

			@Override
			public void onError(IOException e) {
				if (e instanceof UnknownHostException) {
					waitForNetwork();
				} else {
					// This broadcast has no "configExtra", so receivers can tell a failed load
					// from a successful one by the missing extra.
					Intent intent = new Intent("com.brivirel.ads.advertiser.amvsinter.CONFIG_LOADED");
					LocalBroadcastManager.getInstance(LoadConfigService.this).sendBroadcast(intent);

					stopSelf();
				}
			}
		});
	}

	// Retries the load once the network becomes reachable
	private void waitForNetwork() {
		// Any earlier waiter is dropped first, so at most one is registered at a time.
		stopLoader();
		configWaiter = new NetworkConfigWaiter();
		configWaiter.register(this, this);
	}

	private void stopLoader() {
		if (configWaiter != null) {
			configWaiter.unregister(this);
			configWaiter = null;
		}
	}
}
