package android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity;

import android.alibaba.onetouch.riskmanager.OneTouchSellerExt;
import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.concat.ITaskListConcat;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.TaskListItemViewModel;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.TaskListViewModel;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.TaskPartListViewModel;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.intl.android.graphics.pageindicator.TabPageIndicator;
import com.alibaba.intl.android.graphics.widget.ViewPagerNoCrash;
import com.alibaba.intl.android.material.recyclerview.DividerItemDecoration;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import com.alibaba.intl.android.material.swiperefreshlayout.SwipeRefreshLayoutNoCrash;

import java.util.ArrayList;
import java.util.List;

/**
 * Task list screen with two tabs (todo and done), each backed by its own page.
 */
@Deprecated
public abstract class BaseActivityShipmentMonitoringTaskList<P extends ITaskListConcat.ITaskListPresent<T>, C extends ITaskListConcat.ITaskListController, T> extends ActivityParentSecondary implements ITaskListConcat.ITaskListV {

    /**
     * Built from the presenter in initBodyControl and receives item clicks by adapter position; it
     * is null after onRelease.
     */
    protected C mController;

    /**
     * Created before the controller because buildController takes it as an argument. It is set to
     * null in onRelease, which the posted initialAll runnable checks for.
     */
    protected P mPresent;
    protected List<PageViewHolder> mPageViewHolders = new ArrayList<>();


    protected TabPageIndicator mIndicator;
    protected ViewPagerNoCrash mViewPagerNoCrash;


    /**
     * Final so every subclass uses the layout whose pager and indicator ids are looked up in
     * initBodyControl.
     */
    @Override
    protected final int getLayoutContent() {
        return R.layout.activity_shipment_monitoring_task_list_new;
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        // The presenter must exist before the controller, which is built around it.
        mPresent = buildPresent();
        mController = buildController(mPresent);

        mViewPagerNoCrash = (ViewPagerNoCrash) findViewById(R.id.id_tasks_viewpager);
        mIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator_task_list);

