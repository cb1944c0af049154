package logcat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.common.logcat.ui.activity.LogcatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LogTabTest {
    @Test
    public void logTabListsLinesFollowsThemOnlyInAutoModeShowsOneWholeAndClears() {
        LogcatActivity viewer = Viewer.open(Viewer.startInDebugMode());
        ListView list = viewer.findViewById(R.id.wa_sdk_lv_log);
        for (int i = 0; i < 30; i++) LogUtil.d("TEST", "line " + i);
        Viewer.idle();
        assertTrue(contains(list, "TEST line 29"));
        assertEquals(0, list.getFirstVisiblePosition());

        viewer.findViewById(R.id.wa_sdk_tbtn_log_auto_scroll).performClick();
        LogUtil.d("TEST", "line 30");
        Viewer.idle();
        assertEquals(list.getCount() - 1, list.getLastVisiblePosition());

        list.performItemClick(null, 3, 3);
        TextView detail = ShadowDialog.getLatestDialog().findViewById(R.id.wa_sdk_tv_detail_text);
        assertEquals(list.getItemAtPosition(3), detail.getText().toString());

        viewer.findViewById(R.id.wa_sdk_btn_log_clear).performClick();
        assertEquals(0, list.getCount());
    }

    private static boolean contains(ListView list, String end) {
        for (int i = 0; i < list.getCount(); i++) {
            if (String.valueOf(list.getItemAtPosition(i)).endsWith(end)) return true;
        }
        return false;
    }
}
