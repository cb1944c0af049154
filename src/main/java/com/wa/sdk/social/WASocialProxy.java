/*
 * Routes social features (sharing, invites, requests, friend lists, gifting, game sign-in,
 * achievements, groups, rankings) to a social component chosen by platform. Almost every method
 * asks WAComponentFactory for the "SOC" module of the given plaf. If that returns null, it reports
 * code 400 to the callback when one is supplied, sometimes logs, and returns. Otherwise it
 * forwards the remaining arguments unchanged. The gifting and graph-object methods fix the
 * platform to "FACEBOOK" instead of taking one, and two methods read the registered "SOC"
 * components from WASdkProperties instead of using one plaf. The class has no fields, so the
 * factory is called again on every request.
 */
package com.wa.sdk.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WAComponent;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.social.model.WAFBGameRequestResult;
import com.wa.sdk.social.model.WAFBGraphObjectResult;
import com.wa.sdk.social.model.WAFriendsResult;
import com.wa.sdk.social.model.WAGiftingResult;
import com.wa.sdk.social.model.WAGroupResult;
import com.wa.sdk.social.model.WAInviteResult;
import com.wa.sdk.social.model.WALoadAchievementResult;
import com.wa.sdk.social.model.WAPlayer;
import com.wa.sdk.social.model.WARankResult;
import com.wa.sdk.social.model.WARequestSendResult;
import com.wa.sdk.social.model.WAShareContent;
import com.wa.sdk.social.model.WAShareResult;
import com.wa.sdk.social.model.WAUpdateAchievementResult;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Static methods only, so callers never hold an instance; the plaf argument alone decides which
 * component serves each request.
 */
public class WASocialProxy {

    // 是否有指定渠道
    public static boolean isAvailable(String plaf) {
        // The component is created only to test it for null and is not kept, so a true result
        // costs one factory call and is not cached.
        WAISocial socialService = WAComponentFactory.createComponent(plaf, "SOC");
        if (null != socialService) return true;
        return false;
    }

    // 获取当前渠道
    public static String getCurrChannel() {
        // Starting from an empty string means an empty "SOC" registry returns "" because the loop
        // body never runs.
        String currChannel = "";
        Map<String, WAComponent> supportedComponent = WASdkProperties.getInstance().getComponentsByModule("SOC");
        // Iteration follows the map's own order, and the first plaf that is not "WINGA" wins; for
        // example, visiting WINGA then FACEBOOK returns "FACEBOOK" on the second pass.
        for (WAComponent component : supportedComponent.values()) {
            currChannel = component.getPlaf();
            if (!currChannel.equals("WINGA")) {
                return currChannel;
            }
        }
        // Reached only when no plaf other than "WINGA" was seen. It returns the last plaf visited,
        // which is "WINGA" when that is the only registered entry, or "" when none exist.
        return currChannel;
    }

    /**
     * Share
     **/

    public static void share(Activity activity, String plaf, WAShareContent content,
                             boolean useApi, String extraInfo, WACallback<WAShareResult> callback) {
        // A null component means the plaf has no "SOC" module; the same check-then-forward shape
        // repeats in nearly every method below.
        WAISocial socialService = WAComponentFactory.createComponent(plaf, "SOC");
        if(null == socialService) {
            // The failure reaches the caller only through the callback; with a null callback this
            // method returns without any log or other trace.
            if (null != callback) callback.onError(400
                    , "Platform \"" + plaf + "\" not found module named \"SOC\""
                    , null, null);
            return;
        }

        // plaf is used up by the lookup and is not passed on, because the component obtained is
        // already bound to that platform.
        socialService.share(activity, content, useApi, extraInfo, callback);
    }

    /**
     * This overload fixes useApi to false and reuses the full share method, so it gets the same
     * lookup and the same 400 error path.
     */
    public static void share(Activity activity, String plaf, WAShareContent content,
                             String extraInfo, WACallback<WAShareResult> callback) {
        share(activity, plaf, content, false, extraInfo, callback);
    }

