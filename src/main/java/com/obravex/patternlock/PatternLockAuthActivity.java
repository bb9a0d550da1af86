/*
 * Hosts the pattern lock screen for one action. launchActivity packs the action type and an
 * optional hint into the intent. onCreate builds themed views and hands the type to a
 * PatternLockPresenter. Each finished pattern goes to the presenter, which answers through onNext,
 * onWarning, onSuccess and onFailed. The activity attaches itself to the presenter in onStart and
 * detaches in onStop. In identify mode a fingerprint dialog is offered on resume, and its success
 * is routed into the presenter like a matching pattern.
 */
package com.obravex.patternlock;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Size;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obravex.patternlock.fingerprint.FingerprintAuthDialog;
import com.obravex.patternlock.mvp.BaseActivity;
import com.obravex.patternlock.utils.LogUtils;
import com.obravex.patternlock.utils.StatusBarUtil;
import com.pnf.dex2jar0;

public class PatternLockAuthActivity extends BaseActivity implements PatternLockView.OnCompleteListener, PatternView, FingerprintAuthDialog.FingerPrinterListener {

    private static final String TAG = LogUtils.makeLogTag(PatternLockAuthActivity.class);
    PatternLockPresenter mPresenter;
    public static final String KEY_AUTH_TYPE = "KEY_AUTH_TYPE";
    public static final String KEY_ACTION_INFO = "KEY_ACTION_INFO";
    private TextView mForgetTip;
    private TextView mTitle;
    private TextView mTip;
    private PatternLockView mPatternLockView;
    /**
     * Delay handed to the pattern view when it clears or marks the drawn pattern after a presenter
     * answer.
     */
    private static final int CLEAR_LOCUS_TIME = 800;
    private View mBackLayout;

    static void launchActivity(Context activity, int actionType, @Size(max = 10) CharSequence actionInfo) {
        // A null context is only logged, so a callback registered just before this call stays
        // pending.
        if (activity == null) {
            LogUtils.e(TAG, "lunch PatternLockAuthActivity error : activity cannot be null!");
            return;
        }

        Intent intent = new Intent(activity, PatternLockAuthActivity.class);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, since there is no task to join.
        if (!(activity instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(KEY_AUTH_TYPE, actionType);
        // actionInfo may be null; initData then uses the default hint for the resolved mode.
        intent.putExtra(KEY_ACTION_INFO, actionInfo);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pattern_lock);
        initStatusBar();
        // The presenter must exist before initData, which hands it the action type.
        mPresenter = new PatternLockPresenter(this);
        // initView must run first, because initData writes into the title, tip, forget link and
        // back views it looks up.
        initView();
        initData(getIntent());
        mPatternLockView.showLocusLine(mPresenter.shouldShowLocusLine());
    }

    private void initStatusBar(){
        LockTheme theme = LockManager.getInstance().getTheme();
        // An id of zero or below means the theme sets no status bar color. DefaultLockTheme's
        // framework transparent id is positive, so it is applied.
        if (theme.getStatusBarColor() > 0) {
            int color = getResources().getColor(theme.getStatusBarColor());
            StatusBarUtil.setColor(this, color,0);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mPresenter.onViewAttached(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPresenter.onViewDetached();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so in identify mode the fingerprint dialog is offered again each
        // time the screen returns to the foreground.
        checkAndShowFingerPrint();
    }


    private void initView() {
        LockTheme theme = LockManager.getInstance().getTheme();
        if (theme.getBackgroundRes() > 0) {
            findViewById(R.id.ll_root).setBackgroundResource(theme.getBackgroundRes());
        }
        TitleBarView titleBarView;
        // The chosen TitleBarView supplies mTitle and mBackLayout. initData uses both without null
        // checks, so a custom title bar must return real views from its getters after createView.
        if (theme.getTitleBar() == null) {
            titleBarView = new DefaultTitleBar();
        } else {
            titleBarView = theme.getTitleBar();
        }
        FrameLayout titlebarLayout = (FrameLayout) findViewById(R.id.fl_titlebar);
        View titlebar = titleBarView.createView(getLayoutInflater(), titlebarLayout);
        titlebarLayout.addView(titlebar);
        mTitle = titleBarView.getTitleView();
        mBackLayout = titleBarView.getBackBtnView();
        mTip = (TextView) findViewById(R.id.tv_tip);
        if (theme.getTextTipColor() > 0) {
            int color = getResources().getColor(theme.getTextTipColor());
            mTip.setTextColor(color);
        }
        mPatternLockView = (PatternLockView) findViewById(R.id.locusPatternView);
        mPatternLockView.setOnCompleteListener(this).enableTouch(true).setPatternLineAlpha(127);
        mForgetTip = (TextView) findViewById(R.id.tv_forget);
        if (theme.getThemeColor() > 0) {
            int color = getResources().getColor(theme.getThemeColor());
            mForgetTip.setTextColor(color);
        }
        // "Forget" goes through the presenter's onFailed. That resets the stored session, reports
        // failure to the callback, then finishes this screen through onFailed.
        mForgetTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgetPassword();
            }
        });
    }

