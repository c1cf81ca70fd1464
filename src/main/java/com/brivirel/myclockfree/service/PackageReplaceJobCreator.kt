/*
 * Builds a PackageReplaceJob for the tag "PackageReplaceJob" and returns null for any other tag.
 */
package com.brivirel.myclockfree.service

import com.evernote.android.job.Job
import com.evernote.android.job.JobCreator

class PackageReplaceJobCreator : JobCreator {
    override fun create(tag: String): Job? {
        return if (tag == "PackageReplaceJob") PackageReplaceJob() else null
    }
}
