package unnamed

import java.io.Closeable
import java.io.DataInputStream
import java.io.File
import java.math.BigInteger
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.nio.ByteBuffer
import java.nio.ByteOrder.LITTLE_ENDIAN
import java.security.KeyFactory
import java.security.PublicKey
import java.security.SecureRandom
import java.security.Signature
import java.security.spec.RSAPublicKeySpec
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

/**
 * Stands in for the car's adbd (the car is a device): a small ADB daemon on 127.0.0.1 (a free port,
 * its own thread) speaking the ADB wire format. It asks for the key (AUTH token), takes the public
 * key and knows it the next time; runs `shell:` commands against its data file (stub-car.txt),
 * answers `tcpip:5555` and takes `exec:cmd package install -S <size>`. The USB cable shadow
 * (UsbCableShadow) leads to it too.
 */
class StubCar(data: File = File("stubs/host/stub-car.txt")) : Closeable {
    /** Shell command -> its output. */
    val outputs = ConcurrentHashMap<String, String>()
    val props = ConcurrentHashMap<String, String>()
    @Volatile var tcpipReply = "restarting in TCP mode port: 5555\n"
    /** When set, the car drops the connection at CNXN, as when USB debugging is refused. */
    @Volatile var refuse = false
    /** The AUTH types it was sent (2 signature, 3 public key), in order. */
    val authLog = CopyOnWriteArrayList<Int>()
    /** The size of the last APK it took. */
    @Volatile var installed = 0
    private val keys = CopyOnWriteArrayList<PublicKey>()
    private val server = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
    val port: Int get() = server.localPort

    init {
        var section = ""
        for (line in data.readLines()) when {
            line.startsWith("#") -> {}
            line.startsWith("[") -> section = line.trim('[', ']')
            section == "getprop" -> props[line.substringBefore('=')] = line.substringAfter('=')
            else -> outputs[section] = outputs[section].orEmpty() + line + "\n"
        }
        thread(isDaemon = true, name = "stub-car") {
            while (true) {
                val socket = runCatching { server.accept() }.getOrNull() ?: break
                thread(isDaemon = true) { socket.use { runCatching { serve(it) } } }
            }
        }
    }

    override fun close() = server.close()

    private fun serve(socket: Socket) {
        val input = DataInputStream(socket.getInputStream())
        val output = socket.getOutputStream()
        fun send(command: Int, arg0: Int, arg1: Int, data: ByteArray = ByteArray(0)) = output.write(
            ByteBuffer.allocate(24).order(LITTLE_ENDIAN).putInt(command).putInt(arg0).putInt(arg1).putInt(data.size)
                .putInt(data.sumOf { it.toInt() and 0xFF }).putInt(command.inv()).array() + data
        )
        fun reply(local: Int, remote: Int, text: String) {
            if (text.isNotEmpty()) send(WRTE, local, remote, text.toByteArray())
            send(CLSE, local, remote)
        }
        val token = ByteArray(20)
        fun askForKey() = send(AUTH, 1, 0, token.also(SecureRandom()::nextBytes))
        val installs = mutableMapOf<Int, Int>() // local id -> bytes still to come
        var nextId = 100
        while (true) {
            val header = ByteBuffer.wrap(ByteArray(24).also(input::readFully)).order(LITTLE_ENDIAN)
            val (command, arg0, arg1) = listOf(0, 4, 8).map(header::getInt)
            val data = ByteArray(header.getInt(12)).also(input::readFully)
            check(header.getInt(20) == command.inv() && header.getInt(16) == data.sumOf { it.toInt() and 0xFF } && data.size <= MAX_DATA)
            when (command) {
                CNXN -> if (refuse) return else askForKey()
                AUTH -> {
                    authLog += arg0
                    if (arg0 == 3) keys += publicKey(data)
                    if (arg0 == 3 || keys.any { verify(it, token, data) }) send(CNXN, 0x01000000, MAX_DATA, banner().toByteArray()) else askForKey()
                }
                OPEN -> {
                    val local = nextId++
                    send(OKAY, local, arg0)
                    val destination = String(data).trimEnd('\u0000')
                    when {
                        destination.startsWith("shell:") -> reply(local, arg0, shell(destination.removePrefix("shell:")))
                        destination == "tcpip:5555" -> reply(local, arg0, tcpipReply)
                        destination.startsWith(INSTALL) -> installs[local] = destination.removePrefix(INSTALL).toInt().also { installed = 0 }
                        else -> send(CLSE, local, arg0)
                    }
                }
                WRTE -> {
                    send(OKAY, arg1, arg0)
                    installed += data.size
                    installs[arg1] = installs.getValue(arg1) - data.size
                    if (installs[arg1] == 0) reply(arg1, arg0, "Success\n")
                }
            }
        }
    }

    private fun shell(command: String): String =
        if (command.startsWith("getprop ")) props[command.removePrefix("getprop ")].orEmpty() + "\n" else outputs[command].orEmpty()

    private fun banner() = "device::" + listOf("ro.product.name", "ro.product.model", "ro.product.device")
        .joinToString("") { "$it=${props[it]};" } + "features=cmd,shell_v2"

    /** Android's RSA public key format; n0inv and R² mod n must fit the modulus. */
    private fun publicKey(data: ByteArray): PublicKey {
        val raw = Base64.getDecoder().decode(String(data).substringBefore(' '))
        val words = ByteBuffer.wrap(raw).order(LITTLE_ENDIAN)
        fun number(at: Int) = BigInteger(1, raw.copyOfRange(at, at + 256).reversedArray())
        val n = number(8)
        check(words.getInt(0) == 64 && words.getInt(4) * n.toInt() == -1 && number(264) == BigInteger.ONE.shiftLeft(4096).mod(n))
        return KeyFactory.getInstance("RSA").generatePublic(RSAPublicKeySpec(n, BigInteger.valueOf(words.getInt(520).toLong())))
    }

    private fun verify(key: PublicKey, token: ByteArray, signature: ByteArray) = runCatching {
        Signature.getInstance("NONEwithRSA").run { initVerify(key); update(SHA1_DIGEST_INFO + token); verify(signature) }
    }.getOrDefault(false)

    private companion object {
        const val CNXN = 0x4E584E43
        const val AUTH = 0x48545541
        const val OPEN = 0x4E45504F
        const val OKAY = 0x59414B4F
        const val WRTE = 0x45545257
        const val CLSE = 0x45534C43
        const val MAX_DATA = 4096
        const val INSTALL = "exec:cmd package install -S "
        val SHA1_DIGEST_INFO = byteArrayOf(0x30, 0x21, 0x30, 0x09, 0x06, 0x05, 0x2b, 0x0e, 0x03, 0x02, 0x1a, 0x05, 0x00, 0x04, 0x14)
    }
}
