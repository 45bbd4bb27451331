// Stand-in for Flutter's MessageCodec: the codec a platform view's creation arguments arrive in.
package io.flutter.plugin.common;

/**
 * Unlike Flutter's, declares no encodeMessage or decodeMessage.
 */
public interface MessageCodec<T> {
}
