/*
 * Handles one method, share, on the advanced_share channel. It builds a ShareHelper from the path
 * and the optional type. Only when the helper gives a URI does it start the chooser with an
 * ACTION_SEND intent carrying that URI.
 */
package in.galronia.advancedshare;

import android.content.Intent;
import android.net.Uri;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

/**
 * Shares a file or data URI through the system chooser; answers whether it shared.
 */
public class AdvancedSharePlugin implements MethodChannel.MethodCallHandler {
    private final PluginRegistry.Registrar registrar;

    private AdvancedSharePlugin(PluginRegistry.Registrar registrar) {
        this.registrar = registrar;
    }

    public static void registerWith(PluginRegistry.Registrar registrar) {
        new MethodChannel(registrar.messenger(), "advanced_share").setMethodCallHandler(new AdvancedSharePlugin(registrar));
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (!call.method.equals("share")) {
            result.notImplemented();
            return;
        }
        String path = call.argument("path");
        String type = call.argument("type");
        // A null type selects the two-argument constructor, so the helper's own default type
        // applies.
        ShareHelper helper = type == null ? new ShareHelper(registrar, path) : new ShareHelper(registrar, path, type);
        // The URI is asked for only when the helper calls the path shareable; a refusal or a null
        // URI answers false and opens nothing.
        Uri uri = helper.isShareable() ? helper.getShareUri() : null;
        if (uri == null) {
            result.success(false);
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType(helper.getMimeType())
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The chooser has no title, and the call answers true as soon as it starts, not when the
        // user picks a target.
        registrar.activity().startActivity(Intent.createChooser(send, null));
        result.success(true);
    }
}
