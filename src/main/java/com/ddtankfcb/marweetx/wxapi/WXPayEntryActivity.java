package com.ddtankfcb.marweetx.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.pay.WAIPay;

/** WeChat's entry activity for pay answers (the open SDK's <package>.wxapi.WXPayEntryActivity). */
public class WXPayEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WAIPay pay = WAComponentFactory.createComponent("WECHAT", "PAY");
        if (pay != null) {
            pay.entryPayInit(this, getIntent());
        }
        finish();
    }
}
