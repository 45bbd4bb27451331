/*
 * Parses a flat JSON push payload into typed fields and answers whether the message applies now
 * and on this device. load copies every top-level key into an ordered key list and a string map.
 * It then reads known section names from that map into the type, action, channel, time window,
 * report ratio, package filters, message id and extra data. isTimeAvailable checks the time window
 * in seconds, and isPkgAvailable checks required and excluded packages through the package
 * manager. getValue exposes any raw key. load appends to the list and map without clearing them,
 * so a second call merges two payloads.
 */
package com.cmcm.sdk.push.bean;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.cmcm.sdk.push.PushMessageSectionName;
import com.cmcm.sdk.utils.CommonFunc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OldPushMessage {

	/**
	 * value() gives 1, 2 or 3, and valueOf(int) maps back, returning null for any other number.
	 * This overloads the built-in valueOf(String). load never assigns TYPE_Other.
	 */
	public static enum MessageType {
		TYPE_Notify(1), TYPE_Pipe(2), TYPE_Other(3);

		private int mValue = 0;

		private MessageType(int value) { // 必须是private的，否则编译错误
			mValue = value;
		}

		public static MessageType valueOf(int value) { // 手写的从int到enum的转换函数
			switch (value) {
			case 1:
				return TYPE_Notify;
			case 2:
				return TYPE_Pipe;
			case 3:
				return TYPE_Other;
			default:
				return null;
			}
		}

		public int value() {
			return this.mValue;
		}
	}

	private enum MsgNotifyType {
		Notify_Shake, Notify_Ring
	}

	public static final String sCHANNEL_NOTIFICATION = "notification";
	public static final String sCHANNEL_INSIDE = "inside";

	public static final int sREPORT_ARRIVED = 1;
	public static final int sREPORT_CLICKED = 2;
	public static final int sREPORT_DELETED = 3;
	public static final int sREPORT_SHOWED = 5;

	private String mJsonContent = null;
	private int mMsgAction = -1;
	private int mMsgChannel = -1;
	private boolean mDelegateDownload = false;
	/**
	 * Filled by splitting comma-separated values. Each stays null when its key is absent or empty,
	 * and isPkgAvailable then skips that check.
	 */
	protected String[] mPkgsNeeded = null;
	protected String[] mNoPkgs = null;
	private String msExtraData = null;

	private MsgNotifyType mNotifyType;
	private String mMsgID;
	public boolean mbFromClickNotificationBanner = false;
	private List<String> mKeys = new ArrayList<String>();
	private Map<String, String> mMaps = new HashMap<String, String>();

	private MessageType mMsgType = null;
	/**
	 * -1 means unset. Both isTimeAvailable methods treat any value of zero or less as an open
	 * bound.
	 */
	private long mStartTime = -1;
	private long mEndTime = -1;
	private int mReportRatio = 0;

	public OldPushMessage() {
	}

	@SuppressWarnings("unchecked")
	public boolean load(String content) {
		if (TextUtils.isEmpty(content)) {
			return false;
		}
		try {
			// Stored before parsing, so getOriginalContent returns the text even when the JSON is
			// invalid and load returns false.
			mJsonContent = content;
			JSONObject jobj = new JSONObject(mJsonContent);
			Iterator<?> itor = jobj.keys();
			String key;
			String value;
			while (itor.hasNext()) {
				key = (String) itor.next();
				// getString turns non-string values such as numbers or nested objects into text,
				// so every map value is a String.
				value = jobj.getString(key);
				mKeys.add(key);
				mMaps.put(key, value);
			}

			value = mMaps.get(PushMessageSectionName.KEY_SECTION);
			if (!TextUtils.isEmpty(value)) {
				// A section value other than the two channel names leaves mMsgType null.
				if (value.equals(sCHANNEL_NOTIFICATION)) {
					mMsgType = MessageType.TYPE_Notify;
				} else if (value.equals(sCHANNEL_INSIDE)) {
					mMsgType = MessageType.TYPE_Pipe;
				}
			}
			value = mMaps.get(PushMessageSectionName.KEY_ACTION);
			if (!TextUtils.isEmpty(value)) {
				// The long from string2Long is cast to int, which keeps only its low 32 bits.
				mMsgAction = (int) CommonFunc.string2Long(value, 0);
			}
			if (mMaps.containsKey(PushMessageSectionName.KEY_CHANNEL)) {// msg
																			// maybe
																			// without
																			// one
																			// channel
																			// set!
				value = mMaps.get(PushMessageSectionName.KEY_CHANNEL);
				if (!TextUtils.isEmpty(value)) {
					mMsgChannel = (int) CommonFunc.string2Long(value, 0);
				}
			}
			value = mMaps.get(PushMessageSectionName.KEY_START_TIME);// msg
																		// maybe
																		// without
																		// starttime
																		// set!
			if (!TextUtils.isEmpty(value)) {
				mStartTime = CommonFunc.string2Long(value, 0);
			}
			value = mMaps.get(PushMessageSectionName.KEY_END_TIME);// msg maybe
																	// without
																	// endtime
																	// set!
			if (!TextUtils.isEmpty(value)) {
				mEndTime = CommonFunc.string2Long(value, 0);
			}

			value = mMaps.get(PushMessageSectionName.KEY_REPORT_RATIO);// msg
																		// maybe
																		// without
																		// report
																		// rate
																		// set!
			if (!TextUtils.isEmpty(value)) {
				mReportRatio = (int) CommonFunc.string2Long(value, 100);
			}

			value = mMaps.get(PushMessageSectionName.KEY_DELEGATE_DOWNLOAD);
			if (!TextUtils.isEmpty(value)) {
				// Only a case-insensitive "true" enables delegated download; any other text gives
				// false.
				mDelegateDownload = value.equalsIgnoreCase("true");
			}

			String neededPkgs = mMaps.get(PushMessageSectionName.KEY_PKGS_NEED);
			String noPkgs = mMaps.get(PushMessageSectionName.KEY_NO_PKGS);
			if (!TextUtils.isEmpty(neededPkgs)) {
				// split(",") keeps surrounding spaces, so "a, b" yields " b", which matches no
				// package name. Trailing empty pieces are dropped.
				mPkgsNeeded = neededPkgs.split(",");
			}
			if (!TextUtils.isEmpty(noPkgs)) {
				mNoPkgs = noPkgs.split(",");
			}

			value = mMaps.get(PushMessageSectionName.KEY_MSG_ID);
			if (!TextUtils.isEmpty(value)) {
				mMsgID = value;
			}

			value = mMaps.get(PushMessageSectionName.KEY_PKG_DATA);
			if (!TextUtils.isEmpty(value)) {
				msExtraData = value;
			}

		} catch (Exception e) {
			// Any exception returns false, but the fields set before the failure keep their
			// values.
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public MessageType getMsgType() {
		return mMsgType;
	}

	public int getAction() {
		return mMsgAction;
	}

	public int getTarget() {
		return mMsgChannel;
	}

	public long getStartTime() {
		return mStartTime;
	}

	public long getEndTime() {
		return mEndTime;
	}

	public int getReportRatio() {
		return mReportRatio;
	}

	public String getID() {
		return mMsgID;
	}

	public String[] getNeedPkgs() {
		return mPkgsNeeded;
	}

	public String[] getNoPkgs() {
		return mNoPkgs;
	}

	public String getValue(String key) {
		if (mMaps != null && mMaps.containsKey(key)) {
			return mMaps.get(key);
		}
		return null;
	}

	public String getOriginalContent() {
		return mJsonContent;
	}

	public String getExtraData() {
		return msExtraData;
	}

	public boolean isDelegateDownload() {
		return mDelegateDownload;
	}

	/**
	 * Both bounds are strict. For example, with start 100 and end 200, a curr_time of 150 gives
	 * true, while 100 or 200 gives false. With start 0 and end 200, any time below 200 gives true.
	 */
	public boolean isTimeAvailable(long curr_time) {
		if ((mStartTime <= 0) && (mEndTime <= 0)) {
			return true;
		}

		if (mStartTime <= 0) {
			if (mEndTime > curr_time) {
				return true;
			}
		} else if (mEndTime <= 0) {
			if (mStartTime < curr_time) {
				return true;
			}
		} else {
			if ((mStartTime < curr_time) && (mEndTime > curr_time)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Applies the same rules as the overload, using the current system time converted from
	 * milliseconds to seconds.
	 */
	public boolean isTimeAvailable() {
		boolean avai = false;
		long curr_time = System.currentTimeMillis() / 1000;
		if ((mStartTime <= 0) && (mEndTime <= 0)) {
			avai = true;
		} else {
			if (mStartTime <= 0) {
				if (mEndTime > curr_time) {
					avai = true;
				}
			} else if (mEndTime <= 0) {
				if (mStartTime < curr_time) {
					avai = true;
				}
			} else {
				if ((mStartTime < curr_time) && (mEndTime > curr_time)) {
					avai = true;
				}
			}
		}

		return avai;
	}

	/**
	 * Returns true only if every required package is installed and no excluded package is. For
	 * example, a required list {"a","b"} with b missing gives false. A null context always gives
	 * false.
	 */
	public boolean isPkgAvailable(Context context) {

		if (context == null) {
			return false;
		}
		boolean avai_need = true;
		boolean avai_no = true;
		if (mPkgsNeeded != null) {
			if (mPkgsNeeded.length > 0) {
				for (String pkg : mPkgsNeeded) {
					if (!isHasPackage(context, pkg)) {
						avai_need = false;
						break;
					}
				}
			}
		}
		if (mNoPkgs != null) {
			if (mNoPkgs.length > 0) {
				for (String pkg : mNoPkgs) {
					if (isHasPackage(context, pkg)) {
						avai_no = false;
						break;
					}
				}
			}
		}

		boolean avai_all = ((avai_need) && (avai_no));
		return avai_all;
	}

	public boolean isBindPermanentNotify() {
		String str = getValue(PushMessageSectionName.KEY_BIND_PERMANENT_NOTIFY);
		if (!TextUtils.isEmpty(str)) {
			return str.equalsIgnoreCase("true");
		} else {
			return false;
		}
	}

	/**
	 * Any exception from getPackageInfo, including a not-found error, counts as not installed.
	 */
	private boolean isHasPackage(Context context, String pack) {
		boolean found = false;
		try {
			if ((context != null) && (pack != null)) {
				context.getPackageManager().getPackageInfo(pack,
						PackageManager.GET_GIDS);
				found = true;
			}
		} catch (Exception e) {
		}
		return found;
	}
}
