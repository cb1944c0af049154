package core;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.wa.sdk.common.utils.FileUtil;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.track.model.WAEvent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;

import stub.CoreRoutes;
import stub.LoopbackServer;
import testutil.Sdk;

@RunWith(RobolectricTestRunner.class)
public class TrackTest {
    private LoopbackServer server;

    @Test
    public void eventsReachTrackServerAndWaitInCacheWhileItIsDown() throws Exception {
        server = LoopbackServer.start();
        Activity activity = Sdk.start();
        Sdk.await(() -> count("ghw_startup") == 1 && count("ghw_session") == 1);
        assertEquals(0, event("ghw_session").getJSONObject("context").getInt("sessionType"));

        new WAEvent.Builder().setDefaultEventName("level_up").setDefaultValue(3f)
                .addDefaultEventValue("level", 10).build().track(activity);
        Sdk.await(() -> count("ghw_self_level_up") == 1);
        JSONObject sent = event("ghw_self_level_up");
        assertEquals("ddtank_cn", sent.getString("appId"));
        assertEquals(WACoreProxy.getClientId(activity), sent.getString("fingerId"));
        assertEquals(3.0, sent.getDouble("value"), 0);
        assertEquals(10, sent.getJSONObject("context").getInt("level"));

        server.handle("/track/v3.do", r -> {
            r.status = 503;
            return "{}";
        });
        new WAEvent.Builder().setDefaultEventName("ghw_gold_update").build().track(activity);
        File cache = new File(FileUtil.getExternalCacheDir(activity), "track/event");
        Sdk.await(() -> cache.list().length == 1);

        CoreRoutes.register(server);
        Sdk.start();
        Sdk.await(() -> count("ghw_gold_update") == 2 && cache.list().length == 0);
    }

    private long count(String name) {
        return server.requests("/track/v3.do").stream().filter(r -> json(r).optString("event").equals(name)).count();
    }

    private JSONObject event(String name) {
        return server.requests("/track/v3.do").stream().map(TrackTest::json)
                .filter(j -> j.optString("event").equals(name)).findFirst().get();
    }

    private static JSONObject json(LoopbackServer.Request r) {
        try {
            return new JSONObject(new String(r.body, StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
