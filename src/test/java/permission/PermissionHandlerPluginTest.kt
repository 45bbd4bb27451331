/*
 * Calls the permissions channel through Host with JSON-encoded arguments and compares its JSON
 * replies. Camera is granted before each test, so it stands for a granted group and location for a
 * denied one. A request asks only for groups not yet granted. Its reply stays open until the
 * permission result is fed back.
 */
package permission

import Host
import android.Manifest
import android.content.pm.PackageManager
import fitness.workout.lose.weight.MainActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import permission.codec.PermissionCodec
import permission.data.PermissionGroup

@RunWith(RobolectricTestRunner::class)
class PermissionHandlerPluginTest {
    private lateinit var activity: MainActivity

    @Before
    fun start() {
        activity = Host.start()
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
    }

    private fun permissions(method: String, arguments: Any?) =
        Host.call(activity, "plugins.fitness.veltevia/permissions", method, arguments)

    @Test
    fun checksGrantedAndDeniedGroups() {
        assertEquals("\"granted\"", permissions("checkPermissionStatus", "\"camera\"").value)
        assertEquals("\"denied\"", permissions("checkPermissionStatus", "\"location\"").value)
    }

    @Test
    fun requestAnswersOnceTheUserHas() {
        // Camera is already granted, so only location's two permissions and sms's one are asked,
        // in that order. The reply is not answered yet.
        val reply = permissions("requestPermissions", "[\"camera\",\"location\",\"sms\"]")
        assertFalse(reply.answered)
        val asked = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_SMS), asked.requestedPermissions)
        // Passing back the shadow's own request code ties the result to this request. The reply
        // then maps every group, camera included, to its status.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(
            PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED))
        assertEquals("{\"camera\":\"granted\",\"location\":\"granted\",\"sms\":\"denied\"}", reply.value)
    }

    @Test
    fun requestOfGrantedGroupsAnswersAtOnce() {
        assertEquals("{\"camera\":\"granted\"}", permissions("requestPermissions", "[\"camera\"]").value)
    }

    @Test
    fun groupTheCodecDoesNotKnowDecodesToNothing() {
        // A name the codec does not know becomes null in place rather than being dropped, and its
        // status reads as unknown.
        assertEquals(listOf(PermissionGroup.CAMERA, null), PermissionCodec.decodePermissionGroups("[\"camera\",\"bogus\"]").toList())
        assertEquals("\"unknown\"", permissions("checkPermissionStatus", "\"bogus\"").value)
    }
}
