package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.pay.model.WAPayOrderResult;
import com.wa.sdk.pay.model.WAPayReportBean;
import com.wa.sdk.pay.model.WAPayReportResult;
import com.wa.sdk.pay.model.WASkuResult;
import com.wa.sdk.pay.observer.WAPayReportObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.LoopbackServer;
import stub.PayRoutes;
import testutil.Sdk;

@RunWith(RobolectricTestRunner.class)
public class PayReportTest {
    @Test
    public void reportWithoutNetworkIsCachedAndSentWhenTheNetworkIsBack() {
        LoopbackServer server = LoopbackServer.start();
        Activity game = Sdk.start();
        WACoreProxy.setUserId("u6");
        Sdk.Answer<WASkuResult> skus = new Sdk.Answer<>();
        PayTest.pay().queryInventory(skus);
        skus.await();
        Sdk.Answer<WAPayOrderResult> order = new Sdk.Answer<>();
        PayTest.pay().createOrder("WECHAT", "ddt_60", 0, "", "", "", order);
        order.await();
        String orderId = order.result.getOrderId();
        List<WAPayReportBean> reported = new CopyOnWriteArrayList<>();
        PayTest.pay().registerReportPurchaseObserver(new WAPayReportObserver() {
            @Override
            public void onReportSuccess(WAPayReportBean bean) {
                reported.add(bean);
            }

            @Override
            public void onReportError(WAPayReportBean bean, boolean willRetry) {
            }
        });
        ConnectivityManager connectivity = game.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);

        // the player came back from WeChat without its answer (status 3), but the billing side took the payment
        WAPayReportBean bean = new WAPayReportBean("WECHAT", "u6", "s1", orderId, 6000000, 6000000, 60, "点券", 3);
        PayRoutes.markPaid(orderId);
        bean.setPurchaseTime(System.currentTimeMillis());
        Sdk.Answer<WAPayReportResult> answer = new Sdk.Answer<>();
        PayTest.pay().reportPurchaseResult(bean, true, answer);
        assertEquals(400, answer.await());
        SharedPreferences cache = game.getSharedPreferences("wa_iab_report_cache", 0);
        assertTrue(cache.contains(orderId));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        game.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Sdk.await(() -> !reported.isEmpty());
        assertEquals("3", server.requests("/v3/pay/pay_result.do").get(0).params.get("status"));
        assertEquals(1, reported.get(0).getOrderStatus());
        assertFalse(cache.contains(orderId));
    }
}
