package com.umeng.comm.core.nets.requests;

import android.text.TextUtils;

import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Request;
import com.umeng.comm.core.nets.responses.ProfileResponse;

/**
 * 获取用户的profile. 用户由uid(fuid)指定; uid为空时由调用方加入的source和source_uid指定.
 */
public class UserProfileRequest extends Request<ProfileResponse> {

    private String mUid;

    public UserProfileRequest(String uid, Listeners.FetchListener<ProfileResponse> listener) {
        super(HttpType.GET, "v2/user/profile", listener);
        mUid = uid;
    }

    @Override
    protected void prepareParams() {
        super.prepareParams();
        if (!TextUtils.isEmpty(mUid)) {
            mParams.addBodyParam("fuid", mUid);
        }
    }
}
