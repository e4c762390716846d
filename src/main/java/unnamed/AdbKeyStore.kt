/*
 * Keeps one RSA key pair for ADB in the file adbkey and turns it into AUTH payloads. On the first
 * call, load generates a 2048-bit pair and stores only the PKCS#8 private key. Later calls rebuild
 * the public key from its modulus and public exponent. signToken answers the car's token, and
 * adbPublicKey gives the key the car asks for after that.
 */
package unnamed

import android.os.Build
import android.util.Base64
import java.io.File
import java.math.BigInteger
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.Signature
import java.security.interfaces.RSAPrivateCrtKey
import java.security.interfaces.RSAPublicKey
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.RSAPublicKeySpec

/** The app's RSA key pair for ADB: created once in [directory], then loaded from there. */
class AdbKeyStore {
    /**
     * Locked on the class, so two loads cannot both find no file and write different keys.
     */
    fun load(): KeyPair = synchronized(AdbKeyStore::class.java) {
        val file = File(directory ?: error("ADB 密钥目录未设置"), "adbkey")
        if (!file.exists()) {
            return KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
                .also { file.writeBytes(it.private.encoded) }
        }
        val factory = KeyFactory.getInstance("RSA")
        val private = factory.generatePrivate(PKCS8EncodedKeySpec(file.readBytes())) as RSAPrivateCrtKey
        KeyPair(factory.generatePublic(RSAPublicKeySpec(private.modulus, private.publicExponent)), private)
    }

    companion object {
        @Volatile var directory: File? = null
    }
}

fun loadAdbKey(): KeyPair = AdbKeyStore().load()

/** PKCS#1 v1.5 signature of the car's 20-byte token, taken as a SHA-1 digest. */
internal fun KeyPair.signToken(token: ByteArray): ByteArray = Signature.getInstance("NONEwithRSA").run {
    initSign(private)
    // The prefix must precede the token, because NONEwithRSA signs the given bytes as they are.
    update(SHA1_DIGEST_INFO)
    update(token)
    sign()
}

/** Android's RSA public key format (word count, n0inv, n, R² mod n, e; little-endian), base64, then " name". */
internal fun KeyPair.adbPublicKey(): ByteArray {
    val key = public as RSAPublicKey
    val n = key.modulus
    val word = BigInteger.ONE.shiftLeft(32)
    // The buffer holds 524 bytes: 4 + 4 + 256 + 256 + 4, i.e. the word count 64 (64 × 32 = 2048
    // bits), n0inv = 2^32 − (n mod 2^32)^-1, which equals −1/n mod 2^32, n, R² mod n with R =
    // 2^2048 (so 2^4096 mod n), and e.
    val blob = ByteBuffer.allocate(524).order(ByteOrder.LITTLE_ENDIAN)
        .putInt(64)
        .putInt(word.subtract(n.mod(word).modInverse(word)).toInt())
        .put(littleEndian(n))
        .put(littleEndian(BigInteger.ONE.shiftLeft(4096).mod(n)))
        .putInt(key.publicExponent.toInt())
    return (Base64.encodeToString(blob.array(), Base64.NO_WRAP) + " cct@${Build.MODEL}\u0000").toByteArray()
}

private fun littleEndian(value: BigInteger): ByteArray {
    // toByteArray is big-endian and may begin with a zero sign byte, giving 257 bytes for a
    // 2048-bit n; takeLast drops that byte, reversed makes the order little-endian, and shorter
    // values are zero-padded at the top.
    val bytes = value.toByteArray().takeLast(256).reversed()
    return ByteArray(256) { bytes.getOrElse(it) { 0 } }
}

private val SHA1_DIGEST_INFO = byteArrayOf(
    0x30, 0x21, 0x30, 0x09, 0x06, 0x05, 0x2b, 0x0e, 0x03, 0x02, 0x1a, 0x05, 0x00, 0x04, 0x14
)
