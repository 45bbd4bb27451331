/*
 * Base class for receivers of push data: subclasses implement the message and result callbacks,
 * while processMsg routes a typed message to the function handle registered for its target. A
 * message is written to the push database only when such a handle exists, and it is written before
 * any delegated download, so it stays stored even when that download fails and process is skipped.
 */
package com.cmcm.sdk.push;

import com.cmcm.sdk.push.bean.OldPushMessage;
import com.cmcm.sdk.push.commonmsg.FunctionHandleManager;
import com.cmcm.sdk.push.pushapi.IPushHandle;

/**
 * 类描述：外部接收push的功能模块处理
 * 功能详细描述：外部接收push的功能模块通过回调接口处理push信息
 */
public abstract class PushMessageHandler {
	
	/*
	 *  接收下发的结构化数据回调方法
	 */
	public abstract void onMsgReceive(Object message,String AppKey);
	
	/**
	 * 
	 * 方法描述：持有 push 目标 功能的onMsgReceive<br>
	 * 功能详细描述：<br>
	 *
	 * @param msg push 信息
	 * @param name 调用的APP key
	 */
	public abstract void onMsgReceive(OldPushMessage msg, String name);
	
	/**
	 * 
	 * 方法描述：接收注册结果<br>
	 * 功能详细描述：<br>
	 *
	 * @param result
	 */
	public abstract void onResultReceive(PushCommandResult result);
	
	protected void processMsg(OldPushMessage msg, String appKey)
	{
		if(msg !=null && msg.getMsgType() != null)
		{			
			FunctionHandleManager mFunctionManager = FunctionHandleManager.getInstance(PushUtil.getInstance(appKey).getApplicationContext());
			if (mFunctionManager == null) {
				return;
			}

			boolean isProcessed = false;
			IPushHandle handle = mFunctionManager.getFunctionHandle(msg.getTarget());
			if (handle != null) {
				
				isProcessed = true;
			}

			if (isProcessed) 
			{  // 有对应的处理者，添加数据库
				if(handle != null){
					// The target's string form becomes the channel key, and
					// PushMessageDBHelper.getMessage(channel) must later be given that same form.
					String channel = "" + msg.getTarget();
					PushMessageDBHelper helper = PushMessageDBHelper.getInstance(PushUtil.getInstance(appKey).getApplicationContext());
					helper.addMessage(channel, msg);
					
					if(msg.isDelegateDownload()){
						if (!mFunctionManager.downloadURL(msg, handle)) {
							return; //下载失败就不处理了
						}
					}
					handle.process(msg);
				}
				return;
			}
		}

		
	}
}
