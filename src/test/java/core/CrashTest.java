package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import com.wa.sdk.common.utils.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import stub.LoopbackServer;
import testutil.ExitGuard;
import testutil.Sdk;

@RunWith(RobolectricTestRunner.class)
public class CrashTest {
    @Test
    public void uncaughtExceptionIsCachedThenUploadedAndDeletedAtNextStart() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LoopbackServer server = LoopbackServer.start();
        Activity activity = Sdk.start();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        ExitGuard.run(() -> handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom")));
        File cache = new File(FileUtil.getExternalCacheDir(activity), "crash/cache");
        assertEquals(1, cache.list().length);
        assertEquals(1, new File(FileUtil.getExternalCacheDir(activity), "log/crash").list().length);

        Sdk.start();
        Sdk.await(() -> cache.list().length == 0);
        assertTrue(server.requests("/v1/crash_report.do").get(0).params.get("exceptionInfo").contains("boom"));
    }
}
