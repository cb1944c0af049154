package com.wa.sdk.wa;

public final class R {

    public static final class anim {

        public static final int wa_sdk_anim_in_from_left = 2130771980;

        public static final int wa_sdk_anim_in_from_right = 2130771981;

        public static final int wa_sdk_anim_in_from_top = 2130771982;

        public static final int wa_sdk_anim_none = 2130771983;

        public static final int wa_sdk_anim_out_to_left = 2130771984;

        public static final int wa_sdk_anim_out_to_right = 2130771985;

        public static final int wa_sdk_anim_out_to_top = 2130771986;
    }

    public static final class attr {

        public static final int coordinatorLayoutStyle = 2130837609;

        public static final int font = 2130837633;

        public static final int fontProviderAuthority = 2130837635;

        public static final int fontProviderCerts = 2130837636;

        public static final int fontProviderFetchStrategy = 2130837637;

        public static final int fontProviderFetchTimeout = 2130837638;

        public static final int fontProviderPackage = 2130837639;

        public static final int fontProviderQuery = 2130837640;

        public static final int fontStyle = 2130837641;

        public static final int fontWeight = 2130837642;

        public static final int keylines = 2130837658;

        public static final int layout_anchor = 2130837661;

        public static final int layout_anchorGravity = 2130837662;

        public static final int layout_behavior = 2130837663;

        public static final int layout_dodgeInsetEdges = 2130837664;

        public static final int layout_insetEdge = 2130837665;

        public static final int layout_keyline = 2130837666;

        public static final int statusBarBackground = 2130837728;
    }

    public static final class bool {

        public static final int abc_action_bar_embed_tabs = 2130903040;
    }

    public static final class color {

        public static final int notification_action_color_filter = 2130968661;

        public static final int notification_icon_bg_color = 2130968662;

        public static final int notification_material_background_media_default_color = 2130968663;

        public static final int primary_text_default_material_dark = 2130968668;

        public static final int ripple_material_light = 2130968673;

        public static final int secondary_text_default_material_dark = 2130968674;

        public static final int secondary_text_default_material_light = 2130968675;

        public static final int wa_sdk_bg_loading_dialog = 2130968687;

        public static final int wa_sdk_button_account_binding_color = 2130968688;

        public static final int wa_sdk_button_account_binding_color2 = 2130968689;

        public static final int wa_sdk_button_account_binding_color3 = 2130968690;

        public static final int wa_sdk_button_dialog_cancel_color = 2130968691;

        public static final int wa_sdk_button_dialog_cancel_color2 = 2130968692;

        public static final int wa_sdk_button_dialog_confirm_color = 2130968693;

        public static final int wa_sdk_button_dialog_confirm_color2 = 2130968694;

        public static final int wa_sdk_color_black_alpha_66 = 2130968695;

        public static final int wa_sdk_color_black_alpha_88 = 2130968696;

        public static final int wa_sdk_color_black_alpha_bb = 2130968697;

        public static final int wa_sdk_color_black_alpha_ee = 2130968698;

        public static final int wa_sdk_color_white = 2130968699;

        public static final int wa_sdk_color_white_alpha_4c = 2130968700;

        public static final int wa_sdk_color_white_alpha_cc = 2130968701;

        public static final int wa_sdk_logcat_tab_text_color = 2130968702;

        public static final int wa_sdk_login_form_anonymous_color = 2130968703;

        public static final int wa_sdk_login_form_anonymous_color2 = 2130968704;

        public static final int wa_sdk_login_form_facebook_color = 2130968705;

        public static final int wa_sdk_login_form_facebook_color2 = 2130968706;

        public static final int wa_sdk_login_form_google_color = 2130968707;

        public static final int wa_sdk_login_form_google_color2 = 2130968708;

        public static final int wa_sdk_user_account_bind_fragment_bg = 2130968709;

        public static final int wa_sdk_user_account_manager_bg = 2130968710;

        public static final int wa_sdk_user_center_bg = 2130968711;

        public static final int wa_sdk_user_center_btn_bg = 2130968712;

        public static final int wa_sdk_user_center_dialog_bg = 2130968713;

        public static final int wa_sdk_user_center_edit_border = 2130968714;

        public static final int wa_sdk_user_center_line = 2130968715;

        public static final int wa_sdk_user_center_ok_btn_bg = 2130968716;

        public static final int wa_sdk_user_center_text = 2130968717;

        public static final int wa_sdk_user_center_title_text = 2130968718;

        public static final int wa_sdk_user_error_time_textColor = 2130968719;

        public static final int wa_sdk_user_manager_bg = 2130968720;

        public static final int wa_sdk_user_manager_btn_color = 2130968721;

        public static final int wa_sdk_user_manager_btn_disable_color = 2130968722;

        public static final int wa_sdk_user_manager_btn_pressed_color = 2130968723;

        public static final int wa_sdk_user_manager_et_bg_color = 2130968724;

        public static final int wa_sdk_user_manager_et_text_color = 2130968725;

        public static final int wa_sdk_user_manager_text_color = 2130968726;
    }

    public static final class dimen {

        public static final int compat_button_inset_horizontal_material = 2131034197;

        public static final int compat_button_inset_vertical_material = 2131034198;

        public static final int compat_button_padding_horizontal_material = 2131034199;

        public static final int compat_button_padding_vertical_material = 2131034200;

        public static final int compat_control_corner_material = 2131034201;

        public static final int notification_action_icon_size = 2131034221;

        public static final int notification_action_text_size = 2131034222;

        public static final int notification_big_circle_margin = 2131034223;

        public static final int notification_content_margin_start = 2131034224;

        public static final int notification_large_icon_height = 2131034225;

