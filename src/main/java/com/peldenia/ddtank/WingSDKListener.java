package com.peldenia.ddtank;

import android.content.Context;
import android.content.res.Configuration;

import com.wa.sdk.WAApplication;
import com.wa.sdk.WAIApplicationListener;

public class WingSDKListener implements WAIApplicationListener{
    @Override
    public void onAppCreate(WAApplication waApplication) {

    }

    @Override
    public void onAppAttachBaseContext(WAApplication waApplication, Context context) {

    }

    @Override
    public void onAppConfigurationChanged(WAApplication waApplication, Configuration configuration) {

    }

    @Override
    public void onAppTerminate(WAApplication waApplication) {

    }
}
