package veltevia.cmflutterplugin.kinfoc;

import android.content.Context;

import veltevia.cmflutterplugin.CmFlutterPlugin;
import veltevia.cmflutterplugin.cmsinfoc.InfocManager;

public class KinfocInitializer {
    /**
     * Loads the table definitions, gives the client the context it starts ReportService with, then
     * lets the app's delegate refresh its config (and queue what it keeps for reporting).
     */
    public static void init(Context context) {
        InfocManager.getInstance().initialize(context);
        // Set before refreshConfig, so any event the delegate queues can start ReportService
        // rather than waiting in the queue.
        InfocClient.getInstance().setContext(context);
        CmFlutterPlugin.infocDelegate.refreshConfig();
    }
}
