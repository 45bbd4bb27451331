/*
 * Handles Firebase token refreshes by passing the new token to the push dispatcher, tagged "fcm".
 */
package com.cmcm.brand.fcm;

import com.cmcm.sdk.push.api.CMPushSDKDispatch;
import com.cmcm.sdk.push.bean.BussinessData;
import com.cmcm.sdk.utils.LogUtils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FCMInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        // Refreshes are ignored unless "fcm" is among the registered platforms, so the token never
        // reaches the dispatcher otherwise.
        if (BussinessData.getInstance().getRegisteredPlatform().contains("fcm")) {
            super.onTokenRefresh();
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();

            CMPushSDKDispatch.getInstance().onRegister(this.getApplication(), refreshedToken, null, "fcm");
            LogUtils.d("fcm sdk onTokenRefresh: token:" + refreshedToken);
        }
    }

}
