/*
 * Runs the app's ADB channel end to end: a fake Dart caller sends methods on "cct/adb", and a
 * StubCar answers them over a local port, keeping logs of auth packets, props, command outputs and
 * installed bytes. Each test gets a fresh car and a freshly started Dart side, and stop() tears
 * both down afterwards. Tests read either the reply value or its error message. They cover header
 * packing, key exchange, props and package lists, car IPs, tcpip mode, APK install, host scanning,
 * USB device choice and bootstrap.
 */
package unnamed

import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.nio.ByteOrder.LITTLE_ENDIAN
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [UsbCableShadow::class])
class AdbTest {
    /**
     * The car's port goes into usbCarPort while this field is set up, ahead of dart, since Kotlin
     * runs property initialisers in declaration order.
     */
    private val car = StubCar().also { usbCarPort = it.port }
    private val dart = DartSide.start()

    @After
    fun stop() {
        // Ends the ADB session first and then closes the car, so the next test starts with neither
        // open.
        dart.activity.adbService.disconnect()
        car.close()
    }

    private fun adb(method: String, arguments: Any? = null) = dart.call("cct/adb", method, arguments)
    /**
     * A TCP connect answers with the "host:port" serial, so the expected reply is built from the
     * car's own port.
     */
    private fun connect() = assertEquals("127.0.0.1:${car.port}", adb("connect", mapOf("host" to "127.0.0.1", "port" to car.port)).value)
    /**
     * Reduces each entry of the packages reply to its packageName, keeping the car's order.
     */
    private fun packages(system: Boolean) = (adb("packages", mapOf("system" to system)).value as List<*>).map { (it as Map<*, *>)["packageName"] }

    @Test
    fun headerCarriesLengthByteSumAndMagic() {
        // Worked example: WRTE with arg0 1, arg1 2 and payload [1, 2, -1] packs six little-endian
        // ints: command, 1, 2, length 3, byte sum 258 (1 + 2 + 255, with -1 counted unsigned) and
        // the magic, which is the command with all bits flipped.
        val header = AdbWire.header(AdbWire.WRTE, 1, 2, byteArrayOf(1, 2, -1)).buffer.order(LITTLE_ENDIAN)
        assertEquals(listOf(AdbWire.WRTE, 1, 2, 3, 258, AdbWire.WRTE xor -1), (0 until 24 step 4).map(header::getInt))
    }

    @Test
    fun connectSendsTheKeyOnlyOnceAndReadsTheCar() {
        connect()
        assertEquals(listOf(2, 3), car.authLog) // signature first; the key only when the car did not know it
        assertEquals(true, adb("isWireless").value)
        // With ro.serialno gone, the serial falls back to fixed placeholder text instead of
        // failing.
        car.props.remove("ro.serialno")
        val props = adb("deviceProps").value as Map<*, *>
        assertEquals(listOf("Demo Car", "9", "未知"), listOf("model", "androidVersion", "serial").map(props::get))
        assertEquals(listOf("com.example.phone", "com.example.navi"), packages(false)) // "nodot" skipped
        assertEquals(listOf("com.android.settings", "com.android.systemui"), packages(true))
        // After a disconnect the session reports itself as not wireless; reconnecting adds only a
        // signature packet (2), so the car kept the key it was sent the first time.
        assertEquals(true, adb("disconnect").value)
        assertEquals(false, adb("isWireless").value)
        connect()
        assertEquals(listOf(2, 3, 2), car.authLog)
    }

    @Test
    fun carIpsPutWifiFirstThenFallBackToDhcp() {
        connect()
        // The Wi-Fi address from the ip command comes first, then the dhcp.wlan0.ipaddress value.
        assertEquals(listOf("198.51.100.23", "192.0.2.10"), adb("carIps").value)
        // Without the ip command output, only the DHCP property remains as a source.
        car.outputs.remove("ip -f inet addr show")
        assertEquals(listOf("192.0.2.47"), adb("carIps").value)
        car.props.remove("dhcp.wlan0.ipaddress")
        // With neither source left, carIps answers with an error whose message starts with this
        // text.
        assertTrue(adb("carIps").message!!.startsWith("没能读到车机 IP"))
    }

