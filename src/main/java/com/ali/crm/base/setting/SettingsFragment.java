/*
 * Builds the settings screen: doCreateView inflates the layout and creates the API client, then
 * initView fills in the user header, wires each row to this fragment's onClick, hides the debug
 * row in release builds, shows an update badge and tints the row icons with the theme color. When
 * the community feature has initialised, initUserInfo shows a progress dialog and requests the
 * user's integral with message code 10027. The reply comes back through the handler to
 * handleMessage, which loads the returned icon and closes the dialog. onClick sends each row to an
 * activity, a Weex page, a router URL, the update manager or a logout confirmation, then passes
 * the click on to the base class.
 */
package com.ali.crm.base.setting;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ali.crm.base.BaseFragment;
import com.ali.crm.base.Global;
import com.ali.crm.base.R;
import com.ali.crm.base.WorkAppContext;
import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.base.app.LoginManager;
import com.ali.crm.base.plugin.permission.CRMPermission;
import com.ali.crm.base.plugin.util.Router;
import com.ali.crm.base.util.BackButtonOnClickListener;
import com.ali.crm.base.util.ImageUtils;
import com.ali.crm.base.util.LanguageUtils;
import com.ali.crm.base.util.MessageHelper;
import com.ali.crm.base.util.ThemeUtils;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.base.util.UTUtil;
import com.ali.crm.base.util.UrlUtils;
import com.ali.crm.base.util.UserInfoUtils;
import com.ali.crm.base.util.update.InitUpdateCallback;
import com.ali.crm.base.util.update.InitUpdateDelegate;
import com.ali.crm.base.weex.WXSDK;
import com.ali.crm.base.weex.WXUrl;
import com.ali.crm.common.platform.api.RemoteApiResponse;
import com.ali.crm.common.platform.config.AppConfigFactory;
import com.ali.crm.common.platform.util.StringUtil;
import com.ali.crm.common.update.UpdateManager;
import de.hdodenhof.circleimageview.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.commm.ui.model.UserModel;
import com.umeng.commm.ui.utils.AES256Util;
import com.umeng.commm.ui.utils.UmengLoginUtil;
import com.umeng.commm.ui.utils.UmengPermissionUtil;
import com.umeng.common.ui.activities.UserInfoBaseActivity;
import com.umeng.common.ui.util.UmengActivityFacade;

/**
 * Implements Handler.Callback so that replies posted by the remote client to the handler below are
 * delivered to handleMessage.
 */
public class SettingsFragment extends BaseFragment implements Handler.Callback {
    private static final String TAG = SettingsFragment.class.getSimpleName();
    private RemoteApiClient remoteApiClient;
    /**
     * Set only when initUserInfo starts the integral request, and closed by handleMessage on
     * either of its return paths.
     */
    private ProgressDialog progressDialog;
    /**
     * A Handler built without a Looper binds to the looper of the thread that constructs the
     * fragment, so handleMessage runs on that thread.
     */
    private Handler handler = new Handler(this);

