package com.talvato.android.quinoa.lib.placedetermination.personalizedplace;

import android.location.Location;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.TaskParams;
import com.talvato.android.quinoa.lib.BaseGcmTaskService;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.ScheduledServiceManager;
import com.talvato.android.quinoa.lib.helpers.TimeHelper;
import com.talvato.android.quinoa.lib.placedetermination.visitevent.VisitEvent;
import com.talvato.android.quinoa.lib.placedetermination.visitevent.VisitEventsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the user's own places (daily, GENERAL.HOME_DETERMINATION): arrivals are grouped by
 * proximity, and a place with at least MIN_VISITS arrivals is one of them.
 */
public class PersonalizedPlacesIdentifierService extends BaseGcmTaskService {
    public static final String TAG = "PersonalizedPlacesIdentifierService";
    static final int MIN_VISITS = 3;

    @Override
    public void initializeTask(QuinoaContext quinoaContext) {
    }

    @Override
    public int runTask(TaskParams taskParams) {
        QuinoaContext quinoaContext = getQuinoaContext();
        LocationForPersonalizedPlaceChecker checker = new LocationForPersonalizedPlaceChecker();
        List<Location> places = new ArrayList<>();
        List<Integer> counts = new ArrayList<>();
        for (VisitEvent event : new VisitEventsManager(quinoaContext.getContext()).getVisitEvents()) {
            if (event.getDetails() == null || event.getDetails().getLatitude() == null || event.getDetails().getLongitude() == null
                    || !"arrival".equals(event.getDetails().getType())) {
                continue;
            }
            Location location = new Location("visit");
            location.setLatitude(event.getDetails().getLatitude());
            location.setLongitude(event.getDetails().getLongitude());
            int index = -1;
            for (int i = 0; i < places.size() && index < 0; i++) {
                if (checker.isAtPersonalizedPlace(location, places.subList(i, i + 1))) {
                    index = i;
                }
            }
            if (index < 0) {
                places.add(location);
                counts.add(1);
            } else {
                counts.set(index, counts.get(index) + 1);
            }
        }
        List<Location> personalized = new ArrayList<>();
        for (int i = 0; i < places.size(); i++) {
            if (counts.get(i) >= MIN_VISITS) {
                personalized.add(places.get(i));
            }
        }
        new PersonalizedPlacesManager(quinoaContext).savePersonalizedPlaces(personalized);
        new ScheduledServiceManager(quinoaContext, new TimeHelper()).saveLastExecutionTime(TAG);
        return GcmNetworkManager.RESULT_SUCCESS;
    }
}
