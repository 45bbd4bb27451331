// Stand-in for Flutter's BinaryMessenger (Flutter's engine is a host program and is not rebuilt here).
// It keeps one method-call handler per channel name, so the caller playing the Dart side can reach it.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /**
     * Flutter's own takes a BinaryMessageHandler of raw bytes, not a method-call handler.
     */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);
}
