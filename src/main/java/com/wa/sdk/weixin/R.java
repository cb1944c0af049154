package com.wa.sdk.weixin;

public final class R {

    public static final class string {
        public static final int app_name = 2131493007;
        public static final int wxapp_is_not_installed = 2131493216;
        public static final int wxapp_is_not_support_login = 2131493217;
        public static final int wxapp_is_not_support_payment = 2131493218;
        public static final int wxapp_is_not_xml = 2131493219;
    }
}
