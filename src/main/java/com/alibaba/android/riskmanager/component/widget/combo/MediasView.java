/*
 * Shows the media items of a media-set descriptor as a horizontal, scrollable row, with one
 * MediaView per item. bindData records the descriptor with the shared DataBinderWrapper, hands the
 * item list to the nested ItemAdapter and then runs verification. The wrapper holds the state for
 * the whole widget: validation mode, read-only mode and the click listener. Each row reads the
 * validation mode from this parent's wrapper when it is bound. Clicks are passed to the wrapper
 * together with the item at the clicked position.
 */
package com.alibaba.android.riskmanager.component.widget.combo;

import android.alibaba.onetouch.riskmanager.R;
import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.riskmanager.component.desc.ComponentDesc;
import com.alibaba.android.riskmanager.component.desc.MediaItemDesc;
import com.alibaba.android.riskmanager.component.desc.MediasetDesc;
import com.alibaba.android.riskmanager.component.widget.DataBinderWrapper;
import com.alibaba.android.riskmanager.component.widget.WidgetDataBinder;
import com.alibaba.android.riskmanager.component.widget.WidgetEventHandler;
import com.alibaba.android.riskmanager.component.widget.atom.MediaView;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

/**
 * Acts as data binder and event handler for the media set, and as click listener for its own
 * adapter.
 */
public class MediasView extends RecyclerViewExtended implements WidgetDataBinder, WidgetEventHandler, OnItemClickListener {

    /**
     * Guards init so that the shared setup runs once, even though every constructor calls it.
     */
    boolean mInited = false;
    private ItemAdapter mItemAdapter;
    private MediasetDesc mMediasetDesc;
    private DataBinderWrapper mDataBinderWrapper = new DataBinderWrapper();

    public MediasView(Context context) {
        super(context);
        init();
    }

    public MediasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MediasView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Sets up the row: horizontal padding only, full width with wrapped height, and a non-reversed
     * horizontal LinearLayoutManager. Dimension values are truncated to int pixels.
     */
    private void init() {
        if (!mInited) {
            mInited = true;
            setPadding((int) getResources().getDimension(R.dimen.dimen_standard_s4), 0,
                    (int) getResources().getDimension(R.dimen.dimen_standard_s4), 0);
            ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            setLayoutParams(p);
            setBackgroundResource(R.color.color_standard_N1_1);
            LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            setLayoutManager(mLinearLayoutManager);
            setItemAnimator(new DefaultItemAnimator());
        }
    }

    /**
     * The adapter is created once and then reused; later binds only replace its list. Data that is
     * not a MediasetDesc detaches the adapter, but mItemAdapter and mMediasetDesc keep their
     * earlier values.
     */
    public void bindData(ComponentDesc data) {
        mDataBinderWrapper.bindData(data);
        if (data instanceof MediasetDesc) {
            MediasetDesc MediasetDesc = (MediasetDesc) data;
            this.mMediasetDesc = MediasetDesc;
            if (mItemAdapter == null) {
                mItemAdapter = new ItemAdapter(getContext(), this);
            }
            if (getAdapter() == null) {
                setAdapter(mItemAdapter);
            }
            //do bind datas
            mItemAdapter.setArrayList(MediasetDesc.getMediaItem());
            mItemAdapter.setOnItemClickListener(this);
        } else {
            setAdapter(null);
        }

        doVerification();
    }


    @Override
    public ComponentDesc getCurrentBindData() {
        return mDataBinderWrapper.getCurrentBindData();
    }

    /**
     * Rows take the validation mode only in bindViewHolderAction, so every visible row is rebound
     * to pick up the new mode.
     */
    public void setDataValidationMode(boolean isValidationMod) {
        mDataBinderWrapper.setDataValidationMode(isValidationMod);

        if (mItemAdapter != null) {
            mItemAdapter.notifyDataSetChanged();
        }
    }
    public boolean isDataValidationMode() {
        return mDataBinderWrapper.isDataValidationMode();
    }

    public void notifyDataChange(Context context) {
        mDataBinderWrapper.notifyDataChange(context);
    }
    public boolean doVerification() {
        return mDataBinderWrapper.doVerification(mMediasetDesc, this);
    }

    private boolean isShowWarningTips;

    public void showWidgetWarningTips(boolean showWarningTips) {
        this.isShowWarningTips = showWarningTips;
    }

    @Override
    public void onItemClick(View v, int position) {
        if (!mDataBinderWrapper.isReadOnly()) {
            mDataBinderWrapper.onClick(v, mMediasetDesc.getMediaItem().get(position));
        }
    }

    @Override
    public boolean onItemLongClick(View v, int position) {
        return false;
    }

    @Override
    public void setEventClickListener(WidgetEventHandler.EventClickListener eventClickListener) {
        mDataBinderWrapper.setEventClickListener(eventClickListener);
    }

    @Override
    public void changeReadOnlyMode(boolean isReadOnly) {
        mDataBinderWrapper.changeReadOnlyMode(isReadOnly);
    }

    /**
     * Adapter over MediaItemDesc that builds a new MediaView for each holder and keeps a reference
     * to the owning MediasView for the shared state.
     */
    public static class ItemAdapter extends RecyclerViewBaseAdapter<MediaItemDesc> {
        private MediasView mMediasView;
        boolean editable;
        boolean mWarning;

        public ItemAdapter(Context ctx, MediasView mediasView) {
            super(ctx);
            this.mMediasView=mediasView;
        }

        public void showWarning(boolean warning) {
            mWarning = warning;
        }

        public void setEditable(boolean editable) {
            this.editable = editable;
        }
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new MediaViewHolder(mMediasView,new MediaView(viewGroup.getContext()));
        }

        /**
         * Holder whose item view is a MediaView; it binds one MediaItemDesc to that view.
         */
        public class MediaViewHolder extends ViewHolder {

            MediasView mediasView;
            /**
             * View Holder Wrapper item widget
             */
            MediaView mMediaView;

            /**
             * mMediaView is not assigned here; it is set only through createViewHolderAction.
             */
            private MediaViewHolder(MediasView mediasView, View itemView) {
                super(itemView);
                this.mediasView = mediasView;
            }

            @Override
            protected void createViewHolderAction(View itemView) {
                mMediaView = (MediaView) itemView;
            }

            public void showWarning(boolean isShowWarningTips) {
                mMediaView.showWarning(isShowWarningTips);
            }

            @Override
            public void bindViewHolderAction(int position) {
                final MediaItemDesc mediaItemDesc = getItem(position);
                if (mMediaView instanceof WidgetDataBinder) {
                    WidgetDataBinder associateView = (WidgetDataBinder) mMediaView;

                    associateView.setDataValidationMode(mediasView.mDataBinderWrapper.isDataValidationMode());
                    associateView.bindData(mediaItemDesc);
                    associateView.doVerification();
                }
            }
        }
    }
}
