/*
 * Declares the Koin module that wires the app's singletons. Each single block runs once, on first
 * resolution, and its get() calls pull other definitions from the same container by type, so
 * argument order and registered types must line up. Config objects are passed as anonymous
 * implementations. Their getter-backed properties are re-read on each access, while initialized
 * vals are fixed when the object is created. Some definitions take a lazy get(), so that
 * dependency is only built when it is first used.
 */
package com.brivirel.myclockfree.di

import android.content.Context
import com.brivirel.myclockfree.PicoHolder
import com.brivirel.myclockfree.logging.EventLogger
import com.brivirel.myclockfree.logging.internal.CompositeEventLogger
import com.brivirel.myclockfree.logging.internal.CrashlyticsEventLogger
import com.brivirel.myclockfree.logging.internal.NoOpEventLogger
import com.brivirel.myclockfree.logging.internal.PicoEventLogger
import com.brivirel.myclockfree.logging.internal.SpiderSenseEventLogger
import com.brivirel.myclockfree.monetization.history.PurchaseTracker
import com.brivirel.myclockfree.monorepo.concierge.AdjustCallbackInitializer
import com.brivirel.myclockfree.monorepo.experiments.experiments
import com.brivirel.myclockfree.monorepo.oracle.AlarmClockOracle
import com.brivirel.myclockfree.monorepo.oracle.GetOracleSettingsUseCase
import com.brivirel.myclockfree.monorepo.oracle.GetOracleSettingsUseCaseImpl
import com.brivirel.myclockfree.monorepo.secretmenu.MonorepoSecretMenu
import com.brivirel.myclockfree.monorepo.secretmenu.internal.InstallSecretMenuUseCaseImpl
import com.brivirel.myclockfree.privacy.PrivacyStore
import com.brivirel.myclockfree.vault.VaultStrings
import com.dormevan.concierge.Concierge
import com.dormevan.concierge.domain.entities.Id
import com.dormevan.experiments.local.ExperimentAssignments
import com.dormevan.experiments.local.LocalExperimentAssignments
import com.dormevan.forceupdater.ForceUpdater
import com.dormevan.install.InstallRepository
import com.dormevan.oracle.OracleClient
import com.dormevan.oracle.OracleResponseStore
import com.dormevan.legal.LegalManager
import com.dormevan.pico.Pico
import com.dormevan.pico.PicoService
import com.dormevan.secretmenu.SecretMenu
import com.dormevan.spidersense.SpiderSense
import com.dormevan.theirs.Theirs
import okhttp3.OkHttpClient
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * The Oracle's base URL, read on each request. A setting: a run or test points it at another server.
 */
var oracleBaseUrl = "https://oracle.app.example"

/**
 * Koin builds singles on demand, not in the order they are written here, so reordering these
 * blocks does not change when anything is created.
 */
