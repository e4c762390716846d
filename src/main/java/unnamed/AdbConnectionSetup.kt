/*
 * Swaps the session to a new network ADB client for host:port, records that endpoint, warms up the
 * shell, and returns the endpoint.
 */
package unnamed

suspend fun AdbConnectionSetup(session: AdbService, host: String, port: Int): String {
    session.disconnect()
    session.setConnection(
        AdbClient(
            netHost = host,
            netPort = port,
            defaultTimeoutMs = 10_000,
            connectTimeoutMs = 30_000,
            keyStore = AdbKeyStore()
        )
    )
    session.setEndpoint("$host:$port")
    // Warm-up shell call; its result and any failure are ignored
    runCatching { session.execute("getprop ro.product.model", null) }
    // Falls back to host:port if the stored endpoint reads back null.
    return session.getEndpoint() ?: "$host:$port"
}
