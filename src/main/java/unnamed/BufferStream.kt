package unnamed

import java.io.EOFException
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** One ADB packet's bytes on their way to or from the car (a header, or a payload). */
class BufferStream(val buffer: ByteBuffer)

/** An ADB message: command, two arguments and the payload. */
class AdbPacket(val command: Int, val arg0: Int, val arg1: Int, val data: ByteArray)

internal object AdbWire {
    const val CNXN = 0x4E584E43
    const val AUTH = 0x48545541
    const val OPEN = 0x4E45504F
    const val OKAY = 0x59414B4F
    const val WRTE = 0x45545257
    const val CLSE = 0x45534C43
    const val VERSION = 0x01000000
    const val MAX_DATA = 256 * 1024
    const val AUTH_TOKEN = 1
    const val AUTH_SIGNATURE = 2
    const val AUTH_RSAPUBLICKEY = 3

    /** The 24-byte little-endian header: command, arg0, arg1, data length, byte sum, command xor 0xFFFFFFFF. */
    fun header(command: Int, arg0: Int, arg1: Int, data: ByteArray): BufferStream = BufferStream(
        ByteBuffer.wrap(
            ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(command).putInt(arg0).putInt(arg1).putInt(data.size)
                .putInt(data.sumOf { it.toInt() and 0xFF }).putInt(command.inv())
                .array()
        )
    )
}

/** Header and payload go as two writes, as a USB bulk endpoint expects them. */
internal suspend fun TimedTransfer.send(command: Int, arg0: Int, arg1: Int, data: ByteArray = ByteArray(0)) {
    write(AdbWire.header(command, arg0, arg1, data))
    if (data.isNotEmpty()) write(BufferStream(ByteBuffer.wrap(data)))
}

internal suspend fun TimedTransfer.receive(): AdbPacket {
    val header = fill(24)
    val words = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN)
    val command = words.getInt(0)
    if (words.getInt(20) != command.inv()) throw IOException("ADB 数据包头校验失败")
    return AdbPacket(command, words.getInt(4), words.getInt(8), fill(words.getInt(12)))
}

private suspend fun TimedTransfer.fill(size: Int): ByteArray {
    val packet = BufferStream(ByteBuffer.allocate(size))
    while (packet.buffer.hasRemaining()) {
        if (read(packet) < 0) throw EOFException("车机断开了 ADB 连接")
    }
    return packet.buffer.array()
}
