package user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.user.observer.WAUserObserver;
import com.wa.sdk.wa.user.WALoginSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testutil.Sdk;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    private int logouts;

    @Test
    public void logoutClearsTheSessionAndUserIdAndTellsObservers() {
        Activity activity = Sdk.start();
        UserSdk.component().registerUserObserver(new WAUserObserver() {
            @Override
            public void onLoginResult(int code, String message, WALoginResult result) {
            }

            @Override
            public void onLogout() {
                logouts++;
            }
        });
        UserSdk.loginGuest();

        WAUserProxy.logout();

        assertEquals("", WASdkProperties.getInstance().getUserId());
        assertNull(new WALoginSession(activity).getLoginData());
        assertTrue(logouts > 0);
    }
}
