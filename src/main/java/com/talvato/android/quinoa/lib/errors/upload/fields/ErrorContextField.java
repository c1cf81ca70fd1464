/*
 * User and device details attached to each report under request.context, written as user_email,
 * user_id, device_type, gms_version and android_version. ErrorUploader builds one per payload from
 * its constructor values and android.os.Build. Equality and hashing cover all five values.
 */
package com.talvato.android.quinoa.lib.errors.upload.fields;

import com.google.gson.annotations.SerializedName;

public class ErrorContextField {

    @SerializedName("user_email")
    private final String userEmail;
    @SerializedName("user_id")
    private final int userId;
    @SerializedName("device_type")
    private final String deviceType;
    @SerializedName("gms_version")
    private final int gmsVersion;
    @SerializedName("android_version")
    private final int androidVersion;

    public ErrorContextField(String userEmail, int userId, String deviceType, int gmsVersion, int androidVersion) {
        this.userEmail = userEmail;
        this.userId = userId;
        this.deviceType = deviceType;
        this.gmsVersion = gmsVersion;
        this.androidVersion = androidVersion;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses an exact class comparison, unlike the sibling field classes that use instanceof, so
        // a subclass instance never equals a plain one.
        if (o == null || getClass() != o.getClass()) return false;

        ErrorContextField that = (ErrorContextField) o;

        // The three int fields are compared before the two nullable strings.
        if (userId != that.userId) return false;
        if (gmsVersion != that.gmsVersion) return false;
        if (androidVersion != that.androidVersion) return false;
        //noinspection SimplifiableIfStatement
        if (userEmail != null ? !userEmail.equals(that.userEmail) : that.userEmail != null)
            return false;
        return deviceType != null ? deviceType.equals(that.deviceType) : that.deviceType == null;
    }

    @Override
    public int hashCode() {
        // Seeds the hash with userId. For example, userId 1 with both strings null and both
        // versions 0 gives 1, 31, 961, 29791, and finally 923521.
        int result = userId;
        result = 31 * result + (userEmail != null ? userEmail.hashCode() : 0);
        result = 31 * result + (deviceType != null ? deviceType.hashCode() : 0);
        result = 31 * result + gmsVersion;
        return 31 * result + androidVersion;
    }

    @Override
    public String toString() {
        return "ErrorContextField{" +
                "userId=" + userId +
                ", userEmail='" + userEmail + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", gmsVersion=" + gmsVersion +
                ", androidVersion=" + androidVersion +
                '}';
    }
}
