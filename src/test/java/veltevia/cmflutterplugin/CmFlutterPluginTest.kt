/*
 * Tests the cm_flutter_plugin channel against the local report server. Reports become infoc
 * records, and items saved in preferences are sent when the activity starts. Failed posts wait for
 * a run of the report service. Cube values come from a config file read after a broadcast. Report
 * requests are matched by the value they carry, not by their position.
 */
package veltevia.cmflutterplugin

import Host
import android.content.Intent
import android.provider.Settings
import android.telephony.TelephonyManager
import fitness.workout.lose.weight.MainActivity
import fitness.workout.lose.weight.Records
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import reportserver.ReportServer
import android.support.v4.util.ArrayMap
import veltevia.cmflutterplugin.cmsinfoc.ReportService
import veltevia.cmflutterplugin.cmsinfoc.Table
import veltevia.cmflutterplugin.kinfoc.InfocClient
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

@RunWith(RobolectricTestRunner::class)
class CmFlutterPluginTest {
    private lateinit var activity: MainActivity

    @Before
    fun start() {
        activity = Host.start()
        Host.reports()
    }

    private fun cm(method: String, arguments: Any? = null) = Host.call(activity, "cm_flutter_plugin", method, arguments)

    /**
     * Force is set here; without it the plugin refuses the call.
     */
    private fun report(appname: String) =
        cm("report", mapOf("table" to "fitness_active_service", "payload" to mapOf("appname" to appname), "force" to true))

    @Test
    fun reportReachesTheServerAsAnInfocRecord() {
        assertNull(report("report-check").value)
        // Records.contains checks the record's length and CRC fields before searching for the
        // value, so a match also proves the record arrived whole.
        val sent = { r: ReportServer.Request -> Records.contains(r.body, "report-check") }
        val record = Host.reports { it.any(sent) }.single(sent).body
        // The header is little endian. The test pins byte 2, the int at offset 3 and the short at
        // offset 7, which sit between the length at 0 and the CRC at 9.
        val header = ByteBuffer.wrap(record).order(ByteOrder.LITTLE_ENDIAN)
        assertEquals(1, header.get(2).toInt())
        assertEquals(315, header.getInt(3))
        assertEquals(2, header.getShort(7).toInt())
    }

    @Test
    fun itemsKeptForBackgroundReportingAreSentAtStart() {
        val items = java.io.ByteArrayOutputStream()
        // The saved item is a Java-serialized list holding one line, a table name then key=value.
        // It is stored as a fixed prefix followed by its base64, and the activity is started again
        // so the item is read at start.
        java.io.ObjectOutputStream(items).use { it.writeObject(arrayListOf("fitness_active_service appname=kept-in-background")) }
        activity.getSharedPreferences("FlutterSharedPreferences", 0).edit().putString("flutter.backgroundReportItems",
            "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu" + android.util.Base64.encodeToString(items.toByteArray(), 0)).commit()
        activity = Host.start()
        val kept = { r: ReportServer.Request -> Records.contains(r.body, "kept-in-background") }
        assertTrue(Host.reports { it.any(kept) }.any(kept))
    }

    @Test
    fun reportWithoutForceIsRefused() {
        val reply = cm("report", mapOf("table" to "fitness_active_service", "payload" to mapOf("appname" to "x")))
        assertEquals("Invalid Arg: Table name and paylaod cannot be null", reply.error)
    }

    @Test
    fun tableWithoutDefinitionIsNotQueued() {
        val thrown = runCatching { InfocClient.getInstance().enqueueEvent("fitness_unknown", "a=1", true) }.exceptionOrNull()
        assertEquals("No table definition for fitness_unknown", thrown?.message)
    }

    @Test
    fun failedPostIsKeptForTheNextFlush() {
        // With the server stopped the post fails and nothing is received. After a restart, one run
        // of the report service sends the kept record.
        ReportServer.stop()
        report("kept-record")
        assertTrue(Host.reports().isEmpty())
        ReportServer.start()
        Robolectric.buildIntentService(ReportService::class.java, Intent()).create().handleIntent()
        val kept = { r: ReportServer.Request -> Records.contains(r.body, "kept-record") }
        assertTrue(Host.reports { it.any(kept) }.any(kept))
    }

    @Test
    fun cubeValAnswersFromTheConfigOnDiskAndFallsBack() {
        File(activity.filesDir, "cube_config.json").writeText(
            """[{"type":1,"section":"workout","data":{"level":5}},{"type":2,"section":"workout","data":{"level":9}}]""")
        activity.sendBroadcast(Intent("com.ijinshan.krcmd.deepcloudconfig.CloudDataChangeReceiver.datachange"))
        Host.idle()
        // Without functionType the type 1 entry answers 5, and functionType 2 picks 9. An absent
        // section or key gives the fallback, keeping its type.
        assertEquals(5, cm("cubeVal", mapOf("section" to "workout", "key" to "level", "fallback" to 3)).value)
        assertEquals(9, cm("cubeVal", mapOf("section" to "workout", "key" to "level", "functionType" to 2, "fallback" to 3)).value)
        assertEquals(3, cm("cubeVal", mapOf("section" to "rest", "key" to "level", "fallback" to 3)).value)
        assertEquals(false, cm("cubeVal", mapOf("section" to "workout", "key" to "paused", "fallback" to false)).value)
    }

    @Test
    fun tableKeepsEveryBitFlag() {
        // Nine bit fields need two bytes. With b1 and b9 set, the test expects 1 in both byte 2
        // and byte 3, so the ninth bit must survive.
        val table = Table("flags:9 " + (1..9).joinToString(" ") { "b$it:bit" })
        val values = ArrayMap<String, String>().apply { (1..9).forEach { put("b$it", if (it == 1 || it == 9) "1" else "0") } }
        val record = table.encodeRecord(ByteBuffer.allocate(16), values)
        assertEquals(listOf(1, 1), listOf(record.get(2).toInt(), record.get(3).toInt()))
    }

    @Test
    fun cubeValWithoutKeyIsRefused() {
        val reply = cm("cubeVal", mapOf("section" to "workout", "fallback" to 3))
        assertEquals("Invalid Arg: Function type & section / key cannot be null", reply.error)
    }

    @Test
    fun deviceInfo() {
        shadowOf(activity.getSystemService(TelephonyManager::class.java)).setSimOperator("310260")
        Settings.System.putString(activity.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3")
        // The SIM operator 310260 gives its first three digits as mcc and the rest as mnc. The id
        // is left-padded with zeros to 32 characters.
        assertEquals("310", cm("mcc").value)
        assertEquals("260", cm("mnc").value)
        assertEquals("00000000000000000000000000a1b2c3", cm("uuid").value)
        assertTrue(cm("unknown").notImplemented)
    }
}
