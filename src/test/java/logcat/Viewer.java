package logcat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TabHost;

import com.peldenia.ddtank.MainActivity;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.common.logcat.ui.activity.LogcatActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.function.BooleanSupplier;

import stub.LoopbackServer;

/** The game's start in debug mode, the LOG buttons on the screen, and the viewer the LOG button opens. */
final class Viewer {
    static Activity startInDebugMode() {
        LoopbackServer.start();
        Activity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        WACoreProxy.setDebugMode(true);
        idle();
        return game;
    }

    /** the LOG buttons on the screen, one per started activity */
    static Button[] logButtons() {
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().stream()
                .filter(v -> v instanceof Button && "LOG".contentEquals(((Button) v).getText()))
                .toArray(Button[]::new);
    }

    /** taps the LOG button and starts the activity it asks for */
    static LogcatActivity open(Activity game) {
        logButtons()[0].performClick();
        Intent intent = shadowOf(game.getApplication()).getNextStartedActivity();
        LogcatActivity viewer = Robolectric.buildActivity(LogcatActivity.class, intent).setup().get();
        idle();
        return viewer;
    }

    /** the viewer's tab: 0 log, 1 event, 2 crash, 3 device */
    static void showTab(LogcatActivity viewer, int tab) {
        ((TabHost) viewer.findViewById(R.id.wa_sdk_fth_log_main_tabs)).setCurrentTab(tab);
        idle();
    }

    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            SystemClock.sleep(20);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
