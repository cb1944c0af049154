package com.wa.sdk.wa.user.cn;

import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.user.WALoginSession;

/** Keeps a CN login in the login session that every manager reads. */
class CNLoginStore {
    static void saveLoginData(WALoginResult result) {
        new WALoginSession(WASdkProperties.getInstance().getApplicationContext()).saveLoginData(result);
    }
}
