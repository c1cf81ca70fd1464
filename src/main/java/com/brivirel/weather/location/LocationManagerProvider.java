/*
 * Gets fixes from the platform LocationManager, using GPS when the device has it and it is
 * enabled, otherwise the network provider. Cached lookups compare the last known network and GPS
 * fixes by age and accuracy and return the better one that is still fresh. Live requests run a
 * listener on a separate thread with its own Looper and block the caller until the first update or
 * the timeout.
 */
package com.brivirel.weather.location;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class LocationManagerProvider extends BaseLocationProvider
{
	public Context context;

	public LocationManager locationManager;
	public boolean hasGps;
	
	public LocationManagerProvider(Context context){
		super();
		this.context = context;
		this.locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		// Checked once, so isGpsEnabled never queries a GPS provider the hardware lacks.
		this.hasGps = this.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
	}

	@Override
	public Location requestLocation(long timeout) {
		SingleManagerListener managerListener = new SingleManagerListener(timeout);
		Thread listenerThread = new Thread(managerListener);
		listenerThread.start();
		try{
			listenerThread.join();
		}
		catch(InterruptedException e){
			// On interrupt the listener's Looper is quit and the interrupt flag restored; the
			// location returned is whatever arrived so far and may be null.
			managerListener.quitLooper();
			Thread.currentThread().interrupt();
		}
		return managerListener.getLocation();
	}

	@Override
	public Location getCachedLocation(long maxAge) {
		Location netLocation = isNetworkEnabled() ? locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) : null;
		Location gpsLocation = isGpsEnabled() ? locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
		if(netLocation == null && gpsLocation == null)
			return null;
		// Example: network fix 10 s old, GPS fix 60 s old, both fresh; the network fix is 50000 ms
		// newer, above 36000, so it wins. If the preferred network fix is stale, the GPS fix is
		// still returned when fresh; a null GPS fix counts as stale.
		if(isBetterLocation(netLocation, gpsLocation) && !isStale(netLocation, maxAge)){
			return netLocation;
		}
		else if(!isStale(gpsLocation, maxAge)){
			return gpsLocation;
		}
		return null;
	}

	/**
	 * Any fix beats none; more than 36000 ms newer wins and more than 36000 ms older loses. Inside
	 * that window the more accurate fix wins, then a newer one that is not less accurate, then a
	 * newer one from the same provider at most 200 m less accurate.
	 */
	public boolean isBetterLocation(Location location, Location currentBestLocation) {
		if (currentBestLocation == null) {
			return true;
		}
		if (location == null) {
			return false;
		}
		long timeDelta = location.getTime() - currentBestLocation.getTime();
		boolean isSignificantlyNewer = timeDelta > 36000;
		boolean isSignificantlyOlder = timeDelta < -36000;
		boolean isNewer = timeDelta > 0;

		if (isSignificantlyNewer) {
			return true;
		}
		else if (isSignificantlyOlder) {
			return false;
		}
		// Accuracy is a radius in metres, so smaller is better; the difference is truncated to
		// int, so 10.5 against 10.0 gives 0 and counts as equal.
		int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
		boolean isLessAccurate = accuracyDelta > 0;
		boolean isMoreAccurate = accuracyDelta < 0;
		boolean isSignificantlyLessAccurate = accuracyDelta > 200;

		boolean isFromSameProvider = providersEqual(location.getProvider(), currentBestLocation.getProvider());

		if (isMoreAccurate) {
			return true;
		}
		else if (isNewer && !isLessAccurate) {
			return true;
		}
		else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
			return true;
		}
		return false;
	}
	
	public boolean isGpsEnabled() {
		// Without the GPS feature the provider is reported disabled without asking the
		// LocationManager.
		return hasGps ? locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) : false;
	}
	
	public boolean isNetworkEnabled() {
		return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * Null-safe comparison: two nulls are equal, null and a name are not.
	 */
	public final boolean providersEqual(String provider1, String provider2) {
		if (provider1 == null) {
			return provider2 == null;
		}
		return provider1.equals(provider2);
	}

	/**
	 * Keeps the first update from one provider and quits its Looper; the provider status callbacks
	 * do nothing, so a provider turned off mid-wait just runs into the timeout.
	 */
	public class SingleManagerListener implements Runnable, LocationListener
	{
		public Location location;
		public Looper looper;
		public long timeout;

		public SingleManagerListener(long timeout){
			this.timeout = timeout;
		}

		public Location getLocation(){
			return location;
		}

		public final void quitLooper(){
			if(looper != null)
				looper.quit();
		}

		@Override
		public void onLocationChanged(Location location){
			this.location = location;
			quitLooper();
		}

		@Override
		public void onProviderDisabled(String provider){
		}

		@Override
		public void onProviderEnabled(String provider){
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras){
		}

		@Override
		public void run(){
			// With neither provider enabled the thread ends at once and getLocation stays null.
			if(!isGpsEnabled() && !isNetworkEnabled())
				return;
			if(Looper.myLooper() == null)
				Looper.prepare();
			looper = Looper.myLooper();
			// GPS is preferred when enabled; zero minimum time and distance ask for updates as
			// often as they come.
			String provider = isGpsEnabled() ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
			// Registered after the Looper is prepared because this overload delivers callbacks
			// through the calling thread's Looper.
			locationManager.requestLocationUpdates(provider, 0, 0, this);
			final Runnable quitRunnable = new Runnable(){
				@Override
				public void run(){
					SingleManagerListener.this.quitLooper();
				}
			};
			Handler handler = new Handler();
			handler.postDelayed(quitRunnable, timeout);
			Looper.loop();
			// After the loop ends by update, timeout or quit, the pending timeout is cancelled and
			// updates removed so the listener does not stay registered.
			handler.removeCallbacks(quitRunnable);
			locationManager.removeUpdates(this);
		}
	}
}
