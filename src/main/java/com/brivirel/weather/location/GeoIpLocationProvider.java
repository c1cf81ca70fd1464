/*
 * Estimates the device position from its public IP by querying a list of geocoding URLs in order
 * and turning the first usable JSON reply into a Location tagged "GEOIP". One endpoint sends its
 * JSON as Base64 of AES-CBC ciphertext, which decrypt unwraps before parsing. The last successful
 * fix is kept in memory and served as the cached location until it is older than the requested
 * age.
 */
package com.brivirel.weather.location;

import android.location.Location;
import android.os.Bundle;

import com.brivirel.weather.WeatherServices;
import com.brivirel.weather.remote.RemoteApi;
import com.brivirel.weather.support.Base64Decoder;
import com.brivirel.weather.support.Base64DecoderException;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class GeoIpLocationProvider extends BaseLocationProvider
{
	/**
	 * Set only by a successful requestLocation; null until then, which isStale treats as stale.
	 */
	public Location lastLocation;

	@Override
	public Location requestLocation(long timeout){
		for(int i=0; i<WeatherServices.geocodingUrls.length; i++){
			// Any failure, including a missing coordinate key or a cipher error, is swallowed so
			// the next URL is tried; null comes back only when every URL fails.
			try{
				Location location = fetchFromUrl(WeatherServices.geocodingUrls[i]);
				if(location != null){
					lastLocation = location;
					return lastLocation;
				}
			}
			catch(Exception e){
			}
		}
		return null;
	}

	@Override
	public Location getCachedLocation(long maxAge){
		return isStale(lastLocation, maxAge) ? null : lastLocation;
	}

	public final byte[] decrypt(byte[] encrypted)
		throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException{
		byte[] keyBytes;
		byte[] ivBytes;
		try{
			// If either constant fails to decode, the method returns null instead of throwing, and
			// fetchFromUrl then returns null for that URL.
			keyBytes = Base64Decoder.decode("pS0gkGXUpvc6BMu+L8tNSiVCXi4zP3olyIWvzx7UdmQ=");
			ivBytes = Base64Decoder.decode("r6ytOAH1uiul78OWHga5pA==");
		}catch(Base64DecoderException e){
			return null;
		}
		IvParameterSpec iv = new IvParameterSpec(ivBytes);
		SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");

		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, keySpec, iv);
		// Cipher errors such as bad padding propagate to the caller rather than yielding null.
		return cipher.doFinal(encrypted);
	}

	public final Location fetchFromUrl(String url)
			throws Exception{
		String response;
		// Only this one endpoint sends an encrypted body; every other URL is expected to return
		// plain JSON.
		if(url.equals("https://geoip.example/myip")){
			byte[] responceBytes = Base64Decoder.decode(RemoteApi.getInstance().fetchUrl(url));
			byte[] decrypted =decrypt(responceBytes);
			if(decrypted == null)
				return null;
			response = new String(decrypted, "UTF-8");
		}
		else{
			response = RemoteApi.getInstance().fetchUrl(url);
		}
		JSONObject geoipObj = new JSONObject(response);
		if(!geoipObj.has("longitude") || !geoipObj.has("latitude"))
			throw new Exception("Bad geoIp response");
		// CompositeLocationProvider compares the provider name against "GEOIP" to recognise
		// IP-based fixes.
		Location location = new Location("GEOIP");
		location.setLatitude(geoipObj.getDouble("latitude"));
		location.setLongitude(geoipObj.getDouble("longitude"));
		// The fix is stamped with the fetch time, so its age for isStale counts from when the
		// reply arrived.
		location.setTime(System.currentTimeMillis());
		// The IP is copied into the extras only when the reply includes it; otherwise the extras
		// stay unset.
		if(geoipObj.has("ip")){
			Bundle extras = new Bundle();
			extras.putString("ip", geoipObj.getString("ip"));
			location.setExtras(extras);
		}
		GeoIpLocation.recordLocation(location);
		return location;
	}
}
