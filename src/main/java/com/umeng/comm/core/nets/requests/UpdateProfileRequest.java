package com.umeng.comm.core.nets.requests;

import android.text.TextUtils;

import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Request;
import com.umeng.comm.core.nets.Response;

/**
 * 修改当前登录用户的资料(昵称, 性别, 年龄, 自定义字段). 昵称按CommConfig中的用户名规则检查, 规则同登录请求.
 */
public class UpdateProfileRequest extends Request<Response> {

    private CommUser mUser;

    public UpdateProfileRequest(CommUser user, Listeners.CommListener listener) {
        super(HttpType.PUT, "v2/user/profile", listener);
        mUser = user;
    }

    @Override
    protected void prepareParams() {
        super.prepareParams();
        CommUser.USERNAME_RULE rule = CommConfig.getConfig().mRule;
        CommUser.USERNAME_LEN_RULE lenRule = CommConfig.getConfig().mUserNameLenRule;
        if (rule != null && rule != CommUser.USERNAME_RULE.DEFAULT) {
            mParams.addBodyParam("name_p", rule.toString());
        }
        if (lenRule != null && lenRule != CommUser.USERNAME_LEN_RULE.DEFAULT) {
            mParams.addBodyParam("name_l", lenRule.toString());
        }
        if (!TextUtils.isEmpty(mUser.name)) {
            mParams.addBodyParam("name", mUser.name);
        }
        mParams.addBodyParam("gender", mUser.gender == CommUser.Gender.MALE ? 1 : 0);
        mParams.addBodyParam("age", mUser.age);
        if (!TextUtils.isEmpty(mUser.customField)) {
            mParams.addBodyParam("custom", mUser.customField);
        }
    }
}
