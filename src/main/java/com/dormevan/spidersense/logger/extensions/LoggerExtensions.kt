/*
 * Wraps a SpiderSense so that every logged event gains a leading category; info providers go
 * straight to the parent.
 */
package com.dormevan.spidersense.logger.extensions

import com.dormevan.core.serialization.JsonObject
import com.dormevan.core.utils.currentTimeSeconds
import com.dormevan.spidersense.SpiderSense
import com.dormevan.spidersense.logger.DebugEvent
import com.dormevan.spidersense.logger.extensions.failableOperation.FailableOperation
import com.dormevan.spidersense.logger.extensions.failableOperation.internal.FailableTimestamps

/**
 * A [SpiderSense] that puts [category] in front of the categories of every event it logs.
 */
fun SpiderSense.withCategory(category: String): SpiderSense {
    // The parent is captured here because, inside the object below, this refers to the wrapper.
    val parent = this
    return object : SpiderSense {
        override fun setInfoProvider(infoProvider: suspend () -> JsonObject) = parent.setInfoProvider(infoProvider)

        /**
         * For example, withCategory("net") turns ["upload"] into ["net", "upload"]. Wrapping x and
         * then y yields ["x", "y", "upload"], because each wrapper prepends before handing the
         * event to its parent.
         */
        override fun addLogger(logger: DebugEvent) =
            parent.addLogger(logger.copy(categories = listOf(category) + logger.categories))

        /**
         * Failable operations log through this wrapper's addLogger, so their events get the
         * category as well. The timestamps are new for this wrapper and keyed on the categories
         * before the prefix is added.
         */
        override val failableOperations: FailableOperation = FailableOperation.FailableOperationFactory.create(
            loggerFn = ::addLogger,
            timestamps = FailableTimestamps.create(timestampProvider = ::currentTimeSeconds),
        )
    }
}
