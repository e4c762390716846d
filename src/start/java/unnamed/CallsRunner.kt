/*
 * Before reading the calls file, the runner writes a 4096-byte temporary APK, starts a StubCar,
 * attaches a USB device, installs the HID stub and grants BLUETOOTH_CONNECT. For each line it
 * substitutes $APK_URI and $CAR_PORT, turns the JSON arguments into plain maps and lists, sends
 * the call and prints the reply. It then drains the messages queued towards Dart. main runs the
 * class through JUnitCore, prints any failure traces and exits with 1 when any test failed.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import java.io.File
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The start: MainActivity under Robolectric, with the Dart side played from a calls file, one call
 * a line (`channel method {json arguments}`, `#` starts a comment). Each reply, or its error code
 * and message, is printed, and so is each call the app sends towards Dart.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [StubHidDevice::class, UsbCableShadow::class])
class CallsRunner {
    @Test
    fun run() {
        // The bytes run 0 to 255 and repeat, so the document has a known size of 4096.
        val apk = File.createTempFile("demo", ".apk").apply { writeBytes(ByteArray(4096) { it.toByte() }) }
        val car = StubCar()
        usbCarPort = car.port
        attachUsbDevice(RuntimeEnvironment.getApplication(), "/dev/bus/usb/001/002", 0xFF)
        val values = mapOf("\$APK_URI" to DocumentStandIn.uriFor(apk), "\$CAR_PORT" to car.port.toString())
        StubHidDevice.install()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val dart = DartSide.start()
        val toDart = dart.activity.flutterEngine.messenger.toDart
        for (raw in File(System.getProperty("calls", "examples/calls.txt")).readLines()) {
            var line = raw.trim()
            if (line.isEmpty() || line.startsWith("#")) continue
            // Plain text replacement: every occurrence of each placeholder on the line is swapped.
            values.forEach { (name, value) -> line = line.replace(name, value) }
            // limit = 3 keeps JSON with spaces in one piece. For example, cct/adb connect {"host":
            // "a"} splits into cct/adb, connect and the whole JSON text.
            val parts = line.split(Regex("\\s+"), limit = 3)
            // A line with only a channel and a method sends null arguments.
            val arguments = parts.getOrNull(2)?.let { plain(JSONObject(it)) }
            println("> $line")
            // Any line whose method is pick goes through the picker, whatever channel it names.
            println("  ${if (parts[1] == "pick") pick(dart, values.getValue("\$APK_URI")) else dart.call(parts[0], parts[1], arguments)}")
            // The queue is drained in arrival order, so each call's outgoing messages print under
            // that call.
            while (toDart.isNotEmpty()) toDart.removeAt(0).let { println("  <- ${it.method} ${it.arguments}") }
        }
        car.close()
    }

    /** Sends `pick` and plays the document picker choosing uri. */
    private fun pick(dart: DartSide, uri: String): DartSide.Reply {
        val reply = DartSide.Reply()
        dart.activity.flutterEngine.messenger.send("cct/apk", MethodCall("pick", null), reply)
        // The picker the activity started is answered with RESULT_OK and the temp APK's uri as its
        // data.
        val picker = shadowOf(dart.activity).nextStartedActivityForResult
        shadowOf(dart.activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.parse(uri)))
        return reply
    }

    /**
     * Converts org.json values recursively into Kotlin maps and lists, and JSONObject.NULL into
     * null, so calls carry plain types.
     */
    private fun plain(value: Any?): Any? = when (value) {
        is JSONObject -> value.keys().asSequence().associateWith { plain(value.get(it)) }
        is JSONArray -> (0 until value.length()).map { plain(value.get(it)) }
        JSONObject.NULL -> null
        else -> value
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            // Set before the run starts, so Robolectric uses jars that are not pre-instrumented.
            System.setProperty("robolectric.usePreinstrumentedJars", "false")
            val result = JUnitCore.runClasses(CallsRunner::class.java)
            result.failures.forEach { println(it.trace) }
            // The exit code is 0 only when every test passed.
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
