package com.wa.sdk.common.model;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public final class WACallbackManagerImpl implements WACallbackManager {
    static final WACallbackManagerImpl INSTANCE = new WACallbackManagerImpl();

    private final Map<Integer, Callback> callbacks = new HashMap<>();

    public enum RequestCodeOffset {
        AccountManager, ApplicationSettings, CNRealName, CNUILogin, WebPay;

        private static final int OFFSET = 0xa100;

        public int toRequestCode() {
            return OFFSET + ordinal();
        }
    }

    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    @Override
    public synchronized void registerCallbackImpl(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback;
        synchronized (this) {
            callback = callbacks.get(requestCode);
        }
        return callback != null && callback.onActivityResult(resultCode, data);
    }
}
