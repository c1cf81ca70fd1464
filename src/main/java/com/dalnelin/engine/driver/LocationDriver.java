/*
 * Wraps a Google Play services fused-location client so native engine code can receive location
 * fixes. The flow is: connect the GoogleApiClient, build a LocationRequest from a Thrift-decoded
 * LocationConfig, then register this object as the listener. Each fix is turned into a native
 * handle through JNI and forwarded to the EventController as a LOCATION_UPDATE message. Connecting
 * and disconnecting block on the apiClient monitor for up to five seconds, and notifyApiClient can
 * end that wait early. The listening flag decides whether a fix is forwarded or dropped.
 */
package com.dalnelin.engine.driver;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;
import androidx.core.content.ContextCompat;
import android.util.Log;

import com.dalnelin.engine.EngineLogger;
import com.dalnelin.engine.EngineNative;
import com.dalnelin.engine.configuration.v6_1_0.AndroidLocationRequestPriority;
import com.dalnelin.engine.configuration.v6_1_0.AndroidLocationSettings;
import com.dalnelin.engine.configuration.v6_1_0.AndroidPollingSettings;
import com.dalnelin.engine.configuration.v6_1_0.LocationConfig;
import com.dalnelin.engine.event.EventController;
import com.dalnelin.engine.event.EventType;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import org.apache.thrift.TDeserializer;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TCompactProtocol;

public class LocationDriver implements LocationListener
{
    /**
     * Fixed arguments that createLocationHandle passes to createNativeLocationData where it
     * supplies no value taken from the Location.
     */
    private static final double ZERO_DOUBLE = 0.0;
    private static final int ZERO_INT = 0;
    private static final boolean FALSE_FLAG = false;
    private static final boolean DISABLED_FLAG = false;

    /**
     * WAIT_TIMEOUT_MS caps each blocking wait in connectApiClient and disconnectApiClient.
     * ONE_SECOND_MS turns the second-based polling settings into the milliseconds LocationRequest
     * expects.
     */
    private static final int WAIT_TIMEOUT_MS = 5000;
    private static final int ONE_SECOND_MS = 1000;

    static final String TAG = LocationDriver.class.getName();

    /**
     * Loads the library that implements the native methods below, once, when the class is
     * initialized and before any instance can call them.
     */
    static
    {
        System.loadLibrary( "engine-core" );
    }

    /**
     * Besides being the client, this object is the monitor that connectApiClient,
     * disconnectApiClient and notifyApiClient synchronize and wait on.
     */
    private final GoogleApiClient apiClient;
    private final EventController eventController;

    /**
     * Stays null until the first successful startListener, so getRequestInterval throws
     * NullPointerException before that.
     */
    private LocationRequest locationRequest;
    private Context context;
    /**
     * True from a successful startListener until stopListener. While it is false,
     * onLocationChanged only logs and forwards nothing.
     */
    private boolean listening;

    public LocationDriver( Context context,
                           EventController eventController
                           )
    {
        this.eventController = eventController;
        this.context = context;
        // The builder receives this driver through the callback objects, so connection events can
        // reach notifyApiClient.
        this.apiClient = buildApiClient( context );
        this.listening = false;
    }

    private GoogleApiClient buildApiClient( Context context )
    {
        return new GoogleApiClient.Builder(context)
                .addApi( LocationServices.API )
                .addConnectionCallbacks( new ConnectionCallBacks( this ) )
                .addOnConnectionFailedListener( new OnConnectionFailed( this ) ).build();
    }

    /**
     * Object.notify requires holding the monitor, hence the synchronized block. It wakes one
     * thread waiting in connectApiClient or disconnectApiClient.
     */
    final void notifyApiClient()
    {
        synchronized ( apiClient )
        {
            apiClient.notify();
        }
    }

    public boolean isApiClientConnected()
    {
        return apiClient != null && apiClient.isConnected();
    }

    public boolean isListening()
    {
        return listening;
    }

    public GoogleApiClient getApiClient()
    {
        return apiClient;
    }

