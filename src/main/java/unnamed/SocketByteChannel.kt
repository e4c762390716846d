/*
 * Adapts a blocking java.net.Socket to the ByteChannel interface, with suspend read and write over
 * ByteBuffers and at most 64 KiB moved per socket call. Writes loop until the buffer is drained,
 * while each read performs a single socket read. During a read, the socket's SO_TIMEOUT is
 * temporarily set from the timeout argument and restored afterward. Array-backed buffers are
 * accessed in place, and other buffers go through a temporary copy.
 */
package unnamed

import java.io.IOException
import java.net.Socket
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit

class SocketByteChannel(
    private val socket: Socket,
) : ByteChannel {
    /**
     * The channel counts as open only while the socket is connected and not yet closed.
     */
    override fun isOpen(): Boolean = socket.isConnected && !socket.isClosed

    override fun close() {
        socket.close()
    }

    override suspend fun write(src: ByteBuffer, timeout: Long, unit: TimeUnit) {
        while (src.hasRemaining()) {
            val n = minOf(src.remaining(), ADB_SOCKET_CHUNK_SIZE)
            if (n > 0) {
                if (src.hasArray()) {
                    socket.getOutputStream().write(src.array(), src.arrayOffset() + src.position(), n)
                    // OutputStream.write does not move the buffer, so the position is advanced
                    // here; in the copy branch, src.get already advances it.
                    src.position(src.position() + n)
                } else {
                    val temp = ByteArray(n)
                    src.get(temp)
                    socket.getOutputStream().write(temp)
                }
            }
            if (n < 0) {
                throw IOException("write returned $n")
            }
        }
    }

    /**
     * Returns the number of bytes read, 0 when dest is already full, or -1 at end of stream; an
     * expired timeout surfaces from the stream as SocketTimeoutException.
     */
    override suspend fun read(
        dest: ByteBuffer,
        timeout: Long,
        unit: TimeUnit,
    ): Int? {
        if (!dest.hasRemaining()) return 0
        val previousTimeout = socket.soTimeout
        // A timeout of 0 or less maps to 0, which Socket treats as no timeout. Positive values are
        // clamped to at least 1 ms, so 500 microseconds becomes 1 rather than an infinite 0.
        val targetTimeout = when {
            timeout <= 0L -> 0
            else -> unit.toMillis(timeout).coerceIn(1L, Int.MAX_VALUE.toLong()).toInt()
        }
        val needRestore = previousTimeout != targetTimeout
        try {
            if (needRestore) socket.soTimeout = targetTimeout
            val n = minOf(dest.remaining(), ADB_SOCKET_CHUNK_SIZE)
            return if (dest.hasArray()) {
                val read = socket.getInputStream().read(
                    dest.array(),
                    dest.arrayOffset() + dest.position(),
                    n,
                )
                // The position moves only for a positive count, so -1 leaves the buffer untouched.
                if (read > 0) dest.position(dest.position() + read)
                read
            } else {
                val temp = ByteArray(n)
                val read = socket.getInputStream().read(temp)
                if (read > 0) dest.put(temp, 0, read)
                read
            }
        } finally {
            // Restoring is skipped on a closed socket, and runCatching swallows any failure from
            // setting the option.
            if (needRestore && !socket.isClosed) {
                runCatching { socket.soTimeout = previousTimeout }
            }
        }
    }

    private companion object {
        // Largest slice written or read per socket call.
        const val ADB_SOCKET_CHUNK_SIZE = 65536
    }
}
