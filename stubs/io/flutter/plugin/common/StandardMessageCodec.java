// Stand-in for Flutter's StandardMessageCodec: arguments reach the app already decoded, so it only names the codec.
package io.flutter.plugin.common;

public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
