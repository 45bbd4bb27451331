/*
 * Collects device, app and SDK values and turns them into "&key=value" query fragments for push
 * reports. It also tests whether a previously sent report is out of date. Most device values are
 * read fresh from DeviceParams on each getter call. Channel, app language, cmuid and the
 * pass-through map are held in fields set by the caller. The toReport* methods only build strings.
 * The checkParamsChange* methods compare each fresh pair against an old report string, return the
 * name of the first changed field ("" when nothing changed) and append the fresh common pairs to
 * the caller's StringBuilder.
 */
package com.cmcm.sdk.push.bean;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.sdk.push.api.CMPushSDK;
import com.cmcm.sdk.utils.DeviceParams;
import com.cmcm.sdk.utils.SdkUtils;

import java.util.HashMap;
import java.util.Map;

public class ReportData {
	private Context context;
	/**
	 * Both default to "" so the TextUtils.isEmpty checks in the report builders leave them out
	 * until setApplang or setChannel gives them a value.
	 */
	private String applang = "";
	private String channel = "";
	/**
	 * Null until setExtParamsMap stores the caller's map reference; checkParamsChange then walks
	 * its entries after the common fields.
	 */
	private HashMap<String, String> extParamsMap;//外部需要透传的参数
	/**
	 * Starts as ""; because cmuid goes through combineParmsEr, which only filters "PARAM_ERROR",
	 * an empty value still yields "&cmuid=" in the rebuilt string.
	 */
	private String cmuid = ""; //存储现在的cmuid 上报用
	private String aid="";
	
	public ReportData(Context context) {
		this.context = context;
	}
	
	/**
	 * 当前手机mcc
	 * @return
	 */
	public String getMcc() {
		return DeviceParams.getMCC(context);
	}
	

	/**
	 * 当前手机mnc
	 * @return
	 */
	public String getMnc() {
		return DeviceParams.getMNC(context);
	}

	
	/**
	 * 可以在sdk初始化时设置的参数，当前应用的渠道
	 * 
	 * @return
	 */
	public String getChannel() {
		return channel;
	}
	
	/**
	 * 语言及国家码
	 * 
	 * @return
	 */
	public String getLanguage() {
		return DeviceParams.getLanguageCountry(context);
	}

	/**
	 * 应用版本代码
	 * 
	 * @return
	 */
	public String getVersioncode() {
		return DeviceParams.getApkVersion(context, false);
	}


	/**
	 * 应用版本名
	 * 
	 * @return
	 */
	public String getVersionname() {
		return DeviceParams.getApkVersion(context, true);
	}

	/**
	 * 外部需要透传的上报参数
	 * 可以在sdk初始化时设置的参数
	 * @return
	 */
	public HashMap<String, String> getExtParamsMap() {
		return extParamsMap;
	}

	/**
	 * 外部需要透传的上报参数
	 * @param extParamsMap
	 */
	public void setExtParamsMap(HashMap<String, String> extParamsMap) {
		this.extParamsMap = extParamsMap;
	}
	
	/**
	 * 当前主应用的语言
	 * 
	 * @return
	 */
	public String getApplang() {
		return applang;
	}

	/**
	 * android系统api接口版本
	 * 
	 * @return
	 */
	public String getApilevel() {
		return DeviceParams.getApiLevel(context);
	}

	/**
	 * os版本
	 * 
	 * @return
	 */
	public String getOsversion() {
		return DeviceParams.getOsversion(context);
	}

	/**
	 * 如果有 os 内部版本号
	 * 
	 * @return
	 */
	public String getBuildnum() {
		return DeviceParams.getBuildSerial(context);
	}

	/**
	 * push服务的版本号
	 * 
	 * @return
	 */
	public String getPushverion() {
		return CMPushSDK.getSDKVersion();
	}

	/**
	 * 当前网络，是wifi还是3G
	 * 
	 * @return
	 */
	public String getNetwork() {
		return String.valueOf(DeviceParams.getNetworkType(context));
	}
	

	/**
	 * 设备品牌
	 * 
	 * @return
	 */
	public String getBrand() {
		return DeviceParams.getBrand(context);
	}


	/**
	 * 设备型号
	 * 
	 * @return
	 */
	public String getModel() {
		return DeviceParams.getModel(context);
	}

