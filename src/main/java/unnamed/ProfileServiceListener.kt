package unnamed

import android.bluetooth.BluetoothHidDevice
import android.bluetooth.BluetoothProfile
import kotlinx.coroutines.CompletableDeferred

/**
 * Hands the HID Device profile proxy to the controller once the system binds it, and forgets it
 * when the profile service goes away.
 */
class ProfileServiceListener(
    private val controller: HidController,
    private val deferred: CompletableDeferred<BluetoothHidDevice?>,
) : BluetoothProfile.ServiceListener {
    override fun onServiceConnected(profile: Int, proxy: BluetoothProfile) {
        val device = proxy as? BluetoothHidDevice
        controller.hidDevice = device
        deferred.complete(device)
    }

    override fun onServiceDisconnected(profile: Int) {
        controller.hidDevice = null
        controller.registered = false
        controller.publishStatus()
    }
}
