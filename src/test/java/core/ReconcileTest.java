package core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.webpay.pay.WebPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;

import stub.LoopbackServer;
import stub.PayRoutes;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebPayTest.PostingWebView.class)
public class ReconcileTest {
    @Test
    public void paidOrderIsAcknowledgedAndTrackedOnceAtTheReportTime() throws Exception {
        LoopbackServer server = LoopbackServer.start();
        Activity game = Sdk.start();
        WACoreProxy.setUserId("u8");
        Dialog chooser = PayTest.chooser(game, "ddt_300", new Sdk.Answer<>());
        WebPayActivity webPay = WebPayTest.openWebPay(game, chooser);
        WebView view = webPay.findViewById(com.wa.sdk.webpay.R.id.wv_pay_webview);
        WebPayTest.PostingWebView browser = Shadow.extract(view);
        String orderId = Uri.parse(WebPayTest.load(view, browser.url, browser.form)).getQueryParameter("orderId");
        // paid on the billing side, but the page never came back to the game
        PayRoutes.markPaid(orderId);
        chooser.cancel();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        Sdk.await(() -> server.requests("/v2/pay/clt_status_done.do").size() == 1);
        assertEquals(orderId, server.requests("/v2/pay/clt_status_done.do").get(0).params.get("orderIds"));
        SharedPreferences cache = game.getSharedPreferences("wa_web_pay_report_cache", 0);
        Sdk.await(() -> cache.getAll().isEmpty());
        assertEquals(1, server.requests("/v2/pay/order_list.do").size());
    }
}
