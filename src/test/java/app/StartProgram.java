package app;

import android.view.ViewGroup;

import com.peldenia.ddtank.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.LoopbackServer;

/** Starts the program: the loopback server, then MainActivity under Robolectric. mvn -o -q -B test -Dtest=StartProgram */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {
    @Test
    public void start() {
        LoopbackServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        StringBuilder views = new StringBuilder();
        for (int i = 0; i < content.getChildCount(); i++) views.append(' ').append(content.getChildAt(i).getClass().getSimpleName());
        System.out.println(activity.getTitle() + " started (" + activity.getLocalClassName() + "), content:" + views);
    }
}
