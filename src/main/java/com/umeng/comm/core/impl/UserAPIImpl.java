/*
 * Implements the user-facing community API as thin wrappers. Each one builds an HTTP request to a
 * relative server path, attaches body or file parameters, and starts it asynchronously with the
 * response class to parse into, so the caller's listener gets the result later. Shared settings
 * such as the upload policy, username rules and the logged-in user come from CommConfig, not from
 * this class. Login is the multi-step flow: the public login methods validate the user, and a
 * private helper wraps the caller's LoginListener and sends a register request. On success it
 * updates local login state, refreshes the server configuration and broadcasts events. Avatar
 * upload from a bitmap can also chain three requests, depending on the configured upload policy.
 */
package com.umeng.comm.core.impl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.umeng.comm.core.UserAPI;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.constants.Constants;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.nets.Request;
import com.umeng.comm.core.nets.RequestParams;
import com.umeng.comm.core.nets.Response;
import com.umeng.comm.core.nets.requests.AccessTokenRequest;
import com.umeng.comm.core.nets.requests.AuthTokenRequest;
import com.umeng.comm.core.nets.requests.AvatarRequest;
import com.umeng.comm.core.nets.requests.UpdateProfileRequest;
import com.umeng.comm.core.nets.requests.UserProfileRequest;
import com.umeng.comm.core.nets.responses.AccessTokenResponse;
import com.umeng.comm.core.nets.responses.ConfigResponse;
import com.umeng.comm.core.nets.responses.CurrencyResponse;
import com.umeng.comm.core.nets.responses.FansResponse;
import com.umeng.comm.core.nets.responses.FeedCommentResponse;
import com.umeng.comm.core.nets.responses.FeedsResponse;
import com.umeng.comm.core.nets.responses.ForbidResponse;
import com.umeng.comm.core.nets.responses.GuestStatusResponse;
import com.umeng.comm.core.nets.responses.LikeMeResponse;
import com.umeng.comm.core.nets.responses.LoginResponse;
import com.umeng.comm.core.nets.responses.MessageChatListResponse;
import com.umeng.comm.core.nets.responses.MessageChatResponse;
import com.umeng.comm.core.nets.responses.MessageCountResponse;
import com.umeng.comm.core.nets.responses.MessageSessionResponse;
import com.umeng.comm.core.nets.responses.MsgCountResponse;
import com.umeng.comm.core.nets.responses.NearbyUsersResponse;
import com.umeng.comm.core.nets.responses.NotificationResponse;
import com.umeng.comm.core.nets.responses.PointOPResponse;
import com.umeng.comm.core.nets.responses.PointResponse;
import com.umeng.comm.core.nets.responses.PortraitUploadResponse;
import com.umeng.comm.core.nets.responses.ProfileResponse;
import com.umeng.comm.core.nets.responses.SimpleResponse;
import com.umeng.comm.core.nets.responses.StatusResponse;
import com.umeng.comm.core.nets.responses.TokenResponse;
import com.umeng.comm.core.nets.responses.UnreadFeedCountResponse;
import com.umeng.comm.core.utils.BitmapUtils;
import com.umeng.comm.core.utils.CommonUtils;
import com.umeng.comm.core.utils.Log;
import com.umeng.comm.core.utils.LoginHelper;
import com.umeng.comm.core.utils.ResFinder;
import com.umeng.comm.core.utils.ToastMsg;

/**
 * Holds no fields, so one instance can serve every call; each method returns as soon as its
 * request is queued and reports only through the supplied listener.
 */
public class UserAPIImpl implements UserAPI {

    /************************************************************************
     * 取消对目标用户的关注.
     * 
     * @param user {@link CommUser}
     ************************************************************************/
    @Override
    public void cancelFollowUser(CommUser user, Listeners.SimpleFetchListener<Response> listener) {
        // Follow and unfollow share the same path and the same "fuid" parameter; only the HTTP
        // verb, DELETE here and POST in followUser, tells the server which action to take.
        Request<Response> request = new Request<Response>(Request.HttpType.DELETE, "v2/user/follow",
                listener
        );
        // Reads user.id directly, so the user passed in must not be null.
        request.addBodyParams("fuid", user.id);
        request.performAsync(Response.class);
    }

    /**
     * 关注某个用户
     * 
     * @param user {@link CommUser}
     * @see CommUser
     */
    @Override
    public void followUser(CommUser user, Listeners.SimpleFetchListener<Response> listener) {
        Request<Response> request = new Request<Response>(Request.HttpType.POST, "v2/user/follow",
                listener
        );
        request.addBodyParams("fuid", user.id);
        request.performAsync(Response.class);
    }