    @Override
    protected View doCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.work_settings, container, false);
        // Stored before initView because every view lookup in initView, in the user-info callback
        // and in handleMessage goes through fragmentView.
        fragmentView = view;
        // Must exist before initView, since initUserInfo may pass it to the progress dialog and
        // send the integral request with it.
        remoteApiClient = new RemoteApiClient(context);
        initView();
        return view;
    }

    private void initView() {
        initUserInfo();

        Bundle bundle = getArguments();
        // The back button is shown only when the arguments carry fromTabHost set to true; with no
        // arguments or no such key it keeps its layout default.
        if (bundle != null && bundle.getBoolean("fromTabHost", false)) {
            TextView back = (TextView) fragmentView.findViewById(R.id.back);
            back.setVisibility(View.VISIBLE);
            back.setOnClickListener(new BackButtonOnClickListener(activity));
        }

        ((TextView) fragmentView.findViewById(R.id.title)).setText(Global.getUserRealName());

        // Every row reports to this fragment's onClick, so a new row needs both a listener here
        // and a matching branch there.
        fragmentView.findViewById(R.id.profile_btn).setOnClickListener(this);
        fragmentView.findViewById(R.id.tip_btn).setOnClickListener(this);
        fragmentView.findViewById(R.id.settings_security_lock_btn).setOnClickListener(this);
        fragmentView.findViewById(R.id.update_btn).setOnClickListener(this);
        fragmentView.findViewById(R.id.system_btn).setOnClickListener(this);
        fragmentView.findViewById(R.id.about_btn).setOnClickListener(this);
        fragmentView.findViewById(R.id.logout_btn).setOnClickListener(this);
        fragmentView.findViewById(R.id.feedback_btn).setOnClickListener(this);

        // The build mode is compared to "RELEASE" ignoring case; on a match the debug row and its
        // divider are hidden and get no listener, and any other value, null included, leaves the
        // debug row clickable.
        if ("RELEASE".equalsIgnoreCase(AppConfigFactory.getAppConfig().getBuildMode())) {
            fragmentView.findViewById(R.id.setting_item_divider_debug).setVisibility(View.GONE);
            fragmentView.findViewById(R.id.debug_btn).setVisibility(View.GONE);
        } else {
            fragmentView.findViewById(R.id.debug_btn).setOnClickListener(this);
        }

        // The badge is only ever made visible here; when no update is needed it keeps whatever
        // visibility the layout gives it.
        boolean isNeedUpdate = InitUpdateCallback.isNeedUpdate(context);
        if (isNeedUpdate) {
            fragmentView.findViewById(R.id.update_icon_badge).setVisibility(View.VISIBLE);
        }

        initIconColor();
    }

    /**
     * Each of the eight row icons is loaded, tinted with a single-color ColorStateList built from
     * the theme color, and set back on its ImageView; a new row icon needs its own call of the
     * same form.
     */
    private void initIconColor() {
        // icon tint
        ((ImageView) fragmentView.findViewById(R.id.settingProfileImg)).setImageDrawable(ImageUtils.tintDrawable(ContextCompat.getDrawable(getContext(), R.drawable.setting_profile),
            ColorStateList.valueOf(getResources().getColor(ThemeUtils.getThemeColor(getContext())))));

        ((ImageView) fragmentView.findViewById(R.id.settingMessageImg)).setImageDrawable(ImageUtils.tintDrawable(ContextCompat.getDrawable(getContext(), R.drawable.setting_message),
            ColorStateList.valueOf(getResources().getColor(ThemeUtils.getThemeColor(getContext())))));

        ((ImageView) fragmentView.findViewById(R.id.settingChangePswImg)).setImageDrawable(ImageUtils.tintDrawable(ContextCompat.getDrawable(getContext(), R.drawable.setting_changepwd),
            ColorStateList.valueOf(getResources().getColor(ThemeUtils.getThemeColor(getContext())))));

        ((ImageView) fragmentView.findViewById(R.id.settingUpdateImg)).setImageDrawable(ImageUtils.tintDrawable(ContextCompat.getDrawable(getContext(), R.drawable.setting_update),
            ColorStateList.valueOf(getResources().getColor(ThemeUtils.getThemeColor(getContext())))));

        ((ImageView) fragmentView.findViewById(R.id.settingSystemImg)).setImageDrawable(ImageUtils.tintDrawable(ContextCompat.getDrawable(getContext(), R.drawable.setting_system),
            ColorStateList.valueOf(getResources().getColor(ThemeUtils.getThemeColor(getContext())))));

        ((ImageView) fragmentView.findViewById(R.id.settingFeedbackImg)).setImageDrawable(ImageUtils.tintDrawable(ContextCompat.getDrawable(getContext(), R.drawable.setting_feedback),
            ColorStateList.valueOf(getResources().getColor(ThemeUtils.getThemeColor(getContext())))));

        ((ImageView) fragmentView.findViewById(R.id.settingAboutImg)).setImageDrawable(ImageUtils.tintDrawable(ContextCompat.getDrawable(getContext(), R.drawable.setting_about),
            ColorStateList.valueOf(getResources().getColor(ThemeUtils.getThemeColor(getContext())))));

        ((ImageView) fragmentView.findViewById(R.id.settingDebugImg)).setImageDrawable(ImageUtils.tintDrawable(ContextCompat.getDrawable(getContext(), R.drawable.setting_debug),
            ColorStateList.valueOf(getResources().getColor(ThemeUtils.getThemeColor(getContext())))));
    }

    /**
     * 初始化用户信息
     */
    protected void initUserInfo() {
        // For login type 2 the user info is fetched, and on success the header photo is loaded
        // from the mobile/userPhoto.do URL using the photo id, and the name label becomes the real
        // name plus the work number in brackets, for example "Name(123)".
        if (LoginManager.getLoginType() == 2) {
            new UserInfoUtils(getContext(), new UserInfoUtils.OnCompleteGetUserInfoListener() {
                @Override
                public void success(UserModel userModel) {
                    ImageLoader.getInstance().displayImage(UrlUtils.getOnLineCrmWapURL() + "mobile/userPhoto.do?tfsFileId=" + userModel.getPersonalPhoto(),
                        (CircleImageView) fragmentView.findViewById(R.id.userinfo_headicon),
                        WorkAppContext.getDisplayImageOptionsBuilder().build());

                    ((TextView) fragmentView.findViewById(R.id.user_name_tv)).setText(Global.getUserRealName() + "(" + userModel.getWorkNo() + ")");
                }
            });
        }

        //设置当前用户详细信息事件
        fragmentView.findViewById(R.id.user_have_login).setOnClickListener(this);

        //加载用户名称
        ((TextView) fragmentView.findViewById(R.id.user_name_tv)).setText(Global.getUserRealName());

        //加载用户头像，积分
        if (UmengPermissionUtil.hasUmengTab() && UmengLoginUtil.getInitState() == UmengLoginUtil.UMENG_INIT_STATE_INIT_SUCCESS) {
            // The arrow is shown only when the community tab exists and its login init succeeded,
            // the same test that onClick uses before opening the user detail page.
            fragmentView.findViewById(R.id.rightArrowIv).setVisibility(View.VISIBLE);
            // The dialog is opened before the request is sent and is closed in handleMessage when
            // the reply arrives.
            progressDialog = UIHelper.showSimpleProDialog4ApiHelper(activity, remoteApiClient);
            // The logged-in user's stored name is decrypted to get the user id, which is then
            // turned into the user code the integral request expects.
            String userId = AES256Util.decrypt(context, "SIGNATURE_KEY", CommConfig.getConfig().loginedUser.name);
            String userCode = UserInfoBaseActivity.getUserCode(userId);
            // 10027 is the what code the reply message carries, so it must match the case in
            // handleMessage.
            remoteApiClient.getIntegral(handler, 10027, userCode);
        } else {
            fragmentView.findViewById(R.id.rightArrowIv).setVisibility(View.GONE);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // When MessageHelper.process rejects the message, the dialog is closed and false is
        // returned without reading the response.
        RemoteApiResponse resp = (RemoteApiResponse) msg.obj;
        if (!MessageHelper.process(msg, context)) {
            UIHelper.closeProgress(progressDialog);
            return false;
        }
        switch (msg.what) {
            case 10027:
                // Only a response with an object and a non-blank iconUrl replaces the icon; a
                // missing or blank URL leaves the current image in place.
                if (resp.obj != null) {
                    String iconUrl = resp.obj.optString("iconUrl");
                    if (StringUtil.isNotBlank(iconUrl)) {
                        ImageLoader.getInstance().displayImage(iconUrl, (ImageView) fragmentView.findViewById(R.id.simple_icon));
                    }
                }
                break;
        }
        // Reached for every message that passes processing, including codes other than 10027, so
        // the dialog is closed either way.
        UIHelper.closeProgress(progressDialog);
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.profile_btn) {// 个人信息设置
            UTUtil.updateSpmUrl(this, "settings_list.d1");
            WXSDK.getInstance().showWeexView(WXUrl.getCrmPageUrl("role-switch"), getContext());
        } else if (id == R.id.tip_btn) {// 提醒设置
            UTUtil.updateSpmUrl(this, "settings_list.d2");
            jumpActivity(AlarmSetActivity.class);
        } else if (id == R.id.user_have_login) {// 跳转到当前用户的友盟服务详细信息
            // Uses the same condition as initUserInfo; when the community feature is not
            // initialised the click does nothing.
            boolean isInit = UmengPermissionUtil.hasUmengTab() && UmengLoginUtil.getInitState() == UmengLoginUtil.UMENG_INIT_STATE_INIT_SUCCESS;
            if (isInit) {
                UTUtil.updateSpmUrl(this, "settings_list.d9");
                // 跳转到友盟当前用户详细信息
                UmengActivityFacade.gotoUserInfo();
            }
        } else if (id == R.id.settings_security_lock_btn) {// 安全锁
            UTUtil.updateSpmUrl(this, "settings_list.d3");
            jumpActivity(SecurityLockSettingActivity.class);
        } else if (id == R.id.system_btn) {// 通用设置
            UTUtil.updateSpmUrl(this, "settings_list.d4");
            jumpActivity(SystemActivity.class);
        } else if (id == R.id.about_btn) {// 关于
            WXSDK.getInstance().showWeexView(WXUrl.getCrmPageUrl("about"), getContext());
            UTUtil.updateSpmUrl(this, "settings_list.d6");
        } else if (id == R.id.update_btn) {// 更新
            UpdateManager.getInstance().execute(activity, new InitUpdateDelegate(true, true),  new InitUpdateCallback(true, false));
        } else if (id == R.id.debug_btn) {
            UTUtil.updateSpmUrl(this, "settings_list.d7");
            Intent debugBoard = new Intent(context, DebugBoard.class);
            startActivity(debugBoard);
        } else if (id == R.id.logout_btn) {// 注销
            UTUtil.updateSpmUrl(this, "settings_list.d8");
            doLogout();
        } else if (id == R.id.feedback_btn) {// 反馈
            UTUtil.updateSpmUrl(this, "settings_list.d5");
            // The feedback plugin gets the current language as a query parameter appended to the
            // plugin URL.
            Router.route("plugin://feedback?language=" + LanguageUtils.getCurrentLanguage());
        }
        // Runs after every branch, and also for ids that match no branch.
        super.onClick(v);
    }

    private void jumpActivity(Class<?> activityClass) {
        startActivity(new Intent(context, activityClass));
    }

    /**
     * Shows a confirmation dialog; only the positive button logs out, and the cancel button has no
     * listener, so it just dismisses the dialog.
     */
    private void doLogout() {
        new AlertDialog.Builder(activity)
            .setTitle(R.string.logout)
            .setMessage(R.string.exit_content)
            .setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The current business line is reset to an empty value before logout so that
                    // the next session does not start with it.
                    CRMPermission.getInstance().setCurrentBizLine("");
                    LoginManager.logout(activity);
                }
            })
            .setNegativeButton(R.string.cancel, null)
            .show();
    }
}
