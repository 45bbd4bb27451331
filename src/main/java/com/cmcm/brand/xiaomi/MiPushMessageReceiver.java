/*
 * Receives Xiaomi push SDK callbacks, converts each into the SDK's own CMPush types and hands them
 * to CMPushSDKDispatch with platform "mipush". A register command that returns exactly one
 * argument is first dispatched as a new registration id; then every non-null command result is
 * forwarded as a field-by-field copy. For clicked and pass-through messages the content is
 * replaced by the result of PushMessage.parseMsg, and its head drives click or arrival feedback
 * reports. Pass-through messages flagged as repeats are reported and not dispatched. Arrived
 * notifications are forwarded with their raw content and no parsing.
 */
package com.cmcm.brand.xiaomi;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.sdk.push.PushUtil;
import com.cmcm.sdk.push.api.CMPushCommandMessage;
import com.cmcm.sdk.push.api.CMPushSDKDispatch;
import com.cmcm.sdk.push.api.CMPushSDKMessage;
import com.cmcm.sdk.push.bean.OldPushMessage;
import com.cmcm.sdk.push.bean.PushMessage;
import com.cmcm.sdk.utils.LogUtils;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class MiPushMessageReceiver extends PushMessageReceiver {
	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		if(message == null){
			return;
		}
		long receiveTime = System.currentTimeMillis();
		LogUtils.d("receive:" + receiveTime);
		String command = message.getCommand();
		LogUtils.d("======onCommandResult======");
		LogUtils.d("command:"+command);
		LogUtils.d("MiPushMessageReceiver  Process.myPid():"+ android.os.Process.myPid() +"    Process.myTid():"+android.os.Process.myTid());
		List<String> arguments = message.getCommandArguments();
        if(arguments != null){
            // Any other command, or a register result with zero or several arguments, reaches only
            // the onCommandResult dispatch below.
            if("register".equals(command) && arguments.size()==1){
                String regId = arguments.get(0);
                CMPushSDKDispatch.getInstance().onRegister(context, regId, null, "mipush");
            }
        }

        // Dispatch receives the SDK's own command type, built from the Xiaomi message, for every
        // non-null command, including the register result handled above.
        CMPushCommandMessage msg = new CMPushCommandMessage();
        msg.setReason(message.getReason());
        msg.setCategory(message.getCategory());
        msg.setCommand(message.getCommand());
        msg.setResultCode(message.getResultCode());
        msg.setCommandArguments(message.getCommandArguments());

        CMPushSDKDispatch.getInstance().onCommandResult(context, msg);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        super.onNotificationMessageClicked(context,miPushMessage);
        String sContent= miPushMessage.getContent();

        LogUtils.d("======onNotificationMessageClicked======");
        LogUtils.d("sContent:" + sContent);

        CMPushSDKMessage msg = new CMPushSDKMessage();
        PushMessage.MessageHead head = null;
        // Failures are swallowed and the click is still dispatched. If parseMsg throws, sContent
        // keeps its raw value and head stays null.
        try{
            if(!TextUtils.isEmpty(sContent)){
                PushMessage pushMessage = new PushMessage();
                sContent = pushMessage.parseMsg(sContent);
                head = pushMessage.getHead();

                // The inner try keeps a failed feedback report from discarding the parsed content
                // and head already obtained.
                try{
                    if(head != null){
                        // The click report passes 1 as its last argument, while both reports in
                        // onReceivePassThroughMessage pass 0.
                        PushUtil.getInstance().reportFeedback(context, OldPushMessage.sREPORT_CLICKED,
                                head.getPushid(),head.getMsgid(),"mipush", 1);
                    }
                }catch (Exception e){
                }
            }
        }catch (Exception e){
        }

        msg.setContent(sContent);
        msg.setPlatform("mipush");
        msg.setMessageHead(head);

        CMPushSDKDispatch.getInstance().onNotificationClicked(context, miPushMessage.toBundle(), msg);
    }

    @Override
    public void onReceivePassThroughMessage(final Context context, MiPushMessage miPushMessage) {
        super.onReceivePassThroughMessage(context,miPushMessage);
        String pushMsg = "";
        pushMsg = miPushMessage.getContent();
        LogUtils.d("======onReceivePassThroughMessage======");
        LogUtils.d("pushMsg:" + pushMsg);

        CMPushSDKMessage msg = new CMPushSDKMessage();
        // 上报
        PushMessage.MessageHead head = null;
        try{
            // Empty content returns before any dispatch, unlike clicks, which are dispatched even
            // when empty.
            if(!TextUtils.isEmpty(pushMsg)){
                PushMessage pushMessage = new PushMessage();
                pushMsg = pushMessage.parseMsg(pushMsg);
                head = pushMessage.getHead();
                if(head!=null){
                    // A message that PushMessage flags as a repeat is reported with type -1, and
                    // the return skips dispatch, so listeners do not receive it again.
                    if(pushMessage.isRepeat()){
                        PushUtil.getInstance().reportFeedback(context,-1,head.getPushid(),head.getMsgid(),"mipush",0);
                        return;
                    }else{
                        PushUtil.getInstance().reportFeedback(context,OldPushMessage.sREPORT_ARRIVED,head.getPushid(),head.getMsgid(),"mipush",0);
                    }
                }
            }else{
                return;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        msg.setContent(pushMsg);
        msg.setPlatform("mipush");
        msg.setThrough(true);
        msg.setMessageHead(head);
        CMPushSDKDispatch.getInstance().onReceiveThroughMessage(context, miPushMessage.toBundle(), msg);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        super.onNotificationMessageArrived(context,miPushMessage);
        CMPushSDKMessage msg = new CMPushSDKMessage();

        String sContent  = miPushMessage.getContent();
        LogUtils.d("======onNotificationMessageArrived======");
        LogUtils.d("sContent:"+sContent);

        // The message object goes out empty; the raw content and the Xiaomi Bundle are passed
        // separately.
        CMPushSDKDispatch.getInstance().onReceiveNotification(context, sContent, miPushMessage.toBundle(),msg,
                "mipush");
    }
}
