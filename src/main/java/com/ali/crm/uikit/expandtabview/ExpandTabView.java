/*
 * Builds a horizontally scrolling row of filter tabs, each paired with a dropdown panel holding a
 * one-level list, a two-level list, or nothing for sort tabs, and shows the selected tab's panel
 * in one shared popup below the row. initData fills two index-aligned lists, the panels in
 * mViewArray and the tab views in mToggleButton, and wires their click listeners. The view must be
 * built with an Activity context, and setNeedUnderline only affects tabs created after it is
 * called. A tab click updates selectedTabView and selectPosition, flips the tab's arrow and opens,
 * closes or swaps the popup through startAnimation. A choice in a list closes the popup, reports
 * the tab and item positions to OnButtonClickListener and retitles the tab.
 */
package com.ali.crm.uikit.expandtabview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ali.crm.uikit.BadgeView;
import com.ali.crm.uikit.R;

import java.util.ArrayList;

public class ExpandTabView extends HorizontalScrollView implements PopupWindow.OnDismissListener {
    /**
     * Type codes compared with each menu item's getType(): the first builds a one-level list
     * panel, SORT_TYPE builds no list and hides the tab's arrow, and the two-level code builds a
     * nested list panel.
     */
    public static final  int               DOWN_ONE_TYPE       = 0;
    public static final  int               SORT_TYPE           = 1;
    public static final  int               DOWN_TWO_TYPE       = 2;

    /**
     * Duration in milliseconds of both arrow rotations.
     */
    private static final int               FILTER_ANIT_DURING  = 300;
    private final        int               SMALL               = 0;

    /**
     * Index of the tab whose panel the popup shows; it is read from the tab's tag, so it matches
     * positions in mViewArray and mToggleButton.
     */
    private              int               selectPosition;
    private              int               displayWidth;
    private              int               displayHeight;
    private              boolean           needUnderline;

    private              LinearLayout      linearLayout_container;
    /**
     * Item list kept from the last initData call; the tab click handlers read item types from it.
     */
    private ArrayList<HorizontalScrollMenuViewItem> mMenuViewItems;

    /**
     * Created lazily on the first tab click in startAnimation and reused for every tab by swapping
     * its content view.
     */
    private              CrmPopupWindow   popupWindow;
    private              Context           mContext;
    private              View              selectedTabView;
    /**
     * Tracks whether an arrow is currently turned; one flag covers all tabs, since only the
     * selected tab's arrow is turned.
     */
    private              boolean           isRotate            = false;

    private              OnTabClickListener onTabClickListener = null;
    private              OnPopupClickListener mOnPopupClickListener  = null;
    /**
     * While true, initData does not preselect the first tab; refreshMenuTitle sets it around a
     * rebuild.
     */
    private              boolean             isRefresh                    = false;
    /**
     * Panel i and tab view i describe the same menu item; initData fills both lists in step and
     * refreshMenuTitle clears them together.
     */
    private ArrayList<RelativeLayout> mViewArray                   = new ArrayList<RelativeLayout>();
    private ArrayList<View> mToggleButton                = new ArrayList<View>();
    private OnButtonClickListener   mOnButtonClickListener;

    public ExpandTabView(Context context) {
        super(context);
        init(context);
    }

    public ExpandTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Positions at or beyond the tab count are ignored, here and in the other per-tab setters and
     * getters.
     */
    public void setTitle(String valueText, int position) {
        if (position < mToggleButton.size()) {
            TextView title = (TextView) mToggleButton.get(position).findViewById(R.id.title);
            title.setText(valueText);
        }
    }

    /**
     * Marks only the tab view; it neither opens the popup nor changes selectPosition or the arrow.
     */
    public void setSelectPosition(int position) {
        if (position < mToggleButton.size()) {
            if (selectedTabView != null)
                selectedTabView.setSelected(false);
            View tabView = mToggleButton.get(position);
            tabView.setSelected(true);
            selectedTabView = tabView;
        }
    }

    /**
     * Returns an empty string for an out-of-range position or a title with no text.
     */
    public String getTitle(int position) {
        if (position < mToggleButton.size() && ((TextView) mToggleButton.get(position).findViewById(R.id.title)).getText() != null) {
            return ((TextView) mToggleButton.get(position).findViewById(R.id.title)).getText().toString();
        }
        return "";
    }