    public static void appInvite(final Activity activity, String plaf, String appLinkUrl, String previewImageUrl, WACallback<WAResult> callback) {
        // Both image and link URLs are passed through untouched; any checks on them belong to the
        // component.
        WAISocial socialService = WAComponentFactory.createComponent(plaf, "SOC");
        if(null == socialService) {
            if (null != callback) callback.onError(400
                    , "Platform \"" + plaf + "\" not found module named \"SOC\""
                    , null, null);
            return;
        }
        // activity is forwarded so the component can show its own invite UI from the caller's
        // screen.
        socialService.appInvite(activity, appLinkUrl, previewImageUrl, callback);

    }

    public static void queryInvitableFriends(final Activity activity, String plaf, long duration, final WACallback<WAFriendsResult> callback) {

        // Missing platform is reported with code 400, matching the other callback-based methods.
        WAISocial socialService = WAComponentFactory.createComponent(plaf, "SOC");
        if(null == socialService) {
            if (null != callback) callback.onError(400
                    , "Platform \"" + plaf + "\" not found module named \"SOC\""
                    , null, null);
            return;
        }
        // duration is forwarded unchanged, so its unit and accepted range are whatever the
        // component defines.
        socialService.queryInvitableFriends(activity, duration, callback);
    }


    public static void sendRequest(final Activity activity, String plaf, String requestType,
                                   String title, String message, String objectId, List<String> receiptIds,
                                   final WACallback<WARequestSendResult> callback, String extInfo) {

        // The full request form takes the callback before extInfo, unlike most methods here; keep
        // that order when adding overloads.
        WAISocial socialService = WAComponentFactory.createComponent(plaf, "SOC");
        if(null == socialService) {
            if (null != callback) callback.onError(400
                    , "Platform \"" + plaf + "\" not found module named \"SOC\""
                    , null, null);
            return;
        }
        // receiptIds and objectId go straight through, so a null or empty recipient list is
        // handled by the component, not here.
        socialService.sendRequest(activity, requestType, title, message, objectId, receiptIds, callback, extInfo);

    }

    public static void sendRequest(final Activity activity, String plaf, String title, String message,
                                  WACallback<WARequestSendResult> callback, String channelInfo) {
        // This shorter form does not delegate to the full sendRequest above; it calls a separate
        // component method that takes channelInfo instead of a type, object id and recipients.
        WAISocial socialService = WAComponentFactory.createComponent(plaf, "SOC");
        if(null == socialService) {
            if (null != callback) callback.onError(400
                    , "Platform \"" + plaf + "\" not found module named \"SOC\""
                    , null, null);
            return;
        }
        socialService.sendRequest(activity, title, message, callback, channelInfo);
    }

    public static void gameInvite(final Activity activity, String plaf, String title, String message,
                                  List<String> filters, WACallback<WAInviteResult> callback) {
        // gameInvite uses its own result type, WAInviteResult, rather than the request result type
        // used by sendRequest.
        WAISocial socialService = WAComponentFactory.createComponent(plaf, "SOC");
        if(null == socialService) {
            if (null != callback) callback.onError(400
                    , "Platform \"" + plaf + "\" not found module named \"SOC\""
                    , null, null);
            return;
        }
        // filters is handed over as given; an empty or null list is interpreted by the component.
        socialService.gameInvite(activity, title, message, filters, callback);
    }


    public static void createInviteRecord(Context context, String plaf, String inviteId, Collection<String> inviteUids, WACallback<WAResult> callback) {
        // Same lookup as the plaf-only overload below; only inviteId, inviteUids and the callback
        // are passed to the component.
        WAISocial socialService = WAComponentFactory.createComponent(plaf, "SOC");
        if(null == socialService) {
            if (null != callback) callback.onError(400
                    , "Platform \"" + plaf + "\" not found module named \"SOC\""
                    , null, null);
            return;
        }
        // inviteUids is a Collection rather than a List, so any set or list of ids can be
        // forwarded without copying here.
        socialService.createInviteRecord(inviteId, inviteUids, callback);
    }

