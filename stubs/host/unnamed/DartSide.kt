package unnamed

import android.os.Looper
import com.changan.changan_car_toolbox.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Stand-in for the app's Dart side (its Flutter screens are not part of this project): it starts
 * MainActivity under Robolectric, sends method-channel calls through the engine stand-in and waits
 * for each answer while running the main looper.
 */
class DartSide(val activity: MainActivity) {
    fun call(channel: String, method: String, arguments: Any? = null, timeoutMs: Long = 60_000): Reply {
        val reply = Reply()
        activity.flutterEngine.messenger.send(channel, MethodCall(method, arguments), reply)
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!reply.done && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(2)
        }
        check(reply.done) { "$channel $method: no answer in $timeoutMs ms" }
        return reply
    }

    /** One answer: a value, or an error code and message ("NOT_IMPLEMENTED" for notImplemented). */
    class Reply : MethodResult {
        @Volatile var done = false
        var value: Any? = null
        var code: String? = null
        var message: String? = null

        override fun success(result: Any?) { value = result; done = true }
        override fun error(code: String, message: String?, details: Any?) { this.code = code; this.message = message; done = true }
        override fun notImplemented() { code = "NOT_IMPLEMENTED"; done = true }
        override fun toString() = if (code == null) "ok $value" else "error $code $message"
    }

    companion object {
        fun start(): DartSide = DartSide(Robolectric.buildActivity(MainActivity::class.java).setup().get())
    }
}