	/**
	 * android id
	 * 
	 * @return
	 */
	public String getAid() {
		return DeviceParams.getAndroidID(context);
	}

	/**
	 * 设备时区
	 * 
	 * @return
	 */
	public String getTimezone() {
		return DeviceParams.getCurrentTimeZone();
	}
	/**
	 * cmuid
	 * 
	 * @return
	 */
	public String getCmuid() {
	    return cmuid;
	}

	/**
	 * 设置当前主应用的语言
	 * 
	 * @param applang
	 *            应用语言
	 */
	public void setApplang(String applang) {
		this.applang = applang;
	}
	

	/**
	 * 设置当前主应用的渠道
	 * 
	 * @param channel
	 *            渠道信息
	 */
	public void setChannel(String channel) {
		this.channel = channel;
	}


	/**
	 * 反馈上报公共部分 Param
	 * @return
	 */
	public String toReportFeedbackPublic() {

		// Every pair, including the first, is written with a leading "&". Values equal to
		// "PARAM_ERROR" are dropped, and values checked with TextUtils.isEmpty are dropped when
		// empty; a null that passes the "PARAM_ERROR" test becomes an empty value.
		StringBuilder reportString = new StringBuilder();

		String versionCode = getVersioncode();
		if(!TextUtils.isEmpty(versionCode)) {
			reportString.append("&versioncode=");
			reportString.append(versionCode.trim());
		}

		String versionName = getVersionname();
		if(!TextUtils.isEmpty(versionName)) {
			reportString.append("&versionname=");
			reportString.append(versionName.trim());
		}


		String osVersion = getOsversion();
		if(!"PARAM_ERROR".equals(osVersion)) {
			reportString.append("&osversion=");
			reportString.append(osVersion==null ? "" : osVersion.trim());
		}

		String pushVersion = getPushverion();
		// pushversion is the only pair appended without any check.
		reportString.append("&pushversion=");
		reportString.append(pushVersion.trim());

		String brand = getBrand();
		if(!"PARAM_ERROR".equals(brand)) {
			reportString.append("&brand=");
			reportString.append(brand==null ? "" : brand.trim());
		}

		String model = getModel();
		if(!"PARAM_ERROR".equals(model)) {
			reportString.append("&model=");
			reportString.append(model==null ? "" : model.trim());
		}

		String aid = getAid();
		if(!"PARAM_ERROR".equals(aid)) {
			reportString.append("&aid=");
			reportString.append(aid==null ? "" : aid.trim());
		}

		String timezone = getTimezone();
		if(!"PARAM_ERROR".equals(timezone)) {
			reportString.append("&timezone=");
			reportString.append(timezone==null ? "" : timezone.trim());
		}


		String channel = getChannel();
		if(!TextUtils.isEmpty(channel)) {
			reportString.append("&channel=");
			reportString.append(channel.trim());
		}

		String applang = getApplang();
		if(!TextUtils.isEmpty(applang)) {
			reportString.append("&applang=");
			reportString.append(applang.trim());
		}



		String uId = getCmuid();
		if(!"PARAM_ERROR".equals(uId)) {
			reportString.append("&cmuid=");
			reportString.append(uId==null ? "" : uId.trim());
		}

		// In this builder network sits between cmuid and language, which is a different position
		// from the one checkParamsChange uses for it.
		String network = getNetwork();
		if(!TextUtils.isEmpty(network)) {
			reportString.append("&network=");
			reportString.append(network.trim());
		}

		String language = getLanguage();
		if(!"PARAM_ERROR".equals(language)) {
			reportString.append("&language=");
			reportString.append(language.trim());
		}

		return reportString.toString();
	}



	/**
	 * 交互上报公共部分 Param
	 * @return
	 */
	public String toReportRegIdPublic() {

		StringBuilder reportString = new StringBuilder();

		// The mcc, mnc and buildnum pairs are gathered here and added after the feedback fragment,
		// so the result reads "<feedback pairs>&mcc=..&mnc=..&buildnum=..".
		String mcc = getMcc();
		if(!"PARAM_ERROR".equals(mcc)) {
			reportString.append("&mcc=");
			reportString.append(mcc==null ? "" : mcc.trim());
		}

		String mnc = getMnc();
		if(!"PARAM_ERROR".equals(mnc)) {
			reportString.append("&mnc=");
			reportString.append(mnc==null ? "" : mnc.trim());
		}

		String buildnum = getBuildnum();
		if(!"PARAM_ERROR".equals(buildnum)) {
			reportString.append("&buildnum=");
			reportString.append(buildnum==null ? "" : buildnum.trim());
		}

		String  reportFeedbackPublic=toReportFeedbackPublic();
		return reportFeedbackPublic+reportString.toString();
	}

