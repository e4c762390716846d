package io.flutter.plugin.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.MethodCall;
import unnamed.MethodResult;
import unnamed.ReportProcessor;

/**
 * Plain stand-in for the Flutter messenger: it keeps the channel handlers by name, lets the Dart
 * side's stand-in send a call to one, and keeps the calls the app sends towards Dart.
 */
public class BinaryMessenger {
    private final Map<String, ReportProcessor> handlers = new HashMap<>();
    public final List<MethodCall> toDart = Collections.synchronizedList(new ArrayList<>());

    void setHandler(String channel, ReportProcessor handler) {
        handlers.put(channel, handler);
    }

    /** Sends a call from the Dart side; an unknown channel is answered notImplemented. */
    public void send(String channel, MethodCall call, MethodResult result) {
        ReportProcessor handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.process(call, result);
        }
    }
}
