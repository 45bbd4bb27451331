/*
 * Builds the "&key=value" query fragments that the push SDK appends to its report URLs, and
 * answers a few checks: time elapsed, network state, and whether the stored public parameters
 * differ from the current ones. Parameter maps are flattened by the toStringExtParams methods.
 * Keys that appear in the shared keyword list from sdkKeywordsList get an "ext_" prefix.
 * Registration ids and times are read from each push platform's config manager and appended to a
 * caller-owned StringBuilder.
 */
package com.cmcm.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.cmcm.brand.fcm.FCMPushConfigManager;
import com.cmcm.brand.huawei.HuaweiPushConfigManager;
import com.cmcm.brand.oppo.OppoPushConfigManager;
import com.cmcm.brand.xiaomi.MiPushConfigManager;
import com.cmcm.sdk.push.PushConfigManager;
import com.cmcm.sdk.push.bean.BussinessData;

import java.util.ArrayList;
import java.util.Map;

public class SdkUtils {
	/**
	 * Lazily filled by sdkKeywordsList on its first call, then reused for every later lookup.
	 */
	private static ArrayList<String> keywordsList = null;

	private static final long TIME_HOUR = 3600000L;
	public static boolean isOverHour(long startTime, int hour) {
		long now = System.currentTimeMillis();
		// Elapsed time must be strictly greater than the limit, so hour 0 returns true once any
		// time has passed. The limit is computed as a long, so hour 2 gives 7,200,000 ms without
		// int overflow.
		if (now - startTime > TIME_HOUR * hour) {
			return true;
		}
		return false;
	}

