package cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.peldenia.ddtank.MainActivity;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.user.cn.CNUserDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.CnRoutes;
import stub.CoreRoutes;
import testutil.Sdk;

@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {
    private static void submitSays(Activity dialog, int message) {
        Cn.click(dialog, R.id.btn_login_submit);
        assertEquals(dialog.getString(message), Cn.toast());
    }

    @Test
    public void signsInBySmsCodeOrPasswordAndNamesWhatIsMissing() throws Exception {
        CoreRoutes.ONLINE.put("autoGuestLogin", 1);
        String userId = CnRoutes.phoneUser("13800000001", "abc12345").id;
        MainActivity game = Cn.start();
        Sdk.Answer<WALoginResult> byCode = new Sdk.Answer<>();
        WAUserProxy.loginUI(game, false, byCode);
        CNUserDialogActivity dialog = Cn.open(game);
        Cn.pick(dialog, "WINGA");
        submitSays(dialog, R.string.wa_sdk_user_name_is_empty);
        Cn.click(dialog, R.id.btn_account_login_get_verification_code);
        assertEquals(dialog.getString(R.string.wa_sdk_mobile_is_empty), Cn.toast());
        Cn.type(dialog, R.id.et_login_user_name, "1380000");
        Cn.click(dialog, R.id.btn_account_login_get_verification_code);
        assertEquals(dialog.getString(R.string.wa_sdk_please_enter_right_phone), Cn.toast());
        Cn.type(dialog, R.id.et_login_user_name, "13800000002");
        submitSays(dialog, R.string.wa_sdk_validate_code_is_empty);

        String code = Cn.requestCode(dialog, R.id.et_login_user_name, R.id.btn_account_login_get_verification_code, "13800000002");
        Sdk.await(() -> game.getString(R.string.wa_sdk_send_validate_code_success).equals(Cn.toast()));
        Cn.later(1);   // the code button counts down
        assertEquals(dialog.getString(R.string.wa_sdk_request_validate_code_need_time, "59"),
                Cn.text(dialog, R.id.btn_account_login_get_verification_code));
        Cn.type(dialog, R.id.edt_account_login_verification_code, code);
        Cn.click(dialog, R.id.btn_login_submit);
        Cn.close(game, dialog);
        assertEquals(Integer.valueOf(200), byCode.code);
        assertEquals("WINGA", byCode.result.getPlatform());

        Sdk.Answer<WALoginResult> byPassword = new Sdk.Answer<>();
        WAUserProxy.loginUI(game, false, byPassword);
        dialog = Cn.open(game);
        Cn.pick(dialog, "WINGA");
        assertEquals("13800000002", Cn.text(dialog, R.id.et_login_user_name));
        Cn.click(dialog, R.id.btn_account_login_change_phone_type);
        Cn.type(dialog, R.id.et_login_user_name, "13800000001");
        submitSays(dialog, R.string.wa_sdk_password_is_empty);
        Cn.type(dialog, R.id.et_login_pwd, "abc12346");
        Cn.click(dialog, R.id.btn_login_submit);
        Sdk.await(() -> game.getString(R.string.wa_sdk_login_username_password_error).equals(Cn.toast()));
        assertFalse(dialog.isFinishing());
        Cn.type(dialog, R.id.et_login_pwd, "abc12345");
        Cn.click(dialog, R.id.btn_login_submit);
        Cn.close(game, dialog);
        assertEquals(userId, byPassword.result.getUserId());
    }
}
