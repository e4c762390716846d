package unnamed

import android.Manifest
import android.app.Activity
import android.os.Build
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Answers channel calls on the main thread. Errors go through ErrorReportContinuation, whose type
 * picks the code: 0 ADB_ERROR, 1 APK_ERROR, 2 BT_ERROR.
 */
class MainThreadReplies(private val scope: CoroutineScope) {
    fun replySuccess(result: MethodResult, value: Any?) {
        result.success(value)
    }

    fun replyError(result: MethodResult, error: Exception) {
        reportError(result, error, 2)
    }

    @Suppress("UNCHECKED_CAST")
    fun reportError(result: MethodResult, error: Exception, type: Int) {
        val report = ErrorReportContinuation(result, error, null, type)
        scope.launch(Dispatchers.Main, block = report as suspend CoroutineScope.() -> Unit)
    }

    /**
     * code names the failed precondition: 0 no Bluetooth helper, 1 and 2 a missing permission,
     * which is also asked of the user.
     */
    fun replyUnavailable(result: MethodResult, activity: Activity, code: Int) {
        if (code != 0 && Build.VERSION.SDK_INT >= 31) {
            activity.requestPermissions(arrayOf(Manifest.permission.BLUETOOTH_CONNECT), 9002)
        }
        when (code) {
            0 -> result.error("BT_UNSUPPORTED", "这台手机没有蓝牙", null)
            1 -> result.error("BT_PERMISSION_DENIED", "请先允许蓝牙权限", null)
            else -> result.error("BT_CONNECT_PERMISSION", "请先允许“附近的设备”权限", null)
        }
    }
}