	/**
	 *  检查 report 公共部分及透传参数 字段的变化
	 *
	 *  在 checkParamsChange 的基础上，再检查外部传入的参数
	 * @return 第一个发生变化的字段名，为空 则无更改
	 * @param report    当前需要上报的字符串
	 * @param reportAll  上报公共部分 （用于本次检查每次机器新生成）【外部传进来】
	 * @param externalParamsMap   外部需要透传的参数（可以在sdk初始化时设置参数） 前缀名字参数(不需要分割处理)
	 */
	public String checkParamsChangeApp( String report
			,StringBuilder reportAll,Map<String,String> externalParamsMap) {

		// This runs first, so a change in any common or extParamsMap field takes priority; keys of
		// externalParamsMap are skipped inside that call and judged here instead.
		String nameField = checkParamsChange(report,reportAll,externalParamsMap);

		if (externalParamsMap != null && externalParamsMap.size()>0) {

			for (Map.Entry<String, String> entry : externalParamsMap.entrySet()) {
				String name = entry.getKey();
				String value = entry.getValue();
				StringBuilder param = new StringBuilder();
				// A key found in SdkUtils.sdkKeywordsList() is renamed: key k with value v is
				// looked up as "&ext_k=v" and reported as "ext_k". Pairs built here are only
				// compared, never appended to reportAll.
				if (SdkUtils.sdkKeywordsList().contains(name)) {
					param.append("&");
					param.append("ext");
					param.append("_");
					param.append(name);
					param.append("=");
					param.append(value);
					name="ext" + "_" + name;
				} else {
					param.append("&");
					param.append(name);
					param.append("=");
					param.append(value);
				}
				boolean empty = TextUtils.isEmpty(nameField);
				// The single & evaluates both sides, so valueChange still runs for later keys;
				// once nameField is non-empty it cannot be overwritten, so the first change found
				// is kept.
				if ((!report.contains(param.toString()) || SdkUtils.valueChange(report,param.toString())) & empty) {
					nameField = name;
				}
			}
		}

		return nameField;
	}



