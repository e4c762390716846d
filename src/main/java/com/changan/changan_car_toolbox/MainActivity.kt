/*
 * Hosts the Flutter engine and wires native services to it. configureFlutterEngine first points
 * AdbKeyStore at the app's files directory. It then builds the ADB session, the main-thread reply
 * helper and the Bluetooth task runner that shares both, and registers five method channels. Four
 * of them go to ChannelCallHandler with this activity; bluetooth calls run as IO coroutines, and
 * HID status flows back to Flutter on that same channel. onActivityResult completes a pending file
 * pick, and onDestroy cancels all coroutines before dropping the ADB connection.
 */
package com.changan.changan_car_toolbox

import android.Manifest
import android.app.Activity
import android.app.PendingIntent
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Build
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import unnamed.AdbBluetoothTasks
import unnamed.AdbKeyStore
import unnamed.AdbService
import unnamed.ChannelCallHandler
import unnamed.HidController
import unnamed.MainThreadReplies
import unnamed.MethodResult
import unnamed.StatusListener

/**
 * The app's start. The screens are Flutter; this side answers their method channels.
 */
class MainActivity : FlutterActivity(), StatusListener {
    /**
     * Main-thread scope for every coroutine started here and by the helpers that are given it;
     * onDestroy cancels it.
     */
    @JvmField val scope = MainScope()
    /**
     * The Flutter result of a file pick in progress; onActivityResult answers it once for
     * PICK_REQUEST and then clears it.
     */
    @JvmField var pendingFileCallback: MethodResult? = null
    /**
     * Stays null on devices without a Bluetooth adapter, so each use needs a null check.
     */
    var bluetoothHidHelper: HidController? = null
    /**
     * Built in configureFlutterEngine; onDestroy calls disconnect on it, so it relies on that
     * method having run.
     */
    lateinit var adbService: AdbService
    lateinit var replies: MainThreadReplies
    lateinit var adbBluetoothTasks: AdbBluetoothTasks
    /**
     * Kept for onStatusChanged; until the engine is configured it is null, and status updates are
     * dropped.
     */
    private var bluetoothChannel: MethodChannel? = null

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        // Set before any ADB work, since AdbKeyStore.load fails while directory is null.
        AdbKeyStore.directory = filesDir
        adbService = AdbService(applicationContext)
        replies = MainThreadReplies(scope)
        adbBluetoothTasks = AdbBluetoothTasks(scope, adbService, replies)
        val manager = getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
        // The safe cast and the adapter check yield null instead of throwing when Bluetooth is
        // absent.
        bluetoothHidHelper = if (manager?.adapter != null) HidController(this, this) else null
        val messenger = flutterEngine.messenger
        // Each of the four channels gets the same activity with its own index, 0 to 3.
        MethodChannel(messenger, "cct/adb").setMethodCallHandler(ChannelCallHandler(this, 0))
        MethodChannel(messenger, "cct/apk").setMethodCallHandler(ChannelCallHandler(this, 1))
        MethodChannel(messenger, "cct/install").setMethodCallHandler(ChannelCallHandler(this, 2))
        MethodChannel(messenger, "cct/license").setMethodCallHandler(ChannelCallHandler(this, 3))
        bluetoothChannel = MethodChannel(messenger, "cct/bluetooth").apply {
            // Each call leaves the platform thread for Dispatchers.IO inside scope, so it is
            // cancelled with the activity; handleBluetoothCall answers result itself.
            setMethodCallHandler { call, result ->
                scope.launch(Dispatchers.IO) { adbBluetoothTasks.handleBluetoothCall(this@MainActivity, call, result) }
            }
        }
    }

    override fun onStatusChanged(status: Map<String, Any?>) {
        // Status may arrive on any thread, so the channel call is posted to the main-thread scope,
        // as Flutter channels require.
        scope.launch { bluetoothChannel?.invokeMethod("status", status) }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for other request codes are ignored here.
        if (requestCode != PICK_REQUEST) return
        val callback = pendingFileCallback ?: return
        // Cleared before answering, so a repeated result cannot reply twice to the same Flutter
        // result.
        pendingFileCallback = null
        // A pick that ends with RESULT_OK and data returns the URI as a string; a cancelled pick
        // or one without data returns null.
        callback.success(if (resultCode == RESULT_OK) data?.data?.toString() else null)
    }

    override fun onDestroy() {
        // Cancelling first stops running coroutines before the connection they may use is closed.
        scope.cancel()
        adbService.disconnect()
        super.onDestroy()
    }

    companion object {
        const val INITIAL_STATE = 0
        const val PICK_REQUEST = 9001
        private const val USB_PERMISSION = "com.changan.changan_car_toolbox.USB_PERMISSION"

        /**
         * Below API 31 (S), BLUETOOTH_CONNECT is not a runtime permission, so the check passes.
         */
        @JvmStatic
        fun checkBluetoothPermissions(activity: Activity): Boolean =
            Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
                activity.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED

        /** True at once when the device is already allowed, else the answer of the system dialog. */
        @JvmStatic
        suspend fun requestUsbPermission(activity: Activity, device: UsbDevice): Boolean {
            val usbManager = activity.getSystemService(Context.USB_SERVICE) as UsbManager
            if (usbManager.hasPermission(device)) return true
            // Completed once by the receiver; await suspends the caller until the user answers.
            val answer = CompletableDeferred<Boolean>()
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    // A missing extra counts as denied.
                    answer.complete(intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false))
                }
            }
            val filter = IntentFilter(USB_PERMISSION)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From API 33 a runtime receiver must state whether it is exported; not exporting
                // keeps the broadcast within this app.
                activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                activity.registerReceiver(receiver, filter)
            }
            try {
                // setPackage makes the intent explicit, which newer Android requires of a mutable
                // PendingIntent; FLAG_MUTABLE lets the system add EXTRA_PERMISSION_GRANTED to it.
                val intent = Intent(USB_PERMISSION).setPackage(activity.packageName)
                usbManager.requestPermission(
                    device,
                    PendingIntent.getBroadcast(activity, 0, intent, PendingIntent.FLAG_MUTABLE)
                )
                // No timeout: this waits until the user answers or the calling coroutine is
                // cancelled.
                return answer.await()
            } finally {
                // Runs on grant, denial and cancellation alike, so the receiver never outlives the
                // request.
                activity.unregisterReceiver(receiver)
            }
        }
    }
}
