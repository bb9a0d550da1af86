// Stand-in for the SecurityGuard SDK, which no registry serves: its components, doing the work with
// javax.crypto, SharedPreferences and the settings file that the run gives (see SecuritySettings).
package com.taobao.wireless.security.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.MotionEvent;

import com.taobao.dp.DeviceSecuritySDK;
import com.taobao.wireless.security.sdk.dynamicdataencrypt.IDynamicDataEncryptComponent;
import com.taobao.wireless.security.sdk.dynamicdatastore.IDynamicDataStoreComponent;
import com.taobao.wireless.security.sdk.initialize.IInitializeComponent;
import com.taobao.wireless.security.sdk.nocaptcha.INoCaptchaComponent;
import com.taobao.wireless.security.sdk.rootdetect.IRootDetectComponent;
import com.taobao.wireless.security.sdk.securesignature.ISecureSignatureComponent;
import com.taobao.wireless.security.sdk.securitybody.ISecurityBodyComponent;
import com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

import java.io.File;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurityGuardManager {
    private static final String PREFS = "securityguard";
    private static final String PREFS_STORE = "securityguard_store";
    private static final String PREFS_STORE_EX = "securityguard_store_ex";
    private static final String KEY_DEVICE_KEY = "device_key";

    private static final SecurityGuardManager sInstance = new SecurityGuardManager();

    private volatile Context mContext;

    private SecurityGuardManager() {
    }

    public static SecurityGuardManager getInstance(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            sInstance.mContext = app != null ? app : context;
        }
        return sInstance;
    }

    public static IInitializeComponent getInitializer() {
        return new IInitializeComponent() {
            @Override
            public int initialize(Context context) {
                getInstance(context);
                return 0;
            }
        };
    }

    public IStaticDataStoreComponent getStaticDataStoreComp() {
        return new IStaticDataStoreComponent() {
            @Override
            public String getAppKeyByIndex(int index) {
                return SecuritySettings.get(mContext, "appkey." + index);
            }

            @Override
            public String getExtraData(String key) {
                return SecuritySettings.get(mContext, key);
            }
        };
    }

    public IDynamicDataStoreComponent getDynamicDataStoreComp() {
        return new IDynamicDataStoreComponent() {
            @Override
            public boolean putString(String key, String value) {
                return prefs(PREFS_STORE).edit().putString(key, value).commit();
            }

            @Override
            public String getString(String key) {
                return prefs(PREFS_STORE).getString(key, null);
            }

            @Override
            public void removeString(String key) {
                prefs(PREFS_STORE).edit().remove(key).commit();
            }

            @Override
            public boolean putLong(String key, long value) {
                return putString(key, Long.toString(value));
            }

            /** 0 when the key holds no number. */
            @Override
            public long getLong(String key) {
                try {
                    return Long.parseLong(getString(key));
                } catch (NumberFormatException e) {
                    return 0L;
                }
            }

            @Override
            public boolean putStringDDpEx(String key, String value, int flag) {
                return prefs(PREFS_STORE_EX).edit().putString(key, value).commit();
            }

            @Override
            public String getStringDDpEx(String key, int flag) {
                return prefs(PREFS_STORE_EX).getString(key, null);
            }

            @Override
            public void removeStringDDpEx(String key, int flag) {
                prefs(PREFS_STORE_EX).edit().remove(key).commit();
            }
        };
    }

    public IDynamicDataEncryptComponent getDynamicDataEncryptComp() {
        return new IDynamicDataEncryptComponent() {
            @Override
            public String dynamicEncrypt(String data) {
                return encrypt(deviceKey(), data);
            }

            @Override
            public String dynamicDecrypt(String data) {
                return decrypt(deviceKey(), data);
            }
        };
    }

    public IStaticDataEncryptComponent getStaticDataEncryptComp() {
        return new IStaticDataEncryptComponent() {
            @Override
            public String staticSafeEncrypt(int algorithm, String keyName, String data) {
                return encrypt(settingsKey(keyName), data);
            }

            @Override
            public String staticSafeDecrypt(int algorithm, String keyName, String data) {
                return decrypt(settingsKey(keyName), data);
            }
        };
    }

    public ISecureSignatureComponent getSecureSignatureComp() {
        return new ISecureSignatureComponent() {
            @Override
            public String signRequest(SecurityGuardParamContext context) {
                if (context == null || context.paramMap == null) {
                    return null;
                }
                return sign(context.appKey, context.paramMap.get("INPUT"));
            }
        };
    }

    public ISecurityBodyComponent getSecurityBodyComp() {
        return new ISecurityBodyComponent() {
            @Override
            public String getSecurityBodyData(String timestamp, String appKey) {
                String body = "t=" + timestamp + "&k=" + appKey + "&d=" + DeviceSecuritySDK.getInstance(mContext).getSecurityToken();
                try {
                    return Base64.encodeToString(body.getBytes("UTF-8"), Base64.NO_WRAP);
                } catch (Exception e) {
                    return null;
                }
            }
        };
    }

    public IRootDetectComponent getRootDetectComp() {
        return new IRootDetectComponent() {
            @Override
            public boolean isRoot() {
                for (String dir : new String[] {"/system/bin", "/system/xbin", "/sbin", "/su/bin", "/vendor/bin"}) {
                    if (new File(dir, "su").exists()) {
                        return true;
                    }
                }
                return Build.TAGS != null && Build.TAGS.contains("test-keys");
            }
        };
    }

    public INoCaptchaComponent getNoCaptchaComp() {
        return new NoCaptcha();
    }

    /** HMAC-SHA1 (upper-case hex) of input with the settings entry "secret.APPKEY". */
    String sign(String appKey, String input) {
        String secret = SecuritySettings.get(mContext, "secret." + appKey);
        if (secret == null || input == null) {
            return null;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA1"));
            byte[] raw = mac.doFinal(input.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : raw) {
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    private SharedPreferences prefs(String name) {
        return mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** A random AES key, made once on this device and kept in its preferences. */
    private synchronized byte[] deviceKey() {
        SharedPreferences prefs = prefs(PREFS);
        String stored = prefs.getString(KEY_DEVICE_KEY, null);
        if (stored != null) {
            return Base64.decode(stored, Base64.NO_WRAP);
        }
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        prefs.edit().putString(KEY_DEVICE_KEY, Base64.encodeToString(key, Base64.NO_WRAP)).commit();
        return key;
    }

    /** The AES key made from the secret that the settings file holds under keyName, or null. */
    private byte[] settingsKey(String keyName) {
        String secret = SecuritySettings.get(mContext, keyName);
        if (secret == null) {
            return null;
        }
        try {
            return MessageDigest.getInstance("SHA-256").digest(secret.getBytes("UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * AES/CBC; the result is Base64 of IV and cipher text. The IV is made from the key and the text, so that the same
     * text always gives the same cipher text (the app keeps such texts as ids and looks them up by encrypting again,
     * e.g. the community account id and the keys of the live room's kept documents).
     */
    private static String encrypt(byte[] key, String data) {
        if (key == null || data == null) {
            return null;
        }
        try {
            byte[] iv = new byte[16];
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            System.arraycopy(mac.doFinal(data.getBytes("UTF-8")), 0, iv, 0, iv.length);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(data.getBytes("UTF-8"));
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    private static String decrypt(byte[] key, String data) {
        if (key == null || data == null) {
            return null;
        }
        try {
            byte[] in = Base64.decode(data, Base64.DEFAULT);
            if (in.length <= 16) {
                return null;
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The slide check: init reports status 100 and then 101 with x2 at the last step of the
     * track; verify reports 102 with a session id, a token and a signature of the recorded slide,
     * or 103 (slide again) when no slide was recorded.
     */
    private static class NoCaptcha implements INoCaptchaComponent {
        private final List<float[]> mTrace = new ArrayList<float[]>();
        private Handler mHandler;
        private int mInitWhat;
        private int mVerifyWhat;
        private String mSessionId;

        @Override
        public void initNoCaptcha(String appKey, String scene, int range, int initWhat, int verifyWhat, Handler handler) {
            synchronized (mTrace) {
                mTrace.clear();
            }
            mHandler = handler;
            mInitWhat = initWhat;
            mVerifyWhat = verifyWhat;
            mSessionId = UUID.randomUUID().toString();
            send(mInitWhat, 100, 0, 0f, null, null);
            send(mInitWhat, 101, 0, range - 1, null, null);
        }

        @Override
        public void putNoCaptchaTraceRecord(MotionEvent event) {
            if (event != null) {
                synchronized (mTrace) {
                    mTrace.add(new float[] {event.getEventTime(), event.getX(), event.getY()});
                }
            }
        }

        @Override
        public void noCaptchaVerification(String appKey) {
            send(mVerifyWhat, 100, 0, 0f, null, null);
            StringBuilder trace = new StringBuilder();
            synchronized (mTrace) {
                for (float[] point : mTrace) {
                    trace.append(point[0]).append(',').append(point[1]).append(',').append(point[2]).append(';');
                }
                mTrace.clear();
            }
            if (trace.length() == 0) {
                send(mVerifyWhat, 103, 0, 0f, null, null);
                return;
            }
            String sig;
            try {
                byte[] digest = MessageDigest.getInstance("SHA-256").digest((mSessionId + trace).getBytes("UTF-8"));
                sig = Base64.encodeToString(digest, Base64.NO_WRAP);
            } catch (Exception e) {
                send(mVerifyWhat, 105, -1, 0f, null, null);
                return;
            }
            send(mVerifyWhat, 102, 0, 0f, UUID.randomUUID().toString(), sig);
        }

        private void send(int what, int status, int errorCode, float x2, String token, String sig) {
            if (mHandler == null) {
                return;
            }
            Bundle data = new Bundle();
            data.putInt("status", status);
            data.putInt("errorCode", errorCode);
            data.putFloat("x1", 0f);
            data.putFloat("y1", 0f);
            data.putFloat("x2", x2);
            data.putFloat("y2", 0f);
            data.putString("token", token);
            data.putString("sig", sig);
            data.putString("sessionId", mSessionId);
            Message message = Message.obtain(mHandler, what);
            message.setData(data);
            mHandler.sendMessage(message);
        }
    }
}
