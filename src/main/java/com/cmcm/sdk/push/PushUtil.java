/*
 * Keeps one shared instance that picks a platform PushRegister by name ("fcm", "mipush", "oppo",
 * "huawei"), forwards register, unregister and registration queries to it, and sends feedback
 * reports through HttpThreadPool. The usual order is getInstance(platform), then
 * initialize(context), then register(platform). initAutoPoster listens for connectivity changes
 * and a repeating alarm broadcast; each posts a delayed runnable on a main-looper handler, which
 * starts a thread calling reportRegidExt. The shared mIsRunning flag keeps one report in flight,
 * and each report's callback clears it.
 */
package com.cmcm.sdk.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.text.TextUtils;

import com.cmcm.brand.fcm.FCMPushRegister;
import com.cmcm.brand.huawei.HuaweiPushRegister;
import com.cmcm.brand.oppo.OppoPushRegister;
import com.cmcm.brand.xiaomi.MiPushConfigManager;
import com.cmcm.brand.xiaomi.MiPushRegister;
import com.cmcm.sdk.http.HttpThreadPool;
import com.cmcm.sdk.inter.OnStateListener;
import com.cmcm.sdk.push.bean.BussinessData;
import com.cmcm.sdk.push.bean.DependsData;
import com.cmcm.sdk.push.pushapi.IPushService;
import com.cmcm.sdk.push.pushapi.PushApi;
import com.cmcm.sdk.utils.LogUtils;
import com.cmcm.sdk.utils.SdkUtils;
import com.coloros.mcssdk.PushManager;

import java.util.Random;

public class PushUtil {
    /**
     * 7 * 24 * 60 * 60 * 1000 is 604,800,000 ms (seven days), computed in int arithmetic, which
     * stays below the int maximum before widening to long.
     */
    public final static long DEFAULT_ON_SERVER_LIFESPAN_MS = 7 * 24 * 60 * 60 * 1000;

    private static final String TIMER_ACTION = "com.cmcm.sdk.push.ActivityTimer";

    /**
     * 22 hours counted in seconds: 22 * 60 * 60 = 79,200; getMaxGap returns it widened to long.
     */
    public static final int mMaxGap = 22 * 60 * 60;

    public static final int sMaxRatio = 100;

    private static PushUtil mInstance;

    private PushRegister mPush = null;

    private String mPlatform;

    private static IPushService mService;

    private Handler mHandler;

    /**
     * Time of the last scheduled network-change report, in epoch ms; 0 lets the first change pass
     * the gap check.
     */
    private long receiveNetTime = 0;

    /**
     * Minimum spacing between scheduled network-change reports: 1000 * 60 * 30 = 1,800,000 ms, 30
     * minutes.
     */
    private long receiveNetGap = 1000 * 60 * 30;

    //重新触发注册的剩余次数
    private int reRegTime = 2;

    /** for app Context **/
    private Context mAppContext = null;

    /**
     * Both counts go straight to reportRegidExt; the net-change runnable uses MAX_REG_ATTEMPTS and
     * the alarm runnable MAX_MSG_ATTEMPTS.
     */
    private static final int MAX_MSG_ATTEMPTS = 1;
    private static final int MAX_REG_ATTEMPTS =  1;

    private PushUtil() {
    }

    /**
     * Makes the platform's PushRegister the active one; an active register of the same platform is
     * kept, so the one that initialize set up is the one that registers.
     */
    public synchronized static PushUtil getInstance(String platform) {
        if (mInstance == null) {
            mInstance = new PushUtil();
        }
        // platform must be non-null, as equals or the switch is applied to it. Switching platform
        // replaces mPush with a new register that has not been given a context, so initialize has
        // to run again afterwards.
        if (mInstance.mPush == null || !platform.equals(mInstance.mPlatform)) {
            PushUtil.initPlatformPush(platform);
        }
        return mInstance;
    }

    /**
     * Returns the same instance without touching mPush; initPlatformPush relies on it for the
     * context.
     */
    public synchronized static PushUtil getInstance() {
        if (mInstance == null) {
            mInstance = new PushUtil();
        }
        return mInstance;
    }

