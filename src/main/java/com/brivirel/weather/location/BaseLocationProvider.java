/*
 * Shared base for location providers: judges a fix by its age, and answers getLastLocation with
 * getCachedLocation under a fixed age limit.
 */
package com.brivirel.weather.location;

import android.location.Location;

public abstract class BaseLocationProvider implements LocationProvider
{
	/**
	 * A null location counts as stale; otherwise it is stale only when its age is greater than
	 * maxAge, so an age exactly equal to maxAge is still fresh.
	 */
	public boolean isStale(Location location, long maxAge){
		if(location == null)
			return true;
		if(System.currentTimeMillis() - location.getTime() > maxAge)
			return true;
		return false;
	}

	@Override
	public Location getLastLocation(){
		// three hours
		return getCachedLocation(10800000L);
	}

	@Override
	public void onPause(){

	}

	@Override
	public void onResume(){

	}
}
