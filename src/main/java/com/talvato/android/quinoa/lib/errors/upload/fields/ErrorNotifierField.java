/*
 * Identifies the reporting library in each payload by name, version and url, each serialized under
 * that same key. ErrorUploader puts the single shared STANDARD instance into every report.
 */
package com.talvato.android.quinoa.lib.errors.upload.fields;

import com.google.gson.annotations.SerializedName;

public class ErrorNotifierField {

    /**
     * All fields are final and there are no setters, so this one instance can be shared by every
     * payload without any of them changing it.
     */
    public static final ErrorNotifierField STANDARD = new ErrorNotifierField("AcmeNotifier", "1.0.0", "http://www.vendor.example");
    @SerializedName("name")
    private final String name;
    @SerializedName("version")
    private final String version;
    @SerializedName("url")
    private final String url;

    public ErrorNotifierField(String name, String version, String url) {
        this.name = name;
        this.version = version;
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ErrorNotifierField)) return false;

        ErrorNotifierField that = (ErrorNotifierField) o;

        //noinspection SimplifiableIfStatement
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (version != null ? !version.equals(that.version) : that.version != null) return false;
        return url != null ? url.equals(that.url) : that.url == null;
    }

    @Override
    public int hashCode() {
        // With all three fields null the hash is 0. A name hash of h with the rest null gives
        // 961h.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (version != null ? version.hashCode() : 0);
        return 31 * result + (url != null ? url.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "ErrorNotifierField{" +
                "name='" + name + '\'' +
                ", version='" + version + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
