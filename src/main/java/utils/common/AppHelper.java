/*
 * A process-wide singleton that keeps a library path in shared preferences, shows and hides one
 * spinner dialog, and holds a screen-dim wake lock. It also posts a crash log over HTTP and falls
 * back to appending it to a file on external storage. The dialog and the wake lock are instance
 * fields, so each show/hide pair and each acquire/release pair must go through the same singleton.
 * A second showLoading or acquireWakeLock call while one is active does nothing.
 */
package utils.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import utils.DataCleanManager;

public class AppHelper {

	/**
	 * The instance is created eagerly when the class loads, so getInstance never returns null.
	 */
	private static final AppHelper _instance = new AppHelper();

	private ProgressDialog progressDialog = null;

	public static AppHelper getInstance() {
		return _instance;
	}

	private static final String PREFS_NAME = "Cocos2dxPrefsFile";

	private final static String CLIB_KEY = "clibpath";

	private final static String CLiB_ADDDIR = "/mylib/";

	private PowerManager.WakeLock wakeLock = null;

	/**
	 * Stamps the separator line in the fallback log file with six dash-separated fields, from year
	 * down to seconds.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss"); 
	
	private static final String TAG = "AppHelper";
	
	public String getClibPath(Context sContext) {
		SharedPreferences settings = sContext.getSharedPreferences(PREFS_NAME,
				0);
		// Returns an empty string when no path has been stored yet.
		return settings.getString(CLIB_KEY, "");
	}

	public void setClibPath(Context sContext, String path) {
		SharedPreferences settings = sContext.getSharedPreferences(PREFS_NAME,
				0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(CLIB_KEY, path);
		// commit writes synchronously, so a getClibPath call right after this sees the new value.
		editor.commit();
	}

	public void cleanAllData(Context sContext) {
		DataCleanManager.cleanApplicationData(sContext);
	}

	public String getClibAdddir() {
		return CLiB_ADDDIR;
	}

	public void showLoading(Context context, int titleRid,
			CharSequence message) {
		// Only one dialog exists at a time, so a call while one is showing keeps the earlier title
		// and message.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setTitle(titleRid);
			progressDialog.setMessage(message);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	public void hideLoading() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the field lets the next showLoading build a new dialog, possibly on a
			// different context.
			progressDialog = null;
		}
	}
	
	/**
	 * Posts logContent as the UTF-8 request body to uploadUrl with "&crashType=" plus Type
	 * appended. Because the appended text starts with "&", uploadUrl should already contain a
	 * query string.
	 */
	public void sendLog(Context sContext,String uploadUrl,String logContent,String Type)
	{
		// This stays true unless the server returns at least one line, so no network, any
		// IOException, or an empty response all lead to the local file write.
		boolean needwrite = true;
		HttpURLConnection urlConn = null;
		try {
			if (ApkUtils.isNetConnecting(sContext)) {
				String urlstr = uploadUrl+"&crashType="+Type;
				URL url = new URL(urlstr);
				Log.d("AppHelper", "sendLog "+  urlstr );
				Log.d("AppHelper", "log:" + logContent);
				urlConn = (HttpURLConnection) url
						.openConnection();
				// 设置连接超时为3秒
				urlConn.setConnectTimeout(3000);
				urlConn.setDoOutput(true);
				urlConn.setDoInput(true);
				urlConn.setRequestMethod("POST");
				// 关闭缓存
				urlConn.setUseCaches(false);
				// 设置URL请求类型
				urlConn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");

				urlConn.connect();
				
				DataOutputStream out = new DataOutputStream(
						urlConn.getOutputStream());

				out.write(logContent.getBytes("UTF-8"));
				out.flush();
				out.close();

				BufferedReader reader = new BufferedReader(
						new InputStreamReader(urlConn.getInputStream()));
				// Only the first response line is read, and success depends on that line existing,
				// not on what it says.
				String resultData = reader.readLine();
				reader.close();
				// 断开连接
				urlConn.disconnect();

				if (resultData != null) {
					needwrite = false;
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			// Disconnecting here also covers the exception paths, where the disconnect inside the
			// try is skipped.
			if (urlConn != null) urlConn.disconnect();
			// 上传失败时写入本地日志文件
			if(needwrite){
	             try
				{
					String time = format.format(new Date());
					// There is one file per Type, and it grows across calls; for example, Type
					// "java" always appends to ddtankCrash_java.log.
					String fileName = "ddtankCrash_"+Type+".log";
					// When external storage is not mounted, the log is dropped without any
					// message.
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
						String path = Environment.getExternalStorageDirectory().getAbsolutePath();
						File dir = new File(path);
						Log.i("CrashHandler",dir.toString());
						if(!dir.exists())dir.mkdir();
						StringBuffer buff = new StringBuffer();
						buff.append("==========================").append(time).append("=========================\n")
						.append(logContent);
						// The second argument opens the file in append mode, and
						// try-with-resources closes the writer even if the write fails.
						try (FileWriter writer = new FileWriter(new File(dir, fileName), true)) {
							writer.write(buff.toString());
						}
					}

					}
				catch (IOException e)
				{
					e.printStackTrace();
				}   
			}
		}
	}

	public void acquireWakeLock(Context context) {

		try {
			// A lock is created only once and only for a non-null context, so repeated calls while
			// the field is set do nothing.
			if (wakeLock == null && context != null) {
				PowerManager pm = (PowerManager) (context.getSystemService(Context.POWER_SERVICE));
                wakeLock = pm.newWakeLock(
                        PowerManager.SCREEN_DIM_WAKE_LOCK,
                        getClass().getCanonicalName());
				// The lock is acquired with no timeout and keeps the screen on, dimmed, until
				// releaseWakeLock runs.
				wakeLock.acquire();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 释放设备电源锁
	public void releaseWakeLock() {
		try {
			if (wakeLock != null && wakeLock.isHeld()) {
				wakeLock.release();
				// Clearing the field lets a later acquireWakeLock create and take a new lock.
				wakeLock = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
