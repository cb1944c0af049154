/*
 * Requests Android runtime permissions one at a time and routes each system result back to the
 * callback registered for that request. A request call stores the callback under a request code
 * derived from the permission. requestPermissionWithRationale also stores per-permission rationale
 * flags and messages. The host Activity must forward its own onRequestPermissionsResult into this
 * class's method of the same name, so the stored callback can be removed and fired. On a denial,
 * the stored settings decide whether the denial is reported directly, a rationale dialog
 * re-requests the permission, or a bottom dialog sends the user to app settings. All of this state
 * lives in one process-wide instance.
 */
package com.wa.sdk.wa.common;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.WindowManager;

import com.wa.sdk.common.model.WACallbackManagerImpl;
import com.wa.sdk.common.model.WAPermissionCallback;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.wa.R;

import java.util.HashMap;
import java.util.Map;

public class PermissionManager {

    /**
     * These are the request codes this class tells apart. getCode adds 100, so
     * PermissionReadPhoneState maps to 104 and PermissionDefault to 105.
     */
    enum PermissionType {

        PermissionMultiple(0),          //多个
        PermissionGetAccounts(1),       //获取玩家google账号
        PermissionReadExternalStorage(2),//SDCard读
        PermissionWriteExternalStorage(3), //SDCard写
        PermissionReadPhoneState(4),       //PhoneState
        PermissionDefault(5);              //默认types

        private final int code;

