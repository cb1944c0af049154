package wechat;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;

import com.ddtankfcb.marweetx.wxapi.WXPayEntryActivity;
import com.peldenia.ddtank.MainActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.pay.WAIPay;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.pay.model.WASkuResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.LoopbackServer;
import testutil.Sdk;

@RunWith(RobolectricTestRunner.class)
public class WeChatPayTest {
    private static Bundle sent;

    private static WAIPay wechatPay() {
        return WAComponentFactory.createComponent("WECHAT", "PAY");
    }

    /** pays ddt_60 through the WECHAT pay component; WeChat gets the PayReq and answers errCode */
    private static Sdk.Answer<WAPurchaseResult> pay(Activity game, int errCode) {
        Sdk.Answer<WAPurchaseResult> answer = new Sdk.Answer<>();
        wechatPay().pay(game, "ddt_60", "role=1", answer);
        sent = WeChat.request();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = sent.getString("_wxapi_payreq_prepayid");
        WeChat.answer(WXPayEntryActivity.class, resp);
        answer.await();
        return answer;
    }

    @Test
    public void payCreatesTheOrderSendsItsPayReqAndWeChatsAnswerReachesTheGame() throws Exception {
        ActivityController<MainActivity> controller = WeChat.startGame();
        Activity game = controller.get();
        WeChat.install();
        Sdk.Answer<WASkuResult> skus = new Sdk.Answer<>();
        ((WAIPay) WAComponentFactory.createComponent("WINGA", "PAY")).queryInventory(skus);
        assertEquals(200, skus.await());

        Sdk.Answer<WAPurchaseResult> paid = pay(game, 0);
        assertEquals(200, (int) paid.code);
        LoopbackServer.Request order = LoopbackServer.start().requests("/v6/pay/create_order.do").get(0);
        assertEquals("WECHAT", order.params.get("channel"));
        assertEquals("ddt_60", paid.result.getWAProductId());
        assertEquals("wx" + paid.result.getOrderId(), sent.getString("_wxapi_payreq_prepayid"));
        assertEquals(0, (int) pay(game, PayResp.ErrCode.ERR_USER_CANCEL).code);
        assertEquals(400, (int) pay(game, PayResp.ErrCode.ERR_COMM).code);
        Sdk.Answer<WAPurchaseResult> back = new Sdk.Answer<>();
        wechatPay().pay(game, "ddt_60", "", back);
        WeChat.request();
        controller.pause().resume();
        assertEquals(0, back.await());

        Sdk.Answer<WAPurchaseResult> refused = new Sdk.Answer<>();
        wechatPay().pay(game, "ddt_999", "", refused);
        assertEquals(400, refused.await());
    }
}
