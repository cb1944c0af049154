package com.wa.sdk.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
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

/**
 * A social component (module "SOC" of a platform): share, invites, friends, gifts, achievements, groups, ranks.
 */
public abstract class WAISocial {

    public abstract void share(Activity activity, WAShareContent content, boolean useApi, String extraInfo,
                               WACallback<WAShareResult> callback);

    public abstract void appInvite(Activity activity, String appLinkUrl, String previewImageUrl, WACallback<WAResult> callback);

    public abstract void queryInvitableFriends(Activity activity, long duration, WACallback<WAFriendsResult> callback);

    public abstract void sendRequest(Activity activity, String requestType, String title, String message, String objectId,
                                     List<String> receiptIds, WACallback<WARequestSendResult> callback, String extInfo);

    public abstract void sendRequest(Activity activity, String title, String message,
                                     WACallback<WARequestSendResult> callback, String channelInfo);

    public abstract void gameInvite(Activity activity, String title, String message, List<String> filters,
                                    WACallback<WAInviteResult> callback);

    public abstract void createInviteRecord(String inviteId, Collection<String> inviteUids, WACallback<WAResult> callback);

    public abstract void inviteInstallReward(Activity activity, WACallback<WAResult> callback);

    public abstract void inviteEventReward(String eventName, WACallback<WAResult> callback);

    public abstract void queryFriends(Activity activity, WACallback<WAFriendsResult> callback);

    public abstract void queryFBGraphObjects(Activity activity, String objectType, WACallback<WAFBGraphObjectResult> callback);

    public abstract void fbSendGift(Activity activity, String title, String message, String objectId, List<String> receipts,
                                    WACallback<WAGiftingResult> callback);

    public abstract void fbAskForGift(Activity activity, String title, String message, String objectId, List<String> receipts,
                                      WACallback<WAGiftingResult> callback);

    public abstract void fbQueryReceivedGifts(Activity activity, WACallback<WAFBGameRequestResult> callback);

    public abstract void fbQueryAskForGiftRequests(Activity activity, WACallback<WAFBGameRequestResult> callback);

    public abstract void fbDeleteRequest(Activity activity, String requestId, WACallback<WAResult> callback);

    public abstract void signInGame(Activity activity, WACallback<WAPlayer> callback);

    public abstract void signOutGame();

    public abstract boolean isGameSignedIn(Context context);

    public abstract void unlockAchievement(Context context, String achievementId, WACallback<WAUpdateAchievementResult> callback);

    public abstract void increaseAchievement(Context context, String achievementId, int numSteps,
                                             WACallback<WAUpdateAchievementResult> callback);

    public abstract void setStepsAchievement(Context context, String achievementId, int numSteps,
                                             WACallback<WAUpdateAchievementResult> callback);

    public abstract void revealAchievement(Context context, String achievementId, WACallback<WAUpdateAchievementResult> callback);

    public abstract void loadAchievements(Context context, boolean forceReload, WACallback<WALoadAchievementResult> callback);

    public abstract int displayAchievement(Activity activity);

    public abstract int displayAchievement(Activity activity, WACallback<WAResult> callback);

    public abstract void getGroupByGid(Activity activity, String[] groupIds, String extraInfo, WACallback<WAGroupResult> callback);

    public abstract void getCurrentAppLinkedGroup(Activity activity, String extraInfo, WACallback<WAGroupResult> callback);

    public abstract void getCurrentUserGroup(Activity activity, String extraInfo, WACallback<WAGroupResult> callback);

    public abstract void isCurrentUserGroupMember(Activity activity, String groupId, String extraInfo, WACallback<Boolean> callback);

    public abstract void joinGroup(Activity activity, String groupId, String extraInfo, WACallback<WAResult> callback);

    public abstract void openGroupPage(Activity activity, String groupUri, String extraInfo);

    public abstract void queryInitInfoIntent(Activity activity, WACallback<String> callback);

    public abstract void queryUserDetail(Activity activity, String platformUserId, WACallback<String> callback);

    public abstract void inviteFriendUI(Activity activity, String message, WACallback<WARequestSendResult> callback);

    public abstract void uploadScore(Activity activity, int topnid, String scores, WACallback<Integer> callback);

    public abstract void queryRankFriend(Activity activity, int topnid, boolean orderby, WACallback<WARankResult> callback);

    public abstract void queryGlobalRankList(Activity activity, int topnid, boolean orderby, WACallback<WARankResult> callback);

    public abstract void queryGlobalRankListUI(Activity activity, int topnid, WACallback<Integer> callback);

    public abstract void entryShareInit(Activity activity, Intent data);
}
