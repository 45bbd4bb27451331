package veltevia.cmflutterplugin.kinfoc;

import android.content.Context;

import veltevia.cmflutterplugin.cmsinfoc.InfocManager;

public class KinfocInitializer {
    /**
     * Loads the table definitions and gives the client the context it starts ReportService with.
     */
    public static void init(Context context) {
        InfocManager.getInstance().initialize(context);
        InfocClient.getInstance().setContext(context);
    }
}
