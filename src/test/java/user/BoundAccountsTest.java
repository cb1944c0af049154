package user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WAAccount;
import com.wa.sdk.user.model.WAAccountResult;
import com.wa.sdk.user.model.WABindCallback;
import com.wa.sdk.user.model.WABindResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stub.LoopbackServer;
import stub.UserRoutes;
import testutil.Sdk;

@RunWith(RobolectricTestRunner.class)
public class BoundAccountsTest {
    @Test
    public void queryUnbindAndBindFollowWhatTheServerHolds() throws Exception {
        Activity activity = Sdk.start();
        UserRoutes.User user = UserRoutes.user(UserSdk.loginGuest().getUserId());
        user.bound.put("WECHAT", "wx1");

        Sdk.Answer<WAAccountResult> query = new Sdk.Answer<>();
        WAUserProxy.queryBoundAccount(query);
        assertEquals(200, query.await());
        WAAccount account = query.result.getAccounts().get(0);
        assertEquals(1, query.result.getAccounts().size());
        assertEquals("WECHAT wx1", account.getPlatform() + " " + account.getPlatformUserId());

        assertEquals(200, unbind("wx1"));
        assertFalse(user.bound.containsKey("WECHAT"));
        assertEquals(-210, unbind("wx1"));
        user.bound.clear();
        assertEquals(-209, unbind("wx1"));

        Bind bind = new Bind();
        WAUserProxy.bindingAccount(activity, "WECHAT", "", bind);
        UserSdk.weChatSignsIn("wx2");
        assertEquals(200, bind.await());
        assertEquals(List.of("login WECHAT", "bind WECHAT"), bind.steps);
        assertEquals("wx2", user.bound.get("WECHAT"));

        // a bind answered 4014 (the token expired) refreshes the token and binds again
        LoopbackServer server = LoopbackServer.start();
        user.bound.clear();
        server.handle("/v2/bind.do", r -> {
            UserRoutes.register(server);
            return "{\"code\":4014,\"msg\":\"token invalid\"}";
        });
        bind = new Bind();
        WAUserProxy.bindingAccount(activity, "WECHAT", "", bind);
        UserSdk.weChatSignsIn("wx3");
        assertEquals(200, bind.await());
        assertEquals("wx3", user.bound.get("WECHAT"));
    }

    private static int unbind(String puserId) {
        Sdk.Answer<WAResult> unbind = new Sdk.Answer<>();
        WAUserProxy.unBindAccount("WECHAT", puserId, unbind);
        return unbind.await();
    }

    static class Bind extends Sdk.Answer<WABindResult> implements WABindCallback {
        final List<String> steps = new ArrayList<>();

        @Override
        public void onLoginAccount(String platform) {
            steps.add("login " + platform);
        }

        @Override
        public void onBindingAccount(String token, String platform) {
            steps.add("bind " + platform);
        }
    }
}