	/*
	 * 检查是否关键字
	 */
	public static String toStringExtParamsCheck(Map<String, String> params, Map<String, String> extParams) {
		String paramsString = "";
		// Entries from extParams are written first. They also win over params: any key present in
		// both maps is skipped in the second loop.
		if (extParams != null && extParams.size() > 0) {
			for (Map.Entry<String, String> entry : extParams.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				// An entry whose key is an SDK keyword is renamed rather than dropped. For
				// example, {msgid=5} becomes "&ext_msgid=5", while {foo=5} stays "&foo=5".
				if (SdkUtils.sdkKeywordsList().contains(key))
					paramsString += "&ext_" + key + "=" + value;
				else
					paramsString += "&" + key + "=" + value;
			}
		}
		// Each pair comes out in the map's own iteration order. Keys and values are concatenated
		// exactly as given.
		if (params != null && params.size() > 0) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				if (extParams != null && extParams.containsKey(key))
					continue;
				if (SdkUtils.sdkKeywordsList().contains(key))
					paramsString += "&ext_" + key + "=" + value;
				else
					paramsString += "&" + key + "=" + value;
			}

		}
		return paramsString;
	}

	public static String toStringExtParamsCheck(Map<String, String> params) {
		// A null or empty map yields "" rather than null, so callers can always concatenate the
		// result.
		if (params == null || params.size() == 0)
			return "";
		String paramsString = "";
		for (Map.Entry<String, String> entry : params.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			if (SdkUtils.sdkKeywordsList().contains(key))
				paramsString += "&ext_" + key + "=" + value;
			else
				paramsString += "&" + key + "=" + value;
		}
		return paramsString;
	}

	/**
	 * Same flattening as the one-map check version, but no key is renamed, so keyword keys pass
	 * through unchanged.
	 */
	public static String toStringExtParamsNoCheck(Map<String, String> params) {
		if (params == null || params.size() == 0)
			return "";
		String paramsString = "";
		for (Map.Entry<String, String> entry : params.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			paramsString += "&" + key + "=" + value;
		}
		return paramsString;
	}

	/**
	 * sdk预置参数列表
	 * @return
	 */
	public static ArrayList<String> sdkKeywordsList() {
		// The list is built once and the same instance is returned to all callers. Membership is
		// tested with a linear contains scan.
		if (keywordsList == null) {
			keywordsList = new ArrayList<>();
			keywordsList.add("appflag");
			keywordsList.add("pushid");
			keywordsList.add("msgid");
			keywordsList.add("action");
			keywordsList.add("aid");
			keywordsList.add("platform");
			keywordsList.add("pushverion");
			keywordsList.add("versioncode");
			keywordsList.add("versionname");
			keywordsList.add("osversion");
			keywordsList.add("osname");
			keywordsList.add("brand");
			keywordsList.add("model");
			keywordsList.add("network");
			keywordsList.add("language");
			keywordsList.add("push_through");
			keywordsList.add("applang");
			keywordsList.add("mcc");
			keywordsList.add("mnc");
			keywordsList.add("timezone");
			keywordsList.add("buildnum");
			keywordsList.add("");
			keywordsList.add("mi_regid");
			keywordsList.add("hw_regid");
			keywordsList.add("fcm_regid");
			keywordsList.add("oppo_regid");
			keywordsList.add("regtime");
			keywordsList.add("event");
			keywordsList.add("cmuid");
			keywordsList.add("pushversion");
			keywordsList.add("channel");
		}
		return keywordsList;
	}


	/**
	 * app 公共参数是否有变化
	 * @return
	 */
	public static boolean isAPPParamChange(Context context) {
		String oldAPPReportValue = PushConfigManager.getInstanse(context).getStringValue(
				"push_app_public_params_regid", "");
		// Nothing stored yet, either absent or empty, counts as a change, so the first run always
		// reports.
		if (TextUtils.isEmpty(oldAPPReportValue)) {
			return true;
		}
		// The stored string is compared with the freshly built report string by exact equality.
		// Any difference in content or order counts as a change.
		String currentReportValue = BussinessData.getInstance().getReportData(context).toReportRegIdPublic();
		if (!oldAPPReportValue.equals(currentReportValue)) {
			return true;
		}
		return false;
	}

	public static void appendRegId(Context context, StringBuilder urlSB) {

		// Only platforms returned by getRegisteredPlatform are visited. Names outside the four
		// cases fall through the switch and append nothing.
		for (String platform : BussinessData.getInstance().getRegisteredPlatform()) {
			switch (platform) {
				case "mipush":
					String mi_regId = MiPushConfigManager.getInstanse(context).getRegID();
					// An empty or null id is skipped, so a platform that has not finished
					// registering adds no key at all.
					if (!TextUtils.isEmpty(mi_regId)) {
						urlSB.append("&mi_regid").append("=").append(mi_regId);
					}
					break;
				case "huawei":
					String hw_regId = HuaweiPushConfigManager.getInstanse(context).getRegID();
					if (!TextUtils.isEmpty(hw_regId)) {
						urlSB.append("&hw_regid").append("=").append(hw_regId);
					}
					break;
				case "fcm":
					String fcm_regId = FCMPushConfigManager.getInstanse(context).getRegID();
					if (!TextUtils.isEmpty(fcm_regId)) {
						urlSB.append("&fcm_regid").append("=").append(fcm_regId);
					}
					break;
				case "oppo":
					String op_regId = OppoPushConfigManager.getInstanse(context).getRegID();
					if (!TextUtils.isEmpty(op_regId)) {
						urlSB.append("&oppo_regid").append("=").append(op_regId);
					}
					break;
			}
		}
	}

	public static void appendRegIdTime(Context context, StringBuilder urlSB, String platform) {
		// Switching on a String throws NullPointerException when platform is null.
		switch (platform) {
			case "mipush":
				MiPushConfigManager miPushConfigManager = MiPushConfigManager.getInstanse(context);
				String mi_regId = miPushConfigManager.getRegID();
				if (!TextUtils.isEmpty(mi_regId)) {
					urlSB.append("&mi_regid").append("=").append(mi_regId);
				}
				long mi_regTime = miPushConfigManager.getRegTime();
				// A zero time is treated as unset and omitted. Every platform writes its time
				// under the same "regtime" key.
				if (mi_regTime != 0) {
					urlSB.append("&regtime").append("=").append(mi_regTime);
				}

				break;
			case "huawei":
				HuaweiPushConfigManager huaweiPushConfigManager = HuaweiPushConfigManager.getInstanse(context);
				String hw_regId = huaweiPushConfigManager.getRegID();
				if (!TextUtils.isEmpty(hw_regId)) {
					urlSB.append("&hw_regid").append("=").append(hw_regId);
				}
				long hw_regTime = huaweiPushConfigManager.getRegTime();
				if (hw_regTime != 0) {
					urlSB.append("&regtime").append("=").append(hw_regTime);
				}
				break;
			case "fcm":
				FCMPushConfigManager fcmPushConfigManager = FCMPushConfigManager.getInstanse(context);
				String fcm_regId = fcmPushConfigManager.getRegID();
				if (!TextUtils.isEmpty(fcm_regId)) {
					urlSB.append("&fcm_regid").append("=").append(fcm_regId);
				}
				long fcm_regTime = fcmPushConfigManager.getRegTime();
				if (fcm_regTime != 0) {
					urlSB.append("&regtime").append("=").append(fcm_regTime);
				}
				break;
			case "oppo":
				OppoPushConfigManager oppoPushConfigManager = OppoPushConfigManager.getInstanse(context);
				String op_regId = oppoPushConfigManager.getRegID();
				if (!TextUtils.isEmpty(op_regId)) {
					urlSB.append("&oppo_regid").append("=").append(op_regId);
				}
				long op_regTime = oppoPushConfigManager.getRegTime();
				if (op_regTime != 0) {
					urlSB.append("&regtime").append("=").append(op_regTime);
				}
				break;
		}
	}

	public static boolean isNetworkActive(Context context) {
		if (context == null) {
			return false;
		}
		// A null context returns false above instead of failing here. With no active network, info
		// is null and the result is also false.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean valueChange(String info, String tag) {
		try {
			// The tag is used as a regular expression. With info "a=1&b=2" and tag "b=", the value
			// is "2" and the result is true. A missing tag, a trailing "b=" with nothing after it,
			// or a null info all cause an exception that is caught, giving false.
			String v = info.split(tag)[1].split("&")[0];
			if ("".equals(v)) {
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {

		}
		return false;
	}
}