    /**
     * Returns at once when already connected. Otherwise it starts the connection and blocks the
     * caller for up to WAIT_TIMEOUT_MS. The result is whether the client is connected at the end,
     * so a timeout or an interrupt yields false.
     */
    public boolean connectApiClient()
    {
        synchronized ( apiClient )
        {
            if ( !apiClient.isConnected() )
            {
                apiClient.connect();

                if ( !apiClient.isConnected() )
                {
                    try
                    {
                        // wait releases the monitor so notifyApiClient can enter it. A single wait
                        // ends on notify, timeout or a spurious wakeup, and the return below
                        // re-reads the real state.
                        apiClient.wait( WAIT_TIMEOUT_MS );
                    }
                    catch ( InterruptedException e )
                    {
                        // Interrupted while waiting; the connection state is checked below.
                    }
                }
            }

            return apiClient.isConnected();
        }
    }

    /**
     * Decodes Thrift compact-protocol bytes into a fresh LocationConfig. Malformed input makes it
     * return null rather than throw, so callers must check for null.
     */
    public LocationConfig decodeGpsConfig( byte[] source )
    {
        LocationConfig result = new LocationConfig();
        TDeserializer deserializer;

        deserializer = new TDeserializer( new TCompactProtocol.Factory() );

        try
        {
            deserializer.deserialize( result, source );
        }
        catch ( TException e )
        {
            result = null;
        }

        return result;
    }

    public long getRequestInterval()
    {
        return locationRequest.getInterval();
    }

    /**
     * Returns 0 when no permission is granted, the client is not connected, or no cached fix
     * exists. Otherwise it returns a native handle for the last known location.
     */
    public long getLastLocationHandle()
    {
        long result = 0;

        if ( hasLocationPermission() && isApiClientConnected() )
        {
            Location location = LocationServices.FusedLocationApi.getLastLocation( apiClient );

            if ( location != null )
            {
                result = LocationDriver.createLocationHandle( location );
            }
        }

        return result;
    }

    /**
     * Either the coarse or the fine location permission is enough.
     */
    public boolean hasLocationPermission()
    {
        return ContextCompat.checkSelfPermission( context, "android.permission.ACCESS_COARSE_LOCATION" ) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission( context, "android.permission.ACCESS_FINE_LOCATION" ) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Synchronized with startListener and stopListener, so a fix cannot be forwarded while the
     * listening state is being changed.
     */
    @Override
    public synchronized void onLocationChanged( Location location )
    {
        EngineLogger.log(TAG, "onLocationChanged() " + location);

        if ( isListening() )
        {
            EngineLogger.log( TAG,  location.getProvider() +
                    " update (" + location.getLatitude() +
                    ", " + location.getLongitude() + ") \u00B1" + location.getAccuracy() );

            // Two native steps: first a location-data handle built from the fix, then a message
            // handle wrapping it, which is the value sent to the controller.
            long handle = createLocationDataMessage(
                    createLocationHandle( location ) );

            eventController.sendNativeMessage( EventType.LOCATION_UPDATE.getValue(), handle );
        }
    }

    /**
     * Because stopListener also disconnects the client, startListener reconnects it with the new
     * config. The pair is not synchronized as a whole, so another thread can run between the two
     * calls.
     */
    public void restartListener( LocationConfig config, boolean background )
    {
        stopListener();
        startListener( config, background );
    }

    /**
     * There are three outcomes: no permission only logs an error, a failed or timed-out connection
     * only logs, and success builds and registers the request. Updates arrive on the main looper.
     */
    public synchronized void startListener( LocationConfig config, boolean background )
    {
        if (hasLocationPermission())
        {
            if (connectApiClient())
            {
                this.locationRequest = buildRequestFromConfig(config, background);
                LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this, Looper.getMainLooper());
                this.listening = true;
                EngineLogger.log(TAG, "location listener started");
            }
            else
            {
                EngineLogger.log(TAG, "failed Location listener init");
            }
        }
        else
        {
            Log.e( TAG, "no location permissions" );
        }
    }

    public synchronized void stopListener()
    {
        // Does nothing unless the client is connected and listening, so calling it twice, or
        // before any start, is harmless.
        if ( isApiClientConnected() && isListening() )
        {
            LocationServices.FusedLocationApi.removeLocationUpdates( apiClient, this );
            // The client is disconnected only after updates are removed, because removal needs a
            // connected client.
            disconnectApiClient();
            this.listening = false;
            EngineLogger.log(TAG, "location listener stopped");
        }
    }