        PageViewHolder pageViewHolder;
        pageViewHolder = new PageViewHolder(this,
                new RecyclerViewExtended.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        BaseActivityShipmentMonitoringTaskList.this.mPresent.loadMoreTodo();
                    }
                },
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        BaseActivityShipmentMonitoringTaskList.this.mPresent.initialTodo();
                    }
                },
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // This retry listener only runs from a tap on the error view, so it logs
                        // an analytics event before reloading; the plain pull-to-refresh listener
                        // above logs nothing.
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factories_list", "todoErrorClick", "", 0);
                        BaseActivityShipmentMonitoringTaskList.this.mPresent.initialTodo();
                    }
                },
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, final int position) {
                        BaseActivityShipmentMonitoringTaskList.this.mController.onClickTodoItem(position);
                    }

                    @Override
                    public boolean onItemLongClick(View v, final int position) {
                        return false;
                    }

                }
        );
        mPageViewHolders.add(pageViewHolder);

        // The second holder mirrors the first but calls the presenter's done-list methods and the
        // controller's done-item click.
        pageViewHolder = new PageViewHolder(this,
                new RecyclerViewExtended.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        BaseActivityShipmentMonitoringTaskList.this.mPresent.loadMoreDone();
                    }
                },
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        BaseActivityShipmentMonitoringTaskList.this.mPresent.initialDone();
                    }
                },
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factories_list", "doneErrorClick", "", 0);
                        BaseActivityShipmentMonitoringTaskList.this.mPresent.initialDone();
                    }
                },
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, final int position) {
                        BaseActivityShipmentMonitoringTaskList.this.mController.onClickDoneItem(position);
                    }

                    @Override
                    public boolean onItemLongClick(View v, final int position) {
                        return false;
                    }

                }
        );
        // Added second so the done page sits at index 1.
        mPageViewHolders.add(pageViewHolder);

        // The adapter owns no views itself: it attaches and detaches the swipe layouts that the
        // page holders keep. Each page's list and adapter therefore survive being paged away and
        // back.
        mViewPagerNoCrash.setAdapter(new PagerAdapter() {
            @Override
            public Object instantiateItem(final ViewGroup container, final int position) {
                SwipeRefreshLayoutNoCrash swipeView;
                // getCount is 2, so only positions 0 and 1 occur, and every non-zero position maps
                // to the done page.
                if (position == 0) {
                    container.addView(mPageViewHolders.get(0).getSwipeView());
                    swipeView = mPageViewHolders.get(0).getSwipeView();
                } else {
                    container.addView(mPageViewHolders.get(1).getSwipeView());
                    swipeView = mPageViewHolders.get(1).getSwipeView();
                }

                // Returning the swipe view as the page key lets isViewFromObject be a plain
                // identity test.
                return swipeView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
                if (position == 0) {
                    container.removeView(mPageViewHolders.get(0).getSwipeView());
                } else {
                    container.removeView(mPageViewHolders.get(1).getSwipeView());
                }
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });

        // The indicator is bound after the adapter is set, so the pager already reports its two
        // pages.
        mIndicator.setViewPager(mViewPagerNoCrash);
        OneTouchSellerExt.getInstance().checkLoginAuthority(this);
        // Posting defers the first load to a later pass of the main thread's message queue, after
        // body setup returns. The null check skips it if onRelease has already cleared the
        // presenter.
        mViewPagerNoCrash.post(new Runnable() {
            @Override
            public void run() {
                if (mPresent != null) {
                    mPresent.initialAll();
                }
            }
        });

    }

    @Override
    public void onRelease() {
        // The presenter is released before the controller. Neither field is null-checked, so this
        // must run at most once and only after initBodyControl.
        mPresent.onRelease();
        mPresent = null;

        mController.onRelease();
        mController = null;
    }

    protected abstract P buildPresent();

    protected abstract C buildController(P presenter);

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismisses the dialog if one was ever created, so it does not remain open after the
        // activity is destroyed.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * Created lazily on the first showDialog call and reused for every later message.
     */
    protected DialogConfirm mDialog = null;

    @Override
    public final void showDialog(final String text) {
        // On the first call the dialog is built non-cancelable with an OK confirm label, an empty
        // cancel label, and a click listener that ignores which button was pressed.
        if (mDialog == null) {
            mDialog = new DialogConfirm(this);
            mDialog.setCancelable(false);
            mDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                @Override
                public void onDialogClick(final int buttonTypeID) {
                }
            });
            mDialog.setConfirmLabel(getString(R.string.action_ok));
            mDialog.setCancelLabel("");
        }
        // Later calls only replace the text. show is skipped while the dialog is visible, so
        // repeated messages update one dialog instead of stacking several.
        mDialog.setTextContent(text);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    @Override
    public final void notifyRemove(final int taskType) {
        // taskType is not used here; both pages are refreshed. Each holder's adapter only exists
        // after its first renderPart, so this needs render to have run.
        mPageViewHolders.get(0).notifyDataSetChanged();
        mPageViewHolders.get(1).notifyDataSetChanged();
    }

    @Override
    public final void notifyUpdate(final int taskType) {
        // Same as notifyRemove: both pages redraw whatever taskType is passed.
        mPageViewHolders.get(0).notifyDataSetChanged();
        mPageViewHolders.get(1).notifyDataSetChanged();
    }

    @Override
    public final int getColorFromRes(final int colorResID) {
        // Resolves the color through the activity's resources without a theme argument.
        return getResources().getColor(colorResID);
    }


    @Override
    public final void render(final TaskListViewModel viewModel) {
        // 更新标题
        setActivityNavTitle(viewModel.getTitle());

        // 更新索引与文本筛选数字
        mIndicator.setTitleText(0, viewModel.getTodoListViewModel().getSubTitle());
        mIndicator.setTitleText(1, viewModel.getDontListViewModel().getSubTitle());
        mPageViewHolders.get(0).renderPart(viewModel.getTodoListViewModel());
        mPageViewHolders.get(1).renderPart(viewModel.getDontListViewModel());
    }

    /**
     * Owns one tab page. A swipe layout wraps a RecyclerViewExtended whose header is a FrameLayout
     * slot. Depending on the last render, that slot holds the empty view, the error view or
     * nothing.
     */
    protected class PageViewHolder implements View.OnClickListener {

        protected SwipeRefreshLayoutNoCrash mSwipeView;
        protected RecyclerViewExtended mRecyclerView;
        protected TaskItemAdapter mAdapter;
        private OnItemClickListener mOnItemClickListener;
        private View mErrorV;

        RecyclerViewExtended.OnLoadMoreListener mOnLoadMoreListener;
        SwipeRefreshLayout.OnRefreshListener mOnRefreshListener;
        private View mEmptyV;
        private ViewGroup mDivideV;


        public SwipeRefreshLayoutNoCrash getSwipeView() {
            return mSwipeView;
        }

        public void notifyDataSetChanged() {
            mAdapter.notifyDataSetChanged();
        }

        /**
         * Inflated once against the list so RecyclerView params apply; match-parent params let it
         * fill the page. Its network tip routes taps to onClick for a retry.
         */
        public View getErrorV() {
            if (mErrorV == null) {
                mErrorV = getLayoutInflater().inflate(R.layout.view_error, mRecyclerView, false);
                mErrorV.findViewById(R.id.id_refresh_network_unavailable_tips).setOnClickListener(this);
                RecyclerView.LayoutParams linearLayoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
                mErrorV.setLayoutParams(linearLayoutParams);
            }
            return mErrorV;
        }

        /**
         * Inflated once like the error view and reused; only its text changes between renders.
         */
        public View getEmptyV() {
            if (mEmptyV == null) {
                mEmptyV = getLayoutInflater().inflate(R.layout.view_empty, mRecyclerView, false);
                RecyclerView.LayoutParams linearLayoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
                mEmptyV.setLayoutParams(linearLayoutParams);
            }
            return mEmptyV;
        }

        /**
         * Created on first use, which is the constructor's addHeaderView call, so mRecyclerView
         * must already exist by then.
         */
        public ViewGroup getDivideV() {
            if (mDivideV == null) {
                mDivideV = new FrameLayout(mRecyclerView.getContext());
                RecyclerView.LayoutParams linearLayoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
                mDivideV.setLayoutParams(linearLayoutParams);
            }
            return mDivideV;
        }


        /**
         * Empties the header slot, whichever view it held.
         */
        public void hideBoth() {
            getDivideV().removeAllViews();
        }

        /**
         * Clears the adapter's rows so no items from an earlier result show under the empty
         * message. mAdapter is only non-null after renderPart has created it, which is the only
         * caller here.
         */
        public void showEmptyView(final String str) {
            hideBoth();
            getDivideV().addView(getEmptyV());
            ((TextView) getEmptyV().findViewById(R.id.empty_tv)).setText(str);
            // Guards the case where the adapter has no list to clear.
            if (mAdapter.getArrayList() != null) {
                mAdapter.getArrayList().clear();
            }
            mAdapter.notifyDataSetChanged();

        }


        /**
         * Same flow as showEmptyView, but it fills the slot with the error view, whose tip offers
         * a retry.
         */
        public void showErrorView() {
            hideBoth();
            getDivideV().addView(getErrorV());
            if (mAdapter.getArrayList() != null) {
                mAdapter.getArrayList().clear();
            }
            mAdapter.notifyDataSetChanged();
        }

        /**
         * The pull-to-refresh listener goes straight to the swipe layout. The error-retry listener
         * is kept for onClick, and the click listener is kept until the adapter exists.
         */
        public PageViewHolder(final Context context,
                              RecyclerViewExtended.OnLoadMoreListener onLoadMoreListener,
                              SwipeRefreshLayout.OnRefreshListener onRefreshListener,
                              SwipeRefreshLayout.OnRefreshListener errRefreshListener,
                              OnItemClickListener onItemClickListener) {
            // Despite the field name, this holds the error-retry listener, not the pull-to-refresh
            // one.
            mOnRefreshListener = errRefreshListener;

            mSwipeView = new SwipeRefreshLayoutNoCrash(context);
            mSwipeView.setColorSchemeResources(R.color.color_standard_B1_4);
            mSwipeView.setOnRefreshListener(onRefreshListener);


            mRecyclerView = new RecyclerViewExtended(context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            mRecyclerView.setLayoutParams(params);

            mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            // The assignment inside the argument stores the load-more listener in its field and
            // installs it in the same step.
            mRecyclerView.setOnLoadMoreListener(mOnLoadMoreListener = onLoadMoreListener);
            mRecyclerView.addItemDecoration(new DividerItemDecoration(context, 1, R.drawable.divider_recyclerview));
            mSwipeView.addView(mRecyclerView);

            // The header slot is attached once here; later state changes only swap its child view.
            mRecyclerView.addHeaderView(getDivideV());

            this.mOnItemClickListener = onItemClickListener;
        }


        /**
         * The adapter and its click listener are created on the first render, so a page shows no
         * rows and cannot be notified until a render has reached it.
         */
        private void renderPart(final TaskPartListViewModel subViewModel) {
            if (mAdapter == null) {
                mRecyclerView.setAdapter(mAdapter = new TaskItemAdapter(BaseActivityShipmentMonitoringTaskList.this));
                mAdapter.setOnItemClickListener(mOnItemClickListener);
            }

            // The spinner follows the model's loading flag, so the model, not the swipe gesture
            // alone, decides when refreshing ends.
            mSwipeView.setRefreshing(subViewModel.isLoading());
            // type 1: empty, type 0: items, anything else: error
            if (subViewModel.getType() == TaskPartListViewModel.TYPE_EMPTY) {
                showEmptyView(subViewModel.getEmptyString());
            } else if (subViewModel.getType() == TaskPartListViewModel.TYPE_NORMAL) {
                hideBoth();
                // Only the normal branch replaces the adapter's rows. The empty and error branches
                // clear them instead.
                mAdapter.setArrayList(subViewModel.getItemViewModels());
            } else {
                showErrorView();
            }
            // Each render passes the model's load-more flag to the list as true or false.
            if (subViewModel.isEnableLoadMore()) {
                mRecyclerView.onLoadCompletedAction(true);
            } else {
                mRecyclerView.onLoadCompletedAction(false);
            }

            // Needed for the normal branch, which swaps the list without notifying. The empty and
            // error branches already notified once.
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onClick(View v) {
            // Only the error view's retry tip registers this holder as its click listener.
            if (v.getId() == R.id.id_refresh_network_unavailable_tips) {
                // Taps during a running refresh are ignored, so repeated taps do not start
                // duplicate reloads. The spinner is turned on before the listener runs, so it
                // shows at once.
                if (mSwipeView.isRefreshing()) return;
                mSwipeView.setRefreshing(true);
                mOnRefreshListener.onRefresh();
            }
        }
    }

    /**
     * Returns false, so long clicks are not consumed, matching the per-page item listeners.
     */
    public final boolean onItemLongClick(View v, int position) {
        return false;
    }

    /**
     * Binds TaskListItemViewModel rows. Every row uses the same layout, so the layoutResID
     * argument is not used.
     */
    public static class TaskItemAdapter extends RecyclerViewBaseAdapter<TaskListItemViewModel> {

        public TaskItemAdapter(Context context) {
            super(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(final ViewGroup parent, final int layoutResID) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shipment_monitoring_task_list, parent, false);
            return new TaskListItemViewHolder(view);
        }

        public class TaskListItemViewHolder extends ViewHolder {
            public TextView mItemName;
            public TextView mItemNumber;
            public TextView mItemTime;
            public TextView mItemStatus;
            public View mItemArrow;
            public ProgressBar mProgressBar;

            public TaskListItemViewHolder(final View contentView) {
                super(contentView);
            }

            @Override
            protected void createViewHolderAction(final View contentView) {
                mItemName = (TextView) contentView.findViewById(R.id.task_name);
                mItemNumber = (TextView) contentView.findViewById(R.id.task_number);
                mItemTime = (TextView) contentView.findViewById(R.id.task_time);
                mItemStatus = (TextView) contentView.findViewById(R.id.task_status);
                mItemArrow = contentView.findViewById(R.id.task_arrow);
                mProgressBar = (ProgressBar) contentView.findViewById(R.id.task_progress);
            }

            @Override
            public void bindViewHolderAction(final int position) {
                TaskListItemViewModel viewModel = getItem(position);
                // A null item leaves the row untouched, keeping whatever a recycled row showed
                // before.
                if (viewModel == null) {
                    return;
                }

                Resources resources = mItemName.getResources();
                mItemName.setText(viewModel.name);
                // A color id of 0 means no override, so the view keeps its current color. On a
                // recycled row that can be a color set for an earlier item; the same holds for the
                // other color and background fields below.
                if (viewModel.nameColorRes != 0) {
                    mItemName.setTextColor(resources.getColor(viewModel.nameColorRes));
                }

                mItemNumber.setText(viewModel.desc);
                if (viewModel.descColorRes != 0) {
                    mItemNumber.setTextColor(resources.getColor(viewModel.descColorRes));
                }

                mItemStatus.setText(viewModel.status);
                if (viewModel.statusTextColorRes != 0) {
                    mItemStatus.setTextColor(resources.getColor(viewModel.statusTextColorRes));
                }
                if (viewModel.statusBackRes != 0) {
                    mItemStatus.setBackgroundResource(viewModel.statusBackRes);
                }

                mItemTime.setText(viewModel.time);
                if (viewModel.timeColorRes != 0) {
                    mItemTime.setTextColor(resources.getColor(viewModel.timeColorRes));
                }

                // INVISIBLE rather than GONE keeps the arrow's space, so rows keep the same layout
                // either way.
                mItemArrow.setVisibility(viewModel.showArrow ? View.VISIBLE : View.INVISIBLE);
                // progress is read against a maximum of 100, so the model supplies a percentage;
                // for example, 40 fills the bar to 40 percent.
                mProgressBar.setProgress(viewModel.progress);
                mProgressBar.setMax(100);
                mProgressBar.setVisibility(viewModel.showProgress ? View.VISIBLE : View.INVISIBLE);
            }


        }
    }
}
