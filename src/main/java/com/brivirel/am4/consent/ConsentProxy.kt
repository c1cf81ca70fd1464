/*
 * Declares the consent module entry point. create() asks ModuleBuilder for the named
 * implementation class, which depends on the Consent module, and supplies ConsentProxyProvider as
 * its stub creator.
 */
package com.brivirel.am4.consent

import com.brivirel.android.module.ModuleBuilder
import com.brivirel.android.module.ModuleType

interface ConsentProxy {

    fun init()

    companion object {

        fun create(): ConsentProxy =
            ModuleBuilder()
                .dependsOnModule(ModuleType.Consent)
                .setImplementationClass("com.brivirel.am4.consent.ConsentProxyImpl")
                .setStubCreator(ConsentProxyProvider())
                .build() as ConsentProxy
    }

    class ConsentProxyProvider : ModuleBuilder.StubCreator {

        /**
         * The stub's init() does nothing, so callers can call init() on whatever create() returns.
         */
        override fun create(): Any = NoOpConsentProxy()
    }

    class NoOpConsentProxy : ConsentProxy {

        override fun init() {}
    }
}