    public static void createInviteRecord(String plaf, String inviteId, Collection<String> inviteUids, WACallback<WAResult> callback) {
        // Overload for callers without a Context; the forwarded call is identical to the one
        // above.
        WAISocial socialService = WAComponentFactory.createComponent(plaf, "SOC");
        if(null == socialService) {
            if (null != callback) callback.onError(400
                    , "Platform \"" + plaf + "\" not found module named \"SOC\""
                    , null, null);
            return;
        }
        socialService.createInviteRecord(inviteId, inviteUids, callback);
    }

    public static void inviteInstallReward(Activity context, String plaf, WACallback<WAResult> callback) {
        // Requires an Activity even though the parameter is named context; the component receives
        // it for the reward flow.
        WAISocial socialService = WAComponentFactory.createComponent(plaf, "SOC");
        if(null == socialService) {
            if (null != callback) callback.onError(400
                    , "Platform \"" + plaf + "\" not found module named \"SOC\""
                    , null, null);
            return;
        }
        // Only the activity and callback are needed, as the reward is tied to the already selected
        // platform.
        socialService.inviteInstallReward(context, callback);
    }


    public static void inviteEventReward(Activity context, String plaf, String eventName, WACallback<WAResult> callback) {
        // Reports the missing platform the same way as the plaf-only overload below; eventName is
        // what identifies the reward.
        WAISocial socialService = WAComponentFactory.createComponent(plaf, "SOC");
        if(null == socialService) {
            if (null != callback) callback.onError(400
                    , "Platform \"" + plaf + "\" not found module named \"SOC\""
                    , null, null);
            return;
        }
        // Only eventName and the callback reach the component.
        socialService.inviteEventReward(eventName, callback);
    }

    public static void inviteEventReward(String plaf, String eventName, WACallback<WAResult> callback) {
        // Activity-free variant; the component call is the same as in the overload above.
        WAISocial socialService = WAComponentFactory.createComponent(plaf, "SOC");
        if(null == socialService) {
            if (null != callback) callback.onError(400
                    , "Platform \"" + plaf + "\" not found module named \"SOC\""
                    , null, null);
            return;
        }
        socialService.inviteEventReward(eventName, callback);
    }
    
    public static void queryFriends(final Activity activity, String plaf, final WACallback<WAFriendsResult> callback) {	
        // Unlike queryInvitableFriends, no duration is passed; the component decides how fresh the
        // list is.
        WAISocial socialService = WAComponentFactory.createComponent(plaf, "SOC");
        if(null == socialService) {
            if (null != callback) callback.onError(400
                    , "Platform \"" + plaf + "\" not found module named \"SOC\""
                    , null, null);
            return;
        }
        socialService.queryFriends(activity, callback);
    }

    public static void queryFBGraphObjects(Activity activity, String objectType, WACallback<WAFBGraphObjectResult> callback) {

        // The platform is fixed rather than chosen by the caller, so this only works when a
        // "FACEBOOK" social component is registered.
        String defaultPlaf = "FACEBOOK";
        WAISocial socialService = WAComponentFactory.createComponent(defaultPlaf, "SOC");
        if(null == socialService) {
            // The error text is built from the fixed platform name, so callers see "FACEBOOK" even
            // though they never passed a plaf.
            if (null != callback) callback.onError(400
                    , "Platform \"" +defaultPlaf+ "\" not found module named \"SOC\""
                    , null, null);
            return;
        }
        // objectType is forwarded as a raw string and is not validated here.
        socialService.queryFBGraphObjects(activity, objectType, callback);
    }

