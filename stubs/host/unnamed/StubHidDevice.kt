package unnamed

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothHidDevice
import android.bluetooth.BluetoothHidDeviceAppQosSettings
import android.bluetooth.BluetoothHidDeviceAppSdpSettings
import android.bluetooth.BluetoothProfile
import android.content.Context
import java.util.concurrent.Executor
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from

/**
 * Stand-in for the phone's Bluetooth HID Device stack with a bonded car as the HID host
 * (Robolectric has no BluetoothHidDevice shadow). registerApp / unregisterApp, connect / disconnect
 * answer through the app's callback at once, but connect refuses a device that is not bonded;
 * sendReport records each report, or fails once failAfter reports are recorded. calls records the
 * requests ("register", "connect <address>", ...).
 */
@Implements(BluetoothHidDevice::class)
class StubHidDevice {
    @JvmField val calls = mutableListOf<String>()
    @JvmField val reports = mutableListOf<ByteArray>()
    @JvmField var failAfter = Int.MAX_VALUE
    @JvmField var executor: Executor? = null
    @JvmField var callback: BluetoothHidDevice.Callback? = null

    @Implementation
    protected fun registerApp(sdp: BluetoothHidDeviceAppSdpSettings, inQos: BluetoothHidDeviceAppQosSettings?, outQos: BluetoothHidDeviceAppQosSettings?, executor: Executor, callback: BluetoothHidDevice.Callback): Boolean {
        calls += "register ${sdp.name}"
        this.executor = executor
        this.callback = callback
        executor.execute { callback.onAppStatusChanged(null, true) }
        return true
    }

    @Implementation
    protected fun unregisterApp(): Boolean {
        calls += "unregister"
        executor?.execute { callback?.onAppStatusChanged(null, false) }
        return true
    }

    @Implementation
    protected fun connect(device: BluetoothDevice): Boolean = tell("connect", device, BluetoothProfile.STATE_CONNECTED)

    @Implementation
    protected fun disconnect(device: BluetoothDevice): Boolean = tell("disconnect", device, BluetoothProfile.STATE_DISCONNECTED)

    private fun tell(call: String, device: BluetoothDevice, state: Int): Boolean {
        calls += "$call ${device.address}"
        if (state == BluetoothProfile.STATE_CONNECTED && device !in BluetoothAdapter.getDefaultAdapter().bondedDevices) return false
        executor?.execute { callback?.onConnectionStateChanged(device, state) }
        return true
    }

    @Implementation
    protected fun sendReport(device: BluetoothDevice, id: Int, data: ByteArray): Boolean {
        if (reports.size >= failAfter) return false
        reports += data.copyOf()
        return true
    }

    companion object {
        const val CAR_ADDRESS = "00:11:22:33:44:55"
        const val CAR_NAME = "Car"

        /**
         * Turns Bluetooth on with the car bonded and makes getProfileProxy(HID_DEVICE) deliver a
         * proxy run by this shadow; call before MainActivity starts, with this class in
         * `@Config(shadows = ...)`.
         */
        @JvmStatic
        fun install(): StubHidDevice {
            val app = RuntimeEnvironment.getApplication()
            val adapter = BluetoothAdapter.getDefaultAdapter()
            val car = adapter.getRemoteDevice(CAR_ADDRESS)
            shadowOf(car).setName(CAR_NAME)
            val proxy = ReflectionHelpers.callConstructor(BluetoothHidDevice::class.java,
                from(Context::class.java, app), from(BluetoothAdapter::class.java, adapter))
            shadowOf(adapter).run {
                setEnabled(true)
                setBondedDevices(setOf(car))
                setProfileProxy(BluetoothProfile.HID_DEVICE, proxy)
            }
            return Shadow.extract(proxy)
        }
    }
}