        PermissionType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code + 100;
        }

    }

    private static PermissionManager instance = null;

    /**
     * Callbacks are keyed by request code and hold one entry per code. A second request for the
     * same permission, made before the first result arrives, replaces the first callback without
     * ever calling it.
     */
    private final Map<Integer, WAPermissionCallback> pendingCallbacks = new HashMap<>();
    /**
     * Along with the next two maps, this is keyed by permission name and filled only by
     * requestPermissionWithRationale. Entries are never cleared, so a later plain
     * requestPermission for the same permission still follows the last stored rationale settings.
     */
    private final Map<String, Boolean> rationaleRequired = new HashMap<>();
    private final Map<String, String> rationaleMessages = new HashMap<>();
    private final Map<String, String> settingsMessages = new HashMap<>();
    /**
     * Holds the codes handed to permissions outside the four fixed ones, so the same permission
     * gets the same code on every request.
     */
    private final Map<String, Integer> otherRequestCodes = new HashMap<>();

    private PermissionManager() {
    }

    /**
     * Creates the single instance lazily under the class lock, so concurrent first calls share one
     * object.
     */
    public static PermissionManager getInstance() {
        synchronized (PermissionManager.class) {
            if (instance == null) {
                instance = new PermissionManager();
            }
            return instance;
        }
    }

    /**
     * 检测是否获取了权限
     *
     * @param context    Activity reference used for permission checks. Cannot be null.
     * @param permission 申请的权限
     */
    public boolean hasPermission(Activity context, String permission) {
        return ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 申请权限
     *
     * @param context    调用的Activity  必须设置，不能为空
     * @param permission 申请的权限
     * @param callback   申请权限后的回调
     */
    public void requestPermission(@NonNull final Activity context, @NonNull final String permission, WAPermissionCallback callback) {
        // Only request permission if not already granted
        if (hasPermission(context, permission)) {
            // If the permission is already granted, the callback fires at once with true, and
            // nothing is stored or requested from the system.
            if (callback != null) {
                callback.onRequestPermissionResult(new String[]{permission}, new boolean[]{true});
            }
        } else {
            // The callback is stored before the system request so the result handler can find it
            // under the same code.
            final int req = getRequestCode(permission);
            putCallback(req, callback);
            ActivityCompat.requestPermissions(context, new String[]{permission}, req);
        }
    }

    /**
     * @param context           活动界面对象
     * @param permission        权限
     * @param rationaleRequired 若权限申请被拒绝，是否需要提示原因
     * @param rationale         权限申请拒绝提示信息
     * @param settingsMessage   引导到设置页面开启权限的提示信息
     * @param callback          申请权限回调
     */
    public void requestPermissionWithRationale(@NonNull final Activity context, @NonNull final String permission, final boolean rationaleRequired, final String rationale, final String settingsMessage, WAPermissionCallback callback) {
        if (hasPermission(context, permission)) {
            if (callback != null) {
                callback.onRequestPermissionResult(new String[]{permission}, new boolean[]{true});
            }
        } else {
            // These settings are read later by onRequestPermissionsResult when the system reports
            // a denial. Null or empty messages are stored as empty strings, which later mean no
            // dialog is shown.
            this.rationaleRequired.put(permission, rationaleRequired);
            this.rationaleMessages.put(permission, StringUtil.isEmpty(rationale) ? "" : rationale);
            this.settingsMessages.put(permission, StringUtil.isEmpty(settingsMessage) ? "" : settingsMessage);

            final int req = getRequestCode(permission);

            putCallback(req, callback);

            ActivityCompat.requestPermissions(context, new String[]{permission}, req);
        }
    }

    /**
     * Must be called from the Activity's own onRequestPermissionsResult. It returns false for
     * empty or multi-entry arrays, and also when a rationale dialog is shown, since the callback
     * then stays pending. It returns true once the result has been delivered or a settings dialog
     * has taken over.
     */
    public boolean onRequestPermissionsResult(final Activity act, int requestCode, final String[] permissions, final int[] grantResults) {
        // Empty input returns early and leaves the pending callback in place.
        if (null == permissions || permissions.length <= 0
                || null == grantResults || grantResults.length <= 0) {
            return false;
        }

        // Only single-permission requests are handled; any other shape cancels the callback for
        // this code.
        if (permissions.length != 1 || grantResults.length != 1) {
            WAPermissionCallback callback = removeCallback(requestCode);
            if (callback != null) {
                callback.onCancel();
            }
            return false;
        }

        // Any result other than denied is delivered, with the boolean true only when the value
        // equals PERMISSION_GRANTED.
        if (PackageManager.PERMISSION_DENIED != grantResults[0]) {
            WAPermissionCallback callback = removeCallback(requestCode);
            if (null != callback) {
                callback.onRequestPermissionResult(permissions, new boolean[]{PackageManager.PERMISSION_GRANTED == grantResults[0]});
            }

            return true;
        }

        final String permission = permissions[0];
        // 不需要 弹出settingsDialog
        if (!isRationaleRequired(permission)) {
            WAPermissionCallback callback = removeCallback(requestCode);
            if (null != callback) {
                callback.onRequestPermissionResult(permissions, new boolean[]{false});
            }

            return true;
        }

        // After a denial, false here usually means the user has blocked further prompts. That
        // leads to the settings path rather than a rationale.
        final boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(act, permission);

        if (!shouldShowRequestPermissionRationale) {
            String settingsMessage = getSettingsMessage(permission);
            // Without a settings message, the denial is reported directly.
            if (StringUtil.isEmpty(settingsMessage)) {
                WAPermissionCallback callback = removeCallback(requestCode);
                if (null != callback) {
                    callback.onRequestPermissionResult(permissions, new boolean[]{false});
                }
            } else {
                // The result is reported only if the dialog is dismissed. grantResults[0] is
                // DENIED on this path, so the value passed is always false.
                showSettingsDialog(act, requestCode, settingsMessage, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        WAPermissionCallback callback = removeCallback(requestCode);
                        if (null != callback) {
                            callback.onRequestPermissionResult(permissions, new boolean[]{PackageManager.PERMISSION_GRANTED == grantResults[0]});
                        }
                    }
                });
            }
            return true;
        } else {
            String message = getRationaleMessage(permission);
            if (StringUtil.isEmpty(message)) {
                WAPermissionCallback callback = removeCallback(requestCode);
                if (null != callback) {
                    callback.onRequestPermissionResult(permissions, new boolean[]{false});
                }
                return true;
            } else {
                // The callback stays pending. The dialog either asks again with the same code, so
                // this method runs again, or reports the denial.
                showRationaleDialog(act, permissions[0], requestCode, message);
            }
        }
        return false;
    }

    private void putCallback(int requestCode, WAPermissionCallback callback) {
        synchronized (pendingCallbacks) {
            pendingCallbacks.put(requestCode, callback);
        }
    }

    /**
     * Returns and removes the callback for the code, or null if none is pending. This keeps each
     * stored callback from firing more than once.
     */
    private WAPermissionCallback removeCallback(int requestCode) {
        WAPermissionCallback callback = null;
        synchronized (pendingCallbacks) {
            if (pendingCallbacks.containsKey(requestCode)) {
                callback = pendingCallbacks.get(requestCode);
                pendingCallbacks.remove(requestCode);
            }
        }

        return callback;
    }

    private String getRationaleMessage(String permission) {
        String msg = this.rationaleMessages.get(permission);
        return StringUtil.isEmpty(msg) ? "" : msg;
    }

    private String getSettingsMessage(String permission) {
        String msg = this.settingsMessages.get(permission);
        return StringUtil.isEmpty(msg) ? "" : msg;
    }

    private boolean isRationaleRequired(String permission) {
        // A permission never passed to requestPermissionWithRationale counts as not needing a
        // rationale.
        return rationaleRequired.containsKey(permission) ? rationaleRequired.get(permission) : false;
    }

    /**
     * Four permissions get fixed codes from 101 to 104. Any other permission gets 105 plus the
     * number of codes already assigned, so the first such permission gets 105 and the second gets
     * 106.
     */
    private int getRequestCode(String permission) {
        if (Manifest.permission.GET_ACCOUNTS.equals(permission)) {
            return PermissionType.PermissionGetAccounts.getCode();
        } else if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
            return PermissionType.PermissionReadPhoneState.getCode();
        } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            return PermissionType.PermissionWriteExternalStorage.getCode();
        } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
            return PermissionType.PermissionReadExternalStorage.getCode();
        }
        // each other permission gets its own code, from the default one up
        if (!otherRequestCodes.containsKey(permission)) {
            otherRequestCodes.put(permission, PermissionType.PermissionDefault.getCode() + otherRequestCodes.size());
        }
        return otherRequestCodes.get(permission);
    }

    private void showRationaleDialog(@NonNull final Activity activity, @NonNull final String permission, @NonNull final int requestCode, @NonNull String message) {
        final ApplicationInfo applicationInfo = activity.getApplicationInfo();
        // Falls back to "App" when the application info is missing. The label fills a %s
        // placeholder in the message.
        final String appName = applicationInfo == null ? "App" : applicationInfo.loadLabel(activity.getPackageManager()).toString();
        // Only messages containing %s are formatted; text without a placeholder is shown
        // unchanged.
        if (message.contains("%s")) {
            message = String.format(message, appName);
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setNegativeButton(R.string.wa_sdk_permission_return, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(
                                activity,
                                new String[]{permission},
                                requestCode);
                    }
                })
                .setPositiveButton(R.string.wa_sdk_permission_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WAPermissionCallback callback = removeCallback(requestCode);
                        if (null != callback) {
                            callback.onRequestPermissionResult(new String[]{permission}, new boolean[]{false});
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        ActivityCompat.requestPermissions(
                                activity,
                                new String[]{permission},
                                requestCode);
                    }
                })
                .create();
        // Touches outside are ignored, so the user has to press a button or cancel with back.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void showSettingsDialog(final Activity activity, final int requestCode, String message, DialogInterface.OnCancelListener cancelListener) {
        final ApplicationInfo applicationInfo = activity.getApplicationInfo();
        final String appName = applicationInfo == null ? "App" : applicationInfo.loadLabel(activity.getPackageManager()).toString();
        if (message.contains("%s")) {
            message = String.format(message, appName);
        }
        // The layout changes below are applied after show() and turn the dialog into a full-width
        // sheet at the bottom of the window.
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.BottomFillDialog)
                .setMessage(message)
                .setPositiveButton(R.string.wa_sdk_permission_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Choosing settings cancels the callback before leaving, so whatever the
                        // user does in settings is not reported through it.
                        WAPermissionCallback callback = removeCallback(requestCode);
                        if (null != callback) {
                            callback.onCancel();
                        }

                        openAppSettings(activity);
                    }
                })
                .show();
        dialog.setCanceledOnTouchOutside(true);
        // Tapping outside or pressing back reports through the caller's listener instead.
        dialog.setOnCancelListener(cancelListener);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(params);
    }

    private void openAppSettings(Activity activity) {
        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        i.setData(uri);
        // The activity is started for a result with an SDK request code, so the return from
        // settings arrives in onActivityResult under that code.
        activity.startActivityForResult(i, WACallbackManagerImpl.RequestCodeOffset.ApplicationSettings.toRequestCode());
    }

}
