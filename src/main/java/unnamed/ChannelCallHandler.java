/*
 * Answers method calls for MainActivity, with the branch fixed by the kind given at construction.
 * Kinds 0 and 2 launch coroutine tasks on the activity's scope and hand them the MethodResult.
 * Kind 1 opens a document picker for "pick" and otherwise launches a read task. Any other kind
 * serves read, write and remove on the "cct_license" shared preferences, plus a device name. For a
 * pick, the result is parked in the activity's pendingFileCallback rather than answered here, so
 * only one pick can be registered at a time.
 */
package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.changan.changan_car_toolbox.MainActivity;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class ChannelCallHandler implements ReportProcessor {
    /**
     * Chooses the branch in process(): 0 is the read task, 1 is the picker or read task, 2 is the
     * install task, and any other value is the preference store.
     */
    public final int kind;
    public final MainActivity activity;

    public ChannelCallHandler(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void process(MethodCall methodCall, MethodResult methodResult) {
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 0:
                // Calling getClass() makes a null methodCall fail at once with a
                // NullPointerException, before anything is launched.
                methodCall.getClass();
                BuildersKt.launch(mainActivity.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ReadFileTask(methodCall, mainActivity, methodResult, null, 0));
                return;
            case 1:
                methodCall.getClass();
                if (methodCall.method.equals("pick")) {
                    // A non-null callback means an earlier pick is still registered, so the new
                    // request is refused with APK_BUSY rather than overwriting the old one.
                    if (mainActivity.pendingFileCallback != null) {
                        methodResult.error("APK_BUSY", "已有文件选择任务进行中", null);
                        return;
                    }
                    // The result is stored before the picker starts and is not answered in this
                    // method.
                    mainActivity.pendingFileCallback = methodResult;
                    Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                    intent.addCategory("android.intent.category.OPENABLE");
                    intent.setType("*/*");
                    intent.putExtra("android.intent.extra.MIME_TYPES", new String[]{"application/vnd.android.package-archive", "application/octet-stream", "*/*"});
                    // The flags grant read access to the chosen URI and let that grant be
                    // persisted.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                    try {
                        mainActivity.startActivityForResult(intent, MainActivity.PICK_REQUEST);
                        return;
                    } catch (Exception e) {
                        // Clearing the registration when the picker cannot start keeps later picks
                        // from being refused as busy.
                        mainActivity.pendingFileCallback = null;
                        String message = e.getMessage();
                        methodResult.error("APK_PICKER", message == null ? "无法打开文件选择器" : message, null);
                        return;
                    }
                }
                // Any other method name in kind 1 goes to the same read task as kind 0, told apart
                // by the task's last argument.
                BuildersKt.launch(mainActivity.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ReadFileTask(methodCall, mainActivity, methodResult, null, 1));
                return;
            case 2:
                methodCall.getClass();
                BuildersKt.launch(mainActivity.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new InstallTask(mainActivity, methodCall, methodResult, null));
                return;
            default:
                int i5 = MainActivity.INITIAL_STATE;
                methodCall.getClass();
                try {
                    SharedPreferences preferences = mainActivity.getSharedPreferences("cct_license", 0);
                    String str = (String) methodCall.method;
                    // The switch matches on hashCode and then checks equals, so a name with a
                    // matching hash but different text still gets notImplemented.
                    switch (str.hashCode()) {
                        case -934610812:
                            if (str.equals("remove")) {
                                SharedPreferences.Editor editor = preferences.edit();
                                String str2 = (String) methodCall.argument("key");
                                // A missing key becomes the empty string, and the reply is the
                                // boolean returned by commit().
                                methodResult.success(editor.remove(str2 != null ? str2 : "").commit());
                                return;
                            }
                            methodResult.notImplemented();
                            return;
                        case 3496342:
                            if (str.equals("read")) {
                                String str3 = (String) methodCall.argument("key");
                                // An absent entry replies null, because null is the default passed
                                // to getString.
                                methodResult.success(preferences.getString(str3 != null ? str3 : "", null));
                                return;
                            }
                            methodResult.notImplemented();
                            return;
                        case 113399775:
                            if (str.equals("write")) {
                                SharedPreferences.Editor editor2 = preferences.edit();
                                String str4 = (String) methodCall.argument("key");
                                if (str4 == null) {
                                    str4 = "";
                                }
                                String str5 = (String) methodCall.argument("value");
                                // A missing value is stored as the empty string, so write never
                                // stores null.
                                methodResult.success(editor2.putString(str4, str5 != null ? str5 : "").commit());
                                return;
                            }
                            methodResult.notImplemented();
                            return;
                        case 780988929:
                            if (str.equals("deviceName")) {
                                // trim drops the stray separator when a part is empty; for
                                // example, an empty MANUFACTURER with MODEL "X1" gives "X1" rather
                                // than " X1".
                                methodResult.success(StringsKt.trim(Build.MANUFACTURER + " " + Build.MODEL).toString());
                                return;
                            }
                            methodResult.notImplemented();
                            return;
                        default:
                            methodResult.notImplemented();
                            return;
                    }
                } catch (Exception e2) {
                    // Any exception in this branch, including one from getSharedPreferences, is
                    // reported as LICENSE_STORE_ERROR with its message.
                    methodResult.error("LICENSE_STORE_ERROR", e2.getMessage(), null);
                    return;
                }
        }
    }
}
