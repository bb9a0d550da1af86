/*
 * Search screen for customer access records: a toolbar edit box supplies a keyword to one list
 * fragment created with the "all" type key. Submitting non-blank trimmed text from the keyboard
 * action hides the soft keyboard and calls searchForKey on that fragment. A clear button empties
 * the box, and a text watcher shows the button while there is text and hides it when there is
 * none. The count and permission callbacks do nothing here, so this screen shows no totals.
 */
package access.activity;

import access.fragment.AccessListFragment;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.content.Context;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.intl.android.graphics.util.InputMethodUtil;
import com.alibaba.intl.android.network.util.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

public class AccessSearchActivity extends ActivityParentSecondary implements AccessListFragment.AccessListCountInterface, View.OnClickListener {

    protected EditText mEditSearchBox;

    /**
     * Holds the last submitted keyword; it changes only when a non-blank query is submitted.
     */
    private String mSearchKeyword = "";

    protected View mButtonClear;

    private TextWatcher mFilterTextWatcher;

    private AccessListFragment mFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_access_search;
    }

    @Override
    protected int getToolbarCustomViewLayout() {
        return R.layout.toolbar_search_view;
    }

    @Override
    protected void initHeadControl() {
        super.initHeadControl();
        mFilterTextWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Any text shows the clear button and empty text hides it, so clearing through the
                // button also hides the button itself.
                if (TextUtils.isEmpty(s)) {
                    mButtonClear.setVisibility(View.INVISIBLE);
                } else {
                    mButtonClear.setVisibility(View.VISIBLE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        };
        mEditSearchBox = (EditText) findViewById(R.id.toolbar_edit_text);
        mEditSearchBox.setHint(getString(R.string.otp_customer_access_search_hint));
        mEditSearchBox.addTextChangedListener(mFilterTextWatcher);
        mEditSearchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Trimming makes a query of only spaces count as empty, so nothing is submitted;
                // the action is consumed either way because true is returned.
                String inputText = v.getText().toString().trim();
                if (!StringUtil.isEmptyOrNull(inputText)) {
                    mSearchKeyword = inputText;
                    onOpenSearchFinderAction();
                }
                return true;
            }
        });
        mEditSearchBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSearcherAction();
            }
        });
        mButtonClear = findViewById(R.id.toolbar_view_custom);
        mButtonClear.setOnClickListener(this);

        // Show the soft keyboard shortly after the screen opens
        Timer timer = new Timer();
        // The task runs once, 500 ms after scheduling, on the Timer's own thread rather than the
        // main thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) mEditSearchBox.getContext().
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mEditSearchBox, 0);
            }
        }, 500);

    }

    /**
     * Hides the keyboard before handing the keyword to the fragment; mFragment must already have
     * been set by initBodyControl.
     */
    private void onOpenSearchFinderAction() {
        InputMethodUtil.hideInputMethod(getApplicationContext());
        mFragment.searchForKey(mSearchKeyword);
    }

    private void onClickSearcherAction() {
        mEditSearchBox.requestFocus();
    }

    @Override
    public void onClick(View v) {

        int vid = v.getId();
        if (vid == R.id.toolbar_view_custom) {
            // Emptying the text triggers the watcher, which then hides this button.
            mEditSearchBox.setText("");
        }
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        // Uses the two-argument factory with the "all" key, unlike the list screen's tabs; this
        // activity receives the fragment's callbacks.
        mFragment = AccessListFragment.getInstance("all", this);
        // replace removes whatever the container already holds, so it ends up showing only this
        // fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.id_fragment_content_activity_search_list, mFragment).commit();
    }

    /**
     * Counts are not displayed on this screen, so reported totals are dropped.
     */
    @Override
    public void backCount(String type, int count) {

    }

    /**
     * A no-permission report leaves this screen unchanged.
     */
    @Override
    public void notPermission() {

    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created on first use and cached for later calls.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("CustomerAccessSearch", "S01");
        }
        return mPageTrackInfo;
    }

}
