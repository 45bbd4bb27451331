/*
 * registerWith makes one instance that both handles channel calls and listens for permission
 * results. A request that needs the user stores its reply and the statuses so far in two fields.
 * The result callback then settles the denied groups, clears the reply and answers.
 */
package permission

import android.content.pm.PackageManager
import android.os.Process
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry
import permission.codec.PermissionCodec
import permission.data.PermissionGroup
import permission.data.PermissionStatus

/**
 * Checks and requests permission groups for the Dart side. A group's status comes from the Android
 * state of its manifest permissions: granted when all are granted, unknown when the manifest
 * declares none of them (or the group is not known), denied otherwise. A request asks the user for
 * the groups not yet granted and answers once the activity gets the user's result.
 */
class PermissionHandlerPlugin(private val registrar: PluginRegistry.Registrar) :
    MethodChannel.MethodCallHandler, PluginRegistry.RequestPermissionsResultListener {

    companion object {
        const val permissionPluginKey = "permission.PermissionHandlerPlugin"
        private const val channelName = "plugins.fitness.veltevia/permissions"
        /**
         * Passed to requestPermissions and checked in onRequestPermissionsResult to pick out this
         * plugin's results.
         */
        private const val requestCode = 24

        @JvmStatic
        fun registerWith(registrar: PluginRegistry.Registrar) {
            val plugin = PermissionHandlerPlugin(registrar)
            registrar.addRequestPermissionsResultListener(plugin)
            MethodChannel(registrar.messenger(), channelName).setMethodCallHandler(plugin)
        }
    }

    /**
     * Reply of the request waiting for the user; null when none waits.
     */
    private var pendingResult: MethodChannel.Result? = null
    /**
     * The waiting request's statuses; the entries still DENIED are the groups the user was asked
     * about.
     */
    private var pendingStatuses: MutableMap<PermissionGroup, PermissionStatus> = mutableMapOf()

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "checkPermissionStatus" -> {
                // The codec throws for a group it doesn't know.
                val group = runCatching { PermissionCodec.decodePermissionGroup(call.arguments) }.getOrNull()
                // A group that fails to decode becomes null, which statusOf answers as UNKNOWN
                // rather than failing the call.
                result.success(PermissionCodec.encodePermissionStatus(statusOf(group)))
            }
            "requestPermissions" -> {
                // Names the enum does not list decode to null and are dropped, so the answer has
                // no entry for them.
                val groups = PermissionCodec.decodePermissionGroups(call.arguments).filterNotNull()
                val statuses = groups.associateWith { statusOf(it) }.toMutableMap()
                // GRANTED groups need nothing and UNKNOWN ones have no declared permission to ask
                // for. For example, camera granted and storage denied asks only for storage.
                val toAsk = groups.filter { statuses[it] == PermissionStatus.DENIED }
                if (toAsk.isEmpty()) {
                    result.success(PermissionCodec.encodePermissionResults(statuses))
                    return
                }
                pendingResult = result
                pendingStatuses = statuses
                // A permission shared by several groups is asked for once; the reply stays open
                // until the result arrives.
                registrar.activity().requestPermissions(
                    toAsk.flatMap { declared(it) }.distinct().toTypedArray(), requestCode)
            }
            else -> result.notImplemented()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ): Boolean {
        val result = pendingResult
        // False leaves results with other request codes, or arriving when nothing waits, to the
        // activity's other listeners.
        if (requestCode != PermissionHandlerPlugin.requestCode || result == null) {
            return false
        }
        // Matched by index with grantResults; a permission with no result entry counts as not
        // granted.
        val granted = permissions.filterIndexed { i, _ ->
            i < grantResults.size && grantResults[i] == PackageManager.PERMISSION_GRANTED
        }.toSet()
        // A group becomes GRANTED only if every permission it declares was granted here. For
        // example, location with fine granted and coarse denied stays DENIED.
        for (group in pendingStatuses.keys.filter { pendingStatuses[it] == PermissionStatus.DENIED }) {
            pendingStatuses[group] = if (granted.containsAll(declared(group))) {
                PermissionStatus.GRANTED
            } else {
                PermissionStatus.DENIED
            }
        }
        // Cleared before answering, so a repeated callback finds nothing pending and returns
        // false.
        pendingResult = null
        result.success(PermissionCodec.encodePermissionResults(pendingStatuses))
        return true
    }

    private fun declared(group: PermissionGroup): List<String> {
        val context = registrar.context()
        // A manifest that requests no permissions gives an empty list here, which makes every
        // group UNKNOWN.
        val requested = context.packageManager
            .getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
            .requestedPermissions ?: return emptyList()
        return group.permissions.filter { it in requested }
    }

    private fun statusOf(group: PermissionGroup?): PermissionStatus {
        val permissions = group?.let { declared(it) } ?: emptyList()
        if (permissions.isEmpty()) {
            return PermissionStatus.UNKNOWN
        }
        val context = registrar.context()
        val allGranted = permissions.all {
            // Checked for this process's own pid and uid.
            context.checkPermission(it, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED
        }
        return if (allGranted) PermissionStatus.GRANTED else PermissionStatus.DENIED
    }
}
