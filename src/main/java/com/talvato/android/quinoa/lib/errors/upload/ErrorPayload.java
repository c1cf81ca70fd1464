/*
 * Holds the four parts of one uploaded error report, which Gson writes under the JSON keys error,
 * notifier, request and server. ErrorUploader builds one of these for each ErrorEvent and
 * serializes it as the POST body. equals, hashCode and toString cover all four parts, and two
 * nulls in the same slot count as equal.
 */
package com.talvato.android.quinoa.lib.errors.upload;

import com.talvato.android.quinoa.lib.errors.ErrorEvent;
import com.talvato.android.quinoa.lib.errors.upload.fields.ErrorNotifierField;
import com.talvato.android.quinoa.lib.errors.upload.fields.ErrorRequestField;
import com.talvato.android.quinoa.lib.errors.upload.fields.ErrorServerField;

import com.google.gson.annotations.SerializedName;

public class ErrorPayload {

    @SerializedName("error")
    private final ErrorEvent errorField;
    @SerializedName("notifier")
    private final ErrorNotifierField notifierField;
    @SerializedName("request")
    private final ErrorRequestField requestField;
    @SerializedName("server")
    private final ErrorServerField errorServerField;

    /**
     * Stores the references as given, with no null checks and no copies, so any later change to a
     * mutable part shows up when the payload is serialized.
     */
    public ErrorPayload(ErrorEvent errorField, ErrorNotifierField notifierField, ErrorRequestField requestField, ErrorServerField errorServerField) {
        this.errorField = errorField;
        this.notifierField = notifierField;
        this.requestField = requestField;
        this.errorServerField = errorServerField;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because this uses instanceof rather than a class comparison, a subclass instance holding
        // the same parts compares equal to a plain ErrorPayload.
        if (!(o instanceof ErrorPayload)) return false;

        ErrorPayload that = (ErrorPayload) o;

        //noinspection SimplifiableIfStatement
        if (notifierField != null ? !notifierField.equals(that.notifierField) : that.notifierField != null)
            return false;
        if (errorField != null ? !errorField.equals(that.errorField) : that.errorField != null)
            return false;
        return (requestField != null ? requestField.equals(that.requestField) : that.requestField == null)
                && (errorServerField != null ? errorServerField.equals(that.errorServerField) : that.errorServerField == null);
    }

    @Override
    public int hashCode() {
        // Folds the parts in the same order that equals checks them. For example, a notifier hash
        // of h with the other three parts null gives h, then 31h, then 961h, and finally 29791h.
        int result = notifierField != null ? notifierField.hashCode() : 0;
        result = 31 * result + (errorField != null ? errorField.hashCode() : 0);
        result = 31 * result + (requestField != null ? requestField.hashCode() : 0);
        return 31 * result + (errorServerField != null ? errorServerField.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "ErrorPayload{" +
                "notifierField=" + notifierField +
                ", errorField=" + errorField +
                ", requestField=" + requestField +
                ", errorServerField=" + errorServerField +
                '}';
    }
}
