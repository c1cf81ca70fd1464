/*
 * Mirrors events and user properties into Firebase Analytics and passes every event name,
 * parameter key and property through FirebaseNameSanitizer. On construction it publishes three
 * prediction user properties from Remote Config, first with the current values and again after
 * fetchAndActivate succeeds. It also reports the Firebase installation ID as a user property when
 * that ID arrives.
 */
package com.brivirel.android.logger.consumer

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.brivirel.android.BaseLogger
import com.brivirel.android.logger.registery.AnalyticsService
import com.brivirel.android.support.firebase.FirebaseNameSanitizer
import com.brivirel.bigfoot.model.events.BigFootEvent
import com.brivirel.bigfoot.util.toJson
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * Converts events to Firebase
 */
class FirebaseEventConsumer(context: Context) : BaseLogger() {

    companion object {

        private val predictionKeys = arrayOf("Prediction_Churn", "Prediction_Spend", "Prediction_Custom")
    }

    /**
     * Both fields are declared above init, so they are set before init calls updatePredictions and
     * sendUserProperty.
     */
    private val firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)
    private val remoteConfig = FirebaseRemoteConfig.getInstance()

    init {
        updatePredictions()
        remoteConfig.fetchAndActivate().addOnSuccessListener { updatePredictions() }

        FirebaseInstallations.getInstance().id.addOnSuccessListener { instanceId ->
            instanceId?.let { sendUserProperty("Firebase_InstanceID", it) }
        }
    }

    override val flavor: String = AnalyticsService.FIREBASE.value

    /**
     * The value is converted with toJson before it is sanitized; through the safe call, a null
     * value reaches sanitize as null.
     */
    override fun sendUserProperty(name: String, value: Any?) {
        firebaseAnalytics.setUserProperty(
                FirebaseNameSanitizer.sanitize(name),
                FirebaseNameSanitizer.sanitize(value?.toJson())
        )
    }

    override fun onEvent(event: BigFootEvent) {
        // Events without data are logged with a null parameter bundle. Otherwise each key is
        // sanitized and its value is copied as a string.
        if (!event.hasData()) {
            firebaseAnalytics.logEvent(FirebaseNameSanitizer.sanitize(event.getUniqueName()), null)
        } else {
            val bundle = event.toBundle()
            val logBundle = Bundle()
            for (key in bundle.keySet()) {
                logBundle.putString(FirebaseNameSanitizer.sanitize(key), bundle.getString(key))
            }
            firebaseAnalytics.logEvent(FirebaseNameSanitizer.sanitize(event.getUniqueName()), logBundle)
        }
    }

    private fun updatePredictions() {
        for (key in predictionKeys) {
            var value = remoteConfig.getString(key)
            // A key that is empty in Remote Config is reported as Not_Predicted, so each of the
            // three properties is always set.
            if (TextUtils.isEmpty(value)) {
                value = "Not_Predicted"
            }
            sendUserProperty(key, value)
        }
    }
}
