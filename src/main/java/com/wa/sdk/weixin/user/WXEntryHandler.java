/*
 * Receives the WeiXin SDK callbacks for an intent parsed in WeiXinLogin.handleIntent and finishes
 * the step that startWeiXinAuth began. Every response first unregisters the lifecycle callbacks
 * that startWeiXinAuth registered. An authorization response then clears authPending and is routed
 * by error code: success starts an AccessTokenTask with the returned code, a user cancel calls
 * onCancel, and any other code becomes a 400 error. The cancel and error routes reset callbackOnly
 * and loginCallback on the shared WeiXinLogin.
 */
package com.wa.sdk.weixin.user;

import android.app.Application;
import android.content.Context;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.weixin.WeiXinSdkTag;

import java.net.HttpURLConnection;

/**
 * Handles the WeiXin requests and responses from the intent passed to entryLoginInit.
 */
class WXEntryHandler implements IWXAPIEventHandler {

    final WeiXinLogin login;
    final Context context;
    WXEntryHandler(WeiXinLogin login, Context context) {
        this.login = login;
        this.context = context;
    }
    @Override
    public void onReq(BaseReq baseReq) {
        LogUtil.d(WeiXinSdkTag.tag, "onReq" + baseReq.getType());
    }

    @Override
    public void onResp(BaseResp resp) {
        // The context must yield an Application, because the callbacks were registered there; this
        // runs for every response type.
        Application application = (Application) context.getApplicationContext();
        application.unregisterActivityLifecycleCallbacks(login.lifecycleCallbacks);
        // Responses of other types only trigger the unregistering above.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            login.authPending = false;
            WALoginResult result = new WALoginResult();
            result.setPlatform("WECHAT");
            // Only the error branch below uses this result object; the success route builds a
            // fresh one in AccessTokenTask.
            result.setCode(resp.errCode);
            result.setMessage(resp.errStr);
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                SendAuth.Resp sendAuthResp = (SendAuth.Resp) resp;
                String code = sendAuthResp.code;
                AccessTokenTask accessTokenTask = new AccessTokenTask(login);
                // The one-time code goes to the task as its single argument.
                accessTokenTask.execute(new String[]{code});
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                if (login.loginCallback != null) {
                    login.loginCallback.onCancel();
                }
                login.callbackOnly = false;
                login.loginCallback = null;
            } else {
                // The four known error codes get fixed messages; any other code keeps errStr.
                String errMsg = resp.errStr;
                if (resp.errCode == BaseResp.ErrCode.ERR_COMM) {
                    errMsg = "\u4e00\u822c\u9519\u8bef";
                } else if (resp.errCode == BaseResp.ErrCode.ERR_SENT_FAILED) {
                    errMsg = "\u53d1\u9001\u5931\u8d25";
                } else if (resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                    errMsg = "\u8ba4\u8bc1\u88ab\u5426\u51b3\uff0c\u8bf7\u68c0\u67e5\u5305\u540d\u4e0e\u7b7e\u540d\u662f\u5426\u548c\u5fae\u4fe1\u540e\u53f0\u914d\u7f6e\u4e00\u81f4";
                } else if (resp.errCode == BaseResp.ErrCode.ERR_UNSUPPORT) {
                    errMsg = "\u5fae\u4fe1\u4e0d\u652f\u6301\u9519\u8bef\uff0c\u8bf7\u5347\u7ea7\u5fae\u4fe1";
                }
                LogUtil.e(WeiXinSdkTag.tag, "\u5fae\u4fe1errCode:" + resp.errCode + " " + errMsg);
                // The fixed message is used only when WeiXin sent no errStr, so a non-empty errStr
                // wins.
                if (StringUtil.isEmpty(result.getMessage())) {
                    result.setMessage(errMsg);
                }
                if (login.loginCallback != null) {
                    // The raw WeiXin code is not passed on; the caller always sees 400 with the
                    // message.
                    login.loginCallback.onError(HttpURLConnection.HTTP_BAD_REQUEST, result.getMessage(), null, null);
                }
                login.callbackOnly = false;
                login.loginCallback = null;
            }
        }
    }
}
