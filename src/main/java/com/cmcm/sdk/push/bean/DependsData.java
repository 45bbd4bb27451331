/*
 * Loads push configuration once from a bundled asset and answers lookups from it. The constructor
 * reads the asset into a string, and parsePushRes fills the app flag, two base URLs and an
 * optional credentials record for each provider section. The getters then read those fields. The
 * report URLs also depend on the server flag, so setUrlFlag must run before getReportRegUrl or
 * getReportFeedBackUrl return anything but an empty string. Only the first non-null context passed
 * to getInstance builds the instance; later contexts are ignored.
 */
package com.cmcm.sdk.push.bean;

import android.content.Context;

import com.cmcm.sdk.push.api.CMPushSDK;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

public class DependsData {
    /**
     * Set once the asset has been read and handed to the parser. It stays true even if the JSON
     * fails to parse, because parsePushRes catches its own errors.
     */
    private boolean mbInited = false;

    private static final String PUSH_RES = "cmpush_config";
    private static final String REGID_URL = "/rpc/device/register";
    private static final String FEEDBACK_URL = "/rpc/feedback/android";

    private PushResource mGCMResource;
    private PushResource mXiaomiResource;
    private PushResource mOppoResource;
    private PushResource mHuaweiResource;

    /**
     * Null until setUrlFlag runs. While it is null, both URL getters fall through to the
     * empty-string return.
     */
    private CMPushSDK.Server serverFlag;

    private String appflag, domesticurl, overseasurl;

    private static DependsData instance;

    private DependsData(Context context) {
        init(context);
    }

    /**
     * synchronized, so concurrent first calls build only one instance. A null context while no
     * instance exists returns null.
     */
    public static synchronized DependsData getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new DependsData(context);
        }

        return instance;
    }

    public void setUrlFlag(CMPushSDK.Server serverFlag) {
        this.serverFlag = serverFlag;
    }

    public boolean isInited() {
        return mbInited;
    }

    /**
     * Runs only from the constructor, so if reading the asset fails, the failure is logged, mbInited
     * stays false and this instance never retries.
     */
    private void init(Context context) {
        if (!isInited() && context != null) {
            try {
                InputStream is = context.getAssets().open(PUSH_RES);
                byte[] buffer = new byte[1024];
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                int count = 0;
                // The loop stops when read returns -1 at end of stream, or 0. Bytes collect in the
                // output stream, so an asset longer than the 1024-byte buffer is read whole.
                while (0 < (count = is.read(buffer)))
                {
                    os.write(buffer, 0, count);
                }
                is.close();

                // toString() on the byte stream decodes with the platform default charset.
                parsePushRes(os.toString());
                mbInited = true;
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void parsePushRes(String json) {
        if (json == null || json.length() == 0) {
            return;
        }

        try {
            JSONObject jobj = new JSONObject(json);
            JSONObject gobj, xobj, oobj, hobj;

            // optString yields an empty string for an absent key instead of throwing, so a missing
            // base URL makes the URL getters return only the path part.
            appflag = jobj.optString("appflag");
            domesticurl = jobj.optString("domesticurl");
            overseasurl = jobj.optString("overseasurl");

            // A provider section absent from the JSON leaves its record null, and the matching
            // getters then return null.
            gobj = jobj.optJSONObject("gcm");
            if (gobj != null) {
                mGCMResource = new PushResource();
                mGCMResource.sAppId = gobj.optString("sendid");
            }

            xobj = jobj.optJSONObject("xiaomi");
            if (xobj != null) {
                mXiaomiResource = new PushResource();
                mXiaomiResource.sAppId = xobj.optString("appid");
                mXiaomiResource.sAppKey = xobj.optString("appkey");
            }

            oobj = jobj.optJSONObject("oppo");
            if (oobj != null) {
                mOppoResource = new PushResource();
                mOppoResource.sAppId = oobj.optString("appid");
                mOppoResource.sAppKey = oobj.optString("appkey");
                mOppoResource.sSecret = oobj.optString("appsecret");
            }

            hobj = jobj.optJSONObject("huawei");
            if (hobj != null) {
                mHuaweiResource = new PushResource();
                mHuaweiResource.sAppId = hobj.optString("appid");
                mHuaweiResource.sAppKey = hobj.optString("appkey");
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getGCMSendId() {
        return (mGCMResource == null ? null : mGCMResource.sAppId);
    }
    public String getXiaomiAppId() {
        return (mXiaomiResource == null ? null : mXiaomiResource.sAppId);
    }
    public String getXiaomiAppKey() {
        return (mXiaomiResource == null ? null : mXiaomiResource.sAppKey);
    }
    public String getOppoAppId() {
        return (mOppoResource == null ? null : mOppoResource.sAppId);
    }
    public String getOppoAppKey() {
        return (mOppoResource == null ? null : mOppoResource.sAppKey);
    }
    public String getOppoAppSecret() {
        return (mOppoResource == null ? null : mOppoResource.sSecret);
    }
    public String getHuaweiAppId() {
        return (mHuaweiResource == null ? null : mHuaweiResource.sAppId);
    }
    public String getHuaweiAppKey() {
        return (mHuaweiResource == null ? null : mHuaweiResource.sAppKey);
    }

    public String getAppFlag() {
        return appflag;
    }

    /**
     * The result is the selected base URL followed by the path. For example, with serverFlag
     * DOMESTIC and domesticurl "X" it returns "X/rpc/device/register". The feedback getter below
     * follows the same pattern.
     */
    public String getReportRegUrl() {
        if (serverFlag == CMPushSDK.Server.DOMESTIC) {
            return domesticurl + REGID_URL;
        }else if (serverFlag == CMPushSDK.Server.OVERSEAS) {
            return overseasurl + REGID_URL;
        }
        return "";
    }

    public String getReportFeedBackUrl() {
        if (serverFlag == CMPushSDK.Server.DOMESTIC) {
            return domesticurl + FEEDBACK_URL;
        }else if (serverFlag == CMPushSDK.Server.OVERSEAS) {
            return overseasurl + FEEDBACK_URL;
        }
        return "";
    }

    /**
     * Non-static inner class holding one provider's credentials. Only one provider section fills
     * sSecret.
     */
    private class PushResource {
        String sAppId;
        String sAppKey;
        String sSecret;
    }
}