    /**
     * 获取指定用户的profile
     * 
     * @param uid {@link String}用户 ID
     * @see CommUser
     */
    @Override
    public void fetchUserProfile(String uid, Listeners.FetchListener<ProfileResponse> listener) {
        // UserProfileRequest takes the target community uid itself, so a lookup by id needs no
        // extra body parameters.
        UserProfileRequest request = new UserProfileRequest(uid, listener);
        request.performAsync(ProfileResponse.class);
    }

    /**
     * 根据第三方平台的uid获取指定用户的profile
     * 
     * @param uid 第三方平台的用户ID
     * @param source 第三方平台类型
     */
    @Override
    public void fetchUserProfile(String uid, String source, Listeners.FetchListener<ProfileResponse> listener) {
        // The uid slot is left empty because this lookup is keyed by the third-party pair added
        // below: "source" names the platform and "source_uid" the account on it.
        UserProfileRequest request = new UserProfileRequest("", listener);
        request.addBodyParams("source", source);
        request.addBodyParams("source_uid", uid);
        request.performAsync(ProfileResponse.class);
    }

    /**
     * 获取ta关注的用户列表
     * 
     * @param uid 用户ID
     */
    @Override
    public void fetchFollowedUser(String uid, Listeners.FetchListener<FansResponse> listener) {
        // Page size for the list fetches in this class comes from the same Constants.COUNT, so
        // changing it alters followings, fans, feeds, comments, notifications, chats, nearby users
        // and bill lists together.
        Request<FansResponse> request = new Request<FansResponse>("v2/user/followings", listener);
        request.addBodyParams("fuid", uid);
        request.addBodyParams("count", Constants.COUNT);
        request.performAsync(FansResponse.class);
    }

    /**
     * 获取ta的粉丝列表
     * 
     * @param uid 用户ID
     */
    @Override
    public void fetchFans(String uid, Listeners.FetchListener<FansResponse> listener) {
        // Same request shape as fetchFollowedUser, differing only in path; "fuid" names the user
        // whose fans are listed.
        Request<FansResponse> request = new Request<FansResponse>("v2/user/fans", listener);
        request.addBodyParams("fuid", uid);
        request.addBodyParams("count", Constants.COUNT);
        request.performAsync(FansResponse.class);
    }

    /**
     * 修改用户信息，如 用户昵称，性别等。
     * 
     * @param newUser 完整的用户信息
     * @see CommUser
     */
    @Override
    public void updateUserProfile(CommUser newUser, Listeners.CommListener listener) {
        // UpdateProfileRequest builds the body from the whole user object, so the caller should
        // pass a complete user; the reply is parsed only as a plain Response.
        UpdateProfileRequest request = new UpdateProfileRequest(newUser, listener);
        request.performAsync(Response.class);
    }

