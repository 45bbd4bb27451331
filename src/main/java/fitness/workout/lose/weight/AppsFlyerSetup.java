/*
 * Sets up AppsFlyer attribution from an activity. It registers a conversion listener that only
 * logs install-conversion failures and ignores the other callbacks, then starts tracking on the
 * activity's application.
 */
package fitness.workout.lose.weight;

import android.app.Activity;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.Map;

public class AppsFlyerSetup {

    public AppsFlyerSetup initAppsFlyer(Activity activity ){
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> map) {}

            @Override
            public void onInstallConversionFailure(String errorMessage) {
                Log.e("AF_SDK","Failure:"+errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {}

            @Override
            public void onAttributionFailure(String errorMessage) {}
        };
        // Both calls go through the SDK's shared instance, and init receives the key and listener
        // before startTracking begins reporting.
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", conversionListener, activity.getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(activity.getApplication());
        // Returns this so the call can be chained.
        return this;
    }
}
