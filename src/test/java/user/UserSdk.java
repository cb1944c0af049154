package user;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.peldenia.ddtank.MainActivity;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WACallbackManagerImpl;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.user.WAIUser;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.core.WASdkOnlineParameter;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import stub.LoopbackServer;

/** The game's start with the stand-in server, a guest login through the WA user component, and waiting. */
final class UserSdk {
    static final int REQUEST_ACCOUNT = WACallbackManagerImpl.RequestCodeOffset.AccountManager.toRequestCode();

    static Activity start() {
        LoopbackServer.start();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static WAIUser component() {
        return WAComponentFactory.createComponent("WINGA", "USR");
    }

    static WALoginResult loginGuest() {
        Answer<WALoginResult> login = new Answer<>();
        component().loginWA("GUEST", "", "", login, "");
        login.await();
        return login.result;
    }

    /** the online parameters fetched at start have arrived (the stand-in opens the user center) */
    static void awaitOnlineParameters() {
        await(() -> WASdkOnlineParameter.getInstance().getClientParameter().getUserCenterStatus() == 1);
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
    static class Answer<T> implements WACallback<T> {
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
            UserSdk.await(() -> code != null);
            return code;
        }
    }
}
