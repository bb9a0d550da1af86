/*
 * Static helpers for random values: a repeatable int from a seed, a nonce from a shared
 * SecureRandom, and a hex code from an unseeded Random.
 */
package android.alibaba.support.util;

import java.security.SecureRandom;
import java.util.Random;

public class RandomUtil {

    private static final SecureRandom NONCE_RANDOM = new SecureRandom();
    
    /**
     * A fresh Random is created on each call, so the same seed always gives the same result.
     */
    public static int getRandom(long seed) {
        Random rd = new Random(seed);
        return rd.nextInt();
    }

    public static String getAopNonce(String aliid, long time) {
        // Each int may be negative, so the result can hold minus signs and varies in length.
        return String.valueOf(NONCE_RANDOM.nextInt()) + String.valueOf(NONCE_RANDOM.nextInt());
    }
    
    public static String getRandomSPMCode() {
        return Integer.toHexString(new Random().nextInt());
    }
}
