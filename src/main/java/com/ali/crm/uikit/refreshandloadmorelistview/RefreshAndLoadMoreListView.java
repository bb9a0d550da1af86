package com.ali.crm.uikit.refreshandloadmorelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ali.crm.uikit.R;

/**
 * ListView whose header is pulled down to refresh and whose footer loads the next page, when
 * tapped or pulled up. The caller ends each with stopRefresh or stopLoadMore.
 */
public class RefreshAndLoadMoreListView extends ListView {
    /** How much the finger moves for one pixel of pull. */
    private static final float OFFSET_RADIO = 1.8f;

    private float mLastY = -1;
    private IXListViewListener mListViewListener;
    private LinearLayout mHeaderView;
    private ProgressBar mHeaderProgress;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    private int mHeaderViewHeight;
    private boolean mPullRefreshing = false;

    private TextView mFooterView;
    private int mFooterPull;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public RefreshAndLoadMoreListView(Context context) {
        super(context);
        init(context);
    }

    public RefreshAndLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mHeaderViewHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        mHeaderView = new LinearLayout(context);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHeaderProgress.setVisibility(View.GONE);
        mHeaderView.addView(mHeaderProgress);
        LinearLayout labels = new LinearLayout(context);
        labels.setOrientation(LinearLayout.VERTICAL);
        labels.setGravity(Gravity.CENTER);
        mHeaderHint = new TextView(context);
        mHeaderHint.setText(R.string.xlistview_header_hint_normal);
        labels.addView(mHeaderHint);
        mHeaderTime = new TextView(context);
        labels.addView(mHeaderTime);
        mHeaderView.addView(labels);
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(mHeaderView, null, false);

        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        int padding = mHeaderViewHeight / 4;
        mFooterView.setPadding(0, padding, 0, padding);
        mFooterView.setText(R.string.xlistview_footer_hint_normal);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer must be added once, before the adapter, so it stays the last row.
        if (mFooterView.getParent() == null && getFooterViewsCount() == 0) {
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
        setPullLoadEnable(mEnablePullLoad);
    }

    /**
     * Shows the footer row and lets it load the next page, or hides it.
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!enable) {
            mFooterView.setVisibility(View.GONE);
            mFooterView.setOnClickListener(null);
        } else {
            mPullLoading = false;
            mFooterView.setVisibility(View.VISIBLE);
            mFooterView.setText(R.string.xlistview_footer_hint_normal);
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderProgress.setVisibility(View.GONE);
            mHeaderHint.setText(R.string.xlistview_header_hint_normal);
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setText(R.string.xlistview_footer_hint_normal);
        }
    }

    /**
     * Text shown under the header's hint, e.g. the time of the last refresh.
     */
    public void setRefreshTime(String time) {
        mHeaderTime.setText(time);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    private int getHeaderHeight() {
        return mHeaderView.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
        lp.height = Math.max(0, height);
        mHeaderView.setLayoutParams(lp);
    }

    private void updateHeaderHeight(float delta) {
        setHeaderHeight((int) delta + getHeaderHeight());
        if (!mPullRefreshing) {
            mHeaderHint.setText(getHeaderHeight() > mHeaderViewHeight
                    ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
        }
        setSelection(0);
    }

    private void startLoadMore() {
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterView.setText(R.string.xlistview_footer_hint_loading);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mFooterPull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                    return true;
                } else if (getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
                    mFooterPull += (int) (-deltaY / OFFSET_RADIO);
                }
                break;
            default:
                mLastY = -1;
                if (getFirstVisiblePosition() == 0 && getHeaderHeight() > 0) {
                    // Released past the header's full height: refresh, keeping the header open.
                    if (!mPullRefreshing && getHeaderHeight() > mHeaderViewHeight) {
                        mPullRefreshing = true;
                        mHeaderProgress.setVisibility(View.VISIBLE);
                        mHeaderHint.setText(R.string.xlistview_header_hint_loading);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    }
                    setHeaderHeight(mPullRefreshing ? mHeaderViewHeight : 0);
                } else if (getLastVisiblePosition() == getCount() - 1 && mFooterPull > mHeaderViewHeight / 2) {
                    startLoadMore();
                }
                mFooterPull = 0;
                break;
        }
        return super.onTouchEvent(ev);
    }
}