        public static final int notification_large_icon_width = 2131034226;

        public static final int notification_main_column_padding_top = 2131034227;

        public static final int notification_media_narrow_margin = 2131034228;

        public static final int notification_right_icon_size = 2131034229;

        public static final int notification_right_side_padding_top = 2131034230;

        public static final int notification_small_icon_background_padding = 2131034231;

        public static final int notification_small_icon_size_as_large = 2131034232;

        public static final int notification_subtext_size = 2131034233;

        public static final int notification_top_pad = 2131034234;

        public static final int notification_top_pad_large_text = 2131034235;

        public static final int wa_sdk_account_manager_paddingTop = 2131034244;

        public static final int wa_sdk_logcat_entry_size = 2131034245;

        public static final int wa_sdk_login_form_grid_horizontalSpacing = 2131034246;

        public static final int wa_sdk_login_form_grid_paddingHorizontal = 2131034247;

        public static final int wa_sdk_login_form_grid_paddingVertical = 2131034248;

        public static final int wa_sdk_login_form_grid_verticalSpacing = 2131034249;

        public static final int wa_sdk_login_form_icon_height = 2131034250;

        public static final int wa_sdk_login_form_minHeight = 2131034251;

        public static final int wa_sdk_login_form_title_iconSize = 2131034252;

        public static final int wa_sdk_login_form_title_paddingHorizontal = 2131034253;

        public static final int wa_sdk_login_form_title_paddingVertical = 2131034254;

        public static final int wa_sdk_pay_form_grid_horizontalSpacing = 2131034255;

        public static final int wa_sdk_pay_form_grid_paddingHorizontal = 2131034256;

        public static final int wa_sdk_pay_form_grid_paddingVertical = 2131034257;

        public static final int wa_sdk_pay_form_grid_verticalSpacing = 2131034258;

        public static final int wa_sdk_pay_form_icon_height = 2131034259;

        public static final int wa_sdk_pay_form_minHeight = 2131034260;

        public static final int wa_sdk_pay_form_title_iconSize = 2131034261;

        public static final int wa_sdk_pay_form_title_paddingHorizontal = 2131034262;

        public static final int wa_sdk_pay_form_title_paddingVertical = 2131034263;

        public static final int wa_sdk_textSize_11sp = 2131034264;

        public static final int wa_sdk_textSize_12sp = 2131034265;

        public static final int wa_sdk_textSize_level1 = 2131034266;

        public static final int wa_sdk_textSize_level2 = 2131034267;

        public static final int wa_sdk_textSize_level3 = 2131034268;

        public static final int wa_sdk_textSize_level4 = 2131034269;

        public static final int wa_sdk_textSize_level5 = 2131034270;

        public static final int wa_sdk_textSize_level6 = 2131034271;

        public static final int wa_sdk_user_manager_btn_height = 2131034272;

        public static final int wa_sdk_user_manager_btn_marign = 2131034273;

        public static final int wa_sdk_user_manager_btn_padding = 2131034274;

        public static final int wa_sdk_user_manager_textSize_level1 = 2131034275;

        public static final int wa_sdk_user_manager_textSize_level2 = 2131034276;

        public static final int wa_sdk_user_manager_textSize_level3 = 2131034277;

        public static final int wa_sdk_user_manager_textSize_level4 = 2131034278;

        public static final int wa_sdk_user_manager_textSize_level5 = 2131034279;

        public static final int wa_sdk_user_manager_textSize_level6 = 2131034280;

        public static final int wa_sdk_user_manager_title_textSize = 2131034281;
    }

    public static final class drawable {

        public static final int notification_action_background = 2131099783;

        public static final int notification_bg = 2131099784;

        public static final int notification_bg_low = 2131099785;

        public static final int notification_bg_low_normal = 2131099786;

        public static final int notification_bg_low_pressed = 2131099787;

        public static final int notification_bg_normal = 2131099788;

        public static final int notification_bg_normal_pressed = 2131099789;

        public static final int notification_icon_background = 2131099790;

        public static final int notification_template_icon_bg = 2131099791;

        public static final int notification_template_icon_low_bg = 2131099792;

        public static final int notification_tile_bg = 2131099793;

        public static final int notify_panel_notification_icon_bg = 2131099794;

        public static final int wa_sdk_back = 2131099798;

        public static final int wa_sdk_customer_service = 2131099799;

        public static final int wa_sdk_detail_dialog_bg = 2131099800;

        public static final int wa_sdk_ic_cn_binded = 2131099801;

        public static final int wa_sdk_ic_cn_logo = 2131099802;

        public static final int wa_sdk_ic_cn_notbind = 2131099803;

        public static final int wa_sdk_ic_cn_phone = 2131099804;

        public static final int wa_sdk_ic_cn_qq = 2131099805;

        public static final int wa_sdk_ic_cn_wechat = 2131099806;

        public static final int wa_sdk_ic_facebook = 2131099807;

        public static final int wa_sdk_ic_google_plus = 2131099808;

        public static final int wa_sdk_ic_guest = 2131099809;

        public static final int wa_sdk_ic_progress_inverse = 2131099810;

        public static final int wa_sdk_ic_title_back = 2131099811;

        public static final int wa_sdk_ic_user_notice_close = 2131099812;

        public static final int wa_sdk_login_check_bg = 2131099813;

        public static final int wa_sdk_login_dialog_read_privacy = 2131099814;

        public static final int wa_sdk_logo_ghw = 2131099815;

        public static final int wa_sdk_pay_logo_boacompra = 2131099816;

        public static final int wa_sdk_pay_logo_google = 2131099817;

        public static final int wa_sdk_progress_indeterminate_inverse = 2131099818;

