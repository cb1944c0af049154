/*
 * Holds one crash record: three sorted string maps for device, app and SDK details, plus a
 * timestamp, an exception text and an extra-info text. Entries go in through the put methods,
 * which drop empty keys, and come out through the matching get methods, which return an empty
 * string for an empty or absent key. formatDeviceInfo and toString render the collected data as
 * text.
 */
package com.wa.sdk.wa.core.model;

import com.wa.sdk.common.utils.StringUtil;

import java.util.SortedMap;
import java.util.TreeMap;

public class CrashInfo {

    /**
     * TreeMap keeps keys in natural String order, so formatDeviceInfo and toString list entries
     * alphabetically, for example "brand" before "model".
     */
    private SortedMap<String, String> deviceInfo = new TreeMap<>(); // 设备信息
    private SortedMap<String, String> appInfo = new TreeMap<>(); // 程序信息
    private SortedMap<String, String> sdkInfo = new TreeMap<>(); // sdk信息
    private long timestamp;
    /**
     * Both texts start as empty strings, so their getters return "" until a setter stores
     * something else, null included.
     */
    private String exception = "";

    private String extInfo = "";

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getException() {
        return exception;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    /**
     * 增加设备信息
     *
     * @param key   key.
     * @param value value.
     */
    public void putDeviceInfo(String key, String value) {
        // Empty keys are dropped without notice; a repeated key overwrites the earlier value.
        if (!StringUtil.isEmpty(key)) {
            this.deviceInfo.put(key, value);
        }
    }

    /**
     * 获取设备信息
     *
     * @param key key.
     * @return value.
     */
    public String getDeviceInfo(String key) {
        if (StringUtil.isEmpty(key)) return "";
        // A key stored with a null value passes containsKey, so null is returned in that case
        // rather than ""; the app and SDK getters behave the same way.
        return this.deviceInfo.containsKey(key) ? deviceInfo.get(key) : "";
    }

    /**
     * 增加应用程序信息
     *
     * @param key   key.
     * @param value value.
     */
    public void putAppInfo(String key, String value) {
        if (!StringUtil.isEmpty(key)) {
            this.appInfo.put(key, value);
        }
    }

    /**
     * 获取应用程序信息
     *
     * @param key key.
     * @return value.
     */
    public String getAppInfo(String key) {
        if (StringUtil.isEmpty(key)) return "";
        return this.appInfo.containsKey(key) ? appInfo.get(key) : "";
    }

    /**
     * 增加sdk信息
     *
     * @param key   key.
     * @param value value.
     */
    public void putSdkInfo(String key, String value) {
        if (!StringUtil.isEmpty(key)) {
            this.sdkInfo.put(key, value);
        }
    }

    /**
     * 获取sdk中的信息
     *
     * @param key key.
     * @return value.
     */
    public String getSdkInfo(String key) {
        if (StringUtil.isEmpty(key)) return "";
        return this.sdkInfo.containsKey(key) ? sdkInfo.get(key) : "";
    }

    /**
     * 格式化设备信息，每行一项 "key : value"
     *
     * @return 格式化后的设备信息，无信息时为空字符串
     */
    public String formatDeviceInfo() {
        // With entries {"os":"13","brand":"x"} the output is "brand : x\nos : 13\n": one line per
        // key in sorted order, each ending with a newline.
        if (deviceInfo.isEmpty()) return "";
        StringBuilder sb = new StringBuilder();
        for (String key : deviceInfo.keySet()) {
            sb.append(key).append(" : ").append(deviceInfo.get(key)).append("\n");
        }
        return sb.toString();
    }


    @Override
    public String toString() {
        return "GhwCrashBean{" +
                "deviceInfo=" + deviceInfo +
                ", appInfo=" + appInfo +
                ", sdkInfo=" + sdkInfo +
                ", timestamp=" + timestamp +
                ", exception='" + exception + '\'' +
                ", extInfo='" + extInfo + '\'' +
                '}';
    }
}
