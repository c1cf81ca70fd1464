/*
 * Checks how rules decide what runs: spot counts, trigger counts, campaign importance, config
 * events acting as spots, the local event black list, and typed comparisons in single rules. Some
 * tests go through a whole session. Others parse a Rule from JSON with the SDK's Gson setup and
 * evaluate it against a RuleContext built from the session's storage, a spot and the config.
 */
package com.brivirel.am4

import com.brivirel.am4.Am4TestStart.ANY
import com.brivirel.am4.Am4TestStart.action
import com.brivirel.am4.Am4TestStart.await
import com.brivirel.am4.Am4TestStart.config
import com.brivirel.am4.Am4TestStart.events
import com.brivirel.am4.Am4TestStart.newSession
import com.brivirel.am4.Am4TestStart.campaign
import com.brivirel.am4.Am4TestStart.configOf
import com.brivirel.am4.Am4TestStart.userProperty
import com.brivirel.am4.core.model.rule.Rule
import com.brivirel.am4.core.model.rule.RuleContext
import com.brivirel.am4.core.remote.createGson
import com.brivirel.am4.event.CustomEvent
import com.brivirel.am4.event.EventType
import com.brivirel.am4.event.Spot
import com.brivirel.am4.event.SpotEventType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class Am4RulesTest {

    @After
    fun endSession() = Am4TestStart.endSession()

    /**
     * The name serves as both the id and the marker value, so each marker can be told apart in the
     * MARKER events.
     */
    private fun marker(name: String) = action(name, "marker", """"marker":"$name"""")

    @Test
    fun spotCountGatesTheCampaignAndTriggerRulesCountItsChoices() {
        // spotCount = 2 makes the targeting rule require at least 2 alarm_saved spots in the
        // session.
        val session = newSession(configOf(campaign("c1", "alarm_saved", marker("m1"), spotCount = 2)))
        Am4Facade.trackEvent("alarm_saved")
        await { events(EventType.SPOT).firstOrNull { "alarm_saved" in it.data } }
        // When the campaign is rightly not chosen, nothing arrives to wait for, so a fixed pause
        // gives a wrong choice time to show.
        Thread.sleep(300)
        // After one spot the count is 1, which is below 2, so no campaign is chosen.
        assertEquals(0, events(EventType.CAMPAIGN).size)
        Am4Facade.trackEvent("alarm_saved")
        // The second spot brings the count to 2, which meets greater_or_equal 2, so the marker
        // runs.
        await { events(EventType.MARKER).firstOrNull { "m1" in it.data } }
        assertEquals(1, events(EventType.CAMPAIGN).size)
        // The context is tied to the first campaign of the first variant, the one just chosen, so
        // trigger rules count its choices.
        val context = RuleContext(session.localStorage, Spot("alarm_saved", SpotEventType.DIRECT), session.config)
            .attachCampaign(session.config!!.variants[0].campaigns[0])
        // Parses a trigger rule with value 1 in session scope and evaluates it against that
        // context.
        fun trigger(comparation: String) = createGson().fromJson(
            """{"type":"trigger","comparation":"$comparation","value":1,"relation":"session"}""", Rule::class.java,
        ).isCorrect(context)
        // The campaign was chosen once, so the trigger count is 1: less_or_equal 1 holds and less
        // 1 does not. Evaluation runs off the main thread.
        assertEquals(listOf(true, false), runBlocking(Dispatchers.IO) { listOf(trigger("less_or_equal"), trigger("less")) })
    }

    @Test
    fun theMostImportantTargetedCampaignWinsAndConfigEventsActAsSpots() {
        // Importance 5 applies only while tier equals GOLD. c1 keeps the default importance, whose
        // value is 1.
        val gold = """{"rule":{"type":"user_property","comparation":"equal","relation":"session","key":"tier","value":"GOLD"},"value":5}"""
        newSession(configOf(campaign("c1", "alarm_ringing", marker("m1")), campaign("c2", "alarm_ringing", marker("m2"), importance = gold)))
        // Stored in lower case, while the rule compares with GOLD as a string.
        SessionManager.setUserProperty("tier", "gold")
        await { userProperty("tier") }
        // alarm_ringing is one of the config's events: sent as an event, it activates its spot.
        Am4Facade.sendBigfootEvent(CustomEvent("alarm_ringing"))
        // Waiting for m2 shows that the campaign with importance 5 was chosen.
        await { events(EventType.MARKER).firstOrNull { "m2" in it.data } }
        // Every MARKER event is m2, so c1's action did not also run.
        assertEquals(listOf("m2"), events(EventType.MARKER).map { if ("m1" in it.data) "m1" else "m2" })
        // A custom event on the local black list is not stored.
        Am4Facade.sendBigfootEvent(CustomEvent("blocked"))
        Am4Facade.sendBigfootEvent(CustomEvent("allowed"))
        // allowed is sent after blocked, so once allowed is stored, blocked would already be there
        // had it been kept.
        await { events(EventType.CUSTOM).firstOrNull { "allowed" in it.data } }
        assertEquals(0, events(EventType.CUSTOM).count { "blocked" in it.data })
    }

    @Test
    fun rulesCompareTypedPropertiesVersionsAndExpressions() {
        val session = newSession(config("alarm_saved"))
        // Properties are stored as strings, and value_type in each rule decides how they are
        // compared.
        SessionManager.setUserProperty("alarms", "10")
        SessionManager.setUserProperty("plan", "Pro")
        await { userProperty("plan") }
        val context = RuleContext(session.localStorage, Spot("alarm_saved", SpotEventType.DIRECT), session.config)
        fun holds(json: String) = createGson().fromJson(json, Rule::class.java).isCorrect(context)
        fun property(key: String, comparation: String, value: String, type: String) =
            """{"type":"user_property","comparation":"$comparation","relation":"session","key":"$key","value":"$value","value_type":"$type"}"""
        // Numbers compare as numbers, strings ignore case, a missing property never holds.
        assertEquals(true, holds(property("alarms", "greater", "9", "integer")))
        assertEquals(true, holds(property("plan", "equal", "pro", "string")))
        assertEquals(false, holds(property("absent", "not_equal", "x", "string")))
        assertEquals(false, holds(property("plan", "greater", "a", "string")))
        // An unknown value_type makes the rule fail even where the values are equal.
        assertEquals(false, holds(property("alarms", "equal", "1", "bogus")))
        // The app is version 1.0.
        assertEquals(true, holds("""{"type":"app_version","comparation":"less","version":"1.0.1"}"""))
        assertEquals(true, holds("""{"type":"app_version","comparation":"greater","version":"0.9"}"""))
        // and holds when each sub-rule holds: here ANY and 10 less than 11.
        assertEquals(true, holds("""{"type":"expression","condition":"and","rules":[$ANY,${property("alarms", "less", "11", "integer")}]}"""))
        // A not expression over a rule of type no and ANY is expected not to hold.
        assertEquals(false, holds("""{"type":"expression","condition":"not","rules":[{"type":"no"},$ANY]}"""))
        // A rule type the parser does not know never holds.
        assertEquals(false, holds("""{"type":"unknown"}"""))
    }
}
