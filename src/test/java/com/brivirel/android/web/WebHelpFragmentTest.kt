package com.brivirel.android.web

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import com.brivirel.ads.AdsTestSupport
import com.brivirel.android.PlatformTestStart
import com.brivirel.android.web.help.HelpConfig
import com.brivirel.android.web.help.HelpManager
import com.brivirel.android.web.help.WebHelpFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class WebHelpFragmentTest {

    @After
    fun tearDown() = AdsTestSupport.finish()

    @Test
    fun fragmentShowsTheSharedHelpWebView() {
        PlatformTestStart.ensureStarted()
        // Applies the default help configuration before the fragment is created.
        HelpManager.updateConfiguration(HelpConfig())
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = WebHelpFragment.Builder().createFragment()
        // commitNow adds the fragment synchronously, so requireView works once the looper has been
        // idled.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        val container = fragment.requireView().findViewById<android.view.ViewGroup>(com.brivirel.android.web.R.id.container)
        // assertSame requires the very instance HelpManager holds, as the container's first child,
        // not just an equal view.
        assertSame(HelpManager.webView, container!!.getChildAt(0))
    }

    @Test
    fun helpLinksOpenTheMailChooserAndTheConsentBanner() {
        // The ads' start supplies the activity and the settings that the consent banner uses.
        AdsTestSupport.start()
        HelpManager.updateConfiguration(HelpConfig())
        val activity = AdsTestSupport.activity()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, WebHelpFragment.Builder().createFragment()).commitNow()
        val webView: WebView = HelpManager.webView!!
        val client = shadowOf(webView).webViewClient
        val mailApp = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "mail"; name = "Mail" } }
        // Registers one app that resolves ACTION_SENDTO for mailto:, so the mail link has a target
        // to offer.
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SENDTO).setData(Uri.parse("mailto:")), mailApp)

        // True means the client took the link itself instead of loading it in the WebView.
        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:help@example.com?subject=Alarm"))
        // The started activity wraps the mail intent in EXTRA_INTENT; the recipient is taken from
        // the mailto address, and the body includes the app version.
        val mail = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("help@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.contains("App version"))

        assertTrue(client.shouldOverrideUrlLoading(webView, "screen://gdpr.me"))
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }
}
