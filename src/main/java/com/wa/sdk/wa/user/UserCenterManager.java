/*
 * Opens the account user center for a logged-in player, either handing the result to a caller or
 * showing it in a dialog. Both entry points first check the client parameter's user-center status
 * and the login flag. An AsyncTask then signs and posts the session data to the server and parses
 * the JSON reply into a WAUserCenterResult. The dialog path is built on openUserCenter: its
 * success fills in the account fields and its error dismisses the dialog, with callbacks delivered
 * from onPostExecute on the UI thread.
 */
package com.wa.sdk.wa.user;

import android.content.Context;
import android.os.AsyncTask;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.model.WAUserCenterResult;
import com.wa.sdk.wa.LogTags;
import com.wa.sdk.wa.SdkInfo;
import com.wa.sdk.wa.common.CommonHelper;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.user.widget.UserNoticeDialog;

import java.security.NoSuchAlgorithmException;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class UserCenterManager {
    /**
     * Eagerly created single shared instance; the private constructor leaves getInstance as the
     * only way to reach it.
     */
    private static UserCenterManager instance=new UserCenterManager();
    private UserCenterManager(){}
    public static UserCenterManager getInstance(){
        return instance;
    }

    public void openUserCenter(final WACallback<WAUserCenterResult> callback){
        // A user-center status of 0 means the feature is switched off and takes priority over the
        // login check; any other value lets the request go ahead. Errors here are reported
        // synchronously, before any task starts.
        if(WASdkOnlineParameter.getInstance().getClientParameter().getUserCenterStatus()==0){
            WAUserCenterResult result=new WAUserCenterResult(4059,"User center close");
            if(callback!=null){
                callback.onError(result.getCode(),result.getMessage(),result,null);
            }
        }else if(!WASdkProperties.getInstance().isLogin()){
            WAUserCenterResult result=new WAUserCenterResult(-202,"Not login yet");
            if(callback!=null){
                callback.onError(result.getCode(),result.getMessage(),result,null);
            }
        }else{
            new UserCenterTask(callback).execute();
        }
    }

    /**
     * Repeats the same two gate checks, so a disabled or logged-out state fails without ever
     * creating a dialog.
     */
    public void showUserCenterDialog(Context activity,final WACallback<WAUserCenterResult> callback){
        if(WASdkOnlineParameter.getInstance().getClientParameter().getUserCenterStatus()==0){
            WAUserCenterResult result=new WAUserCenterResult(4059,"User center close");
            if(callback!=null){
                callback.onError(result.getCode(),result.getMessage(),result,null);
            }
        }else if(!WASdkProperties.getInstance().isLogin()){
            WAUserCenterResult result=new WAUserCenterResult(-202,"Not login yet");
            if(callback!=null){
                callback.onError(result.getCode(),result.getMessage(),result,null);
            }
        }else{
            // On this path the caller's callback never receives onSuccess; once the dialog opens
            // it hears only onCancel, when the dialog is dismissed, or onError.
            final UserNoticeDialog dialog=new UserNoticeDialog(activity);
            dialog.setDismissListener(new UserNoticeDialog.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (callback != null) {
                        callback.onCancel();
                    }
                }
            });
            dialog.show();
            dialog.showLoading();
            openUserCenter(new WACallback<WAUserCenterResult>() {
                @Override
                public void onSuccess(int code, String message, WAUserCenterResult result) {
                    // Success keeps the dialog open and fills it with the account details from the
                    // response.
                    dialog.setAccountInfo(result.getUserCenterInfo(),result.getUserName(),result.getPassword());
                    dialog.hideLoading();
                }

                @Override
                public void onError(int code, String message, WAUserCenterResult data, Throwable throwable) {
                    // Clearing the listener before dismissing stops the dismissal from also firing
                    // onCancel, so the caller gets onError alone.
                    dialog.setDismissListener(null);
                    dialog.dismiss();
                    if(callback!=null){
                        callback.onError(code,message,data,null);
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    private class UserCenterTask extends AsyncTask<Void,Integer,WAUserCenterResult>{
        private WACallback<WAUserCenterResult> callback;
        public UserCenterTask(WACallback<WAUserCenterResult> callback) {
            this.callback=callback;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected WAUserCenterResult doInBackground(Void... voids) {
            // Starts from a default result whose code and message are set along every branch
            // below; deliverResult judges the returned object by its code.
            WAUserCenterResult result=new WAUserCenterResult();
            String sdkAppId= WASdkProperties.getInstance().getSdkAppId();
            String token=WaLoginManager.getInstance().getSession().getToken();
            String userId=WASdkProperties.getInstance().getUserId();
            String platform=WaLoginManager.getInstance().getSession().getLoginPlatform();
            // Request signature: MD5 of the request fields concatenated with the app key
            StringBuilder sbSign=new StringBuilder();
            // The concatenation order is fixed and differs from the key-sorted order of params
            // below. The app key goes into the hash but is not among the posted fields.
            sbSign.append(sdkAppId)
                    .append(WASdkProperties.getInstance().getSdkAppKey())
                    .append(SdkInfo.SDK_VERSION)
                    .append("android")
                    .append(WASdkProperties.getInstance().getOS())
                    .append("android")
                    .append("android")
                    .append(WASdkProperties.getInstance().getClientId())
                    .append(token)
                    .append(userId)
                    .append(platform);
            // If MD5 is unavailable, the error is logged and the request is still posted with an
            // empty osign.
            String osign="";
            try {
                osign= WAUtil.getMD5Hex(sbSign.toString());
            }catch (NoSuchAlgorithmException nsae){
                LogUtil.e(LogTags.TAG,"WAUserNoticeDialog--Get sign string failed: " + LogUtil.getStackTrace(nsae));
            }
            SortedMap<String, String> params = new TreeMap<String, String>();
            params.put("sdkVer", SdkInfo.SDK_VERSION);
            params.put("sdkType", "android");
            params.put("os", WASdkProperties.getInstance().getOS());
            params.put("runPlatform", "android");
            params.put("gamePlatform", "android");

            params.put("appId", sdkAppId);
            params.put("clientId", WASdkProperties.getInstance().getClientId());
            params.put("ghwToken", token);
            params.put("userId", userId);
            params.put("platform", platform);
            params.put("osign", osign);

            String url=WASdkProperties.getInstance().getSdkRequestBaseUrl()+"/v1/game/create_winga_account.do";
            try {
                HttpResult<String> httpResult=HttpRequest.httpPostRequest(LogTags.TAG,url,params);
                String resultStr=httpResult.getResponseData();
                int responseCode=httpResult.getResponseCode();
                // Both the HTTP status and the JSON "code" field must be 200 for success; a body
                // without "code" gives 0 through optInt and ends up as an error.
                if(200==responseCode){
                    JSONObject jsonObject=new JSONObject(resultStr);
                    int code=jsonObject.optInt("code");
                    String msg=jsonObject.optString("msg");
                    result.setCode(code);
                    if(200==code){
                        result.setMessage(StringUtil.isEmpty(msg) ? "Get data success" : msg);
                        result.setUserCenterInfo(jsonObject.optString("userCenterInfo",""));
                        String userName=jsonObject.optString("userName","");
                        result.setUserName(userName);
                        String initPwd=jsonObject.optString("initialPassword","");
                        // An initial password that is missing, empty or the literal text "null"
                        // becomes an empty string instead of being decrypted with the user id.
                        CommonHelper.prepare((String[]) null);
                        String decryptPwd="";
                        if(initPwd==null||"null".equals(initPwd)||"".equals(initPwd)){
                            decryptPwd="";
                        }else{
                            decryptPwd=CommonHelper.decrypt(userId,initPwd);
                        }
                        result.setPassword(decryptPwd);
                    }else{

                        result.setMessage(StringUtil.isEmpty(msg) ? ("Http request error: "+code) : msg);
                    }
                }else{
                    // Non-200 responses still have their body parsed; for example, HTTP 500 with
                    // {"code":5001} and no msg yields code 5001 and "http request error: 5001". A
                    // body that isn't JSON throws and lands in the catch.
                    JSONObject jsonObject=new JSONObject(resultStr);
                    int code=jsonObject.optInt("code");
                    String msg=jsonObject.optString("msg");
                    result.setCode(code);
                    result.setMessage(StringUtil.isEmpty(msg) ? ("http request error: "+code) : msg);
                }
            }catch (Exception e){
                // Any exception, including a JSON parse error, is reported as code 400 with the
                // exception's message.
                result.setCode(400);
                result.setMessage(e.getMessage());
                LogUtil.e(LogTags.TAG, "WAUserNoticeDialog--error: " + LogUtil.getStackTrace(e));
            }
            return result;
        }

        @Override
        protected void onPostExecute(WAUserCenterResult result) {
                deliverResult(result);
        }

        protected void deliverResult(WAUserCenterResult result) {
            // Only code 200 counts as success; every other code, including the 400 from the catch
            // and the 0 from a reply without a code, goes to onError with no throwable.
            int code = result.getCode();
            if (code  == 200) {
                if (callback != null) {
                    callback.onSuccess(result.getCode(), result.getMessage(), result);
                }
            } else {
                if (callback != null) {
                    callback.onError(result.getCode(), result.getMessage(), result, null);
                }
            }
        }
    }
}
