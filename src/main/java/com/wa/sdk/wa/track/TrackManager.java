/*
 * Collects analytics events, adds shared device and session values, renames them, and uploads each
 * one through an HTTP uploader on a background executor; failed or offline events go to a
 * disk-backed EventCache that is drained one event at a time. A process-wide singleton holds all
 * state, and init must run first, since trackEvent drops every event until the first init
 * succeeds. Activity lifecycle callbacks watch the app come to the foreground and leave it,
 * sending start, end and five-minute heartbeat "ghw_session" events. Session events are not
 * cached; a main-thread Handler retries them with a growing delay.
 */
package com.wa.sdk.wa.track;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.wa.sdk.common.WAActivityManager;
import com.wa.sdk.common.WAExecutor;
import com.wa.sdk.common.WANetworkManager;
import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.observer.WANetworkObserver;
import com.wa.sdk.common.utils.BeanRefUtil;
import com.wa.sdk.common.utils.FileUtil;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.track.WAEventType;
import com.wa.sdk.track.model.WAEvent;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.wa.LogTags;
import com.wa.sdk.wa.common.EventCache;
import com.wa.sdk.wa.common.logcat.WALogcat;
import com.wa.sdk.wa.track.error.TrackCauseException;
import com.wa.sdk.wa.track.error.TrackException;
import com.wa.sdk.wa.track.model.Event;
import com.wa.sdk.wa.user.WALoginSession;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 事件统计
 */
public final class TrackManager implements Handler.Callback {

    /**
     * Activities that have been started but not yet stopped; when it is empty the app is in the
     * background. Every read and write is guarded by this set's own monitor.
     */
    private final Set<Activity> activeActivities = new HashSet<>();
    /**
     * Device, network and level values merged into every tracked and session event. The network
     * observer, trackEvent and trackSession all update it, and "level" is read again before each
     * event is built.
     */
    private final Map<String, Object> commonValues = new HashMap<>();
    /**
     * Original event name to replacement name, read from res/xml/wa_event_mapping.xml during init.
     */
    private final Map<String, String> eventNameMapping = new HashMap<>();
    /**
     * Bound to the main looper with this class as callback; it carries the heartbeat message (what
     * = 1) and the retry runnables posted by scheduleRetry.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), this);
    /**
     * Stays null before init or when EventCache.create returns null; every cache path checks for
     * that.
     */
    private EventCache eventCache;
    private boolean initialized = false;
    private BaseUploader httpClient;
    private WASharedPrefHelper sharedPrefHelper;
    /**
     * Reset each time the app comes to the foreground; start, heartbeat and end session events all
     * report it as their start time.
     */
    private long sessionStartTime = System.currentTimeMillis();
    /**
     * Built-in event names taken from static fields of WAEventType and TrackUtils; these names are
     * sent without the "ghw_self_" prefix.
     */
    private final Set<String> reservedEventNames = new HashSet<>();
    /**
     * True while a cached event is being sent, so a repeated init does not start a second drain.
     */
    private boolean cacheSending = false;
    /**
     * Set when the first init rotates the session id, so the first foreground event skips its own
     * rotation instead of replacing that id at once.
     */
    private boolean sessionIdRefreshed = false;

    private static TrackManager instance;

    /**
     * Creates the instance lazily under the class lock, so concurrent first callers share one
     * object.
     */
    public static TrackManager getInstance() {
        synchronized (TrackManager.class) {
            if (instance == null) instance = new TrackManager();
            return instance;
        }
    }

    private TrackManager() {
        // No URL is set here; init adds it after reading the manifest, so nothing can upload
        // before init.
        httpClient = new HttpUploader(8 * 1000);
        loadReservedEventNames();
    }

