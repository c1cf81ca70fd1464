/*
 * Answers device-state questions about Wi-Fi, the network, location providers, Google Play
 * services and the advertising id through the system services that the QuinoaContext provides. It
 * also keeps a locally generated user id in shared preferences. Most queries wrap their call in a
 * try block and fall back to a default on failure: false for status checks, -1 for the Play
 * services version and null for ad info. The exception is a missing network-state permission,
 * which makes isWifiConnected report true. getSenseId and generateAndSaveSenseId both store
 * through createAndStoreNewUserId under the same preference key.
 */
package com.talvato.android.quinoa.lib;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import androidx.annotation.RequiresPermission;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.UUID;

/**
 * Gives device status information.
 */
public class DeviceServices {

    /**
     * Set once in the constructor; every query reaches the system services through it.
     */
    private QuinoaContext context = null;
    private static final Tracer TRACER = new Tracer("DeviceServices");

    public DeviceServices(QuinoaContext context) {
        this.context = context;
    }

    /**
     * Checks whether Wifi is enabled on the device.
     */

    @RequiresPermission(Manifest.permission.ACCESS_WIFI_STATE)
    public boolean isWifiEnabled() {
        boolean isEnabled = false;
        try {
            // Any failure, including a null manager or a SecurityException when ACCESS_WIFI_STATE
            // is missing, is caught and reported as false.
            isEnabled = context.getWifiManager().isWifiEnabled();
        } catch (Exception ex) {
            TRACER.traceWarning("Error retrieving Wifi enabled status", ex);
        }
        return isEnabled;
    }

    /**
     * Checks if the Wifi network is currently connected.
     */
    public boolean isWifiConnected() {
        boolean isConnected = false;
        try {
            ConnectivityManager info = context.getConnectivityManager();
            // A null manager leaves the result false without reaching the catch blocks.
            if (info != null) {
                // the isConnected requires ACCESS_NETWORK_STATE permission which apps
                // may not have requested for :(
                isConnected = info.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
            }
        } catch (SecurityException secEx) {
            TRACER.trace("ACCESS_NETWORK_STATE permission is missing in AndroidManifest.xml");
            // Without the permission no check can be made, and the method then answers true rather
            // than false.
            isConnected = true;
        } catch (Exception ex) {
            TRACER.trace("Error retrieving Wifi status");
        }
        return isConnected;
    }

    /**
     * Checks if Wifi is currently connected to an AP.
     */
    public boolean isWifiConnectedToAp() {
        boolean isConnected = false;
        try {
            ConnectivityManager info = context.getConnectivityManager();
            NetworkInfo networkInfo = info.getActiveNetworkInfo();
            // Only the active network counts, so Wi-Fi that is connected but not the active
            // network reports false.
            if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                isConnected = true;
            }

        } catch (Exception ex) {
            TRACER.traceWarning("Error retrieving Wifi AP status", ex);
        }
        return isConnected;
    }

    /**
     * Checks if GPS is enabled on the device.
     */
    public boolean isGpsEnabled() {
        boolean isEnabled = false;
        try {
            isEnabled = context.getLocationManager().isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            TRACER.traceWarning("Is Gps enabled failed", ex);
        }
        return isEnabled;
    }

    /**
     * Checks if (Wifi)network location provider is enabled on the device.
     */
    public boolean isNetworkLocationProviderEnabled() {
        boolean isEnabled = false;
        try {
            isEnabled = context.getLocationManager().isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            TRACER.traceWarning("Is network location enabled failed", ex);
        }
        return isEnabled;
    }

    /**
     * Checks if Location Services is enabled on the device
     */
    public boolean isLocationServicesEnabled() {
        boolean isEnabled = false;
        try {
            // LOCATION_MODE exists only from API 19. Earlier releases use the allowed-providers
            // list, where a null or empty string means off. A missing setting throws and is
            // caught, giving false.
            if (Build.VERSION.SDK_INT >= 19) {
                int locationMode = Settings.Secure.getInt(context.getContext().getContentResolver(), Settings.Secure.LOCATION_MODE);
                isEnabled = locationMode != Settings.Secure.LOCATION_MODE_OFF;
            } else {
                String locationAllowed = Settings.Secure.getString(context.getContext().getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                isEnabled = !TextUtils.isEmpty(locationAllowed);
            }
        } catch (Exception ex) {
            TRACER.traceWarning("Is location services enabled failed", ex);
        }
        return isEnabled;
    }

    /**
     * Returns a unique user ID.  This is a quinoa generated id and is not tied to anything.
     */
    public String getSenseId() {
        SharedPreferences sharedPrefs = context.getSharedPreferences("SenseUser");
        String userId = sharedPrefs.getString("senseUserId", null);
        // A missing or empty id triggers generation, so the first call creates and stores the id
        // and later calls return the stored one.
        if (TextUtils.isEmpty(userId)) {
            userId = createAndStoreNewUserId(sharedPrefs);
        }
        return userId;
    }

    /**
     * Generates unique user ID and stores it in preferences
     * @return new user ID
     */
    public String generateAndSaveSenseId() {
        SharedPreferences sharedPrefs = context.getSharedPreferences("SenseUser");
        // Unlike getSenseId, this always replaces any stored id with a new one.
        return createAndStoreNewUserId(sharedPrefs);
    }

    /**
     * Checks if GooglePlayServices is available
     */
    public boolean isGooglePlayServicesAvailable() {
        boolean isAvailable = false;
        try {
                isAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context.getContext()) == ConnectionResult.SUCCESS;

        } catch (Exception ex) {
            TRACER.traceWarning("Is Google Play Services available failed", ex);
        } catch (NoSuchMethodError e) {
            // using a too old version of GooglePlayServices
            TRACER.traceError(new Exception(e));
        }
        return isAvailable;
    }

    /**
     * Return the version code of Google Play Services
     */
    public int getGooglePlayServicesVersion() {
        // Stays -1 when the Play services package is not installed.
        int version = -1;
        try {
            PackageInfo pInfo = context.getContext().getPackageManager().getPackageInfo("com.google.android.gms", 0);
            version = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            TRACER.traceError(e);
        }
        return version;
    }

    public AdvertisingIdClient.Info getAdvertisingIdClientInfo(Context applicationContext) {
        AdvertisingIdClient.Info adInfo = null;
        try {
            // Any exception, including the IllegalStateException the library throws when called on
            // the main thread, leaves the result null.
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(applicationContext);
        } catch (Exception ex) {
            TRACER.traceWarning("Error while getting AdvertisingIdClient.Info", ex);
        }
        return adInfo;
    }

    /**
     * Creates a new unique user ID.
     */
    private String createAndStoreNewUserId(SharedPreferences sharedPrefs) {
        String userId = UUID.randomUUID().toString();

        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString("senseUserId", userId);
        // commit writes synchronously, so the id is persisted before it is returned to the caller.
        editor.commit();

        return userId;
    }
}
