package user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.model.WAAccountCallback;
import com.wa.sdk.user.model.WABindResult;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.user.WaLoginManager;
import com.wa.sdk.wa.user.cn.CNUserDialogActivity;
import com.wa.sdk.wa.user.ui.activity.WAAccountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

import stub.UserRoutes;
import testutil.Sdk;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerScreenTest {
    private final List<String> changes = new ArrayList<>();
    private Activity game;

    @Test
    public void screenUnbindsBindsCreatesAndSwitchesReportingEachChange() throws Exception {
        game = Sdk.start();
        UserSdk.awaitOnlineParameters();
        Sdk.await(() -> !WaLoginManager.getInstance().getLoginWays().isEmpty());
        UserRoutes.User user = UserRoutes.user(UserSdk.loginGuest().getUserId());
        user.bound.put("WECHAT", "wx1");

        WAAccountActivity screen = open();
        View row = item(screen, R.id.wa_sdk_lv_account_list);
        Sdk.await(() -> row.findViewById(R.id.wa_sdk_btn_facebook_bind).isEnabled());
        assertEquals("WECHAT: w*1", text(row, R.id.wa_sdk_tv_item_bind_account_label) + text(row, R.id.wa_sdk_tv_item_bind_account_id));
        row.findViewById(R.id.wa_sdk_btn_facebook_bind).performClick();
        confirm();
        Sdk.await(() -> changes.size() == 1);
        assertEquals("bound false WECHAT 200", changes.get(0));
        assertFalse(user.bound.containsKey("WECHAT"));
        row.findViewById(R.id.wa_sdk_btn_facebook_bind).performClick();
        UserSdk.weChatSignsIn("wx2");
        Sdk.await(() -> changes.size() == 2);
        assertEquals("bound true WECHAT 200", changes.get(1));
        assertEquals("wx2", user.bound.get("WECHAT"));

        screen.findViewById(R.id.wa_sdk_btn_account_create).performClick();
        confirm();
        close(screen);
        assertEquals("login " + WASdkProperties.getInstance().getUserId(), changes.get(2));

        screen = open();
        screen.findViewById(R.id.wa_sdk_btn_account_switch).performClick();
        View guest = item(screen, R.id.wa_sdk_lv_change_account_list);
        ((ListView) screen.findViewById(R.id.wa_sdk_lv_change_account_list)).performItemClick(guest, 0, 0);
        // the switch opens the login dialog; the test gives its answer
        IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CNUserDialogActivity.class.getName(), login.intent.getComponent().getClassName());
        WALoginResult switched = new WALoginResult();
        switched.setUserId("9001");
        result(screen, login.requestCode, Activity.RESULT_OK, new Intent().putExtra("extra_login_result_data", switched));
        close(screen);
        assertEquals("login 9001", changes.get(3));
    }

    private WAAccountActivity open() {
        UserSdk.component().openAccountManager(game, new WAAccountCallback() {
            @Override
            public void onLoginAccountChanged(WALoginResult result) {
                changes.add("login " + result.getUserId());
            }

            @Override
            public void onBoundAccountChanged(boolean bind, WABindResult result) {
                changes.add("bound " + bind + " " + result.getPlatform() + " " + result.getCode());
            }
        });
        Intent intent = shadowOf(game).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(WAAccountActivity.class, intent).setup().get();
    }

    /** the screen's answer goes back to the game as Android would deliver it */
    private void close(WAAccountActivity screen) {
        Sdk.await(screen::isFinishing);
        result(game, UserSdk.REQUEST_ACCOUNT, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static void result(Activity activity, int requestCode, int resultCode, Intent data) {
        ReflectionHelpers.callInstanceMethod(activity, "onActivityResult", ClassParameter.from(int.class, requestCode),
                ClassParameter.from(int.class, resultCode), ClassParameter.from(Intent.class, data));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** the first row of the list, once shown */
    private static View item(Activity screen, int list) {
        Sdk.await(() -> {
            ListView view = screen.findViewById(list);
            if (view != null) shadowOf(view).populateItems();
            return view != null && view.getChildCount() > 0;
        });
        return ((ListView) screen.findViewById(list)).getChildAt(0);
    }

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.wa_sdk_btn_custom_dialog_positive).performClick();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