    /**
     * 更新用户头像.
     * 
     * @param bmp bitmap 文件
     */
    @Override
    public void updateUserProtrait(final Bitmap bmp,
            final Listeners.SimpleFetchListener<PortraitUploadResponse> listener) {
        // Policy 0 selects a three-step chain: fetch an upload token from the community server,
        // push the bitmap to an external media upload endpoint with that token, then register the
        // returned image URL through the same PUT path the URL overload uses. Any other policy
        // value skips the external service and uploads the bitmap bytes straight to the community
        // server.
        if (CommConfig.getUploadPolicy() == 0) {
            //1.从友盟获取集成阿里上传的token， 
            Request<TokenResponse> request = new Request<TokenResponse>(
                    "v2/user/upload_image",
                    new Listeners.SimpleFetchListener<TokenResponse>() {

                        // Runs when the token request finishes; a null response, a non-zero
                        // errCode or an empty token each end the chain here with an empty
                        // PortraitUploadResponse.
                        @Override
                        public void onComplete(TokenResponse response) {
                            // 2.调用阿里上传头像
                            if (response != null && response.errCode == 0 && !TextUtils.isEmpty(response.getToken())) {
                                String security_token = response.getToken();
                                // bmp and listener are final so these nested callbacks can capture
                                // them; AvatarRequest sends the bitmap together with the security
                                // token.
                                AvatarRequest request = new AvatarRequest(
                                        Request.HttpType.POST,
                                        "https://upload.media.aliyun.com/",
                                        new Listeners.SimpleFetchListener<PortraitUploadResponse>() {
        
                                            // Success of the external upload is judged only by a
                                            // non-empty mIconUrl; no errCode is checked at this
                                            // step.
                                            @Override
                                            public void onComplete(PortraitUploadResponse response) {
                                                // 3.调用友盟服务器更新头像，提交头像URL
                                                if (response != null && !TextUtils.isEmpty(response.mIconUrl)) {
                                                    // The final request is built with the caller's own
                                                    // listener, so its result goes straight back without
                                                    // further wrapping.
                                                    Request<PortraitUploadResponse> updateRequest = new Request<PortraitUploadResponse>(
                                                            Request.HttpType.PUT, "v2/user/icon", listener);
                                                    updateRequest.addBodyParams("icon_url_str",
                                                            response.mIconUrl);
                                                    updateRequest.performAsync(PortraitUploadResponse.class);
                                                } else {
                                                    // 上传失败
                                                    listener.onComplete(new PortraitUploadResponse(null));
                                                }
                                            }
                                        }, security_token, bmp);
                                request.performAsync(PortraitUploadResponse.class);
                            } else {
                                // Failure is reported as PortraitUploadResponse(null) rather than
                                // by skipping the callback, so a caller waiting on onComplete
                                // hears back on this path too.
                                listener.onComplete(new PortraitUploadResponse(null));
                            }
                        }
                    });
            request.performAsync(TokenResponse.class);
        } else {
            Request<PortraitUploadResponse> request = new Request<PortraitUploadResponse>(
                    Request.HttpType.PUT, "v2/user/icon", listener);
            // BitmapUtils turns the bitmap into bytes, which travel as the multipart file field
            // "icon".
            request.addFileParams(new RequestParams.FilePair("icon", BitmapUtils.bitmapToBytes(bmp)));
            request.performAsync(PortraitUploadResponse.class);
        }
    }

    /**
     * 更新用户头像.
     * 
     * @param url 头像URL
     */
    @Override
    public void updateUserProtrait(String url,
            Listeners.SimpleFetchListener<PortraitUploadResponse> listener) {
        // Used when the image is already hosted: only its URL is sent, the same body as the last
        // step of the token-based bitmap upload.
        Request<PortraitUploadResponse> request = new Request<PortraitUploadResponse>(Request.HttpType.PUT,
                "v2/user/icon", listener);
        request.addBodyParams("icon_url_str", url);
        request.performAsync(PortraitUploadResponse.class);
    }

    /******************************************************************************
     * 注册第三方账号用户.
     *****************************************************************************/
    @Override
    public void register(CommUser user, Listeners.FetchListener<LoginResponse> listener) {
        // Copies the configured username pattern and length rules onto the request, so the name
        // handling during registration follows the rules cached in CommConfig.
        AuthTokenRequest request = new AuthTokenRequest(user, Request.HttpType.POST, "v2/user/login",
                listener
        );
        request.mRule = CommConfig.getConfig().mRule;
        request.mUserNameLenRule = CommConfig.getConfig().mUserNameLenRule;
        request.performAsync(LoginResponse.class);
    }

    /******************************************************************************
     * 注册自有账户用户信息
     *****************************************************************************/
    @Override
    public void registerBySelfAccount(CommUser user,
            Listeners.FetchListener<LoginResponse> listener) {
        // Same rule copying as register, but against the self-account login path.
        AuthTokenRequest request = new AuthTokenRequest(user, Request.HttpType.POST,
                "v2/user/login/self_account",
                listener
        );
        request.mRule = CommConfig.getConfig().mRule;
        request.mUserNameLenRule = CommConfig.getConfig().mUserNameLenRule;
        request.performAsync(LoginResponse.class);
    }

    /******************************************************************************
     * 自有帐号用户使用用户名登录
     * 
     * @param user CommUser
     * @param pwd 密码
     * @param listener FetchListener
     *****************************************************************************/
    @Override
    public void loginByWsq(CommUser user, String pwd,
            Listeners.FetchListener<LoginResponse> listener) {
        // Unlike the two register methods this adds a password, so it authenticates an existing
        // account on the community's own account system.
        AuthTokenRequest request = new AuthTokenRequest(user, Request.HttpType.POST,
                "v2/user/login/wsq",
                listener
                );
        request.mRule = CommConfig.getConfig().mRule;
        request.mUserNameLenRule = CommConfig.getConfig().mUserNameLenRule;
        request.setPassWord(pwd);
        request.performAsync(LoginResponse.class);
    }

