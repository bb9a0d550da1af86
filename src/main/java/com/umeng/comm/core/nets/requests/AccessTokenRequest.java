/*
 * Builds the POST body for the user token endpoint. It reads a stored user id from private shared
 * preferences and packs it with the app key into a JSON object. That object is sent only in
 * encrypted form, under the single encrypted_data body parameter. The parent's parameter setup
 * runs first, so this field is added on top of whatever it has already put in mParams.
 */
package com.umeng.comm.core.nets.requests;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pnf.dex2jar6;
import com.umeng.comm.core.constants.Constants;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Request;
import com.umeng.comm.core.nets.responses.AccessTokenResponse;
import com.umeng.comm.core.nets.uitls.AESException;
import com.umeng.comm.core.nets.uitls.AESUtils;
import com.umeng.comm.core.utils.DeviceUtils;
import com.umeng.comm.core.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessTokenRequest extends Request {
    public AccessTokenRequest(Listeners.SimpleFetchListener<AccessTokenResponse> listener) {
        super(HttpType.POST, "v2/user/token", listener);
    }
    
    @Override
    protected void prepareParams() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        super.prepareParams();

        try {
            JSONObject jsonObject = new JSONObject();
            SharedPreferences pref = DeviceUtils.getContext()
                    .getSharedPreferences("umeng_comm_user_info", Context.MODE_PRIVATE);
            // The empty default means a device with no stored id sends only the app key, and the
            // uid field is left out rather than sent blank.
            String uid = pref.getString("id", "");
            if (!TextUtils.isEmpty(uid)) {
                jsonObject.put("uid", uid);
            }

            jsonObject.put("ak", Constants.UMENG_APPKEY);
            
            mParams.addBodyParam("encrypted_data", AESUtils.getEncryptedMap(jsonObject.toString()));
            
        } catch (JSONException e) {
            // A JSON or encryption failure is only logged, so prepareParams returns without adding
            // encrypted_data.
            Log.e("um error", e.toString());
        } catch (AESException e) {
            Log.e("um error", e.toString());
        }
        
    }
}
