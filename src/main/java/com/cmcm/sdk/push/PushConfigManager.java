package com.cmcm.sdk.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cmcm.sdk.utils.SharePreferenceUtil;

/**
 * Push SDK配置信息管理器
 */
public class PushConfigManager {
	//保存 apk 版本号的 push topic
	public static final String PUSH_TOPIC_APP_APKVERSION_CODE_ = "apk_version_code_cm_push_topic";
	//保存 apk 版本的 push topic
	public static final String PUSH_TOPIC_APP_APKVERSION_NAME_ = "apk_version_name_cm_push_topic";
	//保存 渠道号 的 push topic
	public static final String PUSH_TOPIC_CHANNEL_ = "channel_push_topic";
	//保存 国家 的 push topic
	public static final String PUSH_TOPIC_COUNTRY_ = "country_push_topic";
	//保存 国家 和 语言 的 push topic
	public static final String PUSH_TOPIC_COUNTRY_LANGUAGE_ = "country_language_push_topic";
	//保存 语言 的 push topic
	public static final String PUSH_TOPIC_LANGUAGE_ = "language_push_topic";
	//保存 厂商 的 push topic
	public static final String PUSH_TOPIC_MANUFACTURE_ = "manufacture_push_topic";
	//保存 mcc 的 push topic
	public static final String PUSH_TOPIC_MCC_ = "mcc_push_topic";
	//保存 mnc 的 push topic
	public static final String PUSH_TOPIC_MNC_ = "mnc_push_topic";
	//保存 时区 的 push topic
	public static final String PUSH_TOPIC_TIMEZONE_ = "timezone_push_topic";
	//保存 push 下载的上次尝试时间
	public static final String PUSH_DOWNLOAD_LAST_TRY_TIME_ = "push_last_download_try_ms";
	//所有topic
	public static final String PUSH_TOPIC_ALL_ = "all_push_topic";
	//app 公共参数上报注册 id 的时间
	public static final String PUSH_APP_REPORT_REGID_TIME = "push_app_report_regid_time";
	//sdk 公共参数上报注册 id 的时间
	public static final String PUSH_SDK_REPORT_REGID_TIME = "push_sdk_report_regid_time";
	//app 公共参数上报反馈 id 的时间
	public static final String PUSH_APP_REPORT_FEEDBACK_TIME = "push_app_report_feedback_time";
	//sdk 公共参数上报反馈 id 的时间
	public static final String PUSH_SDK_REPORT_FEEDBACK_TIME = "push_sdk_report_feedback_time";
	//app 公共参数上报结果
	public static final String PUSH_APP_REPORT_RESULT = "push_app_report_result";
	//sdk 公共参数上报结果
	public static final String PUSH_SDK_REPORT_RESULT = "push_sdk_report_result";
	//app 返回的公共参数
	public static final String PUSH_APP_PUBLIC_PARAMS_REGID = "push_app_public_params_regid";
	//保存sdk 返回的公共参数
	public static final String PUSH_SDK_PUBLIC_PARAMS_REGID = "push_sdk_public_params_regid";
	
	/**
	 * Created lazily under mLock by getInstanse; the first non-null context decides which
	 * preference file is used.
	 */
	private static PushConfigManager mInstance;
	private static Object mLock = new Object();
	
	private SharedPreferences mShardPreferences = null;
	
	public PushConfigManager(Context context)
	{
		// The file name is the package name with "PushConfig_Pref" appended, and
		// MODE_MULTI_PROCESS lets other processes of the app reread the values instead of keeping
		// a stale cache.
		mShardPreferences = context.getSharedPreferences(context.getPackageName() + "PushConfig_Pref", Context.MODE_MULTI_PROCESS);		
	}
	/**
	 * 方法描述：PushConfigManager.getInstanse<br>
	 * 功能详细描述：PushConfigManager单例对外接口<br>
	 *
	 * @param context
	 * @return
	 */
	public static PushConfigManager getInstanse(Context context)
	{
		synchronized(mLock){
			// A null context on the first call creates nothing and returns null; a later call with
			// a context still creates the instance.
			if(mInstance == null && context != null){
				mInstance = new PushConfigManager(context);
			}
		}
		
		return mInstance;
	}
	
