package io.flutter.plugin.common;

import unnamed.MethodCall;
import unnamed.ReportProcessor;

/**
 * Plain stand-in for a Flutter method channel: a named link between the Dart side and a handler.
 */
public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(ReportProcessor handler) {
        messenger.setHandler(name, handler);
    }

    /** A call towards the Dart side; the stand-in keeps it in the messenger. */
    public void invokeMethod(String method, Object arguments) {
        messenger.toDart.add(new MethodCall(name + "/" + method, arguments));
    }
}
