// Stand-in for Flutter's PlatformView: an Android view embedded in the Flutter screen.
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
    View getView();

    void dispose();
}
