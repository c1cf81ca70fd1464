/*
 * Builds a VisitDetector and everything it depends on from one QuinoaContext. The recorder side
 * gets its own VisitDetectorConfigurator and its own Gson, while the detector gets a second
 * configurator built on GlobalGson. Both configurators open the same "visit_store" preferences, so
 * they share state. The TimeHelper and ConfigFileReader instances are shared by the collaborators
 * that take them.
 */
package com.talvato.android.quinoa.lib.visit;

import com.google.gson.Gson;
import com.talvato.android.quinoa.lib.GeneralEventLogger;
import com.talvato.android.quinoa.lib.GlobalGson;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.UserDataManager;
import com.talvato.android.quinoa.lib.configuration.ConfigFileReader;
import com.talvato.android.quinoa.lib.events.EventIdGenerator;
import com.talvato.android.quinoa.lib.events.PostVisitRecorderBuilder;
import com.talvato.android.quinoa.lib.helpers.AlarmManagerCompat;
import com.talvato.android.quinoa.lib.helpers.TimeHelper;
import com.talvato.android.quinoa.lib.placedetermination.visitevent.VisitEventsManager;
import com.talvato.android.quinoa.lib.region.RegionChecker;

public final class VisitDetectorBuilder {

    /**
     * The private constructor leaves build as the only entry point.
     */
    private VisitDetectorBuilder() {
    }

    public static VisitDetector build(QuinoaContext quinoaContext) {
        final VisitInfoObfuscator obfuscator = new VisitInfoObfuscator(quinoaContext);
        final PostVisitRecorderBuilder recorderBuilder = new PostVisitRecorderBuilder(quinoaContext);
        final VisitEventsManager visitEventsManager = new VisitEventsManager(quinoaContext.getContext());
        final EventIdGenerator eventIdGenerator = new EventIdGenerator();
        final TimeHelper timeHelper = new TimeHelper();
        // This configurator serves only VisitRecorder. It reads and writes the same preference
        // store as the detector's configurator built below.
        final VisitDetectorConfigurator postVisitRecorderConfigurator = new VisitDetectorConfigurator(quinoaContext, new Gson());
        final UserDataManager userDataManager = new UserDataManager(quinoaContext);
        final ConfigFileReader configFileReader = new ConfigFileReader();
        final VisitRecorder visitRecorder = new VisitRecorder(obfuscator, recorderBuilder, visitEventsManager, eventIdGenerator, quinoaContext, timeHelper, postVisitRecorderConfigurator, userDataManager, configFileReader);
        // VisitUtils receives the same ConfigFileReader as VisitRecorder, so both read
        // configuration through one instance.
        final VisitUtils visitUtils = new VisitUtils(configFileReader);
        final BadAreaLocationValidator badAreaLocationValidator = new BadAreaLocationValidator(quinoaContext, visitUtils, new RegionChecker());

        // Locations are pulled on an alarm interval through AlarmManagerCompat, which wraps the
        // context's AlarmManager.
        return new VisitDetector(new LocationByAlarmIntervalPuller(new AlarmManagerCompat(quinoaContext.getAlarmManager())), quinoaContext, new VisitDetectorConfigurator(quinoaContext, GlobalGson.INSTANCE), GeneralEventLogger.INSTANCE, timeHelper, visitRecorder, badAreaLocationValidator);
    }
}