    /******************************************************************************
     * 注册自有帐号用户
     * 
     * @param user CommUser
     * @param pwd 密码
     * @param listener FetchListener
     *****************************************************************************/
    @Override
    public void registerByWsq(CommUser user, String pwd,
            Listeners.FetchListener<LoginResponse> listener) {
        // Posts to the signup path with a password; the rule fields are copied the same way as in
        // the login methods.
        AuthTokenRequest request = new AuthTokenRequest(user, Request.HttpType.POST,
                "v2/user/signup",
                listener
                );
        request.mRule = CommConfig.getConfig().mRule;
        request.mUserNameLenRule = CommConfig.getConfig().mUserNameLenRule;
        request.setPassWord(pwd);
        request.performAsync(LoginResponse.class);
    }

    /**
     * 获取未读消息数
     * 
     * @param listener FetchListener
     */
    @Override
    public void fetchUnReadMessageCount(Listeners.FetchListener<MsgCountResponse> listener) {
        // Takes no parameters; the server works out the counts for the current session.
        Request<MsgCountResponse> request = new Request<MsgCountResponse>(
                "v2/notification/message_box", listener);
        request.performAsync(MsgCountResponse.class);
    }

    /**
     * 举报用户
     * 
     * @param userId 被举报的用户的ID
     */
    @Override
    public void spamUser(String userId, Listeners.FetchListener<SimpleResponse> listener) {
        // "target_id" carries the reported user's id; the reply is parsed as a SimpleResponse.
        Request<SimpleResponse> request = new Request<SimpleResponse>(Request.HttpType.POST,
                "v2/spammer/user", listener);
        request.addBodyParams("target_id", userId);
        request.performAsync(SimpleResponse.class);
    }

    /**
     * "fuid" is the user to restrict and "tids" the topic id string, passed through unchanged.
     */
    @Override
    public void forbidUser(String uid, String topic_id, Listeners.FetchListener<ForbidResponse> listener) {
        Request<ForbidResponse> request = new Request<ForbidResponse>(Request.HttpType.POST,
                "v2/user/forbid", listener);
        request.addBodyParams("fuid", uid);
        request.addBodyParams("tids", topic_id);
        request.performAsync(ForbidResponse.class);
    }

    /**
     * 获取@我的消息
     */
    @Override
    public void fetchBeAtFeeds(int beginSequence, Listeners.FetchListener<FeedsResponse> listener) {
        Request<FeedsResponse> request = new Request<FeedsResponse>("v2/user/feeds/mentioned",
                listener);
        // Clamps negative offsets to 0; for example beginSequence -3 sends start=0, while 20 sends
        // start=20.
        request.addBodyParams("start", beginSequence > 0 ? beginSequence : 0);
        request.addBodyParams("count", Constants.COUNT);
        request.performAsync(FeedsResponse.class);
    }

    /**
     * 获取收到的评论
     * 
     * @param beginSequence 起始值
     */
    @Override
    public void fetchReceivedComments(int beginSequence,
            Listeners.SimpleFetchListener<FeedCommentResponse> listener) {
        Request<FeedCommentResponse> request = new Request<FeedCommentResponse>(
                "v2/user/comments/received", listener);
        // Same clamp as for mentioned feeds, written with >= so 0 passes through unchanged and
        // only negatives become 0.
        request.addBodyParams("start", beginSequence >= 0 ? beginSequence : 0);
        request.addBodyParams("count", Constants.COUNT);
        request.performAsync(FeedCommentResponse.class);
    }

    /**
     * 获取我发出的评论
     * 
     * @param beginSequence 起始值
     */
    @Override
    public void fetchPostedComments(int beginSequence,
            Listeners.SimpleFetchListener<FeedCommentResponse> listener) {
        Request<FeedCommentResponse> request = new Request<FeedCommentResponse>(
                "v2/user/comments/sent", listener);
        request.addBodyParams("start", beginSequence >= 0 ? beginSequence : 0);
        request.addBodyParams("count", Constants.COUNT);
        request.performAsync(FeedCommentResponse.class);
    }

    /**
     * 读取赞我的信息列表
     *
     * @param listener FetchListener<LikeMeResponse>
     */
    @Override
    public void fetchLikedRecords(String last_id, Listeners.FetchListener<LikeMeResponse> listener) {
        Request<LikeMeResponse> request = new Request<LikeMeResponse>("v2/user/likes/received", listener);
        request.addBodyParams("start", 0);
        request.addBodyParams("count", Constants.COUNT);
        request.performAsync(LikeMeResponse.class);
    }

