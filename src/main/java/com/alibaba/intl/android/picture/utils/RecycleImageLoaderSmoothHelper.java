/*
 * Pauses image loading in LoadableImageViews while a RecyclerView is flinging, and resumes it in
 * every other scroll state. InnerScrollListener reaches the views by walking the RecyclerView's
 * child tree. ActivityScrollListener instead reads LoadableImageView.sViewGroupByActivity, a map
 * of weak view references keyed by the owning Activity's hash code, so every registered image in
 * that Activity is affected. builAdapter wraps an adapter in SmoothAdapter, which forwards each
 * call to the original adapter.
 */
package com.alibaba.intl.android.picture.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 一些关于 <code>RecyclerView + ImageLoader </code>
 *
 */
public class RecycleImageLoaderSmoothHelper {

    /**
     * 扫描某节点，如果是可加载的图片（{@link LoadableImageView}）
     * 则将其恢复执行任务
     *
     * @param root 可以是图片或者一个viewgroup。
     */
    private static void resume(View root) {
        // Walks the tree depth-first. A ViewGroup is only descended into, and LoadableImageView
        // views that are not ViewGroups are resumed.
        if (root instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) root;
            int nc = vg.getChildCount();
            for (int i = 0; i < nc; i++) {
                resume(vg.getChildAt(i));
            }
        } else if (root instanceof LoadableImageView) {
            LoadableImageView imageLoad = (LoadableImageView) root;
            if (imageLoad != null) {
                imageLoad.resume();
            }
        }
    }

    /**
     * 扫描某节点，如果是可加载的图片（{@link LoadableImageView}）
     * 则将其暂停执行任务
     *
     * @param root 可以是图片或者一个viewgroup
     */
    private static void pause(View root) {
        // Same walk as resume, but each LoadableImageView found is paused.
        if (root instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) root;
            int nc = vg.getChildCount();
            for (int i = 0; i < nc; i++) {
                pause(vg.getChildAt(i));
            }
        } else if (root instanceof LoadableImageView) {
            LoadableImageView imageLoad = (LoadableImageView) root;
            if (imageLoad != null) {
                imageLoad.pause();
            }
        }
    }

    /**
     * 扫描某Activity中的所有{@link LoadableImageView}
     * 将其恢复执行任务
     *
     * @param view 该Activity中的任意view
     */
    private static void resumeActivity(View view) {
        Context context = view.getContext();
        // The view's context may be a wrapper, so it is unwrapped to its Activity; if no Activity
        // is found, nothing is resumed.
        Activity activity = getBaseContext(context);
        if (activity != null) {
            int hash = activity.hashCode();
            // The key is the Activity's hashCode. Null references and views already collected are
            // skipped.
            ConcurrentHashMap<Integer, WeakReference<LoadableImageView>> map = LoadableImageView.sViewGroupByActivity.get(hash);
            if (null != map) {
                for (WeakReference<LoadableImageView> ref : map.values()) {
                    if (ref != null) {
                        LoadableImageView imageView = ref.get();
                        if (imageView != null) {
                            imageView.resume();
                        }
                    }
                }
            }
        }
    }

    /**
     * 扫描某Activity中的所有{@link LoadableImageView}
     * 将其暂停执行任务
     *
     * @param view 该Activity中的任意view
     */
    private static void pauseActivity(View view) {
        Context context = view.getContext();
        // Same lookup as resumeActivity, but each live view is paused.
        Activity activity = getBaseContext(context);
        if (activity != null) {
            int hash = activity.hashCode();
            ConcurrentHashMap<Integer, WeakReference<LoadableImageView>> map = LoadableImageView.sViewGroupByActivity.get(hash);
            if (null != map) {
                for (WeakReference<LoadableImageView> ref : map.values()) {
                    if (ref != null) {
                        LoadableImageView imageView = ref.get();
                        if (imageView != null) {
                            imageView.pause();
                        }
                    }
                }
            }
        }
    }

    /**
     * Activity级的滚动监听，监听该activity的所有{@link LoadableImageView}
     * 在惯性滑动过程中暂停加载任务，
     * 其余滚动状态下恢复加载。
     *
     * 适用于整个页面以{@link RecyclerView}滚动为主的页面.
     */
    public static void wrapperActivity(RecyclerView recyclerView) {
        // Each call adds another listener, so calling twice repeats the pause and resume work.
        recyclerView.addOnScrollListener(new ActivityScrollListener());
    }

    /**
     * Follows getBaseContext() through nested ContextWrappers until an Activity is found. A null
     * context, or a chain ending in a context that is neither, gives null.
     */
    private static Activity getBaseContext(Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            ContextWrapper wrapper = (ContextWrapper) context;
            return getBaseContext(wrapper.getBaseContext());
        }
        return null;
    }

    /**
     * 添加滚动监听，自动完成暂停加载、恢复加载。
     */
    public static void wrapper(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        // Only attaches an InnerScrollListener, exactly as addScrollListener does.
        recyclerView.addOnScrollListener(new InnerScrollListener());
    }

    public static void addScrollListener(RecyclerView recyclerView){
        recyclerView.addOnScrollListener(new InnerScrollListener());
    }

    public static RecyclerView.Adapter builAdapter(RecyclerView recyclerView, RecyclerView.Adapter adapter){
        // A null adapter is returned as is, and a SmoothAdapter is not wrapped again, so repeated
        // calls never nest wrappers.
        if(null != adapter && !(adapter instanceof SmoothAdapter)){
            adapter = new SmoothAdapter(adapter, recyclerView);
        }
        return adapter;
    }

    /**
     * 代理原适配器的适配器
     */
    public static class SmoothAdapter extends RecyclerView.Adapter {
        private RecyclerView.Adapter mDelegateAdapter;
        private RecyclerView mRecyclerView;

        protected SmoothAdapter(RecyclerView.Adapter baseAdapter, RecyclerView recyclerView) {
            mDelegateAdapter = baseAdapter;
            mRecyclerView = recyclerView;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return mDelegateAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            mDelegateAdapter.onBindViewHolder(holder, position);
        }

        @Override
        public int getItemViewType(int position) {
            return mDelegateAdapter.getItemViewType(position);
        }

        @Override
        public void setHasStableIds(boolean hasStableIds) {
            mDelegateAdapter.setHasStableIds(hasStableIds);
        }

        @Override
        public long getItemId(int position) {
            return mDelegateAdapter.getItemId(position);
        }

        @Override
        public int getItemCount() {
            return mDelegateAdapter.getItemCount();
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            mDelegateAdapter.onViewRecycled(holder);
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            mDelegateAdapter.onViewAttachedToWindow(holder);
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            mDelegateAdapter.onViewDetachedFromWindow(holder);
        }

        @Override
        public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
            // Observers are registered on the delegate, so notify calls made on the original
            // adapter reach the RecyclerView directly.
            mDelegateAdapter.registerAdapterDataObserver(observer);
        }

        @Override
        public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
            mDelegateAdapter.unregisterAdapterDataObserver(observer);
        }
    }

    /**
     * 内部滚动监听
     */
    public static class InnerScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // SCROLL_STATE_SETTLING is the fling after the finger lifts. DRAGGING and IDLE both
            // resume, so images load during a drag and after scrolling stops.
            if (RecyclerView.SCROLL_STATE_SETTLING != newState) {
                resume(recyclerView);
            } else {
                pause(recyclerView);
            }
        }
    }

    /**
     * activity 级的ScrollListener
     */
    public static class ActivityScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Same state rule, applied to every registered image in the RecyclerView's Activity
            // rather than only to its children.
            if (RecyclerView.SCROLL_STATE_SETTLING != newState) {
                resumeActivity(recyclerView);
            } else {
                pauseActivity(recyclerView);
            }
        }
    }


}
