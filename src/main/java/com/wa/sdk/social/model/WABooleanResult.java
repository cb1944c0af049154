/*
 * Holds a result code and message from WAResult plus a map of named boolean flags. Callers fill
 * the map through addData or addDatas and read single flags with getData, which treats an absent
 * key as false.
 */
package com.wa.sdk.social.model;

import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 布尔型结果
 */
public class WABooleanResult extends WAResult {

    private Map<String, Boolean> dataMap = new HashMap<String, Boolean>();

    public WABooleanResult() {
    }

    public WABooleanResult(int code, String message) {
        super(code, message);
    }

    /**
     * A key that StringUtil.isEmpty rejects is dropped silently, and a repeated key overwrites the
     * earlier value.
     */
    public void addData(String key, boolean value) {
        if (!StringUtil.isEmpty(key)) {
            dataMap.put(key, value);
        }
    }

    public void addDatas(Map<String, Boolean> datas) {
        if (datas != null && !datas.isEmpty()) {
            dataMap.putAll(datas);
        }
    }

    public Map<String, Boolean> getDatas() {
        return dataMap;
    }

    public boolean getData(String key) {
        return dataMap.containsKey(key) ? dataMap.get(key) : false;
    }

    @Override
    public String toString() {
        return "WABooleanResult{" +
                "dataMap=" + dataMap +
                "} " + super.toString();
    }
}
