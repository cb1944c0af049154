/*
 * Links third-party platform accounts to the SDK's logged-in user. It opens the account pages,
 * binds and unbinds platform accounts, lists the bound accounts, creates new accounts and maps
 * platform user ids to SDK user ids. Most network work runs in an AsyncTask that signs its request
 * with an MD5 hex digest of concatenated app and session values, posts an alphabetically sorted
 * parameter map, and turns the JSON reply into a result whose code picks the success or error
 * callback. Binding runs bindAccount, queryBoundAccounts, loginAndBind, startBind,
 * BindAccountTask; unbinding runs unbindAccount, queryBoundAccounts, startUnbind,
 * UnbindAccountTask. A server code of 4014 makes the query, bind and unbind flows call
 * refreshToken and retry once.
 */
package com.wa.sdk.wa.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.util.Log;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WACallbackManager;
import com.wa.sdk.common.model.WACallbackManagerImpl;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.WAIUser;
import com.wa.sdk.user.model.WAAccount;
import com.wa.sdk.user.model.WAAccountCallback;
import com.wa.sdk.user.model.WAAccountResult;
import com.wa.sdk.user.model.WABindCallback;
import com.wa.sdk.user.model.WABindResult;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.user.model.WAUser;
import com.wa.sdk.wa.LogTags;
import com.wa.sdk.wa.SdkInfo;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.user.cn.activity.CNAccountActivity;
import com.wa.sdk.wa.user.ui.activity.WAAccountActivity;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton obtained through getInstance; its constructor registers the account-page
 * result handler, and its fields hold the state shared by the bind and unbind flows.
 */
public class AccountManager extends BaseLoginManager{

    /**
     * Created lazily inside getInstance under the class lock, and never reset afterwards.
     */
    private static AccountManager instance = null;

    /**
     * One request code serves both the startActivityForResult calls in the open-page methods and
     * the handler registered in the constructor, so results from either account activity come back
     * to that handler.
     */
    private static final int REQUEST_CODE_ACCOUNT = WACallbackManagerImpl.RequestCodeOffset.AccountManager.toRequestCode();

    /**
     * Task currently binding; stored so cancelPending can reach it, and set back to null when it
     * finishes, when it is cancelled, or by cancelPending itself.
     */
    private BindAccountTask bindTask;
    /**
     * Replaced on every startUnbind call and cleared only when the task completes without being
     * cancelled.
     */
    private UnbindAccountTask unbindTask;

    /**
     * Callback from the most recent openAccountPage or openCnAccountPage call; each call
     * overwrites it. The activity-result handler and notifyBoundAccountChanged both deliver to it
     * and do nothing while it is null.
     */
    private WAAccountCallback accountCallback = null;
    /**
     * Set to true by cancelPending and reset to false when bindAccount or loginAndBind starts;
     * checked after the bound-account query, after platform login and again in startBind, so a
     * cancel is honoured at whichever step the flow has reached.
     */
    private boolean loginCancelled = false;
    /**
     * Reset at the start of unbindAccount and checked once, after the bound-account query and
     * before the unbind request is sent.
     */
    private boolean unbindCancelled = false;

