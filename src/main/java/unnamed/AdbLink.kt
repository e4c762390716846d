package unnamed

import java.io.ByteArrayOutputStream
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * An open ADB connection after the handshake: one reader hands the car's packets to the streams
 * by local id; maxData is the largest payload both sides take.
 */
class AdbLink(private val channel: ByteChannel, val maxData: Int) {
    // No timeout per read here: a stream waits as long as its caller's own timeout allows.
    private val transfer = TimedTransfer(channel, 0)
    private val streams = ConcurrentHashMap<Int, AdbStream>()
    private val ids = AtomicInteger()
    private val sending = Mutex()
    private val reader = CoroutineScope(Dispatchers.IO).launch {
        try {
            while (true) {
                val packet = transfer.receive()
                val stream = streams[packet.arg1] ?: continue
                when (packet.command) {
                    AdbWire.OKAY -> { stream.remoteId = packet.arg0; stream.acks.trySend(Unit) }
                    AdbWire.WRTE -> { stream.data.trySend(packet.data); send(AdbWire.OKAY, stream.localId, packet.arg0) }
                    AdbWire.CLSE -> forget(stream)
                }
            }
        } catch (_: Exception) {
        } finally {
            channel.close()
            streams.values.forEach(::forget)
        }
    }

    fun isOpen(): Boolean = channel.isOpen() && reader.isActive

    internal suspend fun send(command: Int, arg0: Int, arg1: Int, data: ByteArray = ByteArray(0)) =
        sending.withLock { transfer.send(command, arg0, arg1, data) }

    suspend fun open(destination: String): Pair<Int, AdbStream> {
        val stream = AdbStream(this, ids.incrementAndGet())
        streams[stream.localId] = stream
        send(AdbWire.OPEN, stream.localId, 0, "$destination\u0000".toByteArray())
        stream.awaitOkay("车机拒绝了 $destination")
        return stream.localId to stream
    }

    /** False when the stream was already gone. */
    internal fun forget(stream: AdbStream): Boolean {
        stream.data.close()
        stream.acks.close()
        return streams.remove(stream.localId) != null
    }

    fun close() {
        channel.close()
        reader.cancel()
    }
}

/** One stream to a service on the car (`shell:…`, `tcpip:…`, `exec:…`). */
class AdbStream(private val link: AdbLink, val localId: Int) {
    @Volatile var remoteId = 0
    internal val acks = Channel<Unit>(Channel.UNLIMITED)
    internal val data = Channel<ByteArray>(Channel.UNLIMITED)

    internal suspend fun awaitOkay(refused: String) {
        if (acks.receiveCatching().isFailure) error(refused)
    }

    /** Everything the car writes until it closes the stream. */
    suspend fun readText(): String {
        val out = ByteArrayOutputStream()
        for (chunk in data) out.write(chunk)
        return out.toString("UTF-8")
    }

    /** Sends bytes in pieces of at most maxData, each once the car has taken the previous one. */
    suspend fun write(bytes: ByteArray) {
        for (start in bytes.indices step link.maxData) {
            link.send(AdbWire.WRTE, localId, remoteId, bytes.copyOfRange(start, minOf(start + link.maxData, bytes.size)))
            awaitOkay("车机关闭了数据流")
        }
    }

    /** sendClose also tells the car, unless the stream is already closed. */
    suspend fun close(sendClose: Boolean) {
        if (link.forget(this) && sendClose) link.send(AdbWire.CLSE, localId, remoteId)
    }
}
