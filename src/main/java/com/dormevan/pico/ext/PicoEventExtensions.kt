/*
 * Builds the UserAction events Pico records for app start, setup, purchases and oracle requests.
 * Each builder goes through userActionEvent, which puts the kind under action_kind and the data
 * under action_info. Some builders are public and others internal to the module.
 */
package com.dormevan.pico.ext

import com.dormevan.core.serialization.JsonObject
import com.dormevan.pico.Pico
import com.dormevan.pico.domain.entities.PicoEvent

/**
 * additionalInfo becomes action_info as is, with no fixed keys added.
 */
fun PicoEvent.Companion.appStartedEvent(additionalInfo: JsonObject): PicoEvent {
    return userActionEvent(
        actionKind = "app_started",
        info = additionalInfo,
    )
}

internal fun PicoEvent.Companion.purchaseCanceledEvent(
    productId: String,
    trigger: String,
    isFirstPaywall: Boolean,
    additionalInfo: JsonObject = JsonObject(),
): PicoEvent {
    // The fixed keys are written first and additionalInfo is merged in last. The same order is
    // used by all purchase events.
    return userActionEvent(
        actionKind = "purchase_canceled",
        info = JsonObject()
            .putString("product_id", productId)
            .putString("trigger", trigger)
            .putBoolean("is_first_paywall", isFirstPaywall)
            .merge(additionalInfo),
    )
}

/**
 * Public, and the only purchase builder that also writes purchase_token; its other keys and their
 * order match the internal purchase builders.
 */
fun PicoEvent.Companion.purchaseCompletedEvent(
    productId: String,
    purchaseToken: String,
    trigger: String,
    isFirstPaywall: Boolean,
    additionalInfo: JsonObject = JsonObject(),
): PicoEvent {
    return userActionEvent(
        actionKind = "purchase_completed",
        info = JsonObject()
            .putString("product_id", productId)
            .putString("purchase_token", purchaseToken)
            .putString("trigger", trigger)
            .putBoolean("is_first_paywall", isFirstPaywall)
            .merge(additionalInfo),
    )
}

/**
 * Writes the same keys in the same order as purchaseCanceledEvent; only the action kind differs.
 */
internal fun PicoEvent.Companion.purchaseFailedEvent(
    productId: String,
    trigger: String,
    isFirstPaywall: Boolean,
    additionalInfo: JsonObject = JsonObject(),
): PicoEvent {
    return userActionEvent(
        actionKind = "purchase_failed",
        info = JsonObject()
            .putString("product_id", productId)
            .putString("trigger", trigger)
            .putBoolean("is_first_paywall", isFirstPaywall)
            .merge(additionalInfo),
    )
}

/**
 * Writes the same keys in the same order as purchaseCanceledEvent; only the action kind differs.
 */
internal fun PicoEvent.Companion.purchaseInitiatedEvent(
    productId: String,
    trigger: String,
    isFirstPaywall: Boolean,
    additionalInfo: JsonObject = JsonObject(),
): PicoEvent {
    return userActionEvent(
        actionKind = "purchase_initiated",
        info = JsonObject()
            .putString("product_id", productId)
            .putString("trigger", trigger)
            .putBoolean("is_first_paywall", isFirstPaywall)
            .merge(additionalInfo),
    )
}

/**
 * The action info is just additionalInfo, with no fixed keys.
 */
internal fun PicoEvent.Companion.setupCompletedEvent(
    additionalInfo: JsonObject = JsonObject(),
): PicoEvent {
    return userActionEvent(
        actionKind = "setup_completed",
        info = additionalInfo,
    )
}

/**
 * errorMessage is written only when it is non-null, so a code X with no message gives an action
 * info holding errorCode X plus the keys of additionalInfo.
 */
fun PicoEvent.Companion.setupFailedEvent(
    errorType: ErrorType,
    errorMessage: String? = null,
    additionalInfo: JsonObject = JsonObject(),
): PicoEvent {
    // These keys are camelCase, unlike the snake_case keys of the purchase events.
    return userActionEvent(
        actionKind = "setup_failed",
        info = JsonObject()
            .putString("errorCode", errorType.code)
            .also { json -> errorMessage?.let { json.putString("errorMessage", it) } }
            .merge(additionalInfo),
    )
}

/**
 * Like setupCompletedEvent, the action info is just additionalInfo.
 */
fun PicoEvent.Companion.setupStartedEvent(
    additionalInfo: JsonObject = JsonObject(),
): PicoEvent {
    return userActionEvent(
        actionKind = "setup_started",
        info = additionalInfo,
    )
}

/**
 * Shortcut that builds a user action event and tracks it in one call.
 */
fun Pico.track(actionKind: String, info: JsonObject) {
    track(PicoEvent.userActionEvent(actionKind = actionKind, info = info))
}

/**
 * Every user action event has type "UserAction" and wraps the caller's data one level down. For
 * example, actionKind "setup_started" with info {"a":1} gives
 * {"action_kind":"setup_started","action_info":{"a":1}}.
 */
fun PicoEvent.Companion.userActionEvent(actionKind: String, info: JsonObject): PicoEvent {
    // info is nested whole under action_info, so its keys never clash with action_kind.
    return create(
        eventName = "UserAction",
        payload = JsonObject()
            .putString("action_kind", actionKind)
            .putObject("action_info", info),
    )
}

/**
 * Oracle request started and succeeded both carry an empty action_info.
 */
fun PicoEvent.Companion.oracleRequestStarted(): PicoEvent {
    return userActionEvent(
        actionKind = "oracle_request_started",
        info = JsonObject(),
    )
}

fun PicoEvent.Companion.oracleRequestSucceeded(): PicoEvent {
    return userActionEvent(
        actionKind = "oracle_request_succeeded",
        info = JsonObject(),
    )
}

/**
 * Carries only errorCode, under the same camelCase key that setupFailedEvent uses, with no message
 * and no additional info.
 */
fun PicoEvent.Companion.oracleRequestFailed(errorType: ErrorType): PicoEvent {
    return userActionEvent(
        actionKind = "oracle_request_failed",
        info = JsonObject().putString("errorCode", errorType.code),
    )
}
