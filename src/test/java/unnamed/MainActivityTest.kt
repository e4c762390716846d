/*
 * Tests the activity's method channels for license storage, APK picking, APK info and install, and
 * error reporting, all sent through the Dart caller. Replies carry either a value or an error
 * code. Picking goes through a real startActivityForResult round trip under Robolectric, and only
 * one pick may be pending at a time.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.net.Uri
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val dart = DartSide.start()

    @Test
    fun licenseStoreReadsWritesAndRemoves() {
        // A write, read, remove and read round trip: after removal, the key reads as null.
        assertEquals(true, dart.call("cct/license", "write", mapOf("key" to "k", "value" to "v")).value)
        assertEquals("v", dart.call("cct/license", "read", mapOf("key" to "k")).value)
        assertEquals(true, dart.call("cct/license", "remove", mapOf("key" to "k")).value)
        assertNull(dart.call("cct/license", "read", mapOf("key" to "k")).value)
        // A missing value is stored as "", and a missing key means "".
        dart.call("cct/license", "write", mapOf("key" to "k"))
        assertEquals("", dart.call("cct/license", "read", mapOf("key" to "k")).value)
        // A write with no key stores under the default key, and a read with no arguments finds it
        // there.
        dart.call("cct/license", "write", mapOf("value" to "x"))
        assertEquals("x", dart.call("cct/license", "read").value)
        // Unknown methods answer NOT_IMPLEMENTED, and a non-string key is reported as a store
        // error.
        assertEquals("NOT_IMPLEMENTED", dart.call("cct/license", "erase").code)
        assertEquals("LICENSE_STORE_ERROR", dart.call("cct/license", "read", mapOf("key" to 1)).code)
        // The device name is the manufacturer and model joined by a space.
        assertEquals(android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL, dart.call("cct/license", "deviceName").value)
    }

    @Test
    fun pickAnswersWithTheChosenDocumentAndRefusesASecondPick() {
        val first = DartSide.Reply()
        // Sent directly so the first reply stays pending until the picker result arrives.
        dart.activity.flutterEngine.messenger.send("cct/apk", MethodCall("pick", null), first)
        // While that pick is pending, a second pick is refused with APK_BUSY.
        assertEquals("APK_BUSY", dart.call("cct/apk", "pick").code)
        val started = shadowOf(dart.activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, started.intent.action)
        // An OK result answers the first pick with the chosen URI and clears pendingFileCallback,
        // freeing the next pick.
        shadowOf(dart.activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://x/a.apk")))
        assertEquals("content://x/a.apk", first.value)
        assertNull(dart.activity.pendingFileCallback)
        val cancelled = DartSide.Reply()
        dart.activity.flutterEngine.messenger.send("cct/apk", MethodCall("pick", null), cancelled)
        // A cancelled pick still completes its reply, with a null value.
        shadowOf(dart.activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        assertEquals(true, cancelled.done)
        assertNull(cancelled.value)
    }

    @Test
    fun apkInfoReadsNameAndSizeAndInstallNeedsACar() {
        val file = File.createTempFile("app", ".apk").apply { writeBytes(ByteArray(1234)) }
        val uri = DocumentStandIn.uriFor(file)
        val info = dart.call("cct/apk", "info", mapOf("uri" to uri)).value as Map<*, *>
        assertEquals(file.name, info["name"])
        // The size comes back as a Long, the 1234 bytes written to the file.
        assertEquals(1234L, info["size"])
        assertEquals("APK_ERROR", dart.call("cct/apk", "info", mapOf("uri" to "content://cct.documents/none")).code)
        // With no car connected, install fails with APK_ERROR.
        assertEquals("APK_ERROR", dart.call("cct/install", "install", mapOf("uri" to uri)).code)
    }

    @Test
    fun errorReportFallsBackToTheExceptionName() {
        val reply = DartSide.Reply()
        // An exception without a message falls back to its simple class name under the ADB_ERROR
        // code.
        dart.activity.replies.reportError(reply, IllegalStateException(), 0)
        // The reply is delivered through the main looper, so the looper is idled before checking
        // it.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("error ADB_ERROR IllegalStateException", reply.toString())
    }
}
