/*
 * Wraps one HttpURLConnection so script code can set up a request, run it on a background thread
 * and get the result through native callbacks that are posted to the GL thread. The expected order
 * is init() once, then the constructor, then the mode, method, headers, body, local path and
 * timeout setters, and finally start(). The worker thread connects, writes any body, reads the
 * status and stream, and unwraps gzip. In the normal modes it buffers the whole response in memory
 * and dispatches it by format; in download mode it streams to a staging file and copies that to
 * the local path. An optional daemon timer runs against the worker, and the volatile isTimeout and
 * isFinished flags let each side check the other before it reports.
 */
package com.minelor.engine.utils.network;

import android.content.Intent;
import android.net.Uri;

import com.minelor.engine.GameActivity;
import com.minelor.engine.R;
import com.minelor.engine.utils.common.CommonUtils;
import com.minelor.engine.utils.system.DebugUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.GZIPInputStream;

public class ExtHttpConnection {
	private static final String TAG = "ExtHttpConnection";
	private static final boolean DEBUG_INIT_INFO = false;

	private static final boolean DEBUG_NET_INFO = true;
	private static final boolean DEBUG_CONNECTION_DATA = true;
	private static final boolean DEBUG_CONNECTION_STATE = true;
	private static final boolean DEBUG_JNI = false;

	/**
	 * Zero makes startTimoutTimer schedule nothing, so downloads have no timeout.
	 */
	private static final int DOWNLOAD_TIMOUT = 0;

	/**
	 * Chunk size for normal-mode reads and for gzip decompression; download mode uses its own 10
	 * KB buffer.
	 */
	private static final int BUFFER_SIZE = 1024;

	/**
	 * Used as the worker thread name, part of the timer thread name, and in logs.
	 */
	private String connectionName = "";

	/**
	 * Shared by every connection and created only in init(); constructing a connection before
	 * init() fails when setCookies is called on null.
	 */
	private static MyCookieManager cookieManager;

	private HttpURLConnection mConnection = null;
	/**
	 * Written by cancle() on the caller's thread and read on the worker thread, hence volatile; it
	 * only changes logging in callLuaErrorCallback.
	 */
	private volatile boolean isCanceled = false;
	/**
	 * Set by cancelTimeOut on the worker thread and read by the timer task to decide whether to
	 * fire.
	 */
	private volatile boolean isFinished = false;

	private RequestMode requestMode = RequestMode.EXT_HTTP_MODE_NORMAL;
	private RequestFormat requestFormat = RequestFormat.EXT_HTTP_UNKNOWN;

	/**
	 * Written on the worker thread and read later inside the GL-thread runnables when a callback
	 * runs.
	 */
	private int statusCode = 0;

	/**
	 * localPath is the final destination; downloadPath is a staging file under downloadBasePath
	 * that the data is streamed into first.
	 */
	private String localPath;
	private String downloadPath;

	private String downloadBasePath;

	private boolean hasAuthCallBack = false;
	private boolean hasProgressCallBack = false;
	/**
	 * Gates the completion and error callbacks; progress callbacks are gated separately by
	 * hasProgressCallBack.
	 */
	private boolean hasCommonCallBack = false;
	private String body = "";

	private int timeoutMillisecs = 0; // 默认链接超时时间0,无限期等待
	private Timer timeoutTimer = null;
	private TimerTask timeoutTask = null;
	private volatile boolean isTimeout = false;

	/**
	 * The base path is derived only from the first non-empty local path; later calls reuse it even
	 * if their prefix differs.
	 */
	private boolean downloadBasePathSeted = false;

	/**
	 * Must run before any connection is constructed, because the constructor uses the shared
	 * cookie manager.
	 */
	static public void init() {
		cookieManager = new MyCookieManager();
		initJNI();
	}

	public static String formatUrl(String url) {
		if (url.startsWith("http://") || url.startsWith("https://")
				|| url.startsWith("market://")
				|| url.startsWith("onemobile://"))
			return url;
		else
			return String.format("http://%s", url);
	}

