package user;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;

import com.ddtankfcb.marweetx.wxapi.WXEntryActivity;
import com.peldenia.ddtank.MainActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WACallbackManagerImpl;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.user.WAIUser;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.core.WASdkOnlineParameter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stub.LoopbackServer;
import stub.WeChatRoutes;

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

    /** stands in for the WeChat app: installed with WeChat's certificate, it answers the sign-in it is asked for */
    static void weChatSignsIn(String openid) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.applicationInfo = new ApplicationInfo();
        info.packageName = info.applicationInfo.packageName = "com.tencent.mm";
        info.signatures = new Signature[]{new Signature((String) signature.get(null))};
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
        shadowOf(app.getPackageManager()).installPackage(info);
        await(() -> shadowOf(app).getNextStartedActivity() != null);

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = WeChatRoutes.code(openid);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=" + WeChatRoutes.APP_ID;
        args.launchMode = 1;
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        Intent[] sent = new Intent[1];
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public void startActivity(Intent intent) {
                sent[0] = intent;
            }
        }, args);
        Robolectric.buildActivity(WXEntryActivity.class, sent[0]).setup();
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
