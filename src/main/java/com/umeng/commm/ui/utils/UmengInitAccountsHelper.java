/*
 * Sets up the current CRM user in the Umeng community SDK in stages: it logs in with an encrypted
 * id and name, sets the nickname and avatar from CRM user info, then makes the user's followed
 * topics match the CRM topic-group rules. Each finished stage is recorded as an init level in
 * UmengLoginUtil, so initAccountByLevel can resume after the last one. Asynchronous SDK callbacks
 * and a Handler for CRM remote API replies work together through shared sets of pending ids: group
 * fetches, follows and unfollows. The outcome is stored as UmengLoginUtil's init state and
 * announced with a local broadcast.
 */
package com.umeng.commm.ui.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;

import com.ali.crm.base.Global;
import com.ali.crm.base.WorkAppContext;
import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.base.util.MessageHelper;
import com.ali.crm.base.util.UrlUtils;
import com.ali.crm.common.platform.api.RemoteApiResponse;
import com.ali.crm.common.platform.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.constants.Constants;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.nets.Response;
import com.umeng.comm.core.nets.responses.PortraitUploadResponse;
import com.umeng.comm.core.nets.responses.TopicResponse;
import com.umeng.commm.ui.model.TopicGroupModel;
import com.umeng.commm.ui.model.UserModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class UmengInitAccountsHelper {

    private CommunitySDK sdk;
    private String mUserId = "";
    private String mUserName = "";
    private Context mContext;
    /**
     * Groups left after filterTopicGroupByIsFollow drops CANNOT_FOLLOW_LIST groups and empty
     * groups; it is filled only once checkToDoFollowAndCancel finds both fetches done.
     */
    public ArrayList<TopicGroupModel> mCanVisitTopicGroupModels = new ArrayList<TopicGroupModel>();
    /**
     * Groups whose topics have been fetched, appended in the order the replies arrive; initAccount
     * replaces it with a new empty list.
     */
    private ArrayList<TopicGroupModel> mTopicGroupModels = new ArrayList<TopicGroupModel>();
    /**
     * Stays null until fetchFollowedTopics succeeds; checkToDoFollowAndCancel reads null as still
     * pending.
     */
    private List<Topic> mUserTopics;
    private CommUser mCommUser;
    private UserModel mUserModel;
    private ImageLoader mImageLoader;
    /**
     * Ids of topics whose follow request has not yet succeeded; while it is null, checkIsEnd
     * cannot report success.
     */
    private HashSet<String> followTopicAction;
    private HashSet<String> cancelFollowTopicAction;
    /**
     * Group ids whose topic fetch has not yet succeeded; it is null until the group list reply
     * creates it.
     */
    private HashSet<String> getTopicListAction;

    public UmengInitAccountsHelper(Context cxt, String userId, String userName) {
        mContext = cxt;
        sdk = CommunityFactory.getCommSDK(mContext);
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        // The avatar bitmap is only uploaded, never shown, so it is kept in neither cache and
        // decoded as RGB_565.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // Id and name are kept encrypted. A "###" marker is added to the name so that, once
        // decrypted, it shows whether the SDK profile still carries this first name or has already
        // been renamed.
        mUserId = AES256Util.encrypt(mContext, "SIGNATURE_KEY", userId);
        mUserName = AES256Util.encrypt(mContext, "SIGNATURE_KEY", userName + "###");
    }

    public CommunitySDK getSdk() {
        return sdk;
    }

    /**
     * Resumes at the stage after the last recorded level: logged out runs the full login, logged
     * in runs the topic sync, and topic lists fetched repeats only the follow and unfollow pass,
     * using the lists this instance holds. If mUserTopics is still null, both action lists come
     * out empty and checkIsEnd marks success at once. Any other level does nothing.
     */
    public void initAccountByLevel() {
        if (UmengLoginUtil.getInitLevel() == UmengLoginUtil.UMENG_INIT_STATE_LOGINOUT) {
            loginByCrmAcount();
        } else if (UmengLoginUtil.getInitLevel() == UmengLoginUtil.UMENG_INIT_STATE_LOGIN_SUCCESS) {
            initAccount();
        } else if (UmengLoginUtil.getInitLevel() == UmengLoginUtil.UMENG_INIT_STATE_GETTOPICLIST_SUCCESS) {
            doFollowAndCancel(mUserTopics, mTopicGroupModels);
        }
    }

    public void loginByCrmAcount() {
        if (mUserName != null && mUserId != null) {
            CommUser commUser = new CommUser();
            commUser.name = mUserName;
            commUser.id = mUserId;
            commUser.customField = mUserName;
            // Both name rules are set to NO_RESTRICT on the shared SDK config before login and
            // stay that way afterwards.
            CommConfig.getConfig().mUserNameLenRule = CommUser.USERNAME_LEN_RULE.NO_RESTRICT;
            CommConfig.getConfig().mRule = CommUser.USERNAME_RULE.NO_RESTRICT;
            sdk.loginToUmengServerBySelfAccount(mContext, commUser, new LoginListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onComplete(int stCode, CommUser commUser) {
                    Log.d("tag", "login result is" + stCode);
                    // A status code of 0 means the login succeeded; any other code fails
                    // initialisation.
                    if (stCode == 0) {
                        mCommUser = commUser;
                        // If the marker is still present, the profile has not been renamed yet, so
                        // user info is fetched and the handler renames the user;
                        // updateUserNickName then moves on to initAccount. Otherwise the level
                        // advances here, and user info is fetched only to fill a blank avatar,
                        // alongside the topic sync.
                        if (AES256Util.decrypt(mContext, "SIGNATURE_KEY", mCommUser.name).contains("###")) {
                            getUserInfo(null);
                        } else {
                            if (StringUtil.isBlank(mCommUser.iconUrl)) {
                                getUserInfo(null);
                            }
                            UmengLoginUtil.setInitLevel(UmengLoginUtil.UMENG_INIT_STATE_LOGIN_SUCCESS);
                            initAccount();
                        }
                    } else {
                        initFail();
                    }
                }
            });
        }
    }

    /**
     * Clears the state of any earlier pass, then starts two fetches together: the CRM group list
     * and the user's followed topics. checkToDoFollowAndCancel runs after each reply and goes
     * ahead only once both are done. It relies on mCommUser from a successful login in this
     * instance.
     */
    public void initAccount() {
        if (mUserId != null) {
            mUserTopics = null;
            mTopicGroupModels = new ArrayList<TopicGroupModel>();
            // With getTopicListAction back at null, checkToDoFollowAndCancel keeps waiting until
            // the group list reply creates and fills the set again.
            getTopicListAction = null;
            followTopicAction = null;
            cancelFollowTopicAction = null;
            getUmengTopicList();
            getUserTopicWithUserId(mCommUser.id);
        }
    }

    public void getUmengTopicList() {
        // The reply comes back to handler as a message with what 10025.
        RemoteApiClient remoteApiClient = new RemoteApiClient(mContext);
        remoteApiClient.getFocusTopicList(handler,
                10025);
    }

    public void getUserInfo(String userId) {
        // The reply comes back to handler as a message with what 10026.
        RemoteApiClient remoteApiClient = new RemoteApiClient(mContext);
        remoteApiClient.getUserInfo(handler,
                10026, userId);
    }

    /**
     * On success only the local mCommUser icon URL is updated. A failed upload is ignored and does
     * not change the init state.
     */
    public void updateUserProtrait(Bitmap bitmap) {
        if (bitmap != null) {
            sdk.updateUserProtrait(bitmap, new Listeners.SimpleFetchListener<PortraitUploadResponse>() {
                @Override
                public void onComplete(PortraitUploadResponse res) {
                    if (res.errCode == 0) {
                        mCommUser.iconUrl = res.mIconUrl;
                    }
                }
            });
        }
    }

    /**
     * mCommUser is changed before the server call, so the local name and gender change even if the
     * update fails. On success this continues the topic sync that loginByCrmAcount skipped for a
     * name that still had the marker.
     */
    public void updateUserNickName(String name, CommUser.Gender gender) {
        if (name != null) {
            mCommUser.name = name;
            mCommUser.gender = gender;
            sdk.updateUserProfile(mCommUser, new Listeners.CommListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onComplete(Response response) {
                    if (response.errCode == 0) {
                        UmengLoginUtil.setInitLevel(UmengLoginUtil.UMENG_INIT_STATE_LOGIN_SUCCESS);
                        initAccount();
                    } else {
                        initFail();
                    }
                }
            });
        }
    }

    public void getTopicByCategoryId(final TopicGroupModel mTopicGroupModel) {
        if (mTopicGroupModel != null) {
            // The SDK page size is raised to 50 for this fetch and set back to 20 when the reply
            // arrives, whether it succeeded or not.
            Constants.COUNT = 50;
            sdk.fetchCategoryTopics(new Listeners.FetchListener<TopicResponse>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onComplete(TopicResponse response) {
                    if (response.errCode == 0) {
                        List<Topic> topics = response.result;
                        // The group id is removed only on success. After a failure it stays
                        // pending, so checkToDoFollowAndCancel never goes ahead in this pass.
                        getTopicListAction.remove(mTopicGroupModel.getGroupId());
                        mTopicGroupModel.setTopics(topics);
                        mTopicGroupModels.add(mTopicGroupModel);
                        checkToDoFollowAndCancel();
                    } else {
                        initFail();
                    }
                    Constants.COUNT = 20;
                }
            }, mTopicGroupModel.getGroupId());
        }
    }

    public void getUserTopicWithUserId(String userId) {
        if (userId != null) {
            Constants.COUNT = 50;
            sdk.fetchFollowedTopics(userId, new Listeners.FetchListener<TopicResponse>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onComplete(TopicResponse response) {
                    if (response.errCode == 0) {
                        mUserTopics = response.result;
                        checkToDoFollowAndCancel();
                    } else {
                        // Without a logged-in id, the level drops back to logged out so the next
                        // initAccountByLevel logs in again.
                        if (mCommUser == null || StringUtil.isBlank(mCommUser.id)) {
                            UmengLoginUtil.setInitLevel(UmengLoginUtil.UMENG_INIT_STATE_LOGINOUT);
                        }
                        initFail();
                    }
                    Constants.COUNT = 20;
                }
            });
        }
    }

    /**
     * 话题分组与用户已关注话题都获取完成后，执行关注/取消关注
     */
    private void checkToDoFollowAndCancel() {
        // Example: a group list with groups A and B gives {A,B}. If the user topics arrive first,
        // it waits; A's reply leaves {B}; B's reply leaves {} and the pass starts. An empty group
        // list gives an empty set at once, so it starts as soon as the user topics arrive.
        if (getTopicListAction != null
                && getTopicListAction.isEmpty()
                && mUserTopics != null) {
            //获取到的集合去关注或取消关注
            UmengLoginUtil.setmUserTopics(mUserTopics);
            UmengLoginUtil.setmTopicGroupModels(mTopicGroupModels);
            doFollowAndCancel(mUserTopics, mTopicGroupModels);
            // The lists of visible groups are rebuilt from every fetched group after the follow
            // requests have been sent.
            mCanVisitTopicGroupModels = filterTopicGroupByIsFollow(mTopicGroupModels);
        }
    }

    /**
     * 获取用户想要关注的List
     *
     * @param userTopics      用户已关注的List
     * @param topicGroupModel 生成关注列表
     * @return 需要关注的 List
     */
    private List<Topic> getFollowTopic(List<Topic> userTopics,
                                       ArrayList<TopicGroupModel> topicGroupModel) {
        // Returns the topics of MUST_FOLLOW_LIST groups that are missing from the user's followed
        // topics. If either argument is null, it returns an empty list.
        List<Topic> followTopic = new ArrayList<Topic>();
        if (userTopics != null && topicGroupModel != null) {
            // Followed ids are joined with '#' into one string and tested by substring search; for
            // example, followed ids a1 and b2 give "a1#b2#".
            StringBuilder userTopic = new StringBuilder();
            for (int i = 0; i < userTopics.size(); i++) {
                if (userTopics.get(i).id != null) {
                    userTopic.append(userTopics.get(i).id);
                    userTopic.append("#");
                }
            }
            String userTopicStr = userTopic.toString();
            for (int i = 0; i < topicGroupModel.size(); i++) {
                for (int j = 0; j < topicGroupModel.get(i).getTopics()
                        .size(); j++) {

                    // Topics with a null id are skipped, and groups with any other isFollow value
                    // add nothing.
                    if (topicGroupModel.get(i).getIsFollow()
                            .equals(TopicGroupModel.MUST_FOLLOW_LIST)
                            && topicGroupModel.get(i).getTopics().get(j).id != null
                            && !userTopicStr.contains(topicGroupModel.get(i)
                            .getTopics().get(j).id)) {
                        followTopic.add(topicGroupModel.get(i).getTopics().get(j));
                    }

                }

            }
        }
        return followTopic;
    }

    /**
     * 获取用户想要取消关注的List
     *
     * @param userTopics      用户已关注的List
     * @param topicGroupModel 生成关注列表
     * @return 需要取消关注的 List
     */
    private List<Topic> getCancelFollowTopic(List<Topic> userTopics,
                                             ArrayList<TopicGroupModel> topicGroupModel) {
        // The reverse of getFollowTopic: it returns followed topics whose ids appear in a
        // CANNOT_FOLLOW_LIST group, matched against a '#'-joined string of those ids.
        List<Topic> cancelFollowTopic = new ArrayList<Topic>();

        if (userTopics != null && topicGroupModel != null) {
            StringBuilder cannotFollowTopic = new StringBuilder();
            for (int i = 0; i < topicGroupModel.size(); i++) {
                for (int j = 0; j < topicGroupModel.get(i).getTopics().size(); j++) {
                    if (topicGroupModel.get(i).getIsFollow().equals(TopicGroupModel.CANNOT_FOLLOW_LIST)
                            && topicGroupModel.get(i).getTopics().get(j).id != null) {
                        cannotFollowTopic.append(topicGroupModel.get(i).getTopics().get(j).id);
                        cannotFollowTopic.append("#");
                    }
                }
            }
            String cannotFollowTopicStr = cannotFollowTopic.toString();
            for (int i = 0; i < userTopics.size(); i++) {
                if (cannotFollowTopicStr.contains(userTopics.get(i).id)) {
                    cancelFollowTopic.add(userTopics.get(i));
                }
            }
        }
        return cancelFollowTopic;
    }

    /**
     * 依据返回的topic比较出哪些是要关注哪些是要取消关注的
     *
     * @param userTopics      用户已关注的List
     * @param topicGroupModel 生成关注列表
     */
    public void doFollowAndCancel(List<Topic> userTopics,
                                         ArrayList<TopicGroupModel> topicGroupModel) {
        List<Topic> followTopic = getFollowTopic(userTopics, topicGroupModel);
        // Each id goes into its pending set before its request is sent. The cancel set is still
        // null while follow requests start, so an early follow reply cannot make checkIsEnd report
        // success before the unfollow set is ready.
        followTopicAction = new HashSet<String>();
        for (int i = 0; i < followTopic.size(); i++) {
            followTopicAction.add(followTopic.get(i).id);
            followTopic(followTopic.get(i));
        }

        List<Topic> cancelFollowTopic = getCancelFollowTopic(userTopics, topicGroupModel);
        cancelFollowTopicAction = new HashSet<String>();
        for (int i = 0; i < cancelFollowTopic.size(); i++) {
            cancelFollowTopicAction.add(cancelFollowTopic.get(i).id);
            cancelFollowTopic(cancelFollowTopic.get(i));
        }

        // If there is nothing to change, no callback will ever call checkIsEnd, so it is called
        // here to finish.
        if (followTopicAction.isEmpty()
                && cancelFollowTopicAction.isEmpty()){
            checkIsEnd();
        }

    }

    /**
     * 关注一个必须关注的话题
     *
     * @param topic 要关注的话题
     */
    private void followTopic(final Topic topic) {
        if (topic != null) {
            sdk.followTopic(topic, new Listeners.SimpleFetchListener<Response>() {
                @Override
                public void onComplete(Response response) {
                    // A failed request marks the init as failed but leaves the id pending, so
                    // checkIsEnd cannot report success in this pass.
                    if (response.errCode == 0) {
                        if (followTopicAction != null) {
                            followTopicAction.remove(topic.id);
                        }
                        checkIsEnd();
                    } else {
                        initFail();
                    }
                }
            });
        }
    }

    /**
     * 取消关注一个CannotFollow话题
     *
     * @param topic 要取消关注的话题
     */
    private void cancelFollowTopic(final Topic topic) {
        if (topic != null) {
            sdk.cancelFollowTopic(topic, new Listeners.SimpleFetchListener<Response>() {
                @Override
                public void onComplete(Response response) {
                    if (response.errCode == 0) {
                        if (cancelFollowTopicAction != null) {
                            cancelFollowTopicAction.remove(topic.id);
                        }
                        checkIsEnd();
                    } else {
                        initFail();
                    }
                }
            });
        }
    }

    /**
     * Success needs both sets to exist and be empty. It sets both the resume level and the
     * reported state to INIT_SUCCESS.
     */
    private void checkIsEnd() {
        if (cancelFollowTopicAction != null && cancelFollowTopicAction.isEmpty()
                && followTopicAction != null && followTopicAction.isEmpty()) {
            UmengLoginUtil.setInitLevel(UmengLoginUtil.UMENG_INIT_STATE_INIT_SUCCESS);
            UmengLoginUtil.setInitState(UmengLoginUtil.UMENG_INIT_STATE_INIT_SUCCESS);
            sendInitStateBroadcast();
        }
    }

    /**
     * The init level is left unchanged, so a later initAccountByLevel resumes after the last
     * finished stage.
     */
    private void initFail() {
        UmengLoginUtil.setInitState(UmengLoginUtil.UMENG_INIT_STATE_INIT_FAIL);
        sendInitStateBroadcast();
    }

    /**
     * 过滤掉完全无权限的话题列表以及空的话题分组
     */
    public static ArrayList<TopicGroupModel> filterTopicGroupByIsFollow(ArrayList<TopicGroupModel> topicGroupModels) {
        ArrayList<TopicGroupModel> filterTopicGroupModels = new ArrayList<TopicGroupModel>();
        for (int i = 0; i < topicGroupModels.size(); i++) {
            if (!topicGroupModels.get(i).getIsFollow().equals(TopicGroupModel.CANNOT_FOLLOW_LIST)
                    && topicGroupModels.get(i).getTopics().size() > 0) {
                filterTopicGroupModels.add(topicGroupModels.get(i));
            }
        }
        return filterTopicGroupModels;
    }

    /**
     * Created with no Looper argument, so it is bound to the looper of the thread that builds this
     * helper, and replies to both CRM requests are handled there.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Replies for which MessageHelper.process returns true are handled here; the rest go
            // to the else branch below.
            if (MessageHelper.process(msg, mContext)) {
                RemoteApiResponse res = (RemoteApiResponse) msg.obj;
                // 加载远程数据失败
                if (res.obj == null) {
                    // A failed user info reply is ignored when it could only have served the avatar
                    // lookup: the icon is blank and the nickname was already set. A missing avatar
                    // never fails initialisation.
                    if (msg.what == 10026 && StringUtil.isBlank(mCommUser.iconUrl)
                            && !AES256Util.decrypt(mContext, "SIGNATURE_KEY", mCommUser.name).contains("###")) {
                        return;
                    }
                    initFail();
                }

                switch (msg.what) {
                    // 用户信息
                    case 10026:
                        // jsonToUserModel never returns null; a missing object gives a model with
                        // blank fields.
                        mUserModel = UmengJsonUtil.jsonToUserModel(res.obj);

                        // The rename happens only while the name still has the marker and the CRM
                        // work number is not blank. The new name is the CRM real name followed by
                        // the work number in parentheses, for example X and 1234 give "X(1234)",
                        // encrypted. Sex "F" gives FEMALE; any other value gives MALE.
                        if (AES256Util.decrypt(mContext, "SIGNATURE_KEY", mCommUser.name).contains("###")
                                && !StringUtil.isBlank(mUserModel.getWorkNo())) {
                            String nickName = AES256Util.encrypt(mContext, "SIGNATURE_KEY",
                                    Global.getUserRealName() + "(" + mUserModel.getWorkNo() + ")");
                            CommUser.Gender gender = CommUser.Gender.MALE;
                            if (mUserModel.getSex().equals("F")) {
                                gender = CommUser.Gender.FEMALE;
                            }
                            updateUserNickName(nickName, gender);
                        } else if (res.obj != null
                                && AES256Util.decrypt(mContext, "SIGNATURE_KEY", mCommUser.name).contains("###")) {
                            initFail();
                        }
                        // The avatar is loaded only when the SDK icon is blank and CRM has a photo
                        // id. The URL is the CRM wap base plus that id, and ImageLoaderListener
                        // uploads the loaded bitmap.
                        if (StringUtil.isBlank(mCommUser.iconUrl)
                                && !StringUtil.isBlank(mUserModel.getPersonalPhoto())) {
                            mImageLoader.loadImage(UrlUtils.getOnLineCrmWapURL()
                                    + "mobile/userPhoto.do?tfsFileId=" + mUserModel.getPersonalPhoto(), options, new ImageLoaderListener());
                        }
                        break;
                    // 话题分组列表
                    case 10025:
                        ArrayList<TopicGroupModel> topicList = UmengJsonUtil.jsonToTopicGroupList(res.obj);
                        // A new pending set is filled with one entry per group as each fetch
                        // starts; getTopicByCategoryId removes the entry when its fetch succeeds.
                        getTopicListAction = new HashSet<String>();
                        for (int i = 0; i < topicList.size(); i++) {
                            getTopicListAction.add(topicList.get(i).getGroupId());
                            getTopicByCategoryId(topicList.get(i));
                        }
                        break;
                }
            } else {
                // Rejected replies follow the same rule as a null reply body: a user-info reply
                // that could only have served the avatar lookup does not fail the init.
                if (msg.what != 10026 || !StringUtil.isBlank(mCommUser.iconUrl)
                        || AES256Util.decrypt(mContext, "SIGNATURE_KEY", mCommUser.name).contains("###")) {
                    initFail();
                }
            }
        }
    };

    /**
     * Built in the constructor and passed to every avatar load.
     */
    private DisplayImageOptions options;

    /**
     * 加载图片的监听器，加载完成后更新用户头像
     */
    class ImageLoaderListener extends SimpleImageLoadingListener {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
            super.onLoadingStarted(imageUri, view);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            super.onLoadingFailed(imageUri, view, failReason);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            updateUserProtrait(loadedImage);
            super.onLoadingComplete(imageUri, view, loadedImage);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            super.onLoadingCancelled(imageUri, view);
        }
    }

    /**
     * The same action is sent for success and failure. Receivers must read UmengLoginUtil's init
     * state to tell which one happened.
     */
    public static void sendInitStateBroadcast() {
        Intent i = new Intent();
        i.setAction("com.ali.crm.intent.action.ACTION_INIT_UMENG_ACCOUNT_SUCCESS");
        LocalBroadcastManager.getInstance(WorkAppContext.getApplication()).sendBroadcast(i);
    }

    /**
     * Null until a login succeeds in this instance.
     */
    public CommUser getCommUser() {
        return mCommUser;
    }
}
