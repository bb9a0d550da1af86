/*
 * Fetches a user's profile from the remote API and hands the parsed UserModel to a listener.
 * Constructing the object immediately requests the current user (null code), and the reply arrives
 * on the handler, tagged 10026. The handler uses the Looper of the thread that builds this object,
 * so construction must happen on a thread that has one.
 */
package com.ali.crm.base.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.common.platform.api.RemoteApiResponse;
import com.umeng.commm.ui.model.UserModel;
import com.umeng.commm.ui.utils.UmengJsonUtil;

public class UserInfoUtils {

    private OnCompleteGetUserInfoListener mOnCompleteGetUserInfoListener;
    private Context mContext;
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // The listener is called only when MessageHelper.process accepts the message, the
            // response body is non-null and the tag is 10026; there is no failure callback.
            if (MessageHelper.process(msg, mContext)) {
                RemoteApiResponse res = (RemoteApiResponse) msg.obj;
                if (res.obj != null) {
                    switch (msg.what) {
                        case 10026:
                            UserModel mUserModel = UmengJsonUtil.jsonToUserModel(res.obj);
                            if (mOnCompleteGetUserInfoListener != null) {
                                mOnCompleteGetUserInfoListener.success(mUserModel);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    ;
    };

    public UserInfoUtils(Context context, OnCompleteGetUserInfoListener onCompleteGetUserInfoListener) {
        mContext = context;
        mOnCompleteGetUserInfoListener = onCompleteGetUserInfoListener;
        // Field initializers run before this body, so the handler already exists when the request
        // starts.
        getUserInfo(null);
    }

    public void getUserInfo(String userCode) {
        RemoteApiClient remoteApiClient = new RemoteApiClient(mContext);
        remoteApiClient.getUserInfo(handler, 10026, userCode);
    }

    public interface OnCompleteGetUserInfoListener {
        void success(UserModel userModel);
    }
}
