package com.ddtankfcb.marweetx.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.wa.sdk.user.WAUserProxy;

/** WeChat's entry activity for sign-in answers (the open SDK's <package>.wxapi.WXEntryActivity). */
public class WXEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WAUserProxy.entryLoginInit(getApplicationContext(), getIntent());
        finish();
    }
}
