/*
 * Builds a vertical key/value panel: a one-pixel divider, a title row with a "more" link, then one
 * inflated row for each ListItemDesc. Callers pass a title and a list to renderItems. It rebuilds
 * the rows only when the list's hash code differs from the last one rendered, and it hides the
 * whole view for a null or empty list. Each row's value text is formatted by the item's value type
 * and styled, or made clickable, by its action type. A PHONE action opens a bottom menu with the
 * digit-only number and then the system dialer.
 */
package android.alibaba.support.base.view;

import android.alibaba.support.R;
import android.alibaba.support.base.dialog.DialogBottomMenu;
import android.alibaba.support.base.model.ListItemDesc;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.ma.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 标题的ListView
 */
public class TitleItemDescListView extends LinearLayout {
    /**
     * 前两个子view是分隔线和标题
     */
    public static final int HEADER_COUNT = 2;
    private View mHeaderView;
    private TextView mTitleTv;
    private TextView mMoreTv;

    private LinearLayout mTitleLayout;

    private LayoutInflater mLayoutInflater;

    /**
     * Hash code of the list last rendered, where 0 means nothing is rendered. A later non-empty
     * list is rebuilt unless its hash equals this value.
     */
    private int mLastStatusFlow;

    public TitleItemDescListView(Context context) {
        super(context);
        init();
    }

    public TitleItemDescListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TitleItemDescListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TitleItemDescListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public TextView getMoreTv() {
        return mMoreTv;
    }

    /**
     * Guards init so the child views are created once per instance; the first run flips it to
     * true.
     */
    public boolean inited = false;

    /**
     * Adds the divider at child index 0 and the title row at index 1, which is what HEADER_COUNT
     * relies on; item rows are always added after these two.
     */
    protected void init() {
        if (!inited) {
            setOrientation(VERTICAL);
            inited = !inited;
            mLayoutInflater = LayoutInflater.from(getContext());
            setGravity(Gravity.CENTER_VERTICAL);

            mHeaderView = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.dimen_1px));
            mHeaderView.setLayoutParams(params);
            mHeaderView.setBackgroundResource(R.color.color_standard_N1_6);
            addView(mHeaderView);

            mTitleLayout = new LinearLayout(getContext());
            mTitleLayout.setGravity(Gravity.CENTER_VERTICAL);
            LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            mTitleLayout.setLayoutParams(params1);
            mTitleLayout.setOrientation(LinearLayout.HORIZONTAL);
            mTitleLayout.setBackgroundResource(R.color.color_standard_N1_3);
            mTitleLayout.setPadding((int) getResources().getDimension(R.dimen.dimen_standard_s3),
                    (int) getResources().getDimension(R.dimen.dimen_standard_s3),
                    (int) getResources().getDimension(R.dimen.dimen_standard_s3),
                    (int) getResources().getDimension(R.dimen.dimen_standard_s2));
            addView(mTitleLayout);

