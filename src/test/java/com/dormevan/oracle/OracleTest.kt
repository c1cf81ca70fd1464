/*
 * Tests OracleClient and OracleResponseStore against a DormevanServer. The cases cover fetching
 * and caching settings, the error and empty cache after a failed connection, moving a setup cached
 * in SharedPreferences, the gift code dialog of RedeemGiftCodeActivity, and the secret menu and
 * experiments calls. create runs before each test: it resets module state and builds a fresh chain
 * of spiderSense, concierge, client and store. The server's oracleSettings, giftCodes and
 * experiments are set before the calls that read them.
 */
package com.dormevan.oracle

import android.app.Application
import android.content.Context
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import org.robolectric.RuntimeEnvironment
import com.dormevan.DormevanTestSupport
import com.dormevan.core.functional.Either
import com.dormevan.core.functional.valueOrNull
import com.dormevan.experiments.ExperimentsUseCaseImpl
import com.dormevan.experiments.domain.Experiment
import com.dormevan.networking.NetworkError
import com.dormevan.oracle.secretmenu.RedeemGiftCodeActivity
import com.dormevan.oracle.secretmenu.oracleSettings.OracleSettingsMapProvider
import com.dormevan.oracle.secretmenu.requests.deleteSecretUser
import com.dormevan.oracle.secretmenu.requests.redeemGiftCode
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.dormevan.DormevanServer

@RunWith(RobolectricTestRunner::class)
class OracleTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = DormevanServer().start()
    private lateinit var client: OracleClient
    private lateinit var store: OracleResponseStore

    @Before
    fun create() {
        DormevanTestSupport.reset(app)
        val spiderSense = DormevanTestSupport.spiderSense(app, server)
        val concierge = DormevanTestSupport.concierge(app, spiderSense)
        client = DormevanTestSupport.oracleClient(app, server, concierge, spiderSense)
        store = OracleResponseStore.create(app, spiderSense, client, null)
    }

    @After
    fun stop() = server.shutdown()

    @Test
    fun fetchesAndCachesTheSettings() {
        server.oracleSettings.put("__terms_of_service_url__", "https://tos.example").put("__experiments__", JSONObject().put("onboarding", 1))
        // Nothing is cached before the first fetch.
        assertNull(runBlocking { store.getCachedAppSettings() })
        // !! unwraps the result, so a failed fetch fails at this line.
        val response = runBlocking { store.fetch(1, 5.seconds) }.valueOrNull()!!
        assertEquals("https://tos.example", response.settings.tosUrl)
        // The nested __experiments__ object is parsed into a map of String to Int.
        assertEquals(mapOf("onboarding" to 1), runBlocking { store.getCachedAppSettings() }!!.experiments)
        // observeSettingsMap gives each setting as a string, so a nested object comes back as its
        // compact JSON text.
        assertEquals(
            mapOf("__terms_of_service_url__" to "https://tos.example", "__experiments__" to """{"onboarding":1}"""),
            runBlocking { OracleSettingsMapProvider(store).observeSettingsMap().first() },
        )
    }

    @Test
    fun failedFetchReturnsTheLastErrorAndKeepsNoCache() {
        // Shutting the server down first makes the fetch fail to connect. The @After shutdown then
        // runs a second time.
        server.shutdown()
        val result = runBlocking { store.fetch(2, 5.seconds) }
        assertTrue((result as Either.Error).error is NetworkError.Connection)
        // A failed fetch leaves nothing cached.
        assertNull(runBlocking { store.getCachedAppSettings() })
    }

    @Test
    fun migratesTheSetupCachedInSharedPreferences() {
        // The value is cleared, as reset does, before the store is created again.
        OracleResponseStore.value = null
        // commit writes synchronously, so the Setup entry is stored before the new store reads it.
        app.getSharedPreferences("Oracle", Context.MODE_PRIVATE).edit()
            .putString("Setup", """{"settings":{"__privacy_notice_url__":"https://privacy.example"}}""").commit()
        store = OracleResponseStore.create(app, DormevanTestSupport.spiderSense(app, server), client, null)
        assertEquals("https://privacy.example", runBlocking { store.getResponse().first() }!!.settings.privacyUrl)
        // After the move, the Setup key is gone from the Oracle preferences.
        assertTrue(!app.getSharedPreferences("Oracle", Context.MODE_PRIVATE).contains("Setup"))
    }

    @Test
    fun redeemsGiftCodesAndShowsTheServerError() {
        // USED is marked as redeemed, so the server answers it with an error.
        server.giftCodes["USED"] = "redeemed"
        // The activity takes its client from this static field, so it is set before buildActivity.
        RedeemGiftCodeActivity.oracleService = client
        // setup drives the activity through create, start and resume, after which the dialog is
        // expected to be showing.
        val activity = Robolectric.buildActivity(RedeemGiftCodeActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        findEditText(dialog)!!.setText("USED")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The redeem call is asynchronous, and the toast shows that it has finished.
        DormevanTestSupport.awaitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertTrue(activity.isFinishing)
        assertEquals(app.getString(R.string.redeem_gift_code_error_821), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun remoteCallsOfTheSecretMenuAndExperiments() {
        server.giftCodes["FREE"] = "valid"
        // FREE is valid, and its id comes back as a non-consumable product.
        val redeemed = runBlocking { client.redeemGiftCode("FREE") }.valueOrNull()!!
        assertEquals(listOf("FREE"), redeemed.products.nonConsumables.map { it.id })
        // The experiment has segments a and b. The __experiments__ setting picks 1 for onboarding,
        // so the store fetch below must run before ExperimentsUseCaseImpl reads it.
        server.experiments.put(JSONObject().put("name", "onboarding").put("state", "running").put("is_compatible", true)
            .put("segments", JSONArray().put(JSONObject().put("name", "a")).put(JSONObject().put("name", "b"))))
        server.oracleSettings.put("__experiments__", JSONObject().put("onboarding", 1))
        runBlocking { store.fetch(1, 5.seconds) }
        val experiments = runBlocking { ExperimentsUseCaseImpl(store, client).fetch(false) }.valueOrNull()!!
        // Segment 1 is b, the second entry of the server's list.
        assertEquals(Experiment.Segment(1, "b"), experiments.single().segment)
        assertEquals(Experiment.ExperimentState.RUNNING, experiments.single().state)
        val deleted = runBlocking { client.deleteSecretUser() }.valueOrNull()!!
        // After deleteSecretUser no non-consumables remain.
        assertTrue(deleted.products.nonConsumables.isEmpty())
    }

    private fun findEditText(dialog: AlertDialog): EditText? {
        // The walk is breadth-first: each level holds the children of every ViewGroup in the level
        // before it, and ifEmpty { null } ends the sequence at a level with no views. flatten
        // searches the levels in order, so the shallowest EditText is returned.
        return generateSequence(listOf(dialog.window!!.decorView)) { level ->
            level.flatMap { v -> if (v is android.view.ViewGroup) (0 until v.childCount).map(v::getChildAt) else emptyList() }.ifEmpty { null }
        }.flatten().filterIsInstance<EditText>().firstOrNull()
    }
}