        public static final int wa_sdk_selector_btn_cn_user = 2131099819;

        public static final int wa_sdk_selector_btn_logcat = 2131099820;

        public static final int wa_sdk_selector_btn_logcat_entry = 2131099821;

        public static final int wa_sdk_selector_btn_phone_validate = 2131099822;

        public static final int wa_sdk_selector_button_account_binding = 2131099823;

        public static final int wa_sdk_selector_button_dialog_negative = 2131099824;

        public static final int wa_sdk_selector_button_dialog_positive = 2131099825;

        public static final int wa_sdk_selector_logcat_tab_bg = 2131099826;

        public static final int wa_sdk_selector_login_form_facebook_bg = 2131099827;

        public static final int wa_sdk_selector_login_form_google_bg = 2131099828;

        public static final int wa_sdk_selector_login_form_guest_bg = 2131099829;

        public static final int wa_sdk_selector_user_notice_copy_btn_bg = 2131099830;

        public static final int wa_sdk_selector_user_notice_edit_bg = 2131099831;

        public static final int wa_sdk_shape_bg_bound_account_item = 2131099832;

        public static final int wa_sdk_shape_bg_custom_dialog = 2131099833;

        public static final int wa_sdk_shape_bg_loading_dialog = 2131099834;

        public static final int wa_sdk_shape_default_login_bg = 2131099835;

        public static final int wa_sdk_shape_default_pay_bg = 2131099836;

        public static final int wa_sdk_user_border = 2131099837;

        public static final int wa_web_pay_back = 2131099838;

        public static final int wa_web_pay_close = 2131099839;

        public static final int wa_web_pay_progress_bar_drawable = 2131099843;
    }

    public static final class id {

        public static final int action0 = 2131165249;

        public static final int action_container = 2131165257;

        public static final int action_divider = 2131165259;

        public static final int action_image = 2131165260;

        public static final int action_text = 2131165267;

        public static final int actions = 2131165268;

        public static final int async = 2131165274;

        public static final int blocking = 2131165276;

        public static final int bottom = 2131165277;

        public static final int btn_account_center_account_bind = 2131165288;

        public static final int btn_account_center_account_change = 2131165289;

        public static final int btn_account_center_real_name_auth = 2131165290;

        public static final int btn_account_change_change_phone_type = 2131165291;

        public static final int btn_account_change_change_pwd = 2131165292;

        public static final int btn_account_change_get_verification_code = 2131165293;

        public static final int btn_account_change_go_bind = 2131165294;

        public static final int btn_account_change_go_change = 2131165295;

        public static final int btn_account_change_submit = 2131165296;

        public static final int btn_account_login_change_phone_type = 2131165297;

        public static final int btn_account_login_get_verification_code = 2131165298;

        public static final int btn_bind_mobile_confirm = 2131165299;

        public static final int btn_bind_mobile_get_verification_code = 2131165300;

        public static final int btn_cn_account_bind_get_verification_code = 2131165301;

        public static final int btn_cn_account_bind_submit = 2131165302;

        public static final int btn_copy_password = 2131165303;

        public static final int btn_copy_username = 2131165304;

        public static final int btn_find_or_update_pwd_get_verification_code = 2131165305;

        public static final int btn_find_or_update_pwd_next = 2131165306;

        public static final int btn_login_submit = 2131165307;

        public static final int btn_login_update_pwd = 2131165308;

        public static final int btn_ok = 2131165309;

        public static final int btn_real_name_auth_error_confirm = 2131165310;

        public static final int btn_real_name_auth_next_time = 2131165311;

        public static final int btn_real_name_auth_submit_auth = 2131165312;

        public static final int btn_register_get_verification_code = 2131165313;

        public static final int btn_register_submit = 2131165314;

        public static final int btn_set_pwd_submit = 2131165315;

        public static final int cancel_action = 2131165321;

        public static final int cb_privacy = 2131165324;

        public static final int chronometer = 2131165329;

        public static final int dialog_view = 2131165349;

        public static final int edt_account_change_mobile = 2131165354;

        public static final int edt_account_change_pwd = 2131165355;

        public static final int edt_account_change_verification_code = 2131165356;

        public static final int edt_account_login_verification_code = 2131165357;

        public static final int edt_cn_account_bind_verification_code = 2131165358;

        public static final int end = 2131165362;

        public static final int end_padder = 2131165363;

        public static final int et_bind_mobile_pwd = 2131165364;

        public static final int et_bind_mobile_user_name = 2131165365;

        public static final int et_bind_mobile_user_name_label = 2131165366;

        public static final int et_bind_mobile_verification_code = 2131165367;

        public static final int et_cn_account_bind_mobile = 2131165368;

        public static final int et_find_or_update_pwd_mobile = 2131165372;

        public static final int et_find_or_update_pwd_user_name_label = 2131165373;

        public static final int et_find_or_update_pwd_verification_code = 2131165374;

        public static final int et_login_pwd = 2131165375;

        public static final int et_login_user_name = 2131165376;

        public static final int et_login_user_name_label = 2131165377;

        public static final int et_real_name_auth_id_name = 2131165378;

        public static final int et_real_name_auth_id_no = 2131165379;

        public static final int et_register_mobile = 2131165380;

        public static final int et_register_pwd = 2131165381;

        public static final int et_register_user_name_label = 2131165382;

        public static final int et_register_verification_code = 2131165383;

        public static final int et_set_pwd_confirm = 2131165384;

        public static final int et_set_pwd_new = 2131165385;

        public static final int fl_cn_account_manager_box_notbind_phone = 2131165391;

        public static final int forever = 2131165394;

        public static final int ibtn_close = 2131165399;

        public static final int ibtn_cn_user_customer_service = 2131165400;

