package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import com.changan.changan_car_toolbox.MainActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

/** The cable bootstrap: reaches the car over USB once, turns on ADB over Wi-Fi and remembers where the car is. */
object UsbAdbLauncher {
    fun prefs(context: Context): SharedPreferences = context.getSharedPreferences("cct_usb_bootstrap", Context.MODE_PRIVATE)

    /** The interface with ADB's class, subclass and protocol (0xFF/0x42/0x01). */
    fun selectAdbInterface(device: UsbDevice): UsbInterface? = (0 until device.interfaceCount).map(device::getInterface)
        .firstOrNull { it.interfaceClass == UsbConstants.USB_CLASS_VENDOR_SPEC && it.interfaceSubclass == 0x42 && it.interfaceProtocol == 0x01 }

    /** Waits for the car's cable, connects over it, enables tcpip, stores the car's addresses and model; returns the status. */
    suspend fun bootstrap(activity: MainActivity, service: AdbService): Map<String, Any> {
        val helper = CarNetworkHelper(activity, service, UsbAdbConnector)
        val car = UsbDeviceInfo()
        val gateway = UsbDeviceGateway(activity.getSystemService(Context.USB_SERVICE) as UsbManager)
        withTimeoutOrNull(30_000) { UsbAdbConnector.awaitGateway(gateway, car) } ?: error("没有检测到车机，请用数据线连接车机")
        val event = UsbInterfaceEvent(car.device!!)
        UsbAdbConnector.checkInterface(UsbInterfaceChecker, event)
        if (event.adbInterface == null) error("车机没有提供 ADB 接口，请在车机上打开 USB 调试")
        if (UsbAdbConnector.requestPermission(activity, event.device) != true) error("USB 权限被拒绝")
        UsbAdbConnector.connect(service, event.device)
        activity.adbBluetoothTasks.enableTcpip()
        val ips = helper.loadCarIps().orEmpty()
        prefs(activity).edit()
            .putBoolean("bootstrapped", true)
            .putString("car_ip", ips.first())
            .putString("car_ips", ips.joinToString(","))
            .putString("car_model", UsbAdbConnector.readModel(helper))
            .putLong("boot_at", System.currentTimeMillis())
            .apply()
        return helper.getStatus()
    }
}

/** The car the bootstrap waits for: device is set once it shows up. */
class UsbDeviceInfo {
    var device: UsbDevice? = null
}

/** What the gateway is asked to find (mode is the caller's probe mode). */
class ProbeRequest(val mode: Int, val device: UsbDeviceInfo)

/** Watches the phone's USB port: collect returns once a device is attached. */
class UsbDeviceGateway(private val usbManager: UsbManager) {
    suspend fun collect(request: ProbeRequest) {
        while (request.device.device == null) {
            request.device.device = usbManager.deviceList.values.firstOrNull()
            if (request.device.device == null) delay(500)
        }
    }
}

/** An attached device and, once checked, its ADB interface. */
class UsbInterfaceEvent(val device: UsbDevice) {
    var adbInterface: UsbInterface? = null
}

object UsbInterfaceChecker {
    fun check(event: UsbInterfaceEvent) {
        event.adbInterface = UsbAdbLauncher.selectAdbInterface(event.device)
    }
}