	/**
	 * openConnection does not connect yet, so the setters can still change the request. If the URL
	 * fails, the error goes to Lua and mConnection stays null, so any later setter or start()
	 * dereferences null.
	 */
	public ExtHttpConnection(String url, String queryUrl) {
		try {
			mConnection = (HttpURLConnection) new URL(formatUrl(url)).openConnection();
			mConnection.setUseCaches(false); // 不使用缓存
			cookieManager.setCookies(mConnection);
			connectionName = queryUrl;

		} catch (MalformedURLException e) {
			DebugUtil.LogException(TAG, e);
			jniLuaLError(e.getMessage());
		} catch (IOException e) {
			DebugUtil.LogException(TAG, e);
			jniLuaLError(e.getMessage());
		}
	}

	/**
	 * Call this before setTimeOut, which switches on the current mode.
	 */
	public void setRequestMode(int nMode) {
		requestMode = RequestMode.valueOf(nMode);
	}

	//设置超时时间 单位s
	public void setTimeOut(double time) {
		switch (requestMode) {
		case EXT_HTTP_MODE_NORMAL:
		case EXT_HTTP_MODE_NOT_ENCRYPT:
			timeoutMillisecs = (int) (time * 1000);
			break;
		case EXT_HTTP_MODE_DOWNLOAD:
			timeoutMillisecs = DOWNLOAD_TIMOUT; // 下载模式不设置超时时间
			break;
		}
	}

	/**
	 * Headers must be set before start(), because HttpURLConnection rejects request properties
	 * after connect.
	 */
	public void setHeaderValue(String fieldName, String value) {
		mConnection.setRequestProperty(fieldName, value);
	}

	/**
	 * On an invalid method the exception is only printed, and the previous method (GET by default)
	 * stays in place.
	 */
	public void setRequestMethod(String method) {
		try {
			mConnection.setRequestMethod(method.toUpperCase());
		} catch (ProtocolException e) {
			e.printStackTrace();
		}
	}

	/**
	 * If this stays UNKNOWN, the format is inferred from Content-Type once the body has been read.
	 */
	public void setRequsetFormat(int nMode) {
		requestFormat = RequestFormat.valueOf(nMode);
	}

	/**
	 * The path must contain the AUTOUP_SUB_PATH string S. For a path P+S+F, downloadBasePath
	 * becomes P plus DOWNLOAD_SUB_PATH, and downloadPath becomes that plus F. Without S, indexOf
	 * returns -1 and substring throws. An empty path is ignored and leaves localPath null.
	 */
	public void setLocalPath(String path) {
		DebugUtil.LogInfo(TAG, "Connection setLocalPath: " + path);
		if (!path.equals("")) {
			localPath = path;
			String cachePathSet = GameActivity.gameActivity
					.getString(R.string.AUTOUP_SUB_PATH);
			String fileName;

			if (!downloadBasePathSeted) {
				String tmp = path.substring(0, path.indexOf(cachePathSet));
				downloadBasePath = tmp
						+ GameActivity.gameActivity
								.getString(R.string.DOWNLOAD_SUB_PATH);
				downloadBasePathSeted = true;
			}

			fileName = path.substring(path.indexOf(cachePathSet)
					+ cachePathSet.length());
			downloadPath = String.format("%s%s", downloadBasePath, fileName);
		}
	}

	/**
	 * The body is only taken when the method is already POST, so setRequestMethod must come first;
	 * otherwise the body is silently dropped. The fixed length uses the platform default charset,
	 * which is UTF-8 on Android and matches the writer in start().
	 */
	public void setRequestBody(String str) {
		if (mConnection.getRequestMethod().equals("POST")) {
			mConnection.setDoOutput(true);
			mConnection.setFixedLengthStreamingMode(str.getBytes().length);
			body = str;
		}
	}

