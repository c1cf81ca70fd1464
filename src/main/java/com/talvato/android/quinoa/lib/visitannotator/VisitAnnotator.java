package com.talvato.android.quinoa.lib.visitannotator;

import com.talvato.android.quinoa.lib.components.SensorEventType;

/**
 * Adds one kind of event to a visit file; a file that already holds that kind is not annotated
 * again.
 */
public interface VisitAnnotator {
    AnnotationResult annotate(ParsedEventFileData parsedEventFileData);

    SensorEventType getAnnotationEventType();
}