    private AccountManager() {
        // Registered once per instance; because the instance is a singleton, exactly one handler
        // is registered for REQUEST_CODE_ACCOUNT for the life of the process.
        registerCallback(REQUEST_CODE_ACCOUNT, new WACallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                boolean hasProcessed = false;
                // Only result code 2 with a non-null Intent counts as handled; the WALoginResult
                // under "wa_sdk_extra_data" goes to onLoginAccountChanged. Any other result
                // returns false, leaving it for other handlers.
                if (2 == resultCode && null != data) {
                    WALoginResult loginResult = data.getParcelableExtra("wa_sdk_extra_data");
                    if (null != accountCallback) {
                        accountCallback.onLoginAccountChanged(loginResult);
                    }
                    hasProcessed = true;
                }
                return hasProcessed;
            }
        });
    }

    public static AccountManager getInstance() {
        // Locking on the class object stops two threads from both seeing null and creating two
        // instances; the return reads the field after the lock has been released.
        synchronized (AccountManager.class) {
            if (instance == null) {
                instance = new AccountManager();
            }
        }
        return instance;
    }

    @Override
    public void initialize(Context context) {
        super.initialize(context);
    }

    /**
     * With a null activity the method does nothing: the callback is not stored and no page opens,
     * so the caller hears nothing back.
     */
    public void openAccountPage(Activity activity, WAAccountCallback callback) {
        if (null != activity) {
            updateContext(activity);
            accountCallback = callback;
            Intent intent = new Intent(activity, WAAccountActivity.class);
            activity.startActivityForResult(intent, REQUEST_CODE_ACCOUNT);
        }
    }

    /**
     * Same as openAccountPage but starts CNAccountActivity with page type 2 in the intent; the
     * result comes back on the same request code and handler.
     */
    public void openCnAccountPage(Activity activity, WAAccountCallback callback) {
        if (null != activity) {
            updateContext(activity);
            accountCallback = callback;
            Intent intent = new Intent(activity, CNAccountActivity.class);
            intent.putExtra("extra_page_type", 2);
            activity.startActivityForResult(intent, REQUEST_CODE_ACCOUNT);
        }
    }

    /**
     * Forwards a bind or unbind change to whichever callback last opened an account page; with no
     * page opened yet the call is dropped.
     */
    public void notifyBoundAccountChanged(boolean bind, WABindResult result) {
        if (null != accountCallback) {
            accountCallback.onBoundAccountChanged(bind, result);
        }
    }

    /**
     * Bind the account to the currently logged in account.
     *
     * @param platform  Account platform, used to identify the account where the account exists, such as FACEBOOK(Facebook).
     * @param extInfo   Extra info sent with the bind request
     * @param context   Activity, need to be passed into the Activity when you log in to the third-party account.
     * @param callback  Binding status listener
     */
    public void bindAccount(Activity context, @NonNull final String platform, final String extInfo, final WABindCallback callback) {
        // Checked before the context is updated or any platform check, so an uninitialized SDK
        // fails with code 400 and no side effects.
        if (!initialized) {
            LogUtil.e(LogTags.TAG, "Sdk uninitialized!");
            if (null != callback) {
                callback.onError(400, "Sdk uninitialized", null, null);
            }
            return;
        }

        // The context is updated before the platform check because the later platform login needs
        // this Activity.
        updateContext(context);

        //The WA account is not allowed to be bound.
        if ("WINGA".equals(platform)) {
            if (callback != null) {
                callback.onError(400, "The account platform WINGA is not allowed", null, null);
            }
            return;
        }

        // The user id comes from the SDK properties and the login platform from the inherited
        // session; an empty user id ends the flow with -202 before any network call.
        final String userId = WASdkProperties.getInstance().getUserId();
        final String loginPlatform = session.getLoginPlatform();
        if (StringUtil.isEmpty(userId)) {
            if (callback != null) {
                callback.onError(-202, "Not loginAccount yet", null, null);
            }
            return;
        }

        // Cleared here so that a cancel left over from an earlier bind cannot abort this one; a
        // cancelPending call made while the query below is running sets it again and stops the
        // flow in onSuccess.
        loginCancelled = false;
        //If logged in with a WINGA account
        if ("WINGA".equals(loginPlatform)) {
            //Log in to the platform to bind
            loginAndBind(context, platform, userId, userId, loginPlatform, extInfo, callback);
        } else {
            //Find the previous platform and user id from the bound accounts
            queryBoundAccounts(false, new WACallback<WAAccountResult>() {
                @Override
                public void onSuccess(int requestCode, String desc, WAAccountResult result) {
                    //Filter out the client's guest account, compatible
                    String prePlatform = loginPlatform;
                    String preUserId = userId;
                    List<WAAccount> outBoundAccounts = new ArrayList<>();
                    SortedSet<String> ghwPuserIds = new TreeSet<>();
                    // Splits the bound list: WINGA entries whose platform user id equals the
                    // client id from WACoreProxy go into the guest set, and every other entry
                    // stays as a candidate previous account, in server order.
                    for (WAAccount account : result.getAccounts()) {
                        if ("WINGA".equals(account.getPlatform())
                                && account.getPlatformUserId().equals(WACoreProxy.getClientId(context))) {
                            ghwPuserIds.add(account.getPlatformUserId());
                        } else {
                            outBoundAccounts.add(account);
                        }
                    }
                    // A guest entry matching the SDK client id keeps the current login as the
                    // previous account; otherwise the first remaining bound account becomes it.
                    // Example: logged in with FACEBOOK, bound list [GOOGLE g1, FACEBOOK f1] and no
                    // guest entry gives prePlatform GOOGLE and preUserId g1.
                    if (ghwPuserIds.contains(WASdkProperties.getInstance().getClientId())) {
                        preUserId = userId;
                    } else if (outBoundAccounts.size() > 0) {
                        WAAccount account = outBoundAccounts.get(0);
                        prePlatform = account.getPlatform();
                        preUserId = account.getPlatformUserId();
                    }

                    // Checked after the asynchronous query returns, because cancelPending may have
                    // run while it was in flight; a cancelled flow reports onCancel and never
                    // starts the platform login.
                    if (loginCancelled) {
                        if (null != callback) {
                            callback.onCancel();
                        }
                    } else {
                        //Log in to the platform to bind
                        loginAndBind(context, platform, userId, preUserId, prePlatform, extInfo, callback);
                    }
                }

                @Override
                public void onCancel() {
                    if (callback != null) {
                        callback.onCancel();
                    }
                }

                @Override
                public void  onError(int errorCode, String desc, WAAccountResult data, Throwable throwable) {
                    if (callback != null) {
                        callback.onError(errorCode, desc, null, throwable);
                    }
                }
            });
        }
    }

    /**
     * Cancel binding
     */
    public void cancelPending() {
        // The flag is set first so flows still waiting on the query or the platform login stop at
        // their next check. If a bind task exists and is not yet cancelled, cancelBind sends
        // onCancel and cancels it.
        loginCancelled = true;
        if(null != bindTask && !bindTask.isCancelled()) {
            bindTask.cancelBind();
        }
        bindTask = null;
    }

    /**
     * get the binding account list
     *
     * @param callback Binding account list status listener
     */
    public void queryBoundAccounts(final boolean excludeGuest, final WACallback<WAAccountResult> callback) {
        // Uses the inherited initialized flag; when it is false the caller gets code 400 and no
        // task is started.
        if (!initialized) {
            LogUtil.e(LogTags.TAG, "Sdk uninitialized!");
            if (null != callback) {
                callback.onError(400, "Login sdk uninitialized", null, null);
            }
            return;
        }

        // Wraps the caller's callback so that a 4014 error can be handled here before the caller
        // sees it; success and cancel are passed through unchanged.
        new QueryBoundAccountsTask(new WACallback<WAAccountResult>() {

            @Override
            public void onSuccess(int requestCode, String desc, WAAccountResult result) {
                if (callback != null) {
                    callback.onSuccess(requestCode, desc, result);
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(final int errorCode, final String desc, final WAAccountResult data, final Throwable throwable) {
                // On 4014 the token is refreshed and the query runs once more with the caller's
                // own callback, so a second 4014 reaches the caller as a plain error instead of
                // causing another refresh. If the refresh fails, the caller gets the original
                // query error, not the refresh error.
                if(4014 == errorCode) {
                    refreshToken(new WACallback<WALoginResult>() {
                        @Override
                        public void onSuccess(int requestCode, String desc, WALoginResult data) {
                            new QueryBoundAccountsTask(callback).execute(excludeGuest);
                        }

                        @Override
                        public void onCancel() {
                            if (callback != null) {
                                callback.onCancel();
                            }
                        }

                        @Override
                        public void onError(int refreshErrorCode, String errorMsg, WALoginResult loginResult, Throwable t) {
                            if (callback != null) {
                                callback.onError(errorCode, desc, data, throwable);
                            }
                        }
                    });
                } else {
                    if (null != callback) {
                        callback.onError(errorCode, desc, data, throwable);
                    }
                }
            }
        }).execute(excludeGuest);
    }

    /**
     * Loads the bound list first and only unbinds when enough accounts would remain; the result or
     * error goes to the callback, with code 4014 handled by one refresh and retry.
     */
    public void unbindAccount(final String platform, final String puserId, final WACallback<WAResult> callback) {
        if (!initialized) {
            LogUtil.e(LogTags.TAG, "Sdk uninitialized!");
            if (null != callback) {
                callback.onError(400, "Sdk uninitialized", null, null);
            }
            return;
        }

        // Reset before the query so that only a cancel made during this call's query counts.
        unbindCancelled = false;
        queryBoundAccounts(false, new WACallback<WAAccountResult>() {
            @Override
            public void onSuccess(int requestCode, String desc, WAAccountResult result) {
                List<WAAccount> outBoundAccounts = result.getAccounts();
                if (null != outBoundAccounts && !outBoundAccounts.isEmpty()) {
                    // Keyed by platform, so two bound accounts on the same platform collapse into
                    // one entry, the later one, and count once in the rule below.
                    SortedMap<String, WAAccount> outBoundMap = new TreeMap<>();
                    SortedSet<String> ghwPuserIds = new TreeSet<>();
                    //Filter out guest
                    for (WAAccount account : outBoundAccounts) {
                        // Guest detection matches bindAccount's: a WINGA entry whose platform user
                        // id equals the client id from WACoreProxy for the application context.
                        if ("WINGA".equals(account.getPlatform())
                                && account.getPlatformUserId().equals(WACoreProxy.getClientId(WASdkProperties.getInstance().getApplicationContext()))) {
                            ghwPuserIds.add(account.getPlatformUserId());
                        } else {
                            outBoundMap.put(account.getPlatform(), account);
                        }
                    }
                    // Unbinding needs at least two non-guest platforms, or one non-guest platform
                    // plus a guest entry matching the SDK client id. Example: GOOGLE and FACEBOOK
                    // bound passes; only GOOGLE and no matching guest entry fails with -210.
                    if (outBoundMap.size() > 1
                            || (outBoundMap.size() == 1
                            && ghwPuserIds.contains(WASdkProperties.getInstance().getClientId()))) {
                        if (unbindCancelled) {
                            if(null != callback) {
                                callback.onCancel();
                            }
                        }
                        else {
                            AccountManager.this.startUnbind(platform, puserId, new WACallback<WAResult>() {
                                @Override
                                public void onSuccess(int requestCode, String desc, WAResult data) {
                                    if (callback != null) {
                                        callback.onSuccess(requestCode, desc, data);
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    if (callback != null) {
                                        callback.onCancel();
                                    }
                                }

                                @Override
                                public void onError(final int errorCode, final String desc, final WAResult data, final Throwable throwable) {
                                    // On 4014 the token is refreshed and startUnbind retries once
                                    // with the caller's callback; the bound-account rule is not
                                    // checked again. If the refresh fails, the caller gets the
                                    // original unbind error.
                                    if(4014 == errorCode) {
                                        refreshToken(new WACallback<WALoginResult>() {
                                            @Override
                                            public void onSuccess(int requestCode, String desc, WALoginResult data) {
                                                startUnbind(platform, puserId, callback);
                                            }

                                            @Override
                                            public void onCancel() {
                                                if (callback != null) {
                                                    callback.onCancel();
                                                }
                                            }

                                            @Override
                                            public void onError(int refreshErrorCode, String errorMsg, WALoginResult loginResult, Throwable t) {
                                                if (callback != null) {
                                                    callback.onError(errorCode, desc, data, throwable);
                                                }
                                            }
                                        });
                                    } else {
                                        if (null != callback) {
                                            callback.onError(errorCode, desc, data, throwable);
                                        }
                                    }
                                }
                            });
                        }
                    } else {
                        if (null != callback) {
                            callback.onError(-210, "Account not allow to unbind", null, null);
                        }
                    }
                } else {
                    // Reached when the server returned a null or empty bound list, before any rule
                    // is checked.
                    if (null != callback) {
                        callback.onError(-209, "No account bound!", null, null);
                    }
                }
            }

            @Override
            public void onCancel() {
                if(null != callback) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(int errorCode, String desc, WAAccountResult data, Throwable throwable) {
                if(null != callback) {
                    callback.onError(errorCode, desc, data, throwable);
                }
            }
        });
    }

    /**
     * No parameters are passed to the task; on success the task itself saves the new login into
     * the session before calling back.
     */
    public void createNewAccount(final WACallback<WALoginResult> callback) {
        (new NewAccountTask(callback)).execute();
    }

    /**
     * Resolves SDK user ids for platform users, at most 100 per request, and makes its requests on
     * the calling thread. Example: 250 users gives a request for users 0 to 99 and a recursive
     * call on 150 users, which in turn requests 100 and recurses on 50. The recursive results are
     * added first, so the output order is not the input order.
     */
    public List<WAUser> queryWaUserIds(String platform, List<WAUser> platformUserList) {
        List<WAUser> result = new ArrayList<WAUser>();
        if(null != platformUserList && !platformUserList.isEmpty()) {
            if(100 < platformUserList.size()) {
                // Both parts are subList views backed by the caller's list, so that list must not
                // change structurally while this runs.
                List<WAUser> firstHundred = platformUserList.subList(0, 100);
                List<WAUser> remaining =  platformUserList.subList(100, platformUserList.size());
                result.addAll(queryWaUserIds(platform, remaining));
                platformUserList = firstHundred;
            }

            // On any failure the batch's users are added as they are, so the caller always gets
            // every user back; a user may still lack an SDK user id, and a failure partway through
            // the reply can leave only some of them updated.
            try {
                result.addAll(fetchWaUserIdsFromServer(platform, platformUserList));
            } catch (Exception e) {
                result.addAll(platformUserList);
            }
        }
        return result;
    }

    /**
     * Loads the "USR" component for the platform through WAComponentFactory; when none can be
     * created the callback gets -102 and no login is tried.
     */
    private void loginWithPlatform(Activity activity, String platform, final WACallback<WALoginResult> callback) {
        WAIUser iUser = WAComponentFactory.createComponent(platform, "USR");
        if(null == iUser) {
            if (null != callback) {
                callback.onError(-102, "Login api not supported for " + platform + " platform : load api failed", null, null);
            }
        } else {
            iUser.login(activity, true, callback, null);
        }
    }

    /**
     * Signs in to the target platform, then binds that platform account to the current user;
     * onLoginAccount fires before the login starts.
     */
    private void loginAndBind(final Activity context, final String platform, final String userId, final String preUserId, final String loginPlatform, final String extInfo, final WABindCallback callback) {
        // Cleared again because this is also the entry point for users already logged in with
        // WINGA, which skip the query step in bindAccount.
        loginCancelled = false;
        if (null != callback) {
            callback.onLoginAccount(platform);
        }
        updateContext(context);
        loginWithPlatform(context, platform, new WACallback<WALoginResult>() {
            @Override
            public void onSuccess(int requestCode, String desc, WALoginResult data) {
                // The platform login can take a long time, so cancelPending is checked once it
                // returns; a login that succeeds with null data is reported as error 400.
                if (loginCancelled) {
                    if (null != callback) {
                        callback.onCancel();
                    }
                } else if (null == data) {
                    if (null != callback) {
                        callback.onError(400, "Binding account failed, loginAccount to account error", null, null);
                    }
                } else {
                    LogUtil.i(LogTags.TAG, "WAAccountManager--Binding account/loginAccount platform " + platform + " success.");
                    // Held in final locals so that the 4014 retry sends the same platform token
                    // and user id again instead of logging in once more.
                    final String platformToken = data.getPlatformToken();
                    final String platformUserId = data.getPlatformUserId();
                    AccountManager.this.startBind(userId, preUserId, loginPlatform, platform, platformToken, platformUserId, extInfo, new WABindCallback() {
                        @Override
                        public void onLoginAccount(String platform) {
                            if (callback != null) {
                                callback.onLoginAccount(platform);
                            }
                        }

                        @Override
                        public void onBindingAccount(String accessToken, String platform) {
                            if (callback != null) {
                                callback.onBindingAccount(accessToken, platform);
                            }
                        }

                        @Override
                        public void onSuccess(int requestCode, String desc, WABindResult data) {
                            if (callback != null) {
                                callback.onSuccess(requestCode, desc, data);
                            }
                        }

                        @Override
                        public void onError(final int errorCode, final String desc, final WABindResult data, final Throwable throwable) {
                            // On 4014 the token is refreshed and startBind retries once with the
                            // caller's callback. Unlike the query and unbind flows, a failed
                            // refresh is reported with the refresh's own code and message.
                            if(4014 == errorCode) {
                                refreshToken(new WACallback<WALoginResult>() {
                                    @Override
                                    public void onSuccess(int requestCode, String desc, WALoginResult data) {
                                        AccountManager.this.startBind(userId, preUserId, loginPlatform, platform, platformToken, platformUserId, extInfo, callback);
                                    }

                                    @Override
                                    public void onCancel() {
                                        if (null != callback) {
                                            callback.onCancel();
                                        }
                                    }

                                    @Override
                                    public void onError(int errorCode, String errorMsg, WALoginResult data, Throwable t) {
                                        if (null != callback) {
                                            callback.onError(errorCode, errorMsg, null, null);
                                        }
                                    }
                                });
                            } else {
                                if (null != callback) {
                                    callback.onError(errorCode, desc, data, throwable);
                                }
                            }
                        }

                        @Override
                        public void onCancel() {
                            if (null != callback) {
                                callback.onCancel();
                            }
                        }
                    });
                }
            }

            @Override
            public void onCancel() {
                if (null != callback) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(int errorCode, String desc, WALoginResult data, Throwable throwable) {
                if (null != callback) {
                    callback.onError(400, "Binding account failed, loginAccount to account error:" + (throwable == null ? "" : throwable.getMessage()), null, null);
                }
            }
        });
    }

    /**
     * Each call replaces the stored task, so only the latest unbind is tracked.
     */
    private void startUnbind(String platform, String puserId, WACallback<WAResult> callback) {
        unbindTask = new UnbindAccountTask(callback);
        unbindTask.execute(platform, puserId);
    }

    /**
     * Checked once more so that a cancel arriving between the platform login and the request still
     * stops the bind; otherwise onBindingAccount fires before the task is created.
     */
    private void startBind(String wauserId, String preWauserId, String preGhwPlatform, String platform, String platformToken, String platformUserId, String extInfo, WABindCallback callback) {
        if (loginCancelled) {
            if (null != callback) {
                callback.onCancel();
            }
        } else {
            if (null != callback) {
                callback.onBindingAccount(platformToken, platform);
            }

            String extra = "";
            // Only GOOGLE binds send an extra JSON object with googleNewAuth set to "Y"; other
            // platforms send an empty extra. A JSON failure is only logged and leaves extra empty.
            if ("GOOGLE".equals(platform)) {
                try {
                    JSONObject object = new JSONObject();
                    object.putOpt("googleNewAuth", "Y");
                    extra = object.toString();
                } catch (JSONException e) {
                    LogUtil.e(LogTags.TAG, LogUtil.getStackTrace(e));
                }
            }

            bindTask = new BindAccountTask(callback);
            // The argument order is a contract with BindAccountTask, which reads them by index: 0
            // user id, 1 previous user id, 2 previous platform, 3 platform, 4 token, 5 platform
            // user id, 6 extInfo, 7 extra. Nulls become empty strings because each value is both
            // appended to the signature and posted.
            bindTask.execute(wauserId, preWauserId, preGhwPlatform, platform,
                    platformToken == null ? "" : platformToken,
                    platformUserId == null ? "" : platformUserId,
                    extInfo == null ? "" : extInfo,
                    extra == null ? "" : extra);
        }
    }

    /**
     * Fetches the current user's bound accounts; the single Boolean parameter says whether GUEST
     * entries are left out.
     */
    private class QueryBoundAccountsTask extends AsyncTask<Boolean, Integer, WAAccountResult> {

        private WACallback<WAAccountResult> callback;

        public QueryBoundAccountsTask(WACallback<WAAccountResult> callback) {
            this.callback = callback;
        }

        @Override
        protected WAAccountResult doInBackground(Boolean... params) {
            WAAccountResult result = new WAAccountResult();
            String userId = WASdkProperties.getInstance().getUserId();
            String token = session.getToken();
            // With no user id or token no request is sent and the result carries -202.
            if (!StringUtil.isEmpty(userId)
                    && !StringUtil.isEmpty(token)) {
                // A missing or empty parameter array means guest entries are kept.
                boolean excludeGuest = params != null && params.length > 0 ? params[0] : false;
                StringBuilder signString = new StringBuilder();
                // The digest covers appId, appKey, token, clientId, SDK version and userId in
                // exactly this order; reordering these appends changes the signature.
                signString.append(WASdkProperties.getInstance().getSdkAppId())
                        .append(WASdkProperties.getInstance().getSdkAppKey())
                        .append(token)
                        .append(WASdkProperties.getInstance().getClientId())
                        .append(SdkInfo.SDK_VERSION)
                        .append(userId);

                String sign = null;
                // When MD5 is unavailable, sign stays null and the request is still sent with that
                // value.
                try {
                    sign = WAUtil.getMD5Hex(signString.toString());
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                LogUtil.d(LogTags.TAG, "WAAccountManager--Query bound accounts/sign:" + sign);
                // A TreeMap keeps the posted keys in alphabetical order.
                SortedMap<String, Object> postParams = new TreeMap<String, Object>();
                postParams.put("appId", WASdkProperties.getInstance().getSdkAppId());
                postParams.put("clientId", WASdkProperties.getInstance().getClientId());
                postParams.put("os", WASdkProperties.getInstance().getOS());
                postParams.put("sdkVer", SdkInfo.SDK_VERSION);
                postParams.put("userId", userId);
                postParams.put("ghwToken", token);
                postParams.put("osign", sign);

                try {
                    HttpResult<String> httpResult = HttpRequest.httpPostRequest(
                            LogTags.TAG,
                            WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v3/bind_list.do",
                            postParams);
                    String jsonResult = httpResult.getResponseData();
                    LogUtil.d(LogTags.TAG, "WAAccountManager--Query bound accounts/response data:" + jsonResult);
                    // Only an HTTP 200 reply sets the result code from the JSON "code" field; any
                    // other HTTP status just builds an error message from the body.
                    if (200 == httpResult.getResponseCode()) {
                        JSONObject object = new JSONObject(jsonResult);
                        int requestCode = object.optInt("code");
                        String msg = object.optString("msg");
                        result.setCode(requestCode);
                        switch (requestCode) {
                            case 200:
                                result.setMessage(StringUtil.isEmpty(msg) ? "Get data success" :  msg);
                                JSONArray data = object.optJSONArray("data");
                                if (null != data) {
                                    for (int i = 0; i < data.length(); i++) {
                                        WAAccount account = new WAAccount();
                                        JSONObject js = data.getJSONObject(i);
                                        String bindPlatform = js.optString("platform");
                                        // With excludeGuest true, entries whose platform is
                                        // "GUEST" are skipped; entries with an empty platform are
                                        // always kept. A kept "GUEST" entry is relabelled "WINGA",
                                        // for example GUEST/abc becomes WINGA/abc, which is what
                                        // the guest filters in bindAccount and unbindAccount look
                                        // for.
                                        if(!excludeGuest || StringUtil.isEmpty(bindPlatform) || !"GUEST".equals(bindPlatform)) { //Compatible with guest users
                                            if("GUEST".equals(bindPlatform)) {
                                                bindPlatform = "WINGA";
                                            }
                                            account.setPlatform(bindPlatform);
                                            account.setPlatformUserId(js.optString("puserId"));
                                            account.setMobile(js.optString("mobile"));
                                            result.add(account);
                                        }
                                    }
                                }
                                break;
                            default:
                                result.setMessage(StringUtil.isEmpty(msg) ? "Get data failed" :  msg);
                                break;
                        }
                    } else {
                        JSONObject object = new JSONObject(jsonResult);
                        int code = object.optInt("code");
                        String msg = object.optString("msg");
                        result.setMessage("Query bound account error: " + code + (StringUtil.isEmpty(msg) ? "" : "---" + msg));
                    }
                } catch (IOException | JSONException e) {
                    result.setCode(400);
                    result.setMessage(e.toString());
                    e.printStackTrace();
                }
            } else {
                result.setCode(-202);
                result.setMessage("Not loginAccount yet");
            }
            return result;
        }

        @Override
        protected void onPostExecute(WAAccountResult result) {
            super.onPostExecute(result);
            if (!isCancelled()) {
                switch (result.getCode()) {
                    case 200:
                        if (null != callback) {
                            callback.onSuccess(200, result.getMessage(), result);
                        }
                        break;
                    default:
                        if (null != callback) {
                            callback.onError(result.getCode(), result.getMessage(), null, null);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Sends the bind request using the eight positional string parameters built by startBind.
     */
    private class BindAccountTask extends AsyncTask<String, Integer, WABindResult> {
        private WABindCallback callback;

        public BindAccountTask(WABindCallback callback) {
            this.callback = callback;
        }

        @Override
        protected WABindResult doInBackground(String... params) {
            WABindResult result = new WABindResult();
            // The guard only rejects fewer than five parameters, while the body below reads six
            // positions.
            if (null == params || params.length < 5) {
                result.setCode(400);
                result.setMessage("Parameters error");
            } else {
                String wauserId = params[0];
                String preWauserId = params[1];
                String preGhwPlatform = params[2];
                String platform = params[3];

                //When the previous platform is the platform being bound and the login flow type is 2,
                //bind against the current user id.
                int loginFlowType = session.getLoginFlowType();
                // When the previous platform is the one being bound and the session's login flow
                // type is 2, the current user id replaces the previous one. Example: previous
                // GOOGLE, binding GOOGLE, flow type 2 sends preUserId equal to userId.
                if(!StringUtil.isEmpty(preGhwPlatform) && preGhwPlatform.equals(platform)
                        && loginFlowType == 2) {
                    preWauserId = wauserId;
                }

                String accessToken = params[4];
                String puserId = params[5];
                // The extInfo and extra positions are optional and fall back to empty strings,
                // which then enter the signature like any other value.
                String extInfo = params.length > 6 ? params[6] : "";
                String extra = params.length > 7 ? params[7] : "";
                result.setAccessToken(accessToken);
                result.setPlatform(platform);

                StringBuilder signString = new StringBuilder();
                // One timestamp is both signed and posted as ots, so the two always carry the same
                // value.
                long ots = WAUtil.getCurrentTimestamp();
                // The signed order is appId, appKey, token, clientId, extInfo, ots, platform,
                // previous platform, previous user id, SDK version, user id, extra; this must stay
                // in step with the posted values.
                signString.append(WASdkProperties.getInstance().getSdkAppId())
                        .append(WASdkProperties.getInstance().getSdkAppKey())
                        .append(accessToken)
                        .append(WASdkProperties.getInstance().getClientId())
                        .append(extInfo)
                        .append(ots)
                        .append(platform)
                        .append(preGhwPlatform)
                        .append(preWauserId)
                        .append(SdkInfo.SDK_VERSION)
                        .append(wauserId)
                        .append(extra);

                String sign = null;
                try {
                    sign = WAUtil.getMD5Hex(signString.toString());
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                LogUtil.d(LogTags.TAG, "WAAccountManager--Bind account/sign:" + sign);
                SortedMap<String, Object> postParams = new TreeMap<String, Object>();
                postParams.put("appId", WASdkProperties.getInstance().getSdkAppId());
                postParams.put("clientId", WASdkProperties.getInstance().getClientId());
                postParams.put("os", WASdkProperties.getInstance().getOS());
                postParams.put("sdkVer", SdkInfo.SDK_VERSION);
                postParams.put("ots", ots);
                postParams.put("userId", wauserId);
                postParams.put("preUserId", preWauserId);
                postParams.put("prePlatform", preGhwPlatform);
                postParams.put("platform", platform);
                postParams.put("accessToken", accessToken);
                postParams.put("puserId", puserId);
                postParams.put("extInfo", extInfo);
                postParams.put("extra", extra);
                postParams.put("osign", sign);

                try {
                    // The bind path comes from LogTags.BIND_PATH, appended to the SDK base URL.
                    HttpResult<String> httpResult = HttpRequest.httpPostRequest(LogTags.TAG, WASdkProperties.getInstance().getSdkRequestBaseUrl() + LogTags.BIND_PATH, postParams);
                    String jsonResult = httpResult.getResponseData();
                    LogUtil.d(LogTags.TAG, "WAAccountManager--Bind account/response data:" + jsonResult);
                    if (200 == httpResult.getResponseCode()) {
                        JSONObject object = new JSONObject(jsonResult);
                        int requestCode = object.optInt("code");
                        String msg = object.optString("msg");
                        result.setCode(requestCode);
                        switch (requestCode) {
                            case 200:
                                result.setMessage(StringUtil.isEmpty(msg) ? "Binding account success" :  msg);
                                // On success the platform user id from the reply replaces nothing
                                // else; the token and platform were set on the result before the
                                // request.
                                result.setPlatformUserId(object.optString("puserId"));
                                break;
                            default:
                                result.setMessage(StringUtil.isEmpty(msg) ? "Binding account failed" :  msg);
                                break;
                        }
                    } else {
                        JSONObject object = new JSONObject(jsonResult);
                        int code = object.optInt("code");
                        String msg = object.optString("msg");
                        // Any HTTP status other than 200 gives code 400; when the body has no
                        // message, the text includes the body's code.
                        result.setCode(400);
                        result.setMessage(StringUtil.isEmpty(msg) ? "Bidding account error: " + code + "--" + msg : msg);
                    }
                } catch (IOException | JSONException e) {
                    result.setCode(400);
                    result.setMessage(e.toString());
                    e.printStackTrace();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(WABindResult result) {
            super.onPostExecute(result);
            if (!isCancelled()) {
                // Codes 400, 4014, 4015, 4017, 4018 and 4048 reach the callback unchanged, which
                // lets loginAndBind spot 4014 and retry; every other non-200 code is reported as
                // 400.
                switch (result.getCode()) {
                    case 200:
                        if (null != callback) {
                            callback.onSuccess(200, result.getMessage(), result);
                        }
                        break;
                    case 400:
                    case 4014:
                    case 4015:
                    case 4017:
                    case 4018:
                    case 4048:
                        if (null != callback) {
                            callback.onError(result.getCode(), result.getMessage(), null, null);
                        }
                        break;
                    default:
                        if (null != callback) {
                            callback.onError(400, result.getMessage(), null, null);
                        }
                        break;
                }

                // The finished task lets go of the shared reference on both branches so a later
                // cancelPending does not cancel a task that has already completed.
                bindTask = null;
            } else {
                bindTask = null;
            }
        }

        /**
         * Calls onCancel at once and then cancels with interruption; AsyncTask skips onPostExecute
         * for a cancelled task, so the callback does not also get a success or error from the
         * result.
         */
        public boolean cancelBind() {
            if (null != callback) {
                callback.onCancel();
            }
            bindTask = null;
            return this.cancel(true);
        }
    }

    /**
     * Sends the unbind request for one platform and platform user id, given as two string
     * parameters in that order.
     */
    private class UnbindAccountTask extends AsyncTask<String, Integer, WAResult> {

        private WACallback<WAResult> callback;

        public UnbindAccountTask(WACallback<WAResult> callback) {
            this.callback = callback;
        }

        @Override
        protected WAResult doInBackground(String... params) {
            WAResult result = new WAResult();
            if (null == params || params.length < 2) {
                result.setCode(400);
                result.setMessage("Parameters error");
            } else {
                String platform = params[0];
                String puserId = params[1];
                String userId = WASdkProperties.getInstance().getUserId();
                String token = session.getToken();
                // The user id and token are read again on the worker thread; if either is missing
                // the request is skipped with -202.
                if (StringUtil.isEmpty(userId) || StringUtil.isEmpty(token)) {
                    result.setCode(-202);
                    result.setMessage("Not loginAccount yet");
                } else {
                    StringBuilder signString = new StringBuilder();
                    // The order here differs from the query task: clientId comes before token,
                    // followed by platform, platform user id, SDK version and user id.
                    signString.append(WASdkProperties.getInstance().getSdkAppId())
                            .append(WASdkProperties.getInstance().getSdkAppKey())
                            .append(WASdkProperties.getInstance().getClientId())
                            .append(token)
                            .append(platform)
                            .append(puserId)
                            .append(SdkInfo.SDK_VERSION)
                            .append(userId);

                    String sign = null;
                    try {
                        sign = WAUtil.getMD5Hex(signString.toString());
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                    LogUtil.d(LogTags.TAG, "WAAccountManager--Unbind account/sign:" + sign);
                    SortedMap<String, Object> postParams = new TreeMap<String, Object>();
                    postParams.put("appId", WASdkProperties.getInstance().getSdkAppId());
                    postParams.put("clientId", WASdkProperties.getInstance().getClientId());
                    postParams.put("os", WASdkProperties.getInstance().getOS());
                    postParams.put("sdkVer", SdkInfo.SDK_VERSION);
                    postParams.put("userId", userId);
                    postParams.put("ghwToken", token);
                    postParams.put("platform", platform);
                    // This endpoint takes the platform user id under the key "pUserId", spelled
                    // differently from the bind request's "puserId".
                    postParams.put("pUserId", puserId);
                    postParams.put("osign", sign);

                    try {
                        HttpResult<String> httpResult = HttpRequest.httpPostRequest(LogTags.TAG, WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v2/disbind.do", postParams);
                        String jsonResult = httpResult.getResponseData();
                        LogUtil.d(LogTags.TAG, "WAAccountManager--Unbind account/response data:" + jsonResult);
                        if (200 == httpResult.getResponseCode()) {
                            JSONObject object = new JSONObject(jsonResult);
                            int requestCode = object.optInt("code");
                            String msg = object.optString("msg");

                            result.setCode(requestCode);
                            switch (requestCode) {
                                case 200:
                                    result.setMessage(StringUtil.isEmpty(msg) ? "Unbind account success" :  msg);
                                    break;
                                default:
                                    result.setMessage(StringUtil.isEmpty(msg) ? "Unbind account failed" :  msg);
                                    break;
                            }
                        } else {
                            JSONObject object = new JSONObject(jsonResult);
                            int code = object.optInt("code");
                            String msg = object.optString("msg");
                            // Leaves the code as it was set on the new WAResult and only records a
                            // message containing the body's code and text.
                            result.setMessage("Unbind account error: " + code + (StringUtil.isEmpty(msg) ? "" : "---" + msg));
                        }
                    } catch (IOException | JSONException e) {
                        result.setCode(400);
                        result.setMessage(e.toString());
                        e.printStackTrace();
                    }
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(WAResult result) {
            super.onPostExecute(result);
            if (!isCancelled()) {
                switch (result.getCode()) {
                    case 200:
                        if (null != callback) {
                            callback.onSuccess(200, result.getMessage(), result);
                        }
                        break;
                    // Only code 4049 passes the result object to onError; every other failure
                    // sends null data.
                    case 4049:
                        if (null != callback) {
                            callback.onError(result.getCode(), result.getMessage(), result, null);
                        }
                        break;
                    default:
                        if (null != callback) {
                            callback.onError(result.getCode(), result.getMessage(), null, null);
                        }
                        break;
                }
                // Cleared only on completion without cancellation.
                unbindTask = null;
            }
        }

    }
    /**
     * Requests a new account; the user id and token are included only when both exist in the
     * current login.
     */
    private class NewAccountTask extends AsyncTask<String, Integer, WALoginResult> {

        private WACallback<WALoginResult> callback;

        public NewAccountTask(WACallback<WALoginResult> callback) {
            this.callback = callback;
        }

        @Override
        protected WALoginResult doInBackground(String... params) {
            WALoginResult result = new WALoginResult();

            StringBuilder signString = new StringBuilder();
            String userId = WASdkProperties.getInstance().getUserId();
            String token = session.getToken();
            signString.append(WASdkProperties.getInstance().getSdkAppId())
                    .append(WASdkProperties.getInstance().getSdkAppKey())
                    .append(SdkInfo.SDK_VERSION)
                    .append(WASdkProperties.getInstance().getClientId());
            // Without a logged-in user the signature covers only appId, appKey, SDK version and
            // clientId, so an account can be created with no session; the same condition adds
            // userId and token to the posted map.
            if (!StringUtil.isEmpty(userId) && !StringUtil.isEmpty(token)) {
                signString.append(token).append(userId);
            }

            String sign = null;
            try {
                sign = WAUtil.getMD5Hex(signString.toString());
            } catch (NoSuchAlgorithmException e) {
                LogUtil.e(LogTags.TAG, "WAAccountManager--Create account/Get sign string failed: " + LogUtil.getStackTrace(e));
            }
            LogUtil.d(LogTags.TAG, "WAAccountManager--Create account/sign:" + sign);

            SortedMap<String, Object> postParams = new TreeMap<String, Object>();
            postParams.put("appId", WASdkProperties.getInstance().getSdkAppId());
            postParams.put("clientId", WASdkProperties.getInstance().getClientId());
            postParams.put("os", WASdkProperties.getInstance().getOS());
            postParams.put("sdkVer", SdkInfo.SDK_VERSION);
            if (!StringUtil.isEmpty(userId) && !StringUtil.isEmpty(token)) {
                postParams.put("userId", userId);
                postParams.put("ghwToken", token);
            }
            postParams.put("osign", sign);

            try {
                HttpResult<String> httpResult = HttpRequest.httpPostRequest(LogTags.TAG, WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v2/new_account.do", postParams);
                String jsonResult = httpResult.getResponseData();
                LogUtil.d(LogTags.TAG, "WAAccountManager--Create account/response data:" + jsonResult);
                if (200 == httpResult.getResponseCode()) {
                    JSONObject object = new JSONObject(jsonResult);
                    int requestCode = object.optInt("code");
                    String msg = object.optString("msg");
                    result.setCode(requestCode);
                    switch (requestCode) {
                        case 200:
                            result.setMessage(StringUtil.isEmpty(msg) ? "Get data success" :  msg);

                            // The returned user id and token double as the platform user id and
                            // token under platform WINGA, so the result has the shape of a WINGA
                            // login.
                            String wauserId = object.optString("userId");
                            String wauserToken = object.optString("token");
                            result.setUserId(wauserId);
                            result.setToken(wauserToken);
                            result.setPlatformUserId(wauserId);
                            result.setPlatformToken(wauserToken);
                            result.setPlatform("WINGA");
                            break;
                        default:
                            // Every non-200 code in the reply is turned into 400, so the callback
                            // never sees the server's own code.
                            result.setCode(400);
                            result.setMessage(StringUtil.isEmpty(msg) ? "Http request error" :  msg);
                            break;
                    }
                } else {
                    JSONObject object = new JSONObject(jsonResult);
                    int code = object.optInt("code");
                    String msg = object.optString("msg");
                    result.setCode(400);
                    result.setMessage(StringUtil.isEmpty(msg) ? "http request error: " + code + "--" + msg : msg);
                }
            } catch (Exception e) {
                result.setCode(400);
                result.setMessage(e.toString());
                LogUtil.e(LogTags.TAG, "WAAccountManager--Create account/error: " + LogUtil.getStackTrace(e));
            }

            return result;
        }

        @Override
        protected void onPostExecute(WALoginResult result) {
            super.onPostExecute(result);
            if (!isCancelled()) {
                switch (result.getCode()) {
                    case 200:
                        // The session is saved and the SDK user id updated before the callback
                        // runs, so the callback already sees the new login.
                        session.saveLoginData(result);
                        WASdkProperties.getInstance().setUserId(result.getUserId());

                        if(null != callback) {
                            callback.onSuccess(200, result.getMessage(), result);
                        }
                        break;
                    case 400:
                        if (null != callback) {
                            callback.onError(400, result.getMessage(), null, null);
                        }
                        break;
                    default:
                        if (null != callback) {
                            callback.onError(400, result.getMessage(), null, null);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Registers through the WACallbackManager singleton.
     */
    private void  registerCallback(int requestCode, WACallbackManagerImpl.Callback callback) {
        WACallbackManager.getInstance().registerCallbackImpl(requestCode, callback);
    }

    /**
     * Sends one batch of platform user ids and writes each returned SDK user id onto the matching
     * WAUser. It returns null for a null or empty list, which queryWaUserIds never passes, and
     * throws on network or JSON failure.
     */
    private List<WAUser> fetchWaUserIdsFromServer(String platform, List<WAUser> platformUserList) throws IOException, JSONException {
        List<WAUser> result = null;
        if(null != platformUserList && !platformUserList.isEmpty()) {
            result = new ArrayList<WAUser>();
            StringBuilder loginRealIds = new StringBuilder();
            Map<String, WAUser> userMap = new HashMap<String, WAUser>();
            for (WAUser user : platformUserList) {
                // Users are keyed by id, so duplicate ids collapse to the last one and the
                // returned list can be shorter than the input, in HashMap order.
                userMap.put(user.getId(), user);
                loginRealIds.append(user.getId()).append(",");
            }

            // Removes the trailing comma: ids a, b and c become "a,b,c", the value both signed and
            // posted.
            loginRealIds.deleteCharAt(loginRealIds.lastIndexOf(","));
            String puserIdString = loginRealIds.toString();

            StringBuilder signString = new StringBuilder();
            // The signed order is appId, appKey, current user id, clientId, SDK version, platform
            // and the joined id string.
            signString.append(WASdkProperties.getInstance().getSdkAppId())
                    .append(WASdkProperties.getInstance().getSdkAppKey())
                    .append(WASdkProperties.getInstance().getUserId())
                    .append(WASdkProperties.getInstance().getClientId())
                    .append(SdkInfo.SDK_VERSION)
                    .append(platform)
                    .append(puserIdString);

            String sign = null;
            try {
                sign = WAUtil.getMD5Hex(signString.toString());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            Log.d(LogTags.TAG, "WAAccountManager--Query WA user id/sign:" + sign);
            SortedMap<String, Object> postParams = new TreeMap<String, Object>();
            postParams.put("appId", WASdkProperties.getInstance().getSdkAppId());
            postParams.put("clientId", WASdkProperties.getInstance().getClientId());
            postParams.put("os", WASdkProperties.getInstance().getOS());
            postParams.put("sdkVer", SdkInfo.SDK_VERSION);
            postParams.put("userId", WASdkProperties.getInstance().getUserId());
            postParams.put("platform", platform);
            postParams.put("puserIds", puserIdString);
            postParams.put("osign", sign);

            HttpResult<String> httpResult = HttpRequest.httpPostRequest(LogTags.TAG, WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v2/user_list.do", postParams);
            String jsonResult = httpResult.getResponseData();
            Log.d(LogTags.TAG, "WAAccountManager--Query WA user id/response data:" + jsonResult);
            // An HTTP status other than 200 or a reply code other than 200 still returns the
            // users, unchanged.
            if (200 == httpResult.getResponseCode()) {
                JSONObject object = new JSONObject(jsonResult);
                int requestCode = object.optInt("code");
                if (200 == requestCode) {
                    JSONArray data = object.optJSONArray("data");
                    if (null != data) {
                        //get userId
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject js = data.getJSONObject(i);
                            if (null != js) {
                                String puserId = js.optString("puserId");
                                String wauserId = js.optString("userId");

                                // Matches each reply entry to a requested user by the returned
                                // puserId and sets that user's SDK id in place.
                                WAUser user = userMap.get(puserId);
                                user.setGhwUserId(wauserId);
                            }
                        }
                    }
                }
            }

            result.addAll(userMap.values());
        }
        return result;
    }

    /**
     * Reports true when account binding is disabled by the online parameter being 0, when nobody
     * is logged in, or when the login platform is not "GUEST". It reports false only for a
     * logged-in GUEST session with a null or empty bound-account list.
     */
    public boolean isBoundPlatformAccount() {
        boolean isBound = true;
        if(WASdkOnlineParameter.getInstance().getClientParameter().getEnableBindAccount() == 0) {
            return isBound;
        }

        if(WASdkProperties.getInstance().isLogin()) {
            // Reads the session from WaLoginManager, not the inherited session field used
            // elsewhere in this class.
            WALoginSession session = WaLoginManager.getInstance().getSession();
            if (null != session) {
                if (session.getLoginPlatform().equals("GUEST")) {
                    List<WAAccount> boundAccounts = session.getBoundAccount();
                    if (null == boundAccounts || boundAccounts.isEmpty()) {
                        isBound = false;
                    }
                }
            }
        }
        return isBound;
    }

}
