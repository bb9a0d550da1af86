package com.ali.user.mobile.icbu.register.ui.countrylist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ali.user.mobile.icbu.base.ui.BaseFragmentMaterial;
import com.ali.user.mobile.icbu.register.presenter.RegisterCountryListPresenter;
import com.ali.user.mobile.icbu.ui.R;
import com.ali.user.mobile.rpc.register.model.RegisterCountryModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The register's country list: asks the server for the countries, lists them by initial and
 * hands the one picked back to the caller as the result (PARAM_COUNTRY_DATA). With
 * PARAM_EXCLUDE_CHINA the China row is hidden.
 */
public class RegisterCountryListFragment extends BaseFragmentMaterial implements RegisterCountryListView,
        AliUserRegisterCountryListAdapter.OnRecyclerViewItemClickListener {

    protected RegisterCountryListPresenter mPresenter;
    protected AliUserRegisterCountryListAdapter mAdapter;
    protected RecyclerView mRecyclerView;

    public static RegisterCountryListFragment newInstance() {
        return new RegisterCountryListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new RegisterCountryListPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        boolean excludeChina = getArguments() != null && getArguments().getBoolean("PARAM_EXCLUDE_CHINA", false);
        mRecyclerView = new RecyclerView(inflater.getContext());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        mAdapter = new AliUserRegisterCountryListAdapter(inflater.getContext(), null, excludeChina);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        return mRecyclerView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPresenter.getCountryList();
    }

    @Override
    public boolean isActive() {
        return isActivityAvaiable();
    }

    @Override
    public void showLoading() {
        showProgress("");
    }

    @Override
    public void dismissLoading() {
        dismissProgress();
    }

    @Override
    public void showCountryList(RegisterCountryModel currentLocation, String flagBaseUrl,
                                List<RegisterCountryModel> countries) {
        mAdapter.setCountryFlagBaseUrl(flagBaseUrl);
        if (countries != null) {
            mAdapter.setArrayList(new ArrayList<RegisterCountryModel>(countries));
        }
    }

    @Override
    public void getCountryListFail() {
        toast(getString(R.string.aliuser_sever_error), Toast.LENGTH_SHORT);
    }

    @Override
    public void onItemClick(View view, RegisterCountryModel data) {
        Activity activity = getActivity();
        if (activity != null && data != null) {
            Intent result = new Intent();
            result.putExtra("PARAM_COUNTRY_DATA", data);
            activity.setResult(Activity.RESULT_OK, result);
            activity.finish();
        }
    }

    @Override
    public void onDestroy() {
        mPresenter.onDestory();
        super.onDestroy();
    }
}
