/*
 * Models one analytics event: identity fields with placeholder defaults, a numeric value, a
 * free-form context map, and the uploader that sends it. Callers fill fields through the setters
 * and addUserDefine. They then either call post, which hands the event to its uploader's upload
 * method, or serialize it. toString first checks that event and appId are non-empty, then turns
 * BeanRefUtil's field-value map into JSON through fromMap, which drops the uploader and recurses
 * into maps. formatOutput renders the same map as one key-value line per entry for display.
 */
package com.wa.sdk.wa.track.model;

import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.BeanRefUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.wa.SdkInfo;
import com.wa.sdk.wa.track.BaseUploader;
import com.wa.sdk.wa.track.error.InvalidEventException;
import com.wa.sdk.wa.track.error.TrackCauseException;
import com.wa.sdk.wa.track.error.TrackException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Event implements Serializable {
    private static final long serialVersionUID = 6846807934718750646L;

    /**
     * Uploader used by post; fromMap and formatOutput skip any value of this type, so it is left
     * out of serialized output.
     */
    private BaseUploader sender;

    protected String appId;

    protected String event;

    protected float value;

    /**
     * These placeholder defaults, such as "-1" and "_unknown", are what gets serialized when a
     * setter is never called, so unset fields carry a value rather than null.
     */
    protected String userId = "-1";

    protected String gameUserId = "-1";

    protected String serverId = "_unknown";

    protected String platform = "android";

    protected String deviceId = "_unknown";

    protected String fingerId = "_unknown";

    protected String sdkVersion = SdkInfo.SDK_VERSION;

    protected String sessionId = "_unknown";

    protected String appSessionId = "_unknown";

    /**
     * Captured when the instance is created, not when it is posted or serialized.
     */
    protected long sdkTime = System.currentTimeMillis();

    protected String publishChannel = "";

    protected String eventOrder = "";

    /**
     * Extra pairs added by addUserDefine; getContext returns this same map object, so changes made
     * through it show up in later output.
     */
    protected Map<String, Object> context = new HashMap<>();

    public Event(String appId, BaseUploader sender, String event) {
        this.appId = appId;
        this.sdkVersion = SdkInfo.SDK_VERSION;
        this.sender = sender;
        this.event = event;
    }

    public Event(String appId, String deviceId, BaseUploader sender, String event, float value) {
        this.appId = appId;
        this.sdkVersion = SdkInfo.SDK_VERSION;
        this.sender = sender;
        this.event = event;
        this.value = value;
        this.deviceId = deviceId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public void setDeviceId( String deviceId ) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGameUserId() {
        return gameUserId;
    }

    public void setGameUserId(String gameUserId) {
        this.gameUserId = gameUserId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerId() {
        return this.serverId;
    }

    public void setFingerId(String fingerID) {
        this.fingerId = fingerID;
    }

    public String getFingerId() {
        return this.fingerId;
    }

    public void setSessionId( String sessionID ) {
        this.sessionId = sessionID;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public void setAppSessionId( String appSessionID ) {
        this.appSessionId = appSessionID;
    }

    public String getPublishChannel() {
        return publishChannel;
    }

    public void setPublishChannel(String publishChannel) {
        this.publishChannel = publishChannel;
    }

    public Map<String, Object> getContext() {
        return context;
    }

    /**
     * A null map is ignored, and keys already present are overwritten by the new values; returns
     * this so calls can be chained.
     */
    public Event addUserDefine(Map<String, Object> userDefine) {
        if(userDefine != null){
            context.putAll(userDefine);
        }
        return this;
    }

    /**
     * Same overwrite rule for one pair; a null value stays in the map and later serializes as an
     * empty string.
     */
    public Event addUserDefine(String key, String value){
        context.put(key, value);
        return this;
    }

    public Event setEventOrder(String eventOrder) {
        this.eventOrder = eventOrder;
        return this;
    }

    /**
     * Serializing an event whose name or appId is empty throws InvalidEventException here instead
     * of producing JSON.
     */
    @Override
    public String toString(){
        this.validate();
        return this.toJSON();
    }

    /**
     * Delegates to the uploader given at construction, so the WAResult and the checked exceptions
     * come from its upload method.
     */
    public WAResult post() throws TrackException, TrackCauseException {
        return this.sender.upload(this);
    }

    private void validate(){
        if( StringUtil.isEmpty(this.event) ) throw new InvalidEventException("eventName must be not null");
        if( StringUtil.isEmpty(this.appId) ) throw new InvalidEventException("appId must be not null");
    }

    private String toJSON(){
        Map<String, Object> map = BeanRefUtil.getFieldValueMap(this);
        return fromMap(map).toString();
    }

    /**
     * Converts one map level to JSON: null becomes "", a BaseUploader is dropped, a nested Map is
     * converted recursively, and anything else is put as it is. For example, context
     * {"level":3,"note":null} becomes {"level":3,"note":""}. A JSONException on a put is caught
     * and that key is left out.
     */
    private JSONObject fromMap(Map<String, Object> map) {
        JSONObject jsonObject = new JSONObject();
        for (String key : map.keySet()) {
            Object obj = map.get(key);
            if (obj == null) {
                try {
                    jsonObject.put(key, "");
                } catch (JSONException e) {
                }
                continue;
            }
            if (obj instanceof BaseUploader) {
                continue;
            } else {
                if (obj instanceof Map) {
                    try {
                        jsonObject.put(key, fromMap((Map<String, Object>) obj));
                    } catch (JSONException e) {
                    }
                    continue;
                } else {
                    try {
                        jsonObject.put(key, obj);
                    } catch (JSONException e) {
                    }
                }
            }
        }
        return jsonObject;
    }

    /**
     * Builds a readable dump with one "key：value" line per entry, using a full-width colon. Keys
     * starting with "shadow$" are skipped, a null leaves the value blank, and a map is shown as
     * its fromMap JSON. Unlike toString, this does not validate first.
     */
    public String formatOutput() {
        StringBuilder sb = new StringBuilder();
        Map<String, Object> map = BeanRefUtil.getFieldValueMap(this);
        for (String key : map.keySet()) {
            if (key.startsWith("shadow$")) {
                continue;
            }
            Object obj = map.get(key);
            if (obj == null) {
                sb.append(key).append("：").append("\n");
                continue;
            }
            if (obj instanceof BaseUploader) {
                continue;
            } else {
                if (obj instanceof Map) {
                    sb.append(key).append("：").append(fromMap((Map<String, Object>) obj)).append("\n");
                } else {
                    sb.append(key).append("：").append(obj).append("\n");
                }
            }
        }
        return sb.toString();
    }
}
