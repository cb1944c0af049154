package logcat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.wa.sdk.wa.common.logcat.ui.activity.LogcatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OpenCloseTest {
    @Test
    public void logButtonOpensAndClosesViewerAndCloseBroadcastClosesIt() {
        Activity game = Viewer.startInDebugMode();
        LogcatActivity viewer = Viewer.open(game);
        assertFalse(viewer.isFinishing());
        Viewer.logButtons()[0].performClick();
        Viewer.idle();
        assertTrue(viewer.isFinishing());

        viewer = Viewer.open(game);
        game.sendBroadcast(new Intent("com.ghw.sdk.ACTION_CLOSE_LOGCAT"));
        Viewer.idle();
        assertTrue(viewer.isFinishing());
    }
}
