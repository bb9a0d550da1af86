package com.ali.crm.uikit.expandtabview;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ali.crm.uikit.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TagCloudViewTest {
    private Activity activity;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private TagCloudView show(int width, List<TagModel> tags, boolean deletable) {
        TagCloudView cloud = new TagCloudView(activity, Robolectric.buildAttributeSet().build());
        RelativeLayout root = new RelativeLayout(activity);
        root.addView(cloud, new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT));
        activity.setContentView(root);
        cloud.initView(R.layout.tag_item, tags, deletable);
        cloud.setOnItemClickListener(new TagCloudView.OnItemClickListener() {
            @Override
            public void onItemClick(TagModel model, int position) {
                events.add("click " + model.getTagId() + " " + position);
            }

            @Override
            public void onItemDeleted(TagModel model, int position) {
                events.add("delete " + model.getTagId() + " " + position);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return cloud;
    }

    /** Width that the view gives one tag of this text. */
    private float tagWidth(String text) {
        TextView tag = (TextView) LayoutInflater.from(activity).inflate(R.layout.tag_item, null).findViewById(R.id.tag_txt);
        return tag.getPaint().measureText(text) + 40 + 2 * activity.getResources().getDisplayMetrics().density;
    }

    private int rule(View tag, int verb) {
        return ((RelativeLayout.LayoutParams) tag.getLayoutParams()).getRules()[verb];
    }

    @Test
    public void tagsAreDrawnAfterLayoutAndReportTheirTaps() {
        TagCloudView cloud = show(2000, Arrays.asList(new TagModel("1", "杭州"), new TagModel("2", "宁波")), true);

        assertEquals(2, cloud.getChildCount());
        View second = cloud.getChildAt(1);
        assertEquals("宁波", ((TextView) second.findViewById(R.id.tag_txt)).getText().toString());
        assertEquals(View.VISIBLE, second.findViewById(R.id.delete_txt).getVisibility());

        second.findViewById(R.id.tag_txt).performClick();
        second.findViewById(R.id.delete_txt).performClick();

        assertEquals(Arrays.asList("click 2 1", "delete 2 1"), events);
    }

    @Test
    public void tagsShareARowWhileTheyFit() {
        TagCloudView cloud = show(2000, Arrays.asList(new TagModel("1", "杭州"), new TagModel("2", "宁波")), false);
        View second = cloud.getChildAt(1);

        assertEquals(1, rule(second, RelativeLayout.RIGHT_OF));
        assertEquals(1, rule(second, RelativeLayout.ALIGN_TOP));
        assertEquals(View.GONE, second.findViewById(R.id.delete_txt).getVisibility());
    }

    @Test
    public void aTagThatWouldPassTheWidthStartsARow() {
        String text = "义乌小商品市场";
        int width = (int) (tagWidth(text) * 1.5f);
        TagCloudView cloud = show(width, Arrays.asList(new TagModel("1", text), new TagModel("2", text), new TagModel("3", text)), false);

        View second = cloud.getChildAt(1);
        View third = cloud.getChildAt(2);
        assertEquals(1, rule(second, RelativeLayout.BELOW));
        assertEquals(2, rule(third, RelativeLayout.BELOW));
        assertNotEquals(second.getTop(), cloud.getChildAt(0).getTop());
    }

    @Test
    public void refreshKeepsTheLayoutAndDeleteSetting() {
        TagCloudView cloud = show(2000, Arrays.asList(new TagModel("1", "杭州")), true);

        cloud.refreshView(Arrays.asList(new TagModel("5", "温州"), new TagModel("6", "台州"), new TagModel("7", "金华")));

        assertEquals(3, cloud.getChildCount());
        assertEquals(View.VISIBLE, cloud.getChildAt(2).findViewById(R.id.delete_txt).getVisibility());
        cloud.initView(R.layout.tag_item, null, false);
        assertEquals(3, cloud.getChildCount());
    }
}
