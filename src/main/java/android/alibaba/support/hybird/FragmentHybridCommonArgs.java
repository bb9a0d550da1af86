/*
 * Builds a hybrid web fragment whose parameters come from fragment arguments instead of an
 * activity Intent. The static factories pack the URL and optional tracking info into arguments.
 * initParamsFromIntent reads them back into the inherited fields and wraps them in a new Intent
 * for the facade's lifecycle callbacks. onCreateView then loads the resolved URL, so it needs url
 * to have been set first.
 */
package android.alibaba.support.hybird;

import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FragmentHybridCommonArgs extends FragmentHybridCommon {

    /**
     * Only the URL is stored, so initParamsFromIntent falls back to its defaults: animation on,
     * ext params kept, menu flag 0 and an empty from-action.
     */
    public static FragmentHybridCommonArgs newInstance(String url) {

        Bundle bundle = new Bundle();
        bundle.putString(HybridFacade.HybridConstants.INTENT_EXTRA_URL, url);

        FragmentHybridCommonArgs f = new FragmentHybridCommonArgs();
        f.setArguments(bundle);

        return f;
    }

    /**
     * Like the URL-only factory, but also stores the tracking info, whose page name later becomes
     * mFromAction.
     */
    public static FragmentHybridCommonArgs newInstance(String url, PageTrackInfo pageTrackInfo) {
        Bundle bundle = new Bundle();
        bundle.putString(HybridFacade.HybridConstants.INTENT_EXTRA_URL, url);
        bundle.putSerializable(HybridFacade.HybridConstants.INTENT_EXTRA_PAGE_INFO, pageTrackInfo);

        FragmentHybridCommonArgs f = new FragmentHybridCommonArgs();
        f.setArguments(bundle);

        return f;
    }

    @Override
    protected Intent initParamsFromIntent() {
        Bundle bundle = getArguments();
        Intent intent = new Intent();
        intent.putExtras(bundle);
        try {
            this.url = bundle.getString(HybridFacade.HybridConstants.INTENT_EXTRA_URL);
            // Only non-empty URLs are trimmed; a blank "  " becomes "" and then takes the default
            // URL below.
            if (!TextUtils.isEmpty(url)) {
                // 去掉 url 首尾空格
                url = url.trim();
            }

            // 开启 Activity显示动画
            mEnableWindowAnimation = bundle.getBoolean(HybridFacade.HybridConstants.INTENT_EXTRA_ENABLE_ANIMATION, true);

            // 去掉默认的Ext参数
            mDisableExtParam = bundle.getBoolean(HybridFacade.HybridConstants.INTENT_EXTRA_DISABLE_EXT_PARAMS, false);
            mPushFlag = bundle.getString(HybridFacade.HybridConstants.INTENT_EXTRA_FROM);

            // 菜单 flag
            mMenuFlag = bundle.getInt(HybridFacade.HybridConstants.INTENT_EXTRA_MENU_FLAG);
            if (bundle != null) {
                // The class loader is set so the Serializable PageTrackInfo can be rebuilt from
                // the Bundle.
                bundle.setClassLoader(PageTrackInfo.class.getClassLoader());
                mPageTrackInfo = (PageTrackInfo) bundle.getSerializable(HybridFacade.HybridConstants.INTENT_EXTRA_PAGE_INFO);
            }

            if (mPageTrackInfo != null) {
                mFromAction = mPageTrackInfo.getPageName();
            }
            // Keeps mFromAction non-null when no tracking info or page name was supplied.
            if (mFromAction == null) {
                mFromAction = "";
            }

            // 支持设置 hybrid 自定义的 UA
            uaInfo = bundle.getString(HybridFacade.HybridConstants.INTENT_EXTRA_UA);
            postData = bundle.getByteArray(HybridFacade.HybridConstants.INTENT_EXTRA_DATA);
            HybridFacade.getInstance().onActivityReceiveIntent(this, intent);
        } catch (Exception e) {
            // Any failure while reading is printed and swallowed, and the default-URL fallback
            // below still runs.
            e.printStackTrace();
        }

        // Runs after the catch, so the URL is defaulted even when reading failed; the facade's
        // default is never empty.
        if (TextUtils.isEmpty(url)) {
            url = HybridFacade.getInstance().getDefaultUrl();
        }

        if (bundle != null) {
            // 记录回退到首页
            isBackFinish = bundle.getBoolean(HybridFacade.HybridConstants.INTENT_EXTRA_BACK_FINISH, false);
        }

        return intent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Guards against a missing url, since loading is skipped rather than given an empty
        // string.
        if (!TextUtils.isEmpty(url)) {
            loadWebUrl(url);
        }
        return view;
    }

}
