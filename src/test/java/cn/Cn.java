package cn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.peldenia.ddtank.MainActivity;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.user.WaLoginManager;
import com.wa.sdk.wa.user.loginresult.LoginMethod;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.CnRoutes;
import stub.LoopbackServer;
import testutil.Sdk;

/** Starts the game as it starts, opens the CN screens it asked for, types and clicks, and hands results back. */
final class Cn {
    static final LoopbackServer server = LoopbackServer.start();

    /** MainActivity -> SdkTool.initSdk; waits for the online parameters and the login ways */
    static MainActivity start() {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        Sdk.await(() -> !game.getSharedPreferences("wa_sdk_config", 0).getString("online_privacy_and_cookie_policy", "").isEmpty()
                && !WaLoginManager.getInstance().getLoginWays().isEmpty());
        return game;
    }

    /** the activity that from started for a result, running */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        Class<T> type;
        try {
            type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return screen;
    }

    /** waits until screen finishes, then gives its result to from's onActivityResult */
    static void close(Activity from, Activity screen) {
        Sdk.await(screen::isFinishing);
        shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    /** the platforms the login-way list offers */
    static List<String> ways(Activity dialog) {
        ListView list = view(dialog, R.id.lv_login_way);
        List<String> ways = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) ways.add(((LoginMethod) list.getAdapter().getItem(i)).getPlatform());
        return ways;
    }

    static void pick(Activity dialog, String platform) {
        ListView list = view(dialog, R.id.lv_login_way);
        int i = ways(dialog).indexOf(platform);
        list.performItemClick(null, i, i);
        idle();
    }

    /** asks for a code for the mobile typed into mobileId with button codeId; answers the code the server sent */
    static String requestCode(Activity a, int mobileId, int codeId, String mobile) {
        type(a, mobileId, mobile);
        click(a, codeId);
        Sdk.await(() -> CnRoutes.code(mobile) != null);
        return CnRoutes.code(mobile);
    }

    /** on the phone login screen: signs in by SMS code */
    static void signInByCode(Activity a, String mobile) {
        type(a, R.id.edt_account_login_verification_code,
                requestCode(a, R.id.et_login_user_name, R.id.btn_account_login_get_verification_code, mobile));
        click(a, R.id.btn_login_submit);
    }

    static <V extends View> V view(Activity a, int id) {
        idle();
        return a.findViewById(id);
    }

    /** waits until a's screen shows the view */
    static <V extends View> V shown(Activity a, int id) {
        Sdk.await(() -> a.findViewById(id) != null);
        return a.findViewById(id);
    }

    static void type(Activity a, int id, String text) {
        Cn.<TextView>view(a, id).setText(text);
    }

    static void click(Activity a, int id) {
        view(a, id).performClick();
        idle();
    }

    static String text(Activity a, int id) {
        return Cn.<TextView>view(a, id).getText().toString();
    }

    static String toast() {
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** lets the clock run on */
    static void later(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

}
