package user;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WAAccountResult;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.user.WALoginSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.LoopbackServer;
import stub.UserRoutes;
import testutil.Sdk;

@RunWith(RobolectricTestRunner.class)
public class TokenRefreshTest {
    @Test
    public void aCallAnswered4014RefreshesTheTokenAndIsRetriedOnce() {
        Activity activity = Sdk.start();
        WALoginResult guest = UserSdk.loginGuest();
        UserRoutes.expireToken(guest.getUserId());

        Sdk.Answer<WAAccountResult> query = new Sdk.Answer<>();
        WAUserProxy.queryBoundAccount(query);
        assertEquals(200, query.await());

        LoopbackServer server = LoopbackServer.start();
        assertEquals(2, server.requests("/v3/bind_list.do").size());
        assertEquals(1, server.requests("/v3/refresh_token.do").size());
        assertEquals(UserRoutes.user(guest.getUserId()).token, new WALoginSession(activity).getToken());
    }
}
