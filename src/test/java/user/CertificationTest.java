package user;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WACertificationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.UserRoutes;
import testutil.Sdk;

@RunWith(RobolectricTestRunner.class)
public class CertificationTest {
    @Test
    public void certificationInfoIsTheAgeAndRealNameStatusOfTheLogin() {
        Activity activity = Sdk.start();
        UserRoutes.User user = UserRoutes.user(UserSdk.loginGuest().getUserId());
        user.age = 20;
        user.realNameStatus = 0;
        UserSdk.loginGuest();

        Sdk.Answer<WACertificationInfo> info = new Sdk.Answer<>();
        WAUserProxy.queryUserCertificationInfo(activity, "WINGA", info);
        assertEquals(200, info.await());
        assertEquals(20, info.result.getAge());
        assertEquals(0, info.result.getUserRealNameStatus());
    }
}
