/*
 * Installs the picked document on the car. It reads the document's size, opens an ADB exec stream
 * that runs package install with that size, and copies the document's bytes into the stream in 64
 * KiB chunks. It then replies with the trimmed text that comes back. The work runs on the IO
 * dispatcher, and any Exception goes to MainThreadReplies.reportError with type 1. The stream is
 * closed in every outcome.
 */
package unnamed

import com.changan.changan_car_toolbox.MainActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * `cct/install` `install` {uri}: streams the picked APK to the connected car and answers with the
 * car's output; a failure answers APK_ERROR.
 */
class InstallTask(
    private val activity: MainActivity,
    private val call: MethodCall,
    private val result: MethodResult,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Any other method on this channel is answered notImplemented without touching the
        // connection.
        if (call.method != "install") return result.notImplemented()
        try {
            result.success(withContext(Dispatchers.IO) { install() })
        } catch (e: Exception) {
            activity.replies.reportError(result, e, 1)
        }
    }

    private suspend fun install(): String {
        val uri = documentUri(call)
        // With no ADB connection this fails before the size is read or any stream is opened.
        val connection = activity.adbService.getConnection() ?: error("尚未连接车机，无法安装")
        val size = documentInfo(activity, uri).second
        val stream = connection.openStream("exec:cmd package install -S $size").second
        try {
            val input = activity.contentResolver.openInputStream(uri) ?: error("无法读取文件：$uri")
            input.use {
                val buffer = ByteArray(64 * 1024)
                while (true) {
                    val n = it.read(buffer)
                    if (n < 0) break
                    // copyOf(n) trims the buffer to the bytes actually read. For example, a
                    // 100000-byte file goes out as 65536 bytes and then 34464.
                    stream.write(buffer.copyOf(n))
                }
            }
            // The command's output is read only after every byte has been written.
            return stream.readText().trim()
        } finally {
            // runCatching keeps a failure on close from replacing the returned text or the
            // exception already in flight.
            runCatching { stream.close(false) }
        }
    }
}
