/*
 * Applies one fixed millisecond timeout to every read and write on the channel, and reports a null
 * read result as -1.
 */
package unnamed

import java.util.concurrent.TimeUnit

internal class TimedTransfer(val socket: ByteChannel, val timeoutMs: Long) {
    suspend fun write(packet: BufferStream) {
        socket.write(packet.buffer, timeoutMs, TimeUnit.MILLISECONDS)
    }

    suspend fun read(packet: BufferStream): Int {
        return socket.read(packet.buffer, timeoutMs, TimeUnit.MILLISECONDS) ?: -1
    }
}
