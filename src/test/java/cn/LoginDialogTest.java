package cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import com.peldenia.ddtank.MainActivity;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.user.cn.CNUserDialogActivity;
import com.wa.sdk.wa.user.WaLoginManager;
import com.wa.sdk.wa.user.cn.LoginSuccessDialog;
import com.wa.sdk.wa.user.loginresult.LoginTypeResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.List;

import stub.CoreRoutes;
import stub.UserRoutes;
import testutil.Sdk;

@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {
    @Test
    public void listOffersGuestAndConfiguredPlatformsAndAGuestLoginReachesTheCallbackWithTheWelcome() {
        CoreRoutes.ONLINE.put("autoGuestLogin", 1);
        MainActivity game = Cn.start();
        Sdk.Answer<WALoginResult> answer = new Sdk.Answer<>();
        ShadowSensorManager sensors = shadowOf((SensorManager) game.getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        int listening = sensors.getListeners().size();
        WAUserProxy.loginUI(game, false, answer);
        CNUserDialogActivity dialog = Cn.open(game);
        // the server offers GUEST, WINGA, WECHAT and QQ; QQ has no USR component here
        assertEquals(List.of("GUEST", "WINGA", "WECHAT"), Cn.ways(dialog));

        Cn.pick(dialog, "GUEST");
        Cn.close(game, dialog);
        assertEquals(Integer.valueOf(200), answer.code);
        assertEquals("GUEST", answer.result.getPlatform());
        assertEquals(WASdkProperties.getInstance().getUserId(), answer.result.getUserId());
        Dialog welcome = ShadowDialog.getLatestDialog();
        assertTrue(welcome instanceof LoginSuccessDialog && welcome.isShowing());
        assertEquals(game.getString(R.string.wa_sdk_welecome_back, answer.result.getUserId()),
                ((TextView) welcome.findViewById(R.id.tv_login_success_message)).getText().toString());
        // the welcome follows the screen's turns while it shows, and stops when it closes by itself
        assertEquals(listening + 1, sensors.getListeners().size());
        Cn.later(5);
        assertFalse(welcome.isShowing());
        assertEquals(listening, sensors.getListeners().size());

        // the server names the account login way ACCOUNT: it is offered as WINGA and opens the account login
        Cn.server.handle("/v4/login_way.do", r -> "{\"code\":200,\"msg\":\"ok\",\"size\":2,\"data\":"
                + "[{\"platform\":\"GUEST\",\"logoUrl\":\"\"},{\"platform\":\"ACCOUNT\",\"logoUrl\":\"\"}]}");
        try {
            Sdk.Answer<LoginTypeResult> ways = new Sdk.Answer<>();
            WaLoginManager.getInstance().queryLoginWays(ways);
            assertEquals(200, ways.await());
            WAUserProxy.loginUI(game, false, new Sdk.Answer<>());
            CNUserDialogActivity accountDialog = Cn.open(game);
            assertEquals(List.of("GUEST", "WINGA"), Cn.ways(accountDialog));
            Cn.pick(accountDialog, "WINGA");
            Cn.shown(accountDialog, R.id.et_login_user_name);
        } finally {
            UserRoutes.register(Cn.server);
            Sdk.Answer<LoginTypeResult> ways = new Sdk.Answer<>();
            WaLoginManager.getInstance().queryLoginWays(ways);
            ways.await();
        }
    }
}
