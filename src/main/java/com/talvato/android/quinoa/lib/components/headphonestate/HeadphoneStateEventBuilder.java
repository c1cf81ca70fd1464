/*
 * Builds the headphone-state component from a config section: it reads the required intervalMs
 * value, checks that the Awareness module is present, obtains an AwarenessApiHandler from the API
 * factory and wraps a new HeadphoneStateEventProducer in a FixedIntervalComponentTrigger with that
 * interval. The checker and factory come from package-private methods marked VisibleForTesting, so
 * tests can override them.
 */
package com.talvato.android.quinoa.lib.components.headphonestate;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.talvato.android.quinoa.lib.LibraryChecker;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.components.AppContext;
import com.talvato.android.quinoa.lib.components.FixedIntervalComponentTrigger;
import com.talvato.android.quinoa.lib.components.SensorComponentBuilder;
import com.talvato.android.quinoa.lib.components.SensorEventProducer;
import com.talvato.android.quinoa.lib.components.UnableToBuildSensorProducerException;
import com.talvato.android.quinoa.lib.configuration.ConfigSection;
import com.talvato.android.quinoa.lib.playservices.SenseGoogleApiFactory;
import com.talvato.android.quinoa.lib.playservices.awareness.AwarenessApiHandler;

public class HeadphoneStateEventBuilder implements SensorComponentBuilder {

    /**
     * Builds a {@link SensorEventProducer} from a {@link ConfigSection}.
     * The ConfigSections keyed values are used to customise how the SensorEventProducer behaves
     *
     * @param configSection The config section to build create SensorEventProducer for
     * @return Returns a SensorEventProducer
     */
    @NonNull
    @Override
    public SensorEventProducer build(ConfigSection configSection, AppContext appContext, QuinoaContext quinoaContext) {
        // intervalMs is the trigger period in milliseconds; a missing key throws a plain
        // RuntimeException, whereas a missing Awareness module throws
        // UnableToBuildSensorProducerException, so callers can tell the two failures apart.
        Long sampleFreq = configSection.getLongValue("intervalMs");
        if (sampleFreq == null) {
            throw new RuntimeException("The config key intervalMs must be present");
        }
        if (!getLibraryChecker().awarenessModuleExists()) {
            throw new UnableToBuildSensorProducerException("GPS Awareness module is not included");
        }
        SenseGoogleApiFactory lAPIFactory = getSenseGoogleApiFactory();
        AwarenessApiHandler awarenessApiHandler = lAPIFactory.getAwarenessApiHandler(quinoaContext);
        HeadphoneStateEventProducer headphoneStateEventProducer = new HeadphoneStateEventProducer(appContext, awarenessApiHandler);
        // The object returned is the interval trigger rather than the producer, so the producer is
        // reachable only through it.
        return new FixedIntervalComponentTrigger(quinoaContext, headphoneStateEventProducer, sampleFreq);
    }

    @VisibleForTesting
    LibraryChecker getLibraryChecker() {
        // A new checker and a new factory are created on every build call.
        return new LibraryChecker();
    }
    @VisibleForTesting
    SenseGoogleApiFactory getSenseGoogleApiFactory() {
        return  new SenseGoogleApiFactory();
    }
}
