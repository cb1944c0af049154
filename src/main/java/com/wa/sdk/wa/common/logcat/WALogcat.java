/*
 * Collects SDK log lines and tracking events in memory and shows a draggable "LOG" button over
 * each started activity while debug mode is on. Producers on any thread call the static log
 * methods. These format a line or a coloured event block and post it to a main-looper handler. The
 * handler appends it to a capped list and notifies registered listeners, and a viewer activity
 * reads the lists back by index. init must run first: it registers activity lifecycle callbacks
 * that track started activities and attach or detach buttons. It also loads saved preferences and
 * registers a receiver that keeps the viewer's open state in step.
 */
package com.wa.sdk.wa.common.logcat;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.wa.LogTags;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.common.flow.FlowBean;
import com.wa.sdk.wa.common.logcat.callback.LogListener;
import com.wa.sdk.wa.common.logcat.callback.LogcatNotifier;
import com.wa.sdk.wa.common.logcat.ui.activity.LogcatActivity;
import com.wa.sdk.wa.track.model.Event;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class WALogcat {
    private static WALogcat instance = null;
    /**
     * One button holder per activity, keyed by class name concatenated with the activity's
     * hashCode, so two instances of the same activity class get separate entries.
     */
    private final LinkedHashMap<String, FlowBean> flowBeans = new LinkedHashMap<>();
    /**
     * Activities that have started and are not yet destroyed, under the same key as flowBeans;
     * setFlowEnabled walks this map.
     */
    private final LinkedHashMap<String, Activity> activities = new LinkedHashMap<>();
    /**
     * Bound to the main looper, so every list append and every listener callback runs on the main
     * thread whatever thread produced the log.
     */
    private final LogHandler handler = new LogHandler(Looper.getMainLooper());
    private LogcatNotifier notifier = new LogcatNotifier();
    private WASharedPrefHelper prefHelper;

    /**
     * SimpleDateFormat is not thread-safe; the synchronized append methods serialize the uses that
     * go through them.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss SSS", Locale.getDefault());
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * Shared cap for both lists: adding the 10001st entry removes the entry at index 0, so each
     * list holds at most 10000 entries.
     */
    private int maxLogSize = 10000;
    /**
     * Guarded by its own monitor, because the handler writes it and readers may call the getters
     * from other threads.
     */
    private final List<String> logLines = new ArrayList<>();
    private final List<SpannableStringBuilder> eventLines = new ArrayList<>();
    private boolean initialized = false;
    private boolean logcatOpen = false;
    private boolean logAutoScroll = false;
    private boolean eventAutoScroll = false;
    private boolean flowEnabled = false;

    /**
     * Lazily creates the single instance under the class lock, so concurrent first calls still get
     * the same object.
     */
    public static WALogcat getInstance() {
        synchronized (WALogcat.class) {
            if (instance == null) {
                instance = new WALogcat();
            }
            return instance;
        }
    }

    public static void logLine(String priority, String line) {
        WALogcat.getInstance().appendLog(priority, line);
    }

    public static void logEvent(Event event, long startTime, long endTime, WAResult result) {
        WALogcat.getInstance().appendEvent(event, startTime, endTime, result);
    }

    public static void logPlatformEvent(String platform, String eventName, long eventTime, String content) {
        WALogcat.getInstance().appendPlatformEvent(platform, eventName, eventTime, content);
    }

    /**
     * Ignored before init. It attaches a button only to the given activity; activities started
     * later get one through the lifecycle callback, because flowEnabled is now set.
     */
    public void enableFlow(Activity activity) {
        if (initialized) {
            flowEnabled = true;
            showFlow(activity);
        }
    }

    public void disableFlow(Activity activity) {
        if (initialized) {
            flowEnabled = false;
            hideFlow(activity);
        }
    }

    /**
     * Not gated on init. Before init the activities map is empty, so only the flag changes, and it
     * takes effect as activities start afterwards.
     */
    public void setFlowEnabled(boolean isEnabled) {
        flowEnabled = isEnabled;
        if (flowEnabled) {
            for (Map.Entry<String, Activity> entry : activities.entrySet()) {
                showFlow(entry.getValue());
            }
        } else {
            for (Map.Entry<String, Activity> entry : activities.entrySet()) {
                hideFlow(entry.getValue());
            }
        }
    }

    /**
     * Runs once; later calls do nothing. Only activities whose onStart arrives after the callbacks
     * are registered are recorded in activities.
     */
    public void init(final Activity activity) {
        if (!initialized) {
            Application application = activity.getApplication();

            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);

            // The same preference file also stores the button position written while dragging.
            prefHelper = WASharedPrefHelper.newInstance(activity.getApplicationContext(), "wa_sdk_config");
            logAutoScroll = prefHelper.getBoolean("log_auto_scroll", false);
            eventAutoScroll = prefHelper.getBoolean("event_auto_scroll", false);

            LocalReceiver localReceiver = new LocalReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.ghw.sdk.ACTION_LOGCAT_CLOSED");
            intentFilter.addAction("com.ghw.sdk.ACTION_LOGCAT_OPENED");

            // Registered on the Application context with no matching unregister, so it lives as
            // long as the process.
            application.registerReceiver(localReceiver, intentFilter);

            initialized = true;
        }
    }

    /**
     * Does nothing unless debug mode is on, and does nothing for an activity that already has a
     * button.
     */
    void showFlow(Activity activity) {
        if (!LogUtil.isDebugMode()) {
            LogUtil.e(LogTags.TAG,"Logcat--Debug mode not open, use LogUtil.setDebugMode(boolean) to set it");
            return;
        }

        String activityName = activity.getClass().getName() + activity.hashCode();
        if (!flowBeans.containsKey(activityName)) {
            try {
                FlowBean debugFlowBean = new FlowBean();
                debugFlowBean.activity = activity;
                debugFlowBean.windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                debugFlowBean.layoutParams = createLayoutParams(activity);
                debugFlowBean.view = createButton(activity);

                // show catches and logs its own failures, so this catch only covers getting the
                // window manager and building the params and button.
                flowBeans.put(activityName, debugFlowBean);

                debugFlowBean.show();
            } catch (Exception ex) {
                flowBeans.remove(activityName);
                LogUtil.e(LogTags.TAG,"WALogcat--" + LogUtil.getStackTrace(ex));
            }
        }
    }

    /**
     * Removes the button from the window and forgets the holder; an activity without a holder is
     * skipped.
     */
    void hideFlow(Activity activity) {
        String activityName = activity.getClass().getName() + activity.hashCode();
        if (flowBeans.containsKey(activityName)) {
            flowBeans.get(activityName).hide();
            flowBeans.remove(activityName);
        }
    }

    /**
     * Builds a square window of the configured entry size that never takes focus, so key input
     * stays with the activity. The LEFT|TOP gravity makes x and y offsets from the top-left
     * corner. The position saved by the last drag is restored, or 0,0 before init.
     */
    private WindowManager.LayoutParams createLayoutParams(Context context) {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.height = layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.wa_sdk_logcat_entry_size);
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        if (prefHelper != null) {
            layoutParams.x = prefHelper.getInt("debug_flow_button_x", 0);
            layoutParams.y = prefHelper.getInt("debug_flow_button_y", 0);
        }

        return layoutParams;
    }

    private Button createButton(final Context context) {
        final Button button = new Button(context);
        button.setBackgroundResource(R.drawable.wa_sdk_selector_btn_logcat_entry);
        button.setText("LOG");
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setSingleLine();
        button.setMaxEms(2);
        button.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        button.setPadding(0, 0, 0, 0);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Click opens the viewer or asks it to close, depending on the tracked open state.
                toggleLogcat(context);
            }
        });
        // Drag the floating button; small movements count as a click
        button.setOnTouchListener(new View.OnTouchListener() {
            // Per-button drag state: the raw down point, the touch offset inside the button, the
            // status bar height, and whether the small-move check is still pending.
            float startRawX = 0, startRawY = 0;
            float touchOffsetX = 0, touchOffsetY = 0;
            int statusBarHeight = 0;
            boolean _touch = false;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                try {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            startRawX = motionEvent.getRawX();
                            startRawY = motionEvent.getRawY();

                            touchOffsetX = motionEvent.getX();
                            touchOffsetY = motionEvent.getY();

                            Rect frame = new Rect();
                            // The top of the visible display frame is used as the status bar
                            // height to turn raw screen y into a window y.
                            button.getWindowVisibleDisplayFrame(frame);
                            statusBarHeight = frame.top;
                            _touch = true;
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            // Consumes the up event, so onClick does not fire, when the finger
                            // moved more than 5 px on either axis. For example, down at (100,100)
                            // and up at (103,108) gives true and counts as a drag; up at (103,104)
                            // gives false and counts as a click.
                            return Math.abs(motionEvent.getRawX() - startRawX) > 5 || Math.abs(motionEvent.getRawY() - startRawY) > 5;
                        }
                        case MotionEvent.ACTION_MOVE: {
                            // While the flag is set, a move still within 5 px of the down point
                            // clears the flag and is consumed without moving the button; otherwise
                            // the drag proceeds.
                            if (_touch) {
                                if (Math.abs(motionEvent.getRawX() - startRawX) < 5 && Math.abs(motionEvent.getRawY() - startRawY) < 5) {
                                    _touch = false;
                                    return true;
                                }
                            }

                            // Keeps the finger at the same spot inside the button. For example,
                            // rawY 300, offset 20 and status bar 60 give y = 220.
                            int x = (int) (motionEvent.getRawX() - touchOffsetX);
                            int y = (int) (motionEvent.getRawY() - touchOffsetY - statusBarHeight);
                            WALogcat.this.prefHelper.saveInt("debug_flow_button_x", x);
                            WALogcat.this.prefHelper.saveInt("debug_flow_button_y", y);

                            // Every activity's button moves to the new point, so all buttons share
                            // one saved position.
                            moveFlows(x, y);
                            return true;
                        }
                    }
                } catch (Exception ex) {
                }

                // ACTION_DOWN and any swallowed exception fall through to false, which lets Button
                // run its normal press and click handling.
                return false;
            }
        });
        return button;
    }

    /**
     * Updates the stored params of every holder in place and reapplies them to its window.
     */
    private void moveFlows(int x, int y) {
        Set<String> keys = flowBeans.keySet();
        for (String mapping : keys) {
            FlowBean flowBean = flowBeans.get(mapping);
            flowBean.layoutParams.x = x;
            flowBean.layoutParams.y = y;
            flowBean.update();
        }
    }

    /**
     * Registration is idempotent: a listener that is already present is not added again.
     */
    public void addObserver(final LogListener listener) {
        if (!notifier.containsObserver(listener)) {
            notifier.registerObserver(listener);
        }
    }

    public void removeObserver(final LogListener listener) {
        if (notifier.containsObserver(listener)) {
            notifier.unregisterObserver(listener);
        }
    }

    public void clearObservers() {
        notifier.unregisterAll();
    }

    /**
     * Index-based reads under the list lock let the viewer page through entries; an index outside
     * the current size throws.
     */
    public int getLogCount() {
        synchronized (logLines) {
            return logLines.size();
        }
    }

    public String getLog(int index) {
        synchronized (logLines) {
            return logLines.get(index);
        }
    }

    public void clearLogs() {
        synchronized (logLines) {
            logLines.clear();
        }
    }

    public boolean isLogAutoScroll() {
        return logAutoScroll;
    }

    /**
     * The new value is persisted only once init has created prefHelper; before that it lasts only
     * in memory.
     */
    public void setLogAutoScroll(boolean logAutoScroll) {
        this.logAutoScroll = logAutoScroll;
        if (prefHelper != null) {
            prefHelper.saveBoolean("log_auto_scroll", logAutoScroll);
        }
    }

    public int getEventCount() {
        synchronized (eventLines) {
            return eventLines.size();
        }
    }

    public SpannableStringBuilder getEvent(int index) {
        synchronized (eventLines) {
            return eventLines.get(index);
        }
    }

    public void clearEvents() {
        synchronized (eventLines) {
            eventLines.clear();
        }
    }

    public boolean isEventAutoScroll() {
        return eventAutoScroll;
    }

    public void setEventAutoScroll(boolean eventAutoScroll) {
        this.eventAutoScroll = eventAutoScroll;
        if (prefHelper != null) {
            prefHelper.saveBoolean("event_auto_scroll", eventAutoScroll);
        }
    }

    /**
     * Builds "timestamp/priority line" with the MM-dd HH:mm:ss SSS pattern and posts it, so
     * callers on any thread never touch the list directly.
     */
    synchronized void appendLog(String priority, String line) {
        final String fullLine = timeFormat.format(new Date())
                + "/" + priority + " " + line;

        Message msg = handler.obtainMessage(LogHandler.MSG_WHAT_LOG, fullLine);
        handler.sendMessage(msg);
    }

    /**
     * Only the first header line is coloured red; the request, the response times and the result
     * code and message follow as plain text.
     */
    synchronized void appendEvent(Event event, long startTime, long endTime, WAResult result) {
        SpannableStringBuilder builder = new SpannableStringBuilder("发送平台：GHW");
        builder.setSpan(new ForegroundColorSpan(Color.RED), 0, builder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append("\n事件名称：").append(event.getEvent())
                .append("\n发送时间：").append(dateFormat.format(new Date(startTime)))
                .append("\n发送内容：\n").append(event.formatOutput())
                .append("\n返回时间：").append(dateFormat.format(new Date(endTime)))
                .append("\n返回内容：\n")
                .append("code：").append(String.valueOf(result.getCode()))
                .append("\nmsg：").append(result.getMessage());

        Message msg = handler.obtainMessage(LogHandler.MSG_WHAT_EVENT, builder);
        handler.sendMessage(msg);
    }

    /**
     * The platform header is green for APPSFLYER, blue for FACEBOOK and magenta for CHARTBOOST or
     * any other name.
     */
    void appendPlatformEvent(String platform, String eventName, long eventTime, String content) {
        SpannableStringBuilder builder = new SpannableStringBuilder("发送平台：");
        builder.append(platform);

        int color = Color.MAGENTA;
        if ("APPSFLYER".equals(platform)) {
            color = Color.GREEN;
        } else if ("CHARTBOOST".equals(platform)) {
            color = Color.MAGENTA;
        } else if ("FACEBOOK".equals(platform)) {
            color = Color.BLUE;
        }
        builder.setSpan(new ForegroundColorSpan(color), 0, builder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append("\n事件名称：").append(eventName)
                .append("\n发送时间：").append(dateFormat.format(new Date(eventTime)))
                .append("\n发送内容：\n").append(content);

        Message msg = handler.obtainMessage(LogHandler.MSG_WHAT_EVENT, builder);
        handler.sendMessage(msg);
    }


    /**
     * Closing is only a broadcast request, while opening starts the viewer with NEW_TASK; in both
     * cases the flag flips at once, and the receiver corrects it when the viewer reports its
     * state.
     */
    private void toggleLogcat(Context context) {
        if (logcatOpen) {
            Intent intent = new Intent("com.ghw.sdk.ACTION_CLOSE_LOGCAT");
            context.sendBroadcast(intent);

            logcatOpen = false;
        } else {
            Intent intent = new Intent(context, LogcatActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

            logcatOpen = true;
        }
    }

    /**
     * Only start and destroy matter. Start records the activity and attaches a button if the flow
     * is enabled, and destroy forgets the activity and detaches its button.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (activity != null) {
                activities.put(activity.getClass().getName() + activity.hashCode(), activity);
            }

            if (flowEnabled) {
                showFlow(activity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity != null) {
                activities.remove(activity.getClass().getName() + activity.hashCode());
            }

            hideFlow(activity);
        }
    };

    private WALogcat() {
    }

    /**
     * Receives the two message kinds posted by the append methods and does all list writes on the
     * main thread.
     */
    private class LogHandler extends Handler {
        public final static int MSG_WHAT_LOG = 1;
        public final static int MSG_WHAT_EVENT = 2;

        public LogHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_WHAT_LOG:
                    // Append, trim and notify all happen inside the list lock, so a reader never
                    // sees the list between the add and the trim.
                    synchronized (logLines) {
                        String fullLine = (String) msg.obj;
                        logLines.add(fullLine);
                        if (logLines.size() > maxLogSize) {
                            logLines.remove(0);
                        }
                        notifier.onPrimaryLog(fullLine);
                    }
                    break;
                case MSG_WHAT_EVENT:
                    synchronized (eventLines) {
                        SpannableStringBuilder builder = (SpannableStringBuilder) msg.obj;
                        eventLines.add(builder);
                        if (eventLines.size() > maxLogSize) {
                            eventLines.remove(0);
                        }
                        notifier.onSecondaryLog(builder);
                    }
                    break;
            }
        }
    }

    /**
     * Listens for the viewer's opened and closed broadcasts; any other action leaves logcatOpen
     * unchanged.
     */
    private class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            if ("com.ghw.sdk.ACTION_LOGCAT_CLOSED".equals(action)) {
                logcatOpen = false;
            } else if ("com.ghw.sdk.ACTION_LOGCAT_OPENED".equals(action)) {
                logcatOpen = true;
            }
        }
    }
}