    public static void fbSendGift(Activity activity, String title, String message,
                                  String objectId, List<String> receipts, WACallback<WAGiftingResult> callback) {

        // Gifting is tied to the same fixed platform as the graph-object query.
        String defaultPlaf = "FACEBOOK";
        WAISocial socialService = WAComponentFactory.createComponent(defaultPlaf, "SOC");
        if(null == socialService) {
            if (null != callback) callback.onError(400
                    , "Platform \"" +defaultPlaf+ "\" not found module named \"SOC\""
                    , null, null);
            return;
        }
        // objectId identifies what is sent and receipts lists the recipients; both are forwarded
        // untouched.
        socialService.fbSendGift(activity, title, message, objectId, receipts, callback);
    }

    public static void fbAskForGift(Activity activity, String title, String message,
                                    String objectId, List<String> receipts, WACallback<WAGiftingResult> callback) {

        String defaultPlaf = "FACEBOOK";
        // Mirrors fbSendGift, but calls the ask-for-gift flow of the component.
        WAISocial socialService = WAComponentFactory.createComponent(defaultPlaf, "SOC");
        if(null == socialService) {
            if (null != callback) callback.onError(400
                    , "Platform \"" +defaultPlaf+ "\" not found module named \"SOC\""
                    , null, null);
            return;
        }
        // The result type matches fbSendGift, so one handler can serve both send and ask flows.
        socialService.fbAskForGift(activity, title, message, objectId, receipts, callback);
    }

    public static void fbQueryReceivedGifts(Activity activity, WACallback<WAFBGameRequestResult> callback) {

        String defaultPlaf = "FACEBOOK";
        // Needs only the activity; the list of received gifts comes back as WAFBGameRequestResult.
        WAISocial socialService = WAComponentFactory.createComponent(defaultPlaf, "SOC");
        if(null == socialService) {
            if (null != callback) callback.onError(400
                    , "Platform \"" +defaultPlaf+ "\" not found module named \"SOC\""
                    , null, null);
            return;
        }
        socialService.fbQueryReceivedGifts(activity, callback);
    }

    public static void fbQueryAskForGiftRequests(Activity activity, WACallback<WAFBGameRequestResult> callback) {

        String defaultPlaf = "FACEBOOK";
        // Same shape as fbQueryReceivedGifts, but it queries requests asking for gifts instead of
        // gifts received.
        WAISocial socialService = WAComponentFactory.createComponent(defaultPlaf, "SOC");
        if(null == socialService) {
            if (null != callback) callback.onError(400
                    , "Platform \"" +defaultPlaf+ "\" not found module named \"SOC\""
                    , null, null);
            return;
        }
        socialService.fbQueryAskForGiftRequests(activity, callback);
    }

    public static void fbDeleteRequest(Activity activity, String requestId, WACallback<WAResult> callback) {
        String defaultPlaf = "FACEBOOK";
        // requestId is normally taken from one of the two gift queries above and is forwarded as
        // is for deletion.
        WAISocial socialService = WAComponentFactory.createComponent(defaultPlaf, "SOC");
        if(null == socialService) {
            if (null != callback) callback.onError(400
                    , "Platform \"" +defaultPlaf+ "\" not found module named \"SOC\""
                    , null, null);
            return;
        }
        socialService.fbDeleteRequest(activity, requestId, callback);
    }


    /**
     * 登录游戏平台
     */
    public static void signInGame(Activity activity, String plaf, WACallback<WAPlayer> callback) {
        // From here on, a missing platform is both reported to the callback and logged under the
        // shared interface tag.
        WAISocial socialService = WAComponentFactory.createComponent(plaf, "SOC");
        if (null == socialService) {
            if (null != callback) {
                callback.onError(400,
                        "Platform \"" + plaf + "\" not found module named \"SOC\"",
                        null, null);
            }
            // Logging happens even when a callback was notified, so the failure still appears in
            // logs when the callback is null.
            LogUtil.e("WA_INTERFACE_2.0", "Sign in game service failed: Platform \"" + plaf + "\" not found");
            return;
        }
        socialService.signInGame(activity, callback);
    }

