/*
 * Carries one location start or stop order from LocationClientHandlerV2's public methods to its
 * connected handler. Each request targets updates either through an Intent, later turned into a
 * PendingIntent, or through a LocationListener. Whichever constructor is chosen sets one target
 * and leaves the other null, and the handler checks the Intent first. Stop requests are built with
 * a null LocationRequest, because removal needs only the target.
 */
package com.talvato.android.quinoa.lib.playservices.location;

import android.content.Intent;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.talvato.android.quinoa.lib.playservices.activity.ClientConnectType;

class LocationCallbackRequest {
    private final LocationRequest locationRequest;
    private final ClientConnectType connectType;
    private final Intent intentServiceHandler;
    private final LocationListener locationListener;

    /**
     * Intent form: locationListener is forced to null so the handler takes the PendingIntent path.
     */
    LocationCallbackRequest(ClientConnectType connectType, LocationRequest locationRequest, Intent intentServiceHandler) {
        this.connectType = connectType;
        this.locationRequest = locationRequest;
        this.intentServiceHandler = intentServiceHandler;
        this.locationListener = null;
    }

    /**
     * Listener form: intentServiceHandler is forced to null so the handler takes the listener
     * path.
     */
    LocationCallbackRequest(ClientConnectType connectType, LocationRequest locationRequest, LocationListener locationListener) {
        this.connectType = connectType;
        this.locationRequest = locationRequest;
        this.intentServiceHandler = null;
        this.locationListener = locationListener;
    }

    public LocationRequest getLocationRequest() {
        return locationRequest;
    }

    public ClientConnectType getConnectType() {
        return connectType;
    }

    public Intent getIntentServiceHandler() {
        return intentServiceHandler;
    }

    public LocationListener getLocationListener() {
        return locationListener;
    }

    /**
     * Accepts any instance of this type rather than requiring the exact class. All four fields are
     * compared null-safely, and connect type is compared by identity because it is an enum.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LocationCallbackRequest)) return false;

        LocationCallbackRequest that = (LocationCallbackRequest) o;

        if (locationRequest != null ? !locationRequest.equals(that.locationRequest) : that.locationRequest != null)
            return false;
        if (connectType != that.connectType) return false;
        if (intentServiceHandler != null ? !intentServiceHandler.equals(that.intentServiceHandler) : that.intentServiceHandler != null)
            return false;
        return locationListener != null ? locationListener.equals(that.locationListener) : that.locationListener == null;
    }

    @Override
    public int hashCode() {
        // Mixes each field's hash with multiplier 31 in field order, treating null as 0, so equal
        // requests hash alike.
        int result = locationRequest != null ? locationRequest.hashCode() : 0;
        result = 31 * result + (connectType != null ? connectType.hashCode() : 0);
        result = 31 * result + (intentServiceHandler != null ? intentServiceHandler.hashCode() : 0);
        result = 31 * result + (locationListener != null ? locationListener.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "LocationCallbackRequest{" +
                "locationRequest=" + locationRequest +
                ", connectType=" + connectType +
                ", intentServiceHandler=" + intentServiceHandler +
                ", locationListener=" + locationListener +
                '}';
    }
}
