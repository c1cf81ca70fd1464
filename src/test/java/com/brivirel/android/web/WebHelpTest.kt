/*
 * Serves a zipped help page from the content server at the path the help config resolves to, then
 * configures help. The test polls WebStorage until the unpacked index.html exists and checks that
 * the server saw both a HEAD and a GET for the path. It then prepares the WebView and polls until
 * its last loaded URL is that file.
 */
package com.brivirel.android.web

import android.os.Looper
import com.brivirel.android.PlatformTestStart
import com.brivirel.android.web.help.HelpConfig
import com.brivirel.android.web.help.HelpManager
import java.io.ByteArrayOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebHelpTest {

    @Test
    fun helpContentIsDownloadedUnpackedAndShown() {
        PlatformTestStart.ensureStarted()
        val server = PlatformTestStart.contentServer
        // The path must be the one the default HelpConfig resolves to under the web config that
        // PlatformTestStart set; otherwise the page never appears and await times out.
        val path = "/containers/myclockfree/1/optimized/android/src/separate/help_EN_free_light.zip"
        server.put(path, zip("index.html" to "<html><body>Alarm help</body></html>"))

        // As the app configures the help once the SDK started.
        HelpManager.updateConfiguration(HelpConfig())
        val url = "https://${server.host}$path"
        val page = await {
            // Null until content info exists for the URL and index.html has been unpacked into its
            // local page folder.
            runBlocking { WebStorage.getContentInfo(url) }?.localPageFile?.resolve("index.html")?.takeIf { it.exists() }
        }
        assertEquals("<html><body>Alarm help</body></html>", page.readText())
        assertTrue(server.requests.containsAll(listOf("HEAD" to path, "GET" to path)))

        HelpManager.prepareWebView()
        val loaded = await {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(HelpManager.webView).lastLoadedUrl
        }
        assertEquals("file:///" + page.path.removePrefix("/"), loaded)
    }

    /**
     * Builds the archive in memory, with each pair becoming one entry named by its first value.
     */
    private fun zip(vararg files: Pair<String, String>): ByteArray {
        val bytes = ByteArrayOutputStream()
        ZipOutputStream(bytes).use { zip ->
            files.forEach { (name, text) ->
                zip.putNextEntry(ZipEntry(name))
                zip.write(text.toByteArray())
                zip.closeEntry()
            }
        }
        return bytes.toByteArray()
    }

    /**
     * Retries up to 200 times, 50 ms apart, without idling the looper; the caller idles inside its
     * own probe where it needs to.
     */
    private fun <T : Any> await(probe: () -> T?): T {
        repeat(200) {
            probe()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }
}
