/*
 * Drives the advanced_share channel's share method through Host and checks the chooser it starts.
 * Data URIs are written to the cache dir and shared from there. Content URIs pass through
 * unchanged, and file URIs are rewritten to the app's provider. A file with no type is refused.
 * Each test that expects a share calls sent(), which takes the started chooser off the queue.
 */
package `in`.galronia.advancedshare

import Host
import android.content.Intent
import android.net.Uri
import fitness.workout.lose.weight.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AdvancedSharePluginTest {
    private lateinit var activity: MainActivity

    @Before
    fun start() {
        activity = Host.start()
    }

    /**
     * The pairs become the call's map argument. The result is the reply's value, which is true
     * when a share started and false otherwise.
     */
    private fun share(vararg arguments: Pair<String, String>) =
        Host.call(activity, "advanced_share", "share", mapOf(*arguments)).value

    /**
     * The next started activity must be a chooser wrapping a send intent that grants read access
     * to its URI. The !! fails the test when the chooser has no inner intent.
     */
    private fun sent(): Intent {
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        return send
    }

    @Test
    fun dataUriIsWrittenToTheCacheAndShared() {
        assertEquals(true, share("path" to "data:image/png;base64,iVBORw0KGgo="))
        val send = sent()
        assertEquals("image/png", send.type)
        @Suppress("DEPRECATION")
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("fitness.workout.lose.weight.adv_provider", uri.authority)
        // The shared file is the URI's last segment resolved in the cache dir, so the data URI's
        // payload must be written there decoded. Only its first four bytes are compared.
        val written = File(activity.cacheDir, uri.lastPathSegment!!)
        assertEquals(listOf(0x89, 0x50, 0x4E, 0x47), written.readBytes().take(4).map { it.toInt() and 0xFF })
    }

    @Test
    fun dataUriWithoutBase64IsSharedAsText() {
        assertEquals(true, share("path" to "data:text/plain;charset=utf-8,Hello"))
        @Suppress("DEPRECATION")
        val uri = sent().getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // Without ;base64, the text after the comma is written as it stands.
        assertEquals("Hello", File(activity.cacheDir, uri.lastPathSegment!!).readText())
    }

    @Test
    fun contentUriIsSharedAsItIs() {
        assertEquals(true, share("path" to "content://media/external/images/media/5", "type" to "image/png"))
        @Suppress("DEPRECATION")
        assertEquals("content://media/external/images/media/5", sent().getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString())
    }

    @Test
    fun fileUriIsSharedWithTheGivenType() {
        val file = File(activity.cacheDir, "plan").apply { writeText("week 1") }
        // A file in the cache dir is served under the provider's shared path, so plan becomes
        // /shared/plan.
        assertEquals(true, share("path" to Uri.fromFile(file).toString(), "type" to "application/pdf"))
        val send = sent()
        assertEquals("application/pdf", send.type)
        @Suppress("DEPRECATION")
        assertEquals("content://fitness.workout.lose.weight.adv_provider/shared/plan",
            send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString())
    }

    @Test
    fun fileOfUnknownTypeIsNotShared() {
        // With no type given, share answers false and the activity starts nothing.
        assertEquals(false, share("path" to Uri.fromFile(File(activity.cacheDir, "plan")).toString()))
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
