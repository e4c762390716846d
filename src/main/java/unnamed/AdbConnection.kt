/*
 * Runs one numbered connect attempt with the client's host, port, timeouts and listener, plus the
 * key from loadAdbKey.
 */
package unnamed

class AdbConnection(
    val client: AdbClient,
    val attempt: Int
) {
    suspend fun connect(): Pair<*, *> {
        try {
            return DeviceInfo.connect(
                client.host,
                client.port,
                loadAdbKey(),
                client.options,
                client.connectTimeout,
                client.readTimeout,
                client.listener,
                ConnectProgress(client, attempt)
            )
        } finally {
            // connectJob is cleared under the client lock whether connect returns or throws.
            synchronized(client.lock) {
                client.connectJob = null
            }
        }
    }
}
