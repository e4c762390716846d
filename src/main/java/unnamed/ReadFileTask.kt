/*
 * Serves the ADB and APK channels. The mode picks adb() (0) or apk() (1), which runs on the IO
 * dispatcher. The value is sent with success unless it is the private NOT_IMPLEMENTED marker,
 * which becomes notImplemented. Any Exception goes to MainThreadReplies.reportError with mode as
 * its type. documentUri and documentInfo below are shared with InstallTask for reading the picked
 * document.
 */
package unnamed

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import com.changan.changan_car_toolbox.MainActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs one call of `cct/adb` (mode 0) or `cct/apk` (mode 1) off the main thread and answers it on
 * the main thread; a failure answers ADB_ERROR or APK_ERROR.
 */
class ReadFileTask(
    private val call: MethodCall,
    private val activity: MainActivity,
    private val result: MethodResult,
    completion: Continuation<*>?,
    private val mode: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // Only mode 0 runs adb(); every other mode, not just 1, runs apk().
            val value = withContext(Dispatchers.IO) { if (mode == 0) adb() else apk() }
            // This is an identity check, so a genuine null result is still sent as success(null).
            if (value === NOT_IMPLEMENTED) result.notImplemented() else result.success(value)
        } catch (e: Exception) {
            activity.replies.reportError(result, e, mode)
        }
    }

    private suspend fun adb(): Any? {
        val service = activity.adbService
        // The helper is built on every call, including calls that never use it.
        val helper = CarNetworkHelper(activity, service, UsbAdbConnector)
        return when (call.method) {
            "connect" -> AdbConnectionSetup(
                service,
                call.argument<String>("host") ?: error("缺少 host"),
                call.argument<Int>("port") ?: 5555
            )
            "connectUsb" -> {
                val name = call.argument<String>("deviceName")
                // With no deviceName the first listed device is taken; with one, only an exact
                // deviceName match is.
                val device = helper.listUsbDevices().firstOrNull { name == null || it.deviceName == name }
                    ?: error("没有找到带 ADB 接口的 USB 设备")
                // Anything other than true, including null, counts as a refusal.
                if (UsbAdbConnector.requestPermission(activity, device) != true) error("USB 权限被拒绝")
                UsbAdbConnector.connect(service, device)
            }
            "disconnect" -> { service.disconnect(); true }
            "isWireless" -> AdbShellProbe(service, mode = 1)
            "enableTcpip" -> activity.adbBluetoothTasks.enableTcpip()
            "deviceProps" -> DevicePropsTask(service).load()
            "packages" -> PackageListTask(service, call.argument<Boolean>("system") ?: false).load()
            "carIps" -> helper.loadCarIps()
            "usbDevices" -> helper.describeUsbDevices()
            "status" -> helper.getStatus()
            "scanHosts" -> UsbAdbConnector.scanHosts(service)
            "bootstrap" -> UsbAdbLauncher.bootstrap(activity, service)
            else -> NOT_IMPLEMENTED
        }
    }

    private fun apk(): Any? {
        // The APK channel answers only info here; every other method gets notImplemented.
        if (call.method != "info") return NOT_IMPLEMENTED
        // The reply is a map such as {name: demo.apk, size: 4096}.
        val (name, size) = documentInfo(activity, documentUri(call))
        return mapOf("name" to name, "size" to size)
    }

    private companion object {
        /**
         * A fresh Any, so no real result can be identical to it.
         */
        val NOT_IMPLEMENTED = Any()
    }
}

/**
 * A missing uri argument makes error() throw IllegalStateException, which the calling task turns
 * into an error reply.
 */
internal fun documentUri(call: MethodCall): Uri = Uri.parse(call.argument<String>("uri") ?: error("缺少 uri"))

/** The picked document's display name and size, read through the ContentResolver. */
internal fun documentInfo(context: Context, uri: Uri): Pair<String, Long> {
    // The column order fixes the indexes read below: 0 is the display name and 1 is the size.
    val columns = arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)
    // A null cursor and an empty cursor both end in the same error; use closes the cursor either
    // way.
    return context.contentResolver.query(uri, columns, null, null, null)?.use { cursor ->
        if (cursor.moveToFirst()) cursor.getString(0) to cursor.getLong(1) else null
    } ?: error("无法读取文件信息：$uri")
}
