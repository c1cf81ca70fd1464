/*
 * Immutable record of one recorded error, laid out for Gson. The SerializedName keys fix the JSON
 * names used when ErrorManager stores a queue of these in SharedPreferences and when
 * ErrorEventItem writes one out. The constructor folds the SDK version, app version, app id and
 * optional tag into a single tags array, so the versions are not kept as separate fields. Equality
 * and hashing cover all five fields.
 */
package com.talvato.android.quinoa.lib.errors;

import android.text.TextUtils;

import com.talvato.android.quinoa.lib.errors.upload.fields.BacktraceLineField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ErrorEvent
{
    @SerializedName("backtrace")
    private final BacktraceLineField[] backtrace;

    @SerializedName("class")
    private final String              errorClass;

    @SerializedName("message")
    private final String              errorMessage;

    /**
     * Timestamp string supplied by the caller; ErrorManager passes the current time in UTC,
     * formatted as yyyy-MM-dd HH:mm:ss ZZ. It has no getter but still takes part in equals,
     * hashCode and the JSON.
     */
    @SerializedName("occuredat")
    private final String              occuredAt;

    @SerializedName("tags")
    private final String[]            tags;

    public ErrorEvent(final BacktraceLineField[] backtrace, final String errorClass, final String errorMessage,
            final String tag, final String sdkVersion, final String appVersion, final String appId,
            final String occuredAt)
    {
        this.backtrace = backtrace;
        this.errorClass = errorClass;
        this.errorMessage = errorMessage;
        this.occuredAt = occuredAt;
        // The order is fixed as sdkv, appv, app id, then the tag if present, so the array always
        // has three or four entries. For example, versions 3.7.2 and 1.4 with app id demo and a
        // null tag give [sdkv:3.7.2, appv:1.4, demo].
        final List<String> tagList = new ArrayList<>();
        tagList.add("sdkv:" + sdkVersion);
        tagList.add("appv:" + appVersion);
        tagList.add(appId);
        // TextUtils.isEmpty treats a null tag and a zero-length tag alike, so neither adds an
        // entry.
        if (!TextUtils.isEmpty(tag))
        {
            tagList.add(tag);
        }
        this.tags = tagList.toArray(new String[tagList.size()]);
    }

    public BacktraceLineField[] getBacktrace()
    {
        return backtrace;
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }

    public String[] getTags()
    {
        return tags;
    }

    public String getErrorClass()
    {
        return errorClass;
    }

    @Override
    public boolean equals(final Object o)
    {
        if (this == o)
            return true;
        if (!(o instanceof ErrorEvent))
            return false;

        final ErrorEvent that = (ErrorEvent) o;

        if (errorClass != null ? !errorClass.equals(that.errorClass) : that.errorClass != null)
            return false;
        if (errorMessage != null ? !errorMessage.equals(that.errorMessage) : that.errorMessage != null)
            return false;
        if (occuredAt != null ? !occuredAt.equals(that.occuredAt) : that.occuredAt != null)
            return false;
        // Arrays.equals compares element by element, so the same tags in a different order make
        // two events unequal.
        if (!Arrays.equals(tags, that.tags))
            return false;
        return Arrays.equals(backtrace, that.backtrace);

    }

    @Override
    public int hashCode()
    {
        int result = errorClass != null ? errorClass.hashCode() : 0;
        result = 31 * result + (errorMessage != null ? errorMessage.hashCode() : 0);
        result = 31 * result + (tags != null ? Arrays.hashCode(tags) : 0);
        result = 31 * result + (backtrace != null ? Arrays.hashCode(backtrace) : 0);
        result = 31 * result + (occuredAt != null ? occuredAt.hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        return "ErrorEvent{" +
                "errorClass='" + errorClass + '\'' +
                ", errorMessage='" + errorMessage + '\'' +
                ", occuredAt='" + occuredAt + '\'' +
                ", tags=" + Arrays.toString(tags) +
                ", backtrace=" + Arrays.toString(backtrace) +
                '}';
    }
}
