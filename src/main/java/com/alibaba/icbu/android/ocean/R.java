package com.alibaba.icbu.android.ocean;

public final class R {
    public static final class id {
        public static final int ocean_name=2131689504;
    }
    public static final class string {
        public static final int action_settings=2131231406;
        public static final int app_name=2131230858;
    }
}
