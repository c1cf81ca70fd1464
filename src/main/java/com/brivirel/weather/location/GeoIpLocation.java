/*
 * Parcelable holder for an IP-based position with its IP address, country and city, so it can be
 * passed through Android parcels.
 */
package com.brivirel.weather.location;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

public class GeoIpLocation implements Parcelable
{
	public static final Parcelable.Creator<GeoIpLocation> CREATOR = new Parcelable.Creator<GeoIpLocation>(){
		@Override
		public GeoIpLocation createFromParcel(Parcel source){
			return new GeoIpLocation(source);
		}

		@Override
		public GeoIpLocation[] newArray(int size){
			return new GeoIpLocation[size];
		}
	};

	public double latitude;
	public double longitude;
	public String ip;
	public String country;
	public String city;

	public GeoIpLocation(){

	}

	/**
	 * Fields are read in the order writeToParcel writes them (latitude, longitude, ip, country,
	 * city); changing one order without the other corrupts every field read after the change.
	 */
	public GeoIpLocation(Parcel parcel){
		latitude = parcel.readDouble();
		longitude = parcel.readDouble();
		ip = parcel.readString();
		country = parcel.readString();
		city = parcel.readString();
	}

	public static void recordLocation(Location location){

	}

	@Override
	public int describeContents(){
		// Zero because no file descriptors are written into the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags){
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeString(ip);
		dest.writeString(country);
		dest.writeString(city);
	}
}