        public static final int ibtn_cn_user_titlebar_back = 2131165401;

        public static final int icon = 2131165402;

        public static final int icon_group = 2131165403;

        public static final int img_close = 2131165418;

        public static final int info = 2131165420;

        public static final int italic = 2131165421;

        public static final int iv_account_center_qq = 2131165423;

        public static final int iv_account_center_wechat = 2131165424;

        public static final int iv_account_change_qq = 2131165425;

        public static final int iv_account_change_wechat = 2131165426;

        public static final int iv_cn_user_titlebar_logo = 2131165427;

        public static final int iv_real_name_agreement_and_privacy_policy = 2131165431;

        public static final int left = 2131165435;

        public static final int line1 = 2131165436;

        public static final int line3 = 2131165437;

        public static final int ll_account_center_binded_list = 2131165444;

        public static final int ll_cb = 2131165445;

        public static final int ll_cn_account_bind_phone_box = 2131165447;

        public static final int ll_content = 2131165448;

        public static final int ll_loading = 2131165455;

        public static final int ll_login = 2131165456;

        public static final int ll_password = 2131165459;

        public static final int ll_privacy = 2131165460;

        public static final int lv_login_way = 2131165464;

        public static final int media_actions = 2131165470;

        public static final int none = 2131165476;

        public static final int normal = 2131165477;

        public static final int notification_background = 2131165478;

        public static final int notification_main_column = 2131165479;

        public static final int notification_main_column_container = 2131165480;

        public static final int pb_account_manager_loading = 2131165482;

        public static final int pb_cn_account_bind_loading = 2131165483;

        public static final int pb_cn_account_center_loading = 2131165484;

        public static final int pb_cn_account_change_loading = 2131165485;

        public static final int pb_login_form_loading = 2131165488;

        public static final int pb_login_loading = 2131165489;

        public static final int pb_pay_progress = 2131165490;

        public static final int pb_switch_account_loading = 2131165491;

        public static final int right = 2131165498;

        public static final int right_icon = 2131165499;

        public static final int right_side = 2131165500;

        public static final int start = 2131165543;

        public static final int status_bar_latest_event_content = 2131165544;

        public static final int tag_transition_group = 2131165548;

        public static final int tbtn_bind_mobile_pwd_visibility = 2131165549;

        public static final int tbtn_register_pwd_visibility = 2131165550;

        public static final int text = 2131165551;

        public static final int text2 = 2131165552;

        public static final int textView = 2131165555;

        public static final int time = 2131165560;

        public static final int title = 2131165561;

        public static final int top = 2131165566;

        public static final int tr_account_change_account_pwd = 2131165569;

        public static final int tr_account_change_account_validate = 2131165570;

        public static final int tr_account_login_userpwd = 2131165571;

        public static final int tr_account_login_validate = 2131165572;

        public static final int tv_account_center_binded_list = 2131165574;

        public static final int tv_account_center_phone = 2131165575;

        public static final int tv_bind_mobile_do_bind = 2131165577;

        public static final int tv_bind_mobile_pwd_label = 2131165578;

        public static final int tv_bind_mobile_time_count = 2131165579;

        public static final int tv_bind_mobile_tips = 2131165580;

        public static final int tv_bind_mobile_verification_code_label = 2131165581;

        public static final int tv_cn_account_bind_mobile = 2131165582;

        public static final int tv_cn_account_bind_qq = 2131165583;

        public static final int tv_cn_account_bind_wechat = 2131165584;

        public static final int tv_cn_user_titlebar_title = 2131165585;

        public static final int tv_content = 2131165586;

        public static final int tv_find_or_update_pwd_verification_code_label = 2131165597;

        public static final int tv_login_pwd_label = 2131165598;

        public static final int tv_login_success_message = 2131165599;

        public static final int tv_login_way_name = 2131165600;

        public static final int tv_password = 2131165605;

        public static final int tv_privacy = 2131165606;

        public static final int tv_privacy1 = 2131165607;

        public static final int tv_real_name_auth_error_msg = 2131165608;

        public static final int tv_real_name_auth_error_time = 2131165609;

        public static final int tv_real_name_auth_id_no_label = 2131165610;

        public static final int tv_real_name_auth_name_label = 2131165611;

        public static final int tv_register_pwd_label = 2131165612;

        public static final int tv_register_verification_code_label = 2131165613;

        public static final int tv_set_pwd_confirm_label = 2131165623;

        public static final int tv_set_pwd_new_label = 2131165624;

        public static final int tv_username = 2131165625;

        public static final int wa_sdk_btn_account_create = 2131165642;

        public static final int wa_sdk_btn_account_switch = 2131165643;

        public static final int wa_sdk_btn_crash_delete_all = 2131165644;

        public static final int wa_sdk_btn_custom_dialog_negative = 2131165645;

        public static final int wa_sdk_btn_custom_dialog_positive = 2131165646;

        public static final int wa_sdk_btn_facebook_bind = 2131165647;

        public static final int wa_sdk_btn_get_android_id = 2131165648;

        public static final int wa_sdk_btn_get_client_id = 2131165649;

        public static final int wa_sdk_btn_get_firebase_token = 2131165650;

        public static final int wa_sdk_btn_get_imei = 2131165651;

        public static final int wa_sdk_btn_log_clear = 2131165652;

        public static final int wa_sdk_btn_titlebar_left = 2131165653;

        public static final int wa_sdk_btn_titlebar_right = 2131165654;

        public static final int wa_sdk_detail_close = 2131165655;

        public static final int wa_sdk_fl_account_container = 2131165656;

        public static final int wa_sdk_fl_cn_account_container = 2131165657;

