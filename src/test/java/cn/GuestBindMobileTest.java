package cn;

import static org.junit.Assert.assertEquals;

import android.text.InputType;
import android.widget.EditText;

import com.peldenia.ddtank.MainActivity;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.user.cn.CNUserDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.CoreRoutes;
import stub.UserRoutes;
import testutil.Sdk;

@RunWith(RobolectricTestRunner.class)
public class GuestBindMobileTest {
    @Test
    public void theServerAsksAGuestToBindAMobileWhichTheGuestSkipsOrDoes() {
        CoreRoutes.ONLINE.put("guestLoginBindAlert", 1);
        MainActivity game = Cn.start();
        Sdk.Answer<WALoginResult> skipped = new Sdk.Answer<>();
        WAUserProxy.loginUI(game, false, skipped);   // a fresh install logs in as guest
        CNUserDialogActivity dialog = Cn.open(game);
        Cn.shown(dialog, R.id.tv_bind_mobile_time_count);
        assertEquals(dialog.getString(R.string.wa_sdk_enter_game_need_time, "3"), Cn.text(dialog, R.id.tv_bind_mobile_time_count));
        Cn.later(4);
        Cn.close(game, dialog);
        assertEquals(Integer.valueOf(200), skipped.code);
        assertEquals("GUEST", skipped.result.getPlatform());

        Sdk.Answer<WALoginResult> bound = new Sdk.Answer<>();
        WAUserProxy.loginUI(game, false, bound);
        CNUserDialogActivity again = Cn.open(game);
        Cn.pick(again, "GUEST");
        Cn.shown(again, R.id.tv_bind_mobile_do_bind);
        Cn.click(again, R.id.tv_bind_mobile_do_bind);
        String code = Cn.requestCode(again, R.id.et_bind_mobile_user_name, R.id.btn_bind_mobile_get_verification_code, "13800000001");
        Cn.type(again, R.id.et_bind_mobile_verification_code, code);
        Cn.type(again, R.id.et_bind_mobile_pwd, "abc12345");
        Cn.click(again, R.id.tbtn_bind_mobile_pwd_visibility);   // shown, still a text field
        assertEquals(InputType.TYPE_CLASS_TEXT, Cn.<EditText>view(again, R.id.et_bind_mobile_pwd).getInputType() & InputType.TYPE_MASK_CLASS);
        Cn.click(again, R.id.btn_bind_mobile_confirm);
        Cn.close(game, again);
        assertEquals(Integer.valueOf(200), bound.code);
        assertEquals(skipped.result.getUserId(), UserRoutes.boundUser("WINGA", "13800000001").id);
    }
}
