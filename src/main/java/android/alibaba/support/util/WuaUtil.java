/*
 * Builds a Wua value holding a timestamp, a security token computed for that timestamp and app
 * key, and a umid token. The umid comes from UmidUtil; when it is empty, a blocking init call
 * supplies it instead.
 */
package android.alibaba.support.util;

import android.alibaba.support.security.ISecurityBody;
import android.content.Context;
import android.text.TextUtils;

import com.pnf.dex2jar2;

public class WuaUtil {

    public static Wua getWua(Context context, String appKey) {
        String umidToken = UmidUtil.getUmid(context, appKey);
        if (TextUtils.isEmpty(umidToken)) {
            umidToken = UmidUtil.syncInitUmid(context, appKey);
        }
        // The same actionTime is passed to getSecurityBody and stored in the Wua, so the stored
        // time is the one the token was made for.
        long actionTime = System.currentTimeMillis();
        ISecurityBody requst = android.alibaba.support.security.SecurityManager.getInstance().createSecurityBody();
        String uaToken = requst.getSecurityBody(actionTime,appKey);
        Wua wua = new Wua(actionTime, uaToken, umidToken);
        return wua;
    }

    public static class Wua {
        long actionTime;
        String uaToken;
        String umidToken;

        Wua(long actionTime, String uaToken, String umidToken) {
            this.actionTime = actionTime;
            this.uaToken = uaToken;
            this.umidToken = umidToken;
        }

        public long getActionTime() {
            dex2jar2.b(dex2jar2.a() ? 1 : 0);
            return actionTime;
        }

        public String getUaToken() {
            return uaToken;
        }

        public String getUmidToken() {
            return umidToken;
        }

    }

}