    public void refreshMenuTitle(ArrayList<HorizontalScrollMenuViewItem> itemsList) {
        // With a popup open, only closes it and turns the arrow back; the tabs are not rebuilt and
        // isRefresh stays true, so a later initData call still skips preselecting the first tab.
        isRefresh = true;
        if (popupWindow != null && popupWindow.isShowing() && null != selectedTabView) {
            popupWindow.dismiss();
            hideView();
            Rotate180Back(selectedTabView.findViewById(R.id.downArrowIv));
        } else {
            // Existing tabs and panels are removed first because initData only appends.
            linearLayout_container.removeAllViews();
            mViewArray.clear();
            mToggleButton.clear();
            initData(itemsList);
            isRefresh = false;
        }
    }

    /**
     * A count of zero or less hides the badge with INVISIBLE, so the tab keeps its layout space.
     */
    public void setTabRedCount(int position, int count) {
        if (position < mToggleButton.size()) {
            BadgeView notif = (BadgeView) mToggleButton.get(position).findViewById(R.id.badge);
            if (count > 0) {
                notif.setNumber(count);
                notif.setVisibility(View.VISIBLE);
            } else {
                notif.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Returns the badge's stored number, or 0 for a position with no tab; a hidden badge may still
     * hold an earlier count.
     */
    public int getTabRedCount(int position) {
        int count = 0;
        if (position < mToggleButton.size()) {
            BadgeView notif = (BadgeView) mToggleButton.get(position).findViewById(R.id.badge);
            count = notif.getNumber();
        }
        return count;
    }

    /**
     * Toggles the plain dot marker, which is separate from the numbered badge.
     */
    public void showRedNode(int position) {
        if (position < mToggleButton.size()) {
            final View notifDot = mToggleButton.get(position).findViewById(R.id.msg_dot);
            notifDot.setVisibility(View.VISIBLE);
        }
    }

    public void hideRedNode(int position) {
        if (position < mToggleButton.size()) {
            final View notifDot = mToggleButton.get(position).findViewById(R.id.msg_dot);
            notifDot.setVisibility(View.INVISIBLE);
        }
    }

    public void initData(ArrayList<HorizontalScrollMenuViewItem> menuViewItems) {
        // Nothing is built without a context or an item list.
        if (null == mContext || null == menuViewItems) {
            return;
        }
        mMenuViewItems = menuViewItems;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int menuViewItemSize = menuViewItems.size();
        for (int i = 0; i < menuViewItemSize; i++) {
            final RelativeLayout relativeLayout = new RelativeLayout(mContext);
            // Panel height is 60% of the screen height, e.g. 1920 px gives 1152 px.
            int index = (int) (displayHeight * 0.6);
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, index);
            if (menuViewItems.get(i).getType() == DOWN_ONE_TYPE) {
                FilterPopOneList oneListMenu = new FilterPopOneList(mContext);
                oneListMenu.setId(i);
                oneListMenu.initData(menuViewItems.get(i).getItems());
                relativeLayout.setBackgroundResource(R.drawable.expandtabview_menu_bg);
                relativeLayout.addView(oneListMenu, rl);
                oneListMenu.setOnSelectListener(new FilterPopOneList.OnSelectListener() {
                    @Override
                    public void onClick(int firstPosition) {
                        // Closes the popup before reporting, then turns the arrow back; the tab
                        // index is found by looking the panel up in mViewArray.
                        onPressBack();
                        Rotate180Back(selectedTabView.findViewById(R.id.downArrowIv));
                        if(null!=mOnButtonClickListener){
                            mOnButtonClickListener.onClick(getPosition(relativeLayout), firstPosition, -1);
                            // An item flagged as all resets the tab to the menu item's own title;
                            // any other item puts its own title on the tab.
                            if(((HorizontalScrollMenuViewListItem) menuViewItems.get(getPosition(relativeLayout)).getItems().get(firstPosition)).isAll()){
                                setTitle(menuViewItems.get(getPosition(relativeLayout)).getTitle(), getPosition(relativeLayout));
                            }else
                                setTitle(((HorizontalScrollMenuViewListItem) menuViewItems.get(getPosition(relativeLayout)).getItems().get(firstPosition)).getTitle(), getPosition(relativeLayout));
                        }
                    }
                });

            } else if (DOWN_TWO_TYPE == menuViewItems.get(i).getType()) {
                FilterPopTwoList twoListMenu = new FilterPopTwoList(mContext);
                twoListMenu.initData(menuViewItems.get(i).getItems());
                twoListMenu.setId(i);
                relativeLayout.setBackgroundResource(R.drawable.expandtabview_menu_bg);
                relativeLayout.addView(twoListMenu, rl);
                twoListMenu.setOnSelectListener(new FilterPopTwoList.OnSelectListener() {

                    @Override
                    public void onClick(int firstPosition, int secondPosition) {
                        onPressBack();
                        Rotate180Back(selectedTabView.findViewById(R.id.downArrowIv));
                        if(null!=mOnButtonClickListener){
                            // A second-level choice reports both positions; an all entry at the
                            // second level titles the tab with its first-level parent, e.g. first
                            // 2 and second 0 flagged as all shows the title of first-level item 2.
                            mOnButtonClickListener.onClick(getPosition(relativeLayout), firstPosition, secondPosition);
                            if(((HorizontalScrollMenuViewListItem) ((HorizontalScrollMenuViewListItem) menuViewItems.get(getPosition(relativeLayout)).getItems().get(firstPosition)).getItems().get(secondPosition)).isAll()){
                                setTitle(((HorizontalScrollMenuViewListItem) menuViewItems.get(getPosition(relativeLayout)).getItems().get(firstPosition)).getTitle(), getPosition(relativeLayout));
                            }else
                                setTitle(
                                ((HorizontalScrollMenuViewListItem) ((HorizontalScrollMenuViewListItem) menuViewItems.get(getPosition(relativeLayout)).getItems()
                                        .get(firstPosition)).getItems().get(secondPosition)).getTitle(), getPosition(relativeLayout));
                        }
                    }
                });

                // Clicking a first-level entry can also finish the choice; it reports
                // secondPosition -1 and titles the tab as a one-level list does.
                twoListMenu.setOnFirstItemClick(new FilterPopTwoList.OnFirstItemClick() {
                    @Override
                    public void onClick(int firstPosition) {
                        onPressBack();
                        Rotate180Back(selectedTabView.findViewById(R.id.downArrowIv));
                        if(null!=mOnButtonClickListener){
                            mOnButtonClickListener.onClick(getPosition(relativeLayout), firstPosition, -1);
                            if(((HorizontalScrollMenuViewListItem) menuViewItems.get(getPosition(relativeLayout)).getItems().get(firstPosition)).isAll()){
                                setTitle(menuViewItems.get(getPosition(relativeLayout)).getTitle(), getPosition(relativeLayout));
                            }else
                            setTitle(((HorizontalScrollMenuViewListItem) menuViewItems.get(getPosition(relativeLayout)).getItems().get(firstPosition)).getTitle(), getPosition(relativeLayout));
                        }
                    }
                });
            }
            relativeLayout.setTag(SMALL);
            mViewArray.add(relativeLayout);
            final View tabView = inflater.inflate(R.layout.horisontal_scroll_menu_view_item, this, false);
            LinearLayout.LayoutParams lp;
            // Tabs share the screen width, up to four at a time: 1080 px with 3 items gives 360 px
            // each, and with 6 items each tab is 270 px, so the row is 1620 px wide and scrolls.
            if (menuViewItems.size() < 4) {
                lp = new LinearLayout.LayoutParams(displayWidth / menuViewItems.size(), dip2Pixel(mContext, 40));
            } else {
                lp = new LinearLayout.LayoutParams(displayWidth / 4, dip2Pixel(mContext, 40));
            }
            linearLayout_container.addView(tabView, lp);
            // The badge starts hidden until setTabRedCount gives a positive count.
            tabView.findViewById(R.id.badge).setVisibility(View.INVISIBLE);
            // The last tab has no divider after it.
            if (i >= menuViewItems.size() - 1) {
                tabView.findViewById(R.id.divideLine).setVisibility(View.GONE);
            }

            if (needUnderline) {
                tabView.findViewById(R.id.underline).setVisibility(View.VISIBLE);
            }

            mToggleButton.add(tabView);
            // The tag holds the index, which is read back into selectPosition when the tab is
            // clicked.
            tabView.setTag(i);
            TextView title = (TextView) tabView.findViewById(R.id.title);
            title.setText(menuViewItems.get(i).getTitle());
            // Sort tabs open no panel, so their arrow is hidden.
            if (menuViewItems.get(i).getType() == SORT_TYPE) {
                tabView.findViewById(R.id.downArrowIv).setVisibility(GONE);
            }

            // A click that reaches the panel itself closes the popup, turns the arrow back and
            // reports the tab to OnPopupClickListener.
            relativeLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPressBack();
                    Rotate180Back(selectedTabView.findViewById(R.id.downArrowIv));
                    if (null != mOnPopupClickListener)
                        mOnPopupClickListener.click(getPosition(relativeLayout));
                }
            });

            tabView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // A sort tab reports its position with -1 for both list positions, but only
                    // when it is not already the selected tab, so repeated taps on a selected sort
                    // tab report nothing.
                    if (null!=mOnButtonClickListener &&!view.equals(selectedTabView)&&mMenuViewItems.get(getPosition(relativeLayout)).getType()==SORT_TYPE) {
                        mOnButtonClickListener.onClick(getPosition(relativeLayout), -1,-1);
                    }
                    // Tapping the tab whose popup is open closes it and leaves the tab selected.
                    if (popupWindow != null && popupWindow.isShowing() && null != selectedTabView && selectedTabView.equals(view)) {
                        popupWindow.dismiss();
                        hideView();
                        Rotate180Back(selectedTabView.findViewById(R.id.downArrowIv));
                        if (null != onTabClickListener) {
                            onTabClickListener.click(getPosition(relativeLayout));
                        }
                    } else {

                        // Switching tabs deselects the old tab and turns its arrow back before the
                        // new arrow turns, so the single isRotate flag follows the new tab.
                        if (selectedTabView != null && !selectedTabView.equals(view)) {
                            selectedTabView.setSelected(false);
                            Rotate180Back(selectedTabView.findViewById(R.id.downArrowIv));
                        }

                        selectedTabView = view;
                        selectedTabView.setSelected(true);
                        Rotate180Go(selectedTabView.findViewById(R.id.downArrowIv));
                        // selectPosition must be set before startAnimation, which picks the panel
                        // by it.
                        selectPosition = (Integer) selectedTabView.getTag();
                        startAnimation(menuViewItems.get(getPosition(relativeLayout)).getType());
                        if (null != onTabClickListener) {
                            onTabClickListener.click(getPosition(relativeLayout));
                        }
                    }

                }
            });

            // On a fresh build the first tab starts selected without opening its popup or turning
            // its arrow.
            if (i == 0 && !isRefresh) {
                tabView.setSelected(true);
                selectedTabView = tabView;
            }
        }
    }

    private static int dip2Pixel(Context context, int dip) {
        // Converts dp to px by adding 0.5 away from zero and truncating: density 3.0 turns 40 dp
        // into 120.5 and then 120 px; density 1.33 gives 53.7 and then 53 px.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + (dip >= 0 ? 0.5f : -0.5f));
    }

    /**
     * Finds a panel by identity in mViewArray and returns its index, or -1 when it is not there,
     * e.g. after the lists are cleared.
     */
    private int getPosition(View tView) {
        int position = -1;
        for (int i = 0; i < mViewArray.size(); i++) {
            if (mViewArray.get(i) == tView) {
                position = i;
                break;
            }
        }
        return position;
    }

    private void startAnimation(int type) {

        // The first popup starts with the panel of the first tab clicked and is sized to the full
        // screen; showPopup swaps in other panels later.
        if (popupWindow == null) {
            popupWindow = new CrmPopupWindow(mViewArray.get(selectPosition), displayWidth, displayHeight);
            popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
            // With both flags off, the popup is closed by this class's own dismiss calls rather
            // than by touches outside it.
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(false);
        }

        // The tab click handler always selects the tab before calling here, so this branch is the
        // one taken from there.
        if (selectedTabView.isSelected()) {
            if (!popupWindow.isShowing()) {
                if (type != SORT_TYPE) {
                    showPopup(selectPosition);
                }
            } else {
                // If another tab's popup is open, this listener makes onDismiss reopen the popup
                // with the new panel; for a sort tab no listener is set, so the popup just closes.
                if (type != SORT_TYPE) {
                    popupWindow.setOnDismissListener(this);
                }
                popupWindow.dismiss();
                hideView();
            }
        } else {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
                hideView();
            }
        }

    }

    private void showPopup(int position) {
        // show() goes to the list at selectPosition while position picks the content; the callers
        // pass selectPosition.
        View tView = mViewArray.get(selectPosition).getChildAt(0);
        if (tView instanceof ViewBaseAction) {
            ViewBaseAction f = (ViewBaseAction) tView;
            f.show();
        }
        // Content is replaced only when another panel was shown last.
        if (popupWindow.getContentView() != mViewArray.get(position)) {
            popupWindow.setContentView(mViewArray.get(position));
        }
        // Anchored below this whole row, not below the clicked tab.
        popupWindow.showAsDropDown(ExpandTabView.this);

    }

    /**
     * Returns true when it closed an open popup, so a caller handling the back key can tell
     * whether the press was used.
     */
    public boolean onPressBack() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            hideView();
            return true;
        } else {
            return false;
        }
    }

    private void hideView() {
        // Lets the list in the selected panel react to being hidden, when it implements
        // ViewBaseAction.
        View tView = mViewArray.get(selectPosition).getChildAt(0);
        if (tView instanceof ViewBaseAction) {
            ViewBaseAction f = (ViewBaseAction) tView;
            f.hide();
        }
    }

    private void init(Context context) {
        mContext = context;
        // The cast requires an Activity context; the screen size read here sets tab widths, panel
        // height and popup size.
        displayWidth = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
        displayHeight = ((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight();

        setHorizontalScrollBarEnabled(false);

        linearLayout_container = new LinearLayout(context);
        linearLayout_container.setOrientation(LinearLayout.HORIZONTAL);
        // One horizontal LinearLayout is the scroll view's only child and holds every tab.
        addView(linearLayout_container);
    }

    @Override
    public void onDismiss() {
        // Reached after startAnimation set this listener while switching tabs: reopens the popup
        // with the new selectPosition, then clears the listener so later dismissals don't reopen
        // it.
        showPopup(selectPosition);
        popupWindow.setOnDismissListener(null);
    }

    public void setNeedUnderline(boolean needUnderline) {
        this.needUnderline = needUnderline;
    }

    /**
     * firstPosition and secondPosition are -1 at levels not chosen, e.g. a sort tab reports its
     * position with -1 and -1.
     */
    public interface OnButtonClickListener {
        public void onClick(int tabPosition, int firstPosition, int secondPosition);
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        mOnButtonClickListener = onButtonClickListener;
    }

    public interface OnTabClickListener {
        public void click(int nIndex);
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }

    public interface OnPopupClickListener {
        public void click(int nIndex);
    }

    public void setOnPopupClickListener(OnPopupClickListener onPopupClickListener) {
        mOnPopupClickListener = onPopupClickListener;
    }

    /**
     * 按钮正转180°
     */
    private void Rotate180Go(View view) {
        // Turns the arrow to -180 degrees; fill-after keeps it there until Rotate180Back runs.
        isRotate = true;
        RotateAnimation rotate180go = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate180go.setDuration(FILTER_ANIT_DURING);
        rotate180go.setFillAfter(true);
        view.startAnimation(rotate180go);
    }

    /**
     * 按钮反转180°
     */
    private void Rotate180Back(View view) {
        // Runs only while an arrow is turned, so repeated calls don't animate an arrow that is
        // already back.
        if (isRotate) {
            isRotate = false;
            RotateAnimation rotate180back = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate180back.setDuration(FILTER_ANIT_DURING);
            // Without fill-after the arrow ends at its layout rotation.
            rotate180back.setFillAfter(false);
            view.startAnimation(rotate180back);
        }
    }
}
