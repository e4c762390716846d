package unnamed

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * The connection to one car, at host:port over the network or, when usb is given, over the cable.
 * It connects on first use; a later use after the link dropped connects again.
 */
class AdbClient(
    netHost: String,
    netPort: Int,
    defaultTimeoutMs: Int,
    connectTimeoutMs: Int,
    keyStore: AdbKeyStore,
    val usb: ByteChannel? = null,
) {
    val host: String = netHost
    val port: Int = netPort
    val options: List<String> = listOf("cmd")
    val connectTimeout: Int = connectTimeoutMs
    val readTimeout: Int = defaultTimeoutMs
    var listener: ((String) -> Unit)? = { Log.i("CCT/Adb", it) }
    val lock = Any()
    var connectJob: Deferred<Pair<*, *>>? = null
    private var link: AdbLink? = null
    private var attempts = 0

    suspend fun connect(): AdbLink {
        val job = synchronized(lock) {
            link?.takeIf { it.isOpen() }?.let { return it }
            connectJob ?: CoroutineScope(Dispatchers.IO).async(start = CoroutineStart.LAZY) {
                AdbConnection(this@AdbClient, ++attempts).connect()
            }.also { connectJob = it }
        }
        val opened = job.await().first as AdbLink
        synchronized(lock) { link = opened }
        return opened
    }

    suspend fun openStream(destination: String): Pair<Int, AdbStream> = connect().open(destination)

    fun close() {
        synchronized(lock) {
            link?.close()
            link = null
        }
        usb?.close()
    }
}
