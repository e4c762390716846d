/*
 * Keeps a HidController in step with Bluetooth HID device profile callbacks. Registration,
 * connection and virtual-cable events write the controller's registered flag, connected-device
 * fields or statusMessage, then call publishStatus so the change is reported. A registration
 * result also completes the controller's pendingRegister deferred, which wakes whoever awaits it.
 * Report requests from the host are answered with zero-filled buffers through HidDeviceHelper,
 * while interrupt data and set-report calls are accepted and not acted on.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHidDevice;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CompletableDeferred;

/**
 * Mirrors HID profile events into the HidController's fields and republishes its status after
 * each change. statusMessage holds user-facing text.
 */
public final class BtHidCallback extends BluetoothHidDevice.Callback {
    public final HidController service;

    public BtHidCallback(HidController service) {
        this.service = service;
    }

    @Override
    public void onAppStatusChanged(BluetoothDevice device, boolean registered) {
        HidController s = service;
        s.registered = registered;
        if (registered) {
            s.statusMessage = "键盘模拟已开启，去车机蓝牙里配对「长安车机键盘」";
            if (device != null) {
                s.setConnectedDevice(device);
            }
        } else {
            s.statusMessage = "系统已取消键盘模拟";
        }
        // The deferred resolves with the same registered flag written above. Clearing the field
        // afterwards means a later status callback finds null and completes nothing.
        CompletableDeferred<Boolean> cont = s.pendingRegister;
        if (cont != null) cont.complete(registered);
        s.pendingRegister = null;
        s.publishStatus();
    }

    @Override
    public void onConnectionStateChanged(BluetoothDevice device, int state) {
        // A null device is ignored entirely, so publishStatus is not called for it.
        if (device == null) return;
        HidController s = service;
        switch (state) {
            case BluetoothProfile.STATE_CONNECTED:
                s.setConnectedDevice(device);
                s.statusMessage = "已连接到 " + s.deviceName + "，车机上可以直接打字了";
                break;
            case BluetoothProfile.STATE_DISCONNECTED:
                // Fields are cleared only when the disconnect is for the device currently
                // recorded, compared by address, so a disconnect from some other host leaves the
                // current connection intact. publishStatus still runs either way.
                if (s.connectedDevice != null
                        && Intrinsics.areEqual(s.deviceAddress, device.getAddress())) {
                    s.connectedDevice = null;
                    s.deviceName = "";
                    s.deviceAddress = "";
                    s.statusMessage = "与车机的连接已断开，可以重新连接";
                }
                break;
            default:
                break;
        }
        s.publishStatus();
    }

    @Override
    public void onGetReport(BluetoothDevice device, byte type, byte id, int bufferSize) {
        if (device == null) return;
        BluetoothHidDevice hid = service.hidDevice;
        if (hid == null) return;
        byte[] payload;
        // Input reports get an 8-byte zero buffer, and every other report type gets a single zero
        // byte.
        if (type == BluetoothHidDevice.REPORT_TYPE_INPUT) {
            payload = new byte[8];
        } else {
            payload = new byte[1];
        }
        // Any failure while sending the reply is swallowed, so it does not propagate out of the
        // callback.
        try {
            HidDeviceHelper.replyReport(hid, device, type, id, payload);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onInterruptData(BluetoothDevice device, byte reportId, byte[] data) {
    }

    @Override
    public void onSetProtocol(BluetoothDevice device, byte protocol) {
        Log.i("BtKeyboard", "车机切换报告协议：" + protocol);
    }

    @Override
    public void onSetReport(BluetoothDevice device, byte type, byte id, byte[] data) {
    }

    @Override
    public void onVirtualCableUnplug(BluetoothDevice device) {
        // Unlike a disconnect event, an unplug clears the device fields without checking which
        // device it came from.
        HidController s = service;
        s.connectedDevice = null;
        s.deviceName = "";
        s.deviceAddress = "";
        s.statusMessage = "车机断开了键盘连接";
        s.publishStatus();
    }
}
