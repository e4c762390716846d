package unnamed

/** Hears each new status of the Bluetooth keyboard. */
fun interface StatusListener {
    fun onStatusChanged(status: Map<String, Any?>)
}
