package com.peldenia.ddtank.localNotification;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.peldenia.ddtank.MainActivity;
import com.ddtankfcb.marweetx.R;

public class ActionService extends IntentService {

	public ActionService() {
		super("ActionService");
	}

	private static int num = 0;

	@SuppressLint("NewApi")
	@Override
	protected void onHandleIntent(Intent intent) {
		/** 读取偏好设置 记录程序状态. */
		SharedPreferences sharedPreferences = getApplicationContext()
				.getSharedPreferences("data", Context.MODE_PRIVATE);
		boolean isEnterForeground = sharedPreferences.getBoolean("isEnterForeground", true);// 默认是在前台
		Log.e("ActionService", "Service New Message !" + (num++)
				+ "ActionService.mIsEnterForeground=" + isEnterForeground);
		if ((intent != null) && (!isEnterForeground)) {
			// 程序在后台运行时才做 notify 操作
			int pushId = intent.getIntExtra("LocalNotificationId", 0);
			String title = intent.getStringExtra("LocalNotificationTitle");
			String message = intent.getStringExtra("LocalNotificationMessage");
			boolean isRepeat = intent.getBooleanExtra("LocalNotificationRepeat", false);
			boolean isPlaySound = intent.getBooleanExtra("LocalNotificationPlaySound", false);
			// notification的基本操作
			NotificationManager mNotificationManager =
					(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			Notification.Builder builder = new Notification.Builder(getApplicationContext());

			CharSequence contentText = message;
			CharSequence contentTitle = title;
			builder.setSmallIcon(R.drawable.icon)
					// 不设置无法显示
					.setWhen(System.currentTimeMillis()).setTicker(message);

			Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
			PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(),
					pushId, notificationIntent, 0);

            if(isPlaySound){
                builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
            }
			builder.setContentTitle(contentTitle).setContentText(contentText)
					.setContentIntent(contentIntent);
			Notification notification = builder.build();
			mNotificationManager.notify(pushId, notification);
			Log.e("ActionService", "++++++LocalNotificationId=" + pushId
					+ ",LocalNotificationTitle" + title + ",LocalNotificationMessage=" + message
					+ ",LocalNotificationRepeat=" + isRepeat);

			if (!isRepeat) {
				Log.e("ActionService", "is not repeat notification id=" + pushId);
				PendingIntent pi = PendingIntent.getService(getApplicationContext(), pushId,
						intent, 0);
				AlarmManager aManager = (AlarmManager) getSystemService(ALARM_SERVICE);
				aManager.cancel(pi);
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e("ActionService", "----------");

		return super.onStartCommand(intent, flags, startId);
	}
}
