package user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;

import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.user.observer.WAUserObserver;
import com.wa.sdk.wa.user.WALoginSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stub.UserRoutes;
import testutil.Sdk;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Test
    public void guestAndAppSelfLoginsSaveTheSessionAndTellObserversAndErrorsKeepTheirCode() {
        Activity activity = Sdk.start();
        List<String> observed = new ArrayList<>();
        UserSdk.component().registerUserObserver(new WAUserObserver() {
            @Override
            public void onLoginResult(int code, String message, WALoginResult result) {
                observed.add(code + " " + result.getPlatform());
            }

            @Override
            public void onLogout() {
            }
        });

        WALoginResult guest = UserSdk.loginGuest();
        assertEquals(guest.getUserId(), WASdkProperties.getInstance().getUserId());
        assertEquals(guest.getToken(), new WALoginSession(activity).getToken());
        assertEquals(guest.getUserId(), UserRoutes.boundUser("GUEST", WASdkProperties.getInstance().getClientId()).id);

        Sdk.Answer<WALoginResult> self = new Sdk.Answer<>();
        WAUserProxy.login(activity, "WINGA", self, "{\"appSelfLogin\":true,\"puserId\":\"g7\",\"accessToken\":\"t7\"}");
        assertEquals(200, self.await());
        assertNotEquals(guest.getUserId(), self.result.getUserId());
        assertEquals("APPSELF", new WALoginSession(activity).getLoginPlatform());
        assertEquals(List.of("200 GUEST", "200 APPSELF"), observed);

        Sdk.Answer<WALoginResult> refused = new Sdk.Answer<>();
        WAUserProxy.login(activity, "WINGA", refused, "{\"appSelfLogin\":true,\"puserId\":\"\",\"accessToken\":\"t8\"}");
        assertEquals(4010, refused.await());
    }
}
