package core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.wa.sdk.common.model.WACallback;
import com.peldenia.ddtank.MainActivity;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import stub.LoopbackServer;

/** Starts the stand-in server and the SDK as the game does, and waits for background work. */
final class Sdk {
    /** the game's start: MainActivity.onCreate -> SdkTool.initSdk -> WACoreProxy.initialize */
    static Activity start() {
        LoopbackServer.start();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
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
