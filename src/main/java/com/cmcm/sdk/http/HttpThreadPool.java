/*
 * Runs push-report uploads on one background worker, so reports are sent one at a time in
 * submission order. reportRegidExt builds a registration report from ReportData and uses stored
 * flags, parameter snapshots and timestamps in PushConfigManager to decide whether to send it. It
 * then appends appflag, reg id and event, posts the report with HttpUpload and records the
 * outcome. reportAction posts a message-action feedback report. Both call the optional listener
 * with the upload result, or with false when DependsData or its appflag is missing.
 */
package com.cmcm.sdk.http;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.sdk.inter.OnStateListener;
import com.cmcm.sdk.push.PushConfigManager;
import com.cmcm.sdk.push.PushUtil;
import com.cmcm.sdk.push.api.CMPushSDK;
import com.cmcm.sdk.push.bean.BussinessData;
import com.cmcm.sdk.push.bean.DependsData;
import com.cmcm.sdk.push.bean.ReportData;
import com.cmcm.sdk.utils.LogUtils;
import com.cmcm.sdk.utils.SdkUtils;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 上报处理线程池
 * 
 *
 */
public class HttpThreadPool
{

	/**
	 * Volatile so that the double-checked lock in getInstance publishes a fully built instance.
	 */
	private static volatile HttpThreadPool mInst = null;

	private HttpThreadPool()
	{
		// Single thread: a slow upload delays every report queued behind it.
		fixedThreadPool = Executors.newSingleThreadExecutor();
	}

	public static HttpThreadPool getInstance()
	{
		if (mInst == null)
		{
			synchronized (HttpThreadPool.class)
			{
				if (mInst == null)
				{
					mInst = new HttpThreadPool();
				}
			}
		}
		return mInst;
	}
	

	ExecutorService fixedThreadPool = null;

	/**
	 * Ignores all events; uploadData calls its observer without a null check, so a no-op one is
	 * passed in.
	 */
	private Download.DownloadObserver mReportActionObserver = new Download.DownloadObserver()
	{
		@Override
		public void downloadObserver(int eventTye, int code, int downSize, Object value)
		{

		}
	};

	private Download.DownloadObserver mReportRegIDObserver = new Download.DownloadObserver()
	{
		@Override
		public void downloadObserver(int eventTye, int code, int downSize, Object value)
		{

		}
	};

