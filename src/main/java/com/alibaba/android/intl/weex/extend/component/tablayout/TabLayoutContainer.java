/*
 * Builds a tab strip bound to a pager of page views supplied from outside, plus an optional pop-up
 * grid of tab names for jumping to a page. Titles and icons arrive together as a WxTabModel list
 * through setArrayList, while page views arrive one at a time through addSubView. The number of
 * tabs follows the pages held by the inner adapter, but each tab's title and icons are read from
 * the title list at the same index. The requested selection is kept so it can be applied once
 * enough pages exist. The container only reacts to page changes after a caller registers it
 * through setOnPageChangedListener; it then swaps the tab icons.
 */
package com.alibaba.android.intl.weex.extend.component.tablayout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.intl.hybrid.R;
import com.alibaba.intl.android.graphics.widget.FlowLayout;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.utils.WXLogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the pager's page-change listener, which refreshes icons, and as the click listener of
 * the drop-down button; the five TYPE_ strings are the values setTabMode recognises.
 */
public class TabLayoutContainer implements ViewPager.OnPageChangeListener,View.OnClickListener{
    public static final String TYPE_NORMAL_BORDER = "normal-border";
    public static final String TYPE_NORMAL_BORDER_SCROLL = "normal-border-scroll";
    public static final String TYPE_DEFAULT_NO_ANIM = "default-noAnim";
    public static final String TYPE_DEFAULT_NO_ANIM_SCROLL = "default-noAnim-scroll";
    public static final String TYPE_DROPDOWN_BORDER_SCROLL = "dropDown-border-scroll";

    /**
     * Tab data in page order, replaced whole by setArrayList and read by index for page titles,
     * icons and drop-down entries, so it must hold an entry for every page index the pager asks
     * about.
     */
    List<WxTabModel> mTitles = new ArrayList<>();
    Map<Integer,View> mViewMap;
    private WxPageAdapter mAdapter;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private ViewGroup mViewGroup;
    private Context mContext;
    /**
     * Requested selection, kept even when it is beyond the current page count so that addSubView
     * can apply it once enough pages exist.
     */
    private int mCurrentIndex = 0;
    private View mDropDownButtonLayout;
    private View mDropDownButton;
    private PopupWindow mPopupWindow;

    private FlowLayout mDropDownFlowLayout;

    public TabLayoutContainer(Context context){
        mContext = context;
        initView(context);
    }

    /**
     * Inflates the layout, wires the pager to the tab strip and prepares the popup once; the
     * popup's entries are rebuilt later by notifyDropDownLayout. The context must be an Activity,
     * because it is cast to one to read the display size.
     */
    private void initView(Context context){
        mViewMap = new HashMap<>();
        mViewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.wx_layout_tablayout,null);
        mTabLayout = (TabLayout) mViewGroup.findViewById(R.id.id_weex_tablayout);
        mViewPager = (ViewPager) mViewGroup.findViewById(R.id.id_weex_tablayout_viewpager);
        mDropDownButtonLayout = mViewGroup.findViewById(R.id.id_weex_tablayout_dropdown_button_layout);
        mDropDownButton = mViewGroup.findViewById(R.id.id_weex_tablayout_dropdown_button);
        mDropDownButton.setOnClickListener(this);

        mAdapter = new WxPageAdapter();
        mViewPager.setAdapter(mAdapter);
        // setupWithViewPager makes the strip build one tab per adapter page, titled through
        // getPageTitle, and rebuild its tabs whenever the adapter notifies a change.
        mTabLayout.setupWithViewPager(mViewPager);
        final View popupView = LayoutInflater.from(mContext).inflate(R.layout.wx_layout_tablayout_dropdown_layout,null);
        mDropDownFlowLayout = (FlowLayout) popupView.findViewById(R.id.id_weex_tablayout_dropdown_layout);
        mPopupWindow = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        int width, height;
        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        height = size.y;
        mPopupWindow.setTouchable(true);
        // The popup is the screen width minus 48 pixels, so a 1080-pixel-wide screen gives 1032.
        mPopupWindow.setWidth(width - 48);
        mPopupWindow.setOutsideTouchable(true);