val appModule = module {

    // Every get<OkHttpClient>() in this module receives this one shared instance.
    single<OkHttpClient> {
        OkHttpClient()
    }

    single<SpiderSense> {
        SpiderSense.create(
            object : SpiderSense.SpiderSenseConfig {
                override var isDebug: Boolean = false

                // A suspend lambda that is invoked on each check and always answers true.
                override val shouldSendEventsWhenSetupResponseNotPresent: suspend () -> Boolean = { true }

                override val appName: String = "alarm_clock_android"
            },
            get(),
            get(),
        )
    }

    single<SecretMenu> {
        SecretMenu.getInstance(
            object : SecretMenu.FloatingButtonProvider {
                override val gestures = SecretMenu.FloatingButtonProvider.FloatingButtonConfig(false)
            },
            get(),
            get(),
        )
    }

    single<Concierge> {
        Concierge(
            object : Concierge.ConciergeConfig {
                // The empty map means no custom ids are supplied to Concierge.
                override val customIds: Map<Id.IdKey, String> = mapOf()
            },
            get(),
            get(),
            get(),
        )
    }

    single<InstallRepository> {
        InstallRepository.create(
            object : InstallRepository.InstallConfig {
                override suspend fun isInstalledBeforePico(): Boolean? = null
            },
            get(),
            get(),
        )
    }

    single<OracleClient> {
        OracleClient.create(
            object : OracleClient.OracleConfig {
                override val isEnabled: Boolean = true

                // Being a getter, the key is fetched from VaultStrings on every read rather than
                // stored in the config object.
                override val apiKey: String
                    get() = VaultStrings.oracleApiKey()

                override val appName: String
                    get() = "alarm_clock_android"

                // This getter reads the top-level oracleBaseUrl on each access, so reassigning
                // that var after the OracleClient single exists still takes effect.
                override val baseUrl: String
                    get() = oracleBaseUrl

                override val environment: OracleClient.Environment
                    get() = OracleClient.Environment.PRODUCTION

                override val customId: String?
                    get() = null
            },
            get(),
            get(),
            get(),
            get(),
            get(),
        )
    }

    single<OracleResponseStore> {
        OracleResponseStore.create(
            get(),
            get(),
            get(),
            get(),
        )
    }

    single<ForceUpdater> {
        ForceUpdater.create(
            get(),
            get(),
        )
    }

    // The bind also registers this same instance under ExperimentAssignments, so both types
    // resolve to one object.
    single<LocalExperimentAssignments> {
        // Typed locals pin which definitions get() resolves for the context and concierge
        // arguments before they are passed positionally.
        val context: Context = get()
        val concierge: Concierge = get()
        LocalExperimentAssignments.create(
            experiments,
            concierge,
            context,
        )
    } bind ExperimentAssignments::class

    single<Pico> {
        Pico.create(
            get(),
            object : Pico.PicoConfig {
                override val isTrackingEnabled: Boolean
                    get() = false

                override val appName: String
                    get() = "alarm_clock_android"

                // As with the Oracle key, this getter fetches the key from VaultStrings on each
                // read.
                override val apiKey: String
                    get() = VaultStrings.picoApiKey()

                override val initialState: Pico.QueueState
                    get() = Pico.QueueState.UPLOAD
            },
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
        )
    }

    single<Theirs> {
        Theirs.create(
            object : Theirs.TheirsConfig {
                override var isFirebaseAnalyticsEnabled: Boolean = false
                override val isInstallReferrerEnabled: Boolean = true
            },
            get(),
            get(),
            get(),
        )
    }

    // Fans each event out to the loggers in the set. setOf keeps insertion order, so iterating it
    // visits them in the order listed. Pico is wrapped in lazy, so building this logger does not
    // construct Pico.
    single<EventLogger> {
        CompositeEventLogger(
            setOf(
                PicoEventLogger(lazy { get<Pico>() }),
                SpiderSenseEventLogger(get()),
                NoOpEventLogger(),
                CrashlyticsEventLogger(),
            )
        )
    }

    // Registered without a type argument, so it resolves only as PurchaseTracker.
    single {
        PurchaseTracker(get(), get())
    }

    // Callers ask for the MonorepoSecretMenu interface and receive this implementation.
    single<MonorepoSecretMenu> {
        InstallSecretMenuUseCaseImpl(get())
    }

    // Callers ask for the GetOracleSettingsUseCase interface and receive
    // GetOracleSettingsUseCaseImpl.
    single<GetOracleSettingsUseCase> {
        GetOracleSettingsUseCaseImpl(get(), get())
    }

    // Pico is resolved lazily, on first access
    single { PicoHolder(lazy { get<Pico>() }) }

    // Registered under its concrete class. Both constructor arguments are resolved by type from
    // this module.
    single {
        AdjustCallbackInitializer(get(), get())
    }

    // The start chain's own pieces (SplashActivity).
    single { PrivacyStore(get()) }

    // Like the other untyped definitions here, it is found only under its concrete class.
    single { AlarmClockOracle(get(), get()) }

    // The privacy banner, privacy settings and legal screens.
    single { LegalManager(get(), get()) }

    // Registered under its concrete class, so a request for any supertype would not find it.
    single { PicoService(get()) }
}
