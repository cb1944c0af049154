package com.wa.sdk.common.utils;

import com.google.gson.Gson;

public final class JsonUtil {
    public static Gson createGson() {
        return new Gson();
    }
}