    /**
     * 登出游戏平台
     */
    public static void signOutGame(String plaf) {
        // There is no callback, so the log line is the only sign that sign-out did nothing.
        WAISocial socialService = WAComponentFactory.createComponent(plaf, "SOC");
        if (null == socialService) {
            LogUtil.e("WA_INTERFACE_2.0", "Sign out game service failed: Platform \"" + plaf + "\" not found");
            return;
        }
        // The component is asked to sign out with no arguments; it keeps whatever session state it
        // needs.
        socialService.signOutGame();
    }

    public static void unlockAchievement(Context context, String plaf, String achievementId, WACallback<WAUpdateAchievementResult> callback) {
        // An unlock counts as a single update, unlike the step-based methods below.
        WAISocial socialService = WAComponentFactory.createComponent(plaf, "SOC");
        if (null == socialService) {
            if (null != callback) {
                callback.onError(400,
                        "Platform \"" + plaf + "\" not found module named \"SOC\"",
                        null, null);
            }
            // The log message names the achievement operation, which helps tell apart failures
            // that otherwise share the same 400 code.
            LogUtil.e("WA_INTERFACE_2.0", "Unlock achievement failed: Platform \"" + plaf + "\" not found");
            return;
        }
        socialService.unlockAchievement(context, achievementId, callback);
    }

    public static void increaseAchievement(Context context, String plaf, String achievementId, int numSteps, WACallback<WAUpdateAchievementResult> callback) {
        // numSteps is an increment, passed unchanged; zero or negative values are left to the
        // component.
        WAISocial socialService = WAComponentFactory.createComponent(plaf, "SOC");
        if (null == socialService) {
            if (null != callback) {
                callback.onError(400,
                        "Platform \"" + plaf + "\" not found module named \"SOC\"",
                        null, null);
            }
            LogUtil.e("WA_INTERFACE_2.0", "Increase achievement failed: Platform \"" + plaf + "\" not found");
            return;
        }
        // The achievement update result comes back through the callback, not a return value.
        socialService.increaseAchievement(context, achievementId, numSteps, callback);
    }

    public static int displayAchievement(Activity activity, String plaf) {
        // Errors are returned instead of sent to a callback: 400 when the platform is missing,
        // otherwise whatever int the component returns.
        WAISocial socialService = WAComponentFactory.createComponent(plaf, "SOC");
        if (null == socialService) {
            LogUtil.e("WA_INTERFACE_2.0", "Display achievement failed: Platform \"" + plaf + "\" not found");
            // 400 is the same code the callback methods report, so callers can treat both paths
            // alike.
            return 400;
        }
        return socialService.displayAchievement(activity);
    }

    public static int displayAchievement(Activity activity, String plaf, WACallback<WAResult> callback) {
        // Although a callback is accepted, a missing platform does not notify it; callers must
        // check for the returned 400.
        WAISocial socialService = WAComponentFactory.createComponent(plaf, "SOC");
        if (null == socialService) {
            LogUtil.e("WA_INTERFACE_2.0", "Display achievement failed: Platform \"" + plaf + "\" not found");
            return 400;
        }
        // With the platform present, both the callback and the returned int come from the
        // component.
        return socialService.displayAchievement(activity, callback);
    }

    public static boolean isGameSignedIn(Context context, String plaf) {
        // Only a boolean can be returned, so a missing platform and a signed-out player look the
        // same to the caller.
        WAISocial socialService = WAComponentFactory.createComponent(plaf, "SOC");
        if (null == socialService) {
            LogUtil.e("WA_INTERFACE_2.0", "Display achievement failed: Platform \"" + plaf + "\" not found");
            // false is the fallback when no component exists; the log line is the only way to tell
            // the cases apart.
            return false;
        }
        return socialService.isGameSignedIn(context);
    }

