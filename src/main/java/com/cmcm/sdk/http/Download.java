/*
 * Abstract base for file downloads. It defines the observer callback, the begin/progress/end event
 * codes and the numeric error codes sent to that callback. It also holds the per-download state
 * that a subclass's downloadData fills in: url, target path, stop flag, bytes received and last
 * error text. The stop flag is volatile, so a setStop call from another thread is seen by a
 * running download.
 */
package com.cmcm.sdk.http;

public abstract class Download {
    public interface DownloadObserver {
        /**
         * As HttpDownload calls it, progress carries a TYPE_* event code, error carries an ERROR_*
         * result, recved carries the bytes counted so far, and msg carries extra text or null.
         */
        void downloadObserver(int progress, int error, int recved, Object msg);
    }

    public static final int TYPE_BEGIN_DOWNLOAD = 1;
    public static final int TYPE_PROGRESS_DOWNLOAD = 2;
    public static final int TYPE_END_DOWNLOAD = 3;

    public static final int ERROR_RUN_ONE_TIME = 900;
    public static final int ERROR_DATA_ARRAY_SIZE_ZERO = 1016;
    public static final int ERROR_SUCCESS = 1000;
    public static final int ERROR_FAILED = 1001;
    public static final int ERROR_USER_ABORT = 1002;
    public static final int ERROR_INVALID_ZIP = 1004;
    public static final int ERROR_FILE_SYSTEM = 1005;
    public static final int ERROR_NOT_ENOUGH_DISK = 1008;
    public static final int ERROR_MD5_MISMATCH = 1009;
    public static final int ERROR_NETWORK = 1010;
    public static final int ERROR_NETWORK_UN_KNOW_HOST = 1011;
    public static final int ERROR_JSON_PARSER_ERROR = 1012;
    public static final int ERROR_HAVE_NO_WIFI = 1013;
    public static final int ERROR_VERSION_NOT_HIGHER = 1014;
    public static final int ERROR_USER_NOT_ALLOW_IN_SETTING = 1015;
    public static final int ERROR_SOCKET_TIMEOUT = 1019;
    public static final int ERROR_SOCKET_IO_EXCEPTION = 1020;

    public static final int ERROR_FILE_IO = 1006;
    public static final int ERROR_FILE_PATCH = 1007;
    public static final int ERROR_FILE_NAME_CANT_NEW_OUTPUTSTREAM = 1017;
    public static final int ERROR_FILE_NAME_NOT_FOUND_ERROR = 1018;

    /**
     * Added to the HTTP status code for error responses, so a 404 is reported as 2404.
     */
    public static final int ERROR_RESPONSE_ERROR_CODE = 2000;

    public static final int NETWORK_TYPE_3G = 101;
    public static final int NETWORK_TYPE_WIFI = 102;
    public static final int NETWORK_TYPE_NO = 103;
    public static final int NETWORK_TYPE_UNKNOW = 100;

    static boolean DEBUG = false;

    // url and target file path
    protected String mUrl = null;
    protected String mPath = null;
    /**
     * Volatile because setStop may run on a different thread from the loop that reads it.
     */
    protected volatile boolean mStop = false;
    protected int mRecved = 0;
    protected DownloadObserver mDownObserver;

    /**
     * Message of the last exception caught while transferring; it is reported with a failing end
     * event.
     */
    protected String mErrorDes;

    /**
     * Implementations return true only on success, and report the outcome through the observer's
     * end event.
     */
    public abstract boolean downloadData(final String url, final String path,
                                         final Download.DownloadObserver observer, final Object reserve);

    /**
     * true: stop, false: running
     */
    public void setStop(boolean v) {
        this.mStop = v;
    }

    public boolean isStopped() {
        return mStop;
    }

    public String getPath() {
        return mPath;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getReceivedSize() {
        return mRecved;
    }
}
