// Stand-in for the Orange config SDK, which no registry serves: its environments.
package com.taobao.orange;

public class OConstant {
    public enum ENV {
        ONLINE(0), PREPARE(1), TEST(2);

        private final int mEnvMode;

        ENV(int envMode) {
            mEnvMode = envMode;
        }

        public int getEnvMode() {
            return mEnvMode;
        }
    }
}
