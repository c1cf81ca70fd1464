/*
 * Pairs an annotation status with the event item it produced, so one value carries the outcome of
 * an annotation attempt. The status-only constructor is for outcomes without an item and rejects
 * SUCCESS, while the two-argument constructor accepts any status together with an item. Equality
 * and hashing cover both fields and treat a missing item as equal only to another missing item.
 */
package com.talvato.android.quinoa.lib.visitannotator;

import androidx.annotation.NonNull;

import com.talvato.android.quinoa.lib.components.BaseEventItem;

public class AnnotationResult
{
    private AnnotationStatus annotationStatus;
    private BaseEventItem eventItem;

    /**
     * For outcomes that produce no item; eventItem stays null, which equals, hashCode and toString
     * all handle without failing.
     */
    public AnnotationResult(AnnotationStatus status)
    {
        if (status == AnnotationStatus.SUCCESS)
        {
            throw new IllegalStateException("Cannot build AnnotationResult with SUCCESS status and " +
                    "null event item");
        }

        annotationStatus = status;
    }

    /**
     * The status is not checked here, so any status, SUCCESS included, may be paired with an item.
     */
    public AnnotationResult(AnnotationStatus status, @NonNull BaseEventItem baseEventItem)
    {
        annotationStatus = status;
        eventItem = baseEventItem;
    }

    public AnnotationStatus getAnnotationStatus()
    {
        return annotationStatus;
    }

    public BaseEventItem getEventItem()
    {
        return eventItem;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AnnotationResult that = (AnnotationResult) o;

        if (annotationStatus != that.annotationStatus) return false;
        return eventItem != null ? eventItem.equals(that.eventItem) : that.eventItem == null;

    }

    @Override
    public int hashCode()
    {
        int result = annotationStatus != null ? annotationStatus.hashCode() : 0;
        result = 31 * result + (eventItem != null ? eventItem.hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        return "AnnotationResult{" +
                "annotationStatus=" + annotationStatus +
                ", eventItem=" + eventItem +
                '}';
    }
}
