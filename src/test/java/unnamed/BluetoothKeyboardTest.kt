/*
 * Drives the Bluetooth keyboard channel "cct/bluetooth" through the Dart caller, with
 * StubHidDevice shadowing the HID profile. The stub records each register, connect, disconnect and
 * unregister call and every report sent. start() grants BLUETOOTH_CONNECT unless told not to and
 * then launches the activity. presses() turns the report log back into key codes so typed text can
 * be checked. Tests follow the register, connect, type, disconnect and unregister order, then
 * cover key mapping, unbonded cars, a send that fails partway, foreign disconnects, missing
 * permission and phones without Bluetooth.
 */
package unnamed

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothProfile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBluetoothAdapter
import unnamed.StubHidDevice.Companion.CAR_ADDRESS
import unnamed.StubHidDevice.Companion.CAR_NAME

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [StubHidDevice::class])
class BluetoothKeyboardTest {
    /**
     * Installed when the test object is built, so the stub is in place before any activity starts.
     */
    private val car = StubHidDevice.install()

    private fun start(grant: Boolean = true): DartSide {
        // The grant goes on the application before the activity exists; the missing-permission
        // test passes grant = false to skip it.
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        return DartSide.start()
    }

    private fun DartSide.bt(method: String, args: Any? = null) = call("cct/bluetooth", method, args)
    private fun DartSide.map(method: String, args: Any? = null) = bt(method, args).value as Map<*, *>
    private fun connected() = start().apply { bt("connect", mapOf("address" to CAR_ADDRESS)) }

    /** Each press as modifier * 256 + usage; each press is followed by an all-zero release. */
    private fun presses() = car.reports.chunked(2).map { (press, release) ->
        assertTrue(release.all { it == 0.toByte() })
        // Byte 0 of a press is the modifier and byte 2 the usage. For example, shift (2) with
        // usage 0x1D gives 2 * 256 + 0x1D = 0x21D for "Z".
        press[0] * 256 + press[2]
    }

    @Test
    fun keyboardRegistersConnectsTypesAndLetsGo() {
        val dart = start()
        assertEquals(false, dart.map("status")["registered"])
        assertEquals(true, dart.map("enable")["registered"])
        assertEquals(listOf(mapOf("name" to CAR_NAME, "address" to CAR_ADDRESS, "connected" to false)), dart.bt("devices").value)
        val status = dart.map("connect", mapOf("address" to CAR_ADDRESS))
        assertEquals(listOf(true, CAR_NAME, CAR_ADDRESS), listOf(status["connected"], status["deviceName"], status["deviceAddress"]))
        // "h" and "i" map to usages 0x0B and 0x0C, and both are counted as sent.
        assertEquals(mapOf("sent" to 2, "skipped" to "", "message" to "已发送 2 个字符"), dart.bt("sendText", mapOf("text" to "hi")).value)
        // Usage 0x28 with modifier 1 is logged as 0x128.
        assertEquals(true, dart.bt("sendKey", mapOf("usage" to 0x28, "modifiers" to 1)).value)
        assertEquals(listOf(0x0B, 0x0C, 0x128), presses())
        assertEquals(false, dart.map("disconnect")["connected"])
        assertEquals(false, dart.map("disable")["registered"])
        // The stub's call log shows each step ran once and in this order, with the registration
        // under the keyboard's display name.
        assertEquals(listOf("register 长安车机键盘", "connect $CAR_ADDRESS", "disconnect $CAR_ADDRESS", "unregister"), car.calls)
        // After disable, the last message pushed to Dart is a status update with registered false.
        val last = dart.activity.flutterEngine.messenger.toDart.last()
        assertEquals("cct/bluetooth/status", last.method)
        assertEquals(false, (last.arguments as Map<*, *>)["registered"])
        assertEquals("BT_ERROR", dart.bt("pair").code)
    }

    @Test
    fun typingMapsKeysDropsCarriageReturnsAndSkipsUnsupportedCharacters() {
        // Trace: a→0x04, Z→shift+0x1D, 9→0x26, 0→0x27, ?→shift+0x38, \r is dropped, \n→Enter 0x28,
        // and 中 has no key. That gives six presses and one skipped character.
        val reply = connected().bt("sendText", mapOf("text" to "aZ90?\r\n中")).value as Map<*, *>
        assertEquals(listOf(0x04, 0x21D, 0x26, 0x27, 0x238, 0x28), presses())
        assertEquals(listOf(6, "中"), listOf(reply["sent"], reply["skipped"]))
        assertTrue(reply["message"].toString().contains("1 个字符没有对应键位"))
    }

    @Test
    fun aCarThatIsNotBondedIsRefused() {
        // This address is not bonded, so connect reports failure in the status instead of
        // throwing.
        val status = start().map("connect", mapOf("address" to "AA:BB:CC:DD:EE:FF"))
        assertEquals(listOf(false, "发起连接失败：请先在车机蓝牙里和这台手机配对"), listOf(status["connected"], status["message"]))
    }

    @Test
    fun typingStopsAtTheFirstFailedPress() {
        val dart = connected()
        // The stub accepts two reports: the press and release of "a". The press for "b" fails, so
        // typing stops; 中 is never reached and skipped stays empty.
        car.failAfter = 2
        assertEquals(mapOf("sent" to 1, "skipped" to "", "message" to "发送中断：已发送 1 个字符，后面的按键没能发到车机"), dart.bt("sendText", mapOf("text" to "ab中c")).value)
        assertEquals(listOf(0x04), presses())
    }

    @Test
    fun onlyADisconnectOfTheConnectedCarEndsTheConnection() {
        val dart = connected()
        val adapter = BluetoothAdapter.getDefaultAdapter()
        // A disconnect from some other device's address leaves the car's connection up.
        car.callback!!.onConnectionStateChanged(adapter.getRemoteDevice("66:77:88:99:AA:BB"), BluetoothProfile.STATE_DISCONNECTED)
        assertEquals(true, dart.map("status")["connected"])
        car.callback!!.onConnectionStateChanged(adapter.getRemoteDevice(CAR_ADDRESS), BluetoothProfile.STATE_DISCONNECTED)
        assertEquals(false, dart.map("status")["connected"])
    }

    @Test
    fun missingConnectPermissionIsAnErrorAndIsAskedFor() {
        val dart = start(grant = false)
        // Without the permission, enable and status fail with different codes, a permission
        // request is made, and the stub sees no calls.
        assertEquals("BT_PERMISSION_DENIED", dart.bt("enable").code)
        assertEquals("BT_CONNECT_PERMISSION", dart.bt("status").code)
        assertEquals(Manifest.permission.BLUETOOTH_CONNECT, shadowOf(dart.activity).lastRequestedPermission.requestedPermissions[0])
        assertTrue(car.calls.isEmpty())
    }

    @Test
    fun aPhoneWithoutBluetoothIsUnsupported() {
        // Set before start() so the activity finds no Bluetooth support from the beginning.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false)
        assertEquals("BT_UNSUPPORTED", start().bt("status").code)
    }
}
