package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;

import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.webpay.pay.WebPayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.LoopbackServer;
import stub.PayRoutes;
import testutil.Sdk;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebPayTest.PostingWebView.class)
public class WebPayTest {
    /** Robolectric's WebView posts nothing: this one keeps the form it was given */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        String url;
        byte[] form;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            this.url = url;
            this.form = postData;
        }
    }

    static class Ssl extends SslErrorHandler {
        String answer = "";

        @Override
        public void proceed() {
            answer += "proceed";
        }

        @Override
        public void cancel() {
            answer += "cancel";
        }
    }

    private Activity game;
    private static ShadowActivity.IntentForResult started;

    @After
    public void payLockPasses() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** taps the chooser's web channel; the web pay screen starts for its result */
    static WebPayActivity openWebPay(Activity game, Dialog chooser) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        GridView grid = chooser.findViewById(com.wa.sdk.wa.R.id.wa_sdk_gv_pay_form);
        grid.performItemClick(null, PayTest.channels(chooser).indexOf("ALIPAY"), 0);
        started = shadowOf(game).getNextStartedActivityForResult();
        return Robolectric.buildActivity(WebPayActivity.class, started.intent).setup().get();
    }

    /** plays the browser for one page: loads it, tells the pay screen it finished, answers where it leads */
    static String load(WebView view, String url, byte[] form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form);
            }
        }
        String page;
        try (InputStream in = c.getInputStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        Matcher next = Pattern.compile("url=([^\"]+)").matcher(page);
        return next.find() ? next.group(1) : null;
    }

    /** the pay screen's result, handed back to the game as Android does */
    private void finish(WebPayActivity webPay) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(webPay.isFinishing());
        shadowOf(game).receiveResult(started.intent, shadowOf(webPay).getResultCode(), shadowOf(webPay).getResultIntent());
    }

    @Test
    public void webPayEndsInErrorCancelOrSuccessAsThePageEnds() throws Exception {
        LoopbackServer server = LoopbackServer.start();
        game = Sdk.start();
        WACoreProxy.setUserId("u4");
        WACoreProxy.setNickname("勇士&1=+%");
        Sdk.Answer<WAPurchaseResult> answer = new Sdk.Answer<>();
        Dialog chooser = PayTest.chooser(game, "ddt_60", answer);

        WebPayActivity webPay = openWebPay(game, chooser);
        assertEquals(WebPayActivity.class.getName(), started.intent.getComponent().getClassName());
        WebView view = webPay.findViewById(com.wa.sdk.webpay.R.id.wv_pay_webview);
        PostingWebView browser = Shadow.extract(view);
        assertEquals(PayRoutes.BASE + "/v5/pay/do_pay.do", browser.url);
        String end = load(view, load(view, browser.url, browser.form), null);
        assertTrue(end, end.contains("/v5/pay/failure.do"));
        load(view, end, null);
        finish(webPay);
        assertEquals(400, answer.await());
        List<LoopbackServer.Request> pages = server.requests("/v5/pay/do_pay.do");
        assertEquals("勇士&1=+%", pages.get(pages.size() - 1).params.get("nickName"));

        answer.code = null;
        webPay = openWebPay(game, chooser);
        view = webPay.findViewById(com.wa.sdk.webpay.R.id.wv_pay_webview);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // a second certificate error waits for the user's answer to the first
        Ssl first = new Ssl(), second = new Ssl();
        SslError error = new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, browser.url);
        client.onReceivedSslError(view, first, error);
        client.onReceivedSslError(view, second, error);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", first.answer + second.answer);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("proceed", first.answer);
        assertEquals("proceed", second.answer);
        webPay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        finish(webPay);
        assertEquals(0, (int) answer.code);

        answer.code = null;
        webPay = openWebPay(game, chooser);
        view = webPay.findViewById(com.wa.sdk.webpay.R.id.wv_pay_webview);
        browser = Shadow.extract(view);
        String back = load(view, browser.url, browser.form);
        PayRoutes.markPaid(Uri.parse(back).getQueryParameter("orderId"));
        end = load(view, back, null);
        assertTrue(end, end.contains("/v5/pay/success.do"));
        load(view, end, null);
        finish(webPay);
        assertEquals(200, answer.await());
        File log = new File(game.getExternalFilesDir(null), "purchase/log/" + new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()) + ".log");
        Sdk.await(() -> PurchaseLogTest.read(log).contains("ALIPAY / Purchase result:\nPay success!"));
        chooser.cancel();
    }

    @Test
    public void paidOrderWhosePageNeverCameBackIsAcknowledgedAtTheReportTime() throws Exception {
        LoopbackServer server = LoopbackServer.start();
        game = Sdk.start();
        WACoreProxy.setUserId("u8");
        Dialog chooser = PayTest.chooser(game, "ddt_300", new Sdk.Answer<>());
        WebView view = openWebPay(game, chooser).findViewById(com.wa.sdk.webpay.R.id.wv_pay_webview);
        PostingWebView browser = Shadow.extract(view);
        String orderId = Uri.parse(load(view, browser.url, browser.form)).getQueryParameter("orderId");
        PayRoutes.markPaid(orderId);
        chooser.cancel();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        Sdk.await(() -> server.requests("/v2/pay/clt_status_done.do").size() == 1);
        assertEquals(orderId, server.requests("/v2/pay/clt_status_done.do").get(0).params.get("orderIds"));
        assertEquals(1, server.requests("/v2/pay/order_list.do").size());
    }
}