    public static void setStepsAchievement(Context context, String plaf, String achievementId, int numSteps, WACallback<WAUpdateAchievementResult> callback) {
        // Unlike increaseAchievement, numSteps here is an absolute step count passed to a separate
        // component method.
        WAISocial socialService = WAComponentFactory.createComponent(plaf, "SOC");
        if (null == socialService) {
            if (null != callback) {
                callback.onError(400,
                        "Platform \"" + plaf + "\" not found module named \"SOC\"",
                        null, null);
            }
            LogUtil.e("WA_INTERFACE_2.0", "Set achievement steps failed: Platform \"" + plaf + "\" not found");
            return;
        }
        // The component receives the step count unchanged and reports through the same result type
        // as unlock and increase.
        socialService.setStepsAchievement(context, achievementId, numSteps, callback);
    }

    public static void revealAchievement(Context context, String plaf, String achievementId, WACallback<WAUpdateAchievementResult> callback) {
        // Reveal uses the same argument shape and result type as unlock, so the two are easy to
        // swap.
        WAISocial socialService = WAComponentFactory.createComponent(plaf, "SOC");
        if (null == socialService) {
            if (null != callback) {
                callback.onError(400,
                        "Platform \"" + plaf + "\" not found module named \"SOC\"",
                        null, null);
            }
            LogUtil.e("WA_INTERFACE_2.0", "Reveal achievement failed: Platform \"" + plaf + "\" not found");
            return;
        }
        socialService.revealAchievement(context, achievementId, callback);
    }

    public static void loadAchievements(Context context, String plaf, boolean forceReload, WACallback<WALoadAchievementResult> callback) {
        // forceReload is forwarded so the component can choose between a cached list and a fresh
        // load.
        WAISocial socialService = WAComponentFactory.createComponent(plaf, "SOC");
        if (null == socialService) {
            if (null != callback) {
                callback.onError(400,
                        "Platform \"" + plaf + "\" not found module named \"SOC\"",
                        null, null);
            }
            LogUtil.e("WA_INTERFACE_2.0", "Load achievements failed: Platform \"" + plaf + "\" not found");
            return;
        }
        socialService.loadAchievements(context, forceReload, callback);
    }