            mTitleTv = new TextView(getContext());
            mTitleTv.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Weight 1 lets the title take the spare width, which pushes the more link to the
            // right end of the title row.
            params2.weight = 1;
            mTitleTv.setLayoutParams(params2);
            mTitleTv.setTextColor(getResources().getColor(R.color.color_standard_N2_3));
            if (!isInEditMode()) {
                mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_standard_body1));
            } else {
                mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14); //用于调试,在图形模式下,无法自己设置
            }
            mTitleLayout.addView(mTitleTv);

            mMoreTv = new TextView(getContext());
            mMoreTv.setGravity(Gravity.CENTER_VERTICAL);
            mMoreTv.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.dimen_standard_s2));
            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            mMoreTv.setLayoutParams(params3);
            mMoreTv.setTextColor(getResources().getColor(R.color.color_standard_B2_4));
            Drawable drawable = getResources().getDrawable(R.drawable.ic_productions_arrow);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set here to
            // its minimum size; the WithIntrinsicBounds variant would do this itself.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mMoreTv.setCompoundDrawables(null, null, drawable, null);
            if (!isInEditMode()) {
                mMoreTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            }

            mTitleLayout.addView(mMoreTv);

            // In the layout editor, two sample rows are rendered so the preview shows what an item
            // row looks like.
            if (isInEditMode()) {
                ArrayList<ListItemDesc> mListItems = new ArrayList<>();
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

    public void setMoreClick(OnClickListener onClickListener) {
        mMoreTv.setOnClickListener(onClickListener);
    }

    public void renderItems(String title, List<ListItemDesc> listItems) {
        // Short form hides the more link and clears its text.
        renderItems(title, listItems, false, "");
    }

    public void setTitleTextColor(@ColorInt int color) {
        mTitleTv.setTextColor(color);
    }

    public void setMoreTextColor(@ColorInt int color) {
        mMoreTv.setTextColor(color);
        // Also removes the arrow drawable, so a custom color shows as plain text.
        mMoreTv.setCompoundDrawables(null, null, null, null);
    }

    /**
     * Applied to value texts only when above zero, and only to rows bound after it is set, so set
     * it before renderItems.
     */
    public int maxLines;

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public void renderItems(String title, List<ListItemDesc> listItems, boolean showArrow, String moreText) {
        // An empty or null title hides the whole title row, the more link included.
        if (TextUtils.isEmpty(title)) {
            mTitleLayout.setVisibility(GONE);
        } else {
            mTitleLayout.setVisibility(VISIBLE);
        }
        mTitleTv.setText(title);
        mMoreTv.setText(moreText);
        // INVISIBLE rather than GONE keeps the more link's space in the title row.
        mMoreTv.setVisibility(showArrow ? VISIBLE : View.INVISIBLE);
        if (listItems != null && !listItems.isEmpty()) {
            //判断是否有变化
            if (mLastStatusFlow != listItems.hashCode()) {
                // When the hash matches, the existing rows are kept as they are, even though the
                // title and more text above were already updated.
                mLastStatusFlow = listItems.hashCode();
                // Drops every item row but keeps the divider and title row, so rows are re-added
                // from index HEADER_COUNT in list order.
                removeViews(HEADER_COUNT, getChildCount() - HEADER_COUNT);
                for (int i = 0; i < listItems.size(); i++) {
                    // The last flag gives the final row a larger bottom padding.
                    bindViewCompanyInfoProperty(HEADER_COUNT + i, listItems.get(i), i == listItems.size() - 1);
                }
                if (listItems.size() < getChildCount() - HEADER_COUNT) {
                    for (int i = listItems.size() + HEADER_COUNT; i < getChildCount() - HEADER_COUNT; i++) {
                        removeViewAt(i);
                    }
                }
            }
            setVisibility(VISIBLE);
        } else {
            // Resetting the hash makes the next non-empty list rebuild, even if it is the same
            // list shown before the empty one.
            mLastStatusFlow = 0;
            setVisibility(GONE);
        }
    }

    /**
     * Binds one item row at the given child index; when called from renderItems the old rows are
     * already gone, so a new row is inflated and appended. Padding comes from position: with three
     * items at indices 2, 3 and 4, the tops are s3, 0, 0 and the bottoms are s1, s1, s3.
     */
    private void bindViewCompanyInfoProperty(int index, ListItemDesc currentItem, boolean last) {
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(getContext());
        }
        LinearLayout itemView = null;
        if (index < getChildCount()) {
            itemView = (LinearLayout) getChildAt(index);
        }

        if (null == itemView) {
            itemView = (LinearLayout) mLayoutInflater.inflate(R.layout.task_list_item_desc, null);

            itemView.setPadding((int) getResources().getDimension(R.dimen.dimen_standard_s3),
                    index == HEADER_COUNT ? (int) getResources().getDimension(R.dimen.dimen_standard_s3) : 0,
                    (int) getResources().getDimension(R.dimen.dimen_standard_s3),
                    last ? (int) getResources().getDimension(R.dimen.dimen_standard_s3) : (int) getResources().getDimension(R.dimen.dimen_standard_s1));
        }

        // The inflated row is read as child 0 for the name and child 1 for the value, and each is
        // filled only if it is a TextView.
        if (itemView.getChildAt(0) instanceof TextView) {
            ((TextView) itemView.getChildAt(0)).setText(currentItem.getName());
        }

        if (itemView.getChildAt(1) instanceof TextView) {
            TextView valueTextView = (TextView) itemView.getChildAt(1);

            if (maxLines > 0) {
                valueTextView.setMaxLines(maxLines);
                valueTextView.setEllipsize(TextUtils.TruncateAt.END);
            }

            // The warning color set here is replaced by the link color if the action type is
            // PHONE.
            if (currentItem.warning) {
                ((TextView) itemView.getChildAt(1)).setTextColor(getResources().getColor(R.color.color_standard_F2_1));
            } else {
                valueTextView.setTextColor(getResources().getColor(R.color.color_standard_N2_4));
            }
            // String.valueOf stops a null type from throwing in the switch; a null type falls into
            // the default branch.
            switch (String.valueOf(currentItem.getValueType())) {
                case "TIMESTAMP":
                    try {
                        String value = currentItem.getValue();
                        // The value is read as epoch milliseconds and formatted with the item's
                        // own pattern. A non-numeric value or a bad pattern throws; the error is
                        // reported as a server data error and the value text is left unset.
                        long time = Long.valueOf(value);
                        String format = currentItem.getFormat();
                        SimpleDateFormat f = new SimpleDateFormat(format);
                        value = f.format(new Date(time));
                        valueTextView.setText(value);
                    } catch (Exception e) {
                        AliMonitorConfig.serverDataError("KeyValue:valueType", " format " + e.getMessage());
                    }
                    break;
                case "STRING":
                    valueTextView.setText(currentItem.getValue());
                    break;
                // LONG values are shown as their raw string, with no number formatting.
                case "LONG":
                    valueTextView.setText(currentItem.getValue());
                    break;
                default:
                    // A non-empty unknown type is only reported and the value text is left unset;
                    // an empty type shows the raw value.
                    if (!StringUtils.isEmpty(currentItem.getValueType()))
                        AliMonitorConfig.serverDataError("KeyValue:valueType", "unsupported type  " + currentItem.getValueType());
                    else {
                        valueTextView.setText(currentItem.getValue());
                    }
                    break;
            }
            // Clears the click handler, focus and typeface before the action type is applied, so
            // styling left over from an earlier bind does not remain.
            valueTextView.setOnClickListener(null);
            valueTextView.setClickable(false);
            valueTextView.setFocusableInTouchMode(false);
            valueTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            switch (String.valueOf(currentItem.getActionType())) {
                case "PHONE":
                    // The row's value is taken as the number; a tap goes through onCallPhoneAction
                    // for filtering and a choice before dialing.
                    final String phone = currentItem.getValue();
                    valueTextView.setTextColor(getResources().getColor(R.color.color_standard_B2_5));
                    valueTextView.setFocusableInTouchMode(true);
                    itemView.getChildAt(1).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onCallPhoneAction(phone);
                        }
                    });
                    break;
                case "STRONG":
                    valueTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    break;
                case "NORMAL":
                    valueTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    break;
                default:
                    if (!StringUtils.isEmpty(currentItem.getActionType()))
                        AliMonitorConfig.serverDataError("KeyValue:valueType", "unsupported type  " + currentItem.getValueType());
                    else {
                        valueTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    }
                    break;
            }
        }
        addView(itemView);
    }

    /**
     * Keeps only numbers that are non-empty and all digits. For example, "0571123" is kept, while
     * "+86 571" is dropped because of the plus sign and the space. If nothing is left, no dialog
     * is shown. Being protected, subclasses may override it.
     */
    protected void onCallPhoneAction(String... phones) {
        if (phones != null) {
            ArrayList<String> useFulPhoneList = new ArrayList<String>();
            for (int i = 0; i < phones.length; i++) {
                if (StringUtils.isNotEmpty(phones[i]) && TextUtils.isDigitsOnly(phones[i])) {
                    useFulPhoneList.add(phones[i]);
                }
            }
            if (useFulPhoneList.size() > 0) {
                DialogBottomMenu dialogBottomMenu = new DialogBottomMenu(getContext());
                dialogBottomMenu.setItems(useFulPhoneList);
                dialogBottomMenu.setOnMenuSelectListener(new DialogBottomMenu.OnMenuSelectListener() {
                    @Override
                    public void onMenuSelected(DialogBottomMenu dialog, String text, int index) {
                        // The selected menu text is the phone number itself, since the menu items
                        // are the filtered numbers.
                        onMakePhoneCallAction(text);
                    }

                    @Override
                    public void onCancel(DialogBottomMenu dialog) {
                    }
                });
                dialogBottomMenu.show();
            }
        }
    }

    private void onMakePhoneCallAction(String phoneNumberText) {
        if (!TextUtils.isEmpty(phoneNumberText)) {
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumberText));
            try {
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
