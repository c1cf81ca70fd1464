package com.brivirel.android.billing.abstraction.init

import timber.log.Timber

class ImplementationLoader<T> {

    // Instantiates the first listed implementation class that is present at runtime.
    fun loadFirstAvailable(names: List<String>): T {
        // Order matters: the first name that loads and instantiates wins, and any exception moves
        // on to the next.
        names.forEach {
            try {
                return Class.forName(it).newInstance() as T
            } catch (ignored: Exception) {
                Timber.d("No $it class founded")
            }
        }

        // Reached when every name failed or the list was empty.
        val exception = NoBillingException()
        Timber.e(exception)
        throw exception
    }

}
