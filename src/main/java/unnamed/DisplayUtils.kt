/*
 * Converts dp values to pixels using the system display density.
 */
package unnamed

import android.content.res.Resources

/**
 * Truncates, so 3 dp at density 1.5 gives 4 px.
 */
fun Int.dpToPx(): Int =
    (this * Resources.getSystem().displayMetrics.density).toInt()
