package com.complatform.gamesdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.wa.sdk.common.WACommonProxy;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.core.WAComponent;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.pay.WAIPay;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WALoginResult;

import org.json.JSONException;
import org.json.JSONObject;

import utils.common.AppJniHelper;

/** The game's glue to the WA SDK: starts it and hands the login to Lua ("onLoginResult", a JSON string). */
public class SdkTool {
	private static Handler handler;
	private static Activity context;

	public static void setHandler() {
		handler = new Handler(Looper.getMainLooper());
	}

	public static void setContext(Activity activity) {
		context = activity;
	}

	public static void initSdk() {
		WACoreProxy.initialize(context);
		for (WAIPay pay : payComponents()) {
			pay.initialize(context, null);
		}
	}

	private static java.util.List<WAIPay> payComponents() {
		java.util.List<WAIPay> list = new java.util.ArrayList<>();
		for (WAComponent component : WASdkProperties.getInstance().getComponentsByModule("PAY").values()) {
			WAIPay pay = WAComponentFactory.createComponent(component.getPlaf(), component.getModule());
			if (pay != null) {
				list.add(pay);
			}
		}
		return list;
	}

	public static void onResume() {
	}

	public static void onDestroy() {
		for (WAIPay pay : payComponents()) {
			pay.onDestroy();
		}
		WACoreProxy.destroy(context);
	}

	public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return WACommonProxy.onActivityResult(requestCode, resultCode, data);
	}

	/** Called by the game when it has loaded (from the GL thread): opens the WA login. */
	public static void doLoadedComplete() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				WAUserProxy.loginUI(context, true, new WACallback<WALoginResult>() {
					@Override
					public void onSuccess(int code, String message, WALoginResult result) {
						loginResult(code, message, result);
					}

					@Override
					public void onCancel() {
						loginResult(0, "cancel", null);
					}

					@Override
					public void onError(int code, String message, WALoginResult result, Throwable throwable) {
						loginResult(code, message, result);
					}
				});
			}
		});
	}

	private static void loginResult(int code, String message, WALoginResult result) {
		JSONObject json = new JSONObject();
		try {
			json.put("code", code).put("message", message);
			if (result != null) {
				json.put("userId", result.getUserId()).put("token", result.getToken()).put("platform", result.getPlatform());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AppJniHelper.callLua("onLoginResult", json.toString());
	}
}
