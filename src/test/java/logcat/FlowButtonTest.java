package logcat;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Button;

import com.wa.sdk.core.WACoreProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlowButtonTest {
    @Test
    public void debugModeShowsDraggableLogButtonOnStartedActivitiesAndRemovesIt() {
        Activity game = Viewer.startInDebugMode();
        assertEquals(1, Viewer.logButtons().length);

        Button button = Viewer.logButtons()[0];
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 110, 210, 0));
        WindowManager.LayoutParams place = (WindowManager.LayoutParams) button.getLayoutParams();
        assertEquals(100, place.x);
        assertEquals(200, place.y);

        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(2, Viewer.logButtons().length);
        place = (WindowManager.LayoutParams) Viewer.logButtons()[1].getLayoutParams();
        assertEquals(100, place.x);
        assertEquals(200, place.y);

        WACoreProxy.setDebugMode(false);
        assertEquals(0, Viewer.logButtons().length);
    }
}
