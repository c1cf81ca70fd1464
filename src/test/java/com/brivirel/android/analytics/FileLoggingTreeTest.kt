/*
 * Plants a FileLoggingTree on the Robolectric application, logs two lines through Timber and
 * checks that each message ends some line of the tree's log file right after a closing bracket.
 */
package com.brivirel.android.analytics

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
class FileLoggingTreeTest {

    @Test
    fun loggedLinesGoToTheLogFile() {
        val tree = FileLoggingTree(RuntimeEnvironment.getApplication(), false, true)
        Timber.plant(tree)
        try {
            Timber.i("alarm set")
            Timber.w("alarm missed")
        } finally {
            // Uprooting in finally removes the tree from Timber even if logging throws.
            Timber.uproot(tree)
        }
        val lines = tree.logFile.readLines()
        assertTrue(lines.any { it.endsWith("]alarm set") })
        assertTrue(lines.any { it.endsWith("]alarm missed") })
    }
}
