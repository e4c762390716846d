package unnamed

import java.net.InetSocketAddress
import java.net.Socket
import java.security.KeyPair

/** The car as its CNXN banner describes it ("device::ro.product.model=…;features=…"). */
class DeviceInfo(val state: String, val properties: Map<String, String>) {
    companion object {
        /**
         * Opens the pipe (the client's USB channel, else a socket to host:port) and runs the
         * handshake: CNXN, then the signed AUTH token; the public key only when the car asks again,
         * and then waits for the car to accept it.
         */
        suspend fun connect(host: String, port: Int, key: KeyPair, options: List<String>, connectTimeout: Int, readTimeout: Int,
                            listener: ((String) -> Unit)?, progress: ConnectProgress): Pair<AdbLink, DeviceInfo> {
            progress.step("正在连接车机 $host:$port")
            val channel = progress.client.usb ?: SocketByteChannel(Socket().apply {
                connect(InetSocketAddress(host, port), connectTimeout)
                tcpNoDelay = true
            })
            try {
                var transfer = TimedTransfer(channel, readTimeout.toLong())
                transfer.send(AdbWire.CNXN, AdbWire.VERSION, AdbWire.MAX_DATA, "host::features=${options.joinToString(",")}".toByteArray())
                var signed = false
                var keySent = false
                while (true) {
                    val packet = transfer.receive()
                    if (packet.command == AdbWire.CNXN) {
                        val info = parse(String(packet.data).trimEnd('\u0000'))
                        progress.step("已连接 ${info.properties["ro.product.model"] ?: host}")
                        return AdbLink(channel, minOf(packet.arg1, AdbWire.MAX_DATA)) to info
                    }
                    if (packet.command != AdbWire.AUTH || packet.arg0 != AdbWire.AUTH_TOKEN) continue
                    if (!signed) {
                        transfer.send(AdbWire.AUTH, AdbWire.AUTH_SIGNATURE, 0, key.signToken(packet.data))
                        signed = true
                    } else if (!keySent) {
                        transfer.send(AdbWire.AUTH, AdbWire.AUTH_RSAPUBLICKEY, 0, key.adbPublicKey())
                        keySent = true
                        progress.step("请在车机屏幕上允许 USB 调试（等待车机接受密钥）")
                        // The user has up to the connect timeout to answer the car's dialog.
                        transfer = TimedTransfer(channel, connectTimeout.toLong())
                    }
                }
            } catch (e: Exception) {
                channel.close()
                throw e
            }
        }

        private fun parse(banner: String): DeviceInfo {
            val properties = banner.substringAfter("::").split(';').filter { '=' in it }
                .associate { it.substringBefore('=') to it.substringAfter('=') }
            return DeviceInfo(banner.substringBefore(':'), properties)
        }
    }
}

/** Tells the client's listener each step of one connect attempt. */
class ConnectProgress(val client: AdbClient, val attempt: Int) {
    fun step(message: String) {
        client.listener?.invoke(if (attempt > 1) "$message（第 $attempt 次）" else message)
    }
}
