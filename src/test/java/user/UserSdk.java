package user;

import static org.robolectric.Shadows.shadowOf;

import com.ddtankfcb.marweetx.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.wa.sdk.common.model.WACallbackManagerImpl;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.user.WAIUser;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.core.WASdkOnlineParameter;

import org.robolectric.RuntimeEnvironment;

import stub.WeChatRoutes;
import testutil.Sdk;
import wechat.WeChat;

/** A guest login through the WA user component, and waiting. */
final class UserSdk {
    static final int REQUEST_ACCOUNT = WACallbackManagerImpl.RequestCodeOffset.AccountManager.toRequestCode();

    static WAIUser component() {
        return WAComponentFactory.createComponent("WINGA", "USR");
    }

    static WALoginResult loginGuest() {
        Sdk.Answer<WALoginResult> login = new Sdk.Answer<>();
        component().loginWA("GUEST", "", "", login, "");
        login.await();
        return login.result;
    }

    /** the online parameters fetched at start have arrived (the stand-in opens the user center) */
    static void awaitOnlineParameters() {
        Sdk.await(() -> WASdkOnlineParameter.getInstance().getClientParameter().getUserCenterStatus() == 1);
    }

    /** stands in for the WeChat app: installed, it answers the sign-in it is asked for */
    static void weChatSignsIn(String openid) throws Exception {
        WeChat.install();
        Sdk.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = WeChatRoutes.code(openid);
        WeChat.answer(WXEntryActivity.class, resp);
    }
}