	/**
	 * Disconnecting makes a blocked read on the worker throw, so its catch still posts an error
	 * callback unless a timeout already fired; isCanceled only changes the log text.
	 */
	public void cancle() {
		try {
			mConnection.disconnect();
		} catch (Exception ex) {
		}

		DebugUtil.LogWarn(
				TAG,
				String.format("Canceling connection: Method: %s, URL: %s",
						mConnection.getRequestMethod(), mConnection.getURL()
								.toExternalForm()));
		isCanceled = true;
	}

	public boolean isCanceled() {
		return isCanceled;
	}

	public boolean isFinished() {
		return isFinished;
	}

	public void setHasAuthCallBack(boolean hasAuthCallBack) {
		this.hasAuthCallBack = hasAuthCallBack;
	}

	public void setHasProgressCallBack(boolean hasProgressCallBack) {
		this.hasProgressCallBack = hasProgressCallBack;
	}

	public void setHasCommonCallBack(boolean hasCommonCallBack) {
		this.hasCommonCallBack = hasCommonCallBack;
	}

	/**
	 * The timer is started on the caller's thread right after the worker thread is launched.
	 */
	public void start() {
		DebugUtil.LogDebug(TAG, "Start to connnect " + connectionName);
		new Thread(connectionName) {
			@Override
			public void run() {
				try {
					mConnection.connect();
					
					// getDoOutput is true only after setRequestBody accepted a POST body; the body
					// has to be written before getResponseCode, which waits for the response.
					if (mConnection.getDoOutput()) { // 如果有需要上传的字符串
						if (body.length() > 0) {
							DebugUtil.LogDebug(TAG,
									String.format(
											"Connection Need Upload Data String: %s",
											body));

							BufferedWriter out = new BufferedWriter(
									new OutputStreamWriter(mConnection
											.getOutputStream(), "UTF-8"));
							out.write(body);
							out.close();
						}
					}

					// This is -1 when the server sends no length; progress then stays at 0.
					int contentLength = mConnection.getContentLength();

					statusCode = mConnection.getResponseCode();
					if (mConnection.getHeaderField("Set-Cookie") != null) {
						cookieManager.storeCookies(mConnection);
					}

					DebugUtil.LogWarn(TAG, "Connection get Content-Lenght: "
							+ contentLength);
					DebugUtil.LogInfo(TAG, "Connection get Content-Type: "
							+ mConnection.getContentType());
					DebugUtil.LogInfo(TAG, "Connection get Respond-Code: "
							+ statusCode);

					InputStream in = null;
					// Any status other than 200, including 201, is read from the error stream. For
					// an error status with no body, the fallback getInputStream throws and the
					// catch below reports the error.
					if (statusCode != HttpURLConnection.HTTP_OK) {
						in = mConnection.getErrorStream();
					} else {
						in = mConnection.getInputStream();
					}
					if (in == null) { // none below status 400 (e.g. 204 or 304) or for an error with no body
						in = mConnection.getInputStream();
					}
					
					String contentEncoding = mConnection.getContentEncoding();
					if(contentEncoding != null && contentEncoding.toLowerCase().contains("gzip")){
						in = new GZIPInputStream(in);
					}else{
						DebugUtil.LogWarn(TAG, "Connection Content Not Gzipped");						
					}
					in = new BufferedInputStream(in);

					// Both normal modes share the in-memory path; only decryption in
					// dealWithContent tells them apart.
					switch (requestMode) {
					case EXT_HTTP_MODE_NORMAL:
					case EXT_HTTP_MODE_NOT_ENCRYPT:
						dealNormalModeConnection(contentLength, in);
						break;
					case EXT_HTTP_MODE_DOWNLOAD:
						dealDownloadModeConnection(contentLength, in,
								statusCode);
						break;
					}

				} catch (Exception e) {
					// If the timer already fired, it has reported the error itself. Otherwise
					// cancelTimeOut marks the request finished so a late timer stays silent, and
					// the error is reported once.
					if (!isTimeout) {
						cancelTimeOut();
						if (hasCommonCallBack) {
							callLuaErrorCallback(e.getMessage());
						}
					}
					DebugUtil.LogException(TAG, e);
				}
			}
		}.start();

		startTimoutTimer();
	}

