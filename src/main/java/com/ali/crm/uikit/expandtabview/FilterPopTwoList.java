/*
 * Shows a two-column picker: a left list of group titles and a right list of the selected group's
 * child titles, both built by initData from a tree of HorizontalScrollMenuViewListItem. The
 * constructors inflate the layout and find both ListViews, so initData must run after
 * construction. A left click refills childrenItem in place with that group's child titles and
 * notifies the right adapter. A right click stores the chosen title in showString and reports the
 * (group, child) index pair to OnSelectListener, while a group with no children instead triggers
 * OnFirstItemClick.
 */
package com.ali.crm.uikit.expandtabview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ali.crm.uikit.R;

import java.util.ArrayList;
import java.util.LinkedList;

public class FilterPopTwoList extends LinearLayout implements ViewBaseAction {
    private Context mContext;
    private ListView regionListView; // 地区选择listView
    private ListView plateListView; // 板块选择listView
    private TextAdapter earaListViewAdapter; // 地区的adapter
    private TextAdapter plateListViewAdapter; // 板块的adapter
    //点击的第几个筛选
    private int mFirstPosition = 0;
    private OnSelectListener mOnSelectListener;
    // 临时保存
    private ArrayList<String> groups = new ArrayList<String>();
    /**
     * Titles shown in the right column; it is only cleared and refilled, never reassigned, and the
     * right adapter is built over it and notified after each refill.
     */
    private LinkedList<String> childrenItem = new LinkedList<String>();
    /**
     * Maps each group index from initData to its child titles, so keys run 0..n-1 and size()
     * equals the group count.
     */
    private SparseArray<LinkedList<String>> children = new SparseArray<LinkedList<String>>();

    // 初始化
    private int tEaraPosition = 0;
    /**
     * Starting group and child indexes; nothing here changes them, and they decide the initial
     * right column, showString and scroll positions.
     */
    private int tBlockPosition = 0;

    /**
     * Value returned by getShowText; it is replaced by the title of the chosen child.
     */
    private String showString = "不限";
    private OnFirstItemClick onFirstItemClick;

    public FilterPopTwoList(Context context) {
        super(context);
        init(context);
    }


    public FilterPopTwoList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Flattens the tree one level: each top item's title goes to groups and its direct children's
     * titles go into children under the same index. Deeper levels are ignored.
     */
    public void initData(ArrayList<HorizontalScrollMenuViewListItem> items) {
        for (int i = 0; i < items.size(); i++) {
            groups.add(items.get(i).getTitle());
            LinkedList<String> tItem = new LinkedList<>();
            for (int j = 0; j < items.get(i).getItems().size(); j++) {
                tItem.add(items.get(i).getItems().get(j).getTitle());
            }
            children.put(i, tItem);
        }
        // 地区的点击事件
        earaListViewAdapter = new TextAdapter(mContext, groups,
                R.color.expandtabview_main_bg,
                R.color.white);
        earaListViewAdapter.setTextSize(17f);
        earaListViewAdapter.setSelectedPositionNoNotify(tEaraPosition);
        regionListView.setAdapter(earaListViewAdapter);
        earaListViewAdapter
                .setOnItemClickListener(new TextAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Ignores positions past the last group; for example, with 3 groups only
                        // positions 0 to 2 pass.
                        if (position < children.size()) {

                            mFirstPosition = position;
                            childrenItem.clear();
                            // Fires only when the clicked group has no children, so the caller can
                            // act on a leaf group; the right column is still emptied below.
                            if (onFirstItemClick != null && children.get(position).size() < 1) {
                                onFirstItemClick.onClick(mFirstPosition);
                            }
                            childrenItem.addAll(children.get(position));
                            plateListViewAdapter.notifyDataSetChanged();
                        }
                    }
                });

        // Preloads the right column with the starting group's children; with no groups this is
        // skipped and the column starts empty.
        if (tEaraPosition < children.size()) {
            childrenItem.addAll(children.get(tEaraPosition));
        }

        plateListViewAdapter = new TextAdapter(mContext, childrenItem,
                R.color.expandtabview_main_bg,
                R.color.expandtabview_main_bg);
        plateListViewAdapter.setTextSize(15);
        plateListViewAdapter.setSelectedPositionNoNotify(tBlockPosition);
        plateListView.setAdapter(plateListViewAdapter);
        plateListViewAdapter
                .setOnItemClickListener(new TextAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // childrenItem holds the titles of the group last clicked, so position
                        // indexes that group's children.
                        showString = childrenItem.get(position);
                        if (mOnSelectListener != null) {
                            mOnSelectListener.onClick(mFirstPosition, position);
                        }
                    }
                });
        // Seeds showString from the starting child. With the replace below, "不限xyz" becomes "xyz"
        // and a bare "不限" becomes empty; every occurrence is removed.
        if (tBlockPosition < childrenItem.size()) {
            showString = childrenItem.get(tBlockPosition);
        }
        if (showString.contains("不限")) {
            showString = showString.replace("不限", "");
        }

        // Scrolls both lists to the starting indexes only after both adapters are attached.
        setDefaultSelect();
    }


    private void init(Context context) {
        this.mContext = context;
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.filter_pop_two, this, true);
        regionListView = (ListView) findViewById(R.id.listView1);
        plateListView = (ListView) findViewById(R.id.listView2);
    }

    /**
     * Only brings the starting rows into view with ListView.setSelection; the adapters'
     * highlighted rows are set separately in initData.
     */
    public void setDefaultSelect() {
        regionListView.setSelection(tEaraPosition);
        plateListView.setSelection(tBlockPosition);
    }


    /**
     * Receives the group index and the child's index within that group when a right-column row is
     * clicked.
     */
    public interface OnSelectListener {
        public void onClick(int first, int second);
    }


    public String getShowText() {
        return showString;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

    public void setOnFirstItemClick(OnFirstItemClick onFirstItemClick) {
        this.onFirstItemClick = onFirstItemClick;
    }

    /**
     * Receives the group index when a group with no children is clicked.
     */
    public interface OnFirstItemClick {
        void onClick(int position);
    }
}