        public static final int wa_sdk_fl_cn_user_dialog_container = 2131165658;

        public static final int wa_sdk_fl_logcat_container = 2131165659;

        public static final int wa_sdk_fth_log_main_tabs = 2131165660;

        public static final int wa_sdk_gv_login_form = 2131165661;

        public static final int wa_sdk_gv_pay_form = 2131165662;

        public static final int wa_sdk_ibtn_login_form_left = 2131165663;

        public static final int wa_sdk_ibtn_login_form_right = 2131165664;

        public static final int wa_sdk_iv_item_cn_bind_account_bind = 2131165665;

        public static final int wa_sdk_iv_item_cn_bind_account_type = 2131165666;

        public static final int wa_sdk_iv_item_login_form_icon = 2131165667;

        public static final int wa_sdk_iv_logo = 2131165668;

        public static final int wa_sdk_ll_account_buttons = 2131165669;

        public static final int wa_sdk_ll_crash_bottom = 2131165670;

        public static final int wa_sdk_ll_log_bottom = 2131165671;

        public static final int wa_sdk_lv_account_list = 2131165672;

        public static final int wa_sdk_lv_change_account_list = 2131165673;

        public static final int wa_sdk_lv_crash = 2131165674;

        public static final int wa_sdk_lv_log = 2131165675;

        public static final int wa_sdk_pb_item_login_form_progress = 2131165676;

        public static final int wa_sdk_pb_loading_dialog_progress = 2131165677;

        public static final int wa_sdk_recharge = 2131165678;

        public static final int wa_sdk_tb_account = 2131165679;

        public static final int wa_sdk_tbtn_log_auto_scroll = 2131165680;

        public static final int wa_sdk_tv_android_id = 2131165681;

        public static final int wa_sdk_tv_client_id = 2131165682;

        public static final int wa_sdk_tv_custom_dialog_message = 2131165683;

        public static final int wa_sdk_tv_custom_dialog_title = 2131165684;

        public static final int wa_sdk_tv_detail_text = 2131165685;

        public static final int wa_sdk_tv_firebase_token = 2131165686;

        public static final int wa_sdk_tv_imei = 2131165687;

        public static final int wa_sdk_tv_item_bind_account_id = 2131165688;

        public static final int wa_sdk_tv_item_bind_account_label = 2131165689;

        public static final int wa_sdk_tv_item_cn_bind_account_type = 2131165690;

        public static final int wa_sdk_tv_item_login_form_name = 2131165691;

        public static final int wa_sdk_tv_item_pay_form_name = 2131165692;

        public static final int wa_sdk_tv_loading_dialog_message = 2131165693;

        public static final int wa_sdk_tv_logcat_tab_title = 2131165694;

        public static final int wa_sdk_tv_privacy_agree = 2131165695;

        public static final int wa_sdk_tv_privacy_reject = 2131165696;

        public static final int wa_sdk_tv_read_privacy = 2131165697;

        public static final int wa_sdk_tv_simulate_client_id_first_16_chars_params = 2131165698;

        public static final int wa_sdk_tv_simulate_client_id_last_16_chars_params = 2131165699;

        public static final int wa_sdk_tv_title = 2131165700;

        public static final int wa_sdk_tv_titlebar_title = 2131165701;

        public static final int wa_sdk_view_custom_dialog_divider = 2131165702;

        public static final int wa_sdk_view_left_divider = 2131165703;

        public static final int wa_sdk_view_right_divider = 2131165704;

        public static final int wa_sdk_view_titlebar_divider = 2131165705;

        public static final int wa_sdk_web_ibtn_back = 2131165706;

        public static final int wa_sdk_web_pay_back = 2131165707;

        public static final int wa_web_pay_logo = 2131165708;

        public static final int wa_web_pay_progress_bar = 2131165709;

        public static final int wa_web_pay_title_recharge = 2131165710;

        public static final int webview = 2131165712;
    }

    public static final class integer {

        public static final int cancel_button_image_alpha = 2131230722;

        public static final int status_bar_notification_info_maxnum = 2131230724;
    }

    public static final class layout {

        public static final int notification_action = 2131296307;

        public static final int notification_action_tombstone = 2131296308;

        public static final int notification_media_action = 2131296309;

        public static final int notification_media_cancel_action = 2131296310;

        public static final int notification_template_big_media = 2131296311;

        public static final int notification_template_big_media_custom = 2131296312;

        public static final int notification_template_big_media_narrow = 2131296313;

        public static final int notification_template_big_media_narrow_custom = 2131296314;

        public static final int notification_template_custom_big = 2131296315;

        public static final int notification_template_icon_group = 2131296316;

        public static final int notification_template_lines_media = 2131296317;

        public static final int notification_template_media = 2131296318;

        public static final int notification_template_media_custom = 2131296319;

        public static final int notification_template_part_chronometer = 2131296320;

        public static final int notification_template_part_time = 2131296321;

        public static final int wa_sdk_activity_account = 2131296331;

        public static final int wa_sdk_activity_cn_account = 2131296332;

        public static final int wa_sdk_activity_cn_account_center = 2131296333;

        public static final int wa_sdk_activity_cn_user_dialog = 2131296334;

        public static final int wa_sdk_activity_logcat = 2131296335;

        public static final int wa_sdk_fragment_account_manager = 2131296336;

        public static final int wa_sdk_fragment_cn_account_bind = 2131296337;

        public static final int wa_sdk_fragment_cn_account_center = 2131296338;

        public static final int wa_sdk_fragment_cn_account_change = 2131296339;

        public static final int wa_sdk_fragment_cn_account_change_warning = 2131296340;

        public static final int wa_sdk_fragment_cn_account_login = 2131296341;

