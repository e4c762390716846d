package unnamed

// COMPILE SKELETON ONLY: the ADB developer replaces every declaration here with real code in files of its own.

import android.content.Context
import android.content.SharedPreferences
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbInterface
import java.io.File
import java.nio.ByteBuffer
import java.security.KeyPair

class AdbClient(netHost: String, netPort: Int, defaultTimeoutMs: Int, connectTimeoutMs: Int, keyStore: AdbKeyStore) {
    val host: String = netHost
    val port: Int = netPort
    val options: List<String> = emptyList()
    val connectTimeout: Int = connectTimeoutMs
    val readTimeout: Int = defaultTimeoutMs
    var listener: ((String) -> Unit)? = null
    val lock = Any()
    var connectJob: Any? = null
    suspend fun openStream(destination: String): Pair<Int, AdbStream> = TODO()
    fun close() {}
}

class AdbStream {
    suspend fun readText(): String = TODO()
    suspend fun write(bytes: ByteArray) {}
    suspend fun close(sendClose: Boolean) {}
}

class DeviceInfo {
    companion object {
        suspend fun connect(host: String, port: Int, key: KeyPair, options: List<String>, connectTimeout: Int, readTimeout: Int,
                            listener: ((String) -> Unit)?, progress: ConnectProgress): Pair<Any, DeviceInfo> = TODO()
    }
}

class ConnectProgress(val client: AdbClient, val attempt: Int)

class AdbKeyStore {
    companion object { @Volatile var directory: File? = null }
}

fun loadAdbKey(): KeyPair = TODO()

class BufferStream(val buffer: ByteBuffer)
typealias BufferChannel = BufferStream

object AdbConnectionHelper {
    fun openUsbDevice(context: Context, device: UsbDevice): AdbClient = TODO()
}

object UsbAdbLauncher {
    fun prefs(context: Context): SharedPreferences = context.getSharedPreferences("cct_usb_bootstrap", Context.MODE_PRIVATE)
    fun selectAdbInterface(device: UsbDevice): UsbInterface? = null
    suspend fun bootstrap(context: Context, service: AdbService): Map<String, Any> = TODO()
}

interface UsbDeviceGateway { suspend fun collect(request: ProbeRequest) }
class UsbDeviceInfo
class ProbeRequest(val mode: Int, val device: UsbDeviceInfo)
interface UsbInterfaceChecker { suspend fun check(event: UsbInterfaceEvent) }
class UsbInterfaceEvent
