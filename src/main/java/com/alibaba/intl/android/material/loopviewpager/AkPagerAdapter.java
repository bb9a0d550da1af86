/*
 * Holds a list of items for a ViewPager and leaves page view creation and removal to subclasses.
 * Every add, remove and clear edits mData and calls notifyDataSetChanged unless told not to.
 * Because getItemPosition always answers POSITION_NONE, each such notification makes the pager
 * rebuild all of its pages.
 */
package com.alibaba.intl.android.material.loopviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class AkPagerAdapter<T> extends PagerAdapter {

    protected Context mContext;

    protected LayoutInflater mInflater;

    /**
     * Backing list for the pager; getCount reports its size, and the item methods read and edit it
     * directly.
     */
    protected ArrayList<T> mData = new ArrayList<T>();

    public AkPagerAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    public void addItem(T item) {
        addItem(item, true);
    }
    public void addItem(T item, boolean notifyDataSetChanged) {
        mData.add(item);

        if (notifyDataSetChanged) {
            notifyDataSetChanged();
        }
    }

    public void addItem(int position, T item) {
        addItem(position, item, true);
    }
    /**
     * An out-of-range pos makes ArrayList.add throw before any notification happens.
     */
    public void addItem(int pos, T item, boolean notify) {
        mData.add(pos, item);

        if (notify) {
            notifyDataSetChanged();
        }
    }

    public T removeItem(int pos) {
		return removeItem(pos, true);
	}
	
	public T removeItem(int pos, boolean notify) {
		// A pos at or past the end returns null with no notification, while a negative pos still
		// reaches remove and throws.
		if (pos < mData.size()) {
			T data = mData.remove(pos);
			
			if (notify) {
				notifyDataSetChanged();
			}
			
			return data;
		}
		return null;
	}
	
	public void clearItems() {
		clearItems(true);
	}
	
	public void clearItems(boolean notify) {
		mData.clear();
		
		if (notify) {
			notifyDataSetChanged();
		}
	}

	public T getItem(int pos) {
		return mData.get(pos);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public abstract void destroyItem(ViewGroup container, int position, Object object) ;

	@Override
	public abstract Object instantiateItem(ViewGroup container, final int position) ;
}
