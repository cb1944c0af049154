/*
 * Defines the string keys that name parameters attached to tracking events, gathered in one
 * interface so callers share a single spelling for each key.
 */
package com.wa.sdk.track;

/**
 * 事件参数名
 */

public interface WAEventParameterName {

    /**
     * Interface fields are implicitly public static final, so these compile-time constants are
     * inlined into calling classes, and changing a value requires recompiling those callers.
     */
    String SUCCESS = "success";
    String STATUS = "status";

    String GOLD_TYPE = "goldType";
    String PAYMENT_TYPE = "paymentType";
    String SOURCE = "source";
    /**
     * 帐号类型
     */
    String ACCOUNT_TYPE = "accountType";
    String NICKNAME = "nickname";
    /**
     * 用户id
     */
    String USER_ID = "userId";
    String CURRENT_AMOUNT = "currentAmount";
    String VERTUAL_COIN_CURRENCY = "virtualCurrency";
    String VERTUAL_COIN_AMOUNT = "virtualCoinAmount";
    String IAP_ID = "iapId";
    String IAP_NAME = "iapName";
    String IAP_AMOUNT = "iapAmount";
    String CURRENCY_AMOUNT = "currencyAmount";
    String CURRENCY_TYPE = "currencyType";
    String DESCRIPTION = "description";
    String LEVEL = "level";
    String AMOUNT = "amount";
    String GAME_USER_ID = "gameUserId";
    String CONTENT_TYPE = "contentType";
    String CONTENT_ID = "contentId";
    String TRANSACTION_ID = "transactionId";
    String SERVER_ID = "serverId";
    String FIGHTING = "fighting";
    String REGISTER_TIME = "registerTime";
    String IS_FIRST_ENTER = "isFirstEnter";
    String ITEM_NAME = "itemName";
    String ITEM_TYPE = "itemType";
    String ITEM_ID = "itemId";
    String TASK_STATUS = "taskStatus";
    String GENDER = "gender";
    String TASK_ID = "taskId";
    String TASK_NAME = "taskName";
    String TASK_TYPE = "taskType";
    String VIP = "vip";
    /**
     * 游戏币
     */
    String GAME_GOLD = "gameGold";
    /**
     * 绑定的游戏币
     */
    String BINDED_GAME_GOLD = "bindGameGold";
    /**
     * 自定义参数
     */
    String CUSTOM_PARAMETER = "user-define-*";
    /**
     * 搜索参数名字
     */
    String SEARCH_STRING = "searchString";
    /**
     * 支付价格
     */
    String PRICE = "price";
    /**
     * 购买数量
     */
    String QUANTITY = "quantity";

    String ROLE_TYPE = "roleType";
    String AGE = "age";
    String SCORE = "score";
    String CHAPTER = "chapter";
    /**
     * These keys match the parameter names of the LoginTrack methods; for example, LOGINSTATUS
     * holds "loginStatus" and LOGINWAYCOUNT holds "loginWayCount".
     */
    String LOGINSTATUS = "loginStatus";
    String LOGINWAYCOUNT = "loginWayCount";
    String APPROACH = "approach";
    String PLATFORMNAME = "platformName";
}
