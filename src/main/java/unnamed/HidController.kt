/*
 * Lets the phone act as a Bluetooth keyboard for a paired head unit: it obtains the HID Device
 * profile proxy, registers a keyboard whose layout is set by REPORT_DESCRIPTOR, connects to a
 * chosen bonded device and turns text into key press and release reports. Calls must go in order:
 * registerHidApp, then connectDevice (which registers on demand), then typeText. The fields
 * registered, connectedDevice, deviceName and deviceAddress are shared state, updated through
 * setConnectedDevice and by BtHidCallback and ProfileServiceListener. Almost every public method
 * sets statusMessage and pushes getStatus() to the listener, and returns that same map to the
 * caller.
 */
package unnamed

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothHidDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import java.util.concurrent.Executor
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

/**
 * 蓝牙键盘核心：HID Device 角色。
 *
 * 手机用 BluetoothHidDevice 对外模拟一把蓝牙键盘，
 * 然后主动连接已配对的车机，把文字转成按键报告发过去。
 */
class HidController(context: Context, private val listener: StatusListener) {
    private val appContext = context.applicationContext
    private val adapter = (appContext.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter
    /**
     * Runs each HID callback at once on whichever thread submits it, with no hand-off to another
     * thread.
     */
    private val executor = Executor { it.run() }

    @JvmField internal var hidDevice: BluetoothHidDevice? = null
    @JvmField internal var pendingRegister: CompletableDeferred<Boolean>? = null
    @JvmField internal var connectedDevice: BluetoothDevice? = null
    @JvmField internal var deviceName: String = ""
    @JvmField internal var deviceAddress: String = ""
    @JvmField internal var registered = false
    @JvmField internal var statusMessage: String = ""

    private val hidCallback = BtHidCallback(this)

    /**
     * connectDevice polls the state set here to learn that its connection has completed.
     */
    fun setConnectedDevice(device: BluetoothDevice) {
        connectedDevice = device
        // Reading the address or name can throw, for example a SecurityException when Bluetooth
        // permission is missing. The address then becomes "", and a null or blank name falls back
        // to "车机".
        deviceAddress = runCatching { device.address }.getOrDefault("")
        deviceName = runCatching { device.name }.getOrNull()?.takeIf { it.isNotBlank() } ?: "车机"
    }

    /**
     * Gets the profile proxy if none is cached, then registers the keyboard app once. Every early
     * exit leaves its reason in statusMessage.
     */
    suspend fun registerHidApp(): Map<String, Any?> {
        if (!isBluetoothEnabled()) { statusMessage = "请先在系统设置里打开蓝牙"; return getStatus() }
        var device = hidDevice
        if (device == null) {
            val target = adapter
            device = if (target != null) {
                val deferred = CompletableDeferred<BluetoothHidDevice?>()
                // A false return or an exception means the proxy was never requested, so the 6000
                // ms wait is skipped and device stays null.
                val proxyReady = try { target.getProfileProxy(appContext, ProfileServiceListener(this, deferred), BluetoothProfile.HID_DEVICE) } catch (e: Exception) { Log.w("BtKeyboard", "获取 HID Device Profile 失败：${e.message}"); false }
                // Gives null if ProfileServiceListener does not complete the deferred within 6000
                // ms.
                if (proxyReady) withTimeoutOrNull(6000) { deferred.await() } else null
            } else null
        }
        if (device == null) { statusMessage = "这台手机没有开放蓝牙 HID Device 能力，无法模拟键盘"; return getStatus() }
        // Once registered, a repeat call skips registration and only republishes the status.
        if (registered) { statusMessage = "键盘模拟已开启，去车机蓝牙里配对「长安车机键盘」"; listener.onStatusChanged(getStatus()); return getStatus() }

        val deferred = CompletableDeferred<Boolean>()
        // Stored before registerApp runs, so it is in place before any registration result can
        // arrive.
        pendingRegister = deferred
        HidDeviceHelper.noop()
        val settings = HidDeviceHelper.createSdpSettings(REPORT_DESCRIPTOR)
        val ok = try { HidDeviceHelper.registerApp(device, settings, executor, HidDeviceHelper.asCallback(hidCallback)) } catch (e: Exception) { Log.w("BtKeyboard", "registerApp 失败：${e.message}"); false }
        // Clears the pending deferred so no later result completes a request that has already been
        // abandoned.
        if (!ok) { pendingRegister = null; statusMessage = "系统拒绝注册蓝牙键盘，请确认蓝牙已开启，且没有别的键盘模拟 App 占用"; return getStatus() }
        // On timeout the registered flag decides the outcome, so registration that set the flag
        // without completing the deferred still counts as success.
        val success = withTimeoutOrNull(8000) { deferred.await() } ?: registered
        if (!success) {
            statusMessage = "注册超时：关掉其他模拟键盘类 App 后重试一次"
            return getStatus()
        }
        statusMessage = "键盘模拟已开启，去车机蓝牙里配对「长安车机键盘」"
        listener.onStatusChanged(getStatus())
        return getStatus()
    }

    /**
     * Drops bonded devices with a null or blank name and sorts the rest by name. Any failure while
     * reading the bond list gives an empty list.
     */
    fun getPairedDevices(): List<Map<String, Any?>> {
        val target = adapter ?: return emptyList()
        return runCatching {
            target.bondedDevices.orEmpty()
                .mapNotNull { device ->
                    val name = runCatching { device.name }.getOrNull()?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
                    mapOf(
                        "name" to name,
                        "address" to device.address,
                        "connected" to (connectedDevice != null && deviceAddress == device.address),
                    )
                }
                .sortedBy { it["name"] as String }
        }.getOrElse {
            Log.w("BtKeyboard", "读取已配对设备失败：${it.message}")
            emptyList()
        }
    }

    suspend fun connectDevice(address: String): Map<String, Any?> {
        // Registers on demand. If registration fails, registerHidApp has already set the message
        // that is returned next.
        if (!registered) registerHidApp()
        if (!registered) return getStatus()
        val device = hidDevice
        val target = adapter
        if (device == null || target == null) {
            statusMessage = "蓝牙键盘还没有初始化，先点「开启键盘模拟」"
            return getStatus()
        }
        val remote = try {
            // An address that is not a valid Bluetooth address throws here, and the call ends with
            // an "invalid address" status.
            target.getRemoteDevice(address)
        } catch (e: Exception) {
            statusMessage = "蓝牙地址无效：$address"
            listener.onStatusChanged(getStatus())
            return getStatus()
        }
        val connected = try {
            // A true result only means the connection request was started. Success is confirmed by
            // the polling loop below.
            device.connect(remote)
        } catch (e: Exception) {
            Log.w("BtKeyboard", "connect 失败：${e.message}")
            false
        }
        if (!connected) {
            statusMessage = "发起连接失败：请先在车机蓝牙里和这台手机配对"
            listener.onStatusChanged(getStatus())
            return getStatus()
        }
        // Checks every 200 ms for up to 12000 ms, about 60 checks, for connectedDevice to be set
        // with a matching address.
        val deadline = System.currentTimeMillis() + 12000
        while (System.currentTimeMillis() < deadline) {
            if (connectedDevice != null && deviceAddress == address) {
                statusMessage = "已连接到 $deviceName，车机上可以直接打字了"
                listener.onStatusChanged(getStatus())
                return getStatus()
            }
            delay(200)
        }
        statusMessage = "等待车机响应超时：确认车机蓝牙已开、且这台手机已在车机端配对"
        listener.onStatusChanged(getStatus())
        return getStatus()
    }

    /**
     * Local connection state is cleared even when no HID proxy exists or the disconnect call
     * fails.
     */
    fun disconnect(): Map<String, Any?> {
        val device = connectedDevice
        val hid = hidDevice
        if (device != null && hid != null) {
            runCatching {
                hid.disconnect(device)
            }
        }
        connectedDevice = null
        deviceName = ""
        deviceAddress = ""
        statusMessage = "已断开与车机的键盘连接"
        listener.onStatusChanged(getStatus())
        return getStatus()
    }

    /**
     * Gives false when there is no adapter or when reading its state throws.
     */
    fun isBluetoothEnabled(): Boolean =
        runCatching { adapter?.isEnabled == true }.getOrDefault(false)

    fun publishStatus() {
        listener.onStatusChanged(getStatus())
    }

    /**
     * Returns the count sent, the skipped characters and the message. For example, "ab中" sends 2
     * characters and skips "中".
     */
    suspend fun typeText(text: String): Map<String, Any?> {
        val device = connectedDevice
        if (device == null) {
            statusMessage = "还没有连上车机，先选一个已配对设备点「连接」"
            // Returns here without notifying the listener.
            return mapOf("sent" to 0, "skipped" to text, "message" to statusMessage)
        }
        var sent = 0
        var failed = false
        val unsupported = StringBuilder()
        for (ch in text) {
            // Carriage returns are dropped so that "\r\n" produces a single Enter from '\n'.
            if (ch == '\r') continue
            val key = charToKeyCodeOrNull(ch)
            // Unmapped characters are collected and skipped, and the characters after them are
            // still sent.
            if (key == null) { unsupported.append(ch); continue }
            // The first failed press stops the loop. sent counts only presses that were accepted.
            if (!sendKeyReport(key.first, key.second)) { failed = true; break }
            sent++
        }
        // Branch order matters: an interrupted send is reported even when sent is 0.
        statusMessage = when {
            failed -> "发送中断：已发送 $sent 个字符，后面的按键没能发到车机"
            sent == 0 -> "没有可发送的字符：蓝牙键盘只支持英文、数字和常用符号"
            unsupported.isEmpty() -> "已发送 $sent 个字符"
            else -> "已发送 $sent 个字符；${unsupported.length} 个字符没有对应键位（中文请用输入法），已跳过"
        }
        listener.onStatusChanged(getStatus())
        return mapOf("sent" to sent, "skipped" to unsupported.toString(), "message" to statusMessage)
    }

    fun getStatus(): Map<String, Any?> = mapOf(
        "supported" to true,
        "permissionGranted" to (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || appContext.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED),
        "enabled" to isBluetoothEnabled(),
        "registered" to registered,
        "connected" to (connectedDevice != null),
        "deviceName" to deviceName,
        "deviceAddress" to deviceAddress,
        "message" to statusMessage,
    )

    /**
     * Holds the report descriptor passed to the SDP settings at registration.
     */
    private companion object {
        // 标准 8 字节键盘输入报告（modifier、保留字节、6 个按键）的 HID 描述符
        val REPORT_DESCRIPTOR = byteArrayOf(
            0x05.toByte(), 0x01.toByte(),   // Usage Page (Generic Desktop)
            0x09.toByte(), 0x06.toByte(),   // Usage (Keyboard)
            0xA1.toByte(), 0x01.toByte(),   // Collection (Application)
            0x05.toByte(), 0x07.toByte(),   //   Usage Page (Keyboard)
            0x19.toByte(), 0xE0.toByte(),   //   Usage Minimum (Left Control)
            0x29.toByte(), 0xE7.toByte(),   //   Usage Maximum (Right GUI)
            0x15.toByte(), 0x00.toByte(),   //   Logical Minimum (0)
            0x25.toByte(), 0x01.toByte(),   //   Logical Maximum (1)
            0x75.toByte(), 0x01.toByte(),   //   Report Size (1)
            0x95.toByte(), 0x08.toByte(),   //   Report Count (8)  => modifier (8 bits)
            0x81.toByte(), 0x02.toByte(),   //   Input (Data, Variable, Absolute)
            0x95.toByte(), 0x01.toByte(),   //   Report Count (1)
            0x75.toByte(), 0x08.toByte(),   //   Report Size (8)   => reserved
            0x81.toByte(), 0x03.toByte(),   //   Input (Const, Array, Absolute)
            0x95.toByte(), 0x05.toByte(),   //   Report Count (5)
            0x75.toByte(), 0x01.toByte(),   //   Report Size (1)
            0x05.toByte(), 0x08.toByte(),   //   Usage Page (LEDs)
            0x19.toByte(), 0x01.toByte(),   //   Usage Minimum (Num Lock)
            0x29.toByte(), 0x05.toByte(),   //   Usage Maximum (Kana)
            0x91.toByte(), 0x02.toByte(),   //   Output (Data, Variable, Absolute)
            0x95.toByte(), 0x01.toByte(),   //   Report Count (1)
            0x75.toByte(), 0x03.toByte(),   //   Report Size (3)   => LED padding
            0x91.toByte(), 0x03.toByte(),   //   Output (Const, Array, Absolute)
            0x95.toByte(), 0x06.toByte(),   //   Report Count (6)
            0x75.toByte(), 0x08.toByte(),   //   Report Size (8)
            0x15.toByte(), 0x00.toByte(),   //   Logical Minimum (0)
            0x25.toByte(), 0x65.toByte(),   //   Logical Maximum (101)
            0x05.toByte(), 0x07.toByte(),   //   Usage Page (Keyboard)
            0x19.toByte(), 0x00.toByte(),   //   Usage Minimum (Reserved)
            0x29.toByte(), 0x65.toByte(),   //   Usage Maximum (Keyboard Application)
            0x81.toByte(), 0x00.toByte(),   //   Input (Data, Array, Absolute)
            0xC0.toByte(),                  // End Collection
        )
    }

    /**
     * Sends one key-down report, then an all-zero report that releases every key. Each is followed
     * by a 12 ms pause, so a character takes at least about 24 ms.
     */
    suspend fun sendKeyReport(keyCode: Int, modifier: Int): Boolean {
        // Returns false without sending anything when not connected, not registered or without a
        // proxy.
        val device = connectedDevice ?: return false
        val hid = hidDevice ?: return false
        if (!registered) return false
        val report = ByteArray(8)
        // Uses the 8-byte layout from the descriptor: byte 0 holds the modifiers, byte 1 is
        // reserved, byte 2 is the only key slot used, and bytes 3–7 stay zero.
        report[0] = modifier.toByte()
        report[2] = keyCode.toByte()
        val release = ByteArray(8)
        val sent = runCatching { hid.sendReport(device, 0, report) }.getOrDefault(false)
        delay(12)
        // The result of the release report is ignored. The return value reflects only the press.
        runCatching { hid.sendReport(device, 0, release) }
        delay(12)
        return sent
    }

    /** 把一个字符映射成 (HID usage code, modifier bits)，只覆盖美式键盘上的常用字符 */
    @Suppress("CyclomaticComplexMethod")
    private fun charToKeyCodeOrNull(ch: Char): Pair<Int, Int>? {
        // 0x04-0x1D 是 A..Z
        if (ch in 'a'..'z') return (0x04 + (ch - 'a')) to 0x00
        // Modifier 0x02 is bit 1. The descriptor's modifier bits start at Left Control (0xE0), so
        // bit 1 is Left Shift (0xE1). For example, 'C' maps to 0x04 + 2 = 0x06 with Shift.
        if (ch in 'A'..'Z') return (0x04 + (ch - 'A')) to 0x02
        // For example, '5' maps to 0x1E + 4 = 0x22.
        if (ch in '1'..'9') return (0x1E + (ch - '1')) to 0x00
        // '0' needs its own entry because its key code 0x27 comes after '9', while in character
        // order it comes before '1'. The shifted symbols reuse the code of their unshifted key
        // with modifier 0x02, so '!' is the '1' key with Shift.
        when (ch) {
            '0' -> return 0x27 to 0x00
            ' ' -> return 0x2C to 0x00
            '\n' -> return 0x28 to 0x00
            '\t' -> return 0x2B to 0x00
            '-' -> return 0x2D to 0x00
            '_' -> return 0x2D to 0x02
            '=' -> return 0x2E to 0x00
            '+' -> return 0x2E to 0x02
            '[' -> return 0x2F to 0x00
            '{' -> return 0x2F to 0x02
            ']' -> return 0x30 to 0x00
            '}' -> return 0x30 to 0x02
            '\\' -> return 0x31 to 0x00
            '|' -> return 0x31 to 0x02
            ';' -> return 0x33 to 0x00
            ':' -> return 0x33 to 0x02
            '\'' -> return 0x34 to 0x00
            '"' -> return 0x34 to 0x02
            '`' -> return 0x35 to 0x00
            '~' -> return 0x35 to 0x02
            ',' -> return 0x36 to 0x00
            '<' -> return 0x36 to 0x02
            '.' -> return 0x37 to 0x00
            '>' -> return 0x37 to 0x02
            '/' -> return 0x38 to 0x00
            '?' -> return 0x38 to 0x02
            '!' -> return 0x1E to 0x02
            '@' -> return 0x1F to 0x02
            '#' -> return 0x20 to 0x02
            '$' -> return 0x21 to 0x02
            '%' -> return 0x22 to 0x02
            '^' -> return 0x23 to 0x02
            '&' -> return 0x24 to 0x02
            '*' -> return 0x25 to 0x02
            '(' -> return 0x26 to 0x02
            ')' -> return 0x27 to 0x02
            else -> return null
        }
    }

}