    // Action types: 1 = set, 2 = identify, 3 = change
    private void initData(Intent intent) {
        // A missing extra defaults to 2 (identify).
        int actionType = intent.getIntExtra(KEY_AUTH_TYPE, 2);
        CharSequence actionInfo = intent.getCharSequenceExtra(KEY_ACTION_INFO);
        mPresenter.setType(actionType);
        // The switch reads the presenter's type rather than actionType, because setType rewrites
        // it. For example, a launch with 2 and no stored pattern shows the set screen.
        switch (mPresenter.getType()) {
            case 1:
                if (TextUtils.isEmpty(actionInfo)) {
                    actionInfo = getString(R.string.patternlock_set_new_first);
                }
                mTitle.setText(R.string.patternlock_action_set);
                mTip.setText(actionInfo);
                mForgetTip.setVisibility(View.GONE);
                // INVISIBLE hides the back row but keeps its space in the title bar.
                mBackLayout.setVisibility(View.INVISIBLE);
                break;
            case 2:
                if (TextUtils.isEmpty(actionInfo)) {
                    actionInfo = getString(R.string.patternlock_validate_default_hint);
                }
                mTitle.setText(R.string.patternlock_action_validate);
                mTip.setText(actionInfo);
                mForgetTip.setVisibility(View.VISIBLE);
                mBackLayout.setVisibility(View.INVISIBLE);
                break;
            case 3:
                if (TextUtils.isEmpty(actionInfo)) {
                    actionInfo = getString(R.string.patternlock_change_input_old);
                }
                mTitle.setText(R.string.patternlock_action_change);
                mTip.setText(actionInfo);
                mForgetTip.setVisibility(View.VISIBLE);
                // Only change mode shows the back row; a tap reports cancel to the callback and
                // closes the screen.
                mBackLayout.setVisibility(View.VISIBLE);
                mBackLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.cancel();
                        finish();
                    }
                });
                break;
        }
    }

    private void checkAndShowFingerPrint() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        if (mPresenter.shouldShowFingerPrint()) {
            // Posting through mTitle runs the dialog 100 ms later on the UI thread instead of
            // adding the fragment inside onResume itself.
            mTitle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showFingerprintDialog();
                }
            }, 100);
        }
    }

    void showFingerprintDialog() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        // No dialog is shown while the keyguard is restricting input.
        if (!km.inKeyguardRestrictedInputMode()) {
            FingerprintAuthDialog fragment = new FingerprintAuthDialog();
            // A non-cancelable dialog cannot be dismissed with back or an outside touch; it ends
            // only through its listener.
            fragment.setCancelable(false);
            fragment.setFingerPrinterListener(this);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(fragment, "fingerPrinter");
            // commitAllowingStateLoss lets the transaction go through even if the activity state
            // was already saved, at the cost of the fragment not being restored.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onAuthenticated() {
        // A fingerprint match counts as a successful pattern. The presenter reports success to the
        // callback and then calls onSuccess on this view.
        mPresenter.onSuccess();
    }

    /**
     * Left empty, so this screen does not finish itself on success; the callback receives this
     * activity as its argument.
     */
    @Override
    public void onSuccess() {
        
    }

    @Override
    public void onFailed() {
        finish();
    }

    @Override
    public void onWarning(String msg) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // onWarning and onNext both re-enable touch, which onComplete disabled while the presenter
        // checked the pattern.
        mPatternLockView.markError(CLEAR_LOCUS_TIME).enableTouch(true);
        mTip.setText(msg);
        LockTheme theme = LockManager.getInstance().getTheme();
        // A theme warning color id of zero or below falls back to the library's warning color.
        if (theme.getTextWarningColor() > 0) {
            int color = getResources().getColor(theme.getTextWarningColor());
            mTip.setTextColor(color);
        } else {
            mTip.setTextColor(getResources().getColor(R.color.patternlock_text_warning));
        }
    }

    @Override
    public void onNext(String tip) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        mPatternLockView.clearPassword(CLEAR_LOCUS_TIME).enableTouch(true);
        mTip.setText(tip);
        LockTheme theme = LockManager.getInstance().getTheme();
        if (theme.getTextTipColor() > 0) {
            int color = getResources().getColor(theme.getTextTipColor());
            mTip.setTextColor(color);
        } else {
            mTip.setTextColor(getResources().getColor(R.color.patternlock_text_primary));
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }


    @Override
    public void onComplete(String password) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // Blocking touch keeps a second pattern from being drawn while this one is checked.
        mPatternLockView.enableTouch(false);
        mPresenter.checkPassword(password);
    }

    @Override
    public void onBackPressed() {
        // In set and identify modes back is swallowed, so the screen cannot be left without a
        // result. In change mode, cancel is reported before the normal back handling finishes the
        // activity.
        if (mPresenter.canBack()) {
            mPresenter.cancel();
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroyed();
    }

    void forgetPassword() {
        mPresenter.onFailed();
    }
}
