package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.GridView;

import com.peldenia.ddtank.MainActivity;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.pay.WAIPay;
import com.wa.sdk.pay.model.WAPayOrderResult;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.pay.model.WASdkPayChannel;
import com.wa.sdk.pay.model.WASkuDetails;
import com.wa.sdk.pay.model.WASkuResult;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.pay.PayManager;
import com.wa.sdk.wa.pay.payform.PayFormDialog;
import com.wa.sdk.wa.user.WALoginSession;
import com.wa.sdk.wa.user.cn.CNUserDialogActivity;
import com.wa.sdk.wa.core.WASdkOnlineParameter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.CoreRoutes;
import stub.LoopbackServer;
import testutil.ExitGuard;
import testutil.Sdk;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    static WAIPay pay() {
        return WAComponentFactory.createComponent("WINGA", "PAY");
    }

    /** the chooser open for a product, as the game's pay call opens it */
    static Dialog chooser(Activity game, String productId, Sdk.Answer<WAPurchaseResult> answer) {
        pay().pay(game, productId, "role=1", answer);
        Sdk.await(() -> ShadowDialog.getLatestDialog() instanceof PayFormDialog);
        return ShadowDialog.getLatestDialog();
    }

    static List<String> channels(Dialog chooser) {
        GridView grid = chooser.findViewById(R.id.wa_sdk_gv_pay_form);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) names.add(((WASdkPayChannel) grid.getItemAtPosition(i)).getChannelName());
        return names;
    }

    @After
    public void payLockPasses() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void initialiseAnswersSuccess() {
        Activity game = Sdk.start();
        Sdk.Answer<WAResult> answer = new Sdk.Answer<>();
        pay().initialize(game, answer);
        assertEquals(200, answer.await());
    }

    @Test
    public void productsComeWithTheirSupportedChannels() {
        Sdk.start();
        Sdk.Answer<WASkuResult> skus = new Sdk.Answer<>();
        pay().queryInventory(skus);
        assertEquals(200, skus.await());
        List<String> ids = new ArrayList<>();
        for (WASkuDetails sku : skus.result.getSkuList()) ids.add(sku.getSku() + "/" + sku.getVirtualCurrency());
        assertEquals(Arrays.asList("ddt_60/60", "ddt_300/300"), ids);
        List<String> names = new ArrayList<>();
        for (WASdkPayChannel c : PayManager.getInstance().getProduct("ddt_60").getPayChannels()) names.add(c.getChannelName());
        assertEquals(Arrays.asList("WECHAT", "ALIPAY"), names);
    }

    @Test
    public void payNeedsLoginAndProductThenOpensChooserThatBacksOutToCancel() {
        Activity game = Sdk.start();
        WAUserProxy.logout();
        Sdk.Answer<WAPurchaseResult> refused = new Sdk.Answer<>();
        pay().pay(game, "ddt_60", "", refused);
        assertEquals(-202, refused.await());

        WACoreProxy.setUserId("u3");
        refused = new Sdk.Answer<>();
        pay().pay(game, "", "", refused);
        assertEquals(400, refused.await());

        Sdk.Answer<WAPurchaseResult> answer = new Sdk.Answer<>();
        pay().pay(game, "ddt_60", "", answer);
        refused = new Sdk.Answer<>();
        pay().pay(game, "ddt_60", "", refused);
        assertEquals(-509, refused.await());

        Sdk.await(() -> ShadowDialog.getLatestDialog() instanceof PayFormDialog);
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("WECHAT", "ALIPAY"), channels(chooser));
        chooser.findViewById(R.id.wa_sdk_web_pay_back).performClick();
        assertEquals(0, answer.await());
    }

    @Test
    public void payAsksRealNameFirstWhenOnlineParametersRequireIt() {
        LoopbackServer server = LoopbackServer.start();
        server.handle("/v2/config/client.do", r -> "{\"code\":200,\"msg\":\"ok\",\"paymentRna\":1}");
        try {
            Activity game = Sdk.start();
            Sdk.await(() -> WASdkOnlineParameter.getInstance().getClientParameter().getPaymentRna() == 1);
            WACoreProxy.setUserId("u4");
            new WALoginSession(game).saveRealNameStatus(1);
            Sdk.Answer<WAPurchaseResult> answer = new Sdk.Answer<>();
            pay().pay(game, "ddt_60", "", answer);

            ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
            assertEquals(CNUserDialogActivity.class.getName(), started.intent.getComponent().getClassName());
            assertEquals(2, started.intent.getIntExtra("extra_dialog_type", 0));
            shadowOf(game).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
            assertEquals(0, answer.await());
        } finally {
            CoreRoutes.register(server);
        }
    }

    @Test
    public void createOrderForCachedProductAndChannelOnly() {
        Sdk.start();
        WACoreProxy.setUserId("u5");
        Sdk.Answer<WASkuResult> skus = new Sdk.Answer<>();
        pay().queryInventory(skus);
        skus.await();

        Sdk.Answer<WAPayOrderResult> order = new Sdk.Answer<>();
        pay().createOrder("WECHAT", "ddt_60", 0, "", "role=1", "", order);
        assertEquals(200, order.await());
        assertTrue(order.result.getOrderId().startsWith("o"));
        assertEquals(6000000, order.result.getDefaultAmountMicro());

        order = new Sdk.Answer<>();
        pay().createOrder("WECHAT", "ddt_9999", 0, "", "", "", order);
        assertEquals(400, order.await());
        order = new Sdk.Answer<>();
        pay().createOrder("GOOGLE", "ddt_60", 0, "", "", "", order);
        assertEquals(400, order.await());
    }

    @Test
    public void destroyClosesTheChooser() throws Exception {
        LoopbackServer.start();
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        WACoreProxy.setUserId("u9");
        Dialog chooser = chooser(game.get(), "ddt_300", new Sdk.Answer<>());
        ExitGuard.run(game::destroy); // the game closes
        assertFalse(chooser.isShowing());
    }
}