        // 设置其他win、可以点击取消
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        mPopupWindow.setAnimationStyle(R.style.PopupStyle);
        // Elevation exists only from Lollipop on, so older devices show the popup without a
        // shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mPopupWindow.setElevation(mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_standard_s2));
        }
    }

    public View getRootView(){
        return mViewGroup;
    }

    /**
     * Notifying the adapter makes the strip rebuild its tab titles from the new list. The icon
     * pass is posted so it runs after this call returns and marks tab 0 as selected. The drop-down
     * grid is then rebuilt to match.
     */
    public void setArrayList(List<WxTabModel> array){
        mTitles = array;
        mAdapter.notifyDataSetChanged();
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshIcons(0);
            }
        });
        notifyDropDownLayout();
    }

    /**
     * Appends the view; index is ignored, so pages keep their arrival order. After each append the
     * stored selection is reapplied, or page 0 is shown while that index is still beyond the
     * count. With 2 stored, the first two appends show page 0 and the third moves the pager to
     * page 2.
     */
    public void addSubView(View view, int index){
        if (view == null || mAdapter == null) {
            return;
        }
        mAdapter.addPageView(view);
        if (mCurrentIndex < mAdapter.getCount()) {
            mViewPager.setCurrentItem(mCurrentIndex, false);
        } else {
            mViewPager.setCurrentItem(0, false);
        }
    }

    /**
     * Stores the index first and only moves the pager if that page already exists; otherwise
     * addSubView applies it later.
     */
    public void setSelectedIndex(int index, boolean smoothScroll){
        mCurrentIndex = index;

        if (mCurrentIndex < mAdapter.getCount()){
            mViewPager.setCurrentItem(index,smoothScroll);
        }
    }


    /**
     * The drop-down button area gets the same color so it shares the strip's background.
     */
    public void setTabBackgroundColor(@ColorInt int color){
        mTabLayout.setBackgroundColor(color);
        mDropDownButtonLayout.setBackgroundColor(color);
    }

    public void setTabTextColor(@ColorInt int color,@ColorInt int hightlightColor){
        mTabLayout.setTabTextColors(color,hightlightColor);
    }

    public void setTabIndicatorColor(@ColorInt int color){
        mTabLayout.setSelectedTabIndicatorColor(color);
    }

    /**
     * Defaults are fixed mode with an indicator half the s1 dimension tall. The noAnim types set
     * the indicator height to 0, which hides it, the scroll types switch to scrollable mode, and
     * only dropDown-border-scroll shows the drop-down button. An unrecognised type keeps the
     * defaults and hides the button.
     */
    public void setTabMode(String type){
        int mode = TabLayout.MODE_FIXED;
        boolean showDropDown = false;
        int indicatorPix = mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_standard_s1)/2;
        switch (type){
            case TYPE_DEFAULT_NO_ANIM:
                mode = TabLayout.MODE_FIXED;
                indicatorPix = 0;
                break;
            case TYPE_NORMAL_BORDER:
                mode = TabLayout.MODE_FIXED;
                break;
            case TYPE_NORMAL_BORDER_SCROLL:
                mode = TabLayout.MODE_SCROLLABLE;
                break;
            case TYPE_DEFAULT_NO_ANIM_SCROLL:
                mode = TabLayout.MODE_SCROLLABLE;
                indicatorPix = 0;
                break;
            case TYPE_DROPDOWN_BORDER_SCROLL:
                mode = TabLayout.MODE_SCROLLABLE;
                showDropDown = true;
                break;
        }
        mTabLayout.setTabMode(mode);
        mTabLayout.setSelectedTabIndicatorHeight(indicatorPix);

        int visibility = showDropDown? View.VISIBLE:View.GONE;
        mDropDownButtonLayout.setVisibility(visibility);

        // The grid entries are rebuilt even when the drop-down stays hidden.
        notifyDropDownLayout();
    }


    /**
     * Rebuilds the popup grid from mTitles with one TextView per non-null item. Null items are
     * skipped, but the loop index still goes to the click listener, so each entry jumps to the
     * page at its tab's index. All entries share one LayoutParams with the s2 margin on every
     * side.
     */
    private void notifyDropDownLayout(){
        mDropDownFlowLayout.removeAllViews();
        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(
                FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);

        int margin = mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_standard_s2);
        params.setMargins(margin,margin,margin,margin);

        for(int i=0; i < mTitles.size(); i++){
            final WxTabModel item = mTitles.get(i);
            TextView textView = new TextView(mContext);
            if (item != null){

                textView.setText(item.getName());
                textView.setLayoutParams(params);
                textView.setOnClickListener(new DropDownClickListener(i));
                mDropDownFlowLayout.addView(textView);

            }
        }
    }

    /**
     * setCurrentItem without a flag scrolls smoothly; if the page changes, the registered
     * listeners are notified just as they are after a swipe.
     */
    class DropDownClickListener implements View.OnClickListener{
        int position = 0;

        public DropDownClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            mViewPager.setCurrentItem(position);
            if (mPopupWindow!=null){
                mPopupWindow.dismiss();
            }
        }
    }

    /**
     * Places the popup centred horizontally with its top at the strip's window y plus its measured
     * height, just under the strip: a strip at y 200 with height 120 puts the popup at y 320.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.id_weex_tablayout_dropdown_button){
            int[] position = new int[2];
            mTabLayout.getLocationInWindow(position);
            mPopupWindow.showAtLocation(mDropDownButton, Gravity.TOP | Gravity.CENTER_HORIZONTAL,0,position[1]+mTabLayout.getMeasuredHeight());
        }
    }


    /**
     * Adds rather than replaces, so several listeners can receive the same page events.
     */
    public void setOnPageChangedListener(ViewPager.OnPageChangeListener listener){
        mViewPager.addOnPageChangeListener(listener);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Swaps icons so that only the newly selected tab shows its selected icon.
     */
    @Override
    public void onPageSelected(int position) {
        refreshIcons(position);
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * views holds the pages in order; shadow is the copy the pager reads through getCount and
     * instantiateItem. Every change to views rebuilds shadow through ensureShadow.
     */
    public class WxPageAdapter extends PagerAdapter {
        private List<View> views = new ArrayList<>();
        private List<View> shadow = new ArrayList<>();

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles.get(position).getName();
        }

        public WxPageAdapter() {
        }

        public void addPageView(View child) {
            if(WXEnvironment.isApkDebugable()){
                WXLogUtils.d("onPageSelected >>>> addPageView");
            }
            views.add(child);
            ensureShadow();
        }

        public void removePageView(View child){
            if(WXEnvironment.isApkDebugable()){
                WXLogUtils.d("onPageSelected >>>> removePageView");
            }
            views.remove(child);
            ensureShadow();
        }

        /**
         * oldChild must be in the list, since its index is used directly; newChild takes that slot
         * and the other pages keep their order.
         */
        public void replacePageView(View oldChild,View newChild){
            if(WXEnvironment.isApkDebugable()){
                WXLogUtils.d("onPageSelected >>>> replacePageView");
            }
            int index = views.indexOf(oldChild);
            views.remove(index);
            views.add(index,newChild);
            ensureShadow();
        }

        @Override
        public int getCount() {
            return shadow.size();
        }

        /**
         * Number of held views; it equals getCount after each ensureShadow.
         */
        public int getRealCount(){
            return views.size();
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            View view = null;
            try {
                view = shadow.get(position);
                if(WXEnvironment.isApkDebugable()){
                    WXLogUtils.d("onPageSelected >>>> instantiateItem >>>>> position:" + position+",position % getRealCount()"+position % getRealCount());
                }
                if (view.getParent() == null) {
                    container.addView(view);
                } else {
                    ((ViewGroup)view.getParent()).removeView(view);
                    container.addView(view);
                }

            } catch (Exception e) {
                WXLogUtils.e("[CirclePageAdapter] instantiateItem: ", e);
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if(WXEnvironment.isApkDebugable()){
                WXLogUtils.d("onPageSelected >>>> destroyItem >>>>> position:" + position);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * POSITION_NONE makes the pager drop and re-create every page on each
         * notifyDataSetChanged.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        public List<View> getViews() {
            return views;
        }

        /**
         * The first notify, with shadow empty, makes the pager see zero pages and release every
         * item; the second re-creates each page from the current views.
         */
        private void ensureShadow() {
            List temp = new ArrayList(views);
            shadow.clear();
            //先清空老数据并notify一次，然后再加入新数据并再次notify
            this.notifyDataSetChanged();
            shadow.addAll(temp);
            this.notifyDataSetChanged();
        }
    }

    /**
     * 刷新所有的tab icon
     * @param current 当前选中tab index
     */
    private void refreshIcons(int current){
        // Tabs are matched to models by index, and null models or indexes with no tab are skipped,
        // so a title list longer than the tab count does no harm.
        for(int i = 0;i < mTitles.size(); i++){
            WxTabModel item = mTitles.get(i);
            if (item!= null){
                TabLayout.Tab tab = mTabLayout.getTabAt(i);
                if (tab != null){
                    if (current == i){
                        tab.setIcon(item.selectedIcon);
                    }else{
                        tab.setIcon(item.icon);
                    }
                }
            }

        }
    }

}
