/*
 * Lists the event name strings used for tracking; every value begins with "ghw_".
 */
package com.wa.sdk.track;

public interface WAEventType {

    String STARTUP = "ghw_startup" ;

    String IMPORT_USER = "ghw_user_import" ;
    String LOGIN = "ghw_login" ;
    String USER_CREATED = "ghw_user_create" ;
    String USER_INFO_UPDATE = "ghw_user_info_update" ;
    String PLAYER = "ghw_player" ;
    /**
     * A prefix rather than a full name; it ends with an underscore so a suffix can be appended
     * directly.
     */
    String CUSTOM_EVENT_PREFIX = "ghw_self_" ;
    String INITIATED_PURCHASE = "ghw_initiated_purchase" ;
    String COMPLETE_PURCHASE = "ghw_purchase" ;
    String GOLD_UPDATE = "ghw_gold_update" ;
    String USE = "ghw_use" ;
    String LEVEL_ACHIEVED = "ghw_level_achieved" ;
    String START_LEVEL = "ghw_start_level" ;
    String FAIL_LEVEL = "ghw_fail_level" ;
    String TASK_UPDATE= "ghw_task_update" ;

    String FAIL_TASK= "ghw_fail_task" ;

    String INITIATED_PAYMENT = "ghw_initiated_payment";

    String COMPLETE_PAYMENT = "ghw_payment";


    /**
     * These five login events pair one-to-one with the five methods of WAILoginTrack.
     */
    String GHW_POST_THIRD_PARTY_LOGIN="ghw_post_third_party_login";

    String GHW_POST_WING_LOGIN="ghw_post_wing_login";


    String GHW_POST_LOGIN_WAY="ghw_post_login_way";

    String GHW_INITIATED_LOGIN_WAY="ghw_initiated_login_way";

    String GHW_INITIATED_PLATFORM_LOGIN="ghw_initiated_platform_login";
}
