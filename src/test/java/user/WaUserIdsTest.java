package user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.user.model.WAUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import testutil.Sdk;

@RunWith(RobolectricTestRunner.class)
public class WaUserIdsTest {
    @Test
    public void queryWaUserIdsFillsTheWaIdOfEachKnownPlatformUser() {
        Activity activity = Sdk.start();
        String g1 = login(activity, "g1"), g2 = login(activity, "g2");
        List<WAUser> users = new ArrayList<>();
        for (String id : new String[]{"g1", "g2", "g3"}) {
            WAUser user = new WAUser();
            user.setId(id);
            users.add(user);
        }

        List<WAUser> answer = UserSdk.component().queryWAUserIdAndWaite("APPSELF", users);

        assertEquals(3, answer.size());
        assertEquals(g1, users.get(0).getGhwUserId());
        assertEquals(g2, users.get(1).getGhwUserId());
        assertNull(users.get(2).getGhwUserId());
    }

    private static String login(Activity activity, String puserId) {
        Sdk.Answer<WALoginResult> login = new Sdk.Answer<>();
        WAUserProxy.login(activity, "WINGA", login, "{\"appSelfLogin\":true,\"puserId\":\"" + puserId + "\",\"accessToken\":\"t\"}");
        login.await();
        return login.result.getUserId();
    }
}
