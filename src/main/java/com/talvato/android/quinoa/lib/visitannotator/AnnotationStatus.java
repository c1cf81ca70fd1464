package com.talvato.android.quinoa.lib.visitannotator;

/**
 * The outcome of one annotator on one visit file.
 */
public enum AnnotationStatus {
    SUCCESS,
    SKIP,
    FAILED
}