    /**
     * Reports a UI style string to the server; no listener is attached, so the reply is not
     * delivered anywhere in this class.
     */
    @Override
    public void upLoadUI(String style) {
        Request<SimpleResponse> request = new Request<SimpleResponse>(
                "v2/distinguish", null);
        request.addBodyParams("style",style);
        request.performAsync(SimpleResponse.class);
    }

    /**
     * 获取网络通知
     *
     * @param listener {@link Listeners.FetchListener} 网络通知数据请求Listener
     */
    @Override
    public void fetchNotifications(Listeners.FetchListener<NotificationResponse> listener) {
        // Fetches one page of notices sized by Constants.COUNT.
        Request<NotificationResponse> request = new Request<NotificationResponse>(
                "v2/notification/notices", listener);
        request.addBodyParams("count", Constants.COUNT);
        request.performAsync(NotificationResponse.class);
    }

    /**
     * 验证用户名是否有效
     * 
     * @param userName 需要被验证的用户名
     */
    @Override
    public void verifyUserNameValid(String userName,
            Listeners.SimpleFetchListener<SimpleResponse> listener) {
        // Delegates with both DEFAULT rules, which the overload below leaves out of the request,
        // so only the name itself is sent.
        verifyUserNameValid(userName, CommUser.USERNAME_RULE.DEFAULT, CommUser.USERNAME_LEN_RULE.DEFAULT, listener);
    }

    @Override
    public void verifyUserNameValid(String userName, CommUser.USERNAME_RULE rule, CommUser.USERNAME_LEN_RULE len,
            Listeners.SimpleFetchListener<SimpleResponse> listener) {
        // Always sends the name; the optional rule parameters are appended only when they differ
        // from DEFAULT.
        Request<SimpleResponse> request = new Request<SimpleResponse>(Request.HttpType.POST,
                "v2/user/check_username", listener);
        request.addBodyParams("name", userName);
        // A null or DEFAULT rule sends no "name_p", leaving the choice to the server; any other
        // rule is sent by its toString value.
        if (rule != null && rule != CommUser.USERNAME_RULE.DEFAULT) {
            request.addBodyParams("name_p", rule.toString());
        }

        // Same handling for the length rule under "name_l".
        if (len != null && len != CommUser.USERNAME_LEN_RULE.DEFAULT) {
            request.addBodyParams("name_l", len.toString());
        }
        request.performAsync(SimpleResponse.class);
    }

    /**
     * 从服务器获取参数配置信息
     *
     * @param listener {@link Listeners.SimpleFetchListener}
     */
    @Override
    public void initCommConfig(Listeners.SimpleFetchListener<ConfigResponse> listener) {
        // Public overload taking a listener; the private initCommConfig(Context) below calls it
        // after a successful login.
        Request<ConfigResponse> request = new Request<ConfigResponse>("v2/user/initial_data", listener);
        request.performAsync(ConfigResponse.class);
    }

    /**
     * 向Umeng自己的服务器登录.
     * 
     * @param user 需要登录的用户信息
     * @param listener 登录过程回调Listener
     */
    @Override
    public void loginToUmengServer(final Context context, CommUser user, final LoginListener listener) {
        
        // Third-party login needs id, name and a non-null source, since the success path passes
        // user.source on to LoginHelper. The exception is thrown synchronously with a localized
        // message, before any request starts.
        if (user == null || TextUtils.isEmpty(user.id) || TextUtils.isEmpty(user.name)
                || user.source == null) {
            throw new IllegalArgumentException(ResFinder.getString("umeng_comm_login_user_invalid"));
        }

        loginToUmeng(context, false, user, listener);
    }

    /**
     * 友盟社区自有账号登录.
     * 
     * @param user  用户信息{@link com.umeng.comm.core.beans.CommUser}
     * @param listener   登录回调LoginListener
     */
    @Override
    public void loginToUmengServerBySelfAccount(final Context context, CommUser user,
            final LoginListener listener) {
        // Self-account login checks only id and name; source is not required here.
        if (user == null || TextUtils.isEmpty(user.id) || TextUtils.isEmpty(user.name)) {
            throw new IllegalArgumentException(ResFinder.getString("umeng_comm_login_user_invalid"));
        }

        loginToUmeng(context, true, user, listener);
    }

