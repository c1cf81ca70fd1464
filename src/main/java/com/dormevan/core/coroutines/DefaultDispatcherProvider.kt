/*
 * Singleton that keeps all of DispatcherProvider's default dispatchers unchanged.
 */
package com.dormevan.core.coroutines

public object DefaultDispatcherProvider : DispatcherProvider
