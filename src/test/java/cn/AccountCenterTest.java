package cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.peldenia.ddtank.MainActivity;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WAAccountCallback;
import com.wa.sdk.user.model.WABindResult;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.user.cn.activity.CNAccountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import testutil.Sdk;

@RunWith(RobolectricTestRunner.class)
public class AccountCenterTest {
    private final List<Object> told = new ArrayList<>();
    private final WAAccountCallback callback = new WAAccountCallback() {
        @Override
        public void onLoginAccountChanged(WALoginResult result) {
            told.add(result);
        }

        @Override
        public void onBoundAccountChanged(boolean bind, WABindResult result) {
            told.add(result);
        }
    };

    @Test
    public void showsBoundAccountsBindsAMobileAndSwitchesAccountWarningAnUnboundGuest() {
        MainActivity game = Cn.start();
        Sdk.Answer<WALoginResult> guest = new Sdk.Answer<>();
        WAUserProxy.loginUI(game, false, guest);   // a fresh install logs in as guest
        Cn.close(game, Cn.open(game));

        WAUserProxy.openAccountCenter(game, callback);
        CNAccountActivity center = Cn.open(game);
        TextView bound = Cn.view(center, R.id.tv_account_center_binded_list);
        Sdk.await(() -> center.getString(R.string.wa_sdk_not_bind_any_account).equals(bound.getText().toString()));
        Cn.click(center, R.id.btn_account_center_account_change);
        assertFalse(Cn.view(center, R.id.btn_account_change_go_change).isEnabled());
        Sdk.await(() -> center.findViewById(R.id.btn_account_change_go_change).isEnabled());   // after 5 s
        Cn.click(center, R.id.btn_account_change_go_bind);

        String code = Cn.requestCode(center, R.id.et_cn_account_bind_mobile,
                R.id.btn_cn_account_bind_get_verification_code, "13800000001");
        Cn.type(center, R.id.edt_cn_account_bind_verification_code, code);
        Cn.click(center, R.id.btn_cn_account_bind_submit);
        Sdk.await(() -> !told.isEmpty());
        assertEquals("WINGA", ((WABindResult) told.get(0)).getPlatform());
        Cn.click(center, R.id.ibtn_cn_user_titlebar_back);
        Sdk.await(() -> WAUtil.encryptMobile("13800000001").equals(Cn.text(center, R.id.tv_account_center_phone)));

        Cn.click(center, R.id.btn_account_center_account_change);
        Cn.type(center, R.id.edt_account_change_verification_code, Cn.requestCode(center,
                R.id.edt_account_change_mobile, R.id.btn_account_change_get_verification_code, "13800000002"));
        Cn.click(center, R.id.btn_account_change_submit);
        Cn.close(game, center);
        WALoginResult switched = (WALoginResult) told.get(1);
        assertEquals("WINGA", switched.getPlatform());
        assertFalse(guest.result.getUserId().equals(switched.getUserId()));

        WAUserProxy.openAccountManager(game, callback);   // the bind page: the new account's mobile
        CNAccountActivity manager = Cn.open(game);
        Sdk.await(() -> Cn.text(manager, R.id.tv_cn_account_bind_mobile).endsWith(WAUtil.encryptMobile("13800000002")));
    }
}
