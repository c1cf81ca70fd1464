package com.brivirel.android

import android.app.Application

object AppContext {

    private lateinit var app: Application

    /**
     * Returns global application context.
     *
     * @return application object
     * @throws UninitializedPropertyAccessException if app isn't initialized
     */
    val application: Application
        get() = requireApplication()

    /**
     * Returns global application context.
     *
     * @return application object
     * @throws UninitializedPropertyAccessException if app isn't initialized
     */
    @Throws(UninitializedPropertyAccessException::class)
    fun requireApplication(): Application {
        return app
    }

    /**
     * Initialize context by app object.
     *
     * @param app app object
     */
    @Synchronized
    fun initialize(app: Application) {
        // Only the first application is kept and later calls are ignored. @Synchronized stops two
        // concurrent first calls from both passing the check.
        if (!isInitialized()) {
            setApplication(app)
        }
    }

    /**
     * Returns global application initializer state.
     *
     * @return true if app is initialized
     */
    fun isInitialized(): Boolean {
        return ::app.isInitialized
    }

    /**
     * Force set application instance to context
     *
     * @param app app object
     */
    fun setApplication(app: Application) {
        // Overwrites any stored application without the check or the lock that initialize uses.
        this.app = app
    }
}
