package com.ali.crm.uikit.expandtabview;

import android.app.Activity;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ali.crm.uikit.BadgeView;
import com.ali.crm.uikit.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExpandTabViewTest {
    private static final String MENU = "{\"menuList\":["
            + "{\"value\":\"区域\",\"id\":\"area\",\"subcatalog\":[{\"value\":\"全部区域\",\"id\":\"\",\"isAll\":true},{\"value\":\"杭州\",\"id\":\"hz\"}]},"
            + "{\"value\":\"排序\",\"id\":\"sort\"},"
            + "{\"value\":\"行业\",\"id\":\"ind\",\"subcatalog\":[{\"value\":\"服装\",\"id\":\"f\",\"subcatalog\":"
            + "[{\"value\":\"全部服装\",\"isAll\":true},{\"value\":\"男装\",\"id\":\"m\"}]},{\"value\":\"家电\",\"id\":\"e\"}]}]}";

    private Activity activity;
    private ExpandTabView tabView;
    private ArrayList<HorizontalScrollMenuViewItem> items;
    private final List<int[]> clicks = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        tabView = new ExpandTabView(activity);
        activity.setContentView(tabView);
        items = TabViewJsonHelper.jsonToMenuItem(new JSONObject(MENU));
        tabView.initData(items);
        tabView.setOnButtonClickListener(new ExpandTabView.OnButtonClickListener() {
            @Override
            public void onClick(int tabPosition, int firstPosition, int secondPosition) {
                clicks.add(new int[]{tabPosition, firstPosition, secondPosition});
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View tab(int position) {
        return ((ViewGroup) tabView.getChildAt(0)).getChildAt(position);
    }

    private PopupWindow tapTab(int position) {
        tab(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity.getApplication()).getLatestPopupWindow();
    }

    /** The row views are built by the list's adapter and carry the row's click. */
    private void tapRow(ListView list, int position) {
        list.getAdapter().getView(position, null, list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void choosingAFilterEntryReportsItAndRetitlesTheTab() {
        PopupWindow popup = tapTab(0);
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView().findViewById(R.id.listView1);
        assertEquals(2, list.getAdapter().getCount());

        tapRow(list, 1);

        assertFalse(popup.isShowing());
        assertArrayEquals(new int[]{0, 1, -1}, clicks.get(0));
        assertEquals("杭州", tabView.getTitle(0));

        // the "all" entry gives the tab its own title back
        tapTab(0);
        tapRow(list, 0);
        assertEquals("区域", tabView.getTitle(0));
    }

    @Test
    public void jsonGivesTheMenuTypes() {
        assertEquals(3, items.size());
        assertEquals(ExpandTabView.DOWN_ONE_TYPE, items.get(0).getType());
        assertEquals(ExpandTabView.SORT_TYPE, items.get(1).getType());
        assertEquals(ExpandTabView.DOWN_TWO_TYPE, items.get(2).getType());
        assertTrue(items.get(0).getItems().get(0).isAll());
        assertEquals("hz", items.get(0).getItems().get(1).getId());
        // a leaf has an empty child list, never null
        assertEquals(0, items.get(2).getItems().get(1).getItems().size());
    }

    @Test
    public void twoLevelFilterReportsBothPositions() {
        PopupWindow popup = tapTab(2);
        ListView left = (ListView) popup.getContentView().findViewById(R.id.listView1);
        ListView right = (ListView) popup.getContentView().findViewById(R.id.listView2);
        assertEquals(2, right.getAdapter().getCount());

        tapRow(left, 0);
        tapRow(right, 1);

        assertArrayEquals(new int[]{2, 0, 1}, clicks.get(clicks.size() - 1));
        assertEquals("男装", tabView.getTitle(2));
        assertFalse(popup.isShowing());
    }

    @Test
    public void firstLevelEntryWithoutChildrenIsTheChoice() {
        PopupWindow popup = tapTab(2);
        ListView left = (ListView) popup.getContentView().findViewById(R.id.listView1);
        ListView right = (ListView) popup.getContentView().findViewById(R.id.listView2);

        tapRow(left, 1);

        assertArrayEquals(new int[]{2, 1, -1}, clicks.get(clicks.size() - 1));
        assertEquals("家电", tabView.getTitle(2));
        assertEquals(0, right.getAdapter().getCount());
    }

    @Test
    public void sortTabReportsWithoutAList() {
        tapTab(1);
        assertArrayEquals(new int[]{1, -1, -1}, clicks.get(0));
        assertEquals(View.GONE, tab(1).findViewById(R.id.downArrowIv).getVisibility());
    }

    @Test
    public void tappingTheOpenTabClosesItsList() {
        PopupWindow popup = tapTab(0);
        tapTab(0);
        assertFalse(popup.isShowing());
        assertFalse(tabView.onPressBack());
    }

    @Test
    public void badgeCountHidesAtZeroButKeepsTheNumber() {
        tabView.setTabRedCount(0, 5);
        BadgeView badge = (BadgeView) tab(0).findViewById(R.id.badge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("5", badge.getText().toString());

        tabView.setTabRedCount(0, 0);

        assertEquals(View.INVISIBLE, badge.getVisibility());
        assertEquals(5, tabView.getTabRedCount(0));
        assertEquals(0, tabView.getTabRedCount(7));
        assertEquals("", tabView.getTitle(7));
    }

    @Test
    public void tabListSurvivesAParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeTypedList(items);
        parcel.setDataPosition(0);
        ArrayList<HorizontalScrollMenuViewItem> copy = parcel.createTypedArrayList(HorizontalScrollMenuViewItem.CREATOR);
        parcel.recycle();

        assertEquals("行业", copy.get(2).getTitle());
        assertEquals(ExpandTabView.DOWN_TWO_TYPE, copy.get(2).getType());
        assertEquals("男装", copy.get(2).getItems().get(0).getItems().get(1).getTitle());
    }
}
