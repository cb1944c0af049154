package wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.ddtankfcb.marweetx.R;
import com.peldenia.ddtank.MainActivity;
import com.ddtankfcb.marweetx.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WALoginResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.LoopbackServer;
import stub.WeChatRoutes;
import testutil.Sdk;

@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {
    private static Sdk.Answer<WALoginResult> login(Activity activity) {
        Sdk.Answer<WALoginResult> answer = new Sdk.Answer<>();
        WAUserProxy.login(activity, "WECHAT", answer, null);
        return answer;
    }

    /** the game asks for a WeChat login, WeChat gets the request and answers errCode with the code */
    private static Sdk.Answer<WALoginResult> login(Activity activity, int errCode, String code) {
        Sdk.Answer<WALoginResult> answer = login(activity);
        assertEquals("snsapi_userinfo", WeChat.request().getString("_wxapi_sendauth_req_scope"));
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        WeChat.answer(WXEntryActivity.class, resp);
        answer.await();
        return answer;
    }

    /** the game started with WeChat installed, nobody logged in */
    private static Activity start() throws Exception {
        return startGame().get();
    }

    private static ActivityController<MainActivity> startGame() throws Exception {
        ActivityController<MainActivity> game = WeChat.startGame();
        WeChat.install();
        WAUserProxy.logout();
        LoopbackServer.start().reset();
        return game;
    }

    @Test
    public void loginAsksWeChatAndItsAnswerReachesTheGame() throws Exception {
        Activity activity = start();
        WeChat.uninstall();
        Sdk.Answer<WALoginResult> answer = login(activity);
        assertEquals(400, answer.await());
        assertEquals(activity.getString(R.string.wxapp_is_not_installed), answer.message);

        WeChat.install();
        assertEquals(0, (int) login(activity, BaseResp.ErrCode.ERR_USER_CANCEL, null).code);
        assertEquals(400, (int) login(activity, BaseResp.ErrCode.ERR_AUTH_DENIED, null).code);
        answer = login(activity, BaseResp.ErrCode.ERR_OK, WeChatRoutes.code("openid-1"));
        assertEquals(200, (int) answer.code);
        assertEquals("openid-1", answer.result.getPlatformUserId());
        LoopbackServer.Request init = LoopbackServer.start().requests("/v9/init.do").get(0);
        assertEquals("WECHAT", init.params.get("platform"));
        assertEquals("openid-1", init.params.get("puserId"));
    }

    @Test
    public void codeWeChatsServerRefusesIsAnError() throws Exception {
        assertEquals(400, (int) login(start(), BaseResp.ErrCode.ERR_OK, "forged").code);
        assertTrue(LoopbackServer.start().requests("/v9/init.do").isEmpty());
    }

    @Test
    public void backFromWeChatWithoutAnAnswerIsACancel() throws Exception {
        ActivityController<MainActivity> game = startGame();
        Sdk.Answer<WALoginResult> answer = login(game.get());
        WeChat.request();
        game.pause().resume();
        assertEquals(0, answer.await());
    }

    @Test
    public void savedRefreshTokenLogsInWithoutAskingWeChat() throws Exception {
        assertEquals(200, (int) login(start(), BaseResp.ErrCode.ERR_OK, WeChatRoutes.code("openid-2")).code);

        Sdk.Answer<WALoginResult> next = login(WeChat.startGame().get());
        assertEquals(200, next.await());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("openid-2", next.result.getPlatformUserId());
        assertEquals(1, LoopbackServer.start().requests("/sns/oauth2/refresh_token").size());
    }

    @Test
    public void logoutSignsTheWeChatUserOutOfWA() throws Exception {
        Activity activity = start();
        Sdk.Answer<WALoginResult> answer = login(activity, BaseResp.ErrCode.ERR_OK, WeChatRoutes.code("openid-3"));
        assertEquals(answer.result.getUserId(), WASdkProperties.getInstance().getUserId());

        WAUserProxy.logout();
        assertEquals("", WASdkProperties.getInstance().getUserId());
        login(activity);
        assertNotNull(WeChat.request());
    }
}