    /**
     * The first call does the full setup. Each later call only sends another "ghw_startup" event
     * and, if no drain is running, restarts cache delivery. Every call renews the app session id.
     */
    public synchronized void init(Context context) {
        SequenceGenerator.getInstance().init(context);
        WASdkProperties.getInstance().updateAppSessionId();
        if (initialized) {
            WAEvent defEvent = new WAEvent.Builder()
                    .setDefaultEventName("ghw_startup")
                    .build();
            trackEvent(context, defEvent);
            if (eventCache != null && !cacheSending) {
                // Asks the cache to resend first, then starts the one-at-a-time drain below.
                eventCache.resend();
                resendCachedEvent();
            }
        } else {
            Context appContext = context.getApplicationContext();
            sharedPrefHelper = WASharedPrefHelper.newInstance(appContext, "wa_sdk_track_config");
            WANetworkManager.getInstance().registerNetworkObserver(networkObserver);
            String uploadUrlBase = WAUtil.getMataDataFromManifest(appContext, "com.wa.sdk.track.BASE_URL");
            // Throws before initialized is set, so a missing base URL leaves trackEvent dropping
            // every event.
            if (StringUtil.isEmpty(uploadUrlBase))
                throw new IllegalStateException("Can't find com.wa.sdk.track.BASE_URL meta in you AndroidManifest.xml");
            // Every event is posted to the manifest base URL with "/v3.do" appended.
            httpClient.setUrl(uploadUrlBase + "/v3.do");
            initDeviceInfo(appContext);
            loadEventMapping(appContext);
            initEventCache(appContext);
            resendCachedEvent();
            ((Application)appContext).registerActivityLifecycleCallbacks(lifecycleCallbacks);
            // Set before the startup event is built, because trackEvent discards events while this
            // is false.
            initialized = true;
            // Rotates the session id once, here, and records that so onActivityStarted does not
            // rotate it again for the same launch.
            if(!sessionIdRefreshed) {
                WASdkProperties.getInstance().updateSessionId();
                sessionIdRefreshed =true;
            }
            WAEvent defEvent = new WAEvent.Builder()
                    .setDefaultEventName("ghw_startup")
                    .build();
            trackEvent(context, defEvent);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Heartbeat: reports sessionType 2 from the session start to now, then re-posts itself
        // 300000 ms (five minutes) later with the same activity. onActivityStopped removes it when
        // the last activity stops.
        switch (msg.what) {
            case 1: {
                // heartbeat: report the running session and schedule the next one
                Activity activity = (Activity)msg.obj;
                trackSession(activity, sessionStartTime, System.currentTimeMillis(), 2);
                Message message = Message.obtain();
                message.obj = activity;
                message.what = 1;
                handler.sendMessageDelayed(message, 300000L);
                return true;
            }
        }
        return false;
    }

    synchronized void resetState(){
    }

    synchronized void releaseState(){
    }

    /**
     * Filters the event, computes any signature, resolves its sent name, adds ids, order and
     * shared values, then either sends it now or caches it when offline.
     */
    synchronized void trackEvent(Context context, WAEvent event) {
        if (!initialized) {
            LogUtil.d(LogTags.TAG, "WASdkTrack--Uninitialized or initialize failed");
            return;
        }
        if (!event.isChannelEnabled("WINGA")) {
            LogUtil.d(LogTags.TAG, "WASdkTrack--WA track was disabled by event");
            return;
        }
        String eventName = event.getChannelEventName("WINGA");
        if (StringUtil.isEmpty(eventName)) {
            LogUtil.e(LogTags.TAG, "WASdkTrack--Error: eventName was null");
            return;
        }
        Map<String, Object> values = event.getChannelEventValues("WINGA");
        // With no channel values, the default values map is used; the "osign" entry below is
        // written into that same map.
        if (values == null) values = event.getDefaultEventValues();
        // For these two events "osign" is the MD5 hex of appId, appKey, userId, serverId and
        // clientId joined in that order; if MD5 is not available the event is dropped.
        if ("ghw_user_create".equals(eventName) || "ghw_user_info_update".equals(eventName)) {
            StringBuilder sb = new StringBuilder();
            sb.append(WASdkProperties.getInstance().getSdkAppId())
                    .append(WASdkProperties.getInstance().getSdkAppKey())
                    .append(WASdkProperties.getInstance().getUserId())
                    .append(WASdkProperties.getInstance().getServerId())
                    .append(WASdkProperties.getInstance().getClientId());
            try {
                String osign = WAUtil.getMD5Hex(sb.toString());
                values.put("osign", osign);
            } catch (NoSuchAlgorithmException e) {
                LogUtil.e(LogTags.TAG, "EventName \"" + eventName + "\" get osign error: " + LogUtil.getStackTrace(e));
                return;
            }
        }
        // An import that carries a non-empty serverId sets the global server id first, so this
        // event and all later ones carry it.
        if ("ghw_user_import".equals(eventName) && values.containsKey("serverId")) {
            String originServerId = String.valueOf(values.get("serverId"));
            if (!StringUtil.isEmpty(originServerId)) WASdkProperties.getInstance().setServerId(originServerId);
        }
        // Resolution order: a mapping entry wins; otherwise reserved names and names already
        // starting with "ghw_self_" are kept; any other name gets the prefix, e.g. an unreserved
        // "level_up" becomes "ghw_self_level_up".
        String trackName = eventName;
        if (eventNameMapping.containsKey(eventName)) {
            trackName = eventNameMapping.get(eventName);
        } else if (!reservedEventNames.contains(eventName) && !eventName.startsWith("ghw_self_")) {
            trackName = "ghw_self_" + eventName;
        }
        Event ghwEvent = new Event(WASdkProperties.getInstance().getSdkAppId(), WASdkProperties.getInstance().getClientId(), httpClient, trackName, event.getChannelValue("WINGA"));
        ghwEvent.setFingerId(WASdkProperties.getInstance().getClientId());
        ghwEvent.setSessionId(WASdkProperties.getInstance().getSessionId());
        ghwEvent.setAppSessionId(WASdkProperties.getInstance().getAppSessionId());
        ghwEvent.setUserId(WASdkProperties.getInstance().getUserId());
        ghwEvent.setGameUserId(WASdkProperties.getInstance().getGameUserId());
        ghwEvent.setServerId(WASdkProperties.getInstance().getServerId());
        // Ordinary events take their order from nextEventId, while session events use
        // nextHeartbeatId.
        ghwEvent.setEventOrder(SequenceGenerator.getInstance().nextEventId());
        ghwEvent.setPublishChannel(WAUserProxy.getCurrChannel());
        // The level is read again here because it can change after init.
        commonValues.put("level", WASdkProperties.getInstance().getLevel());
        ghwEvent.addUserDefine(commonValues);
        ghwEvent.addUserDefine(values);
        // Offline events go straight to the cache; no upload is tried.
        if (WANetworkManager.getInstance().isNetworkConnected()) {
            sendEvent(ghwEvent, false);
        } else {
            LogUtil.e(LogTags.TAG, "WASdkTrack--No network connection: " + eventName);
            cacheEvent(ghwEvent);
        }
    }

    /**
     * Gathers the values of static fields by reflection; the bare prefix value "ghw_self_" and
     * empty values are skipped, and a field that cannot be read is logged and passed over.
     */
    private void loadReservedEventNames() {
        synchronized (reservedEventNames) {
            Map<String, Field> allEventField = BeanRefUtil.getFields(WAEventType.class);
            for (Map.Entry<String, Field> field : allEventField.entrySet()) {
                try {
                    Field f = field.getValue();
                    // Lets private constants be read as well.
                    f.setAccessible(true);
                    if (Modifier.isStatic(f.getModifiers())) {
                        String value = String.valueOf(f.get(null));
                        if (!"ghw_self_".equals(value) && !StringUtil.isEmpty(value))
                            reservedEventNames.add(value);
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            Map<String, Field> allTrackUtilsField = BeanRefUtil.getFields(TrackUtils.class);
            for (Map.Entry<String, Field> field : allTrackUtilsField.entrySet()) {
                try {
                    Field f = field.getValue();
                    f.setAccessible(true);
                    if (Modifier.isStatic(f.getModifiers())) {
                        String value = String.valueOf(f.get(null));
                        if (!"ghw_self_".equals(value) && !StringUtil.isEmpty(value))
                            reservedEventNames.add(value);
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fills commonValues once during init, e.g. resolution "1080*1920" and deviceType as brand and
     * model joined by a space; op and network fall back to "_unknown".
     */
    private void initDeviceInfo(Context context) {
        commonValues.put("tz", WAUtil.getTimeZone());
        commonValues.put("device", Build.DEVICE);
        commonValues.put("product", Build.PRODUCT);
        commonValues.put("model", Build.MODEL);
        commonValues.put("deviceBrand", Build.BRAND);
        commonValues.put("deviceType", Build.BRAND + " " + Build.MODEL);
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        commonValues.put("op", tm == null ? "_unknown" : tm.getNetworkOperatorName());
        NetworkInfo currentNet = WANetworkManager.getInstance().getCurrentNetwork();
        commonValues.put("network", currentNet == null ? "_unknown" : currentNet.getTypeName());
        commonValues.put("os", "Android " + Build.VERSION.RELEASE);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        commonValues.put("resolution", dm.widthPixels + "*" + dm.heightPixels);
        commonValues.put("level", WASdkProperties.getInstance().getLevel());
    }

    /**
     * Reads pairs such as <item name="a">b</item>: an "item" start tag takes its first attribute,
     * whatever its name, as the original name; text becomes the new name; any end tag stores the
     * pair if both are non-empty and then clears both.
     */
    private void loadEventMapping(Context context) {
        int id = context.getResources().getIdentifier("wa_event_mapping", "xml", context.getPackageName());
        // An identifier of 0 means the app has no such XML resource, so no names are remapped.
        if (id == 0) {
            LogUtil.d(LogTags.TAG, "WASdkTrack--No custom event type mapping file named \"wa_event_mapping.xml\" found in res/xml folder");
        } else {
            try (XmlResourceParser xml = context.getResources().getXml(id)) {
                int type = xml.getEventType();
                String originEvent = "", afterMapping = "";
                while (type != XmlPullParser.END_DOCUMENT) {
                    switch (type) {
                        case XmlPullParser.START_TAG:
                            if ("item".equals(xml.getName()))
                                originEvent = xml.getAttributeValue(0);
                            break;
                        case XmlPullParser.TEXT:
                            afterMapping = xml.getText();
                            break;
                        case XmlPullParser.END_TAG:
                            if (!StringUtil.isEmpty(originEvent) && !StringUtil.isEmpty(afterMapping)) {
                                eventNameMapping.put(originEvent, afterMapping);
                            }
                            originEvent = "";
                            afterMapping = "";
                            break;
                    }
                    type = xml.next();
                }
            } catch (Resources.NotFoundException | XmlPullParserException | IOException e) {
                LogUtil.e(LogTags.TAG, LogUtil.getStackTrace(e));
            }
        }
    }

    private void initEventCache(Context context) {
        // Cached events live under the external cache directory in track/event, with a limit of 20
        // passed to the cache.
        File eventPath = new File(FileUtil.getExternalCacheDir(context), "/track/event");
        eventCache = EventCache.create(eventPath);
        if (eventCache != null) eventCache.setLimit(20);
    }

    private void cacheEvent(Event ghwEvent) {
        // Heartbeat-named events are never cached.
        if (eventCache != null && ghwEvent != null && !"ghw_heartbeat".equals(ghwEvent.getEvent()))
            eventCache.add(ghwEvent);
    }

    /**
     * Drains the cache one event at a time: it polls one event and sends it with resend = true,
     * then onSendResult reports the outcome and calls this again. The chain ends, clearing
     * cacheSending, when the cache is empty or the network is down.
     */
    private void resendCachedEvent() {
        if (eventCache != null) {
            cacheSending =true;
            Object event = eventCache.poll();
            if (event == null) {
                cacheSending =false;
            } else {
                Event ghwEvent = (Event)event;
                if (WANetworkManager.getInstance().isNetworkConnected()) {
                    sendEvent(ghwEvent, true);
                } else {
                    LogUtil.e(LogTags.TAG, "WASdkTrack--No network connection: " + ghwEvent.getEvent());
                    cacheSending = false;
                }
            }
        }
    }

    /**
     * The upload runs on the WAExecutor thread; TrackException is recorded as code 404 and
     * TrackCauseException as 408, then the result is logged and handed to onSendResult on that
     * thread.
     */
    private synchronized void sendEvent(final Event event, final boolean resend) {
        WAExecutor.getInstance().addExecTask(new Runnable() {
            @Override
            public void run() {
                WAResult result;
                long startTime = System.currentTimeMillis();
                try {
                    result = event.post();
                } catch (TrackException e) {
                    result = new WAResult(404, "Network error!");
                } catch (TrackCauseException e){
                    result = new WAResult(408,"Http request timeout!");
                }
                LogUtil.i(LogTags.TAG, "WASdkTrack--eventName:" + event.getEvent() + " -- response code: " + result.getCode());
                WALogcat.logEvent(event, startTime, System.currentTimeMillis(), result);
                onSendResult(event, result, resend);
            }
        });
    }

    /**
     * Posts on the main handler with a delay of attempt minutes: attempt 0 runs at once, then
     * 60000, 120000 and 180000 ms. Attempt 4 does nothing, so at most four uploads run, the last
     * about six minutes after the first. Offline checks use up attempts too.
     */
    private synchronized void scheduleRetry(final Event event, final int attempt) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (attempt < 4) {
                    if (WANetworkManager.getInstance().isNetworkConnected()) {
                        WAExecutor.getInstance().addExecTask(new Runnable() {
                            @Override
                            public void run() {
                                WAResult result;
                                long startTime = System.currentTimeMillis();
                                try {
                                    result = event.post();
                                    
                                } catch (TrackException e) {
                                    result = new WAResult(404, "Network error!");
                                } catch (TrackCauseException e) {
                                	result = new WAResult(408, "Http request timeout!");
                                } catch (Exception e) {
                                    result = new WAResult(417, "Http request exeption!");
                                }
                                //统计失败纪录重试
                                if(200 != result.getCode()){
                                    scheduleRetry(event, attempt + 1);
                                }
                                LogUtil.i(LogTags.TAG, "WASdkTrack--eventName:" + event.getEvent() + " -- response code: " + result.getCode());
                                WALogcat.logEvent(event, startTime, System.currentTimeMillis(), result);
                            }
                        });
                    } else {
                        scheduleRetry(event, attempt + 1);
                    }
                }
            }
        }, attempt * 1000 * 60);
    }

    /**
     * A cached event always tells the cache whether it got 200 and moves the drain on, whatever
     * the result; a fresh event that failed is put in the cache. The cache is non-null whenever
     * isFromCache is true, because only resendCachedEvent passes true.
     */
    private void onSendResult(Event event, WAResult result, boolean isFromCache) {
        if (isFromCache) {
            eventCache.onSent(200 == result.getCode());
            resendCachedEvent();
        } else if (200 != result.getCode()) {
            cacheEvent(event);
        }
    }

    /**
     * Sends one "ghw_session" event with value 0f; callers pass sessionType 0 on foreground, 1 on
     * background and 2 for heartbeats. Delivery goes through scheduleRetry, never the cache.
     */
    private void trackSession(Activity activity, long startTime, long endTime, int sessionType) {
        Event ghwEvent = new Event(WASdkProperties.getInstance().getSdkAppId(), WASdkProperties.getInstance().getClientId(), httpClient, "ghw_session", 0f);
        ghwEvent.setFingerId(WASdkProperties.getInstance().getClientId());
        ghwEvent.setAppSessionId(WASdkProperties.getInstance().getAppSessionId());
        ghwEvent.setSessionId(WASdkProperties.getInstance().getSessionId());
        ghwEvent.setUserId(WASdkProperties.getInstance().getUserId());
        ghwEvent.setServerId(WASdkProperties.getInstance().getServerId());
        ghwEvent.setEventOrder(SequenceGenerator.getInstance().nextHeartbeatId());
        ghwEvent.setPublishChannel(WAUserProxy.getCurrChannel());
        commonValues.put("level", WASdkProperties.getInstance().getLevel());
        ghwEvent.addUserDefine(commonValues);
        Map<String, Object> sessionData = new HashMap<>();
        sessionData.put("startTime", startTime);
        sessionData.put("nowTime", endTime);
        sessionData.put("sessionType", sessionType);
        WALoginSession loginSession = new WALoginSession(activity);
        // "unAdult" is added only when the game addiction value is 1 and the real-name status is
        // 2.
        if(loginSession.getGameAddiction()==1&&loginSession.getUserRealNameStatus()==2){
            sessionData.put("unAdult", 1);
        }
        ghwEvent.setGameUserId(WASdkProperties.getInstance().getGameUserId());
        ghwEvent.addUserDefine(sessionData);
        scheduleRetry(ghwEvent, 0);
    }

    /**
     * Refreshes only the shared "network" value when a connection comes up; it does not restart
     * cache delivery.
     */
    private WANetworkObserver networkObserver = new WANetworkObserver() {
        @Override
        public void onNetworkStateChanged(boolean connected, NetworkInfo networkInfo, NetworkInfo oldNetworkInfo) {
            if (connected) {
                NetworkInfo currentNet = WANetworkManager.getInstance().getCurrentNetwork();
                commonValues.put("network", currentNet == null ? "_unknown" : currentNet.getTypeName());
            }
        }
    };

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            synchronized (activeActivities) {
                // The first activity to start after the set was empty marks a new foreground
                // session.
                if (activeActivities.size() < 1) {
                    // Rotates the session id unless init just did; clearing the flag afterwards
                    // means every later return to the foreground rotates it.
                    if(!sessionIdRefreshed) {
                        WASdkProperties.getInstance().updateSessionId();
                    }
                    sessionIdRefreshed =false;
                    sessionStartTime = System.currentTimeMillis();
                    trackSession(activity, sessionStartTime, sessionStartTime, 0);
                    // Drops any pending heartbeat before scheduling a new one, so only one
                    // heartbeat chain is active.
                    if (handler.hasMessages(1)) handler.removeMessages(1);
                    Message msg = Message.obtain();
                    msg.obj = activity;
                    msg.what = 1;
                    handler.sendMessageDelayed(msg, 300000L);
                }
                // A HashSet, so starting the same activity twice counts it once.
                activeActivities.add(activity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Records the resumed activity as the current one for the rest of the SDK.
            WAActivityManager.getInstance().setCurrentActivity(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            synchronized (activeActivities) {
                activeActivities.remove(activity);
                // When the last activity stops, the heartbeat is cancelled and an end session
                // (type 1) is sent covering sessionStartTime to now.
                if (activeActivities.size() < 1) {
                    if (handler.hasMessages(1)) handler.removeMessages(1);
                    trackSession(activity, sessionStartTime, System.currentTimeMillis(), 1);
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

    };

}
