// Stand-in for the AliWeex SDK (the Weex container layer), which no registry serves: a support-library fragment
// that shows one Weex page. It renders the page's bundle URL with a WXSDKInstance (see there: the
// bundle is fetched, nothing is executed), puts the root view it gets into its own view, and tells
// its render listener; an error that calls for the web version comes with degrade = true.
package com.alibaba.aliweex.bundle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXRenderErrorCode;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXLogUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class WeexPageFragment extends Fragment {
    public static final String FRAGMENT_TAG = "weex_page";
    public static final String ARG_URI = "arg_uri";
    public static final String ARG_BUNDLE_URL = "arg_bundle_url";
    public static final String ARG_CUSTOM_OPT = "arg_custom_opt";
    public static final String ARG_INIT_DATA = "arg_init_data";

    /** Told how the page's render goes; every method does nothing unless overridden. */
    public static class WXRenderListenerAdapter {
        public void onViewCreated(WXSDKInstance instance, View view) {
        }

        public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        }

        public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        }

        public void onException(WXSDKInstance instance, boolean degrade, String errCode, String msg) {
        }
    }

    private FrameLayout mContainer;
    private WXSDKInstance mInstance;
    private WXRenderListenerAdapter mRenderListener;

    /**
     * Makes a fragment of the given class for the page at url (bundleUrl is what is fetched) and
     * adds it to the activity in the view containerViewId.
     */
    public static Fragment newInstanceWithUrl(FragmentActivity activity, Class<? extends WeexPageFragment> clazz, String url,
                                              String bundleUrl, HashMap<String, Object> options, String initData, int containerViewId) {
        WeexPageFragment fragment;
        try {
            fragment = clazz.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot make " + clazz, e);
        }
        Bundle args = new Bundle();
        args.putString(ARG_URI, url);
        args.putString(ARG_BUNDLE_URL, bundleUrl);
        args.putSerializable(ARG_CUSTOM_OPT, options);
        args.putString(ARG_INIT_DATA, initData);
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction()
                .add(containerViewId, fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        return fragment;
    }

    public void setRenderListener(WXRenderListenerAdapter listener) {
        mRenderListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContainer = new FrameLayout(getActivity());
        startRender();
        return mContainer;
    }

    /** Renders the page again with a new instance. */
    public void reload() {
        startRender();
    }

    /** Sends a global event with its params to the page. */
    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        if (mInstance != null) {
            mInstance.fireGlobalEventCallback(eventName, params);
        }
    }

    @SuppressWarnings("unchecked")
    private void startRender() {
        Bundle args = getArguments();
        if (args == null || getActivity() == null) {
            return;
        }
        if (mInstance != null) {
            mInstance.destroy();
        }
        mInstance = new WXSDKInstance(getActivity());
        mInstance.registerRenderListener(new IWXRenderListener() {
            @Override
            public void onViewCreated(WXSDKInstance instance, View view) {
                if (mContainer != null && view != null) {
                    mContainer.removeAllViews();
                    if (view.getParent() instanceof ViewGroup) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    mContainer.addView(view);
                }
                if (mRenderListener != null) {
                    mRenderListener.onViewCreated(instance, view);
                }
            }

            @Override
            public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
                if (mRenderListener != null) {
                    mRenderListener.onRenderSuccess(instance, width, height);
                }
            }

            @Override
            public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
                if (mRenderListener != null) {
                    mRenderListener.onRefreshSuccess(instance, width, height);
                }
            }

            @Override
            public void onException(WXSDKInstance instance, String errCode, String msg) {
                WXLogUtils.w("weex page failed: " + errCode + " " + msg);
                if (mRenderListener != null) {
                    mRenderListener.onException(instance, isDegrade(errCode), errCode, msg);
                }
            }
        });
        String url = args.getString(ARG_URI);
        String bundleUrl = args.getString(ARG_BUNDLE_URL);
        Serializable options = args.getSerializable(ARG_CUSTOM_OPT);
        mInstance.renderByUrl(url, bundleUrl == null ? url : bundleUrl,
                options instanceof Map ? (Map<String, Object>) options : null,
                args.getString(ARG_INIT_DATA), WXRenderStrategy.APPEND_ASYNC);
    }

    private static boolean isDegrade(String errCode) {
        for (WXRenderErrorCode.DegradPassivityCode code : WXRenderErrorCode.DegradPassivityCode.values()) {
            if (code.getDegradErrorCode().equals(errCode)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mInstance != null) mInstance.onActivityStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mInstance != null) mInstance.onActivityResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mInstance != null) mInstance.onActivityPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mInstance != null) mInstance.onActivityStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mInstance != null) mInstance.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mInstance != null) {
            mInstance.onActivityDestroy();
            mInstance = null;
        }
    }
}
