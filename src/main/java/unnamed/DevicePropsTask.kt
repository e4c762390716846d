/*
 * Reads seven system properties over ADB with getprop and returns them under short keys.
 */
package unnamed

class DevicePropsTask(private val service: AdbService) {
    suspend fun load(): Map<String, String> {
        val keys = mapOf(
            "model" to "ro.product.model",
            "manufacturer" to "ro.product.manufacturer",
            "androidVersion" to "ro.build.version.release",
            "sdk" to "ro.build.version.sdk",
            "firmware" to "ro.build.display.id",
            "fingerprint" to "ro.build.fingerprint",
            "serial" to "ro.serialno"
        )
        val result = mutableMapOf<String, String>()
        for ((key, prop) in keys) {
            // A failed command becomes an empty string, so one failure does not stop the remaining
            // reads.
            val value = runCatching { service.execute("getprop $prop", null).trim() }.getOrDefault("")
            // Blank values become a fixed unknown marker, so every key is present.
            result[key] = value.ifBlank { "未知" }
        }
        return result
    }
}
