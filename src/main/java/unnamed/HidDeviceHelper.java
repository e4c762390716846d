/*
 * Static wrappers around Android's BluetoothHidDevice API for a phone acting as a HID keyboard.
 * They cover registering an app with SDP settings, sending and answering reports, disconnecting
 * and unregistering. Each call passes its arguments straight to the framework method; the comments
 * below note where a value is fixed or a result is dropped.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHidDevice;
import android.bluetooth.BluetoothHidDeviceAppSdpSettings;

import java.util.concurrent.Executor;

public abstract class HidDeviceHelper {
    public static BluetoothHidDevice.Callback asCallback(Object callback) {
        return (BluetoothHidDevice.Callback) callback;
    }

    public static BluetoothHidDeviceAppSdpSettings createSdpSettings(byte[] descriptor) {
        // The name, description and provider are fixed strings; the keyboard subclass and the
        // caller's report descriptor complete the SDP record.
        return new BluetoothHidDeviceAppSdpSettings("长安车机键盘", "手机模拟蓝牙键盘，用于车机输入", "长安车机工具箱", BluetoothHidDevice.SUBCLASS1_KEYBOARD, descriptor);
    }

    public static void noop() {
    }

    public static void unregisterApp(BluetoothHidDevice hidDevice) {
        hidDevice.unregisterApp();
    }

    public static void disconnect(BluetoothHidDevice hidDevice, BluetoothDevice device) {
        hidDevice.disconnect(device);
    }

    public static void replyReport(BluetoothHidDevice hidDevice, BluetoothDevice device, byte type, byte id, byte[] data) {
        hidDevice.replyReport(device, type, id, data);
    }

    public static void sendReportTo(BluetoothHidDevice hidDevice, BluetoothDevice device, byte[] report) {
        // Report id 0 is used and the framework's boolean result is dropped; sendReportResult
        // makes the same call and returns that result.
        hidDevice.sendReport(device, 0, report);
    }

    public static void asHidDevice(Object proxy) {
        BluetoothHidDevice hidDevice = (BluetoothHidDevice) proxy;
    }

    public static boolean sendReportResult(BluetoothHidDevice hidDevice, BluetoothDevice device, byte[] report) {
        return hidDevice.sendReport(device, 0, report);
    }

    public static boolean registerApp(BluetoothHidDevice hidDevice, BluetoothHidDeviceAppSdpSettings settings, Executor executor, BluetoothHidDevice.Callback callback) {
        // Both QoS settings are passed as null, and callbacks are delivered on the given executor.
        return hidDevice.registerApp(settings, null, null, executor, callback);
    }
}
