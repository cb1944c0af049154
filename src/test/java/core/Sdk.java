package core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.core.WACoreProxy;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import stub.LoopbackServer;

/** Starts the stand-in server and the SDK as the game does, and waits for background work. */
final class Sdk {
    static Activity start() {
        LoopbackServer.start();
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

    /** records a callback's answer: its code (0 for cancel) and result */
    static final class Answer<T> implements WACallback<T> {
        volatile Integer code;
        volatile T result;

        @Override
        public void onSuccess(int code, String message, T result) {
            this.result = result;
            this.code = code;
        }

        @Override
        public void onError(int code, String message, T result, Throwable throwable) {
            this.result = result;
            this.code = code;
        }

        @Override
        public void onCancel() {
            code = 0;
        }

        int await() {
            Sdk.await(() -> code != null);
            return code;
        }
    }
}
