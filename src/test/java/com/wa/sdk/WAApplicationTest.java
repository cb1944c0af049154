package com.wa.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.res.Configuration;

import com.peldenia.ddtank.WingSDKListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WAApplicationTest {
    static final List<String> calls = new ArrayList<>();

    public static class Recorder extends WingSDKListener {
        @Override public void onAppAttachBaseContext(WAApplication app, Context context) { calls.add("attach"); }

        @Override public void onAppCreate(WAApplication app) { calls.add("create"); }

        @Override public void onAppConfigurationChanged(WAApplication app, Configuration c) { calls.add("configuration"); }

        @Override public void onAppTerminate(WAApplication app) { calls.add("terminate"); }
    }

    @Test
    public void callsTheListenerTheManifestNames() throws Exception {
        Application running = RuntimeEnvironment.getApplication();
        assertTrue(((WAApplication) running).listener instanceof WingSDKListener);

        // the same path with a recording listener named in the meta-data
        shadowOf(running.getPackageManager()).getInternalMutablePackageInfo(running.getPackageName())
                .applicationInfo.metaData.putString("com.wa.sdk.APPLICATION_LISTENER", Recorder.class.getName());
        WAApplication app = (WAApplication) Instrumentation.newApplication(WAApplication.class, running);
        app.onCreate();
        app.onConfigurationChanged(new Configuration());
        app.onTerminate();

        assertEquals(List.of("attach", "create", "configuration", "terminate"), calls);
    }
}