	/**
	 * 上报regID
	 * @param context
	 * @param subAction
	 * @param reportType
	 */
	public void reportRegidExt(final Context context, final String subAction,final Map<String, String> extParamsMap,final int reportType, final OnStateListener onStateListener)
	{
		fixedThreadPool.execute(new Runnable()
		{
			@Override
			public void run()
			{
				LogUtils.d("reportRegidExt event:" + subAction + "  reportType:" + reportType);
				StringBuilder requestSb = new StringBuilder();
				ReportData reportData = BussinessData.getInstance().getReportData(context);
				String type = "";
				boolean bUploadResult = false;
				String oldPrams = "";
				PushConfigManager configMgr = PushConfigManager.getInstanse(context);
				// Type 0 always sends a full report; the snapshot saved to
				// push_sdk_public_params_regid excludes the ext params appended after it.
				if (reportType == 0)
				{
					requestSb.append(reportData.toReportRegIdPublic());
					requestSb.append(reportData.toReportExtString());
					configMgr.setStringValue("push_sdk_public_params_regid", requestSb.toString());
					requestSb.append(SdkUtils.toStringExtParamsNoCheck(extParamsMap));
				 
				} 
				else if(1 ==reportType)
				{
					// Type 1 (SDK report) sends when the previous SDK upload failed, when no
					// snapshot exists, when checkParamsChange reports a change, or when
					// SdkUtils.isOverHour says 22 hours have passed since the last report.
					// Otherwise it tells the listener true and sends nothing.
					boolean bResult = configMgr.getBooleanValue("push_sdk_report_result", true);
					oldPrams = configMgr.getStringValue("push_sdk_public_params_regid", "");
					if (!bResult)
					{
						type = "last_time_report_fail";
						requestSb.append(reportData.toReportRegIdPublic());
					}else {
						if (TextUtils.isEmpty(oldPrams)) {
							requestSb.append(reportData.toReportRegIdPublic());
						}else {
							type = reportData.checkParamsChange(oldPrams, requestSb, null);//检测公参变化
							if (!TextUtils.isEmpty(type)) {
								// A non-empty change label gets a prefix, e.g. a label "lang"
								// becomes "sdk_params_change_lang".
								type = "sdk_params_change_" + type;
							}else {
								long lastTime = configMgr.getLongValue("push_sdk_report_regid_time", 0L);
								if(!SdkUtils.isOverHour(lastTime, 22))
								{
									if (onStateListener!=null)
									onStateListener.OnResult(true);
									return;
								}else {
									type = "sdk_over_24h";
								}
							}
						}
					}
					requestSb.append(reportData.toReportExtString());
					// The snapshot is saved before the upload, so it changes even if the upload
					// fails. The failure flag stored afterwards then forces a
					// "last_time_report_fail" resend on the next call.
					configMgr.setStringValue("push_sdk_public_params_regid", requestSb.toString());
				}else if (2 == reportType) {
					// Type 2 (app report) follows the same rules as type 1, but with the
					// push_app_* keys and checkParamsChangeApp, which also receives the caller's
					// ext params.
					boolean bResult = configMgr.getBooleanValue("push_app_report_result", true);
					oldPrams = configMgr.getStringValue("push_app_public_params_regid", "");
					if (!bResult)
					{
						type = "last_time_report_fail";
						requestSb.append(reportData.toReportRegIdPublic());
					}else {
						if (TextUtils.isEmpty(oldPrams)) {
							requestSb.append(reportData.toReportRegIdPublic());
						}else {
							 //检测公参变化、三方公参变化
							type = reportData.checkParamsChangeApp(oldPrams, requestSb, extParamsMap);
							if (!TextUtils.isEmpty(type)) {
								type = "app_params_change_" + type;
							}else {
								long lastTime = configMgr.getLongValue("push_app_report_regid_time", 0L);
								if(!SdkUtils.isOverHour(lastTime, 22))
								{
									if (onStateListener!=null)
									onStateListener.OnResult(true);
									return;
								}else {
									type = "sdk_over_24h";
								}
							}
						}
					}
					// Unlike type 0, this snapshot includes the ext params merged by
					// toStringExtParamsCheck.
					requestSb.append(SdkUtils.toStringExtParamsCheck(reportData.getExtParamsMap(), extParamsMap));
					configMgr.setStringValue("push_app_public_params_regid", requestSb.toString());
					 
				}
				// Any other reportType leaves requestSb empty and skips the send checks; its
				// result is stored under the SDK keys.
				DependsData dependsData = DependsData.getInstance(context);
				if (null == dependsData)
				{
					if (null != onStateListener)
					{
						onStateListener.OnResult(false);
					}
					return;
				}
				String appflag = dependsData.getAppFlag();

				if (TextUtils.isEmpty(appflag))
				{
					if (null != onStateListener)
					{
						onStateListener.OnResult(false);
					}

					// The listener has already heard false, and the debug-mode exception then
					// escapes this worker task.
					if (CMPushSDK.isDebug())
					{
						throw new RuntimeException("appflag is null ,please check cmpush_config");
					}

					return;
				}

				requestSb.append("&appflag=" + appflag);
				SdkUtils.appendRegId(context, requestSb);
				// The event is subAction plus "-type" when a type was chosen, e.g. subAction
				// "boot" with type "last_time_report_fail" gives
				// &event=boot-last_time_report_fail. With no subAction the type alone is sent, and
				// with neither no event is added.
				if(!TextUtils.isEmpty(subAction))
				{
					requestSb.append("&event=");
					requestSb.append(subAction +(TextUtils.isEmpty(type) ? "" : "-"+type));
				}else {
					if (!TextUtils.isEmpty(type)) {
						requestSb.append("&event=");
						requestSb.append(type);
					}
				}

				HttpUpload upload = new HttpUpload();

				bUploadResult = upload.uploadData(dependsData.getReportRegUrl(), null, mReportActionObserver, requestSb.toString());
				// Result and time are recorded after every attempted upload, success or not, and
				// feed the checks above on the next call; type 0 writes the SDK keys.
				if (2 == reportType) {
					configMgr.setBooleanValue("push_app_report_result", bUploadResult);
					configMgr.setLongValue("push_app_report_regid_time", System.currentTimeMillis());
				}	else {
						configMgr.setBooleanValue("push_sdk_report_result", bUploadResult);
						configMgr.setLongValue("push_sdk_report_regid_time", System.currentTimeMillis());
				}

				if (null != onStateListener)
				{
					onStateListener.OnResult(bUploadResult);
				}
			}
		});// end execute
	}

