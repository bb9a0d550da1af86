package com.alibaba.motu.crashreportadapterLoader;

public final class R {
    public static final class drawable {
        public static final int error = 0x7f0202ac;
    }
}