    /**
     * The EngineNative flag selects the observation-graph settings or the engine settings, then
     * the background flag selects background or foreground polling within them.
     */
    private LocationRequest buildRequestFromConfig( LocationConfig config, boolean background )
    {
        AndroidLocationSettings locationSettings;
        
        if (EngineNative.isFactualObservationGraph())
        {
            locationSettings = config.getAndroidLocationConfig().getOgSettings();
        }
        else
        {
            locationSettings = config.getAndroidLocationConfig().getEngineSettings();
        }

        return buildPollingRequest( background?locationSettings.getBackgroundSettings():locationSettings.getForegroundSettings() );
    }

    /**
     * Seconds become milliseconds. For example, pollRate 60 gives an interval of 60000, and
     * maxUpdateRate 10 gives a fastest interval of 10000. The int product only fits for values
     * below 2147484 seconds.
     */
    private static LocationRequest buildPollingRequest( AndroidPollingSettings settings )
    {
        int priority = toPriorityCode( settings.getPriority() );
        int interval = settings.getPollRateSeconds() * ONE_SECOND_MS;
        int minInterval = settings.getMaxUpdateRateSeconds() * ONE_SECOND_MS;
        float displacement = settings.getMinLocationDeltaMeters();

        LocationRequest result = LocationRequest.create().setPriority( priority )
                .setInterval( interval )
                .setSmallestDisplacement( displacement )
                .setFastestInterval( minInterval );

        EngineLogger.log(TAG, "location config updateConfig: prio " +  priority +
                        " interval " + interval + " min int " + minInterval + " displacement " + displacement);
        return result;
    }


    /**
     * Maps the config enum onto LocationRequest constants. Any other value falls to
     * PRIORITY_NO_POWER, and a null priority throws NullPointerException at the switch.
     */
    private static int toPriorityCode( AndroidLocationRequestPriority priority )
    {
        int result;

        switch ( priority )
        {
            case PRIORITY_BALANCED_POWER_ACCURACY:
                result = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
                break;

            case PRIORITY_HIGH_ACCURACY:
                result = LocationRequest.PRIORITY_HIGH_ACCURACY;
                break;

            case PRIORITY_LOW_POWER:
                result = LocationRequest.PRIORITY_LOW_POWER;
                break;

            default:
                result = LocationRequest.PRIORITY_NO_POWER;
                break;
        }

        return result;
    }

    /**
     * Implemented in the engine-core library. It takes the fix fields plus presence flags and
     * returns the native data as a long handle.
     */
    private static native long createNativeLocationData
            (
                    double time,
                    double elapsedRealTime,
                    double latitude,
                    double longitude,
                    double verticalAccuracy,
                    double altitude,
                    double altitudeAccuracy,
                    float bearing,
                    float speed,
                    int age,
                    boolean hasTime,
                    boolean hasElapsedRealTime,
                    boolean hasLatitude,
                    boolean hasLongitude,
                    boolean hasVerticalAccuracy,
                    boolean hasAltitudeAccuracy
            );

    private native long createLocationDataMessage( long locationHandle );

    /**
     * Mirrors connectApiClient: it waits up to WAIT_TIMEOUT_MS only if the client still reports
     * connected, and returns true once it is disconnected.
     */
    private boolean disconnectApiClient()
    {
        synchronized ( apiClient )
        {
            if ( apiClient.isConnected() )
            {
                apiClient.disconnect();

                if ( apiClient.isConnected() )
                {
                    try
                    {
                        apiClient.wait( WAIT_TIMEOUT_MS );
                    }
                    catch ( InterruptedException e )
                    {
                        // Interrupted while waiting; the connection state is checked below.
                    }
                }
            }

            return !apiClient.isConnected();
        }
    }

    /**
     * Times are passed as fractional seconds, so getTime 1500 ms becomes 1.5. The elapsedRealTime
     * argument receives the current wall-clock time rather than a value from the fix.
     */
    public static long createLocationHandle( Location location )
    {
        return LocationDriver.createNativeLocationData(
                location.getTime() / 1000.0,
                System.currentTimeMillis() / 1000.0,
                location.getLatitude(),
                location.getLongitude(),
                location.getAccuracy(),
                location.getAltitude(),
                ZERO_DOUBLE,
                location.getBearing(),
                location.getSpeed(),
                ZERO_INT,
                location.hasAccuracy(),
                location.hasAltitude(),
                FALSE_FLAG,
                location.hasBearing(),
                location.hasSpeed(),
                DISABLED_FLAG
        );
    }
}
