package app;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.peldenia.ddtank.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stub.AppRoutes;
import stub.LoopbackServer;
import utils.common.AppJniHelper;

/** Its own JVM: the platform's handler is set before the game's first start. */
@RunWith(RobolectricTestRunner.class)
public class JavaCrashTest {
    @Test
    public void javaCrashAfterASecondStartIsReportedOnceAndPassedOn() throws Exception {
        LoopbackServer server = LoopbackServer.start();
        List<Throwable> passedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        Robolectric.buildActivity(MainActivity.class).setup();
        Robolectric.buildActivity(MainActivity.class).setup();
        AppJniHelper.setLogUploadUrl("http://127.0.0.1:" + LoopbackServer.PORT + AppRoutes.CRASH_LOG + "?game=ddtank");
        RuntimeException boom = new RuntimeException("boom at 100%");
        Thread thread = new Thread(() -> { throw boom; });
        thread.start();
        thread.join();
        assertEquals(List.of(boom), passedOn);
        assertEquals(1, server.requests(AppRoutes.CRASH_LOG).size());
        String log = new String(server.requests(AppRoutes.CRASH_LOG).get(0).body, UTF_8);
        assertTrue(log, log.startsWith("=============Crash: 弹射王口袋版 v1.0 on"));
        assertTrue(log, log.contains("java.lang.RuntimeException: boom at 100%"));
    }
}
