/*
 * Gives each plugin its own registrar, keyed by its fully qualified class name, and lets it
 * register its channels there. The three are registered in a fixed order: the cm plugin, then the
 * Juhe SDK plugin, then advanced share.
 */
package io.flutter.plugins;

import com.cmcm.juhe.juhesdkplugin.JuheSdkPlugin;

import in.galronia.advancedshare.AdvancedSharePlugin;
import io.flutter.plugin.common.PluginRegistry;
import veltevia.cmflutterplugin.CmFlutterPlugin;

/**
 * Registers the app's plugins, each under its class name.
 */
public final class GeneratedPluginRegistrant {
    public static void registerWith(PluginRegistry registry) {
        CmFlutterPlugin.registerWith(registry.registrarFor("veltevia.cmflutterplugin.CmFlutterPlugin"));
        JuheSdkPlugin.registerWith(registry.registrarFor("com.cmcm.juhe.juhesdkplugin.JuheSdkPlugin"));
        AdvancedSharePlugin.registerWith(registry.registrarFor("in.galronia.advancedshare.AdvancedSharePlugin"));
    }
}
