/*
 * Gets fixes from the Play Services fused location API through a GoogleApiClient whose connection
 * follows onResume and onPause. A live request waits briefly for a pending connection, then asks
 * for one high-accuracy update. Each wait runs on its own thread with a Looper that is quit by a
 * callback, a timeout or onPause, while the calling thread joins it. The lock serialises
 * registering and removing updates with disconnect, so the client is not torn down between the
 * connected check and the call.
 */
package com.brivirel.weather.location;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivirel.weather.support.NetworkUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.concurrent.locks.ReentrantLock;

public class GmsLocationProvider extends BaseLocationProvider
{
	public GoogleApiClient apiClient;
	public SingleGmsListener singleUpdate;
	public ConnectionWaiter connectionWaiter;
	/**
	 * Held around disconnect and around each connected check plus update registration or removal.
	 */
	public ReentrantLock lock = new ReentrantLock();
	public Context context;


	public GmsLocationProvider(Context context){
		this.apiClient = new GoogleApiClient.Builder(context)
				.addApi(LocationServices.API)
				.build();
		this.context = context;
	}

	@Override
	public Location requestLocation(long timeout){
		// Without Wi-Fi or a network connection the fused provider is not tried at all.
		if(!isLocationEnabled())
			return null;
		if(!apiClient.isConnected())
			waitForConnection();
		// Checked again because the wait can end on timeout, failure or pause without a
		// connection.
		if(!apiClient.isConnected())
			return null;
		return requestSingleUpdate(timeout);
	}

	@Override
	public Location getCachedLocation(long maxAge){
		if(!isLocationEnabled() || !apiClient.isConnected())
			return null;
		// The fused last location may be null; isStale then treats it as stale and null is
		// returned.
		Location location = LocationServices.FusedLocationApi.getLastLocation(apiClient);
		if(isStale(location, maxAge))
			return null;
		return location;
	}

	public final boolean isLocationEnabled(){
		return NetworkUtils.hasWifi(context) || NetworkUtils.hasNetwork(context);
	}

	public final void waitForConnection(){
		// Only waits while a connection is in progress; if connect was never called or has already
		// failed there is nothing to wait for.
		if(!apiClient.isConnecting())
			return;
		// Waits at most 1000 ms for the connection, regardless of the request timeout; kept in a
		// field so onPause can quit its Looper early.
		connectionWaiter = new ConnectionWaiter(apiClient, 1000);
		Thread waitThread = new Thread(connectionWaiter);
		waitThread.start();
		try{
			waitThread.join();
		}
		catch(InterruptedException e){
		}
		// Cleared so a later onPause does not try to quit a finished wait.
		connectionWaiter = null;
	}

	public final Location requestSingleUpdate(long timeout){
		if(!apiClient.isConnected())
			return null;
		// Kept in a field so onPause can end the wait; the result is read after join and stays
		// null if no update arrived before the timeout.
		singleUpdate = new SingleGmsListener(timeout);
		Thread singleUpdateThread = new Thread(singleUpdate);
		singleUpdateThread.start();
		try{
			singleUpdateThread.join();
		}
		catch(InterruptedException e){
		}
		Location location = singleUpdate.getLocation();
		singleUpdate = null;
		return location;
	}

	@Override
	public void onPause(){
		// Quitting both Loopers first releases any thread blocked in join before the client
		// disconnects.
		if(connectionWaiter != null)
			connectionWaiter.quitLooper();
		if(singleUpdate != null)
			singleUpdate.quitLooper();
		if(apiClient.isConnected() || apiClient.isConnecting()){
			lock.lock();
			apiClient.disconnect();
			lock.unlock();
		}
	}

	@Override
	public void onResume(){
		apiClient.connect();
	}

	/**
	 * Blocks its own thread in Looper.loop until the client connects, fails or is suspended, or
	 * the timeout passes; any of these quits the Looper, after which run unregisters its
	 * callbacks.
	 */
	public class ConnectionWaiter implements Runnable, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
	{
		public GoogleApiClient client;
		public long timeout;
		public Looper looper;

		public ConnectionWaiter(GoogleApiClient apiClient, long timeout){
			this.client = apiClient;
			this.timeout = timeout;
		}

		public void quitLooper(){
			if(looper != null)
				looper.quit();
		}

		@Override
		public void onConnected(@Nullable Bundle bundle){
			quitLooper();
		}

		@Override
		public void onConnectionFailed(@NonNull ConnectionResult connectionResult){
			quitLooper();
		}

		@Override
		public void onConnectionSuspended(int cause){
			quitLooper();
		}

		@Override
		public void run(){
			if(client.isConnected())
				return;
			// A fresh thread has no Looper, and both Handler and Looper.loop need one.
			if(Looper.myLooper() == null)
				Looper.prepare();
			looper = Looper.myLooper();
			final Runnable quitRunnable = new Runnable(){
				@Override
				public void run(){
					quitLooper();
				}
			};
			// Bound to this thread's Looper, so the delayed runnable quits the same loop.
			Handler handler = new Handler();
			handler.postDelayed(quitRunnable, timeout);
			client.registerConnectionCallbacks(this);
			client.registerConnectionFailedListener(this);
			Looper.loop();
			// Runs after the loop ends; removing the pending runnable keeps the timeout from
			// firing later.
			client.unregisterConnectionCallbacks(this);
			client.unregisterConnectionFailedListener(this);
			handler.removeCallbacks(quitRunnable);
		}
	}

	/**
	 * Requests updates and keeps the first location delivered, then quits its Looper so only one
	 * fix is taken.
	 */
	public class SingleGmsListener implements Runnable, LocationListener
	{
		public Looper looper;
		public long timeout;
		public Location location;

		public SingleGmsListener(long timeout){
			this.timeout = timeout;
		}

		public Location getLocation(){
			return location;
		}

		public void quitLooper(){
			if(looper != null)
				looper.quit();
		}

		@Override
		public void onLocationChanged(Location location){
			this.location = location;
			quitLooper();
		}

		@Override
		public void run(){
			if(!isLocationEnabled())
				return;
			LocationRequest locationRequest = LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
			// Prepared before registering because the fused updates are delivered through this
			// thread's Looper.
			if(Looper.myLooper() == null)
				Looper.prepare();
			looper = Looper.myLooper();
			// The connected check and the registration happen under the lock so onPause cannot
			// disconnect between them; if not connected the thread ends with location still null.
			lock.lock();
			if(apiClient.isConnected()){
				LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
			}
			else{
				lock.unlock();
				return;
			}
			lock.unlock();
			final Runnable quitRunnable = new Runnable(){
				@Override
				public void run(){
					quitLooper();
				}
			};
			Handler handler = new Handler();
			handler.postDelayed(quitRunnable, timeout);
			Looper.loop();
			handler.removeCallbacks(quitRunnable);

			// Updates are removed under the lock, and the removal is skipped when the client is no
			// longer connected.
			lock.lock();
			if(apiClient.isConnected()){
				LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
			}
			lock.unlock();
		}
	}
}
