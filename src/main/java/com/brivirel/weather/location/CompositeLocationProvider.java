/*
 * Combines several location sources into one, tried in a fixed order: Play Services fused location
 * when available, then the platform location manager, then the IP lookup. A request first looks
 * for a recent cached fix across all of them, and only then asks each in turn for a live fix,
 * returning the first non-null result. Pause and resume are forwarded to every child.
 */
package com.brivirel.weather.location;

import android.content.Context;
import android.location.Location;

import com.brivirel.weather.WeatherServices;

import java.util.ArrayList;
import java.util.List;

public class CompositeLocationProvider implements LocationProvider
{
	public List<LocationProvider> providers;

	public LocationManagerProvider locationManagerProvider;
	public GeoIpLocationProvider geoIpProvider;

	public CompositeLocationProvider(Context context){
		this.providers = new ArrayList<LocationProvider>();
		locationManagerProvider = new LocationManagerProvider(context);
		geoIpProvider = new GeoIpLocationProvider();
		// The fused provider is added only when Play Services is present, so the list holds two or
		// three providers.
		if(WeatherServices.isPlayServicesAvailable(context))
			providers.add(new GmsLocationProvider(context));
		providers.add(locationManagerProvider);
		providers.add(geoIpProvider);
	}

	@Override
	public Location requestLocation(long timeout){
		Location location = getLastLocation();
		if(location != null) {
			checkIfGeoIp(location);
			return location;
		}
		for(LocationProvider provider: providers){
			location = provider.requestLocation(timeout);
			if(location != null){
				checkIfGeoIp(location);
				return location;
			}
		}
		return null;
	}

	public final void checkIfGeoIp(Location location) {
		if(location != null) {
			final String locationProvider = location.getProvider();
			final boolean isGeoIp =  "GEOIP".equals(locationProvider);
			if(isGeoIp) {

			} else {

			}
		}
	}

	@Override
	public Location getCachedLocation(long maxAge){
		return null;
	}

	@Override
	public Location getLastLocation(){
		for(LocationProvider provider: providers){
			final Location lastLocation = provider.getLastLocation();
			if(lastLocation != null)
				return lastLocation;
		}
		return null;
	}

	@Override
	public void onPause(){
		for(LocationProvider provider: providers)
			provider.onPause();
	}

	@Override
	public void onResume(){
		for(LocationProvider provider: providers)
			provider.onResume();
	}
}