	/**
	 * Each chunk triggers a progress callback carrying a full copy of everything read so far, so
	 * the copying grows with the square of the body size. A timeout stops the loop, and the
	 * partial data is then not delivered.
	 */
	private void dealNormalModeConnection(int contentLength, InputStream in)
			throws IOException {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[BUFFER_SIZE];
		int len;

		while (true) {
			len = in.read(buffer);
			if (len == -1 || isTimeout) {
				break;
			}
			byteStream.write(buffer, 0, len);

			if (hasProgressCallBack) {
				callLuaProgressCallback(byteStream.toByteArray(), contentLength);
			}
		}

		DebugUtil.LogInfo(TAG,
				"Connection Get Original Data: \n" + byteStream.toString());

		if (!isTimeout) {
			cancelTimeOut();
			if (hasCommonCallBack) {
				// Inference writes the requestFormat field, so it happens only once per
				// connection.
				if (requestFormat.equals(RequestFormat.EXT_HTTP_UNKNOWN)) {
					getRequestFormat(mConnection
							.getHeaderField("Content-Type"));
				}
				dealWithContent(byteStream.toByteArray());
			}
		}

		byteStream.close();
		in.close();
	}

	/**
	 * A non-200 status writes no file, but the download callback still fires with that status so
	 * the script can tell the failure apart. Both files are created empty up front so their parent
	 * directories exist.
	 */
	private void dealDownloadModeConnection(int contentLength, InputStream in,
			int statuscode) throws IOException {
		if (statuscode == HttpURLConnection.HTTP_OK) {
			File tmpOutFile = new File(downloadPath);
			File tmpParentFile = tmpOutFile.getParentFile();

			if (!tmpParentFile.exists()) {
				tmpParentFile.mkdirs();
			}

			if (!tmpOutFile.exists()) {
				tmpOutFile.createNewFile();
			}

			File outPutFile = new File(localPath);
			File parentFile = outPutFile.getParentFile();

			if (!parentFile.exists()) {
				parentFile.mkdirs();
			}

			if (!outPutFile.exists()) {
				outPutFile.createNewFile();
			}

			BufferedOutputStream tmpOutPutStream = new BufferedOutputStream(
					new FileOutputStream(tmpOutFile));
			// The same buffer is reused for the copy from the staging file to localPath.
			byte[] buffer = new byte[1024 * 10];
			int len = 0;
			int bufferedDataLength = 0;

			while (true) {
				len = in.read(buffer);
				if (len == -1 || isTimeout) {
					break;
				}
				bufferedDataLength += len;
				tmpOutPutStream.write(buffer, 0, len);

				if (hasProgressCallBack) {
					callLuaProgressCallback(bufferedDataLength, contentLength);
				}
			}

			tmpOutPutStream.close();

			FileInputStream inStream = new FileInputStream(downloadPath);
			// FileOutputStream truncates localPath here, so the old content stays until the staged
			// data has been fully read.
			FileOutputStream outStream = new FileOutputStream(outPutFile);
			int byteread = 0;

			while ((byteread = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, byteread);
			}

			inStream.close();
			outStream.close();

			DebugUtil.LogInfo(TAG, String.format(
					"Connection download file finished, file: %s", localPath));
		} else { // 下载失败
			DebugUtil
					.LogInfo(TAG, String.format(
							"Connection download file failed, file: %s",
							localPath));
		}
		in.close();

		if (!isTimeout) {
			cancelTimeOut();
			if (hasCommonCallBack) {
				// isTimeout is checked again because the timer may have fired between the outer
				// check and here.
				if (!isTimeout) {
					callLuaDownloadCallback();
				}
			}
		}
	}

