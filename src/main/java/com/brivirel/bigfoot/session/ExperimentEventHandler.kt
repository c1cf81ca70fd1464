/*
 * Reads the stored experiments JSON list and skips the event if a matching experiment is already
 * present. Otherwise it appends the event data, stamped with a date, and writes the whole list
 * back as a user property.
 */
package com.brivirel.bigfoot.session

import com.brivirel.bigfoot.local.SessionManager as SessionStorage
import com.brivirel.bigfoot.model.events.BigFootEvent
import com.brivirel.bigfoot.util.BigFootLog
import com.brivirel.bigfoot.util.bundleToMap
import com.brivirel.bigfoot.util.formatPayloadDate
import com.brivirel.bigfoot.util.parseListOfMaps
import com.brivirel.bigfoot.util.toJson2

/**
 * Handles experiment tracking.
 * Add distinct experiment data to the experiments list property.
 */
internal class ExperimentEventHandler(private val storage: SessionStorage) : SessionListener {

    override fun handle(event: BigFootEvent) {
        val experiments = storage
            .getGlobalProperty("experiments")
            ?.parseListOfMaps()
            ?.toMutableList()
            ?: mutableListOf()

        // Avoid duplication
        val newExperiment = event.data.bundleToMap().toMutableMap()
        for (experiment in experiments) {
            // Only the new experiment's keys are compared, so stored entries with extra keys such
            // as date still match. For example, a new {id=a} matches a stored {id=a, date=...},
            // and an empty new map matches any stored entry.
            val allEqual = newExperiment.keys.all {
                newExperiment[it] == experiment[it]
            }

            if (allEqual) {
                BigFootLog.d("Experiment already recorded")
                return
            }
        }

        newExperiment["date"] = event.createdAt.formatPayloadDate()
        experiments.add(newExperiment)

        storage.setUserProperties(mapOf("experiments" to experiments.toJson2()))
    }
}
