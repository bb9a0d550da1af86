/*
 * Hosts a QAPRenderContainer inside a support Fragment. The container is built in onCreate, given
 * the page layout and a CrmNavigatorBar in onCreateView, and told to load its page in
 * onActivityCreated, after its content view exists. The lifecycle, activity-result, back, key and
 * touch calls this fragment overrides are all passed to the container. The container's render
 * callbacks (view created, error, progress, refresh) come back through IQAPRenderListener and go
 * to the navigator bar. Both objects are fields shared by these methods, so onCreate must run
 * before onCreateView, and onCreateView must run before anything that touches the bar.
 */
package com.ali.crm.base.weex.iwbloader;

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

import com.ali.crm.base.R;
import com.alibaba.icbu.iwb.extension.IQAPRenderListener;
import com.alibaba.icbu.iwb.extension.container.IQAPFragment;
import com.alibaba.icbu.iwb.extension.container.QAPRenderContainer;
import com.taobao.qui.component.CoPageContainer;
import com.taobao.qui.component.titlebar.CoTitleBar;

public class CrmWeexCustomFragment extends Fragment implements IQAPRenderListener, IQAPFragment {

    /**
     * Created once in onCreate, with this fragment as both its host and its render listener; every
     * other method expects it to be non-null.
     */
    private QAPRenderContainer mQAPRenderContainer;

    /**
     * Exists only after onCreateView; the hidden-state handling and the render callbacks below
     * depend on the view having been created first.
     */
    private CrmNavigatorBar mNavigatorBar;
    private String mTAG = "CrmWeexCustomFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mQAPRenderContainer = new QAPRenderContainer(this, this);
        mQAPRenderContainer.onFragmentCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(
                R.layout.qap_frag_page_container,
                container, false);
        // The bar receives the views it controls through the setters below, and init() is called
        // only after all of them are set.
        mNavigatorBar = new CrmNavigatorBar(this, mQAPRenderContainer);

        CoPageContainer pageContainer = (CoPageContainer) rootView.findViewById(R.id.page_container);
        pageContainer.setContentView(R.layout.qap_frag_page);
        ContentLoadingProgressBar loadingProgressBar = (ContentLoadingProgressBar) rootView.findViewById(R.id.pb_loading);
        View loadingProgressLayout = rootView.findViewById(R.id.pb_loading_layout);
        ViewGroup containerView = (ViewGroup) rootView.findViewById(R.id.lyt_ge_view_container);
        CoTitleBar actionBar = pageContainer.getTitleBar();

        //set auxiliary to navigatorBar
        mQAPRenderContainer.setNavigatorBarSetter(mNavigatorBar);
        actionBar.setTitle(mQAPRenderContainer.getAppName());
        mNavigatorBar.setTitleBar(actionBar);
        mNavigatorBar.setLoadingProgressBar(loadingProgressBar);
        mNavigatorBar.setLoadingProgressLayout(loadingProgressLayout);
        mNavigatorBar.setContainerView(containerView);
        mNavigatorBar.setPageContainer(pageContainer);
        mNavigatorBar.init();
        // The container renders into the lyt_ge_view_container group, not into the root view; the
        // page itself is loaded later, in onActivityCreated.
        mQAPRenderContainer.onFragmentCreateView(containerView, savedInstanceState);

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mQAPRenderContainer.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The bar is updated before the container is told of the change.
        mNavigatorBar.onHiddenChanged(hidden);
        mQAPRenderContainer.onFragmentHiddenChanged(hidden);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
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
        // The container writes its state into outState before the base class saves the fragment's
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
        // onBack() gets the first chance to consume the press, and goBack() runs only if onBack()
        // returns false; the result tells the host whether the press was handled.
        return mQAPRenderContainer.onBack() || mQAPRenderContainer.goBack();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev){
        // Touches are only observed: the container sees each event, but false is always returned,
        // so the host dispatches the event as usual.
        mQAPRenderContainer.dispatchTouchEvent(ev);
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mQAPRenderContainer.onKeyUp(keyCode, event);
    }

    //=================================================
    //callback
    @Override
    public void onViewCreated(View view, String url) {
        // The url argument is ignored; the bar needs only the created view.
        mNavigatorBar.onViewCreated(view);
    }

    @Override
    public void onError(String errCode, String msg) {
        mNavigatorBar.onError(errCode, msg);
    }

    @Override
    public void onProgress(int curProgress) {
        mNavigatorBar.onProgress(curProgress);
    }

    @Override
    public void onViewRefreshed(String url) {
        mNavigatorBar.onViewRefreshed();
    }



}