	/**
	 * The daemon timer does not keep the process alive and fires once. Disconnecting makes the
	 * worker's blocked read throw, and its catch then stays silent because isTimeout is already
	 * set.
	 */
	private void startTimoutTimer() {
		if (timeoutMillisecs > 0) {
			DebugUtil.LogInfo(TAG, String.format(
					"%s Start Connection Timout Timer, for milliseconds: %d",
					connectionName, timeoutMillisecs));
			timeoutTimer = new Timer(connectionName + "_timeroutTimer", true); // 作为守护线程

			timeoutTask = new TimerTask() {
				@Override
				public void run() {
					if (!isFinished) {
						isTimeout = true; // 标记为超时
						DebugUtil
								.LogErr(
										TAG,
										String
												.format(
														"Connection Timout for milliseconds: %d, disconnect connection",
														timeoutMillisecs));

						try {
							mConnection.disconnect();
						} catch (Exception ex) {
							DebugUtil.LogException(TAG, ex);
						}

						if (hasCommonCallBack) {
							callLuaErrorCallback("Connection Timout");
						}
					}
				}
			};

			timeoutTimer.schedule(timeoutTask, timeoutMillisecs); // 设置定时器
		}
	}

	private void cancelTimeOut() {
		// isFinished is set first so that a timer task starting after this point sees it and does
		// nothing.
		isFinished = true; // 标记连接过程已结束，是否结束的原因包括 正常完成、出错取消、超时取消

		DebugUtil.LogInfo(TAG, "Cancel TimeOut Timer " + connectionName);
		// 如果已经设置了超时等待
		if (timeoutTask != null) {
			timeoutTask.cancel();
			timeoutTask = null;
		}

		if (timeoutTimer != null) {
			timeoutTimer.cancel();
			timeoutTimer.purge();
			timeoutTimer = null;
		}
	}

	/**
	 * The checks are prefix-based and case-sensitive: "application/json; charset=utf-8" maps to
	 * JSON. A null or unrecognised type falls back to TEXT.
	 */
	private void getRequestFormat(String ContentType) {
		if (ContentType == null) {
			requestFormat = RequestFormat.EXT_HTTP_TEXT;
		} else if (ContentType.startsWith("application/xml")
				|| ContentType.startsWith("text/xml")) {
			requestFormat = RequestFormat.EXT_HTTP_TEXT;
		} else if (ContentType.startsWith("application/json")
				|| ContentType.startsWith("text/json")
				|| ContentType.startsWith("application/javascript")
				|| ContentType.startsWith("text/javascript")) {
			requestFormat = RequestFormat.EXT_HTTP_JSON;
		} else if (ContentType.startsWith("image/")
				|| ContentType.startsWith("audio/")
				|| ContentType.startsWith("application/octet-stream")) {
			requestFormat = RequestFormat.EXT_HTTP_BINARY;
		} else {
			requestFormat = RequestFormat.EXT_HTTP_TEXT;
		}
	}
	
	/**
	 * Checks a custom "Zip" response header for the exact value "zip", independent of the
	 * Content-Encoding gzip already unwrapped in start(); this marks a body compressed at the
	 * application level.
	 */
	private boolean getIsGZip() {
		boolean isZip = false;
		String zip = mConnection.getHeaderField("Zip");
		if (zip!=null && zip.equals("zip")) {
			isZip = true;
			DebugUtil.LogDebug(TAG, "isZip");
		}
		return isZip;
	}

