package cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
public class PasswordResetTest {
    @Test
    public void aVerifiedCodeSetsTheNewPasswordAndSignsIn() throws Exception {
        CoreRoutes.ONLINE.put("autoGuestLogin", 1);
        String userId = CnRoutes.phoneUser("13800000001", "abc12345").id;
        MainActivity game = Cn.start();
        Sdk.Answer<WALoginResult> answer = new Sdk.Answer<>();
        WAUserProxy.loginUI(game, false, answer);
        CNUserDialogActivity dialog = Cn.open(game);
        Cn.pick(dialog, "WINGA");
        // a code asked for on the login page, which is left for the password page and come back to: a new one can be asked
        Cn.type(dialog, R.id.et_login_user_name, "13800000002");
        Cn.click(dialog, R.id.btn_account_login_get_verification_code);
        assertFalse(Cn.view(dialog, R.id.btn_account_login_get_verification_code).isEnabled());
        Cn.click(dialog, R.id.btn_account_login_change_phone_type);
        Cn.click(dialog, R.id.btn_login_update_pwd);
        dialog.onBackPressed();
        Cn.idle();
        assertTrue(Cn.view(dialog, R.id.btn_account_login_get_verification_code).isEnabled());
        Cn.click(dialog, R.id.btn_login_update_pwd);
        String code = Cn.requestCode(dialog, R.id.et_find_or_update_pwd_mobile,
                R.id.btn_find_or_update_pwd_get_verification_code, "13800000001");
        Cn.type(dialog, R.id.et_find_or_update_pwd_verification_code, code);
        Cn.click(dialog, R.id.btn_find_or_update_pwd_next);

        Cn.shown(dialog, R.id.et_set_pwd_new);
        Cn.type(dialog, R.id.et_set_pwd_new, "new12345");
        Cn.type(dialog, R.id.et_set_pwd_confirm, "new12346");
        Cn.click(dialog, R.id.btn_set_pwd_submit);
        assertEquals(dialog.getString(R.string.wa_sdk_password_is_diff), Cn.toast());
        Cn.type(dialog, R.id.et_set_pwd_confirm, "new12345");
        Cn.click(dialog, R.id.btn_set_pwd_submit);
        Cn.close(game, dialog);
        assertEquals(Integer.valueOf(200), answer.code);
        assertEquals(userId, answer.result.getUserId());
    }
}
