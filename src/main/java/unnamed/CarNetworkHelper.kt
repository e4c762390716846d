/*
 * Finds the car unit's IPv4 addresses through an ADB shell session, lists attached USB devices
 * that expose an ADB-style interface, and reports saved bootstrap state from shared preferences.
 * loadCarIps runs `ip` commands through session.execute and passes each output to parseIps.
 * parseIps tracks the current interface header, drops unusable addresses with isUsableIp and ranks
 * the rest with classifyInterface. If the commands yield nothing, loadCarIps falls back to DHCP
 * getprop values. listUsbDevices feeds both describeUsbDevices and the device count in getStatus,
 * and the preferences and UsbManager are resolved lazily on first use.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.util.Log
import kotlinx.coroutines.withTimeoutOrNull

class CarNetworkHelper(
    private val context: Context,
    val session: AdbService,
    private val connector: UsbAdbConnector,
) {
    /**
     * getStatus reads the keys car_ips, car_ip, bootstrapped, car_model and boot_at from these
     * preferences.
     */
    val preferences: SharedPreferences by lazy { UsbAdbLauncher.prefs(context) }

    private val usbManager: UsbManager by lazy {
        context.getSystemService(Context.USB_SERVICE) as UsbManager
    }

    /**
     * Every path either returns a non-empty list or throws IllegalStateException through error, so
     * null is never returned here.
     */
    suspend fun loadCarIps(): List<String>? {
        // Try `ip addr` style commands in turn; the first one that yields usable
        // addresses wins. Each call runs under its own timeout.
        for (cmd in listOf(
            "ip -f inet addr show",
            "ip -4 addr show",
            "ip addr",
        )) {
            // A timeout or empty output becomes "", which parses to no addresses, so the next
            // command is tried; exceptions from execute are not caught and propagate.
            val out = withTimeoutOrNull(20_000L) { session.execute(cmd, null) } ?: ""
            val ips = parseIps(out)
            if (ips.isNotEmpty()) return ips
        }

        // Fall back to the DHCP address properties of wlan0, wlan1 and eth0.
        val candidates = mutableListOf<String>()
        for (prop in listOf("dhcp.wlan0.ipaddress", "dhcp.wlan1.ipaddress", "dhcp.eth0.ipaddress")) {
            // Blank output becomes null and, like a timeout, skips that property through continue.
            val ip = withTimeoutOrNull(8_000L) { session.execute("getprop $prop", null).trim().ifBlank { null } } ?: continue
            if (isUsableIp(ip)) candidates.add(ip)
        }
        val unique = candidates.distinct()
        if (unique.isNotEmpty()) return unique

        error(
            "没能读到车机 IP。请确认车机已经连上手机热点" +
                "（车机 设置 → WLAN 能看到已连接），然后重新插一次数据线。"
        )
    }

    private fun parseIps(output: String): List<String> {
        val results = mutableListOf<Pair<String, String>>()
        var current = ""
        for (line in output.lines()) {
            val trimmed = line.trim()
            val ifaceMatch = INTERFACE_NAME_PATTERN.find(trimmed)
            if (ifaceMatch != null) {
                current = ifaceMatch.groupValues[1]
                continue
            }
            // The bare dotted-quad pattern is tried only when the line has no inet address/prefix
            // form.
            val ip = INET_CIDR_PATTERN.find(trimmed)?.groupValues?.get(1)
                ?: IPV4_PATTERN.find(trimmed)?.groupValues?.get(1)
                ?: continue
            if (!isUsableIp(ip)) continue
            // For a repeated address, the first interface seen keeps it.
            if (results.any { it.second == ip }) continue
            results.add(current to ip)
        }
        // Order by interface kind: Wi-Fi first, then wired/USB, then the rest.
        return results
            .sortedBy { classifyInterface(it.first) }
            .map { it.second }
    }

    /**
     * Rejects loopback, 0.x, link-local 169.254.x, limited broadcast and the unspecified address.
     */
    private fun isUsableIp(ip: String): Boolean =
        !ip.startsWith("127.") &&
            !ip.startsWith("0.") &&
            !ip.startsWith("169.254.") &&
            ip != "255.255.255.255" &&
            ip != "0.0.0.0"

    /**
     * Example: "wlan0" gives 0, "rndis0" gives 1 and "rmnet0" gives 2. The wlan test uses
     * contains, so a name such as "p2p-wlan0" also ranks first.
     */
    private fun classifyInterface(iface: String): Int = when {
        iface.contains("wlan") || iface.startsWith("wifi") -> 0
        iface.startsWith("eth") || iface.startsWith("usb") || iface.startsWith("rndis") -> 1
        else -> 2
    }

    /**
     * Devices with more interfaces sort first. Any exception during enumeration is logged and
     * produces an empty list.
     */
    fun listUsbDevices(): List<UsbDevice> {
        return try {
            usbManager.deviceList.values
                .filter { device ->
                    UsbAdbLauncher.selectAdbInterface(device) != null ||
                        hasAdbInterface(device)
                }
                .sortedByDescending { it.interfaceCount }
        } catch (e: Exception) {
            Log.w("CCT/UsbBootstrap", "枚举 USB 设备失败：${e.message}")
            emptyList()
        }
    }

    private fun hasAdbInterface(device: UsbDevice): Boolean {
        // Matches an interface of the vendor-specific class that also has the subclass and
        // protocol values shown.
        return (0 until device.interfaceCount).any { i ->
            val iface = device.getInterface(i)
            iface.interfaceClass == UsbConstants.USB_CLASS_VENDOR_SPEC &&
                iface.interfaceSubclass == 0x42 &&
                iface.interfaceProtocol == 0x01
        }
    }

    /**
     * Each entry reports whether the app already holds permission for that device.
     */
    fun describeUsbDevices(): ArrayList<Map<String, Any?>> {
        return ArrayList(
            listUsbDevices().map { device ->
                mapOf(
                    "deviceName" to device.deviceName,
                    "vendorId" to device.vendorId,
                    "productId" to device.productId,
                    "hasPermission" to usbManager.hasPermission(device),
                )
            }
        )
    }

    fun getStatus(): Map<String, Any> {
        val prefs = preferences
        val ips = prefs.getString("car_ips", "").orEmpty()
            .split(",")
            .map { it.trim() }
            .filter { it.isNotEmpty() }
        val primaryIp = prefs.getString("car_ip", "").orEmpty()
        val bootstrapped = prefs.getBoolean("bootstrapped", false)
        val finalIps = if (ips.isEmpty() && primaryIp.isNotEmpty()) listOf(primaryIp) else ips
        val model = prefs.getString("car_model", "")
        return mapOf(
            "bootstrapped" to bootstrapped,
            "carIp" to primaryIp,
            "carIps" to finalIps,
            "carModel" to (model ?: ""),
            "bootAt" to prefs.getLong("boot_at", 0L),
            "usbDeviceCount" to listUsbDevices().size,
        )
    }

    companion object {
        /**
         * Captures the name in headers such as "5: eth0@if6:", yielding eth0.
         */
        private val INTERFACE_NAME_PATTERN = Regex("^\\d+:\\s+([^:@\\s]+)[@:]")
        private val INET_CIDR_PATTERN = Regex("inet\\s+(\\d{1,3}(?:\\.\\d{1,3}){3})/\\d+")
        private val IPV4_PATTERN = Regex("\\b(\\d{1,3}(?:\\.\\d{1,3}){3})\\b")
    }
}
