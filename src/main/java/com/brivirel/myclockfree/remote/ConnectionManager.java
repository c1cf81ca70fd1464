/*
 * Provides one process-wide helper that tracks network availability and downloads URLs as strings.
 * Its lazily created instance registers two receivers on the application. Connectivity broadcasts
 * update a cached connected flag and post ConnectionStatus events on the default EventBus only
 * when the state flips. Time and date broadcasts make TimeManager refresh. A time sync is
 * requested right after creation and again on each reconnect.
 */
package com.brivirel.myclockfree.remote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.exception.NoInternetConnectionException;
import com.brivirel.weather.time.TimeManager;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ConnectionManager {
  public static final  String              TAG = ConnectionManager.class.getSimpleName();
  static final         int                 CONNECT_TIMEOUT_MS = 15000;
  public static final  int                 READ_TIMEOUT_MS = 12000;
  /**
   * Volatile so the double-checked locking in getInstance never hands another thread a partly
   * constructed instance.
   */
  private static volatile ConnectionManager instance;
  private                  OkHttpClient          httpClient;
  private  final ConnectivityManager connectivityManager;
  /**
   * Written by the connectivity receiver and read by download, possibly on another thread, hence
   * volatile.
   */
  private volatile boolean connected;
  private NetworkChangeReceiver networkReceiver;
  private TimeChangeReceiver timeChangeReceiver;

  public static ConnectionManager getInstance(){
    if(instance == null){
      synchronized (ConnectionManager.class){
        if(instance == null){
          instance = new ConnectionManager();
          instance.refreshTime();
        }
      }
    }
    return instance;
  }

  private ConnectionManager() {
    connectivityManager = (ConnectivityManager) ClockApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
    connected = isNetworkConnected();
    networkReceiver =  new NetworkChangeReceiver();
    ClockApplication.getInstance().registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    httpClient = new OkHttpClient.Builder()
      .connectTimeout(CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
      .readTimeout(READ_TIMEOUT_MS, TimeUnit.MILLISECONDS)
      .build();
    timeChangeReceiver = new TimeChangeReceiver();
    IntentFilter timeChangeFilter = new IntentFilter();
    timeChangeFilter.addAction(Intent.ACTION_TIME_CHANGED);
    timeChangeFilter.addAction(Intent.ACTION_DATE_CHANGED);
    ClockApplication.getInstance().registerReceiver(timeChangeReceiver, timeChangeFilter);

  }

  @SuppressWarnings("unused")
  private void unregisterReceivers() {
    ClockApplication.getInstance().unregisterReceiver(timeChangeReceiver);
    ClockApplication.getInstance().unregisterReceiver(networkReceiver);
  }

  public enum ConnectionStatus {
    NT_CONNECTED,
    NT_CONNECTION_LOST
  }

  private class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      boolean connected = isNetworkConnected();
      // Broadcasts that repeat the current state are ignored, so subscribers see only actual
      // NT_CONNECTED/NT_CONNECTION_LOST transitions.
      if (ConnectionManager.this.connected != connected) {
        ConnectionManager.this.connected = connected;
        EventBus.getDefault().post(ConnectionManager.this.connected ? ConnectionStatus.NT_CONNECTED : ConnectionStatus.NT_CONNECTION_LOST);
        if (ConnectionManager.this.connected) {
          refreshTime();
        }
      }
    }
  }



  private class TimeChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      TimeManager.getInstance().refresh();
    }
  }


  public String download(String url) throws Exception {

    // Fails before any request is made when the constructor or the last connectivity broadcast saw
    // no active network.
    if(!connected){
      throw new NoInternetConnectionException();
    }

    Request request = new Request.Builder()
      .url(url)
      .build();

    // execute blocks the calling thread for up to the connect and read timeouts, and Android
    // rejects network calls on the main thread, so callers must run this off it.
    Response response = httpClient.newCall(request).execute();

    // A non-2xx status closes the body before throwing, e.g. a 404 gives "Unexpected HTTP status
    // 404".
    if (!response.isSuccessful()) {
      response.body().close();
      throw new IOException("Unexpected HTTP status " + response.code());
    }

    return response.body().string();
  }

  private void refreshTime(){
    TimeManager.getInstance().requestSync();
  }

  private boolean isNetworkConnected() {
    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    return networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED;
  }
}
