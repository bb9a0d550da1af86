/*
 * A login screen that lists the public accounts the signed-in user may switch to, above a row
 * showing the user's own id for staying on the private account. It asks PublicAccountPresenter for
 * the list when created and when refresh is pressed. Results come back through the
 * PublicAccountView methods, which switch between a progress view, the list and a refresh button.
 * Tapping an available account or the private row starts one exchange, guarded by mIsExchanging.
 * Success reports through LoginCallbackUtils, and failure shows an alert whose button reports the
 * error and interrupts login. Leaving by back or through the title bar also interrupts login.
 */
package com.obravex.alilang.login.exchange;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obravex.alilang.login.LoginCallback;
import com.obravex.alilang.login.R;
import com.obravex.alilang.login.mvp.view.BaseActivity;
import com.obravex.alilang.login.utils.CustomUIUtils;
import com.obravex.alilang.login.utils.LoginCallbackUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("Convert2Diamond")
public class PublicAccountActivity extends BaseActivity
        implements LoginCallback.Controller, PublicAccountView {

    private ListView mAccountList;
    private Button mRefreshBtn;
    private View mLoadingProgress;

    AccountListAdapter mAdapter;
    private PublicAccountPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alilang_public_account);
        // The presenter must exist before initView, which reads the user id from it.
        mPresenter = new PublicAccountPresenter();
        initView();
        // The list request starts here, before onStart attaches this view to the presenter.
        getAccountList();
    }

    private void initView() {
        // use custom layout
        CustomUIUtils.initTitleBar(getLayoutInflater(), (FrameLayout) findViewById(R.id.fl_titlebar),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The title bar button abandons the login the same way back does.
                        interruptLogin();
                    }
                }, R.string.alilang_account_title);

        TextView mPrivateText = (TextView) findViewById(R.id.tv_private_account);
        mPrivateText.setText(mPresenter.getUserId());
        mPrivateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null account selects the private-account path in the String overload.
                exchangeAccount(null);
            }
        });

        mAccountList = (ListView) findViewById(R.id.lv_public_account);
        mRefreshBtn = (Button) findViewById(R.id.btn_refresh);
        mLoadingProgress = findViewById(R.id.pb_progress);

        mAdapter = new AccountListAdapter(this);
        mAccountList.setAdapter(mAdapter);
        mAccountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position indexes directly into the adapter's account list.
                exchangeAccount(position);
            }
        });

        mRefreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAccountList();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back counts as abandoning login, as the title bar button does.
        interruptLogin();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Attaching in onStart and detaching in onDestroy means presenter callbacks also reach an
        // activity that was stopped while a request ran.
        mPresenter.onViewAttached(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching before the presenter is destroyed means later request results find no view and
        // are dropped.
        mPresenter.onViewDetached();
        mPresenter.onDestroyed();
    }

    void getAccountList() {
        showLoading();
        mPresenter.getPublicAccountList();
    }

    /**
     * Only accounts marked "T" start an exchange. Tapping any other row does nothing and gives no
     * feedback.
     */
    void exchangeAccount(int position) {
        PublicAccount account = (PublicAccount) mAdapter.getItem(position);
        if ("T".equals(account.available)) {
            exchangeAccount(account.account);
        }
    }

    /**
     * 账号切换中标记
     */
    private boolean mIsExchanging = false;

    /**
     * mIsExchanging ignores further taps while an exchange runs. Only the error path resets it, so
     * after success later taps stay ignored.
     */
    private void exchangeAccount(String account) {
        if (mIsExchanging) {
            return;
        }
        mIsExchanging = true;
        showLoadingDialog();

        // Staying on the private account needs no request, so the session already held is reported
        // as success at once.
        if (account == null) {
            // private account.
            onExchangeAccountSuccess();
        } else {
            mPresenter.exchangeAccount(account);
        }
    }

    private void showLoading() {
        mLoadingProgress.setVisibility(View.VISIBLE);
        mAccountList.setVisibility(View.GONE);
        mRefreshBtn.setVisibility(View.GONE);
    }

    /**
     * An empty adapter shows the refresh button instead of the list. For example, an error on the
     * first load leaves zero accounts, so the user sees the refresh button.
     */
    private void showList() {
        mLoadingProgress.setVisibility(View.GONE);
        if (mAdapter.getCount() > 0) {
            mAccountList.setVisibility(View.VISIBLE);
            mRefreshBtn.setVisibility(View.GONE);
        } else {
            mAccountList.setVisibility(View.GONE);
            mRefreshBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onGetAccountSuccess(List<PublicAccount> accounts) {
        // On success the new list replaces the old one before the view is switched.
        mAdapter.setAccounts(accounts);
        showList();
    }

    @Override
    public void onGetAccountError(int errCode, String errMsg) {
        // The adapter keeps whatever accounts it held before the failed request.
        showList();
        showAlertDialog(errMsg, null);
    }

    @Override
    public void onExchangeAccountSuccess() {
        // Neither the loading dialog nor mIsExchanging is reset here.
        LoginCallbackUtils.onSuccess(this);
    }

    @Override
    public void onExChangeAccountError(final int errCode, String errMsg) {
        mIsExchanging = false;
        dismissLoadingDialog();
        // The error is only reported, and login interrupted, once the user confirms the alert.
        showAlertDialog(errMsg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginCallbackUtils.onError(errCode);
                interruptLogin();
            }
        });
    }

    @Override
    public void interruptLogin() {
        // The presenter interrupts login through LogoutUseCase before this screen closes.
        mPresenter.interruptLogin(this);
        finish();
    }

    @Override
    public void finishLogin() {
        // The session is saved before this screen closes.
        mPresenter.finishLogn();
        finish();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Shows each account's name, greyed and with an unavailable suffix when its available flag is
     * not "T".
     */
    static class AccountListAdapter extends BaseAdapter {

        private final List<PublicAccount> mAccounts = new ArrayList<PublicAccount>();
        private final LayoutInflater mInflater;
        private final Context mContext;

        AccountListAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            // Only the application context is kept, for string lookup. The inflater comes from the
            // given context.
            mContext = context.getApplicationContext();
        }

        @Override
        public int getCount() {
            return mAccounts.size();
        }

        @Override
        public Object getItem(int position) {
            return mAccounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setAccounts(List<PublicAccount> accounts) {
            mAccounts.clear();
            // The accounts are copied into the adapter's own list, so the caller's list is not
            // held. Passing null throws from addAll.
            mAccounts.addAll(accounts);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.view_public_account_item, parent, false);
                // The item layout's root view is itself the TextView.
                holder.accountText = (TextView) convertView;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            PublicAccount account = mAccounts.get(position);
            if ("T".equals(account.available)) {
                // Recycled rows may carry the grey from an unavailable account, so the background
                // is reset explicitly.
                convertView.setBackgroundResource(0);
                holder.accountText.setText(account.account);
            } else {
                convertView.setBackgroundColor(Color.rgb(243, 243, 243));
                holder.accountText.setText(account.account + mContext.getString(R.string.alilang_account_unavailable));
            }
            return convertView;
        }


        static class ViewHolder {
            TextView accountText;
        }
    }
}
