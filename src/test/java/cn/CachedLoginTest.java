package cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.peldenia.ddtank.MainActivity;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.user.cn.CNUserDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stub.CoreRoutes;
import stub.UserRoutes;
import testutil.Sdk;

@RunWith(RobolectricTestRunner.class)
public class CachedLoginTest {
    private static final String CACHE = "{\"enableCache\":true}";

    @Test
    public void aSavedTokenSignsInWithoutTheListAndARejectedOneFallsBackToIt() {
        CoreRoutes.ONLINE.put("autoGuestLogin", 1);
        MainActivity game = Cn.start();
        Sdk.Answer<WALoginResult> phone = new Sdk.Answer<>();
        WAUserProxy.login(game, "WINGA", phone, CACHE);
        CNUserDialogActivity dialog = Cn.open(game);
        Cn.pick(dialog, "WINGA");
        Cn.signInByCode(dialog, "13800000001");
        Cn.close(game, dialog);

        Sdk.Answer<WALoginResult> cached = new Sdk.Answer<>();
        WAUserProxy.login(game, "WINGA", cached, CACHE);
        CNUserDialogActivity again = Cn.open(game);
        Cn.close(game, again);
        assertNull(again.findViewById(R.id.lv_login_way));
        assertEquals(Integer.valueOf(200), cached.code);
        assertEquals(phone.result.getUserId(), cached.result.getUserId());

        UserRoutes.expireToken(cached.result.getUserId());
        Sdk.Answer<WALoginResult> rejected = new Sdk.Answer<>();
        WAUserProxy.login(game, "WINGA", rejected, CACHE);
        CNUserDialogActivity third = Cn.open(game);
        Cn.shown(third, R.id.lv_login_way);
        assertEquals(game.getString(R.string.wa_sdk_login_faild), Cn.toast());
        assertEquals(List.of("GUEST", "WINGA", "WECHAT"), Cn.ways(third));
        assertFalse(third.isFinishing());
    }
}