        public static final int wa_sdk_fragment_cn_bind_mobile = 2131296342;

        public static final int wa_sdk_fragment_cn_bind_mobile_tips = 2131296343;

        public static final int wa_sdk_fragment_cn_find_or_update_pwd = 2131296344;

        public static final int wa_sdk_fragment_cn_login_way = 2131296345;

        public static final int wa_sdk_fragment_cn_register = 2131296346;

        public static final int wa_sdk_fragment_cn_set_pwd = 2131296347;

        public static final int wa_sdk_fragment_crash = 2131296348;

        public static final int wa_sdk_fragment_device = 2131296349;

        public static final int wa_sdk_fragment_log = 2131296350;

        public static final int wa_sdk_fragment_real_name_auth = 2131296351;

        public static final int wa_sdk_fragment_real_name_error = 2131296352;

        public static final int wa_sdk_fragment_switch_account = 2131296353;

        public static final int wa_sdk_item_bind_account = 2131296354;

        public static final int wa_sdk_item_cn_bind_account = 2131296355;

        public static final int wa_sdk_item_cn_login_way = 2131296356;

        public static final int wa_sdk_item_login_form = 2131296357;

        public static final int wa_sdk_item_pay_form = 2131296358;

        public static final int wa_sdk_layout_cn_login_success = 2131296359;

        public static final int wa_sdk_layout_cn_user_titlebar = 2131296360;

        public static final int wa_sdk_layout_custom_dialog = 2131296361;

        public static final int wa_sdk_layout_detail_dialog = 2131296362;

        public static final int wa_sdk_layout_loading_dialog = 2131296363;

        public static final int wa_sdk_layout_logcat_tab = 2131296364;

        public static final int wa_sdk_layout_login_form = 2131296365;

        public static final int wa_sdk_layout_pay_form = 2131296366;

        public static final int wa_sdk_layout_titlebar = 2131296367;

        public static final int wa_sdk_layout_user_notice_dialog = 2131296368;

        public static final int wa_sdk_layout_user_title = 2131296369;

        public static final int wa_sdk_layout_web_dialog = 2131296370;
    }

    public static final class mipmap {

        public static final int wa_sdk_check_checked = 2131427329;

        public static final int wa_sdk_check_normal = 2131427330;

        public static final int wa_sdk_ic_user_notice_close = 2131427331;
    }

    public static final class string {

        public static final int a_privacy_reminder = 2131492864;

        public static final int i_agree = 2131493018;

        public static final int i_do_not_agree = 2131493019;

        public static final int i_have_read_and_agree_to_the_privacy_policy_1 = 2131493020;

        public static final int i_have_read_and_agree_to_the_privacy_policy_2 = 2131493021;

        public static final int please_agree_to_the_privacy_policy_first = 2131493035;

        public static final int privacy_and_cookie_policy = 2131493036;

        public static final int status_bar_notification_info_overflow = 2131493041;

        public static final int tap_to_view_details = 2131493043;

        public static final int thank_you_for_supporting_us = 2131493044;

        public static final int wa_sdk_account_bind_off = 2131493046;

        public static final int wa_sdk_account_bound = 2131493047;

        public static final int wa_sdk_account_bound_other_user = 2131493048;

        public static final int wa_sdk_account_center_real_name_auth = 2131493049;

        public static final int wa_sdk_account_center_title = 2131493050;

        public static final int wa_sdk_account_cn_manager_account_bind_tip = 2131493051;

        public static final int wa_sdk_account_cn_manager_account_bind_title = 2131493052;

        public static final int wa_sdk_account_cn_manager_account_changeaccount_title = 2131493053;

        public static final int wa_sdk_account_cn_manager_phone = 2131493054;

        public static final int wa_sdk_account_cn_manager_qq = 2131493055;

        public static final int wa_sdk_account_cn_manager_wechat = 2131493056;

        public static final int wa_sdk_account_manager = 2131493057;

        public static final int wa_sdk_account_switch_title = 2131493058;

        public static final int wa_sdk_account_unbound = 2131493059;

        public static final int wa_sdk_alert_bind_mobile_msg = 2131493060;

        public static final int wa_sdk_already_copy_to_clipboard = 2131493061;

        public static final int wa_sdk_android_id_label = 2131493062;

        public static final int wa_sdk_anonymous_not_bind_tip = 2131493063;

        public static final int wa_sdk_auto = 2131493064;

        public static final int wa_sdk_bind = 2131493065;

        public static final int wa_sdk_bind_account_error = 2131493066;

        public static final int wa_sdk_bind_account_failed = 2131493067;

        public static final int wa_sdk_bind_account_success = 2131493068;

        public static final int wa_sdk_bind_faild = 2131493069;

        public static final int wa_sdk_binded_account_list = 2131493070;

        public static final int wa_sdk_binded_mobile_tip = 2131493071;

        public static final int wa_sdk_button_switch_account = 2131493072;

        public static final int wa_sdk_cancel = 2131493073;

        public static final int wa_sdk_changeaccount_warming_text = 2131493074;

        public static final int wa_sdk_clear = 2131493075;

        public static final int wa_sdk_client_id_label = 2131493076;

        public static final int wa_sdk_close = 2131493077;

        public static final int wa_sdk_confirm_password_label = 2131493078;

        public static final int wa_sdk_copied = 2131493079;

        public static final int wa_sdk_copy = 2131493080;

        public static final int wa_sdk_crash = 2131493081;

        public static final int wa_sdk_create_account = 2131493082;

        public static final int wa_sdk_create_account_error = 2131493083;

        public static final int wa_sdk_create_new_account = 2131493084;

        public static final int wa_sdk_delete_all = 2131493085;

