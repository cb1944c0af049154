package com.quaririo.ghwwebview;

public final class R {

	public static final class drawable {
		public static final int ic_launcher = 0x7f060079;
	}

	public static final class string {
		public static final int cancel = 0x7f0c0092;
		public static final int sure = 0x7f0c00b2;
	}

	public static final class dimen {
		public static final int dialog_top_margin = 0x7f05005d;
		public static final int dialog_bottom_margin = 0x7f05005a;
		public static final int dialog_left_margin = 0x7f05005b;
		public static final int dialog_right_margin = 0x7f05005c;
	}
}
