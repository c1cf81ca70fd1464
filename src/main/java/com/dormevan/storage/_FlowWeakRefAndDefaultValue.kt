package com.dormevan.storage

import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Holds a weak reference to a MutableStateFlow and a default value.
 */
@PublishedApi
internal data class _FlowWeakRefAndDefaultValue(
    var flowWeakRef: WeakReference<out MutableStateFlow<*>>,
    var defaultValue: Any?,
)
