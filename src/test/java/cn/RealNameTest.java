package cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.MotionEvent;
import android.view.View;

import com.peldenia.ddtank.MainActivity;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.pay.WAIPay;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.user.cn.CNUserDialogActivity;
import com.wa.sdk.wa.user.cn.activity.CNAccountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.CnRoutes;
import stub.CoreRoutes;
import stub.UserRoutes;
import testutil.Sdk;

@RunWith(RobolectricTestRunner.class)
public class RealNameTest {
    private static CNUserDialogActivity phoneLogin(MainActivity game, String mobile, Sdk.Answer<WALoginResult> answer) {
        WAUserProxy.loginUI(game, false, answer);
        CNUserDialogActivity dialog = Cn.open(game);
        Cn.pick(dialog, "WINGA");
        Cn.signInByCode(dialog, mobile);
        Cn.shown(dialog, R.id.et_real_name_auth_id_no);
        return dialog;
    }

    private static void submit(CNUserDialogActivity dialog, String idCard) {
        Cn.type(dialog, R.id.et_real_name_auth_id_name, "张三");
        Cn.type(dialog, R.id.et_real_name_auth_id_no, idCard);
        Cn.click(dialog, R.id.btn_real_name_auth_submit_auth);
    }

    @Test
    public void askedAfterLoginBeforePayingAndFromTheAccountCenter() throws Exception {
        CoreRoutes.ONLINE.put("autoGuestLogin", 1);
        CoreRoutes.ONLINE.put("loginRna", 1);
        CoreRoutes.ONLINE.put("paymentRna", 1);
        MainActivity game = Cn.start();
        Sdk.Answer<WALoginResult> forced = new Sdk.Answer<>();
        CNUserDialogActivity dialog = phoneLogin(game, "13800000001", forced);
        assertEquals(View.GONE, Cn.view(dialog, R.id.btn_real_name_auth_next_time).getVisibility());
        dialog.onBackPressed();
        dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, -100, -100, 0)); // a tap beside it
        Cn.idle();
        assertFalse(dialog.isFinishing());
        submit(dialog, "110105194912310021");
        Cn.shown(dialog, R.id.btn_real_name_auth_error_confirm);
        Cn.click(dialog, R.id.btn_real_name_auth_error_confirm);
        submit(dialog, "11010519491231002X");
        Cn.close(game, dialog);
        assertEquals(Integer.valueOf(200), forced.code);
        assertEquals(1949, java.time.Year.now().getValue() - UserRoutes.user(forced.result.getUserId()).age);

        // next start: the check may wait till next time (result 2, a success)
        CoreRoutes.ONLINE.put("loginRna", 2);
        game = Cn.start();
        Sdk.await(() -> WASdkOnlineParameter.getInstance().getClientParameter().getLoginRna() == 2);
        Sdk.Answer<WALoginResult> later = new Sdk.Answer<>();
        dialog = phoneLogin(game, "13800000002", later);
        Cn.click(dialog, R.id.btn_real_name_auth_next_time);
        assertEquals(2, org.robolectric.Shadows.shadowOf(dialog).getResultCode());
        Cn.close(game, dialog);
        assertEquals(Integer.valueOf(200), later.code);

        Sdk.Answer<WAPurchaseResult> pay = new Sdk.Answer<>();
        WAComponentFactory.<WAIPay>createComponent("WINGA", "PAY").pay(game, "ddtank_60", "", pay);
        dialog = Cn.open(game);
        Cn.click(dialog, R.id.ibtn_cn_user_titlebar_back);
        Cn.close(game, dialog);
        assertEquals(Integer.valueOf(0), pay.code);

        WAUserProxy.openAccountCenter(game, null);
        CNAccountActivity center = Cn.open(game);
        // an under-age answer (an HTTP error, code 4068) to the check from the account center closes it
        Cn.server.handle("/v2/real_name_authentication.do", r -> {
            r.status = 404;
            return "{\"code\":4068,\"msg\":\"under age\",\"gameAddiction\":1}";
        });
        try {
            Cn.click(center, R.id.btn_account_center_real_name_auth);
            dialog = Cn.open(center);
            submit(dialog, "110105201001010011");
            Cn.close(center, dialog);
        } finally {
            CnRoutes.register(Cn.server);
        }
        Cn.click(center, R.id.btn_account_center_real_name_auth);
        dialog = Cn.open(center);
        submit(dialog, "110101199003074514");
        Cn.close(center, dialog);
        assertEquals(center.getString(R.string.wa_sdk_real_name_auth_finish), Cn.text(center, R.id.btn_account_center_real_name_auth));
        assertFalse(Cn.view(center, R.id.btn_account_center_real_name_auth).isEnabled());
    }
}
