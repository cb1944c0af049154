package com.wa.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Told by WAApplication about the application's life.
 */
public interface WAIApplicationListener {
    void onAppCreate(WAApplication application);

    void onAppAttachBaseContext(WAApplication application, Context context);

    void onAppConfigurationChanged(WAApplication application, Configuration configuration);

    void onAppTerminate(WAApplication application);
}
