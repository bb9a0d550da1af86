/*
 * Builds request signatures from a parameter map and produces random alphanumeric strings. The
 * signing methods turn each entry into its name joined to its value, sort those strings and put
 * the invoke URL in front. They then either hash the parts with a caller key through HashUtil or
 * concatenate them and hand the message to the security module's signing tool. Values are
 * URI-decoded first when ifPost is false.
 */
package android.alibaba.support.ocean.api;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.intl.android.network.util.HashUtil;
import com.alibaba.intl.android.network.util.StringUtil;
import com.alibaba.intl.android.security.SecurityModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

@SuppressWarnings("unused")
public class OceanApiUtil {

    private static final String allChar = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public static String generateSignature(boolean ifPost, String invokeUrl, String key,
                                           HashMap<String, String> map) {
        List<String> namePair = new ArrayList<String>();
        Set<Map.Entry<String, String>> entrySet = map.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            String value;
            if (ifPost) {
                value = entry.getValue();
            } else {
                value = Uri.decode(entry.getValue());
            }
            namePair.add(entry.getKey() + value);
        }
        String[] data;
        int datai = 0;
        // An empty URL adds no leading part, so only the sorted pairs are hashed.
        if (TextUtils.isEmpty(invokeUrl)) {
            data = new String[namePair.size()];
        } else {
            data = new String[namePair.size() + 1];
            data[0] = invokeUrl;
            datai = 1;
        }
        // Sorting runs on the joined name+value strings, so for {b:"2", a:"1"} with invoke URL "u"
        // the parts become ["u", "a1", "b2"].
        Collections.sort(namePair);
        for (int i = 0; i < namePair.size(); i++, datai++) {
            data[datai] = namePair.get(i);
        }
        byte[] hmac_md5 = HashUtil.hmacSha1(data, StringUtil.toBytes(key));
        return StringUtil.encodeHexStr(hmac_md5);
    }

    public static String generateSignature(boolean ifPost, String invokeUrl,
                                           HashMap<String, String> map) {
        List<String> namePair = new ArrayList<String>();
        Set<Map.Entry<String, String>> entrySet = map.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            String value;
            if (ifPost) {
                value = entry.getValue();
            } else {
                value = Uri.decode(entry.getValue());
            }
            namePair.add(entry.getKey() + value);
        }
        String[] data;
        final int sigStartIndex = 1;
        int datai = 0;
        // Slot 0 is always reserved for the invoke URL, even when it is empty, so the sorted pairs
        // start at index 1.
        data = new String[namePair.size() + sigStartIndex];
        data[0] = invokeUrl;
        int offset = sigStartIndex;
        Collections.sort(namePair);
        for (int i = 0; i < namePair.size(); i++, datai++) {
            data[datai + offset] = namePair.get(i);
        }

        return generateAESignature(data);
    }

    public static String generateAESignature(String[] data) {
        StringBuffer messageRealChanllenge = new StringBuffer();
        for (String message : data) {
            messageRealChanllenge.append(message);
        }
        // Joins all parts with no separator and signs the text with the security module's tool,
        // naming the key by APP_KEY_PROXY_SET written as a decimal string.
        return android.alibaba.support.security.SecurityManager.getInstance().createApiSignatureTool()
                .secureSignature(Integer.toString(SecurityModule.getSecurityContext().APP_KEY_PROXY_SET), messageRealChanllenge.toString());
    }

    public static String generateSignature(String singData,
                                           String key) {
        byte[] hmac_md5 = HashUtil.hmacSha1(new String[]{singData},
                StringUtil.toBytes(key));
        return StringUtil.encodeHexStr(hmac_md5);
    }

    public static String generateRandomString(int len) {
        // A zero or negative length gives an empty string.
        if (len <= 0)
            return "";
        Random r = new Random();
        final int max = allChar.length();
        StringBuilder sb = new StringBuilder(len + 1);
        for (int i = 0; i < len; i++) {
            // Each character is drawn uniformly from the 62 in allChar.
            char c = allChar.charAt(r.nextInt(max));
            sb.append(c);
        }
        return sb.toString();
    }

}