    /**
     * This must run after mInstance exists, because it writes into it. An unknown platform leaves
     * mPush unchanged. For "oppo", if the device lacks support or the app context is still null,
     * mPush is null, and the calls below do nothing.
     */
    public static void initPlatformPush(String platform) {
        // mPlatform is updated before the switch, so even an unknown name is recorded, and a
        // repeat call with that name skips re-initialization while mPush is set.
        mInstance.mPlatform = platform;
        switch (platform) {
            case "fcm":
                mInstance.mPush = new FCMPushRegister();
                break;
            case "mipush":
                mInstance.mPush = new MiPushRegister();
                break;
            case "oppo":
                mInstance.mPush = PushManager.isSupportPush(getInstance().getApplicationContext()) ? new OppoPushRegister() : null;
                break;
            case "huawei":
                mInstance.mPush = new HuaweiPushRegister();
                break;
        }
    }

    /**
     * A null context is ignored. DependsData.getInstance(context) runs here; register later
     * fetches it again and requires isInited.
     */
    public void initialize(Context context) {
        if(context != null) {
            mAppContext = context;
            DependsData.getInstance(context);
            // Only the register active now receives the context; one created later by getInstance
            // with another platform does not.
            if (mInstance != null && mInstance.mPush != null) {
                mInstance.mPush.initialize(context);
            }
        }
    }

    public synchronized static IPushService loadPushService() {
        if (mService == null) {
            mService = new PushApi();
        }
        return mService;
    }

    public Context getApplicationContext() {
        return mAppContext;
    }

    /**
     * register push;
     */
    public void register(String platform) {
        // Calling getInstance(platform) may swap mPush to this platform's register before it is
        // used below, so the mPush check afterwards sees the right one.
        DependsData dependsData = DependsData.getInstance(PushUtil.getInstance(platform).getApplicationContext());
        // A missing or uninitialized config throws instead of returning, unlike a null register,
        // which returns quietly.
        if (dependsData == null || !dependsData.isInited())
            throw new RuntimeException("init assets cmpush_config file error !");
        if (mPush == null)
            return;
        mPush.register(mAppContext);
        // Recorded only after mPush.register returns; the net-change runnable checks this set for
        // "mipush".
        BussinessData.getInstance().getRegisteredPlatform().add(platform);
    }

    /**
     * Unregister push;
     **/
    public void unregister() {
        if (mPush != null) {
            mPush.unregister(mAppContext);
        }
    }

    /**
     * 获取当前Register
     * 
     * @return
     */
    public PushRegister getRegister() {
        return mPush;
    }

    /**
     * report feedback;
     * @param context
     * @param action //消息上报类型
     * @param pushId //推送ID
     * @param msgId //消息ID
     */
    public void reportFeedback(final Context context, final int action, final String pushId, final String msgId,
                               final String platform, final int pushThrough) {
        // Sends only when at least one id is non-empty: pushId "" with msgId null sends nothing.
        // The result callback is ignored.
        if(!TextUtils.isEmpty(pushId) || !TextUtils.isEmpty(msgId)) {
            HttpThreadPool.getInstance().reportAction(context, action, pushId, msgId, null, platform, pushThrough, null, new OnStateListener() {

                @Override
                public void OnResult(boolean result) {
                }
            });
        }
    }

    public void reportFeedbackFCM(final Context context, final int action, final String pushId, final String msgId,
                                  final String fcmMsgId, final int pushThrough) {
        if(!TextUtils.isEmpty(pushId) || !TextUtils.isEmpty(msgId)) {
            // Unlike reportFeedback, this sends the FCM message id, and "fcm" as the platform.
            HttpThreadPool.getInstance().reportAction(context, action, pushId, msgId, fcmMsgId, "fcm", pushThrough, null, new OnStateListener() {

                @Override
                public void OnResult(boolean result) {

                }
            });
        }
    }

    public boolean isRegistered() {
        // False when no register is active; otherwise the register decides using the stored app
        // context.
        return mPush != null && mPush.isRegistered(mAppContext);
    }

    public String getRegId(Context context) {
        // With no active register, getRegId returns null and getRegTime returns 0.
        return mPush == null ? null : mPush.getRegId(context);
    }

    public long getRegTime(Context context) {
        return mPush == null ? 0 : mPush.getRegTime(context);
    }

