/*
 * Downloads a URL over HTTP. When the caller passes an expected MD5 hex string as the parameter,
 * it hashes the bytes as they stream through and rejects the download if the digest differs. Each
 * buffer read goes to the notifier first; then progress is reported and the inherited
 * received-byte counter and appended bytes are updated. Failures become error codes, and network
 * exceptions also set mErrorDes.
 */
package com.cmcm.sdk.http;

import com.cmcm.sdk.utils.Miscellaneous;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.DigestInputStream;
import java.security.MessageDigest;

public class HttpMd5CheckDownload extends HttpDownload
{
	@Override
	protected int urlDownloadImpl(String sUrl, ReqNotify notify, Object param)
	{
		HttpURLConnection con = null;
		InputStream is = null;
		try
		{
			String md5 = (String) param;
			URL url = new URL(sUrl);
			con = (HttpURLConnection) url.openConnection();
			con.setConnectTimeout(HTTP_TIMEOUT);
			con.setReadTimeout(HTTP_TIMEOUT);
			con.setUseCaches(false);
			con.connect();

			if (con instanceof HttpURLConnection)
			{
				int code = con.getResponseCode();
				// Any status of 400 or more ends the download with the status added to the base
				// code, e.g. 404 returns 404 + ERROR_RESPONSE_ERROR_CODE.
				if (code >= 400)
				{
					return code + ERROR_RESPONSE_ERROR_CODE;
				}
			}

			is = con.getInputStream();
			if (is != null)
			{
				MessageDigest digest = null;
				// With a null param no digest is wrapped, and the MD5 check after the loop is
				// skipped.
				if (md5 != null)
				{
					digest = MessageDigest.getInstance("MD5"); //$NON-NLS-1$
					is = new DigestInputStream(is, digest);
				}

				int readlen = 0;
				byte[] cache = new byte[8 * 1024];
				// Stops on end of stream (-1) or on a zero-length read.
				while ((readlen = is.read(cache)) > 0)
				{

					// Any result other than ERROR_SUCCESS from the notifier aborts the download and is
					// returned as is.
					int ret = notify.urlDown(cache, readlen);
					if (ret != ERROR_SUCCESS)
					{
						return ret;
					}

					mDownObserver.downloadObserver(TYPE_PROGRESS_DOWNLOAD, ERROR_SUCCESS, mRecved, null);
					mRecved += readlen;
					appendBytes(cache);

				}

				if (digest != null)
				{
					String sMD5 = Miscellaneous.encodeHex(digest.digest());
					// Case-insensitive, so an expected hash in upper- or lower-case hex matches.
					if (sMD5.compareToIgnoreCase(md5) != 0)
					{
						return ERROR_MD5_MISMATCH;
					}
				}

				return ERROR_SUCCESS;
			}
		} catch (UnknownHostException e)
		{
			mErrorDes = e.getMessage();
			return ERROR_NETWORK_UN_KNOW_HOST;
		} catch (SocketTimeoutException e)
		{
			mErrorDes = e.getMessage();
			return ERROR_SOCKET_TIMEOUT;
		} catch (IOException e)
		{
			mErrorDes = e.getMessage();
			return ERROR_SOCKET_IO_EXCEPTION;
		} catch (Exception e)
		{
		} finally
		{
			if (is != null)
			{
				try
				{
					is.close();
				} catch (IOException e)
				{
				}
			}
			if (con != null) con.disconnect();
		}
		return ERROR_NETWORK;
	}

}
