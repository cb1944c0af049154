package wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.ddtankfcb.marweetx.R;
import com.ddtankfcb.marweetx.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WALoginResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.LoopbackServer;
import stub.WeChatRoutes;

@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {
    private static WeChat.Answer<WALoginResult> login(Activity activity) {
        WeChat.Answer<WALoginResult> answer = new WeChat.Answer<>();
        WAUserProxy.login(activity, "WECHAT", answer, null);
        return answer;
    }

    private static SendAuth.Resp auth(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        return resp;
    }

    @Test
    public void loginAsksWeChatAndItsAnswerReachesTheGame() throws Exception {
        Activity activity = WeChat.startGame();
        WeChat.Answer<WALoginResult> answer = login(activity);
        assertEquals(400, answer.await());
        assertEquals(activity.getString(R.string.wxapp_is_not_installed), answer.message);

        WeChat.install();
        answer = login(activity);
        Bundle request = WeChat.request();
        assertEquals("snsapi_userinfo", request.getString("_wxapi_sendauth_req_scope"));
        WeChat.answer(WXEntryActivity.class, auth(BaseResp.ErrCode.ERR_USER_CANCEL, null));
        assertEquals(0, answer.await());

        answer = login(activity);
        WeChat.request();
        WeChat.answer(WXEntryActivity.class, auth(BaseResp.ErrCode.ERR_AUTH_DENIED, null));
        assertEquals(400, answer.await());

        answer = login(activity);
        WeChat.request();
        WeChat.answer(WXEntryActivity.class, auth(BaseResp.ErrCode.ERR_OK, WeChatRoutes.code("openid-1")));
        assertEquals(200, answer.await());
        assertEquals("openid-1", answer.result.getPlatformUserId());
        LoopbackServer.Request init = LoopbackServer.start().requests("/v9/init.do").get(0);
        assertEquals("WECHAT", init.params.get("platform"));
        assertEquals("openid-1", init.params.get("puserId"));
    }

    @Test
    public void codeWeChatsServerRefusesIsAnError() throws Exception {
        Activity activity = WeChat.startGame();
        WeChat.install();
        WAUserProxy.logout();
        LoopbackServer.start().reset();
        WeChat.Answer<WALoginResult> answer = login(activity);
        WeChat.request();
        WeChat.answer(WXEntryActivity.class, auth(BaseResp.ErrCode.ERR_OK, "forged"));
        assertEquals(400, answer.await());
        assertTrue(LoopbackServer.start().requests("/v9/init.do").isEmpty());
    }
}
