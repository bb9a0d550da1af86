package com.umeng.commm.ui.fragments;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;

import com.ali.crm.AppTestEnv;
import com.ali.crm.EntryAppContext;
import com.ali.crm.HomeTestEnv;
import com.ali.crm.base.R;
import com.ali.crm.base.plugin.h5.H5TestEnv;
import com.ali.crm.base.plugin.h5.PluginH5Activity;
import com.ali.crm.base.plugin.h5.ShareActivity;
import com.ali.crm.base.plugin.util.Router;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.commm.ui.activities.FeedDetailActivity;
import com.umeng.commm.ui.activities.PostFeedActivity;
import com.umeng.commm.ui.activities.TopicDetailActivity;
import com.umeng.commm.ui.utils.AES256Util;
import com.umeng.commm.ui.utils.UmengLoginUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The community as a CGS staff user with the community tab reaches it: the account sync at the home screen's
 * start, the community tab's feeds and topic groups, a feed's detail and comments, posting with the topic picker,
 * and the screens that the app routes to, against the community stand-in and the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EntryAppContext.class, qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CommunityMainFragmentTest {
    private HomeTestEnv app;

    @After
    public void tearDown() {
        if (app != null) {
            app.close();
        }
    }

    @Test
    public void communityTabShowsFeedsAndGroupsOpensAFeedAndPosts() throws Exception {
        Activity home = signIn();
        HomeTestEnv.tap(home, "社区");
        app.env.follow();
        assertEquals(UmengLoginUtil.UMENG_INIT_STATE_INIT_SUCCESS, UmengLoginUtil.getInitState());
        List<String> texts = AppTestEnv.texts(home);
        // newest first, each with its author's name
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("本月公告", "Wang Wu(10003)", "新客户开发心得")));
        assertTrue(texts.indexOf("本月公告") < texts.indexOf("新客户开发心得"));

        HomeTestEnv.tap(home, "新客户开发心得");
        Activity feed = app.env.follow();
        assertTrue(feed instanceof FeedDetailActivity);
        assertTrue(AppTestEnv.texts(feed).containsAll(Arrays.asList("多拜访，多倾听。", "#销售技巧#")));
        ((EditText) feed.findViewById(R.id.umeng_comm_comment_edit)).setText("学到了");
        feed.findViewById(R.id.umeng_comm_comment_send).performClick();
        app.env.follow();
        assertTrue(AppTestEnv.texts(feed).contains("Li Si(10002): 学到了"));
        app.env.back();

        // the groups that may be followed, with their topics
        HomeTestEnv.tap(home, "圈子");
        app.env.follow();
        texts = AppTestEnv.texts(home);
        assertTrue(texts.containsAll(Arrays.asList("必读", "公司公告", "交流", "销售技巧", "闲聊")));
        assertFalse(texts.contains("旧版块"));

        // a post in a topic picked from the groups
        HomeTestEnv.tap(home, "发帖");
        PostFeedActivity post = (PostFeedActivity) app.env.follow();
        ((EditText) post.findViewById(R.id.umeng_comm_post_title)).setText("拜访小结");
        ((EditText) post.findViewById(R.id.umeng_comm_post_text)).setText("今天拜访了三家客户。");
        post.findViewById(R.id.umeng_comm_post_topic).performClick();
        app.env.follow();
        HomeTestEnv.tap(post, "闲聊");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        post.findViewById(R.id.umeng_comm_post_send).performClick();
        assertTrue(app.env.follow() == home);
        assertEquals("发帖成功", ShadowToast.getTextOfLatestToast());
        HomeTestEnv.tap(home, "动态");
        app.env.follow();
        texts = AppTestEnv.texts(home);
        assertEquals("拜访小结", texts.get(texts.indexOf("发帖") + 1));
        JSONObject sent = last(community().getJSONArray("feeds"));
        assertEquals("今天拜访了三家客户。", sent.getString("content"));
        assertEquals(Arrays.asList("t3"), sent.getJSONArray("topic_ids"));
    }

    @Test
    public void accountSyncNamesTheUserAndFollowsTheGroupsRules() throws Exception {
        app = new HomeTestEnv("/community/data.json");
        app.env.launch();
        synchronized (app.env.data()) {
            // the user's community account from an earlier sync that ended before its name was set, following a
            // topic that may no longer be followed
            community().getJSONArray("users").add(JSON.parseObject("{\"id\": \"u5\", \"name\": \"" + encrypt("Li Si###")
                    + "\", \"source_uid\": \"" + encrypt("lisi") + "\"}"));
            community().put("topicFollows", JSON.parseObject("{\"u5\": [\"t4\", \"t2\"]}"));
        }
        Activity home = app.env.loginAsStaff();

        assertEquals(UmengLoginUtil.UMENG_INIT_STATE_INIT_SUCCESS, UmengLoginUtil.getInitState());
        JSONObject me = community().getJSONArray("users").getJSONObject(1);
        assertEquals("Li Si(10002)", AES256Util.decrypt(home, "SIGNATURE_KEY", me.getString("name")));
        assertEquals(0, me.getIntValue("gender"));
        // the group that must be followed is, the one that may not be is left, the others stay as they were
        List<Object> follows = community().getJSONObject("topicFollows").getJSONArray("u5");
        assertTrue(follows.toString(), follows.containsAll(Arrays.asList("t1", "t2")));
        assertFalse(follows.contains("t4"));
        assertEquals(1, app.env.crmRequests("personalCenterInfo").size());

        // the home tab, told of the sync, asks for the user's points and shows the new level's banner once
        assertEquals("10002", app.lastCrm("getSalesIntegral").getString("workNo"));
        android.app.Dialog honor = ShadowDialog.getLatestDialog();
        assertTrue(honor.isShowing());
        assertTrue(honor.findViewById(R.id.honor_img) != null);
        assertTrue(app.crm().getJSONObject("home").getJSONObject("integrals").getJSONObject("10002").containsKey("shownImage"));
    }

    @Test
    public void aFailedSyncCoversTheCommunityUntilARetrySucceeds() throws Exception {
        app = new HomeTestEnv("/community/data.json");
        synchronized (app.env.data()) {
            community().put("closed", true);
        }
        app.env.launch();
        Activity home = app.env.loginAsStaff();
        assertEquals(UmengLoginUtil.UMENG_INIT_STATE_INIT_FAIL, UmengLoginUtil.getInitState());
        HomeTestEnv.tap(home, "社区");
        app.env.follow();
        View cover = home.findViewById(R.id.umengReInitAccountViewContainer);
        assertEquals(View.VISIBLE, cover.getVisibility());
        assertFalse(AppTestEnv.texts(home).contains("本月公告"));

        synchronized (app.env.data()) {
            community().put("closed", false);
        }
        home.findViewById(R.id.umengReInitAccountBtn).performClick();
        app.env.follow();
        assertEquals(UmengLoginUtil.UMENG_INIT_STATE_INIT_SUCCESS, UmengLoginUtil.getInitState());
        assertEquals(View.GONE, cover.getVisibility());
        assertTrue(AppTestEnv.texts(home).contains("本月公告"));
    }

    @Test
    public void aNewAccountWithoutAWorkNumberFailsItsSync() throws Exception {
        app = new HomeTestEnv("/community/data.json");
        synchronized (app.env.data()) {
            app.crm().getJSONArray("users").getJSONObject(0).remove("workNo");
        }
        app.env.launch();
        app.env.loginAsStaff();
        assertEquals(UmengLoginUtil.UMENG_INIT_STATE_INIT_FAIL, UmengLoginUtil.getInitState());
    }

    @Test
    public void topicGroupsFollowATopicThatMayBeFollowedAndOpenATopic() throws Exception {
        Activity home = signIn();
        HomeTestEnv.tap(home, "社区");
        app.env.follow();
        HomeTestEnv.tap(home, "圈子");
        app.env.follow();
        android.widget.ToggleButton follow = toggleOf(home, "闲聊");
        assertFalse(follow.isChecked());
        // a topic that must be followed has no button
        assertEquals(View.GONE, toggleOf(home, "公司公告").getVisibility());

        follow.performClick();
        app.env.follow();
        assertTrue(toggleOf(home, "闲聊").isChecked());
        String me = CommConfig.getConfig().loginedUser.id;
        assertTrue(community().getJSONObject("topicFollows").getJSONArray(me).contains("t3"));
        // unfollowed elsewhere: the cancel is told so, and the next tap follows again
        synchronized (app.env.data()) {
            community().getJSONObject("topicFollows").getJSONArray(me).remove("t3");
        }
        for (int i = 0; i < 2; i++) {
            toggleOf(home, "闲聊").performClick();
            app.env.follow();
        }
        assertTrue(community().getJSONObject("topicFollows").getJSONArray(me).contains("t3"));

        HomeTestEnv.tap(home, "销售技巧");
        Activity topic = app.env.follow();
        assertTrue(topic instanceof TopicDetailActivity);
        assertTrue(AppTestEnv.texts(topic).containsAll(Arrays.asList("怎么卖得更好", "新客户开发心得")));
    }

    /** The follow button of the topic's row in the groups. */
    private static android.widget.ToggleButton toggleOf(Activity screen, String topic) {
        View row = HomeTestEnv.find(screen.getWindow().getDecorView(), topic);
        while (row.findViewById(R.id.umeng_comm_active_user_togglebutton) == null) {
            row = (View) row.getParent();
        }
        return (android.widget.ToggleButton) row.findViewById(R.id.umeng_comm_active_user_togglebutton);
    }

    @Test
    public void aFeedIsKeptAmongTheUsersFavouritesAndOnlyItsAuthorMayDeleteIt() throws Exception {
        app = new HomeTestEnv("/community/data.json");
        app.env.launch();
        synchronized (app.env.data()) {
            // the user's own account, with a feed of its own
            community().getJSONArray("users").add(JSON.parseObject("{\"id\": \"u5\", \"name\": \""
                    + encrypt("Li Si(10002)") + "\", \"source_uid\": \"" + encrypt("lisi") + "\", \"gender\": 0,"
                    + " \"icon_url\": \"" + app.env.server.getBaseUrl() + "/kf/badge.png\"}"));
            community().getJSONArray("feeds").add(JSON.parseObject("{\"id\": \"f5\", \"creator\": \"u5\","
                    + " \"title\": \"我的旧帖\", \"content\": \"要删掉\", \"topic_ids\": [\"t3\"], \"time\": 1700000200000}"));
        }
        Activity home = app.env.loginAsStaff();

        Router.route("plugin://crmCommunityDetail?feedId=f1");
        Activity feed = app.env.follow();
        HomeTestEnv.tap(feed, "收藏");
        app.env.follow();
        assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
        HomeTestEnv.tap(feed, "更多");
        app.env.follow();
        assertFalse(AppTestEnv.texts(feed).contains("删除"));
        ShadowDialog.getLatestDialog().dismiss();
        app.env.back();

        Router.route("plugin://crmCommunityDetail?feedId=f5");
        feed = app.env.follow();
        HomeTestEnv.tap(feed, "更多");
        app.env.follow();
        HomeTestEnv.tap(feed, "删除");
        app.env.follow();
        HomeTestEnv.tap(feed, "确定");
        assertTrue(app.env.follow() == home);
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
        assertEquals(2, community().getJSONArray("feeds").size());

        HomeTestEnv.tap(home, "我的");
        app.env.follow();
        home.findViewById(R.id.user_have_login).performClick();
        Activity user = app.env.follow();
        HomeTestEnv.tap(user, "我的收藏");
        Activity favourites = app.env.follow();
        assertTrue(AppTestEnv.texts(favourites).contains("新客户开发心得"));
    }

    @Test
    public void routedLinksOpenTheTopicTheFeedAndTheUsersOwnPage() throws Exception {
        Activity home = signIn();

        Router.route("plugin://communityTopic?topicId=t3");
        Activity topic = app.env.follow();
        assertTrue(topic instanceof TopicDetailActivity);
        assertTrue(AppTestEnv.texts(topic).containsAll(Arrays.asList("闲聊", "随便聊")));
        app.env.back();

        Router.route("plugin://crmCommunityDetail?feedId=f2");
        Activity feed = app.env.follow();
        assertTrue(feed instanceof FeedDetailActivity);
        assertTrue(AppTestEnv.texts(feed).containsAll(Arrays.asList("Wang Wu(10003)", "本月公告", "月底前提交拜访记录。")));
        app.env.back();

        Router.route("plugin://crmCommunityDetail?feedId=f404");
        app.env.follow();
        assertEquals("该内容不存在或已被删除", ShadowToast.getTextOfLatestToast());
        app.env.back();

        // the user's own page, from the settings tab
        HomeTestEnv.tap(home, "我的");
        app.env.follow();
        home.findViewById(R.id.user_have_login).performClick();
        Activity user = app.env.follow();
        assertTrue(user instanceof com.umeng.commm.ui.activities.UserInfoActivity);
        assertTrue(AppTestEnv.texts(user).contains("Li Si(10002)"));
        assertEquals(View.VISIBLE, user.findViewById(R.id.umeng_comm_user_favorites).getVisibility());
    }

    @Test
    public void aPostNeedsItsTextAndATitleOfAtMostAHundredCharacters() throws Exception {
        Activity home = signIn();
        HomeTestEnv.tap(home, "社区");
        app.env.follow();
        HomeTestEnv.tap(home, "发帖");
        PostFeedActivity post = (PostFeedActivity) app.env.follow();
        int feeds = community().getJSONArray("feeds").size();

        ((EditText) post.findViewById(R.id.umeng_comm_post_text)).setText("   ");
        post.findViewById(R.id.umeng_comm_post_send).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        StringBuilder title = new StringBuilder();
        while (title.length() <= 100) {
            title.append("长");
        }
        ((EditText) post.findViewById(R.id.umeng_comm_post_title)).setText(title);
        ((EditText) post.findViewById(R.id.umeng_comm_post_text)).setText("正文");
        post.findViewById(R.id.umeng_comm_post_send).performClick();
        assertEquals("标题不能超过100个字", ShadowToast.getTextOfLatestToast());
        app.env.follow();
        assertTrue(app.env.top() == post);
        assertEquals(feeds, community().getJSONArray("feeds").size());
    }

    @Test
    public void withoutTheCommunityTabTheAccountIsNotSynced() throws Exception {
        app = new HomeTestEnv("/community/data.json");
        synchronized (app.env.data()) {
            app.crm().put("homeTabs", JSON.parseObject("{\"CGS\": [\"crmHome\", \"crmSettings\"]}"));
        }
        app.env.launch();
        app.env.loginAsStaff();
        assertEquals(UmengLoginUtil.UMENG_INIT_STATE_LOGINOUT, UmengLoginUtil.getInitState());
        for (replacement.ReplacementServer.Request request : app.env.server.getStore().received()) {
            assertFalse(request.path, request.path.startsWith("/community/"));
        }
        assertTrue(app.env.crmRequests("manageFocusTopicList").isEmpty());
    }

    @Test
    public void aPagesPKSharedToTheCommunityOpensThePostWithThePKCardItsTitleDescriptionAndLink() throws Exception {
        app = new HomeTestEnv("/community/data.json");
        H5TestEnv h5 = H5TestEnv.on(app.env);
        app.env.launch();
        app.env.loginAsStaff();
        // a text share target, without which the share screen closes at once
        ComponentName mail = new ComponentName("com.android.email", "com.android.email.Share");
        shadowOf(app.env.app().getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        shadowOf(app.env.app().getPackageManager()).addIntentFilterForActivity(mail, filter);
        PluginH5Activity page = (PluginH5Activity) h5.route("plugin://visitForm");

        final H5TestEnv.Answer answer = h5.call(page, "CommonService", "sharePK", "{\"title\": \"华东PK赛\","
                + " \"description\": \"本月签约数PK\", \"detailUrl\": \"https://pk.example/7\", \"extShareChannels\": \"_dd,_wx,_sq\","
                + " \"pk\": \"[{\\\"org\\\": \\\"华东\\\", \\\"name\\\": \\\"Li Si\\\"}, {\\\"org\\\": \\\"华南\\\", \\\"name\\\": \\\"Wang Wu\\\"}]\"}");
        ShareActivity share = app.env.top(ShareActivity.class);
        assertEquals(View.VISIBLE, share.findViewById(R.id.rl_dingding).getVisibility());
        assertEquals(View.VISIBLE, share.findViewById(R.id.rl_wechat).getVisibility());
        assertEquals(View.VISIBLE, share.findViewById(R.id.rl_community).getVisibility());
        share.findViewById(R.id.community).performClick();
        PostFeedActivity post = (PostFeedActivity) app.env.follow();
        h5.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !answer.results.isEmpty();
            }
        });
        assertEquals("_sq", answer.result().getString("shareChannel"));
        assertEquals("华东PK赛", ((EditText) post.findViewById(R.id.umeng_comm_post_title)).getText().toString());
        assertEquals("本月签约数PK", ((EditText) post.findViewById(R.id.umeng_comm_post_text)).getText().toString());
        assertEquals("https://pk.example/7", JSON.parseObject(post.getIntent().getStringExtra("body")).getString("alib2bcrm"));
        // the PK card, drawn from the two sides
        assertTrue(AppTestEnv.texts(post).contains("1张图片"));
    }

    @Test
    public void aShareWithoutPictureToTheCommunityOpensThePostWithItsTitleAndLink() throws Exception {
        app = new HomeTestEnv("/community/data.json");
        app.env.launch();
        app.env.loginAsStaff();
        // a text share target, without which the share screen closes at once
        ComponentName mail = new ComponentName("com.android.email", "com.android.email.Share");
        shadowOf(app.env.app().getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        shadowOf(app.env.app().getPackageManager()).addIntentFilterForActivity(mail, filter);
        // a live without a cover, shared as its screen shares it
        ShareActivity share = (ShareActivity) app.env.open(new Intent(app.env.app(), ShareActivity.class)
                .putExtra("title", "春季新品直播").putExtra("description", "新品讲解").putExtra("_sq", "1")
                .putExtra("detailUrl", "https://live.example/9"));
        share.findViewById(R.id.community).performClick();
        PostFeedActivity post = (PostFeedActivity) app.env.follow();
        assertEquals("春季新品直播", ((EditText) post.findViewById(R.id.umeng_comm_post_title)).getText().toString());
        assertEquals("https://live.example/9", JSON.parseObject(post.getIntent().getStringExtra("body")).getString("alib2bcrm"));
    }

    private JSONObject community() {
        return app.env.data().getJSONObject("community");
    }

    private static JSONObject last(JSONArray list) {
        return list.getJSONObject(list.size() - 1);
    }

    /** The app started, the other community user's name as the app keeps names (encrypted), the staff user signed in. */
    private Activity signIn() throws Exception {
        app = new HomeTestEnv("/community/data.json");
        app.env.launch();
        synchronized (app.env.data()) {
            community().getJSONArray("users").getJSONObject(0).put("name", encrypt("Wang Wu(10003)"));
        }
        return app.env.loginAsStaff();
    }

    private String encrypt(String text) {
        return AES256Util.encrypt(app.env.app(), "SIGNATURE_KEY", text);
    }
}
