/*
 * A function object that builds a new Gson each time it is invoked; Prefs uses it as its lazy
 * initializer.
 */
package com.brivirel.android.transaction.manager.util

import com.google.gson.Gson

internal object GsonFactory: () -> Gson {
    override fun invoke(): Gson {
        return Gson()
    }
}
