/*
 * Hosts a rendered page inside a support Fragment. Each lifecycle, key, touch and back callback is
 * forwarded to a QAPRenderContainer, and render events from that container are passed on to a
 * NavigatorBar. onCreate builds the container. onCreateView inflates the layout, gives the title
 * bar, loading views and content view group to the navigator bar, and then gives the content group
 * to the container. onActivityCreated calls loadPage, so loading starts only after the views
 * exist. The container field is set in onCreate and the navigator bar in onCreateView, so methods
 * that touch the navigator bar depend on onCreateView having run.
 */
package com.alibaba.icbu.iwb.extension.container;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.icbu.iwb.extension.IQAPRenderListener;
import com.alibaba.icbu.iwb.extension.R;
import com.taobao.qui.component.CoPageContainer;
import com.taobao.qui.component.titlebar.CoTitleBar;

/**
 * QAP WEEX Fragment
 *
 */
public class DefaultQAPFragment extends Fragment implements IQAPRenderListener, IQAPFragment {

    private String mTAG = "DefaultWeexContainer";

    private QAPRenderContainer mQAPRenderContainer;
    private NavigatorBar mNavigatorBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is passed twice: once as the host and once as the IQAPRenderListener whose
        // onViewCreated, onError, onProgress and onViewRefreshed callbacks are routed below to the
        // navigator bar.
        mQAPRenderContainer = new QAPRenderContainer(this, this);
        mQAPRenderContainer.onFragmentCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the FragmentManager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.qap_frag_page_container, container, false);

        // init navigator
        mNavigatorBar = new NavigatorBar(this, mQAPRenderContainer);
        // init page content container

        CoPageContainer mPageContainer = (CoPageContainer) view.findViewById(R.id.page_container);

        mPageContainer.setContentView(R.layout.qap_frag_page);

        ContentLoadingProgressBar mLoadingBar = (ContentLoadingProgressBar) view.findViewById(R.id.pb_loading);
        View mLoadingLayout = (View) view.findViewById(R.id.pb_loading_layout);
        ViewGroup mContainerView = (ViewGroup) view.findViewById(R.id.lyt_ge_view_container);

        CoTitleBar mActionBar = mPageContainer.getTitleBar();

        // The container gets the navigator bar before init, and before the content group is handed
        // over.
        mQAPRenderContainer.setNavigatorBarSetter(mNavigatorBar);

        // The initial title is the container's app name.
        mActionBar.setTitle(mQAPRenderContainer.getAppName());

        mNavigatorBar.setTitleBar(mActionBar);
        mNavigatorBar.setLoadingProgressBar(mLoadingBar);
        mNavigatorBar.setLoadingProgressLayout(mLoadingLayout);
        mNavigatorBar.setContainerView(mContainerView);
        mNavigatorBar.setPageContainer(mPageContainer);
        // init is called last, once all five views have been handed to the navigator bar.
        mNavigatorBar.init();

        // init weex container
        mQAPRenderContainer.onFragmentCreateView(mContainerView, savedInstanceState);
        // The container already holds the content view group at this point, which loadPage in
        // onActivityCreated relies on.
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mQAPRenderContainer.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mNavigatorBar.onHiddenChanged(hidden);
        mQAPRenderContainer.onFragmentHiddenChanged(hidden);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading runs here rather than in onCreate, because the container needs the view group it
        // was given in onCreateView.
        mQAPRenderContainer.loadPage();
    }

    @Override
    public void onResume() {
        super.onResume();
        mQAPRenderContainer.onFragmentResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        mQAPRenderContainer.onFragmentStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        mQAPRenderContainer.onFragmentPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mQAPRenderContainer.onFragmentStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The container writes its state into outState before the superclass saves the fragment's
        // own state.
        mQAPRenderContainer.onFragmentSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mQAPRenderContainer.onFragmentDestroy();
    }

    @Override
    public void onNewIntent() {
        mQAPRenderContainer.onNewIntent();
    }

    @Override
    public boolean onBackPressed() {
        // onBack is asked first, and goBack is tried only if onBack returns false. A true result
        // means the back press was consumed.
        return mQAPRenderContainer.onBack() || mQAPRenderContainer.goBack();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mQAPRenderContainer.dispatchTouchEvent(ev);
        // The result is always false, whatever the container does with the event, so the caller
        // never treats the touch as consumed here.
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mQAPRenderContainer.onKeyUp(keyCode, event);
    }

    // IQAPRenderListener
    @Override
    public void onViewCreated(View view, String url) {
        // The url is not used. The navigator bar receives only the created view.
        mNavigatorBar.onViewCreated(view);
    }

    @Override
    public void onError(String errCode, String msg) {
        mNavigatorBar.onError(errCode, msg);
    }

    @Override
    public void onProgress(int progress) {
        mNavigatorBar.onProgress(progress);
    }

    @Override
    public void onViewRefreshed(String url) {
        // As in onViewCreated, the url is dropped and the navigator bar is only told to refresh.
        mNavigatorBar.onViewRefreshed();
    }
}
