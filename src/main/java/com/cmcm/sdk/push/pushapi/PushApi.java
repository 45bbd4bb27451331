/*
 * Implements IPushService by delegating to three singletons: PushUtil for setup, registration and
 * unregistration keyed by app key; FunctionHandleManager for handler registration and the download
 * root; and PushMessageDBHelper for stored messages. Each method that takes a Context returns at
 * once when it is null, with null, 0, -1 or false where a value is due, so a missing context never
 * reaches the helpers. The debug flag lives only in this instance.
 */
package com.cmcm.sdk.push.pushapi;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.sdk.push.PushMessageDBHelper;
import com.cmcm.sdk.push.PushUtil;
import com.cmcm.sdk.push.bean.OldPushMessage;
import com.cmcm.sdk.push.commonmsg.FunctionHandleManager;

import java.io.File;
import java.util.List;

/**
 * 
 * ClassName:PushApi
 * Function: 接口实现
 */
public class PushApi implements IPushService{
    /**
     * Written and read only through setDebugable and isDebugable; no other method here consults
     * it.
     */
    private boolean mDebugable = false;
    
    /**
     * Any exception from initialization or registration is logged and not passed to the caller.
     */
    public void initialize(Context context, String appkey){
        try{
            if(context != null){
                // Both calls use the same app key, and initialize runs first; if it throws,
                // register is skipped and the exception is only printed.
                PushUtil.getInstance(appkey).initialize(context);
                PushUtil.getInstance(appkey).register(appkey);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    public void unInitialize(String appkey){
        PushUtil.getInstance(appkey).unregister();
    }

    public void registerPushHandle(Context context, IPushHandle pushHandle, int dowhat) {
        if(context == null)return;
        FunctionHandleManager fhm = FunctionHandleManager.getInstance(context);
        // A null manager means the handler is dropped without any signal to the caller.
        if(fhm != null){
            fhm.registerHandler(pushHandle, dowhat);
        }
    }
    
    public void registerPushHandle(Context context, String pushHandleClassName, int dowhat) {
        if(context == null)return;
        FunctionHandleManager fhm = FunctionHandleManager.getInstance(context);
        if(fhm != null){
            fhm.registerHandler(pushHandleClassName, dowhat);
        }
    }
    
    public List<OldPushMessage> getMessage(Context context) {
        if(context == null)return null;
        return PushMessageDBHelper.getInstance(context).getMessage();
    }
    
    public List<OldPushMessage> getMessage(Context context, String functionName) {
        if(context == null)return null;
        return PushMessageDBHelper.getInstance(context).getMessage(functionName);
    }

    public OldPushMessage getMessage(Context context, String functionName,int msgid) {
        if(context == null)return null;
        return PushMessageDBHelper.getInstance(context).getMessage(functionName,msgid);
    }
    
    public int deleteMessage(Context context, int msgId) {
        // A null context gives 0 here, while the function-name overload below gives -1 for the
        // same case.
        if(context == null)return 0;
        return PushMessageDBHelper.getInstance(context).deleteMessage(msgId);
    }

    public int deleteMessage(Context context, String functionName) {
        if(context == null)return -1;
        return PushMessageDBHelper.getInstance(context).deleteMessage(functionName);
    }

    public boolean updateActionVersion(Context context, int msgId,String actionVersion){
        if(context == null)return false;
        return PushMessageDBHelper.getInstance(context).updateActionVersion(msgId, actionVersion);
    }
    
    public String getActionVersion(Context context, int msgId){
        if(context == null)return null;
        return PushMessageDBHelper.getInstance(context).getActionVersion(msgId);
    }
    
    public boolean clearActionVersion(Context context, int msgId){
        if(context == null)return false;
        return PushMessageDBHelper.getInstance(context).clearActionVersion(msgId);
    }
    
    public void setDebugable(boolean debug){
        mDebugable = debug;
    }
    
    public boolean isDebugable(){
        return mDebugable;
    }
    
    @Override
    public String getDownloadPath(Context context, String actionName, int msgId) {
        if(context == null)return null;
        // Empty action names and ids of zero or less are rejected before the manager is touched.
        if(TextUtils.isEmpty(actionName) || msgId <= 0)return null;

        FunctionHandleManager fhm = FunctionHandleManager.getInstance(context);
        if(fhm == null)return null;
        String rootPath = fhm.getDefaultRootDir(context);
        if(rootPath == null)return null;
        // The root is joined without adding a separator, so a root of "/data/push/" with action
        // "upd" and id 7 gives "/data/push/upd/7".
        return rootPath + actionName + File.separator + msgId;
    }
}
