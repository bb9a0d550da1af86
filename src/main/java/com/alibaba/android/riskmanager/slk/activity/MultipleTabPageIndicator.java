package com.alibaba.android.riskmanager.slk.activity;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.alibaba.android.riskmanager.slk.sdk.pojo.bean.ItemSubStatus;

import java.util.ArrayList;

/**
 * 任务列表的页签：每页一个页签，标题为子状态的名称和数量。一个页签的子状态有孩子时，再点已选中的页签弹出
 * 它的孩子（和它自己）供选择，选中的子状态交给 mOnMutlableTabSelectListener，页签显示选中的名称。
 */
public class MultipleTabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private static final int COLOR_SELECTED = 0xff1a73e8;
    private static final int COLOR_NORMAL = 0xff666666;

    public OnMutlableTabSelectListener mOnMutlableTabSelectListener;

    private final LinearLayout mTabLayout;
    private ViewPager mViewPager;
    private int mSelectedTabIndex = -1;

    /**
     * 各页签的子状态（按页签位置）和其中选中的一项
     */
    private final SparseArray<ItemSubStatus> mSubStatuses = new SparseArray<>();
    private final SparseArray<ItemSubStatus> mSelectedSubStatuses = new SparseArray<>();

    public MultipleTabPageIndicator(Context context) {
        this(context, null);
    }

    public MultipleTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mTabLayout = new LinearLayout(context);
        mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager view) {
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        mViewPager = view;
        view.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /**
     * 页签 index 显示这个子状态；页签还没建好时先记下，notifyDataSetChanged 时用上。
     */
    public void setTitleText(int index, ItemSubStatus itemSubStatus) {
        mSubStatuses.put(index, itemSubStatus);
        mSelectedSubStatuses.remove(index);
        View tab = mTabLayout.getChildAt(index);
        if (tab instanceof TextView) {
            ((TextView) tab).setText(titleOf(itemSubStatus));
        }
    }

    /**
     * 按 ViewPager 的页重建页签。
     */
    public void notifyDataSetChanged() {
        mTabLayout.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            ItemSubStatus shown = mSelectedSubStatuses.get(i) != null ? mSelectedSubStatuses.get(i) : mSubStatuses.get(i);
            CharSequence title = shown != null ? titleOf(shown) : adapter.getPageTitle(i);
            addTab(i, title == null ? "" : title);
        }
        int current = mViewPager.getCurrentItem();
        mSelectedTabIndex = -1;
        setCurrentItem(current < count ? current : 0);
        requestLayout();
    }

    private void addTab(final int index, CharSequence text) {
        TextView tab = new TextView(getContext());
        tab.setText(text);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine(true);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        tab.setPadding(padding, 0, padding, 0);
        tab.setTextColor(COLOR_NORMAL);
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (index == mSelectedTabIndex) {
                    showChildren(index, v);
                    return;
                }
                if (mViewPager != null) {
                    mViewPager.setCurrentItem(index);
                }
                setCurrentItem(index);
            }
        });
        mTabLayout.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    private void showChildren(final int index, final View tab) {
        final ItemSubStatus parent = mSubStatuses.get(index);
        if (parent == null || parent.children == null || parent.children.isEmpty()) {
            return;
        }
        final ArrayList<ItemSubStatus> choices = new ArrayList<>();
        choices.add(parent);
        for (ItemSubStatus child : parent.children) {
            if (child != null && child.subStatusName != null) {
                choices.add(child);
            }
        }
        PopupMenu popup = new PopupMenu(getContext(), tab);
        for (int i = 0; i < choices.size(); i++) {
            popup.getMenu().add(0, i, i, titleOf(choices.get(i)));
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                ItemSubStatus chosen = choices.get(item.getItemId());
                mSelectedSubStatuses.put(index, chosen);
                ((TextView) tab).setText(titleOf(chosen));
                if (mOnMutlableTabSelectListener != null) {
                    mOnMutlableTabSelectListener.onMutlableSelect(index, chosen.subStatus);
                }
                return true;
            }
        });
        popup.show();
    }

    private static String titleOf(ItemSubStatus itemSubStatus) {
        String name = itemSubStatus.subStatusName != null ? itemSubStatus.subStatusName : "";
        return itemSubStatus.count > 0 ? name + "(" + itemSubStatus.count + ")" : name;
    }

    /**
     * 选中页签 item。
     */
    public void setCurrentItem(int item) {
        int count = mTabLayout.getChildCount();
        if (item < 0 || item >= count) {
            return;
        }
        if (mViewPager != null && mViewPager.getCurrentItem() != item) {
            mViewPager.setCurrentItem(item);
        }
        mSelectedTabIndex = item;
        for (int i = 0; i < count; i++) {
            View child = mTabLayout.getChildAt(i);
            boolean selected = i == item;
            child.setSelected(selected);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
            }
        }
        View tab = mTabLayout.getChildAt(item);
        smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public interface OnMutlableTabSelectListener {
        void onMutlableSelect(int selectPos, String subStatus);
    }
}
