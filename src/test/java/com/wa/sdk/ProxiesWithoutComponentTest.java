package com.wa.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.social.WASocialProxy;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WALoginResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProxiesWithoutComponentTest {

    static class Answer<T> implements WACallback<T> {
        String got;

        public void onSuccess(int code, String message, T result) { got = "success " + code + " " + message; }

        public void onCancel() { got = "cancel"; }

        public void onError(int code, String message, T result, Throwable t) { got = "error " + code; }
    }

    @Test
    public void proxiesAnswerAsWrittenWhenNoComponentIsConfigured() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        WASdkProperties.getInstance().initialize(activity);

        Answer<WALoginResult> login = new Answer<>();
        WAUserProxy.login(activity, "FACEBOOK", login, null);
        assertEquals("error -102", login.got);

        Answer<WAResult> invite = new Answer<>();
        WASocialProxy.appInvite(activity, "WINGA", "https://example.com/app", "", invite);
        assertEquals("error 400", invite.got);

        Answer<WAResult> exit = new Answer<>();
        WACoreProxy.exitGame(activity, "FACEBOOK", exit);
        assertEquals("success 200 exit success", exit.got);
    }
}