    public static long getMaxGap() {
        return mMaxGap;
    }




    /**
     * 监听网络状态，并定时上报注册
     * 
     * @param context
     */
    public void initAutoPoster(Context context) {
        // Runs once until uninitAutoPoster clears mHandler; the handler is bound to the main
        // looper, so the posted runnables run on the main thread one at a time.
        if(context != null && mHandler == null) {
            mAppContext  = context;
            mHandler = new Handler(context.getMainLooper());
            // mHandler is already set, so if anything below throws, the poster counts as started
            // and repeat calls do nothing until uninitAutoPoster.
            try {
                // 监听网络
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                mAppContext.registerReceiver(mReceiver, filter);

                // 激活app定时器
                IntentFilter activityFilter = new IntentFilter();
                activityFilter.addAction(TIMER_ACTION);
                mAppContext.registerReceiver(mActivityReceiver, activityFilter);
                Intent intent = new Intent();
                intent.setAction(TIMER_ACTION);
                // Request code 0 and a TIMER_ACTION intent; uninitAutoPoster rebuilds an equal
                // PendingIntent to cancel this alarm.
                PendingIntent sender = PendingIntent.getBroadcast(mAppContext, 0, intent, 0);

                AlarmManager am = (AlarmManager) mAppContext.getSystemService(Context.ALARM_SERVICE);
                long repeatTime = getAutoPosterRepeatTime();
                LogUtils.d("INIT  =" + System.currentTimeMillis() + " DELAY =3000 REPEAT : " + repeatTime);
                if (am != null) {
                    // First broadcast 3,000 ms from now, then every repeatTime; RTC alarms do not
                    // wake a sleeping device, and repeating alarms may be delivered inexactly on
                    // newer Android.
                    am.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + 1000 * 3, repeatTime, sender);
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 注销广播并移除回调
     * 
     * @param context
     */
    public void uninitAutoPoster(Context context) {
        // This does nothing unless initAutoPoster set up a handler. The repeating alarm is
        // cancelled too, and a later initAutoPoster sets everything up again.
        if(context != null && mHandler != null) {
            try {
                // Pass the same context used by initAutoPoster; unregisterReceiver throws for a
                // receiver not registered on it, the catch swallows that, and the remaining steps,
                // including clearing mHandler, are skipped.
                context.unregisterReceiver(mReceiver);
                context.unregisterReceiver(mActivityReceiver);
                // Only queued runnables are removed; a report thread already started still
                // finishes and clears mIsRunning from its callback.
                mHandler.removeCallbacks(mPostRunnableAlarm);
                mHandler.removeCallbacks(mPostRunnableNetChange);
                mHandler = null;
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                am.cancel(PendingIntent.getBroadcast(context, 0, new Intent(TIMER_ACTION), 0));
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if(regidEmpty(context)) {
                    return;
                }
                if (mHandler != null) {
                    LogUtils.d("网络状态发生变化");
                    long rightTime = System.currentTimeMillis();
                    // 间隔一定时间，就触发网络事件给服务器（防止因快速切换网络导致上报频繁的时候）
                    if (!mIsRunning && SdkUtils.isNetworkActive(context) && (rightTime - receiveNetTime > receiveNetGap)) {
                        // The time is stored when the report is scheduled, not when it runs.
                        receiveNetTime = rightTime;
                        LogUtils.d("30秒后触发网络事件");
                        // 5 * 1000 * 6 = 30,000 ms, so the report starts 30 seconds after the
                        // change.
                        mHandler.postDelayed(mPostRunnableNetChange, 5 * 1000 * 6);
                    }
                }
            }
        }
    };

    private boolean regidEmpty(Context context) {
        StringBuilder builder = new StringBuilder();
        SdkUtils.appendRegId(context, builder);
        if(TextUtils.isEmpty(builder.toString())) {
            return true;
        }
        return false;
    }

    private BroadcastReceiver mActivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(TIMER_ACTION)) {
                if(regidEmpty(context)) {
                    return;
                }
                if (mHandler != null && !mIsRunning) {
                    LogUtils.d(" ====定时触发：" + System.currentTimeMillis());
                    // 1 * 100 * 1000 = 100,000 ms, so the report starts 100 seconds after the
                    // tick.
                    mHandler.postDelayed(mPostRunnableAlarm, 1 * 100 * 1000);
                }
            }
        }

    };

