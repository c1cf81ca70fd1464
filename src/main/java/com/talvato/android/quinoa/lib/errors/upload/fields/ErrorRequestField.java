/*
 * Wraps the device context so that it appears in the JSON as request.context. Equality and hashing
 * delegate to the wrapped context: a null context equals only another null one and hashes to 0.
 */
package com.talvato.android.quinoa.lib.errors.upload.fields;

import com.google.gson.annotations.SerializedName;

public class ErrorRequestField {

    @SerializedName("context")
    private final ErrorContextField errorContextField;

    public ErrorRequestField(ErrorContextField errorContextField) {

        this.errorContextField = errorContextField;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ErrorRequestField)) return false;

        ErrorRequestField that = (ErrorRequestField) o;

        return errorContextField != null ? errorContextField.equals(that.errorContextField) : that.errorContextField == null;

    }

    @Override
    public int hashCode() {
        return errorContextField != null ? errorContextField.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "ErrorRequestField{" +
                "errorContextField=" + errorContextField +
                '}';
    }
}
