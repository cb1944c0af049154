package testutil;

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
public final class Sdk {
    /** the game's start: MainActivity.onCreate -> SdkTool.initSdk -> WACoreProxy.initialize */
    public static Activity start() {
        LoopbackServer.start();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static void await(BooleanSupplier condition) {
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

    /** records a callback's answer: its code (0 for cancel), message and result */
    public static class Answer<T> implements WACallback<T> {
        public volatile Integer code;
        public volatile String message;
        public volatile T result;

        @Override
        public void onSuccess(int code, String message, T result) {
            set(code, message, result);
        }

        @Override
        public void onError(int code, String message, T result, Throwable throwable) {
            set(code, message, result);
        }

        @Override
        public void onCancel() {
            set(0, null, null);
        }

        private void set(int code, String message, T result) {
            this.message = message;
            this.result = result;
            this.code = code;
        }

        public int await() {
            Sdk.await(() -> code != null);
            return code;
        }
    }
}
