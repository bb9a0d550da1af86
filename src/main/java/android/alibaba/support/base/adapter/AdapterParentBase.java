package android.alibaba.support.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 列表适配器基类，数据为 ArrayList&lt;T&gt;
 */
public abstract class AdapterParentBase<T> extends BaseAdapter {

    protected ArrayList<T> mArrayList = new ArrayList<T>();
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public AdapterParentBase(Context context) {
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
     * 替换数据并刷新，null 视为空列表
     */
    public void setArrayList(ArrayList<T> arrayList) {
        mArrayList = arrayList == null ? new ArrayList<T>() : arrayList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mArrayList == null ? 0 : mArrayList.size();
    }

    @Override
    public T getItem(int position) {
        if (mArrayList == null || position < 0 || position >= mArrayList.size()) {
            return null;
        }
        return mArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
