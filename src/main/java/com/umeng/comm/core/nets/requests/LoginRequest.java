/*
 * Builds a plain, unencrypted login body from a CommUser. Source identity and name rules go in as
 * direct parameters, while profile and score are sent as JSON strings. The public name-rule fields
 * must be set before prepareParams runs, and prepareParams is final so subclasses cannot alter
 * this body.
 */
package com.umeng.comm.core.nets.requests;

import android.text.TextUtils;

import com.pnf.dex2jar6;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Request;
import com.umeng.comm.core.nets.responses.LoginResponse;

import org.json.JSONObject;

public class LoginRequest extends Request<LoginResponse> {

    CommUser mUser;
    public CommUser.USERNAME_RULE mRule;
    public CommUser.USERNAME_LEN_RULE mUserNameLenRule;

    public LoginRequest(CommUser user, Listeners.FetchListener<LoginResponse> listener) {
        super(HttpType.POST, "v2/user/", listener);

        // mUser must be non-null, because prepareParams reads its id first without a check.
        mUser = user;
    }

    @Override
    protected final void prepareParams() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        mParams.addBodyParam("source_uid", mUser.id);
        mParams.addBodyParam("source", mUser.source);
        // Null or DEFAULT rules add nothing; otherwise the enum's toString() is sent as name_p or
        // name_l.
        if (mRule != null && mRule != CommUser.USERNAME_RULE.DEFAULT)
            mParams.addBodyParam("name_p", mRule.toString());
        if (mUserNameLenRule != null && mUserNameLenRule != CommUser.USERNAME_LEN_RULE.DEFAULT)
            mParams.addBodyParam("name_l", mUserNameLenRule.toString());

        JSONObject userInfoObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(mUser.name))
                userInfoObject.put("name", mUser.name);
            if (!TextUtils.isEmpty(mUser.iconUrl))
                userInfoObject.put("icon_url", mUser.iconUrl);
            if (!TextUtils.isEmpty(mUser.customField))
                userInfoObject.put("custom", mUser.customField);
            // Any gender other than MALE is sent as 0.
            userInfoObject.put("gender", mUser.gender == CommUser.Gender.MALE ? 1 : 0);
            userInfoObject.put("age", mUser.age);
            // Sent as a JSON string in one body parameter, not as separate fields.
            mParams.addBodyParam("user_info", userInfoObject.toString());

            JSONObject scoreObject = new JSONObject();

            scoreObject.put("score", mUser.score);
            scoreObject.put("level", mUser.level);
            scoreObject.put("level_title", mUser.levelTitle);
            mParams.addBodyParam("score_info", scoreObject.toString());
        } catch (final Exception e) {

        }
    }
}
