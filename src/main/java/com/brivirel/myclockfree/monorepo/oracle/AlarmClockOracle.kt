package com.brivirel.myclockfree.monorepo.oracle

import com.dormevan.oracle.OracleResponseStore
import com.dormevan.serialization.json.MoshiProvider
import kotlinx.coroutines.flow.first
import org.json.JSONObject

/**
 * The app's oracle: starts the settings fetch and reads the app's own settings from the stored
 * response ("settings" of the response body); null while no response is stored.
 */
class AlarmClockOracle(
    private val getOracleSettings: GetOracleSettingsUseCase,
    private val oracleResponseStore: OracleResponseStore,
) {

    fun initialize() {
        getOracleSettings.initialize()
    }

    suspend fun fetchSettings(): AlarmClockOracleSettings? {
        getOracleSettings.waitForInitialization()
        val body = oracleResponseStore.getResponse().first()?.rawBody ?: return null
        val settings = JSONObject(body).optJSONObject("settings") ?: return null
        return MoshiProvider.moshi.adapter(AlarmClockOracleSettings::class.java).fromJson(settings.toString())
    }
}
