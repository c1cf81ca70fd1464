/*
 * Contract for each location source: live request with timeout, cached lookup by maximum age,
 * lifecycle hooks.
 */
package com.brivirel.weather.location;

import android.location.Location;

public interface LocationProvider
{
	public Location requestLocation(long timeout);
	public Location getCachedLocation(long maxAge);
	public Location getLastLocation();
	public void onPause();
	public void onResume();
}
