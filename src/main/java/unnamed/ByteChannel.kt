package unnamed

import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit

/** A byte pipe to the car: a TCP socket, or the bulk endpoints of a USB cable. */
interface ByteChannel {
    fun isOpen(): Boolean
    fun close()
    suspend fun write(src: ByteBuffer, timeout: Long, unit: TimeUnit)
    /** Bytes read into dest, or -1 / null at the end of the stream. */
    suspend fun read(dest: ByteBuffer, timeout: Long, unit: TimeUnit): Int?
}
