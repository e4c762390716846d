package unnamed

import android.content.Context
import android.hardware.usb.IUsbSerialReader
import android.hardware.usb.UsbConfiguration
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import android.os.Parcelable
import java.io.IOException
import java.net.InetAddress
import java.net.Socket
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Stands in for the USB cable to the car (Robolectric's own UsbDeviceConnection shadow copies even IN
 * transfers into its outgoing stream): claiming the interface plugs into the stub car at
 * [usbCarPort] over a loopback socket, and bulk transfers carry the bytes both ways.
 * Use with `@Config(shadows = [UsbCableShadow::class])`.
 */
@Implements(UsbDeviceConnection::class)
class UsbCableShadow {
    private var socket: Socket? = null

    @Implementation
    fun claimInterface(intf: UsbInterface, force: Boolean): Boolean {
        socket = Socket(InetAddress.getLoopbackAddress(), usbCarPort)
        return true
    }

    @Implementation
    fun releaseInterface(intf: UsbInterface) = true

    @Implementation
    fun close() {
        socket?.close()
    }

    @Implementation
    fun bulkTransfer(endpoint: UsbEndpoint, buffer: ByteArray, length: Int, timeout: Int) = bulkTransfer(endpoint, buffer, 0, length, timeout)

    @Implementation
    fun bulkTransfer(endpoint: UsbEndpoint, buffer: ByteArray, offset: Int, length: Int, timeout: Int): Int = try {
        val socket = socket ?: throw IOException("interface not claimed")
        if (endpoint.direction == UsbConstants.USB_DIR_OUT) {
            socket.getOutputStream().write(buffer, offset, length)
            length
        } else {
            socket.soTimeout = timeout
            socket.getInputStream().read(buffer, offset, length)
        }
    } catch (e: IOException) {
        -1
    }
}

/** The stub car's port the cable leads to. */
@Volatile var usbCarPort = 0

/**
 * Attaches a device with one interface per class, permission granted; class 0xFF is the ADB
 * interface (0xFF/0x42/0x01) with a bulk IN and OUT endpoint.
 */
fun attachUsbDevice(context: Context, name: String, vararg classes: Int): UsbDevice {
    val interfaces = classes.mapIndexed { id, c ->
        val adb = c == 0xFF
        UsbInterface(id, 0, null, c, if (adb) 0x42 else 0, if (adb) 1 else 0).apply {
            setEndpoints(arrayOf<Parcelable>(UsbEndpoint(0x81 + id, 2, 512, 0), UsbEndpoint(0x01 + id, 2, 512, 0)))
        }
    }
    val configuration = UsbConfiguration(1, null, 0x80, 250).apply { setInterfaces(interfaces.toTypedArray<Parcelable>()) }
    val device = UsbDevice.Builder(name, 0x18d1, 0x4ee7, 0, 0, 0, "Example", "Demo Car", "1.0", arrayOf(configuration), null,
        false, false, false, false, false).build(IUsbSerialReader.Default())
    shadowOf(context.getSystemService(UsbManager::class.java)).addOrUpdateUsbDevice(device, true)
    return device
}
