package logcat;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Environment;
import android.widget.ListView;

import com.wa.sdk.common.utils.FileUtil;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.common.logcat.ui.activity.LogcatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import testutil.ExitGuard;

@RunWith(RobolectricTestRunner.class)
public class CrashTabTest {
    @Test
    public void crashTabListsCrashFilesAndDeletesThemAll() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity game = Viewer.startInDebugMode();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        ExitGuard.run(() -> handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom")));
        File crashes = new File(FileUtil.getExternalCacheDir(game), "log/crash");
        String[] names = crashes.list();
        assertEquals(1, names.length);

        LogcatActivity viewer = Viewer.open(game);
        Viewer.showTab(viewer, 2);
        ListView list = viewer.findViewById(R.id.wa_sdk_lv_crash);
        assertEquals(names[0], list.getItemAtPosition(0));
        assertEquals(1, list.getCount());

        viewer.findViewById(R.id.wa_sdk_btn_crash_delete_all).performClick();
        assertEquals(0, list.getCount());
        assertEquals(0, crashes.list().length);
    }
}
