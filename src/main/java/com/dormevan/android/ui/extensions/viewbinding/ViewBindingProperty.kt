/*
 * Base for read-only property delegates that hold a nullable view binding. An instance of its
 * inner observer, once added to a lifecycle, drops that binding on destroy.
 */
package com.dormevan.android.ui.extensions.viewbinding

import android.os.Handler
import android.os.Looper
import androidx.annotation.MainThread
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty

abstract class ViewBindingProperty<in R, T : ViewBinding> : ReadOnlyProperty<R, T> {
    private var viewBinding: T? = null

    // Drops the cached binding, switching to the main thread when called from elsewhere.
    private fun clearBinding() {
        if (mainHandler.looper != Looper.myLooper()) {
            mainHandler.post { clearBinding() }
        } else {
            viewBinding = null
        }
    }

    inner class ClearOnDestroyLifecycleObserver : DefaultLifecycleObserver {
        @MainThread
        override fun onDestroy(owner: LifecycleOwner) = clearBinding()
    }

    companion object {
        /**
         * Shared by all instances and tied to the main looper, so a clear requested from any other
         * thread is reposted here.
         */
        private val mainHandler: Handler = Handler(Looper.getMainLooper())
    }
}