	/**
	 * 方法描述：PushConfigManager.setStringValue<br>
	 * 功能详细描述：设置String值<br>
	 *
	 * @param strKey
	 * @param strValue
	 */
	public void setStringValue(String strKey,String strValue)
	{
		// Empty keys and null values are dropped silently, so a null cannot be used here to erase
		// an entry.
		if(!TextUtils.isEmpty(strKey) && strValue != null)
		{
			SharedPreferences.Editor editor = getSharedPreference().edit();
			editor.putString(strKey, strValue);
			SharePreferenceUtil.applyToEditor(editor);
		}
	}
	
	
	/**
	 * 方法描述：PushConfigManager.getStringValue<br>
	 * 功能详细描述：提取String值<br>
	 *
	 * @param strKey
	 * @param strDefauleValue 缺省值
	 * @return
	 */
	public String getStringValue(String strKey, String strDefauleValue)
	{
		String retStr= null;
		// A null default makes this return null without reading storage, even if the key holds a
		// value.
		if(!TextUtils.isEmpty(strKey) && strDefauleValue != null)
		{
			// Returns the default when the key is absent.
			retStr = getSharedPreference().getString(strKey, strDefauleValue);
		}
		return retStr;
	}
	
	
	/**
	 * 方法描述：PushConfigManager.setLongValue<br>
	 * 功能详细描述：设置Long值<br>
	 *
	 * @param strKey
	 * @param ilongValue
	 */
	public void setLongValue(String strKey,long ilongValue)
	{
		// Empty keys are ignored without any error.
		if(TextUtils.isEmpty(strKey))
			return;
		
		SharedPreferences.Editor editor = getSharedPreference().edit();
		editor.putLong(strKey, ilongValue);
		SharePreferenceUtil.applyToEditor(editor);
	}
	/**
	 * 方法描述：PushConfigManager.getLongValue<br>
	 * 功能详细描述：提取Long值<br>
	 *
	 * @param strKey
	 * @param ilongDeauleValue 缺省值
	 * @return
	 */
	public long getLongValue(String strKey,long ilongDeauleValue)
	{
		// An empty key returns the caller's default.
		if(TextUtils.isEmpty(strKey))
			return ilongDeauleValue;
		
		return getSharedPreference().getLong(strKey, ilongDeauleValue);
	}
	
	/**
	 * 方法描述：PushConfigManager.setIntValue<br>
	 * 功能详细描述：设置int值<br>
	 *
	 * @param strKey
	 * @param iIntValue
	 */
	public void setIntValue(String strKey,int iIntValue)
	{ 
		if(TextUtils.isEmpty(strKey))
			return;
		
		SharedPreferences.Editor editor = getSharedPreference().edit();
		editor.putInt(strKey, iIntValue); 
		SharePreferenceUtil.applyToEditor(editor);
	}
	/**
	 * 方法描述：PushConfigManager.getIntValue<br>
	 * 功能详细描述：提取int值<br>
	 *
	 * @param strKey
	 * @param iDefauleValue 缺省值
	 * @return
	 */
	public int getIntValue(String strKey,int iDefauleValue)
	{
		if(TextUtils.isEmpty(strKey))
			return iDefauleValue;
		
		return getSharedPreference().getInt(strKey, iDefauleValue);
	}
	
	
	/**
	 * 方法描述：PushConfigManager.setBooleanValue<br>
	 * 功能详细描述：设置Boolean值<br>
	 *
	 * @param strKey
	 * @param bBooleanValue
	 */
	public void setBooleanValue(String strKey, boolean bBooleanValue)
	{ 
		if(TextUtils.isEmpty(strKey))
			return;
		
		SharedPreferences.Editor editor = getSharedPreference().edit();
		editor.putBoolean(strKey, bBooleanValue);
		SharePreferenceUtil.applyToEditor(editor);
	}
	/**
	 * 方法描述：PushConfigManager.getBooleanValue<br>
	 * 功能详细描述：提取Boolean值<br>
	 *
	 * @param strKey
	 * @param bDeaulteValue 缺省值
	 * @return
	 */
	public boolean getBooleanValue(String strKey, boolean bDeaulteValue)
	{
		// An empty key returns the caller's default.
		if(TextUtils.isEmpty(strKey))
			return bDeaulteValue;
		
		return getSharedPreference().getBoolean(strKey, bDeaulteValue);
	}
	
	private SharedPreferences getSharedPreference()
	{
		return mShardPreferences;
	}
}