        public static final int wa_sdk_device = 2131493086;

        public static final int wa_sdk_enter_game_need_time = 2131493087;

        public static final int wa_sdk_error_not_allow_unbind = 2131493088;

        public static final int wa_sdk_event = 2131493089;

        public static final int wa_sdk_firebase_token_label = 2131493090;

        public static final int wa_sdk_get_it = 2131493091;

        public static final int wa_sdk_get_mobile_error = 2131493092;

        public static final int wa_sdk_go_bind = 2131493093;

        public static final int wa_sdk_go_change = 2131493094;

        public static final int wa_sdk_i_know = 2131493095;

        public static final int wa_sdk_id_card_name = 2131493096;

        public static final int wa_sdk_id_card_name_hint = 2131493097;

        public static final int wa_sdk_id_card_number = 2131493098;

        public static final int wa_sdk_id_card_number_hint = 2131493099;

        public static final int wa_sdk_id_card_number_invalid = 2131493100;

        public static final int wa_sdk_imei_label = 2131493101;

        public static final int wa_sdk_initial_account = 2131493102;

        public static final int wa_sdk_initial_password = 2131493103;

        public static final int wa_sdk_label_format_with_colon = 2131493104;

        public static final int wa_sdk_load_login_method = 2131493105;

        public static final int wa_sdk_load_login_method_error = 2131493106;

        public static final int wa_sdk_loading = 2131493107;

        public static final int wa_sdk_log = 2131493108;

        public static final int wa_sdk_login = 2131493109;

        public static final int wa_sdk_login_anonymous = 2131493110;

        public static final int wa_sdk_login_cancel = 2131493111;

        public static final int wa_sdk_login_facebook = 2131493112;

        public static final int wa_sdk_login_faild = 2131493113;

        public static final int wa_sdk_login_google = 2131493114;

        public static final int wa_sdk_login_method = 2131493115;

        public static final int wa_sdk_login_not_login_tip = 2131493116;

        public static final int wa_sdk_login_username_password_error = 2131493117;

        public static final int wa_sdk_logining = 2131493118;

        public static final int wa_sdk_manual = 2131493119;

        public static final int wa_sdk_minor_game_pay_limit = 2131493120;

        public static final int wa_sdk_minor_game_timeout = 2131493121;

        public static final int wa_sdk_minor_month_amount_limit = 2131493122;

        public static final int wa_sdk_minor_out_of_game_time = 2131493123;

        public static final int wa_sdk_minor_single_amount_limit = 2131493124;

        public static final int wa_sdk_mobile_bind = 2131493125;

        public static final int wa_sdk_mobile_is_empty = 2131493126;

        public static final int wa_sdk_mobile_label = 2131493127;

        public static final int wa_sdk_mobile_register = 2131493128;

        public static final int wa_sdk_mobile_registered = 2131493129;

        public static final int wa_sdk_mobile_switch_accountpwd = 2131493130;

        public static final int wa_sdk_mobile_switch_verificatecode = 2131493131;

        public static final int wa_sdk_need_login = 2131493132;

        public static final int wa_sdk_network_error = 2131493133;

        public static final int wa_sdk_new_password_is_empty = 2131493134;

        public static final int wa_sdk_new_password_label = 2131493135;

        public static final int wa_sdk_next = 2131493136;

        public static final int wa_sdk_next_time = 2131493137;

        public static final int wa_sdk_not_bind_any_account = 2131493138;

        public static final int wa_sdk_ok = 2131493139;

        public static final int wa_sdk_password_is_diff = 2131493140;

        public static final int wa_sdk_password_is_empty = 2131493141;

        public static final int wa_sdk_password_label = 2131493142;

        public static final int wa_sdk_pay = 2131493143;

        public static final int wa_sdk_permission_confirm = 2131493147;

        public static final int wa_sdk_permission_get_accounts = 2131493148;

        public static final int wa_sdk_permission_need_get_accounts = 2131493149;

        public static final int wa_sdk_permission_read_phone_state = 2131493150;

        public static final int wa_sdk_permission_return = 2131493151;

        public static final int wa_sdk_permission_settings = 2131493152;

        public static final int wa_sdk_please_enter_confirm_password = 2131493153;

        public static final int wa_sdk_please_enter_new_password = 2131493154;

        public static final int wa_sdk_please_enter_phone = 2131493155;

        public static final int wa_sdk_please_enter_right_phone = 2131493156;

        public static final int wa_sdk_please_enter_right_psw = 2131493157;

        public static final int wa_sdk_please_enter_verification_code = 2131493158;

        public static final int wa_sdk_please_enter_your_password = 2131493159;

        public static final int wa_sdk_please_input_username = 2131493160;

        public static final int wa_sdk_read_account_error = 2131493161;

        public static final int wa_sdk_real_name_auth = 2131493162;

        public static final int wa_sdk_real_name_auth_error = 2131493163;

        public static final int wa_sdk_real_name_auth_finish = 2131493164;

        public static final int wa_sdk_real_name_auth_tip = 2131493165;

        public static final int wa_sdk_register = 2131493166;

        public static final int wa_sdk_register_faild = 2131493167;

        public static final int wa_sdk_registering = 2131493168;

        public static final int wa_sdk_request_hidden_psw = 2131493169;

        public static final int wa_sdk_request_show_psw = 2131493170;

        public static final int wa_sdk_request_vaild_code = 2131493171;

        public static final int wa_sdk_request_validate_code_need_time = 2131493172;

        public static final int wa_sdk_rest_password = 2131493173;

        public static final int wa_sdk_send_validate_code_faild = 2131493174;

        public static final int wa_sdk_send_validate_code_success = 2131493175;

