/*
 * A static bridge that forwards calls to the IApp registered by init and to ApkUtils helpers, and
 * sends strings to Lua through Cocos2dxLuaJavaBridge. init must run first. Most methods
 * dereference mApp or cast it to Activity, and only callLua and onNativeCrashed check that it is
 * set. The class also stores the crash-log upload URL in a static field for other code to read.
 */
package utils.common;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

import utils.PSNetwork;

public class AppJniHelper {
	private static String logUploadUrl;
	private static IApp mApp;

	private static final String TAG = "AppJniHelper";

	public static void init(IApp app) {
		mApp = app;
		// The cast means the IApp passed in must also be an Activity, or a ClassCastException is
		// thrown.
		PSNetwork.init((Activity)app);
	}
	
	public static void updateCLib(String libpaths, String version) {
		mApp.updateCLib(libpaths, version);
	}

	public static void installApk(String path) {
		mApp.installApk(path);
	}

	public static void exitGame() {
		mApp.exitGame();
	}

	public static void showLoading(boolean visible) {
		if (visible) {
			mApp.showLoading();
		} else {
			mApp.hideLoading();
		}
	}

	public static void payCallback(boolean bSuccess) {
		mApp.payCallback(bSuccess);
	}

	private static long openApkUrl(String url) {
		Activity act = (Activity) mApp;
		Context context = act.getApplicationContext();
		// The download is started on the application context rather than the Activity itself.
		return ApkUtils.downloadApk(context, url);
	}

	public static void downloadApk(String url) {
		openApkUrl(url);
	}

	public static void downloadAndUninstall(String url) {
		Activity act = (Activity) mApp;
		Context context = act.getApplicationContext();
		long id = openApkUrl(url);
		// The uninstall runs only when openApkUrl returns a value above zero; zero or a negative
		// value skips it.
		if (id > 0) {
			// 卸载程序
			ApkUtils.unInstall(context);
		}
	}

	public static void call(int luaFunctionId) {
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, "test javaluabridge");
	}

	public static void callLua(String luaName, String str) {
		if (mApp != null) {
			Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(luaName, str);
		}
	}
	public static String getMacID() {
		Activity act = (Activity) mApp;
		return ApkUtils.getDeviceId(act.getApplicationContext());
	}
	public static void viewWebPage(String url) {
		Activity act = (Activity) mApp;
		Context context = act.getApplicationContext();
		ApkUtils.viewWebPage(url, context);
	}
	
	public static void setLogUploadUrl(String url) {
		Log.i(TAG,url);
		logUploadUrl = url;
	}
	
	public static String getLogUploadUrl() {
		return logUploadUrl;
	}
	
	public static void onNativeCrashed(){
		if(mApp != null)
		{
			mApp.onNativeCrashed();
		}
		
	}
	
	public static String getPackageName()
	{
		Activity act = (Activity) mApp;
		Context context = act.getApplicationContext();
		return context.getPackageName();
	}
}
