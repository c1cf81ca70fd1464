/*
 * Decides where uploads go and supplies an OkHttp interceptor that hands every request chain to
 * Sesame's intercept function.
 */
package com.dormevan.pico.domain.eventManager

import com.dormevan.networking.sesame.Sesame
import com.dormevan.pico.Pico
import com.dormevan.pico.domain.uploader.UploadTarget
import okhttp3.Interceptor
import okhttp3.Response

internal class InterceptorConfig(config: Pico.PicoConfig, sesame: Sesame) :
    PicoEventManager.EventManagerConfig.NetworkConfigProvider.InterceptorProvider {
    /**
     * An explicit config.uploader wins; otherwise tracking enabled gives Alternate and disabled
     * gives Default, fixed once at construction.
     */
    override val uploadTarget =
        config.uploader
            ?: if (config.isTrackingEnabled) UploadTarget.Alternate else UploadTarget.Default

    override val interceptor =
        Interceptor { chain ->
            intercept(sesame, chain)
        }

    private companion object {
        fun intercept(sesame: Sesame, chain: Interceptor.Chain): Response = sesame.interceptFunction().invoke(chain)
    }
}
