/*
 * Runs PackageReplaceHandler.onPackageReplaced as soon as possible. The source string passes
 * through a companion field rather than the job's extras. schedule stores the source and then
 * requests an immediate job with setUpdateCurrent(true), so the pending request for this tag is
 * updated.
 */
package com.brivirel.myclockfree.service

import android.content.Context
import com.evernote.android.job.Job
import com.evernote.android.job.JobRequest

class PackageReplaceJob : Job() {

    companion object {

        /**
         * This field is read only when the job runs, so each schedule call overwrites the source
         * of any earlier pending call. It is null if the job runs in a process where schedule was
         * never called.
         */
        var pendingSource: String? = null

        fun schedule(context: Context, source: String) {
            synchronized(this) {
                try {
                    storeSource(source)
                    JobRequest.Builder("PackageReplaceJob")
                        .startNow()
                        .setUpdateCurrent(true)
                        .build().schedule()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }

            }
        }

        fun storeSource(source: String) {
            pendingSource = source
        }
    }

    override fun onRunJob(params: Params): Result {
        try {
            PackageReplaceHandler.onPackageReplaced(context, pendingSource)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return Result.SUCCESS
    }
}
