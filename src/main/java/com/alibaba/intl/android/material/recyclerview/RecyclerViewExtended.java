package com.alibaba.intl.android.material.recyclerview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView with header and footer views around its adapter's items, and load-more: when the
 * list is scrolled to its end while more pages may follow, the OnLoadMoreListener is asked for the
 * next page and a progress row is shown until {@link #onLoadCompletedAction} says how it went.
 * An empty view, when set, is shown as a row after the headers while the adapter has no items.
 * A header that is a container with no children takes no room until it holds a view again.
 */
public class RecyclerViewExtended extends RecyclerView {

    private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER_BASE = Integer.MIN_VALUE + 1000;
    private static final int TYPE_LOAD_MORE = Integer.MIN_VALUE + 2000;
    private static final int TYPE_EMPTY = Integer.MIN_VALUE + 2001;
    private static final int TYPE_EMPTY_HEADER = Integer.MIN_VALUE + 2002;

    private final List<View> mHeaderViews = new ArrayList<View>();
    private final List<View> mFooterViews = new ArrayList<View>();
    private OnLoadMoreListener mOnLoadMoreListener;
    private FrameLayout mLoadMoreView;
    private View mEmptyView;
    private WrapAdapter mWrapAdapter;
    private boolean mHasMore = true;
    private boolean mLoading;

    public RecyclerViewExtended(Context context) {
        super(context);
        init();
    }

    public RecyclerViewExtended(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecyclerViewExtended(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                checkLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(Adapter adapter) {
        mWrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layout;
            final GridLayoutManager.SpanSizeLookup inner = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (mWrapAdapter != null && !mWrapAdapter.isInnerPosition(position)) {
                        return grid.getSpanCount();
                    }
                    return inner.getSpanSize(position - mHeaderViews.size());
                }
            });
        }
    }

    public void addHeaderView(View view) {
        if (view != null && !mHeaderViews.contains(view)) {
            mHeaderViews.add(view);
            notifyWrapper();
        }
    }

    public void addFooterView(View view) {
        if (view != null && !mFooterViews.contains(view)) {
            mFooterViews.add(view);
            notifyWrapper();
        }
    }

    /**
     * The view shown in place of the items while the adapter has none.
     */
    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        notifyWrapper();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        mOnLoadMoreListener = onLoadMoreListener;
        notifyWrapper();
    }

    /**
     * The background colour (a colour resource) of the load-more row.
     */
    public void setLoadMoreBackgroundColor(int colorRes) {
        getLoadMoreView().setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
    }

    /**
     * A page has come in (or failed): more pages may follow when the page was full.
     */
    public void onLoadCompletedAction(int pageIndex, int pageSize, int currentPageCount) {
        onLoadCompletedAction(currentPageCount >= pageSize && pageSize > 0);
    }

    /**
     * Loading is over; hasMore says whether the list may ask for another page.
     */
    public void onLoadCompletedAction(boolean hasMore) {
        mLoading = false;
        if (mHasMore != hasMore) {
            mHasMore = hasMore;
            notifyWrapper();
        }
    }

    /**
     * Loading the page failed: the list may ask for it again when scrolled to its end.
     */
    public void onLoadError(int pageIndex) {
        mLoading = false;
    }

    private boolean showsLoadMore() {
        return mOnLoadMoreListener != null && mHasMore;
    }

    private void checkLoadMore() {
        if (mLoading || !showsLoadMore() || mWrapAdapter == null || mWrapAdapter.mInner.getItemCount() == 0) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        int last = -1;
        if (layoutManager instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            for (int position : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
        }
        if (last >= mWrapAdapter.getItemCount() - 1) {
            mLoading = true;
            mOnLoadMoreListener.onLoadMore();
        }
    }

    private FrameLayout getLoadMoreView() {
        if (mLoadMoreView == null) {
            mLoadMoreView = new FrameLayout(getContext());
            int padding = (int) (8 * getResources().getDisplayMetrics().density);
            mLoadMoreView.setPadding(0, padding, 0, padding);
            ProgressBar progressBar = new ProgressBar(getContext());
            mLoadMoreView.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        return mLoadMoreView;
    }

    private void notifyWrapper() {
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private static class FixedViewHolder extends ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class WrapAdapter extends Adapter<ViewHolder> {

        private final Adapter mInner;

        WrapAdapter(Adapter inner) {
            mInner = inner;
            mInner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart + mHeaderViews.size(), itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    notifyItemRangeChanged(positionStart + mHeaderViews.size(), itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    if (mEmptyView != null && mInner.getItemCount() == itemCount) {
                        notifyDataSetChanged();
                        return;
                    }
                    notifyItemRangeInserted(positionStart + mHeaderViews.size(), itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    if (showsEmpty()) {
                        notifyDataSetChanged();
                        return;
                    }
                    notifyItemRangeRemoved(positionStart + mHeaderViews.size(), itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        boolean isInnerPosition(int position) {
            int inner = position - mHeaderViews.size();
            return inner >= 0 && inner < mInner.getItemCount();
        }

        boolean showsEmpty() {
            return mEmptyView != null && mInner.getItemCount() == 0;
        }

        @Override
        public int getItemCount() {
            return mHeaderViews.size() + mInner.getItemCount() + (showsEmpty() ? 1 : 0) + mFooterViews.size()
                    + (showsLoadMore() ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            int headers = mHeaderViews.size();
            if (position < headers) {
                View header = mHeaderViews.get(position);
                return header instanceof ViewGroup && ((ViewGroup) header).getChildCount() == 0 ? TYPE_EMPTY_HEADER
                        : TYPE_HEADER_BASE + position;
            }
            int innerCount = mInner.getItemCount();
            if (position < headers + innerCount) {
                return mInner.getItemViewType(position - headers);
            }
            if (showsEmpty()) {
                if (position == headers) {
                    return TYPE_EMPTY;
                }
                position--;
            }
            int footer = position - headers - innerCount;
            if (footer < mFooterViews.size()) {
                return TYPE_FOOTER_BASE + footer;
            }
            return TYPE_LOAD_MORE;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View fixed = null;
            if (viewType == TYPE_LOAD_MORE) {
                fixed = getLoadMoreView();
            } else if (viewType == TYPE_EMPTY) {
                fixed = mEmptyView;
            } else if (viewType == TYPE_EMPTY_HEADER) {
                fixed = new View(getContext());
            } else if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + mHeaderViews.size()) {
                fixed = mHeaderViews.get(viewType - TYPE_HEADER_BASE);
            } else if (viewType >= TYPE_FOOTER_BASE && viewType < TYPE_FOOTER_BASE + mFooterViews.size()) {
                fixed = mFooterViews.get(viewType - TYPE_FOOTER_BASE);
            }
            if (fixed != null) {
                if (fixed.getParent() instanceof ViewGroup) {
                    ((ViewGroup) fixed.getParent()).removeView(fixed);
                }
                if (fixed.getLayoutParams() == null || !(fixed.getLayoutParams() instanceof RecyclerView.LayoutParams)) {
                    fixed.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                return new FixedViewHolder(fixed);
            }
            return mInner.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (isInnerPosition(position)) {
                mInner.onBindViewHolder(holder, position - mHeaderViews.size());
            } else if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
            }
        }

        @Override
        public long getItemId(int position) {
            return isInnerPosition(position) ? mInner.getItemId(position - mHeaderViews.size()) : NO_ID;
        }
    }
}
