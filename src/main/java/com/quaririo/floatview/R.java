package com.quaririo.floatview;

public final class R {
    public static final class string {
        public static final int unsupported = 0x7f0c00b5;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f0d0005;
        public static final int AppTheme = 0x7f0d0006;
        public static final int setting_dialog = 0x7f0d017b;
    }
    public static final class menu {
        public static final int main = 0x7f0a0000;
    }
    public static final class layout {
        public static final int activity_main = 0x7f09002d;
        public static final int contents = 0x7f09002e;
        public static final int float_layout = 0x7f09002f;
        public static final int list_item = 0x7f090030;
        public static final int menu_layout = 0x7f090032;
        public static final int setting = 0x7f090045;
        public static final int show = 0x7f090047;
        public static final int uploaddialog = 0x7f090049;
        public static final int videoview = 0x7f09004a;
        public static final int webview = 0x7f090074;
    }
    public static final class id {
        public static final int action_settings = 0x7f070052;
        public static final int btnCancel = 0x7f07005e;
        public static final int btnClose = 0x7f07005f;
        public static final int btnSure = 0x7f070061;
        public static final int btnUpload = 0x7f070062;
        public static final int btn_0 = 0x7f070064;
        public static final int btn_1 = 0x7f070065;
        public static final int btn_2 = 0x7f070066;
        public static final int btn_3 = 0x7f070067;
        public static final int button1 = 0x7f070084;
        public static final int button2 = 0x7f070085;
        public static final int button3 = 0x7f070086;
        public static final int button4 = 0x7f070087;
        public static final int cb1 = 0x7f07008a;
        public static final int cb2 = 0x7f07008b;
        public static final int contentsLayout = 0x7f070096;
        public static final int editDesc = 0x7f0700a7;
        public static final int editTitle = 0x7f0700a8;
        public static final int float_id = 0x7f0700d1;
        public static final int imageButton1 = 0x7f0700df;
        public static final int imgBg = 0x7f0700e5;
        public static final int imgBg2 = 0x7f0700e6;
        public static final int imgRTBG = 0x7f0700e7;
        public static final int imgScreenshots = 0x7f0700e8;
        public static final int imgScreenshotsBg = 0x7f0700e9;
        public static final int listView1 = 0x7f0700ff;
        public static final int relativeLayout1 = 0x7f070138;
        public static final int rgQuality = 0x7f070139;
        public static final int rlNet = 0x7f07013d;
        public static final int showbg = 0x7f070161;
        public static final int textView1 = 0x7f070174;
        public static final int textview3 = 0x7f070176;
        public static final int textview4 = 0x7f070177;
        public static final int tmp = 0x7f07017c;
        public static final int tmp1 = 0x7f07017d;
        public static final int topLayout = 0x7f07017f;
        public static final int txtDesc = 0x7f0701ba;
        public static final int txtName = 0x7f0701bb;
        public static final int txtNet1 = 0x7f0701bc;
        public static final int txtNet2 = 0x7f0701bd;
        public static final int txtQuality = 0x7f0701be;
        public static final int txtRecordTime = 0x7f0701bf;
        public static final int txtShareState = 0x7f0701c0;
        public static final int txtTag = 0x7f0701c1;
        public static final int txtTitle = 0x7f0701c2;
        public static final int txtVideoSize = 0x7f0701c3;
        public static final int videoView1 = 0x7f0701c8;
        public static final int videosetting = 0x7f0701c9;
        public static final int webView1 = 0x7f07020f;
    }
    public static final class drawable {
        public static final int ic_launcher = 0x7f060079;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f05004b;
        public static final int activity_vertical_margin = 0x7f05004c;
    }
    public static final class color {
        public static final int transparent = 0x7f04006e;
    }
}
