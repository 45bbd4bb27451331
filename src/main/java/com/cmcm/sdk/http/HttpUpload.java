/*
 * Posts a form-encoded string to a URL and turns the outcome into a success flag plus observer
 * events. uploadData reports begin, runs urlUploadImpl, then reports end with the state code and,
 * on failure, mErrorDes. urlUploadImpl judges success from a JSON body's code field or, when the
 * body is empty, from a 2xx status.
 */
package com.cmcm.sdk.http;

import android.text.TextUtils;

import com.cmcm.sdk.utils.LogUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

import org.json.JSONObject;

public class HttpUpload extends Download
{
	/**
	 * Milliseconds, applied separately to connect and to read, so either phase stalling for 30
	 * seconds fails the upload.
	 */
	protected static final int HTTP_TIMEOUT = 30000;
	protected StringBuilder mSb = null;

	public boolean uploadData(String url, String saveFileName, DownloadObserver downObserver, Object object)
	{
		mUrl = url;
		// A null URL returns false before the observer is told anything.
		if (mUrl == null) return false;
		mDownObserver = downObserver;
		boolean bSuccess = false;
		try
		{
			// downObserver must be non-null, since it is invoked directly here and again in the
			// catch.
			mDownObserver.downloadObserver(TYPE_BEGIN_DOWNLOAD, ERROR_SUCCESS, 0, null);
			LogUtils.d("sUrl: " + mUrl +" \nparam: "+object);
			int state = urlUploadImpl(mUrl, object);
			LogUtils.d("========上报结果====："+state);
			if (state == ERROR_SUCCESS)
			{
				bSuccess = true;
				mDownObserver.downloadObserver(TYPE_END_DOWNLOAD, state, mRecved, null);
			}else {
				mDownObserver.downloadObserver(TYPE_END_DOWNLOAD, state, mRecved, mErrorDes);
			}

		} catch (Exception e)
		{
			// Any exception thrown while notifying or uploading is reported as
			// ERROR_FILE_NAME_CANT_NEW_OUTPUTSTREAM.
			mDownObserver.downloadObserver(TYPE_END_DOWNLOAD, ERROR_FILE_NAME_CANT_NEW_OUTPUTSTREAM, mRecved, null);
		}

		return bSuccess;
	}

	/**
	 * 以 POST 方式上传参数并返回结果码
	 */
	protected int urlUploadImpl(String sUrl, Object param)
	{
		if (param != null && param instanceof String)
		{
			HttpURLConnection con = null;
			InputStream is = null;
			try {
				URL url = new URL(sUrl);
				con = (HttpURLConnection) url.openConnection();
				con.setConnectTimeout(HTTP_TIMEOUT);
				con.setReadTimeout(HTTP_TIMEOUT);
				con.setUseCaches(false);
				con.setRequestMethod("POST");
				con.setDoOutput(true); 
				con.setRequestProperty("Charset", "UTF-8"); 
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				
				String p = (String) param;
				// getBytes() encodes with the platform default charset.
				byte[] data = p.getBytes();
				DataOutputStream sos=new DataOutputStream(con.getOutputStream()); 
		        sos.write(data, 0, data.length);
		        
		        sos.flush(); 
		        
				is = con.getInputStream();
				// HttpURLConnection throws IOException from getInputStream for error statuses such
				// as 404, so those return ERROR_SOCKET_IO_EXCEPTION rather than reaching the
				// status checks.
				if (is != null)
				{
					BufferedReader  br = new BufferedReader(new InputStreamReader(is));

					String sLine = "";
					String result="";
					// Lines are joined without separators, so a multi-line body is parsed as one
					// string.
					while ((sLine = br.readLine()) != null) {
						result+=sLine;
					}
					br.close();
					if (TextUtils.isEmpty(result)) {//只有http状态码时
						int code = con.getResponseCode();
						// e.g. an empty body with 204 succeeds, while an empty body with 304 gives
						// ERROR_RESPONSE_ERROR_CODE.
						if (code >=200 && code < 300) {
							return ERROR_SUCCESS;
						}else {
							return ERROR_RESPONSE_ERROR_CODE;
						}
					}
					
					// A non-empty body must be JSON; invalid JSON ends in the generic catch and
					// returns ERROR_NETWORK. A missing "code" field reads as 0, which counts as success.
					JSONObject object = new JSONObject(result);
					// e.g. {"code":0} succeeds, while {"code":3} gives ERROR_RESPONSE_ERROR_CODE.
					int code =object.optInt("code");
					if (code==0) {
						return ERROR_SUCCESS;
					}else {
						return ERROR_RESPONSE_ERROR_CODE;
					}
					
				}else {
					int code = con.getResponseCode();
					if (code >=200 && code < 300) {
						return ERROR_SUCCESS;
					}else {
						return ERROR_RESPONSE_ERROR_CODE;
					}
				}
			}catch (UnknownHostException e) {
				mErrorDes = e.getMessage();
				return ERROR_NETWORK_UN_KNOW_HOST;
			} catch (SocketTimeoutException e) {
				mErrorDes = e.getMessage();
				return ERROR_SOCKET_TIMEOUT;
			} catch (IOException e) {
				mErrorDes = e.getMessage();
				return ERROR_SOCKET_IO_EXCEPTION;
			} catch (Exception e) {
				// The message is kept so uploadData can hand it to the observer with the
				// ERROR_NETWORK result.
				mErrorDes = e.getMessage();
			}finally{
				if(is != null)
				{
					try {
						is.close();
					} catch (IOException e) {
						
					}
				}
				if(con != null)
					con.disconnect();
			}
			return ERROR_NETWORK;
		}
		
		// A null or non-String param returns ERROR_FAILED without any network call.
		return ERROR_FAILED;
	}

	@Override
	public boolean downloadData(String url, String saveFileName, DownloadObserver downObserver, Object object)
	{
		// This class only uploads; this override does no network work and reports true.
		return true;
	}
}
