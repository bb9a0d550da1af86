package com.ali.crmmsg;

/**
 * 配置项
 */
public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f090026;

        public static final int activity_vertical_margin=0x7f09006a;

        public static final int fab_margin=0x7f09011b;
    }

    public static final class string {
        public static final int app_name=0x7f08008a;
    }

    public static final class color {
        public static final int colorAccent=0x7f0d007b;

        public static final int colorPrimary=0x7f0d0087;

        public static final int colorPrimaryDark=0x7f0d0088;
        /**
         *  SDK 配置项色值
         */
        public static final int live_chat_color1=0x7f0d01c1;

        public static final int live_chat_color2=0x7f0d01c2;

        public static final int live_chat_color3=0x7f0d01c3;

        public static final int live_chat_color4=0x7f0d01c4;

        public static final int live_chat_color5=0x7f0d01c5;
    }
}