    /**
     * Wraps the caller's LoginListener in a fetch listener and sends either the self-account or
     * the third-party register request. On completion it does the local login bookkeeping before
     * telling the caller. The caller's listener may be null; each call to it is guarded by a null
     * check.
     */
    private void loginToUmeng(final Context context, final boolean isSelfAccount, final CommUser user,
            final LoginListener listener) {
        Listeners.SimpleFetchListener<LoginResponse> wrapListener = new Listeners.SimpleFetchListener<LoginResponse>() {

            // Forwards the start event so the caller can show progress before the network call
            // returns.
            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void onComplete(LoginResponse response) {
                CommUser loginedUser = response.result;
                // Success needs all three: a user in the result, a non-empty id on it and errCode
                // 0; anything else takes the error branch below.
                if (loginedUser != null && !TextUtils.isEmpty(loginedUser.id)
                        && response.errCode == 0) {

                    // loginedUser和localUser不是同一个人
                    // 则需要清除本地数据
                    if (CommonUtils.isCleanCacheData(context, loginedUser)) {
                        // When CommonUtils.isCleanCacheData says cached data must go for this
                        // user, the current user's cache is wiped before the new login is
                        // recorded.
                        CommonUtils.cleanCurrentUserCache(context);
                    }
                    // Passes the server's user object together with the source from the caller's
                    // user. After this, the private initCommConfig(Context) fetches server
                    // configuration, because it only acts once login is reported.
                    LoginHelper.loginSuccess(context, loginedUser, user.source);
                    Log.d("login", "login success called from " + getClass().getSimpleName());
                    // 初始化友盟社区配置
                    initCommConfig(context);
                    // Login success is announced with Context.sendBroadcast, while the
                    // configuration-ready event in initCommConfig(Context) goes through
                    // LocalBroadcastManager, so receivers for the two actions must register in
                    // different ways.
                    Intent intent = new Intent();
                    intent.setAction("umeng.community.login.success");
                    context.sendBroadcast(intent);
                } else {
                    // Specific error codes each map to their own toast message resource; any code
                    // not listed falls through to the generic login failure message.
                    if (response.errCode == 10010) {
                        ToastMsg.showShortMsgByResName("umeng_comm_user_name_tips");
                    } else if (response.errCode == 10012) {
                        ToastMsg.showShortMsgByResName("umeng_comm_login_username_sensitive");
                    } else if (response.errCode == 10013) {
                        ToastMsg.showShortMsgByResName("umeng_comm_duplicate_name");
                    } else if (response.errCode == 10002) {
                        ToastMsg.showShortMsgByResName("umeng_comm_user_deleted");
                    } else if (response.errCode == 10016) {
                        ToastMsg.showShortMsgByResName("umeng_comm_user_name_illegal_char");
                    } else if (response.errCode == 10017) {
                        ToastMsg.showShortMsgByResName("umeng_comm_device_forbiddened");
                    } else if(response.errCode == 70017){
                        ToastMsg.showShortMsgByResName("umeng_comm_close_community");
                        CommonUtils.cleanCurrentUserCache(ResFinder.getApplicationContext());
                    }else {
                        ToastMsg.showShortMsgByResName("umeng_comm_login_failed");
                    }
                }
                // The caller gets the errCode together with the logged-in user held by CommConfig,
                // not response.result, so the reported user is whatever the global config holds at
                // this moment.
                if (listener != null) {
                    listener.onComplete(response.errCode, CommConfig.getConfig().loginedUser);
                }
            }
        };
        CommConfig.getConfig();
        // The flag set by the public entry points picks the path: true for the self-account
        // endpoint, false for the third-party one.
        if (isSelfAccount) {
            registerBySelfAccount(user, wrapListener);
        } else {
            register(user, wrapListener);
        }
    }

