package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.wa.sdk.common.WAICommon;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.wa.common.InviteRewardManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.LoopbackServer;
import testutil.Sdk;

@RunWith(RobolectricTestRunner.class)
public class InviteTest {
    @Test
    public void invitesReachServerOnlyWhenLoggedInOnAServer() {
        assertEquals(-200, create(InviteRewardManager.getInstance()::createInvite));
        LoopbackServer server = LoopbackServer.start();
        Activity activity = Sdk.start();
        WAICommon common = WAComponentFactory.createComponent("WINGA", "COMMON");
        assertEquals(-202, create(common::createInviteRecord));
        WACoreProxy.setUserId("u1");
        assertEquals(-208, create(common::createInviteRecord));
        WACoreProxy.setServerId("s1");
        assertEquals(-212, create(common::createInviteRecord));
        WACoreProxy.setGameUserId("g1");
        assertEquals(200, create(common::createInviteRecord));
        assertEquals("r1", server.requests("/v2/create_invite.do").get(0).params.get("requestId"));

        Sdk.Answer<WAResult> install = new Sdk.Answer<>();
        common.inviteInstallReward("FACEBOOK", "inviter1", "token1", "i1,i2", install);
        assertEquals(200, install.await());
        assertTrue(activity.getSharedPreferences("wa_sdk_config", 0)
                .getBoolean(common.getInviteRewardStatusSPKey("FACEBOOK", "inviter1"), false));
        Sdk.Answer<WAResult> event = new Sdk.Answer<>();
        common.inviteEventReward("FACEBOOK", "level_10", event);
        assertEquals(200, event.await());
        assertEquals("level_10", server.requests("/v2/invite_reward.do").get(0).params.get("eventName"));
    }

    interface Create {
        void call(String platform, String requestId, String inviteeIds, com.wa.sdk.common.model.WACallback<WAResult> cb);
    }

    private static int create(Create create) {
        Sdk.Answer<WAResult> answer = new Sdk.Answer<>();
        create.call("FACEBOOK", "r1", "a,b", answer);
        return answer.await();
    }
}
