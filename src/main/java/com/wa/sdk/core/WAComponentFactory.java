package com.wa.sdk.core;

import com.wa.sdk.common.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes one instance per platform + module from the component config; null when not configured or not loadable.
 */
public final class WAComponentFactory {
    private static final Map<String, Object> COMPONENTS = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static synchronized <T> T createComponent(String plaf, String module) {
        String key = plaf + "_" + module;
        Object component = COMPONENTS.get(key);
        if (component == null) {
            WAComponent config = WASdkProperties.getInstance().getComponent(plaf, module);
            if (config == null) {
                return null;
            }
            try {
                component = Class.forName(config.getValue()).getDeclaredConstructor().newInstance();
                COMPONENTS.put(key, component);
            } catch (Exception | LinkageError e) {
                LogUtil.e("WA_INTERFACE_2.0", "Load component " + key + " failed: " + e);
                return null;
            }
        }
        return (T) component;
    }
}
