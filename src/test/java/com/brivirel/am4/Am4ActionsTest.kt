/*
 * Drives in-app actions end to end under Robolectric. Each test opens a fresh am4 session whose
 * config holds one campaign for a spot, tracks that spot and waits for the outcome. UI actions are
 * checked by catching the activity start that the spot causes, building InAppActionActivity from
 * that intent, working its dialog, sheet or web view, and then letting the screen finish and be
 * destroyed. Non-UI actions are checked through user properties, stored events and started
 * intents. The shared endSession after each test stops the session, so none of its queued work
 * reaches the next test.
 */
package com.brivirel.am4

import android.content.Intent
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.brivirel.am4.Am4TestStart.ANY
import com.brivirel.am4.Am4TestStart.action
import com.brivirel.am4.Am4TestStart.activity
import com.brivirel.am4.Am4TestStart.await
import com.brivirel.am4.Am4TestStart.config
import com.brivirel.am4.Am4TestStart.events
import com.brivirel.am4.Am4TestStart.newSession
import com.brivirel.am4.Am4TestStart.userProperty
import com.brivirel.am4.action.ActionInfo
import com.brivirel.am4.action.InAppActionActivity
import com.brivirel.am4.action.alert.ActionSheetAlertFragment
import com.brivirel.am4.action.alert.AlertDialogFragment
import com.brivirel.am4.action.display.web.WebJsBridge
import com.brivirel.am4.core.LinkFormat
import com.brivirel.am4.event.EventType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class Am4ActionsTest {

    @After
    fun endSession() = Am4TestStart.endSession()

    /**
     * Wraps a text in the config's value list: one entry whose rule is ANY. For example,
     * value("Later") gives [{"rule":{"type":"any"},"value":"Later"}].
     */
    private fun value(text: String) = """[{"rule":$ANY,"value":"$text"}]"""

    /**
     * Builds an alert action with id al, where preferred_style picks the dialog or the action
     * sheet. Later is cancel-styled with an empty actions list, and Yes runs inner. An empty inner
     * leaves Yes with an empty list as well.
     */
    private fun alert(style: String, inner: String) = action("al", "alert",
        """"preferred_style":"$style","title":${value("Enjoying the alarm?")},"message":${value("Tell us")},
           "buttons":[{"title":${value("Later")},"style":"cancel","actions":[]},{"title":${value("Yes")},"style":"default","actions":[$inner]}]""")

    /** The spot opens the action screen over the current activity; it is started as the system would. */
    private fun actionScreen(): ActivityController<InAppActionActivity> {
        // The spot starts the screen through the test activity, so the intent is read from that
        // activity's shadow. await retries and idles the main looper until an intent has been
        // started.
        val intent = await { shadowOf(activity.get()).nextStartedActivity }
        // Makes sure the started intent is the action screen and not some other activity before it
        // is built.
        assertEquals(InAppActionActivity::class.java.name, intent.component!!.className)
        // setup() takes the screen through create, start and resume, so its fragments and views
        // exist when the tests look them up.
        return Robolectric.buildActivity(InAppActionActivity::class.java, intent).setup()
    }

    /** The screen finishes itself; the system then destroys it. */
    private fun ActivityController<InAppActionActivity>.closed() {
        // Waits until the screen has called finish, so the teardown below does not cut the action
        // short.
        await { get().takeIf { it.isFinishing } }
        // Robolectric does not drive the lifecycle by itself, so the remaining steps run here in
        // the order the system uses.
        pause().stop().destroy()
    }

    @Test
    fun spotShowsTheCampaignAlertWhoseButtonRunsItsActions() {
        // The Yes button holds a user_property action that sets rated to yes, so the click below
        // can be seen in the session's storage.
        val session = newSession(config("alarm_saved", alert("alert", action("up", "user_property", """"key":"rated","value":"yes""""))))
        // The hour parameter is looked for later in the stored spot event's data.
        Am4Facade.trackEvent("alarm_saved", mapOf("hour" to "7"))
        val screen = actionScreen()
        // The alert is a fragment tagged alertAction, and its dialog is an AppCompat AlertDialog.
        // That is why the title is found through the AppCompat alertTitle id.
        val dialog = (screen.get().supportFragmentManager.findFragmentByTag("alertAction") as AlertDialogFragment).dialog as AlertDialog
        assertEquals("Enjoying the alarm?", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        assertEquals("Tell us", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals("Later", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).text.toString())
        // BUTTON_POSITIVE is the default-styled Yes; the cancel-styled Later sits on
        // BUTTON_NEGATIVE, as the line above shows.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals("yes", await { userProperty("rated") })
        screen.closed()
        // The action is over only when the session is back in READY with no active action. Reading
        // events before that could miss the last records.
        await { session.takeIf { it.state == SessionState.READY && it.activeAction == null } }
        // The spot, the chosen campaign and the shown alert are recorded.
        assertTrue(events(EventType.SPOT).any { "\"hour\":\"7\"" in it.data })
        // One tracked spot chose the campaign once, so exactly one campaign event is stored.
        assertEquals(1, events(EventType.CAMPAIGN).size)
        // The quotes matter: a bare al would also match alarm_saved, while "\"al\"" matches only
        // the action's id.
        assertTrue(events(EventType.ACTION).any { "\"al\"" in it.data })
    }

    @Test
    fun actionSheetClosedByItsEmptyButtonEndsTheAction() {
        // With an empty inner, both buttons have empty action lists, so whichever is pressed only
        // closes the sheet.
        val session = newSession(config("alarm_saved", alert("action_sheet", "")))
        Am4Facade.trackEvent("alarm_saved")
        val screen = actionScreen()
        val sheet = screen.get().supportFragmentManager.findFragmentByTag("alertAction") as ActionSheetAlertFragment
        val view = sheet.requireView()
        // The sheet has its own layout, so its views are found through ResourceIds and not through
        // the platform dialog ids.
        assertEquals("Tell us", view.findViewById<TextView>(ResourceIds.tvMessage)!!.text.toString())
        // Pressing a button with no actions is expected to end the action and finish the screen.
        view.findViewById<Button>(ResourceIds.btnLeft)!!.performClick()
        screen.closed()
        // The session coming back to READY shows that nothing from the action is still running.
        await { session.takeIf { it.state == SessionState.READY } }
    }

    @Test
    fun aQueuedActionWhoseRuleNoLongerHoldsIsSkippedAndTheNextOneRuns() {
        // A session user-property rule that holds only while gate equals open, compared as a
        // string.
        val gateOpen = """{"type":"user_property","comparation":"equal","relation":"session","key":"gate","value":"open","value_type":"string"}"""
        // The alert, a2 and a3 are queued in that order. a2 is written out by hand because the
        // action helper always sets the rule to ANY.
        val session = newSession(config("alarm_saved", alert("alert", ""),
            """{"id":"a2","type":"user_property","rule":$gateOpen,"key":"seen","value":"yes"}""",
            action("a3", "user_property", """"key":"done","value":"yes"""")))
        // The gate is opened before the spot, so the campaign is chosen while a2's rule still
        // holds.
        SessionManager.setUserProperty("gate", "open")
        // The property is stored off the calling thread, so the test waits for the stored value
        // before tracking.
        await { userProperty("gate")?.takeIf { it == "open" } }
        Am4Facade.trackEvent("alarm_saved")
        val screen = actionScreen()
        // While the alert is shown, a2's rule stops holding.
        SessionManager.setUserProperty("gate", "closed")
        // Waiting here makes sure closed is stored before the alert is dismissed and the queue
        // reaches a2.
        await { userProperty("gate")?.takeIf { it == "closed" } }
        val dialog = (screen.get().supportFragmentManager.findFragmentByTag("alertAction") as AlertDialogFragment).dialog as AlertDialog
        // Later closes the alert, and the queue then goes on with the next action.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        screen.closed()
        // a3 running shows that the queue went past a2 instead of stopping there.
        assertEquals("yes", await { userProperty("done") })
        await { session.takeIf { it.state == SessionState.READY && it.activeAction == null } }
        // seen was never set, so a2's rule was checked again when its turn came, not only when the
        // campaign was chosen.
        assertEquals(null, userProperty("seen"))
    }

    @Test
    fun nonUiActionsRunInTurnAndLinksGoToTheirHandlers() {
        // Six non-UI actions of different types run one after another without opening an action
        // screen.
        val session = newSession(config("alarm_saved",
            action("a1", "user_property", """"key":"theme","value":"light""""),
            action("a2", "marker", """"marker":"onboarded""""),
            action("a3", "log_event", """"name":"offer_seen","parameters":"eyJzcmMiOiJhbTQifQ==""""),
            action("a4", "open_url", """"url":"myclk://inapp.com/remove_ads""""),
            action("a5", "open_url", """"url":"https://help.example/faq""""),
            action("a6", "interstitial", """"interstitial_type":"cached""""),
        ))
        val links = mutableListOf<Pair<String, ActionInfo>>()
        // Links with the myclk scheme and the inapp.com host go to this handler, which records the
        // url and its ActionInfo. The https link below does not match it and is expected as an
        // ACTION_VIEW intent instead.
        Am4Facade.registerActionHandler(LinkFormat("myclk", "inapp.com")) { url, info -> links += url to info; true }
        Am4Facade.trackEvent("alarm_saved")
        // a1 runs first, so its theme value is the first sign that the chain has started.
        await { userProperty("theme")?.takeIf { it == "light" } }
        val (url, info) = await { links.firstOrNull() }
        assertEquals("myclk://inapp.com/remove_ads", url)
        // ActionInfo carries the tracked spot and c1, the id that the config helper gives its only
        // campaign.
        assertEquals("alarm_saved", info.spot)
        assertEquals("c1", info.campaignId)
        // nextStartedActivity removes each intent it returns, so intents that are not ACTION_VIEW
        // are dropped while the test waits for the help link.
        val view = await { shadowOf(activity.get()).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW } }
        assertEquals("https://help.example/faq", view.dataString)
        // The view intent is expected to carry an extra_info extra.
        assertNotNull(view.getStringExtra("extra_info"))
        await { events(EventType.MARKER).firstOrNull { "onboarded" in it.data } }
        // The raw string keeps its backslashes, so it matches the object as it sits escaped inside
        // the stored event's JSON data.
        await { events(EventType.CUSTOM).firstOrNull { "offer_seen" in it.data && """{\"src\":\"am4\"}""" in it.data } }
        // The ad is not cached, so activations are enabled again and the session is ready.
        await { session.takeIf { it.state == SessionState.READY && it.isActivationEnabled } }
    }

    @Test
    fun webViewPageGetsProductsAndItsBridgeReachesAnalyticsAndBilling() {
        // A web_view action with one page, one subscription product called premium, and a named
        // group later that sets the web user property.
        val session = newSession(config("alarm_saved", action("w1", "web_view",
            """"pages":[{"rule":$ANY,"value":"https://offers.example/sub.html"}],"products":[{"id":"premium","type":"subscription","rule":$ANY}],
               "actions":{"later":{"actions":[${action("up", "user_property", """"key":"web","value":"later"""")}]}}""")))
        Am4Facade.trackEvent("alarm_saved")
        // The display exists before any screen is built, because the web view loads its page
        // first.
        val display = await { session.activeAction?.display }
        // The web view is read through reflection from the display's private webView field. await
        // retries until the field has been set.
        val webView = await { display.javaClass.getDeclaredField("webView").apply { isAccessible = true }.get(display) as WebView? }
        assertEquals("https://offers.example/sub.html", shadowOf(webView).lastLoadedUrl)
        // The page has loaded (Robolectric's WebView loads nothing itself).
        shadowOf(webView).webViewClient.onPageFinished(webView, shadowOf(webView).lastLoadedUrl)
        // The screen is awaited only after onPageFinished has been called on the page.
        val screen = actionScreen()
        // The same WebView instance ends up as the first child of the screen's root view.
        assertEquals(webView, screen.get().findViewById<android.view.ViewGroup>(ResourceIds.root)!!.getChildAt(0))
        // The page reaches the app through the JavaScript interface registered under the name
        // appMessagesBridge.
        val bridge = shadowOf(webView).getJavascriptInterface("appMessagesBridge") as WebJsBridge
        bridge.logEvent("page_opened", """{"step":"1"}""")
        // A custom event logged from the page is stored with the session's events.
        await { events(EventType.CUSTOM).firstOrNull { "page_opened" in it.data } }
        // action("later") runs the actions of the named group from the config.
        bridge.action("later")
        assertEquals("later", await { userProperty("web") })
        // The Play billing stand-in answers unpaid: the page is told the purchase failed.
        bridge.purchase("premium", "offer", "{}")
        // The result reaches the page as evaluated JavaScript that calls amBridge.onPurchaseError
        // with the product id as its first argument.
        await { shadowOf(webView).lastEvaluatedJavascript?.takeIf { "amBridge.onPurchaseError(\"premium\"" in it } }
    }

    @Test
    fun rateReviewAsksThePlayReviewFlowAndClosesWithoutPlayStore() {
        // A rate_review action with no other fields.
        val session = newSession(config("alarm_saved", action("r1", "rate_review")))
        Am4Facade.trackEvent("alarm_saved")
        // The screen opens and finishes without any click from the test.
        actionScreen().closed()
        await { session.takeIf { it.state == SessionState.READY } }
        // No ACTION event names r1, so the review is not recorded as a shown action.
        assertTrue(events(EventType.ACTION).none { "\"r1\"" in it.data })
    }
}
