/*
 * Abstract base for one push platform's registration: it keeps the shared registration fields and
 * the context given to initialize, and leaves register, unregister, topic, alias and
 * registration-id queries to subclasses. A new instance starts with mReportType set to TYPE_Reg,
 * and mContext stays null until initialize is called.
 */
package com.cmcm.sdk.push;

import android.content.Context;

public abstract class PushRegister {
    
    // 最新的接受消息ID
    protected String mMsgId;

    // 注册ID
    protected String mRegid;

    // 老的注册Id
    protected String mOldReg_id;

    // 注册时间
    protected long mReg_Time = 0;

    protected int mReportAction;
    
    //上次上报方式
    protected ReportType mReportType;
    
    //保存applicaiton Context
    protected Context mContext = null;

    /**
     * Has a single constant; its int value is what value() returns and what valueOf(int) maps
     * back.
     */
    public enum ReportType {
        TYPE_Reg(1)
        ;
        private int mValue = 0;
        private ReportType(int value) {
            mValue = value;
        }

        /**
         * Overloads the built-in valueOf(String); only 1 maps to TYPE_Reg, and any other number,
         * including 0, returns null.
         */
        public static ReportType valueOf(int value) {
            switch (value) {
                case 1:
                    return ReportType.TYPE_Reg;
                default:
                    break;
            }
            return null;
        }

        public int value() {
            return mValue;
        }
    }

    public PushRegister() {
        this.mReportType = ReportType.TYPE_Reg;
    }
    
    /**
     * init;
     * @param context
     */
    public void initialize(Context context) {
        this.mContext = context;
    }
    
    /**
     * return context object;
     * @return
     */
    public Context getApplicationContext() {
        return mContext;
    }

    public abstract void register(Context context);

    public abstract void unregister(Context context);

    public abstract void subScrible(Context context, String topic);

    public abstract void unSubscribe(Context context, String topic);

    public abstract void setAlias(Context context, String alias);

    public abstract void unsetAlias(Context context, String alias);

    public abstract boolean isRegistered(Context context);

    public abstract String getRegId(Context context);

    public abstract long getRegTime(Context context);

}
