/*
 * Builds a demographic event for a visit by copying the correlation, parent correlation and visit
 * ids from the parsed file and stamping it with the current time. It always reports SUCCESS and
 * declares DEMOGRAPHIC_EVENT as its type, so the manager does not call it for files that already
 * contain such an event.
 */
package com.talvato.android.quinoa.lib.visitannotator.demographic;

import com.talvato.android.quinoa.lib.components.SensorEventType;
import com.talvato.android.quinoa.lib.components.demographic.DemographicEventItem;
import com.talvato.android.quinoa.lib.visitannotator.AnnotationResult;
import com.talvato.android.quinoa.lib.visitannotator.AnnotationStatus;
import com.talvato.android.quinoa.lib.visitannotator.ParsedEventFileData;
import com.talvato.android.quinoa.lib.visitannotator.VisitAnnotator;
import com.talvato.android.quinoa.lib.visitannotator.demographic.external.DemographicData;

import java.util.Date;

public class DemographicAnnotator implements VisitAnnotator {

    private DemographicData demographicData;

    public DemographicAnnotator(DemographicData demographicData) {
        this.demographicData = demographicData;
    }

    @Override
    public AnnotationResult annotate(ParsedEventFileData parsedEventFileData) {
        // The same demographic data supplied at construction goes into every file's event. The
        // Date is the time of annotation, not the time of the visit.
        DemographicEventItem eventItem = new DemographicEventItem(new Date(),
                parsedEventFileData.getCorrelationId(), parsedEventFileData.getParentCorrelationId(),
                parsedEventFileData.getVisitId(), demographicData);

        return new AnnotationResult(AnnotationStatus.SUCCESS, eventItem);
    }

    @Override
    public SensorEventType getAnnotationEventType() {
        return SensorEventType.DEMOGRAPHIC_EVENT;
    }
}