        public static final int wa_sdk_server_error = 2131493176;

        public static final int wa_sdk_simulate_client_id_first_16_chars_params = 2131493177;

        public static final int wa_sdk_simulate_client_id_last_16_chars_params = 2131493178;

        public static final int wa_sdk_submit_auth = 2131493179;

        public static final int wa_sdk_switch_account = 2131493180;

        public static final int wa_sdk_switch_account_login_error = 2131493181;

        public static final int wa_sdk_unbind = 2131493182;

        public static final int wa_sdk_unbind_account = 2131493183;

        public static final int wa_sdk_unbind_account_error = 2131493184;

        public static final int wa_sdk_unbind_account_failed = 2131493185;

        public static final int wa_sdk_unbind_account_success = 2131493186;

        public static final int wa_sdk_update_password_faild = 2131493187;

        public static final int wa_sdk_update_password_loading = 2131493188;

        public static final int wa_sdk_update_psw = 2131493189;

        public static final int wa_sdk_user_agreement_and_privacy_policy = 2131493190;

        public static final int wa_sdk_user_center = 2131493191;

        public static final int wa_sdk_user_name_is_empty = 2131493192;

        public static final int wa_sdk_validate_code_error = 2131493193;

        public static final int wa_sdk_validate_code_is_empty = 2131493194;

        public static final int wa_sdk_validate_code_label = 2131493195;

        public static final int wa_sdk_verify_verification_code = 2131493196;

        public static final int wa_sdk_visitor_login = 2131493197;

        public static final int wa_sdk_visitor_qq = 2131493198;

        public static final int wa_sdk_visitor_wx = 2131493199;

        public static final int wa_sdk_warning = 2131493200;

        public static final int wa_sdk_warning_last_account = 2131493201;

        public static final int wa_sdk_warning_new_account = 2131493202;

        public static final int wa_sdk_welecome_back = 2131493208;

        public static final int wa_sdk_yes_i_know = 2131493215;
    }

    public static final class style {

        public static final int BottomFillDialog = 2131558560;

        public static final int SingleLine = 2131558590;

        public static final int TextAppearance_Compat_Notification = 2131558639;

        public static final int TextAppearance_Compat_Notification_Info = 2131558640;

        public static final int TextAppearance_Compat_Notification_Info_Media = 2131558641;

        public static final int TextAppearance_Compat_Notification_Line2 = 2131558642;

        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131558643;

        public static final int TextAppearance_Compat_Notification_Media = 2131558644;

        public static final int TextAppearance_Compat_Notification_Time = 2131558645;

        public static final int TextAppearance_Compat_Notification_Time_Media = 2131558646;

        public static final int TextAppearance_Compat_Notification_Title = 2131558647;

        public static final int TextAppearance_Compat_Notification_Title_Media = 2131558648;

        public static final int WAActivityTheme = 2131558680;

        public static final int WADetailDialogTheme = 2131558681;

        public static final int WASdkCNAccountManagerDialogActivityTheme = 2131558682;

        public static final int WASdkCNLoginSuccessDialogAnim = 2131558683;

        public static final int WASdkCNLoginSuccessDialogTheme = 2131558684;

        public static final int WASdkCNUserBigButtonTheme = 2131558685;

        public static final int WASdkCNUserDialogActivityTheme = 2131558686;

        public static final int WASdkCNUserEditTextTheme = 2131558687;

        public static final int WASdkCNUserLabelTheme = 2131558688;

        public static final int WASdkCNUserSmallButtonTheme = 2131558689;

        public static final int WASdkCustomDialogTheme = 2131558690;

        public static final int WASdkLoadingDialogTheme = 2131558691;

        public static final int WASdkLoginDialogTheme = 2131558692;

        public static final int WASdkLoginFormButton = 2131558693;

        public static final int WASdkPayDialogTheme = 2131558694;

        public static final int WASdkUserManagerDialogTheme = 2131558695;

        public static final int Widget_Compat_NotificationActionContainer = 2131558768;

        public static final int Widget_Compat_NotificationActionText = 2131558769;

        public static final int Widget_Support_CoordinatorLayout = 2131558770;
    }

    public static final class styleable {

        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;

        public static final int CoordinatorLayout_Layout_layout_anchor = 1;

        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;

        public static final int CoordinatorLayout_Layout_layout_behavior = 3;

        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;

        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;

        public static final int CoordinatorLayout_Layout_layout_keyline = 6;

        public static final int CoordinatorLayout_keylines = 0;

        public static final int CoordinatorLayout_statusBarBackground = 1;

        public static final int FontFamilyFont_android_font = 0;

        public static final int FontFamilyFont_android_fontStyle = 2;

        public static final int FontFamilyFont_android_fontWeight = 1;

        public static final int FontFamilyFont_font = 3;

        public static final int FontFamilyFont_fontStyle = 4;

        public static final int FontFamilyFont_fontWeight = 5;

        public static final int FontFamily_fontProviderAuthority = 0;

        public static final int FontFamily_fontProviderCerts = 1;

        public static final int FontFamily_fontProviderFetchStrategy = 2;

        public static final int FontFamily_fontProviderFetchTimeout = 3;

        public static final int FontFamily_fontProviderPackage = 4;

        public static final int FontFamily_fontProviderQuery = 5;

        public static final int[] CoordinatorLayout = {2130837658, 2130837728};

        public static final int[] CoordinatorLayout_Layout = {16842931, 2130837661, 2130837662, 2130837663, 2130837664, 2130837665, 2130837666};

        public static final int[] FontFamily = {2130837635, 2130837636, 2130837637, 2130837638, 2130837639, 2130837640};

        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 2130837633, 2130837641, 2130837642};
    }
}
