package user;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.core.model.WAParameterResult;
import com.wa.sdk.wa.user.bindcache.AccountBindCacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.UserRoutes;
import testutil.Sdk;

@RunWith(RobolectricTestRunner.class)
public class BindRequiredTest {
    @Test
    public void onlyAGuestWithNothingBoundWhileBindingIsOnIsUnbound() {
        Sdk.start();
        UserSdk.awaitOnlineParameters();
        assertTrue(WAUserProxy.isBoundPlatformAccount());

        UserRoutes.User user = UserRoutes.user(UserSdk.loginGuest().getUserId());
        assertFalse(WAUserProxy.isBoundPlatformAccount());
        WAParameterResult parameters = WASdkOnlineParameter.getInstance().getClientParameter();
        parameters.setEnableBindAccount(0);
        assertTrue(WAUserProxy.isBoundPlatformAccount());
        parameters.setEnableBindAccount(1);

        user.bound.put("WECHAT", "wx1");
        new AccountBindCacheManager().bindAccountsFromServer();
        Sdk.await(WAUserProxy::isBoundPlatformAccount);
    }
}
