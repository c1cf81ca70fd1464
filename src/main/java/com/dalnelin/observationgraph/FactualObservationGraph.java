/*
 * Public facade whose static methods delegate to EngineService. The class is also the service
 * subclass that start launches, and onBind hands clients an ObservationBinder holding the running
 * instance.
 */
package com.dalnelin.observationgraph;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.dalnelin.FactualException;

public class FactualObservationGraph extends com.dalnelin.engine.EngineService
{
    /**
     * Created once per service instance, so every bind to that instance returns the same binder.
     */
    private final IBinder binder = new ObservationBinder( this );

    public static void forceTelemetrySend() throws FactualException
    {
        com.dalnelin.engine.EngineService.forceTelemetrySend();
    }

    public static String getSdkVersion() throws FactualException
    {
        return com.dalnelin.engine.EngineService.getSdkVersion();
    }

    public static synchronized void initialize( Context context,
                                                String apiKey ) throws FactualException
    {
        com.dalnelin.engine.EngineService.initialize( context, apiKey );
    }

    public static void setListener( FactualClientListener listener )
    {
        com.dalnelin.engine.EngineService.setListener( listener );
    }

    public static void setListener( Class listenerClass )
    {
        com.dalnelin.engine.EngineService.setListener( listenerClass );
    }

    /**
     * isForeground chooses between a foreground and a background start. Passing this class makes
     * EngineService launch this subclass.
     */
    public static void start() throws FactualException
    {
        if ( isForeground() )
        {
            com.dalnelin.engine.EngineService.startForeground( FactualObservationGraph.class );
        }
        else
        {
            com.dalnelin.engine.EngineService.startBackground( FactualObservationGraph.class );
        }
    }

    public static void stop()
    {
        com.dalnelin.engine.EngineService.stop();
    }

    @Override
    public IBinder onBind( Intent intent )
    {
        return binder;
    }
}
