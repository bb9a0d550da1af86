package com.umeng.common.ui.activities;

import android.os.Bundle;

import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.constants.Constants;

/**
 * 用户信息页的基类: 要显示的用户由Intent的Constants.TAG_USER给出, 没有时为当前登录用户
 */
public class UserInfoBaseActivity extends BaseUmengFragmentActivity {

    protected CommUser mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUser = getIntent().getParcelableExtra(Constants.TAG_USER);
        if (mUser == null) {
            mUser = CommConfig.getConfig().loginedUser;
        }
    }

    /**
     * 社区昵称为"真实姓名(工号)", 取出其中的工号(最后一对括号中的内容); 没有括号时原样返回
     */
    public static String getUserCode(String name) {
        if (name == null) {
            return null;
        }
        int start = name.lastIndexOf('(');
        int end = name.indexOf(')', start + 1);
        if (start < 0 || end < 0) {
            return name;
        }
        return name.substring(start + 1, end);
    }
}
