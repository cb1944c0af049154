/*
 * Base class that every core platform component extends. Only initialize and setDebugMode must be
 * implemented. Every other hook defaults to a no-op, an empty string or false, so a component
 * overrides just what it supports and WACoreProxy can call any hook safely.
 */
package com.wa.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;

public abstract class WAICore {

    public abstract void initialize(Activity activity);

    public String getClientId(Context context){
        return "";
    }

    public boolean loadOnlineParameterAndWaite(){
        return false;
    }

    public String getGGAdvertisingId(Context context){
        return "";
    }

    public void fetchDeferredAppLinkData(Context context, WACallback<String> callback){

    }

    public void reportInstallCampaign(Context context) {

    }

    public void destroy(Context context){

    }

    public abstract void setDebugMode(boolean isDebug);

    /**
     * The default does nothing, so unless a subclass overrides it, the callback passed through
     * WACoreProxy.exitGame is never called.
     */
    public void exitGame(Activity activity, WACallback<WAResult> callback){

    }

    public void onAppCreate(Application application){

    }

    public String getPrivacyUpdateTime(Context context){
        return "";
    }

    public String getPrivacyUrl(Context context){
        return "";
    }

    /**
     * The default never invokes the callback.
     */
    public void showPrivacyUI(Context context, WACallback<WAResult> callback){

    }
}
