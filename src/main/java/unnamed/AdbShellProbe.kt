/*
 * Mode 0 wraps the model-property shell call in a Result; other modes report whether a network
 * session uses port 5555.
 */
package unnamed

suspend fun AdbShellProbe(session: AdbService, mode: Int): Any? = when (mode) {
    0 -> runCatching { session.execute("getprop ro.product.model", null) }

    else -> when {
        session.getDevice() != null -> false
        session.getEndpoint() == null -> false
        session.getConnection() == null -> false
        // A matching suffix skips the shell call; otherwise the port property is read, and any
        // failure gives false.
        session.getEndpoint()!!.endsWith(":5555") -> true
        else -> runCatching { session.execute("getprop service.adb.tcp.port", null).trim() }
            .getOrDefault("") == "5555"
    }
}