	/**
	 * 上报消息动作
	 * @param context
	 * @param action
	 * @param msgid
	 * @param onStateListener
	 */
	public void reportAction(final Context context,
	        final int action,
	        final String pushid,
	        final String msgid,
	        final String fcmMsgId,
	        final String platform,
	        final int pushThrough,
	        final Map<String, String> extParamsMap,
	        final OnStateListener onStateListener)
	{
		fixedThreadPool.execute(new Runnable()
		{
			@Override
			public void run()
			{
				LogUtils.d("reportAction action:" + action);
				// DependsData comes from the platform's application context, while the reg id and
				// ReportData below use the caller's context.
				Context appcontext = PushUtil.getInstance(platform).getApplicationContext();
				DependsData dependsData = DependsData.getInstance(appcontext);
				if (null == dependsData)
				{
					if (null != onStateListener)
					{
						onStateListener.OnResult(false);
					}

					return;
				}
				StringBuilder requestSb = new StringBuilder();
				String appflag = dependsData.getAppFlag();
				if (TextUtils.isEmpty(appflag))
				{

					// Unlike reportRegidExt, the debug exception is thrown before the listener is
					// told, so in debug mode the listener is not called on this path.
					if (CMPushSDK.isDebug())
					{
						throw new RuntimeException(platform + "appflag is null ,please check cmpush_config");
					}

					if (null != onStateListener)
					{
						onStateListener.OnResult(false);
					}
					return;
				}
				requestSb.append("&appflag=" + appflag);
				requestSb.append("&platform=");
				requestSb.append(platform);
				
				//下行消息的那个服务器
				if (pushThrough != -1) {
					requestSb.append("&push_through=");
					requestSb.append(pushThrough);
				}

				if (!TextUtils.isEmpty(pushid))
				{
					requestSb.append("&pushid=");
					requestSb.append(pushid);
				}
				if (!TextUtils.isEmpty(msgid))
				{
					requestSb.append("&msgid=");
					requestSb.append(msgid);
				}

				if (!TextUtils.isEmpty(fcmMsgId))
				{
					requestSb.append("&fcm_msg=");
					requestSb.append(fcmMsgId);
				}

				requestSb.append("&action=");
				requestSb.append(action);
				//上报设备当前的regid
				SdkUtils.appendRegIdTime(context, requestSb, platform);
				// Public feedback params and the merged ext params go last, after action and reg
				// id.
				ReportData reportData = BussinessData.getInstance().getReportData(context);
				requestSb.append(reportData.toReportFeedbackPublic()); 
				requestSb.append(SdkUtils.toStringExtParamsCheck(reportData.getExtParamsMap(), extParamsMap));

				HttpUpload upload = new HttpUpload();
				boolean bUploadResult = upload.uploadData(dependsData.getReportFeedBackUrl(), null, mReportActionObserver, requestSb.toString());

				if (null != onStateListener)
				{
					onStateListener.OnResult(bUploadResult);
				}
			}
		});
	}

}
