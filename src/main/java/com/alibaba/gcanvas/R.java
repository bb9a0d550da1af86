package com.alibaba.gcanvas;

public final class R {
    public static final class drawable {
        public static final int ic_launcher=2130838330;
        public static final int error=2130838188;
    }
    public static final class string {
        public static final int app_name=2131230858;
    }
    public static final class style {
        public static final int AppBaseTheme=2131361804;
        public static final int AppTheme=2131362043;
    }

}
