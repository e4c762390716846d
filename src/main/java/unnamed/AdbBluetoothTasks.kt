/*
 * Runs two ADB and Bluetooth actions as suspend functions. enableTcpip sends the tcpip:5555
 * request over the existing ADB connection and returns the text that comes back.
 * handleBluetoothCall dispatches a named call to the activity's bluetoothHidHelper after checks
 * for the helper and for permissions. Every reply, whether success, error or unavailable, is
 * posted on the main dispatcher through replies.
 */
package unnamed

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import com.changan.changan_car_toolbox.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

class AdbBluetoothTasks(
    private val scope: CoroutineScope,
    private val service: AdbService,
    private val replies: MainThreadReplies
) {
    suspend fun enableTcpip(): String {
        // With no connection, error() throws IllegalStateException, so a connection must already
        // exist before this is called.
        val connection = service.getConnection()
            ?: error("尚未建立 ADB 连接，请先完成插线初始化或无线连接")
        // Only the second element of the pair from openStream, the stream, is used.
        val stream = connection.openStream("tcpip:5555").second
        // Reading runs as a separate job on the IO dispatcher, so the timeout below can give up on
        // it without blocking.
        val reply = scope.async(Dispatchers.IO) { stream.readText() }
        // Wait at most 5 seconds for the head unit to answer
        val text = try {
            // A timeout yields null, which becomes an empty string instead of an exception.
            withTimeoutOrNull(5000L) { reply.await() } ?: ""
        } finally {
            // Close failures are ignored so the reply text, or the empty fallback, is still
            // returned; the read job is cancelled only after the stream is closed, also when the
            // read failed.
            runCatching { stream.close(true) }
            reply.cancel()
        }
        // A blank reply, including the timeout case, becomes a fixed notice that the request was
        // sent.
        return text.ifBlank { "tcpip:5555 请求已下发（车机未返回文本）" }
    }

    suspend fun handleBluetoothCall(activity: MainActivity, call: MethodCall, result: MethodResult) {
        try {
            val helper = activity.bluetoothHidHelper
            if (helper == null) {
                withContext(Dispatchers.Main) { replies.replyUnavailable(result, activity, HELPER_MISSING) }
                return
            }
            // status skips this check. From Android 12 (S) on it needs only BLUETOOTH_CONNECT, and
            // below S it needs nothing.
            if (call.method != "status" && !MainActivity.checkBluetoothPermissions(activity)) {
                withContext(Dispatchers.Main) { replies.replyUnavailable(result, activity, PERMISSION_DENIED) }
                return
            }
            if (call.method == "status" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (activity.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    withContext(Dispatchers.Main) { replies.replyUnavailable(result, activity, CONNECT_PERMISSION_MISSING) }
                    return
                }
            }
            // A missing address or text is sent as an empty string, and a missing usage or
            // modifiers as 0.
            val value: Any? = when (call.method) {
                "status" -> helper.getStatus()
                "enable" -> helper.registerHidApp()
                "disable" -> {
                    helper.disconnect()
                    // Unregister failures are swallowed, so disable still clears the registered
                    // flag and publishes the closed status.
                    runCatching {
                        helper.hidDevice?.let { HidDeviceHelper.unregisterApp(it) }
                    }
                    helper.registered = false
                    helper.statusMessage = "键盘模拟已关闭"
                    helper.publishStatus()
                    // The reply for disable is the status read after these state changes.
                    helper.getStatus()
                }
                "devices" -> helper.getPairedDevices()
                "connect" -> helper.connectDevice(call.argument<String>("address").orEmpty())
                "disconnect" -> helper.disconnect()
                "sendText" -> helper.typeText(call.argument<String>("text").orEmpty())
                "sendKey" -> helper.sendKeyReport(
                    call.argument<Int>("usage") ?: 0,
                    call.argument<Int>("modifiers") ?: 0
                )
                else -> throw IllegalArgumentException("未知方法：${call.method}")
            }
            withContext(Dispatchers.Main) { replies.replySuccess(result, value) }
        } catch (error: Exception) {
            // Any Exception, including the one for an unknown method name, becomes an error reply.
            withContext(Dispatchers.Main) { replies.replyError(result, error) }
        }
    }

    companion object {
        /**
         * These codes tell replyUnavailable which check failed.
         */
        private const val HELPER_MISSING = 0
        private const val PERMISSION_DENIED = 1
        private const val CONNECT_PERMISSION_MISSING = 2
    }
}
