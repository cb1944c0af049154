package user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WAAccount;
import com.wa.sdk.user.model.WAAccountResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.UserRoutes;

@RunWith(RobolectricTestRunner.class)
public class BoundAccountsTest {
    @Test
    public void queryAndUnbindFollowWhatTheServerHolds() {
        UserSdk.start();
        UserRoutes.User user = UserRoutes.user(UserSdk.loginGuest().getUserId());
        user.bound.put("WECHAT", "wx1");

        UserSdk.Answer<WAAccountResult> query = new UserSdk.Answer<>();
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
    }

    private static int unbind(String puserId) {
        UserSdk.Answer<WAResult> unbind = new UserSdk.Answer<>();
        WAUserProxy.unBindAccount("WECHAT", puserId, unbind);
        return unbind.await();
    }
}