    /**
     * 用户登录成功后，初始化友盟社区相关配置
     * 
     * @param context
     */
    private void initCommConfig(final Context context) {

        // Fetches configuration only when CommonUtils.isLogin reports a logged-in state; otherwise
        // nothing is sent and no init broadcast follows.
        if (CommonUtils.isLogin(context)) {
            initCommConfig(new Listeners.SimpleFetchListener<ConfigResponse>() {
                @Override
                public void onComplete(ConfigResponse response) {
                    // The init broadcast is sent whenever the request completes; the response
                    // content is not inspected here.
                    Intent intent = new Intent();
                    intent.setAction("umeng.community.init.success");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            });
        }
    }

    /************************ 以下是私信相关API **************************************************/
    /**
     * 创建私信会话.
     * 
     * @param targetUid 发送对象的用户uid
     */
    @Override
    public void createSession(String targetUid,
            Listeners.SimpleFetchListener<MessageSessionResponse> listener) {
        // POST to the chats path opens a session with "to_uid"; fetchSessionList uses the same
        // path with GET to list sessions, paged by Constants.COUNT.
        Request<MessageSessionResponse> request = new Request<MessageSessionResponse>(
                Request.HttpType.POST, "v2/user/message/chats/", listener);
        if (TextUtils.isEmpty(targetUid)) {
            Log.e("umeng", "targetuid参数异常");
        }
        request.addBodyParams("to_uid", targetUid);
        request.performAsync(MessageSessionResponse.class);
    }

    /**
     * 获取私信会话列表.
     */
    @Override
    public void fetchSessionList(Listeners.SimpleFetchListener<MessageSessionResponse> listener) {
        Request<MessageSessionResponse> request = new Request<MessageSessionResponse>(
                Request.HttpType.GET, "v2/user/message/chats/", listener);
        request.addBodyParams("count", Constants.COUNT);
        request.performAsync(MessageSessionResponse.class);
    }

    /**
     * 获取私信列表.
     *
     * @param to_uid 目标用户的uid
     */
    @Override
    public void fetchChatList(String to_uid,
            Listeners.SimpleFetchListener<MessageChatListResponse> listener) {
        // Lists messages exchanged with one user, paged by Constants.COUNT; sendChatMessage posts
        // to this same path.
        Request<MessageChatListResponse> request = new Request<MessageChatListResponse>(
                Request.HttpType.GET, "v2/user/message/", listener);
        request.addBodyParams("to_uid", to_uid);
        request.addBodyParams("count", Constants.COUNT);
        request.performAsync(MessageChatListResponse.class);
    }

   

    /**
     * 发送私信.
     *
     * @param to_uid 接收私信用户的uid
     * @param content 私信内容
     */
    @Override
    public void sendChatMessage(String to_uid, String content,
            Listeners.SimpleFetchListener<MessageChatResponse> listener) {
        // Sends "to_uid" and "content" exactly as given; the reply is parsed as a
        // MessageChatResponse.
        Request<MessageChatResponse> request = new Request<MessageChatResponse>(
                Request.HttpType.POST, "v2/user/message/", listener);
        request.addBodyParams("to_uid", to_uid);
        request.addBodyParams("content", content);

        request.performAsync(MessageChatResponse.class);
    }

    /**
     * 获取消息数目，仅在已登录时请求
     * 
     * @param context {@link Context}上下文
     * @param listener {@link com.umeng.comm.core.listeners.Listeners.SimpleFetchListener}
     */
    @Override
    public void fetchUserMessageCount(Context context,
            Listeners.SimpleFetchListener<MessageCountResponse> listener) {
        // Does nothing when not logged in, and the listener is never called in that case, so
        // callers must not wait on it.
        if (CommonUtils.isLogin(context)) {
            Request<MessageCountResponse> request = new Request<MessageCountResponse>(
                    Request.HttpType.GET, "v2/notification/message_box", listener);
            request.addBodyParams("count", Constants.COUNT);
            request.performAsync(MessageCountResponse.class);
        }
    }

    /**
     * 获取未读的feed统计
     * 
     * @param seqNumber 作为read_tag参数提交
     * @param listener Listener
     */
    @Override
    public void fetchUserFeedCounts(int seqNumber,
            Listeners.SimpleFetchListener<UnreadFeedCountResponse> listener) {
        // The caller's sequence number goes up as "read_tag", so the count the server returns is
        // relative to that marker.
        Request<UnreadFeedCountResponse> request = new Request<UnreadFeedCountResponse>(
                Request.HttpType.GET, "v2/user/feeds_count", listener);
        request.addBodyParams("read_tag", seqNumber);
        request.performAsync(UnreadFeedCountResponse.class);
    }

    /**
     * 获取社区统计数目.
     *
     * @param listener {@link com.umeng.comm.core.listeners.Listeners.SimpleFetchListener}
     */
    @Override
    public void fetchStatus(Listeners.SimpleFetchListener<StatusResponse> listener) {
        // Fetches community-wide statistics with no parameters.
        Request<StatusResponse> request = new Request<StatusResponse>(
                Request.HttpType.GET, "v2/community/stats", listener);
        request.performAsync(StatusResponse.class);
    }

    /**
     * 获取附近的人
     * 
     * @param lng 经度
     * @param lat 纬度
     * @param listener Listener
     */
    @Override
    public void fetchNearByUser(double lng, double lat,
            Listeners.SimpleFetchListener<NearbyUsersResponse> listener) {
        // Longitude and latitude are sent as separate doubles under "lng" and "lat", the same
        // names upLoadLocation uses.
        Request<NearbyUsersResponse> request = new Request<NearbyUsersResponse>(Request.HttpType.GET,
                "v2/user/nearby", listener);
        request.addBodyParams("lng", lng);
        request.addBodyParams("lat", lat);
        request.addBodyParams("count", Constants.COUNT);
        request.performAsync(NearbyUsersResponse.class);
    }


    /**
     * Requests the community's guest status with no parameters, parsed as GuestStatusResponse.
     */
    @Override
    public void fetchCommunitystatus(Listeners.SimpleFetchListener<GuestStatusResponse> listener) {

        Request<GuestStatusResponse> request = new Request<GuestStatusResponse>(
                Request.HttpType.GET, "v2/user/guest", listener);
        request.performAsync(GuestStatusResponse.class);
    }

    /**
     * 获取AccessToken
     * 
     * @param listener
     */
    @Override
    public void fetchAccessToken(Listeners.SimpleFetchListener<AccessTokenResponse> listener) {
        // AccessTokenRequest supplies its own path and parameters; only the listener is passed in.
        AccessTokenRequest request = new AccessTokenRequest(listener);
        request.performAsync(AccessTokenResponse.class);
    }

    /**
     * 上传用户的位置
     * 
     * @param lng 经度
     * @param lat 纬度
     * @param listener Listener
     */
    @Override
    public void upLoadLocation(double lng, double lat,
            Listeners.SimpleFetchListener<SimpleResponse> listener) {
        // The signature takes lng before lat; swapping the arguments still succeeds but reports
        // the wrong position.
        Request<SimpleResponse> request = new Request<SimpleResponse>(
                Request.HttpType.POST, "v2/user/located", listener);
        request.addBodyParams("lat", lat);
        request.addBodyParams("lng", lng);
        request.performAsync(SimpleResponse.class);
    }

    /**
     * 获取积分账单明细
     *
     * @param star_id 从哪一条开始显示
     * @param listener FetchListener<PointResponse>
     */
    @Override
    public void getPointDetail(String star_id, Listeners.FetchListener<PointResponse> listener) {
        // "start" is an id string rather than a numeric offset, so paging resumes from a given
        // record.
        Request<PointResponse> request = new Request<PointResponse>(
                "v2/pointbank/point/details/", listener);
        request.addBodyParams("start", star_id);
        request.addBodyParams("count", Constants.COUNT);

        request.performAsync(PointResponse.class);
    }

    /**
     * 获取货币账单明细
     *
     * @param star_id 从哪个条目开始显示
     * @param listener FetchListener<CurrencyResponse>
     */
    @Override
    public void getCurrencyDetail(String star_id, Listeners.FetchListener<CurrencyResponse> listener) {
        // Same paging shape as the point bill, on the currency path.
        Request<CurrencyResponse> request = new Request<CurrencyResponse>(
                "v2/pointbank/currency/details/", listener);
        request.addBodyParams("start", star_id);
        request.addBodyParams("count", Constants.COUNT);

        request.performAsync(CurrencyResponse.class);
    }

    /**
     * 用户产生积分
     *
     * @param point 产生的积分数目
     * @param desc 增加积分的文案说明
     * @param use_unit 使用单位
     * @param identity 本次相加的唯一标识
     * @param listener FetchListener<PointOPResponse>
     */
    @Override
    public void addPoint(int point, String desc, int use_unit, String identity,
            Listeners.FetchListener<PointOPResponse> listener) {
        // "point" and "use_unit" go as numbers and "desc" and "identity" as strings; all four are
        // sent as given.
        Request<PointOPResponse> request = new Request<PointOPResponse>(
                Request.HttpType.POST, "v2/pointbank/point/op/", listener);
        request.addBodyParams("point", point);
        request.addBodyParams("desc", desc);
        request.addBodyParams("use_unit", use_unit);
        request.addBodyParams("identity", identity);

        request.performAsync(PointOPResponse.class);
    }

    /**
     * Starts password recovery for the account named by source_uid; no other field is sent.
     */
    @Override
    public void forgetPWD(String source_uid,
            Listeners.FetchListener<SimpleResponse> listener) {
        Request<SimpleResponse> request = new Request<SimpleResponse>(
                Request.HttpType.POST, "v2/user/forget_pwd", listener);
        request.addBodyParams("source_uid", source_uid);

        request.performAsync(SimpleResponse.class);
    }

}
