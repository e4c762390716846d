/*
 * Turns a USB-attached car into an AdbClient. openUsbDevice finds the ADB interface, takes its
 * first bulk IN and OUT endpoints, opens the device and claims the interface. It then hands a
 * UsbByteChannel to AdbClient and connects at once. From then on the channel owns the device
 * connection: closing it releases the interface and closes the device.
 */
package unnamed

import android.content.Context
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import java.io.IOException
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit

object AdbConnectionHelper {
    /** Claims the car's ADB interface and connects over its bulk endpoints (the same handshake as Wi-Fi). */
    suspend fun openUsbDevice(context: Context, device: UsbDevice): AdbClient {
        val adb = UsbAdbLauncher.selectAdbInterface(device) ?: error("这个 USB 设备没有 ADB 接口")
        // Only bulk endpoints carry ADB packets; control and interrupt endpoints are dropped.
        val bulk = (0 until adb.endpointCount).map(adb::getEndpoint).filter { it.type == UsbConstants.USB_ENDPOINT_XFER_BULK }
        val input = bulk.firstOrNull { it.direction == UsbConstants.USB_DIR_IN } ?: error("ADB 接口缺少输入端点")
        val output = bulk.firstOrNull { it.direction == UsbConstants.USB_DIR_OUT } ?: error("ADB 接口缺少输出端点")
        val manager = context.getSystemService(Context.USB_SERVICE) as UsbManager
        val connection = manager.openDevice(device) ?: error("无法打开 USB 设备")
        // force=true detaches a kernel driver bound to the interface; on failure the opened device
        // is closed before the error is raised.
        if (!connection.claimInterface(adb, true)) {
            connection.close()
            error("无法占用 ADB 接口")
        }
        // With a usb channel no socket is opened, so the device name and port 0 appear only in
        // progress messages; reads wait 10 s each, and the connect phase waits 30 s.
        val client = AdbClient(device.deviceName, 0, 10_000, 30_000, AdbKeyStore(), UsbByteChannel(connection, adb, input, output))
        try {
            client.connect()
        } catch (e: Exception) {
            // close also closes the UsbByteChannel, releasing the claimed interface before the
            // error propagates.
            client.close()
            throw e
        }
        return client
    }
}

/** The car's ADB interface as a byte pipe: bulk transfers on its IN and OUT endpoints. */
class UsbByteChannel(
    private val connection: UsbDeviceConnection,
    private val adb: UsbInterface,
    private val input: UsbEndpoint,
    private val output: UsbEndpoint,
) : ByteChannel {
    /**
     * Volatile because close and isOpen can run on different threads.
     */
    @Volatile private var open = true

    override fun isOpen(): Boolean = open

    override fun close() {
        // Makes a second close a no-op.
        if (!open) return
        open = false
        connection.releaseInterface(adb)
        connection.close()
    }

    override suspend fun write(src: ByteBuffer, timeout: Long, unit: TimeUnit) {
        val bytes = ByteArray(src.remaining()).also { src.get(it) }
        // A short count, or -1 on failure, fails the whole write.
        if (connection.bulkTransfer(output, bytes, bytes.size, unit.toMillis(timeout).toInt()) != bytes.size) {
            throw IOException("USB 写入失败")
        }
    }

    /** -1 when the transfer fails (a timeout, or the cable is gone). */
    override suspend fun read(dest: ByteBuffer, timeout: Long, unit: TimeUnit): Int? {
        val bytes = ByteArray(dest.remaining())
        val n = connection.bulkTransfer(input, bytes, bytes.size, unit.toMillis(timeout).toInt())
        // Only a positive count is copied; 0 or -1 is returned unchanged for the caller to judge.
        if (n > 0) dest.put(bytes, 0, n)
        return n
    }
}
