/*
 * Maps positive push channel numbers to IPushHandle processors, and downloads files for push
 * messages that ask for delegated download. When networkComing reports wifi, a worker thread holds
 * a partial wake lock and reads stored messages from IPushService. For each delegated message it
 * finds the handler for the message target and calls downloadURL. downloadURL fetches the URL with
 * an MD5 check into a ".tmp" path. The end-of-download callback, downloadObserver, then moves the
 * file into place, updates the action version and deletes the message. The handle's process runs
 * only when downloadURL returned true.
 */
package com.cmcm.sdk.push.commonmsg;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;

import com.cmcm.sdk.http.Download;
import com.cmcm.sdk.http.HttpMd5CheckDownload;
import com.cmcm.sdk.push.PushConfigManager;
import com.cmcm.sdk.push.PushMessageSectionName;
import com.cmcm.sdk.push.PushUtil;
import com.cmcm.sdk.push.bean.OldPushMessage;
import com.cmcm.sdk.push.pushapi.IPushHandle;
import com.cmcm.sdk.push.pushapi.IPushService;
import com.cmcm.sdk.utils.CommonFunc;
import com.cmcm.sdk.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FunctionHandleManager implements Download.DownloadObserver {
    private ArrayList<FunctionHandleDescription> mHandleArray = new ArrayList<FunctionHandleDescription>();
    private Handler mHandler = null;
    private static FunctionHandleManager mInstance = null;
    private static PowerManager.WakeLock sWakeLock = null;
    private static final String WAKELOCK_KEY = "FUNC_MGR";
    private static final Object LOCK = new Object();
    private String mDefaultPushMsgRootDir = null;
    /**
     * 1000 * 60 * 60 * 4 = 14,400,000 ms, i.e. four hours; only exposed through
     * getDownloadInterval.
     */
    private final long sDownloadInterval = 1000 * 60 * 60 * 4; //4小时
    private List<String> mChannels = null;
    /**
     * Set only for the duration of downloadURL and read by downloadObserver. The callback
     * therefore acts only if the downloader invokes it before downloadData returns.
     */
    private OldPushMessage mDownloadingMessage = null;
    private IPushHandle mDownloadingHandle = null;
    private Context mContext = null;
    private final String mCommFolder = "commonmsg";

    /**
     * channel 对应的处理器描述
     */
    private class FunctionHandleDescription {
        IPushHandle mhandle;
        String msClassName;
        int mnChannel;
        int mnAction;

        public FunctionHandleDescription(IPushHandle classhandle, int ch, int ac) {
            mhandle = classhandle;
            mnChannel = ch;
            mnAction = ac;
        }

        public FunctionHandleDescription(String sclass, int ch, int ac) {
            msClassName = sclass;
            mnChannel = ch;
            mnAction = ac;
        }
    }

    /**
     * Returns true only when the handler was added. A channel that is already registered, in
     * either the instance or the class-name form, is refused, so the first registration for a
     * channel stays.
     */
    public synchronized boolean registerHandler(IPushHandle classhandle, int channel) {
        if (classhandle == null || channel <= 0) {
            return false;
        }

        boolean flag = true;
        FunctionHandleDescription func = new FunctionHandleDescription(classhandle, channel, -1);

        //已经有相同的channel，不需要重复注册了
        for (FunctionHandleDescription f : mHandleArray) {
            if (f.mnChannel == channel) {
                flag = false;
            }
        }

        if (flag) {
            mHandleArray.add(func);
        }

        return flag;
    }

    public synchronized boolean registerHandler(String classname, int channel) {
        // Class-name form: nothing is loaded here; getFunctionHandle instantiates the class by
        // reflection on each lookup.
        if (classname == null || classname.length() == 0 || channel <= 0) {
            return false;
        }

        boolean flag = true;
        FunctionHandleDescription func = new FunctionHandleDescription(classname, channel, -1);

        //已经有相同的channel，不需要重复注册了
        for (FunctionHandleDescription f : mHandleArray) {
            if (f.mnChannel == channel) {
                flag = false;
            }
        }

        if (flag) {
            mHandleArray.add(func);
        }

        return flag;
    }

    private FunctionHandleManager(Context ctx) {
        mContext = ctx;
        initDefaultRootDir(mContext);
    }

    public static synchronized FunctionHandleManager getInstance(Context context) {
        // With a null context and no existing instance this returns null; otherwise the first
        // context passed is kept for the singleton's lifetime.
        if (mInstance == null && context != null) {
            mInstance = new FunctionHandleManager(context);
        }
        return mInstance;
    }

    private void initDefaultRootDir(Context context) {
        if (context == null) {
            return;
        }
        PackageManager manager = context.getPackageManager();
        try {
            String dataDir = manager.getApplicationInfo(context.getPackageName(), 0).dataDir;
            // Root is "<app dataDir>/commonmsg/"; if the package lookup fails the root stays null
            // and getDefaultRootDir retries on its next call.
            mDefaultPushMsgRootDir = dataDir + File.separator + mCommFolder + File.separator;
            File file = new File(mDefaultPushMsgRootDir);
            file.mkdirs();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public String getDefaultRootDir(Context context) {
        if ((mDefaultPushMsgRootDir == null) && context != null) {
            initDefaultRootDir(context);
        }
        return mDefaultPushMsgRootDir;
    }

    public synchronized IPushHandle getFunctionHandle(int channel) {
        // Channel 0 passes this check but can never match, because registration refuses channels
        // <= 0.
        if (channel < 0) {
            return null;
        }
        IPushHandle handle = null;
        Class cls;
        FunctionHandleDescription func = null;
        for (FunctionHandleDescription f : mHandleArray) {
            if (f.mnChannel == channel) {
                func = f;
                handle = f.mhandle;
                break;
            }
        }

        // For a class-name entry, a new instance is built through its public no-argument
        // constructor on every call. Any reflection failure is printed and null is returned.
        if (handle == null && func != null && func.mhandle == null && func.msClassName != null
              && func.msClassName.length() > 0) {
            try {
                cls = Class.forName(func.msClassName);
                handle = (IPushHandle) cls.getConstructor().newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return handle;
    }

    public void networkComing(Context context, boolean wifi) {
        // Handler() binds to the calling thread's Looper, so the first call must come from a
        // thread that has one; mHandler is only used as a gate here.
        if (mHandler == null) {
            mHandler = new Handler();
        }
        if (context == null) {
            return;
        }
        if (mHandler == null) {
            return;
        }
        // Only a wifi notification starts work; a non-wifi call does nothing beyond the Handler
        // setup.
        if (wifi == true) {
            ThreadWithWakeLock handlethread = new ThreadWithWakeLock("FuncMgrThread", context, wifi);
            handlethread.start();
        }
    }

    private class ThreadWithWakeLock extends Thread {
        private Context mContext = null;
        private boolean mWifi = false;

        public ThreadWithWakeLock(String threadname, Context context, boolean wifi) {
            super(threadname);
            mContext = context;
            mWifi = wifi;
        }

        public void run() {
            if (mContext == null) {
                return;
            }
            try {
                synchronized (LOCK) {
                    // One static wake lock is created once under LOCK and shared by all worker
                    // threads; each acquire below is paired with the release in finally.
                    if (sWakeLock == null) {
                        PowerManager powermanager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
                        sWakeLock = powermanager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKELOCK_KEY);
                    }
                }
                sWakeLock.acquire();
                // One worker at a time reads and handles the stored messages, so a message that an
                // earlier worker downloaded and deleted is not handled again.
                synchronized (FunctionHandleManager.this) {
                    IPushService pushService = PushUtil.loadPushService();
                    List<OldPushMessage> messages = pushService.getMessage(mContext);

                    for (OldPushMessage m : messages) {
                        if (m == null) {
                            continue;
                        }
                        // Skips a message whose ID matches the one currently being downloaded.
                        if (mDownloadingMessage != null && (mDownloadingMessage.getID().equalsIgnoreCase(m.getID()))) {
                            continue;
                        }
                        if (m.isDelegateDownload()) {
                            IPushHandle handle = getFunctionHandle(m.getTarget());
                            if (handle != null) {
                                boolean downloaded = downloadURL(m, handle);
                                // The handler processes the message only after its file was
                                // fetched successfully.
                                if (downloaded == true) {
                                    handle.process(m);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                synchronized (LOCK) {
                    if (sWakeLock != null) {
                        try {
                            sWakeLock.release();
                        } catch (Exception e) {

                        }
                    }
                }
            }
        }
    }

    public long getDownloadInterval() {
        return sDownloadInterval;
    }

    @Override
    public void downloadObserver(int action, int result, int reason, Object extraData) {
        // Both fields are non-null only while downloadURL is running, so a callback that arrives
        // outside that call is ignored.
        if (mDownloadingHandle == null || mDownloadingMessage == null) {
            return;
        }
        // 3: 下载结束
        if (action != Download.TYPE_END_DOWNLOAD) {
            return;
        }
        // 1000: 下载成功
        if (result == Download.ERROR_SUCCESS) {
            // The temp path is the service's final download path plus ".tmp", so removing the
            // ".tmp" name by rename publishes the finished file.
            String path = getDownloadTempPath(mContext, mDownloadingHandle.getChannelName(),
                  mDownloadingMessage.getAction());
            IPushService service = PushUtil.loadPushService();
            String targetPath = null;
            if (service != null) {
                targetPath = service.getDownloadPath(mContext, mDownloadingHandle.getChannelName(),
                      mDownloadingMessage.getAction());
                if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(targetPath)) {
                    try {
                        File file = new File(path);
                        File targetFile = new File(targetPath);
                        if (file == null || targetFile == null) {
                            return;
                        }
                        // Any earlier file at the final path is removed first, and the rename
                        // result decides whether the follow-up steps run.
                        targetFile.delete();
                        boolean renamed = file.renameTo(targetFile);
                        if (renamed == true) {
                            //重命名成功后
                            PushConfigManager config = PushConfigManager.getInstanse(mContext);
                            if (config != null) {
                                // Resetting the last-try time to 0 follows a successful move;
                                // downloadURL sets it to the current time before each attempt.
                                config.setLongValue("push_last_download_try_ms", 0L);
                            }
                            service.updateActionVersion(mContext, mDownloadingMessage.getAction(),
                                  mDownloadingMessage.getValue(PushMessageSectionName.KEY_PUSH_VERSION));
                            // The message ID is parsed as a number: "123" deletes message 123,
                            // while an unparsable ID gives -1 and nothing is deleted.
                            int nPushid = (int)(CommonFunc.string2Long(mDownloadingMessage.getID(), -1));
                            if (nPushid > 0) {
                                service.deleteMessage(mContext, nPushid);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            try {
                // Any result other than success removes a leftover temp file so the next attempt
                // starts fresh.
                String temp = getDownloadTempPath(mContext, mDownloadingHandle.getChannelName(),
                      mDownloadingMessage.getAction());
                if (!TextUtils.isEmpty(temp)) {
                    File file = new File(temp);
                    if (file != null && file.isFile()) {
                        file.delete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized boolean downloadURL(OldPushMessage message, IPushHandle handle) {
        // Requires a positive target and action and a non-null handle; otherwise false is returned
        // and no shared state is touched.
        if (message == null || message.getTarget() <= 0 || message.getAction() <= 0) {
            return false;
        }
        if (handle == null) {
            return false;
        }
        mDownloadingMessage = message;
        mDownloadingHandle = handle;
        String url = message.getValue(PushMessageSectionName.KEY_URL);
        String md5 = message.getValue(PushMessageSectionName.KEY_NOTIFY_APK_MD5);
        String destPath = getDownloadTempPath(mContext, handle.getChannelName(), message.getAction());
        boolean result = false;
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(md5) || TextUtils.isEmpty(destPath)) {
            result = false;
            CommonFunc.string2Long(message.getID(), -1);
        } else {
            PushConfigManager manager = PushConfigManager.getInstanse(mContext);
            if (manager != null) {
                // The attempt time is recorded before the transfer starts, so it is kept even if
                // the download fails.
                manager.setLongValue("push_last_download_try_ms", System.currentTimeMillis());
            }

            HttpMd5CheckDownload downloader = new HttpMd5CheckDownload();
            // This instance is passed as the observer, so the end callback lands in
            // downloadObserver while the shared fields are still set.
            result = downloader.downloadData(url, destPath, this, md5);
        }
        // The fields are cleared whatever the result, so a later callback for this download finds
        // them null and returns.
        mDownloadingMessage = null;
        mDownloadingHandle = null;
        return result;
    }

    private String getDownloadTempPath(Context context, String fcType, int action) {
        if (context == null) {
            return null;
        }
        String path = null;
        // A path is produced only for a non-empty channel name and a positive action;
        // "<root><channel name>" is created as a directory first.
        if (!TextUtils.isEmpty(fcType) && action > 0) {
            FunctionHandleManager manager = FunctionHandleManager.getInstance(context);
            if (manager == null) {
                return null;
            }
            String root = manager.getDefaultRootDir(context);
            if (root == null) {
                return null;
            }
            String dir = root + fcType;
            if (!TextUtils.isEmpty(dir)) {
                FileUtils.checkDirAndCreate(dir);
                IPushService service = PushUtil.loadPushService();
                if (service != null) {
                    path = service.getDownloadPath(context, fcType, action);
                }
                return path + ".tmp";
            }
        }
        return null;
    }
}
