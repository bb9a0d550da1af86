/*
 * Prepares a login or registration body for an endpoint and HTTP method chosen by the caller. User
 * identity, profile and score data are gathered into one JSON object, then stamped with the app
 * key and the current time. That object is encrypted into the encrypted_data body parameter, while
 * the name rules travel as separate plain parameters. The caller must set the password and the
 * public rule fields before prepareParams runs, because they are read only there.
 */
package com.umeng.comm.core.nets.requests;

import android.text.TextUtils;

import com.pnf.dex2jar6;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Source;
import com.umeng.comm.core.constants.Constants;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Request;
import com.umeng.comm.core.nets.responses.LoginResponse;
import com.umeng.comm.core.nets.uitls.AESException;
import com.umeng.comm.core.nets.uitls.AESUtils;
import com.umeng.comm.core.utils.Log;
import com.umeng.comm.core.utils.Md5Helper;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthTokenRequest extends Request<LoginResponse> {

    /**
     * May be null; then only the app key and timestamp are encrypted, and no user, rule or score
     * data is sent.
     */
    private CommUser mUser = null;
    private String passWord;
    public CommUser.USERNAME_RULE mRule;
    public CommUser.USERNAME_LEN_RULE mUserNameLenRule;

    public AuthTokenRequest(CommUser user, HttpType httpType, String url, Listeners.FetchListener<LoginResponse> listener) {
        super(httpType, url, listener);
        mUser = user;
    }

    /**
     * Kept in plain form here; only its MD5 digest is placed in the request body.
     */
    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    @Override
    protected void prepareParams() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        super.prepareParams();

        try {
            JSONObject jsonObjectData = new JSONObject();
            if (mUser != null) {
                jsonObjectData.put("source_uid", mUser.id);
                jsonObjectData.put("source", mUser.source);

                // 微信登录，需要添加wxUnionId
                if (mUser.source == Source.WEIXIN && !TextUtils.isEmpty(Constants.WX_UID)) {
                    jsonObjectData.put("wxunionid", Constants.WX_UID);
                }
                // A null or DEFAULT rule adds no name_p parameter. These two rule parameters go
                // into mParams directly, outside the encrypted payload.
                if (mRule != null && mRule != CommUser.USERNAME_RULE.DEFAULT)
                    mParams.addBodyParam("name_p", mRule.toString());
                if (mUserNameLenRule != null && mUserNameLenRule != CommUser.USERNAME_LEN_RULE.DEFAULT)
                    mParams.addBodyParam("name_l", mUserNameLenRule.toString());

                JSONObject jsonUserInfo = new JSONObject();
                if (!TextUtils.isEmpty(mUser.name))
                    jsonUserInfo.put("name", mUser.name);
                if (!TextUtils.isEmpty(passWord))
                    jsonUserInfo.put("password", Md5Helper.toMD5(passWord));
                if (!TextUtils.isEmpty(mUser.iconUrl)) {
                    jsonUserInfo.put("icon_url", mUser.iconUrl);
                }

                if (!TextUtils.isEmpty(mUser.customField))
                    jsonUserInfo.put("custom", mUser.customField);

                // Any gender other than MALE, including null, is encoded as 0.
                jsonUserInfo.put("gender", mUser.gender == CommUser.Gender.MALE ? 1 : 0);
                jsonUserInfo.put("age", mUser.age);
                
                jsonObjectData.put("user_info", jsonUserInfo);
                
                JSONObject scoreObject = new JSONObject();

                scoreObject.put("score", mUser.score);
                scoreObject.put("level", mUser.level);
                scoreObject.put("level_title", mUser.levelTitle);
                jsonObjectData.put("score_info", scoreObject);
            } 
            
            jsonObjectData.put("ak", Constants.UMENG_APPKEY);
            // Milliseconds since the epoch, taken when parameters are prepared, so preparing the
            // same request twice yields different payloads.
            jsonObjectData.put("time_stamp",System.currentTimeMillis());
            mParams.addBodyParam("encrypted_data", AESUtils.getEncryptedMap(jsonObjectData.toString()));

        } catch (AESException e) {
            // Either failure is only logged. encrypted_data is then absent, although name_p and
            // name_l may already have been added.
            Log.e("UMERROR", "##data is null\n" + e.getMessage());
        } catch (JSONException e) {
            Log.e("UMERROR", e.toString());
        }

    }

}
