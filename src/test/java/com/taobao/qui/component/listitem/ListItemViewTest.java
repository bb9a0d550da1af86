package com.taobao.qui.component.listitem;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ListItemViewTest {

    @Test
    public void rowsShowTheTextsTheyAreGiven() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(list);

        CoSingleLineItemView single = new CoSingleLineItemView(activity);
        single.setGroupTitle("Shops");
        single.setTitleText("Main street");
        single.setRightText("3 visits");
        list.addView(single);

        CoDoubleLineItemView twoLines = new CoDoubleLineItemView(activity);
        twoLines.setTitleText("Acme Ltd");
        twoLines.setContentText("Last order in May");
        twoLines.setDescribeText("Today");
        list.addView(twoLines);

        assertEquals("Shops", single.mGroupTitleView.getText().toString());
        assertEquals(View.VISIBLE, single.mGroupTitleView.getVisibility());
        assertEquals("Main street", single.mTitleTextView.getText().toString());
        assertEquals("3 visits", single.mRightTextView.getText().toString());
        assertEquals(View.VISIBLE, single.mRightTextView.getVisibility());
        assertEquals(View.GONE, single.mCheckBox.getVisibility());
        assertEquals("Acme Ltd", twoLines.mTitleTextView.getText().toString());
        assertEquals("Last order in May", twoLines.mContentTextView.getText().toString());
        assertEquals(View.VISIBLE, twoLines.mContentTextView.getVisibility());
        assertEquals("Today", twoLines.mRightTextView.getText().toString());

        // empty right text hides it again; the notify line hides on empty text too
        single.setRightText("");
        assertEquals(View.GONE, single.mRightTextView.getVisibility());
        twoLines.setContentNotifyText("");
        assertEquals(View.GONE, twoLines.mContentNotifyTextView.getVisibility());
    }

    @Test
    public void theDividerIndentFollowsTheHeadAndTheCheckBox() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        float density = activity.getResources().getDisplayMetrics().density;
        CoSingleLineItemView row = new CoSingleLineItemView(activity);

        row.showDividerMargin(true);
        assertEquals(Math.round(16 * density), leftMargin(row.mDividerView));

        // the head adds the small margin and its size; the check box, shown later, adds the big margin and
        // the icon size to the indent that was asked for
        row.setHeadImageView(new ColorDrawable(0xff3366cc));
        row.showDividerMargin(true);
        int withHead = Math.round(16 * density) + Math.round(8 * density) + row.getHeadImageView().getHeadSize();
        assertEquals(withHead, leftMargin(row.mDividerView));
        row.showCheckBox(true);
        assertEquals(withHead + Math.round(12 * density) + Math.round(20 * density), leftMargin(row.mDividerView));

        row.showDividerMargin(false);
        assertEquals(0, leftMargin(row.mDividerView));
    }

    private static int leftMargin(View view) {
        return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).leftMargin;
    }
}
