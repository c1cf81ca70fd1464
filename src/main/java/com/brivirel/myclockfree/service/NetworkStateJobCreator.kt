/*
 * Builds a NetworkStateJob for the tag "NetworkStateJob" and returns null for any other tag.
 */
package com.brivirel.myclockfree.service

import com.evernote.android.job.Job
import com.evernote.android.job.JobCreator

class NetworkStateJobCreator : JobCreator {
    override fun create(tag: String): Job? {
        return if (tag == "NetworkStateJob") NetworkStateJob() else null
    }
}
