package logcat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.wa.sdk.track.model.WAEvent;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.common.logcat.ui.activity.LogcatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventTabTest {
    @Test
    public void eventTabListsEachTrackedEventWithItsResultAndClears() {
        Activity game = Viewer.startInDebugMode();
        LogcatActivity viewer = Viewer.open(game);
        Viewer.showTab(viewer, 1);
        ListView list = viewer.findViewById(R.id.wa_sdk_lv_log);
        new WAEvent.Builder().setDefaultEventName("level_up").build().track(game);
        Viewer.await(() -> find(list, "事件名称：ghw_self_level_up") != null);
        assertTrue(find(list, "事件名称：ghw_self_level_up").contains("返回内容：\ncode：200"));

        viewer.findViewById(R.id.wa_sdk_btn_log_clear).performClick();
        assertEquals(0, list.getCount());
    }

    private static String find(ListView list, String part) {
        for (int i = 0; i < list.getCount(); i++) {
            String item = String.valueOf(list.getItemAtPosition(i));
            if (item.contains(part)) return item;
        }
        return null;
    }
}