	/**
	 * Returns null on any failure; callers turn that into an empty string.
	 */
	private static String decompressGZip(byte[] data) {
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			GZIPInputStream gzip = new GZIPInputStream(bais);
			byte[] buf = new byte[BUFFER_SIZE];
			int len = 0;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			while ((len = gzip.read(buf, 0, BUFFER_SIZE)) != -1) {
				baos.write(buf, 0, len);
			}
			gzip.close();
			baos.flush();
			byte[] decode = baos.toByteArray();
			baos.close();
			return new String(decode, "UTF-8");
		} catch (Exception ex) {
			DebugUtil.LogException(TAG, ex);
		}
		return null;
	}

	/**
	 * An empty body is only logged, so no completion callback fires at all. The default branch
	 * covers UNKNOWN or any other enum value.
	 */
	private void dealWithContent(byte[] contentData) {
		if (contentData.length == 0) {
			DebugUtil.LogInfo(TAG, "Connection Get Null Content");
		} else {
			switch (requestFormat) {
			case EXT_HTTP_JSON:
				String decryptString = "";
				try {
					boolean isZip = getIsGZip();
					if(isZip){
						// Encrypted bodies are decrypted first and then gunzipped, so compression
						// sits inside the encryption.
						byte[] data = requestMode == RequestMode.EXT_HTTP_MODE_NOT_ENCRYPT?contentData:NetUtils.aesDefaultDecryptData(contentData);
						decryptString = decompressGZip(data);
						if (decryptString == null) {
							decryptString = "";
						}
					} else {
						decryptString = requestMode == RequestMode.EXT_HTTP_MODE_NOT_ENCRYPT ? new String(
								contentData, "UTF-8") : NetUtils
								.aesDefaultDecrypt(contentData);
					}
				} catch (Exception ex) {
					DebugUtil.LogException(TAG, ex);
				}

				DebugUtil.LogInfo(TAG, "Connection Get JSON: " + decryptString);

				// Both a decryption failure and a gzip failure end here as an empty string and are
				// reported as an error.
				if (decryptString.length() == 0) {
					callLuaErrorCallback("Connection get null json, maybe AES Decryption Error");
				} else {
					callLuaJsonCallback(decryptString);
				}
				break;
			case EXT_HTTP_TEXT:
				String contentString = "";
				try {
					boolean isZip = getIsGZip();
					// Text bodies are never decrypted, in either mode.
					if(isZip){
						contentString = decompressGZip(contentData);
						if (contentString == null) {
							contentString = "";
						}
					} else {
						contentString = new String(contentData, "UTF-8");
					}
				} catch (UnsupportedEncodingException e1) {
					DebugUtil.LogWarn(TAG,
							"UTF-8 encoding is not supported, will use ISO-Latin-1 or ASCII");
					contentString = new String(contentData);
				}catch (Exception ex) {
					ex.printStackTrace();
					contentString = new String(contentData);
				}
				DebugUtil.LogInfo(TAG, "Connection Get Text: \n" + contentString);
				callLuaTextCallback(contentString);
				break;
			case EXT_HTTP_BINARY:
				callLuaBinaryCallback(contentData);
				break;
			default:
				callLuaErrorCallback("Error format");
				break;
			}
		}
	}

	private void callLuaAuthCallback() {
		CommonUtils.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				jniCallLuaAuthCallback();
			}
		});
	}

	private void callLuaProgressCallback(final byte[] bufferData, int totalSize) {
		float progressPercent = 0;

		if (totalSize > 0) {
			// Long arithmetic keeps bytes times 100 from overflowing, and the result is truncated:
			// 500 of 2000 bytes gives 25.0. An unknown total of -1 leaves 0.
			progressPercent = (float) (bufferData.length * 100L / totalSize);
		}

		DebugUtil.LogInfo(TAG,
				String.format("callLuaProgressCallback, progressPercent: %f",
						progressPercent));

		final float tmpProgressPercent = progressPercent;
		CommonUtils.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				// bufferData is the snapshot from toByteArray, so later writes to the stream do
				// not change what Lua receives.
				jniCallLuaProgressCallback(tmpProgressPercent, bufferData);
			}
		});
	}

	private void callLuaProgressCallback(final int bufferedDataLength, int totalSize) {
		float progressPercent = 0;

		if (totalSize > 0) {
			progressPercent = (float) (bufferedDataLength * 100L / totalSize);
		}

		DebugUtil.LogInfo(TAG,
				String.format("callLuaProgressCallback, progressPercent: %f",
						progressPercent));

		final float tmpProgressPercent = progressPercent;
		CommonUtils.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				// Download progress carries no data, only the percentage.
				jniCallLuaProgressCallback(tmpProgressPercent, new byte[0]);
			}
		});
	}

	private void callLuaJsonCallback(final String json) {
		CommonUtils.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				// statusCode is read when the runnable runs on the GL thread, not when it is
				// queued.
				jniCallLuaJsonCallback(statusCode, json);
			}
		});
	}

	private void callLuaTextCallback(final String text) {
		CommonUtils.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				jniCallLuaTextCallback(statusCode, text);
			}
		});
	}

	private void callLuaBinaryCallback(final byte[] contentData) {
		CommonUtils.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				jniCallLuaBinaryCallback(statusCode, contentData);
			}
		});

	}

	private void callLuaDownloadCallback() {
		CommonUtils.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				jniCallLuaDownloadCallback(statusCode, localPath);
			}
		});
	}

	private void callLuaErrorCallback(final String errorMsg) {
		if (!isCanceled) {
			DebugUtil.LogErr(TAG,
					"Connection failed without initiative cancellation, errorMsg: "
							+ errorMsg);
		}
		// While the app is in the background the error is dropped, not deferred.
		if (!GameActivity.gameActivity.isEnterBackground) { // 退后台不提示错误
			CommonUtils.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					jniCallLuaErrorCallback(statusCode, errorMsg);
				}
			});
		}

	}

	/**
	 * initJNI is bound in init() and releaseJNI in purge().
	 */
	private static native void initJNI();

	private static native void releaseJNI();

	public native void jniCallLuaAuthCallback();

	public native void jniCallLuaProgressCallback(float progressPercent,
			byte[] bufferData);

	public native void jniCallLuaJsonCallback(int statusCode, String json);

	public native void jniCallLuaTextCallback(int statusCode, String text);

	public native void jniCallLuaBinaryCallback(int statusCode, byte[] result);

	public native void jniCallLuaDownloadCallback(int statusCode, String localPath);

	public native void jniCallLuaErrorCallback(int errorCode, String errorMsg);

	public native void jniLuaLError(String errorMsg);

	/**
	 * This runs on the game handler. market and onemobile links launch directly, while everything
	 * else goes through a chooser. The scheme test uses indexOf anywhere in the string, not just
	 * as a prefix.
	 */
	public static void openURL(final String str) {
		DebugUtil.LogDebug(TAG, "openURL: " + str);
		final String formatUrl = formatUrl(str);

		//在GameHandler线程中执行
		GameActivity.gameHandler.post(new Runnable() {

			@Override
			public void run() {
				Intent intent;

				try {
					intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(formatUrl));
					if (formatUrl.indexOf("market://") != -1) {
						GameActivity.gameActivity.startActivity(intent);
					} else if (formatUrl.indexOf("onemobile://") != -1) {
						GameActivity.gameActivity.startActivity(intent);
					} else {
						GameActivity.gameActivity.startActivity(Intent
								.createChooser(intent,
										GameActivity.gameActivity
												.getString(R.string.open_url_tip)));
					}
				} catch (Exception ex) {
					if (formatUrl.indexOf("market://") != -1) { // market链接打开失败时改用Google Play网页链接
						String newURL = "http://play.google.com/store/apps/details?"
								+ formatUrl.substring("market://details?"
										.length());
						intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(newURL));
						GameActivity.gameActivity.startActivity(Intent
								.createChooser(intent,
										GameActivity.gameActivity
												.getString(R.string.open_url_tip)));
					} else {
						DebugUtil.LogException(TAG, ex);
					}
				}
			}
		});
	}

	/**
	 * releaseJNI is queued on the GL thread, but the cookie manager is cleared at once, so init()
	 * must run again before new connections are made.
	 */
	public static void purge() {
		CommonUtils.runOnGLThread(new Runnable() {

			@Override
			public void run() {
				releaseJNI();

			}
		});
		cookieManager = null;
	}
}
