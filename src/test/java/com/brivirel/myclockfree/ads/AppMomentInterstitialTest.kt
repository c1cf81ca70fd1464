package com.brivirel.myclockfree.ads

import android.view.View
import android.widget.TextView
import com.brivirel.ads.AdsTestSupport
import com.brivirel.ads.advertiser.interhelper.InterHelper
import com.brivirel.android.PlatformTestStart
import com.brivirel.myclockfree.service.Am4Sessions
import com.brivirel.myclockfree.service.Am4Sessions.await
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog

/**
 * An app moment (the editor's save, as AlarmEditFragment.saveAlarm reports it) reaches am4 as
 * a spot, and am4 runs the interstitial action of the campaign for that spot through the ad module
 * that App's SDK start hands to it. Adjust, started by App's SDK start after the install's grant
 * (lazy application; surefire app-adjust-test), queues the ad's impression with the config's token.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AppMomentInterstitialTest {

    @Before
    fun install() = PlatformTestStart.grantInstall()

    @After
    fun endSession() = Am4Sessions.endSession()

    @Test
    fun alarmSaveShowsTheCampaignsInterstitial() {
        val any = """{"type":"any"}"""
        val session = Am4Sessions.newSession("""{"id":"cfg","variants":[{"name":"g1","probability":100,"campaigns":[{"id":"c1","campaign_name":"c1",
            "importance":[{"rule":$any,"value":1}],
            "targeting":[{"name":"t1","probability":100,"rule":{"type":"spot","comparation":"greater_or_equal","should_check_context":true,"spots":["save_alarm"],"value":1,"relation":"session"}}],
            "action_groups":[{"id":"ag1","rule":$any,"variants":[{"name":"v1","probability":100,
            "actions":[{"id":"a1","type":"interstitial","rule":$any,"interstitial_type":"instant"}]}]}]}]}]}""")
        AdsManager.getInstance().showFullScreenAd(AdEvent.ON_ALARM_SAVE)
        await { InterHelper.instantInter.takeIf { it.isShowing() } }
        // am4 holds its next actions while the ad is up, and takes them again once it is closed.
        assertFalse(session.isActivationEnabled)
        assertTrue(AdsTestSupport.adjustQueue().toString(), AdsTestSupport.await {
            AdsTestSupport.adjustQueue().any {
                it.parameters["event_token"] == "000001" && JSONObject(it.parameters["callback_params"]!!).getString("adType") == "interstitial"
            }
        })
        val views = ArrayList<View>()
        ShadowDialog.getLatestDialog().window!!.decorView.findViewsWithText(views, "Close", View.FIND_VIEWS_WITH_TEXT)
        views.first { it is TextView }.performClick()
        await { session.takeIf { it.isActivationEnabled } }
    }
}
