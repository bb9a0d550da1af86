package com.alibaba.intl.android.material.recyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items. Its view holders find their views once
 * ({@link ViewHolder#createViewHolderAction}) and fill them per position
 * ({@link ViewHolder#bindViewHolderAction}); a click or long click on an item goes to the
 * OnItemClickListener.
 */
public abstract class RecyclerViewBaseAdapter<T> extends RecyclerView.Adapter<RecyclerViewBaseAdapter<T>.ViewHolder> {

    protected final Context mContext;
    private final LayoutInflater mLayoutInflater;
    protected ArrayList<T> mArrayList;
    private OnItemClickListener mOnItemClickListener;

    public RecyclerViewBaseAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public Context getContext() {
        return mContext;
    }

    public LayoutInflater getLayoutInflater() {
        return mLayoutInflater;
    }

    public ArrayList<T> getArrayList() {
        return mArrayList;
    }

    /**
     * Shows the given list (kept, not copied).
     */
    public void setArrayList(ArrayList<T> arrayList) {
        mArrayList = arrayList;
        notifyDataSetChanged();
    }

    /**
     * Appends the items to the list.
     */
    public void addArrayList(List<T> items) {
        if (items == null) {
            return;
        }
        if (mArrayList == null) {
            mArrayList = new ArrayList<T>();
        }
        mArrayList.addAll(items);
        notifyDataSetChanged();
    }

    public void removeAll() {
        if (mArrayList != null) {
            mArrayList.clear();
        }
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    /**
     * The item at the position, or null outside the list.
     */
    public T getItem(int position) {
        if (mArrayList == null || position < 0 || position >= mArrayList.size()) {
            return null;
        }
        return mArrayList.get(position);
    }

    @Override
    public int getItemCount() {
        return mArrayList == null ? 0 : mArrayList.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.mBindPosition = position;
        holder.bindViewHolderAction(position);
    }

    public abstract class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener {

        private int mBindPosition = RecyclerView.NO_POSITION;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            createViewHolderAction(itemView);
        }

        /**
         * Finds the views of the item, once.
         */
        protected abstract void createViewHolderAction(View view);

        /**
         * Fills the views with the item at the position.
         */
        public abstract void bindViewHolderAction(int position);

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null && mBindPosition != RecyclerView.NO_POSITION) {
                mOnItemClickListener.onItemClick(v, mBindPosition);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            return mOnItemClickListener != null && mBindPosition != RecyclerView.NO_POSITION
                    && mOnItemClickListener.onItemLongClick(v, mBindPosition);
        }
    }
}
