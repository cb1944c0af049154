package com.peldenia.ddtank;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.peldenia.ddtank.localNotification.LocalNotificationHelper;
import com.complatform.gamesdk.SdkTool;
import com.complatform.gamesdk.TrackManager;
import com.quaririo.floatview.Echosdk;
import com.quaririo.floatview.MoveLogo;
import com.quaririo.ghwwebview.GHWUIHelper;
import com.reyun.tracking.sdk.Tracking;
import com.wa.sdk.common.WACommonProxy;
import com.wa.sdk.csc.R;

import java.io.File;
import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxRenderer;
import org.cocos2dx.lib.ScreenShotInterfaces;

import utils.common.ApkUtils;
import utils.common.AppHelper;
import utils.common.AppJniHelper;
import utils.common.CrashActivity;
import utils.common.FileUtils;
import utils.common.IApp;
import utils.common.ImagePicker;
import utils.common.JavaCrashHandler;

public class MainActivity extends Cocos2dxActivity implements IApp,
		ActivityCompat.OnRequestPermissionsResultCallback {
	private static final String TAG = "DDTank";
	private static final int MSG_EXIT_GAME = 999;
	private static Handler staticHandler;
	public Cocos2dxGLSurfaceView mGLView;

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_EXIT_GAME) {
				ConfirmExit();
			}
			super.handleMessage(msg);
		}
	};

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		loadCLib();
		AppJniHelper.init(this);
		JavaCrashHandler.getInstance().init(this);
		mGLView = Cocos2dxGLSurfaceView.getInstance();

		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

		super.onCreate(savedInstanceState);

		GHWUIHelper.getInstances().initWebViewHelper(this);
		LocalNotificationHelper.setCurrentActivity(this);
		// 在onCreate中默认前景
		LocalNotificationHelper.setIsEnterForeground(true);

		SdkTool.setHandler();
		SdkTool.setContext(this);
		SdkTool.initSdk();
		WACommonProxy.onCreate(this, savedInstanceState);
		TrackManager.init(this);
		// echo 初始化
		Echosdk.getInstances().init(this);
		// 添加浮动图标
		ViewGroup view = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
		MoveLogo.sharedMoveLogo().init(this,view);
		if(null != MoveLogo.sharedMoveLogo().getRoot()) {
			view.addView(MoveLogo.sharedMoveLogo().getRoot());
		}
		Cocos2dxRenderer.ssi = new ScreenShotInterfaces() {
			@Override
			public void onDrawFrame(GL10 gl, int width, int height) {
				MoveLogo.sharedMoveLogo().onDrawFrame(gl, width, height);
			}
		};

		ImagePicker.getInstance().init(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		WACommonProxy.onStart(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		WACommonProxy.onResume(this);
		AppHelper.getInstance().acquireWakeLock(this);
		SdkTool.onResume();
		TrackManager.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		WACommonProxy.onStop(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		WACommonProxy.onRestart(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		WACommonProxy.onNewIntent(this, intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		WACommonProxy.onPause(this);
		AppHelper.getInstance().releaseWakeLock();
		TrackManager.onPause(this);
	}

	@Override
	protected void onDestroy() {
		Tracking.exitSdk();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 原生的数据推送
		LocalNotificationHelper.startLocalNotifications();

		// 在onDestory中设置为false,程序即将销毁.
		LocalNotificationHelper.setIsEnterForeground(false);

		GHWUIHelper.getInstances().onDestory();
		super.onDestroy();
		WACommonProxy.onDestroy(this);
		SdkTool.onDestroy();

		System.exit(0);
		Log.d(TAG, "onDestroy");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean isResultOn = SdkTool.onActivityResult(requestCode, resultCode, data);
		if (!isResultOn) {
			super.onActivityResult(requestCode, resultCode, data);
			ImagePicker.getInstance().onActivityResult(requestCode,resultCode,data);
		}
	}


	private void loadCLib() {
		String libpath = AppHelper.getInstance().getClibPath(this);
		if (!libpath.equals("")) {
			String pathArray[] = libpath.split(";");
			int len = pathArray.length;
			for (int i = 0; i < len; i++) {
				libpath = pathArray[i];
				System.load(libpath);
			}
		} else {
			System.loadLibrary("echosdk");
			System.loadLibrary("ddtank");
			System.loadLibrary("game");
		}
	}


	/* 退出确认 */
	public void ConfirmExit() {
		AlertDialog.Builder ad = new AlertDialog.Builder(MainActivity.this);
		ad.setTitle(R.string.app_name);
		ad.setMessage(com.ddtankfcb.marweetx.R.string.confirm_exit);
		ad.setPositiveButton(com.ddtankfcb.marweetx.R.string.confirm,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
						MainActivity.this.onDestroy();
					}
				});
		ad.setNegativeButton(com.ddtankfcb.marweetx.R.string.cancel,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		ad.show();
	}

	@Override
	public void updateCLib(String paths, String version) {
		try {
			String pathArray[] = paths.split(";");
			StringBuffer buff = new StringBuffer();
			int len = pathArray.length;
			for (int i = 0; i < len; i++) {
				String libpath = pathArray[i];
				File lfile = new File(libpath);
				if (lfile.exists() && lfile.isFile()) {
					String addDir = AppHelper.getInstance().getClibAdddir();
					String newPath = Cocos2dxHelper.getCocos2dxWritablePath()
							+ addDir;
					new File(newPath).mkdirs();
					String name = lfile.getName().replace(".so", "");
					String targetPath = newPath + name + version + ".so";
					FileUtils.copyFile(lfile, targetPath);
					buff.append(targetPath).append(";");
				}
			}

			if (buff.length() > 0) {
				String newPaths = buff.toString();
				newPaths = newPaths.substring(0, newPaths.length() - 1);
				AppHelper.getInstance().setClibPath(this, newPaths);
				for (String libpath : pathArray) new File(libpath).delete();
				restartApp();
			}
		} catch (IOException e) {
			Log.e(TAG, "update clib copy file fail", e);
			e.printStackTrace();
		}
	}

	public void restartApp() {
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.set(AlarmManager.RTC, System.currentTimeMillis() + 1000,
				PendingIntent.getActivity(this, 0, new Intent(this,
						this.getClass()), 0));
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public void installApk(String apkFile) {
		ApkUtils.install(apkFile, this);
	}

	@Override
	public void exitGame() {
		Message msg = new Message();
		msg.what = MSG_EXIT_GAME;
		handler.sendMessage(msg);
	}

	@Override
	public void payCallback(boolean isSuc) {

	}

	@Override
	public void onNativeCrashed() {
		RuntimeException e = new RuntimeException(
				"crashed here (native trace should follow after the Java trace)");
		e.printStackTrace();

		Intent i = new Intent(this, CrashActivity.class);
		i.putExtra("url", AppJniHelper.getLogUploadUrl());
		startActivity(i);
	}

	@Override
	public void showLoading() {
	}

	@Override
	public void hideLoading() {
	}

	/**
	 * 转发给 WA SDK
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode,permissions,grantResults);
		WACommonProxy.onRequestPermissionsResult(this,requestCode,permissions,grantResults);
	}

	public static void doLoadedComplete(){
		SdkTool.doLoadedComplete();
	}

	@Override
	@SuppressLint("NewApi")
	public void onWindowFocusChanged(final boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus)
		{
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					|View.SYSTEM_UI_FLAG_FULLSCREEN
					|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}
}