	/**
	 *  检查 report 公共部分 字段的变化
	 *  检测这些信息是否发生了变化，并把本次的公共部分拼接到 reportAll
	 * @return 第一个发生变化的字段名，为空 则无更改
	 * @param report    当前需要检查的字符串
	 * @param reportAll  上报公共部分 （用于本次检查每次机器新生成）【外部传进来】
	 * @param orginCheckExtendFieldMap   由调用方另行检查的参数，其中的 key 在此跳过
	 */
	public String checkParamsChange(String report
			,StringBuilder reportAll,Map<String,String> orginCheckExtendFieldMap) {
		// The call order decides which name is returned when several fields changed, and it also
		// sets the order of pairs written to reportAll. Each pair is tested on its own with
		// report.contains, so the order of pairs inside report does not matter.
		String nameField = "";

		nameField = combineParmsEm(nameField,getVersioncode(),"versioncode",reportAll,report);
		nameField = combineParmsEm(nameField,getVersionname(),"versionname",reportAll,report);
		nameField = combineParmsEr(nameField,getOsversion(),"osversion",reportAll,report);
		//设备信息
		nameField = combineParmsEm(nameField,getPushverion(),"pushversion",reportAll,report);
		nameField = combineParmsEr(nameField,getBrand(),"brand",reportAll,report);
		nameField = combineParmsEr(nameField,getModel(),"model",reportAll,report);
		nameField = combineParmsEr(nameField,getAid(),"aid",reportAll,report);
		nameField = combineParmsEr(nameField,getTimezone(),"timezone",reportAll,report);
		nameField = combineParmsEm(nameField,getChannel(),"channel",reportAll,report);
		nameField = combineParmsEr(nameField,getCmuid(),"cmuid",reportAll,report);


		//network 只拼接，不参与变化检查
		String network = getNetwork();
		StringBuilder param = new StringBuilder();
		String tempFiled = "network";
		if (!TextUtils.isEmpty(network)) {
			param.append("&");
			param.append(tempFiled);
			param.append("=");
			param.append(network.trim());
			reportAll.append(param.toString());
		}



		nameField = combineParmsEm(nameField,getApplang(),"applang",reportAll,report);

		nameField = combineParmsEr(nameField,getLanguage(),"language",reportAll,report);

		nameField = combineParmsEr(nameField,getMcc(),"mcc",reportAll,report);

		nameField = combineParmsEr(nameField,getMnc(),"mnc",reportAll,report);

		nameField = combineParmsEr(nameField,getBuildnum(),"buildnum",reportAll,report);


		// Entries whose original, unprefixed key also appears in orginCheckExtendFieldMap are
		// still built but cannot set nameField. They are not added to reportAll either.
		if (extParamsMap != null && extParamsMap.size()>0) {

			for (Map.Entry<String, String> entry : extParamsMap.entrySet()) {
				String name = entry.getKey();
				String value = entry.getValue();
				param = new StringBuilder();
				String orginParamKey=name;
				if (SdkUtils.sdkKeywordsList().contains(name)) {
					param.append("&");
					param.append("ext");
					param.append("_");
					param.append(name);
					param.append("=");
					param.append(value);
					name="ext" + "_" + name;
				} else {
					param.append("&");
					param.append(name);
					param.append("=");
					param.append(value);
				}
				boolean empty = TextUtils.isEmpty(nameField);
				if ((!report.contains(param.toString())
						|| SdkUtils.valueChange(report,param.toString())) & empty
						&& (orginCheckExtendFieldMap == null || !orginCheckExtendFieldMap.containsKey(orginParamKey))) {
					nameField = name;
				}
			}
		}
		return nameField;
	}


	//newValue 获取到的参数值   prekey 待参数名   buidString  生成后的
	private String combineParmsEm(String nameField,String newValue,String prekey,StringBuilder buidString,String report){
		// Em variant: an empty or null value is skipped entirely, neither compared nor appended.
		if (!TextUtils.isEmpty(newValue)) {
			//把最新的参数加入
			StringBuilder param = new StringBuilder();
			param.append("&");
			param.append(prekey);
			param.append("=");
			param.append(newValue.trim());

			boolean empty = TextUtils.isEmpty(nameField);
			// Example: with report "&versioncode=11&..." and a fresh value "12", "&versioncode=12"
			// is not contained, so "versioncode" is returned unless an earlier field was already
			// flagged. When the text is found, SdkUtils.valueChange is used as a second test.
			if ((!report.contains(param.toString()) || SdkUtils.valueChange(report,param.toString())) & empty) {
				nameField = prekey;
			}

			buidString.append(param.toString());
		}

		return nameField;
	}

	//newValue 获取到的参数值   prekey 待参数名   buidString  生成后的
	private String combineParmsEr(String nameField,String newValue,String prekey,StringBuilder buidString,String report){
		//把最新的参数加入，过滤参数错误
		if(!"PARAM_ERROR".equals(newValue)) {
			// Er variant: only the "PARAM_ERROR" marker is skipped; null is written as an empty
			// value, so "&key=" is both compared and appended.
			StringBuilder param = new StringBuilder();
			param.append("&");
			param.append(prekey);
			param.append("=");
			param.append(newValue==null ? "" : newValue.trim());

			boolean empty = TextUtils.isEmpty(nameField);
			if ((!report.contains(param.toString()) || SdkUtils.valueChange(report,param.toString())) & empty) {
				nameField = prekey;
			}

			buidString.append(param.toString());
		}
		return nameField;
	}

	public String toReportExtString() {
		// The pass-through map, which may be null, is handed unchanged to
		// SdkUtils.toStringExtParamsCheck for formatting.
		return SdkUtils.toStringExtParamsCheck(getExtParamsMap());
	}

	
	/**
	 * 设置 aid
	 */
	public void setAid(String aid) {
		this.aid = aid;
	}

}
