/*
 * Downloads a URL over HttpURLConnection into a local file and reports begin, per-chunk progress
 * and end events to the observer. downloadData opens the file, wraps it in ReqNotify and calls
 * urlDownloadImpl. urlDownloadImpl streams chunks of up to 8 KB through ReqNotify.urlDown into the
 * file, and the code it returns decides the end event. setStop(true) aborts the transfer once the
 * current chunk has been written.
 */
package com.cmcm.sdk.http;

import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

public class HttpDownload extends Download {
	protected static final int HTTP_TIMEOUT = 55000;
	protected StringBuilder mSb = null;

	/**
	 * Lazily creates the message builder; the bytes themselves are not recorded.
	 */
	protected void appendBytes(byte[] buffer) {
		if (buffer == null) {
			return;
		}
		if (mSb == null) {
			mSb = new StringBuilder();
		}
	}

	@Override
	public boolean downloadData(final String url, final String path,
			final DownloadObserver observer, final Object reserve) {
		mUrl = url;
		mPath = path;
		// Empty input returns false without any observer callback, although mUrl and mPath have
		// already been recorded.
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
			return false;
		}
		boolean ret = false;
		// The observer is used with no null check, so callers must pass a non-null one.
		mDownObserver = observer;

		FileOutputStream fs = null;
		try {
			// Opening the path truncates any existing file.
			fs = new FileOutputStream(path);
			ReqNotify req = new ReqNotify(fs);
			mDownObserver.downloadObserver(TYPE_BEGIN_DOWNLOAD, ERROR_SUCCESS,
					0, null);
			int result = urlDownloadImpl(url, req, reserve);
			if (result != ERROR_SUCCESS) {
				// mErrorDes is set only by urlDownloadImpl's exception handlers, so for an HTTP
				// error or an abort it keeps any earlier value (null on a fresh instance).
				mDownObserver.downloadObserver(TYPE_END_DOWNLOAD, result, mRecved,
						mErrorDes);
			} else {
				ret = true;
				// Nothing in this class appends to mSb, so here the success message is an empty
				// string.
				String log = (mSb == null ? "" : mSb.toString());
				mDownObserver.downloadObserver(TYPE_END_DOWNLOAD, result, mRecved,
						log);
			}
		} catch (FileNotFoundException e) {
			// Failure to open the target file is reported as ERROR_FILE_NAME_NOT_FOUND_ERROR; any
			// other exception is reported as ERROR_FILE_NAME_CANT_NEW_OUTPUTSTREAM.
			mDownObserver.downloadObserver(TYPE_END_DOWNLOAD,
					ERROR_FILE_NAME_NOT_FOUND_ERROR, mRecved, null);
			e.printStackTrace();
		} catch (Exception e) {
			mDownObserver.downloadObserver(TYPE_END_DOWNLOAD,
					ERROR_FILE_NAME_CANT_NEW_OUTPUTSTREAM, mRecved, null);
		} finally {
			if (fs != null) {
				try {
					fs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}

	protected class ReqNotify {
		FileOutputStream mOs;

		public ReqNotify(FileOutputStream v) {
			mOs = v;
		}

		public int urlDown(byte[] buffer, int byteCount) {
			if (mOs != null) {
				try {
					mOs.write(buffer, 0, byteCount);
				} catch (IOException e) {
					return ERROR_FILE_IO;
				}
			}
			// The stop flag is checked after the write, so the chunk in which the stop is seen
			// still reaches the file.
			return isStopped() ? ERROR_USER_ABORT : ERROR_SUCCESS;
		}
	}

	protected int urlDownloadImpl(final String url,
			final ReqNotify reqNotify, final Object reserve) {
		int result = ERROR_FAILED;
		HttpURLConnection connection = null;
		InputStream inputStream = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(HTTP_TIMEOUT);
			connection.setReadTimeout(HTTP_TIMEOUT);
			connection.setUseCaches(false);
			connection.connect();
			if ((connection instanceof HttpURLConnection)) {
				int responseCode = connection.getResponseCode();
				if (responseCode >= 400) {
					// Statuses below 400, redirects included, fall through to reading the body.
					return ERROR_RESPONSE_ERROR_CODE + responseCode;
				}
			}
			inputStream = connection.getInputStream();
			byte[] buffer = new byte[8192];
			int byteCount;
			// read returns -1 at end of stream, which ends the loop; any other failure leaves
			// result at the failing code for the early return below.
			while ((byteCount = inputStream.read(buffer)) > 0) {
				result = reqNotify.urlDown(buffer, byteCount);
				if (result != ERROR_SUCCESS) {
					return result;
				}
				// Progress is reported before mRecved is increased, so it excludes the current
				// chunk: with full 8192-byte reads, the first event reports 0 and the second
				// reports 8192.
				mDownObserver.downloadObserver(TYPE_PROGRESS_DOWNLOAD, result, mRecved, null);
				mRecved += byteCount;
				appendBytes(buffer);
			}
			result = ERROR_SUCCESS;
		} catch (UnknownHostException e) {
			mErrorDes = e.getMessage();
			return ERROR_NETWORK_UN_KNOW_HOST;
		} catch (SocketTimeoutException e) {
			mErrorDes = e.getMessage();
			return ERROR_SOCKET_TIMEOUT;
		} catch (IOException e) {
			mErrorDes = e.getMessage();
			return ERROR_SOCKET_IO_EXCEPTION;
		} catch (Exception e) {
			mErrorDes = e.getMessage();
			return ERROR_NETWORK;
		} finally {
			// This also runs on the early returns above, so the stream and connection are released
			// on every path.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
		return result;
	}
}
