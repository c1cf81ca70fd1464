package com.dormevan.theirs

import android.content.Context
import com.dormevan.core.library.LazyHolder
import com.dormevan.pico.Pico
import com.dormevan.spidersense.SpiderSense

public interface Theirs {

    /**
     * These flags are read only while TheirsImpl is constructed; later changes have no effect.
     */
    public interface TheirsConfig {
        public val isInstallReferrerEnabled: Boolean
        public val isFirebaseAnalyticsEnabled: Boolean
    }

    public companion object Factory : LazyHolder<Theirs>() {

        /**
         * Creates a [Theirs] instance with the given [config].
         *
         * @param config the [TheirsConfig] used to configure the [Theirs] instance.
         * @return a [Theirs] instance.
         */
        public fun create(
            config: TheirsConfig,
            context: Context,
            pico: Pico,
            spiderSense: SpiderSense,
        ): Theirs {
            // TheirsImpl starts its setup work in init, so that work runs each time this lambda
            // builds an instance.
            return getOrCreate { TheirsImpl(config, context, pico, spiderSense) }
        }
    }
}