    /**
     * Shared by both runnables: set true before a report thread starts, and set false by the
     * report callback or right after the "mipush" re-initialization, which has no callback.
     */
    private boolean mIsRunning = false;
    private Runnable mPostRunnableNetChange = new Runnable() {
        // Each runnable has its own lock object, so it does not exclude the other runnable; both
        // run on the handler's main thread, which orders their flag checks.
        private final Object mRunningSyncObj = new Object();

        @Override
        public void run() {
            if (!mIsRunning) {
                synchronized (mRunningSyncObj) {
                    LogUtils.d("Auto report 网络变化" + System.currentTimeMillis());
                    mIsRunning = true;
                    new Thread() {

                        @Override
                        public void run() {
                            LogUtils.d("========执行网络变化上报=====");
                            // reRegTime starts at 2, so only the first two net-change runs take
                            // this branch, and each decrements it whatever the platform; later
                            // runs report directly.
                            if(reRegTime > 0) {
                                reRegTime--;
                                //小米平台没有regid时，手动调用一次初始化注册
                                if(BussinessData.getInstance().getRegisteredPlatform().contains("mipush")) {
                                    // Example: run 1 finds the "mipush" id empty and
                                    // re-initializes that platform (reRegTime 1); run 2 finds an
                                    // id and reports (reRegTime 0); run 3 reports without
                                    // checking.
                                    if (TextUtils.isEmpty(MiPushConfigManager.getInstanse(getApplicationContext()).getRegID())) {
                                        LogUtils.d("========对小米平台进行补救=====");
                                        PushUtil.loadPushService().initialize(getApplicationContext(), "mipush");
                                        // No report callback will clear the flag on this path, so
                                        // it is cleared here.
                                        mIsRunning = false;
                                    } else {
                                        HttpThreadPool.getInstance().reportRegidExt(getApplicationContext(), "", null,
                                                MAX_REG_ATTEMPTS, new OnStateListener() {

                                            @Override
                                            public void OnResult(boolean result) {
                                                mIsRunning = false;
                                            }
                                        });
                                    }
                                } else {
                                    HttpThreadPool.getInstance().reportRegidExt(getApplicationContext(), "", null,
                                            MAX_REG_ATTEMPTS, new OnStateListener() {

                                        @Override
                                        public void OnResult(boolean result) {
                                            mIsRunning = false;
                                        }
                                    });
                                }
                            } else {
                                HttpThreadPool.getInstance().reportRegidExt(getApplicationContext(), "", null,
                                        MAX_REG_ATTEMPTS, new OnStateListener() {

                                    @Override
                                    public void OnResult(boolean result) {
                                        mIsRunning = false;
                                    }
                                });
                            }
                        }
                    }.start();
                }
            }
        }
    };

    private Runnable mPostRunnableAlarm = new Runnable() {
        private final Object mRunningSyncObj = new Object();

        @Override
        public void run() {

            if (!mIsRunning) {
                synchronized (mRunningSyncObj) {
                    LogUtils.d("Auto report 定时" + System.currentTimeMillis());
                    mIsRunning = true;
                    new Thread() {

                        @Override
                        public void run() {
                            LogUtils.d("========执行定时上报=====");
                            // The alarm path always reports, with no "mipush" retry.
                            HttpThreadPool.getInstance().reportRegidExt(getApplicationContext(), "", null,
                                    MAX_MSG_ATTEMPTS, new OnStateListener() {

                                @Override
                                public void OnResult(boolean result) {
                                    mIsRunning = false;
                                }
                            });
                        }
                    }.start();
                }
            }
        }
    };

    /**
     * nextInt(3) yields 0 to 2, so the interval is 3, 4 or 5 hours, 10,800,000 to 18,000,000 ms;
     * it is drawn once per initAutoPoster call.
     */
    private long getAutoPosterRepeatTime() {
        Random random = new Random();
        // 3 - 5 小时
        return (random.nextInt(3) + 3) * 60 * 60 * 1000;
    }
}
