/*
 * Renders a titled, vertical list of name/value rows that sits below a one-pixel divider. The
 * first two children are fixed: the divider, then a title bar that holds the title text and a
 * "more" text with an arrow. renderItems hides the whole view for an empty list. Otherwise it
 * drops every row after those two children and inflates one row per item, but it skips that
 * rebuild when the list's hash matches the last one rendered. Each row's value is formatted by its
 * value type and styled by its action type. PHONE rows open a bottom menu of digit-only numbers,
 * and choosing one opens the dialer.
 */
package com.alibaba.android.riskmanager.component.view.view;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.support.base.dialog.DialogBottomMenu;
import android.alibaba.support.base.model.ListItemDesc;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.riskmanager.component.utils.ViewStyleHelper;
import com.taobao.ma.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TaskTitleItemDescListView extends LinearLayout {

    /**
     * Count of fixed children ahead of the item rows: the divider at index 0 and the title bar at
     * index 1, so list item i sits at child index i + 2.
     */
    public static final int HEADER_COUNT = 2;

    private TextView mTitleTv;
    private TextView mMoreTv;
    private LinearLayout mTitleLayout;

    private LayoutInflater mLayoutInflater;

    /**
     * Hash of the last rendered list, used to skip re-rendering the same list
     */
    private int mLastStatusFlow;

    private View mHeaderView;
    /**
     * When positive, caps each value text at this many lines with an end ellipsis; zero or less
     * leaves value lines unlimited. It is read only while a row is bound, so set it before
     * renderItems.
     */
    public int maxLines;
    /**
     * Guards init so the divider and title bar are built only once, whichever constructor ran.
     */
    public boolean inited = false;

    public TaskTitleItemDescListView(Context context) {
        super(context);
        init();
    }

    public TaskTitleItemDescListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TaskTitleItemDescListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TaskTitleItemDescListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public TextView getMoreTv() {
        return mMoreTv;
    }

    /**
     * Children are added in a fixed order, divider first and title bar second, because
     * HEADER_COUNT and the row indices rely on those positions.
     */
    protected void init() {
        if (!inited) {
            setOrientation(VERTICAL);
            // Only reached while inited is false, so this always sets it to true.
            inited = !inited;
            mLayoutInflater = LayoutInflater.from(getContext());

            setGravity(Gravity.CENTER_VERTICAL);

            mHeaderView = new View(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.dimen_1px));
            mHeaderView.setLayoutParams(params);
            mHeaderView.setBackgroundResource(R.color.color_standard_N1_6);
            addView(mHeaderView);

            mTitleLayout = new LinearLayout(getContext());
            mTitleLayout.setGravity(Gravity.CENTER_VERTICAL);
            LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            mTitleLayout.setLayoutParams(params1);
            mTitleLayout.setOrientation(HORIZONTAL);
            mTitleLayout.setBackgroundResource(R.color.color_standard_N1_3);
            // Padding is s3 on the left, top and right, and s2 on the bottom.
            mTitleLayout.setPadding((int) getResources().getDimension(R.dimen.dimen_standard_s3), (int) getResources().getDimension(R.dimen.dimen_standard_s3), (int) getResources().getDimension(R.dimen.dimen_standard_s3), (int) getResources().getDimension(R.dimen.dimen_standard_s2));
            addView(mTitleLayout);

            mTitleTv = new TextView(getContext());
            mTitleTv.setGravity(Gravity.CENTER_VERTICAL);
            LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Weight 1 lets the title take the leftover width, which pushes the "more" text to the
            // right end of the bar.
            params2.weight = 1;
            mTitleTv.setLayoutParams(params2);
            mTitleTv.setTextColor(getResources().getColor(R.color.color_standard_N2_3));
            // Outside edit mode the size comes from a dimension resource applied in pixels; the
            // layout preview uses a fixed 14sp instead.
            if (!isInEditMode()) {
                mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_standard_body1));
            } else {
                mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
            mTitleLayout.addView(mTitleTv);

            mMoreTv = new TextView(getContext());
            mMoreTv.setGravity(Gravity.CENTER_VERTICAL);
            mMoreTv.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.dimen_standard_s2));
            LayoutParams params3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            mMoreTv.setLayoutParams(params3);
            mMoreTv.setTextColor(getResources().getColor(R.color.color_standard_B2_4));
            Drawable drawable = getResources().getDrawable(R.drawable.ic_productions_arrow);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // to its minimum size here.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mMoreTv.setCompoundDrawables(null, null, drawable, null);

            if (!isInEditMode()) {
                mMoreTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            }
            mTitleLayout.addView(mMoreTv);


            // Only the layout preview gets these two sample rows and the "EditMode" title.
            if (isInEditMode()) {
                List<ListItemDesc> mListItems = new ArrayList<ListItemDesc>();

                ListItemDesc listItemDesc = new ListItemDesc();
                listItemDesc.setName("nameA");
                listItemDesc.setValue("valueA");
                mListItems.add(listItemDesc);

                listItemDesc = new ListItemDesc();
                listItemDesc.setName("nameB");
                listItemDesc.setValue("valueB");
                mListItems.add(listItemDesc);

                renderItems("EditMode", mListItems);
            }
        }
    }

    public void setMoreClick(OnClickListener onMoreClickListener) {
        mMoreTv.setOnClickListener(onMoreClickListener);
    }

    /**
     * Shows the list with the "more" text empty and invisible.
     */
    public void renderItems(String title, List<ListItemDesc> itemDescList) {
        renderItems(title, itemDescList, false, "");
    }

    public void setTitleTextColor(@ColorInt int color) {
        mTitleTv.setTextColor(color);
    }

    /**
     * Besides changing the color, this also removes the arrow drawable from the "more" text.
     */
    public void setMoreTextColor(@ColorInt int color) {
        mMoreTv.setTextColor(color);
        mMoreTv.setCompoundDrawables(null, null, null, null);
    }

    public void setMaxLines(int maxLines){
        this.maxLines = maxLines;
    }

    /**
     * An empty title hides the whole title bar. A disabled "more" uses INVISIBLE rather than GONE,
     * so it keeps its space in the bar.
     */
    public void renderItems(String title, List<ListItemDesc> itemDescList, boolean moreEnable, String moreText) {
        if (TextUtils.isEmpty(title)) {
            mTitleLayout.setVisibility(GONE);
        } else {
            mTitleLayout.setVisibility(VISIBLE);
        }
        mTitleTv.setText(title);
        mMoreTv.setText(moreText);
        mMoreTv.setVisibility(moreEnable ? VISIBLE : INVISIBLE);

        // Resetting the stored hash to 0 makes the next non-empty list rebuild its rows unless its
        // hash is 0 too.
        if (itemDescList == null || itemDescList.isEmpty()) {
            mLastStatusFlow = 0;
            setVisibility(GONE);
        } else {
            // When the hash matches, the rows already shown stay as they are, so later changes
            // such as setMaxLines are not applied to them.
            if (mLastStatusFlow != itemDescList.hashCode()) {
                mLastStatusFlow = itemDescList.hashCode();

                // cleanup
                removeViews(HEADER_COUNT, getChildCount()-HEADER_COUNT);

                // render real data
                for (int i = 0; i < itemDescList.size(); i++) {
                    // bind data
                    ListItemDesc itemDesc = itemDescList.get(i);
                    // bind UI data
                    bindViewCompanyInfoProperty(i + HEADER_COUNT, itemDesc, i == itemDescList.size() - 1);
                }

                if (itemDescList.size() < (getChildCount() - HEADER_COUNT)) {
                    for (int i = itemDescList.size() + HEADER_COUNT; i < getChildCount() - HEADER_COUNT; i++) {
                        removeViewAt(i);
                    }
                }
            }
            setVisibility(VISIBLE);
        }
    }

    /**
     * Builds one row and appends it. The inflated layout is expected to hold the name TextView at
     * child 0 and the value TextView at child 1. Top padding is s3 only for the first row (index
     * == HEADER_COUNT), and bottom padding is s3 for the last row and s1 otherwise. For three
     * items, indices 2, 3 and 4: row 2 gets top s3 and bottom s1, row 3 gets top 0 and bottom s1,
     * and row 4 gets top 0 and bottom s3.
     */
    private void bindViewCompanyInfoProperty(int index, final ListItemDesc itemDesc, boolean lastInList) {
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(getContext());
        }
        LinearLayout item = null;
        if (index < getChildCount()) {
            item = (LinearLayout) getChildAt(index);
        }

        if (item == null) {
            item = (LinearLayout) mLayoutInflater.inflate(R.layout.good_task_list_item_desc, null);
            item.setPadding((int) getResources().getDimension(R.dimen.dimen_standard_s3), index == HEADER_COUNT ? (int) getResources().getDimension(R.dimen.dimen_standard_s3) : 0,
                    (int) getResources().getDimension(R.dimen.dimen_standard_s3), lastInList ? (int) getResources().getDimension(R.dimen.dimen_standard_s3) : (int) getResources().getDimension(R.dimen.dimen_standard_s1));
        }
        // The instanceof checks leave a child untouched if the layout does not supply a TextView
        // at that position.
        if (item.getChildAt(0) instanceof TextView) {
            ((TextView) item.getChildAt(0)).setText(itemDesc.getName());
        }
        if (item.getChildAt(1) instanceof TextView) {
            TextView tvValue = (TextView) item.getChildAt(1);
            if(maxLines>0){
                tvValue.setMaxLines(maxLines);
                tvValue.setEllipsize(TextUtils.TruncateAt.END);
            }
            // A warning row gets the F2_1 color. A PHONE action set later still replaces it with
            // B2_5.
            if (itemDesc.warning) {
                ((TextView) item.getChildAt(1)).setTextColor(getResources().getColor(R.color.color_standard_F2_1));
            } else {
                tvValue.setTextColor(getResources().getColor(R.color.color_standard_N2_4));
            }

            // String.valueOf turns a null type into the text "null", so the switch cannot throw a
            // NullPointerException; such a value falls through to default.
            switch (String.valueOf(itemDesc.getValueType())) {
                case "STRING":
                    tvValue.setText(itemDesc.getValue());
                    break;
                // The value is read as epoch milliseconds, since Date(long) takes milliseconds,
                // and formatted with the item's own pattern. A non-numeric value or a bad pattern
                // is reported, and the value text is left unset.
                case "TIMESTAMP":
                    try {
                        String time = itemDesc.getValue();
                        long stamp = Long.valueOf(time);
                        String format = itemDesc.getFormat();
                        SimpleDateFormat sdf = new SimpleDateFormat(format);
                        String timeStr = sdf.format(new Date(stamp));
                        tvValue.setText(timeStr);
                    } catch (Exception e) {
                        AliMonitorConfig.serverDataError("KeyValue:valueType", " format " + e.getMessage());
                    }
                    break;
                case "LONG":
                    tvValue.setText(itemDesc.getValue());
                    break;
                // Types that are empty are shown as plain text; any other unknown type is reported
                // and its value is not shown.
                default:
                    if (StringUtils.isEmpty(itemDesc.getValueType())) {
                        tvValue.setText(itemDesc.getValue());
                    } else {
                        AliMonitorConfig.serverDataError("KeyValue:valueType", "unsupported type  " + itemDesc.getValueType());
                    }
                    break;
            }

            // Click handling and bold style are cleared first, so only PHONE rows become clickable
            // and only STRONG rows end up bold.
            tvValue.setOnClickListener(null);
            tvValue.setClickable(false);
            tvValue.setFocusableInTouchMode(false);
            tvValue.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            switch (String.valueOf(itemDesc.getActionType())) {
                // The value itself is the number passed to the menu; it is filtered to digits-only
                // there.
                case "PHONE":
                    final String phone = itemDesc.getValue();
                    tvValue.setTextColor(getResources().getColor(R.color.color_standard_B2_5));
                    tvValue.setFocusableInTouchMode(true);
                    item.getChildAt(1).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onCallPhoneAction(phone);
                        }
                    });
                    break;
                case "STRONG":
                    tvValue.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    break;
                case "NORMAL":
                    tvValue.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    break;
                default:
                    // An empty action type keeps normal weight; any other unknown action type is
                    // reported through the monitor.
                    if (StringUtils.isEmpty(itemDesc.getActionType())) {
                        tvValue.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    } else {
                        AliMonitorConfig.serverDataError("KeyValue:valueType", "unsupported type  " + itemDesc.getActionType());
                    }
                    break;

            }
            ViewStyleHelper.setTextViewLinkStyle(tvValue);

        }
        // addView appends at the end, so rows must be bound in increasing index order to line up
        // with HEADER_COUNT + i.
        addView(item);
    }


    /**
     * Keeps only entries that are non-empty and made of digits, then shows them in a bottom menu.
     * For example, "12345" is kept while "123-45" or "+12345" is dropped, because '-' and '+' are
     * not digits. If nothing remains, no menu is shown.
     */
    protected void onCallPhoneAction(String... phones) {
        if (phones != null) {
            ArrayList<String> phoneList = new ArrayList<String>();
            for (int i = 0; i < phones.length; i++) {
                if (StringUtils.isNotEmpty(phones[i]) && TextUtils.isDigitsOnly(phones[i])) {
                    phoneList.add(phones[i]);
                }
            }
            if (phoneList.size() > 0) {
                DialogBottomMenu dialogBottomMenu = new DialogBottomMenu(getContext());
                dialogBottomMenu.setItems(phoneList);
                dialogBottomMenu.setOnMenuSelectListener(new DialogBottomMenu.OnMenuSelectListener() {
                    @Override
                    public void onMenuSelected(DialogBottomMenu dialog, String item, int pos) {
                        // The selected menu text is the number that was passed through the digit
                        // filter.
                        onMakePhoneCallAction(item);
                    }

                    @Override
                    public void onCancel(DialogBottomMenu dialog) {

                    }
                });
                dialogBottomMenu.show();
            }
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call. If no
     * activity handles it, the exception is caught and only printed.
     */
    private void onMakePhoneCallAction(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            try {
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }


}