    @Test
    fun enableTcpipNeedsAConnectionAndTakesABlankReply() {
        // Before any connection, enableTcpip fails with this message.
        assertEquals("尚未建立 ADB 连接，请先完成插线初始化或无线连接", adb("enableTcpip").message)
        connect()
        assertEquals("restarting in TCP mode port: 5555\n", adb("enableTcpip").value)
        // A blank reply from the car still counts as success, with a generated notice in place of
        // the car's text.
        car.tcpipReply = ""
        assertEquals("tcpip:5555 请求已下发（车机未返回文本）", adb("enableTcpip").value)
    }

    @Test
    fun installStreamsTheApkInPiecesTheCarTakes() {
        connect()
        // 10,000 bytes whose values wrap through 0..255, because toByte keeps only the low eight
        // bits.
        val apk = File.createTempFile("car", ".apk").apply { writeBytes(ByteArray(10_000) { it.toByte() }) }
        assertEquals("Success", dart.call("cct/install", "install", mapOf("uri" to DocumentStandIn.uriFor(apk))).value)
        // The car counts every byte it takes in, so 10,000 shows the whole file arrived across the
        // pieces.
        assertEquals(10_000, car.installed)
    }

    @Test
    fun scanHostsKeepsRememberedHostsListeningOn5555() {
        val listening = runCatching { ServerSocket(5555, 1, InetAddress.getByName("127.0.0.2")) }.getOrNull()
        UsbAdbLauncher.prefs(dart.activity).edit().putString("car_ip", "127.0.0.2").putString("car_ips", "127.0.0.2,127.0.0.3").commit()
        try {
            assertEquals(listOfNotNull(listening?.let { "127.0.0.2" }), adb("scanHosts").value)
        } finally {
            listening?.close()
        }
    }

    @Test
    fun usbDevicesKeepAdbCapableOnesMostInterfacesFirst() {
        // The last argument or arguments are interface classes: 002 has one 0xFF interface, 003
        // has only class 8, and 004 has both.
        attachUsbDevice(dart.activity, "/dev/bus/usb/001/002", 0xFF)
        attachUsbDevice(dart.activity, "/dev/bus/usb/001/003", 8)
        attachUsbDevice(dart.activity, "/dev/bus/usb/001/004", 8, 0xFF)
        val devices = adb("usbDevices").value as List<*>
        // 003 is left out; 004, with two interfaces, sorts ahead of 002, which has one.
        assertEquals(listOf("/dev/bus/usb/001/004", "/dev/bus/usb/001/002"), devices.map { (it as Map<*, *>)["deviceName"] })
    }

    @Test
    fun connectUsbThenBootstrapStoresTheCar() {
        attachUsbDevice(dart.activity, "/dev/bus/usb/001/002", 0xFF)
        // A USB session's serial is "usb-otg:" followed by the device name, and it uses the same
        // signature-then-key auth as TCP.
        assertEquals("usb-otg:/dev/bus/usb/001/002", adb("connectUsb", mapOf("deviceName" to "/dev/bus/usb/001/002")).value)
        assertEquals(listOf(2, 3), car.authLog)
        assertEquals(false, adb("isWireless").value)
        // bootstrap reports the first of carIps as carIp, plus the model and one attached USB
        // device; status afterwards returns the same map.
        val status = adb("bootstrap").value as Map<*, *>
        assertEquals(
            listOf(true, "198.51.100.23", listOf("198.51.100.23", "192.0.2.10"), "Demo Car", 1),
            listOf("bootstrapped", "carIp", "carIps", "carModel", "usbDeviceCount").map(status::get)
        )
        assertEquals(status, adb("status").value)
    }

    @Test
    fun connectUsbReportsACarThatRefuses() {
        // refuse makes the car reject the session during setup.
        car.refuse = true
        attachUsbDevice(dart.activity, "/dev/bus/usb/001/002", 0xFF)
        // Called without a deviceName; the car's refusal comes back as an error message with this
        // prefix.
        assertTrue(adb("connectUsb").message!!.startsWith("无法通过数据线建立 ADB 会话"))
    }
}
