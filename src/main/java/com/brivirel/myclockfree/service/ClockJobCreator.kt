/*
 * Maps the "clock_update_job" tag to a new ClockUpdateJob for the job manager and returns null for
 * any other tag.
 */
package com.brivirel.myclockfree.service

import com.evernote.android.job.Job
import com.evernote.android.job.JobCreator

class ClockJobCreator : JobCreator {
    override fun create(tag: String): Job? {
        return when (tag) {
            "clock_update_job" -> ClockUpdateJob()
            else -> null
        }
    }
}