    public static void getGroupByGid(Activity activity, String plaf,String[] groupIds, String extraInfo, WACallback<WAGroupResult> callback) {
        // groupIds is an array rather than a List; a null or empty array goes to the component
        // unchanged.
        WAISocial socialService = WAComponentFactory.createComponent(plaf, "SOC");
        if (null == socialService) {
            if (null != callback) {
                callback.onError(400,
                        "Platform \"" + plaf + "\" not found module named \"SOC\"",
                        null, null);
            }
            LogUtil.e("WA_INTERFACE_2.0", "Get group by id failed: Platform \"" + plaf + "\" not found");
            return;
        }
        // extraInfo is forwarded as an opaque string for the component.
        socialService.getGroupByGid(activity, groupIds, extraInfo, callback);
    }
    public static void getCurrentAppLinkedGroup(Activity activity, String plaf,String extraIinfo, WACallback<WAGroupResult> callback) {
        // Needs no group id; the component works out the group linked to the current app.
        WAISocial socialService = WAComponentFactory.createComponent(plaf, "SOC");
        if (null == socialService) {
            if (null != callback) {
                callback.onError(400,
                        "Platform \"" + plaf + "\" not found module named \"SOC\"",
                        null, null);
            }
            LogUtil.e("WA_INTERFACE_2.0", "Get Current app linked group failed: Platform \"" + plaf + "\" not found");
            return;
        }
        // The parameter spelled extraIinfo carries the same opaque extra string as in the other
        // group methods.
        socialService.getCurrentAppLinkedGroup(activity, extraIinfo, callback);
    }
    public static void getCurrentUserGroup(Activity activity, String plaf,String extraIinfo, WACallback<WAGroupResult> callback) {
        // Asks for the groups of the signed-in user on the selected platform.
        WAISocial socialService = WAComponentFactory.createComponent(plaf, "SOC");
        if (null == socialService) {
            if (null != callback) {
                callback.onError(400,
                        "Platform \"" + plaf + "\" not found module named \"SOC\"",
                        null, null);
            }
            LogUtil.e("WA_INTERFACE_2.0", "Get current user group failed: Platform \"" + plaf + "\" not found");
            return;
        }
        // Result type matches the other group queries, so callers can parse all three the same
        // way.
        socialService.getCurrentUserGroup(activity, extraIinfo, callback);
    }
    public static void isCurrentUserGroupMember(Activity activity, String plaf,String groupId,String extraIinfo, WACallback<Boolean> callback) {
        // Membership is returned as a Boolean callback value; a missing platform gives onError
        // with 400 rather than false.
        WAISocial socialService = WAComponentFactory.createComponent(plaf, "SOC");
        if (null == socialService) {
            if (null != callback) {
                callback.onError(400,
                        "Platform \"" + plaf + "\" not found module named \"SOC\"",
                        null, null);
            }
            LogUtil.e("WA_INTERFACE_2.0", "Get current user if member of group failed: Platform \"" + plaf + "\" not found");
            return;
        }
        // groupId and the extra string go to the component unchanged.
        socialService.isCurrentUserGroupMember(activity, groupId,extraIinfo,callback);
    }
    public static void joinGroup(Activity activity, String plaf,String groupId, String extraIinfo,WACallback<WAResult> callback) {
        // Join result comes back as a plain WAResult, since it carries no group data.
        WAISocial socialService = WAComponentFactory.createComponent(plaf, "SOC");
        if (null == socialService) {
            if (null != callback) {
                callback.onError(400,
                        "Platform \"" + plaf + "\" not found module named \"SOC\"",
                        null, null);
            }
            LogUtil.e("WA_INTERFACE_2.0", "Join group failed: Platform \"" + plaf + "\" not found");
            return;
        }
        socialService.joinGroup(activity, groupId,extraIinfo,callback);
    }
    public static void openGroupPage(Activity activity, String plaf, String groupUri,String extraIinfo) {
        // No callback is accepted, so a missing platform is visible only in the log.
        WAISocial socialService = WAComponentFactory.createComponent(plaf, "SOC");
        if (null == socialService) {
            LogUtil.e("WA_INTERFACE_2.0", "Open group page failed: Platform \"" + plaf + "\" not found");
            return;
        }
        // groupUri is forwarded as given; resolving and opening it is done by the component.
        socialService.openGroupPage(activity, groupUri,extraIinfo);
    }

    public static void queryInitInfoIntent(Activity activity, String plaf, WACallback<String> callback) {
        // Result is a raw String, so decoding it is left to the caller.
        WAISocial socialService = WAComponentFactory.createComponent(plaf, "SOC");
        if (null == socialService) {
            if (null != callback) callback.onError(400
                    , "Platform \"" + plaf + "\" not found module named \"SOC\""
                    , null, null);
            LogUtil.e("WA_INTERFACE_2.0", "Query Init Info Intent failed: Platform \"" + plaf + "\" not found");
            return;
        }
        socialService.queryInitInfoIntent(activity, callback);
    }

    public static void queryUserDetail(Activity activity, String plaf, String platformUserId, WACallback<String> callback) {
        // platformUserId must be an id on the selected platform; the detail comes back as a
        // String.
        WAISocial socialService = WAComponentFactory.createComponent(plaf, "SOC");
        if (null == socialService) {
            if (null != callback) callback.onError(400
                    , "Platform \"" + plaf + "\" not found module named \"SOC\""
                    , null, null);
            LogUtil.e("WA_INTERFACE_2.0", "Query User Detail failed: Platform \"" + plaf + "\" not found");
            return;
        }
        socialService.queryUserDetail(activity, platformUserId, callback);
    }

