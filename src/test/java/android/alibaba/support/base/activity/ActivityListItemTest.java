package android.alibaba.support.base.activity;

import android.alibaba.support.R;
import android.alibaba.support.SupportTestSupport;
import android.alibaba.support.base.model.ListItemDesc;
import android.alibaba.support.base.view.TitleItemDescListView;
import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityListItemTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        SupportTestSupport.securitySettings(mFolder.getRoot());
        SupportTestSupport.startAsTheApp();
    }

    @After
    public void tearDown() {
        System.clearProperty("securityguard.settings");
    }

    private static ListItemDesc row(String name, String value) {
        ListItemDesc item = new ListItemDesc();
        item.setName(name);
        item.setValue(value);
        return item;
    }

    private static String text(ViewGroup row, int child) {
        return ((TextView) row.getChildAt(child)).getText().toString();
    }

    @Test
    public void theGroupsOfRowsAreShownUnderTheirHeadersWithTheTitle() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<ArrayList<ListItemDesc>> groups = new ArrayList<>();
        groups.add(new ArrayList<>(Arrays.asList(row("Name", "Rubber gloves"), row("Quantity", "1200"))));
        groups.add(new ArrayList<>(Arrays.asList(row("Name", "Face masks"))));
        ActivityListItem.start(from, groups, new ArrayList<>(Arrays.asList("Product 1", "Product 2")), "Goods (2)", "GoodsList");

        Intent started = shadowOf(from).getNextStartedActivity();
        ActivityListItem page = Robolectric.buildActivity(ActivityListItem.class, started).setup().get();
        assertEquals("Goods (2)", page.getSupportActionBar().getTitle().toString());
        LinearLayout lists = (LinearLayout) page.findViewById(R.id.item_desc_lists);
        assertEquals(2, lists.getChildCount());
        TitleItemDescListView first = (TitleItemDescListView) lists.getChildAt(0);
        assertEquals(TitleItemDescListView.HEADER_COUNT + 2, first.getChildCount());
        ViewGroup header = (ViewGroup) first.getChildAt(1);
        assertEquals("Product 1", text(header, 0));
        ViewGroup quantity = (ViewGroup) first.getChildAt(TitleItemDescListView.HEADER_COUNT + 1);
        assertEquals("Quantity", text(quantity, 0));
        assertEquals("1200", text(quantity, 1));
        TitleItemDescListView second = (TitleItemDescListView) lists.getChildAt(1);
        assertEquals("Face masks", text((ViewGroup) second.getChildAt(TitleItemDescListView.HEADER_COUNT), 1));

        // the back arrow closes the page
        assertTrue(clickNavigation(page));
        assertTrue(page.isFinishing());
    }

    @Test
    public void moreGroupsThanHeadersOpensNothing() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<ArrayList<ListItemDesc>> groups = new ArrayList<>();
        groups.add(new ArrayList<>(Arrays.asList(row("Name", "Gloves"))));
        groups.add(new ArrayList<>(Arrays.asList(row("Name", "Masks"))));
        ActivityListItem.start(from, groups, new ArrayList<>(Arrays.asList("Product 1")), "Goods", "");
        ActivityListItem.start(from, groups, null, "Goods", "");
        assertNull(shadowOf(from).getNextStartedActivity());
    }

    /** Taps the toolbar's navigation button; false when it has none. */
    static boolean clickNavigation(ActivityParentSecondary page) {
        for (int i = 0; i < page.getToolbar().getChildCount(); i++) {
            android.view.View child = page.getToolbar().getChildAt(i);
            if (child instanceof android.widget.ImageButton) {
                return child.performClick();
            }
        }
        return false;
    }
}
