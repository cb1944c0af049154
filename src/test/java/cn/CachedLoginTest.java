package cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.peldenia.ddtank.MainActivity;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.user.cn.CNUserDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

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

        MainActivity.doLoadedComplete(); // the game's login, with the saved one
        Cn.idle();
        CNUserDialogActivity again = Cn.open(game);
        Cn.close(game, again);
        assertNull(again.findViewById(R.id.lv_login_way));
        List<ShadowLog.LogItem> lua = ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge");
        String result = lua.get(lua.size() - 1).msg;
        assertTrue(result, result.contains("\"code\":200") && result.contains("\"userId\":\"" + phone.result.getUserId() + "\""));

        UserRoutes.expireToken(phone.result.getUserId());
        Sdk.Answer<WALoginResult> rejected = new Sdk.Answer<>();
        WAUserProxy.login(game, "WINGA", rejected, CACHE);
        CNUserDialogActivity third = Cn.open(game);
        Cn.shown(third, R.id.lv_login_way);
        assertEquals(game.getString(R.string.wa_sdk_login_faild), Cn.toast());
        assertEquals(List.of("GUEST", "WINGA", "WECHAT"), Cn.ways(third));
        assertFalse(third.isFinishing());
    }
}
