/*
 * Declares the push SDK's public API: starting and stopping push for an app key, registering
 * command handlers, and reading, deleting and annotating stored push messages by function name or
 * message id. PushApi implements it, and every method except unInitialize and the debug flag pair
 * takes a Context to reach the shared singletons.
 */
package com.cmcm.sdk.push.pushapi;

import android.content.Context;

import com.cmcm.sdk.push.bean.OldPushMessage;

import java.util.List;

/**
 * 
 * ClassName:IPushService 
 * Function: API接口
 */
public interface IPushService {
    public void initialize(Context context, String appkey);//初始化
    public void unInitialize(String appkey);//注销
    /**
     * Both overloads pass dowhat through unchanged; one takes a handler instance, the other a
     * class name.
     */
    public void registerPushHandle(Context context, IPushHandle pushHandle, int dowhat);//注册命令处理类
    public void registerPushHandle(Context context, String pushHandleClassName, int dowhat);//注册命令处理类
    public List<OldPushMessage> getMessage(Context context);//获取通知列表
    public List<OldPushMessage> getMessage(Context context, String functionName);//获取指定action的列表
    public OldPushMessage getMessage(Context context, String functionName, int msgid);//获取指定msgid的内容
    public int deleteMessage(Context context, int msgId);//删除指定msgid的内容
    public int deleteMessage(Context context, String functionName);//删除指定action的列表
    public boolean updateActionVersion(Context context, int msgId, String actionVersion);//扩展字段
    public String getActionVersion(Context context, int msgId);//扩展字段
    public boolean clearActionVersion(Context context, int msgId);//扩展字段
    /**
     * Combines a root directory, the action name and the message id into one path string; it does
     * not create anything.
     */
    public String getDownloadPath(Context context, String actionName, int msgId);//扩展字段
    public void setDebugable(boolean debug);
    public boolean isDebugable();
}