    public static void inviteFriendUI(Activity activity, String plaf, String message, WACallback<WARequestSendResult> callback) {
        // Uses the same result type as sendRequest, since the UI ends by sending a request.
        WAISocial socialService = WAComponentFactory.createComponent(plaf, "SOC");
        if (null == socialService) {
            if (null != callback) callback.onError(400
                    , "Platform \"" + plaf + "\" not found module named \"SOC\""
                    , null, null);
            LogUtil.e("WA_INTERFACE_2.0", "Invite Friend UI failed: Platform \"" + plaf + "\" not found");
            return;
        }
        socialService.inviteFriendUI(activity, message, callback);
    }

    /**
     * topnid and scores are forwarded unchanged; scores is a String, so any number formatting is
     * done by the caller.
     */
    public static void uploadScore(Activity activity, String plaf, int topnid, String scores, WACallback<Integer> callback) {
        WAISocial socialService = WAComponentFactory.createComponent(plaf, "SOC");
        if (null == socialService) {
            if (null != callback) callback.onError(400
                    , "Platform \"" + plaf + "\" not found module named \"SOC\""
                    , null, null);
            LogUtil.e("WA_INTERFACE_2.0", "Upload Score failed: Platform \"" + plaf + "\" not found");
            return;
        }
        socialService.uploadScore(activity, topnid, scores, callback);
    }

    /**
     * topnid and orderby are passed through as is; the ranking entries come back as WARankResult.
     */
    public static void queryRankFriend(Activity activity, String plaf, int topnid, boolean orderby, WACallback<WARankResult> callback) {
        WAISocial socialService = WAComponentFactory.createComponent(plaf, "SOC");
        if (null == socialService) {
            if (null != callback) callback.onError(400
                    , "Platform \"" + plaf + "\" not found module named \"SOC\""
                    , null, null);
            LogUtil.e("WA_INTERFACE_2.0", "Query Rank Friend failed: Platform \"" + plaf + "\" not found");
            return;
        }
        socialService.queryRankFriend(activity, topnid, orderby, callback);
    }

    /**
     * Same arguments as queryRankFriend, but the component is asked for the global list instead of
     * the friends list.
     */
    public static void queryGlobalRankList(Activity activity, String plaf, int topnid, boolean orderby, WACallback<WARankResult> callback) {
        WAISocial socialService = WAComponentFactory.createComponent(plaf, "SOC");
        if (null == socialService) {
            if (null != callback) callback.onError(400
                    , "Platform \"" + plaf + "\" not found module named \"SOC\""
                    , null, null);
            LogUtil.e("WA_INTERFACE_2.0", "Query Global Rank List failed: Platform \"" + plaf + "\" not found");
            return;
        }
        socialService.queryGlobalRankList(activity, topnid, orderby, callback);
    }

    /**
     * Takes no orderby, and the callback receives an Integer rather than rank entries, since the
     * component shows the list itself.
     */
    public static void queryGlobalRankListUI(Activity activity, String plaf, int topnid, WACallback<Integer> callback) {
        WAISocial socialService = WAComponentFactory.createComponent(plaf, "SOC");
        if (null == socialService) {
            if (null != callback) callback.onError(400
                    , "Platform \"" + plaf + "\" not found module named \"SOC\""
                    , null, null);
            LogUtil.e("WA_INTERFACE_2.0", "Query Global Rank List UI failed: Platform \"" + plaf + "\" not found");
            return;
        }
        socialService.queryGlobalRankListUI(activity, topnid, callback);
    }

    // Forwards the share entry intent to every registered social component
    public static void entryShareInit(Activity activity, Intent data) {
        // Unlike the other methods, no plaf is chosen: every registered "SOC" component receives
        // the intent.
        Map<String, WAComponent> supportedComponent = WASdkProperties.getInstance().getComponentsByModule("SOC");
        for (WAComponent component : supportedComponent.values()) {
            // Each component is rebuilt from its own plaf and module, so the lookup also works for
            // entries registered under this module.
            WAISocial service = WAComponentFactory.createComponent(component.getPlaf(), component.getModule());
            // Entries the factory cannot build are skipped without a log or error, and the loop
            // moves on to the next component.
            if (null != service) {
                service.entryShareInit(activity, data);
            }
        }
    }
}
