package unnamed

import android.content.Context
import android.hardware.usb.UsbDevice
import kotlinx.coroutines.withTimeout

/**
 * The ADB session the app holds: the current connection to the car, the endpoint it was reached
 * at, and the USB device when it came over a cable.
 */
class AdbService(private val context: Context) {
    private var connection: AdbClient? = null
    private var endpoint: String? = null
    private var device: UsbDevice? = null

    fun getContext(): Context = context
    fun getConnection(): AdbClient? = connection
    fun setConnection(value: AdbClient?) { connection = value }
    fun getEndpoint(): String? = endpoint
    fun setEndpoint(value: String?) { endpoint = value }
    fun getDevice(): UsbDevice? = device
    fun setDevice(value: UsbDevice?) { device = value }

    fun disconnect() {
        connection?.let { runCatching { it.close() } }
        connection = null
        endpoint = null
        device = null
    }

    /** Runs a shell command on the car and returns its output. */
    suspend fun execute(cmd: String, timeoutMs: Long?): String {
        val client = connection ?: error("尚未建立 ADB 连接，请先完成插线初始化或无线连接")
        val stream = client.openStream("shell:$cmd").second
        try {
            return if (timeoutMs == null) stream.readText() else withTimeout(timeoutMs) { stream.readText() }
        } finally {
            runCatching { stream.close(false) }
        }
    }

    /** (source, address) of each car address remembered by the USB bootstrap. */
    fun hostCandidates(): List<Pair<String, String>> {
        val prefs = UsbAdbLauncher.prefs(context)
        val primary = prefs.getString("car_ip", "").orEmpty().trim()
        val list = prefs.getString("car_ips", "").orEmpty().split(",").map { it.trim() }
        return (listOf("car_ip" to primary) + list.map { "car_ips" to it }).filter { it.second.isNotEmpty() }
    }
}
