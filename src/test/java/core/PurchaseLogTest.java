package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.wa.sdk.wa.pay.PurchaseLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import stub.CoreRoutes;
import stub.LoopbackServer;
import stub.PayRoutes;
import testutil.Sdk;

@RunWith(RobolectricTestRunner.class)
public class PurchaseLogTest {
    @Test
    public void payLogWritesTheDayFileThatIsPostedAndRemovedWhenUploadIsOn() throws Exception {
        LoopbackServer server = LoopbackServer.start();
        Activity game = Sdk.start();
        PayTest.pay().payLog("ALIPAY", "Purchase", "Load url: do_pay.do");
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()) + ".log";
        File log = new File(game.getExternalFilesDir(null), "purchase/log/" + day);
        Sdk.await(() -> read(log).contains("ALIPAY / Purchase:\nLoad url: do_pay.do"));

        server.handle("/v2/config/client.do", r -> "{\"code\":200,\"msg\":\"ok\",\"uploadPurchaseLog\":1}");
        try {
            // the next start's online parameters ask for the logs
            Sdk.start();
            Sdk.await(() -> !log.exists());
            assertEquals(1, server.requests("/v1/client_purchase_log.do").size());
            LoopbackServer.Request sent = server.requests("/v1/client_purchase_log.do").get(0);
            assertEquals("log file: " + day, sent.params.get("extInfo"));
            assertTrue(sent.params.get("logInfo").contains("Load url: do_pay.do"));

            // a log that could not be sent, queued while the day's file is being uploaded, is written after the upload
            CountDownLatch uploaded = new CountDownLatch(1);
            server.handle("/v1/client_purchase_log.do", r -> {
                if (r.params.get("extInfo").isEmpty()) return "{\"code\":500}";
                uploaded.await();
                return "{\"code\":200}";
            });
            PayTest.pay().payLog("ALIPAY", "Purchase", "kept in the file");
            Sdk.await(() -> read(log).contains("kept in the file"));
            PayTest.pay().payLog("ALIPAY", "Purchase", "queued during the upload");
            while (server.requests("/v1/client_purchase_log.do").stream().noneMatch(r -> r.params.get("logInfo").contains("queued"))) Thread.sleep(20);
            Thread.sleep(300);
            PurchaseLogger.getInstance().uploadLogs();
            shadowOf(Looper.getMainLooper()).idle();
            uploaded.countDown();
            Sdk.await(() -> read(log).contains("queued during the upload"));
            assertFalse(read(log).contains("kept in the file"));
        } finally {
            CoreRoutes.register(server);
            PayRoutes.register(server);
        }
    }

    static String read(File file) {
        try {
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
