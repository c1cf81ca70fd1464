/*
 * Immutable record of one stack-trace frame, serialized as file, number and method. The line
 * number is held as a String rather than an int. equals and hashCode compare all three values with
 * null-safe checks.
 */
package com.talvato.android.quinoa.lib.errors.upload.fields;

import com.google.gson.annotations.SerializedName;

public class BacktraceLineField {

    @SerializedName("file")
    private final String file;
    @SerializedName("number")
    private final String number;
    @SerializedName("method")
    private final String method;

    /**
     * Accepts null for any argument. Two frames with nulls in the same fields are equal.
     */
    public BacktraceLineField(String file, String number, String method) {
        this.file = file;
        this.number = number;
        this.method = method;
    }

    public String getFile() {
        return file;
    }

    public String getMethod() {
        return method;
    }

    public String getNumber() {
        return number;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BacktraceLineField)) return false;

        BacktraceLineField that = (BacktraceLineField) o;

        //noinspection SimplifiableIfStatement
        if (number != null ? !number.equals(that.number) : that.number != null) return false;
        if (file != null ? !file.equals(that.file) : that.file != null) return false;
        return method != null ? method.equals(that.method) : that.method == null;
    }

    @Override
    public int hashCode() {
        // With all three fields null the hash is 0. A number hash of n with null file and method
        // gives 961n.
        int result = number != null ? number.hashCode() : 0;
        result = 31 * result + (file != null ? file.hashCode() : 0);
        return 31 * result + (method != null ? method.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "BacktraceLineField{" +
                "number='" + number + '\'' +
                ", file='" + file + '\'' +
                ", method='" + method + '\'' +
                '}';
    }
}
