/*
 * Shows a full-screen, four-tab logcat screen: two LogFragment tabs told apart by a "type"
 * argument of 1 or 2, then a crash list and device info. It takes part in a broadcast exchange.
 * Creation registers a receiver for the close action and announces that the screen has opened.
 * Every exit path goes through exit(), which finishes the activity and announces that it has
 * closed. onDestroy undoes the registration and clears the observers held by the WALogcat
 * singleton.
 */
package com.wa.sdk.wa.common.logcat.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.WindowManager;

import com.wa.sdk.wa.R;
import com.wa.sdk.wa.base.BaseActivity;
import com.wa.sdk.wa.common.logcat.WALogcat;
import com.wa.sdk.wa.common.logcat.ui.fragment.CrashListFragment;
import com.wa.sdk.wa.common.logcat.ui.fragment.DeviceInfoFragment;
import com.wa.sdk.wa.common.logcat.ui.fragment.LogFragment;
import com.wa.sdk.wa.common.logcat.ui.widget.LogcatTabView;

public class LogcatActivity extends BaseActivity {

    /**
     * One receiver instance is kept so that the object registered in onCreate is the same one
     * unregistered in onDestroy.
     */
    private LocalReceiver localReceiver = new LocalReceiver();

    private FragmentTabHost tabHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupTabHost, because that method looks up the tab host
        // view inside it.
        setContentView(R.layout.wa_sdk_activity_logcat);
        setupTabHost();
        // The window attributes are overridden so the screen fills the display whatever size the
        // theme gives it.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        tabHost.setCurrentTab(0);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ghw.sdk.ACTION_CLOSE_LOGCAT");
        // This registration is paired with unregisterReceiver in onDestroy; removing either side
        // leaves them unbalanced.
        registerReceiver(localReceiver, intentFilter);
        sendBroadcast(new Intent("com.ghw.sdk.ACTION_LOGCAT_OPENED"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(localReceiver);
        WALogcat.getInstance().clearObservers();
    }

    @Override
    public void onBackPressed() {
        // Back goes through exit() rather than the default handling, so the closed broadcast is
        // still sent.
        exit();
    }

    @Override
    public void exit() {
        finish();
        sendBroadcast(new Intent("com.ghw.sdk.ACTION_LOGCAT_CLOSED"));
    }

    private void setupTabHost() {
        // containerId and fragmentManager are not declared here, so they come from BaseActivity;
        // containerId must be set before tabHost.setup reads it.
        containerId = R.id.wa_sdk_fl_logcat_container;
        tabHost = findViewById(R.id.wa_sdk_fth_log_main_tabs);
        tabHost.setup(this, fragmentManager, containerId);
        addTabs();
    }

    private void addTabs() {
        LogcatTabView tabView = new LogcatTabView(this);
        tabView.setTitle(R.string.wa_sdk_log);
        Bundle args = new Bundle();
        // Both this tab and the next use LogFragment, and only this "type" value (1 here, 2 for
        // events) tells them apart. Tab tags are localized strings.
        args.putInt("type", 1);
        tabHost.addTab(tabHost.newTabSpec(getString(R.string.wa_sdk_log)).setIndicator(tabView),
                LogFragment.class, args);
        tabView = new LogcatTabView(this);
        tabView.setTitle(R.string.wa_sdk_event);
        args = new Bundle();
        args.putInt("type", 2);
        tabHost.addTab(tabHost.newTabSpec(getString(R.string.wa_sdk_event)).setIndicator(tabView),
                LogFragment.class, args);
        tabView = new LogcatTabView(this);
        tabView.setTitle(R.string.wa_sdk_crash);
        tabHost.addTab(tabHost.newTabSpec(getString(R.string.wa_sdk_crash)).setIndicator(tabView),
                CrashListFragment.class, null);
        tabView = new LogcatTabView(this);
        tabView.setTitle(R.string.wa_sdk_device);
        tabHost.addTab(tabHost.newTabSpec(getString(R.string.wa_sdk_device)).setIndicator(tabView),
                DeviceInfoFragment.class, null);
    }

    private class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "com.ghw.sdk.ACTION_CLOSE_LOGCAT".equals(intent.getAction())) {
                // Closing on request reuses exit(), so the closed broadcast is sent here as well.
                exit();
            }
        }
    }
}
