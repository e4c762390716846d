package io.flutter.embedding.engine;

import io.flutter.plugin.common.BinaryMessenger;

/**
 * Plain stand-in for the Flutter engine: it only carries the messenger between the Dart side and
 * the app's method channels.
 */
public class FlutterEngine {
    private final BinaryMessenger messenger = new BinaryMessenger();

    public BinaryMessenger getMessenger() {
        return messenger;
    }
}
