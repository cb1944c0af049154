package user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;

import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.user.WALoginSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testutil.Sdk;

@RunWith(RobolectricTestRunner.class)
public class NewAccountTest {
    @Test
    public void createNewAccountSwitchesToAFreshWingaAccount() {
        Activity activity = Sdk.start();
        WALoginResult guest = UserSdk.loginGuest();

        Sdk.Answer<WALoginResult> created = new Sdk.Answer<>();
        WAUserProxy.createNewAccount(created);
        assertEquals(200, created.await());

        String id = created.result.getUserId();
        assertNotEquals(guest.getUserId(), id);
        assertEquals(id, WASdkProperties.getInstance().getUserId());
        WALoginSession session = new WALoginSession(activity);
        assertEquals("WINGA " + id, session.getLoginPlatform() + " " + session.getUserId());
        assertEquals(id, UserSdk.loginGuest().getUserId());
    }
}
