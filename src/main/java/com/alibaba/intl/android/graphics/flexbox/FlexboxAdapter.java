package com.alibaba.intl.android.graphics.flexbox;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Gives a FlexboxView its item views; the notify calls tell the view what changed.
 */
public abstract class FlexboxAdapter<T> {

    private final Context mContext;
    private OnFlexboxAdapterListener mListener;

    public FlexboxAdapter(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public abstract int getCount();

    public abstract View onCreateView(ViewGroup parent, int position);

    public abstract void onBindView(View view, int position);

    /**
     * Views of one type are reused for each other; one type unless a subclass says otherwise.
     */
    public String getItemType(int position) {
        return "default";
    }

    public void setOnFlexboxAdapterListener(OnFlexboxAdapterListener listener) {
        mListener = listener;
    }

    public void notifyDataSetChanged() {
        if (mListener != null) {
            mListener.onNotifyItemChanged();
        }
    }

    public void notifyItemChanged(int position) {
        if (mListener != null) {
            mListener.onNotifyItemChanged(position);
        }
    }

    public void notifyItemRangeChanged(int positionStart, int itemCount) {
        if (mListener != null) {
            mListener.onNotifyItemRangeChanged(positionStart, itemCount);
        }
    }

    public void notifyItemInserted(int position) {
        if (mListener != null) {
            mListener.onNotifyItemInserted(position);
        }
    }

    public void notifyItemRangeInserted(int positionStart, int itemCount) {
        if (mListener != null) {
            mListener.onNotifyItemRangeInserted(positionStart, itemCount);
        }
    }

    public void notifyItemRemoved(int position) {
        if (mListener != null) {
            mListener.onNotifyItemRemoved(position);
        }
    }

    public void notifyItemRangeRemoved(int positionStart, int itemCount) {
        if (mListener != null) {
            mListener.onNotifyItemRangeRemoved(positionStart, itemCount);
        }
    }

    public interface OnFlexboxAdapterListener {

        void onNotifyItemChanged();

        void onNotifyItemChanged(int position);

        void onNotifyItemRangeChanged(int positionStart, int itemCount);

        void onNotifyItemInserted(int position);

        void onNotifyItemRangeInserted(int positionStart, int itemCount);

        void onNotifyItemRemoved(int position);

        void onNotifyItemRangeRemoved(int positionStart, int itemCount);

        int getItemPosition(View view);
    }
}
