package utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import utils.common.AppJniHelper;

/** Tells the game (Lua "onNetworkChanged") the network type whenever connectivity changes: wifi, mobile or none. */
public class PSNetwork {
	public static void init(Activity activity) {
		activity.getApplicationContext().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = cm.getActiveNetworkInfo();
				String type = info == null || !info.isConnected() ? "none"
						: info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
				AppJniHelper.callLua("onNetworkChanged", type);
			}
		}, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}
}
