/*
 * Lists every rule kind; each @SerializedName string is the value expected in a rule's JSON "type"
 * field, and Gson maps that string to the constant during deserialization.
 */
package com.brivirel.am4.core.model.rule

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
enum class RuleType {
    @SerializedName("any")
    ANY,

    /**
     * NO has no subclass branch in RuleDeserializer, so a rule with this type is built by
     * fallbackRule.
     */
    @SerializedName("no")
    NO,

    @SerializedName("country")
    COUNTRY,

    @SerializedName("date")
    DATE,

    @SerializedName("expression")
    EXPRESSION,

    @SerializedName("language")
    LANGUAGE,

    @SerializedName("marker")
    MARKER,

    @SerializedName("network")
    NETWORK,

    @SerializedName("open_url")
    OPEN_URL,

    @SerializedName("spot")
    SPOT,

    @SerializedName("subscription_cancel_reason")
    SUBSCRIPTION_CANCEL_REASON,

    @SerializedName("app_version")
    APP_VERSION,

    @SerializedName("os_version")
    OS_VERSION,

    @SerializedName("sdk_version")
    SDK_VERSION,

    @SerializedName("user_property")
    USER_PROPERTY,

    @SerializedName("user_status")
    USER_STATUS,

    @SerializedName("session")
    SESSION,

    @SerializedName("trigger")
    TRIGGER,

    @SerializedName("action")
    ACTION,

    @SerializedName("timeout")
    TIMEOUT,

    @SerializedName("event_params")
    EVENT_PARAMS,

    @SerializedName("reachability")
    REACHABILITY,

    /**
     * A new constant also needs a branch in RuleDeserializer, otherwise rules of that type fall
     * back as well.
     */
    @SerializedName("inapp_purpose")
    INAPP_PURPOSE,
}
