package core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.wa.sdk.core.WACoreProxy;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import stub.CoreRoutes;
import stub.LoopbackServer;

/** Starts the stand-in server and the SDK as the game does, and waits for background work. */
final class Sdk {
    static LoopbackServer server() {
        LoopbackServer server = LoopbackServer.start();
        CoreRoutes.register(server);
        return server;
    }

    static Activity start() {
        server();
        // as MainActivity: the SDK starts in onCreate, before the activity starts
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        WACoreProxy.initialize(controller.get());
        return controller.start().postCreate(null).resume().visible().get();
    }

    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
