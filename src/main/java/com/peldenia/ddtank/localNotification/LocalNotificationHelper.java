package com.peldenia.ddtank.localNotification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Vector;

/**本地通知
 * mActivity为主Activity
 * */
public class LocalNotificationHelper {
    private static Activity mActivity = null;
    public static boolean mIsEnterForeground = true;//在前台还是后台
    private static Vector<PendingIntent> mAllPendingIntents = new Vector<PendingIntent>();
    public static void setCurrentActivity(Activity activity){
        mActivity = activity;
    }
    public static void cancleAllAlarmServices(){
        Log.d("LocalNotificationHelper", "cancleAllAlarmServices callback..."
                + "size=" + mAllPendingIntents.size());
        AlarmManager am = (AlarmManager)mActivity.getSystemService(mActivity.ALARM_SERVICE);
        for(int i = 0; i< mAllPendingIntents.size(); i++){
            am.cancel(mAllPendingIntents.get(i));
        }
        mAllPendingIntents.clear();
        // 取消已经存在的通知
        NotificationManager mNotificationManager = (NotificationManager)mActivity.getSystemService(mActivity.NOTIFICATION_SERVICE);
        mNotificationManager.cancelAll();
    }
    public static void addAlarmService(int pushId, String title, String message,
                                       int triggerTime, boolean isRepeat, int repeatInterval, boolean isPlaySound){
        Log.d("LocalNotificationHelper", "addAlarmService callback..."
                + "pustId=" + pushId + ",title=" + title
                + "message=" + message + ",triggerTime=" + triggerTime
                + ",isRepeat=" + isRepeat + ",repeatInterval=" + repeatInterval);
        Intent intent = new Intent(mActivity,
                ActionService.class);
        intent.putExtra("LocalNotificationId", pushId);
        intent.putExtra("LocalNotificationRepeat", isRepeat);
        intent.putExtra("LocalNotificationTitle", title);
        intent.putExtra("LocalNotificationMessage", message);
        intent.putExtra("LocalNotificationPlaySound", isPlaySound);

        PendingIntent pi = PendingIntent.getService(mActivity,
                pushId, intent, 0);
        AlarmManager am = (AlarmManager)mActivity.getSystemService(mActivity.ALARM_SERVICE);
        if(isRepeat){
            am.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime * 1000l, 1000l * repeatInterval , pi);
        }else{
            am.set(AlarmManager.RTC_WAKEUP, triggerTime * 1000l , pi);
        }
        mAllPendingIntents.add(pi);
    }

    public static void startLocalNotifications(){
        nativeLocalPushNotifications();
    }
    private static native void nativeLocalPushNotifications();
    /**
     * 在Activity的onCreate,onDestroy中调用.
     */
    public static void setIsEnterForeground(boolean isEnterForeground){
        mIsEnterForeground = isEnterForeground;
        SharedPreferences.Editor sharedata = mActivity.getSharedPreferences("data", 0).edit();
        sharedata.putBoolean("isEnterForeground", mIsEnterForeground);
        sharedata.commit();
    }
}
