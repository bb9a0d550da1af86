package com.alibaba.intl.android.graphics.flexbox;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FlexboxViewTest {

    /** Tags as the app shows them: one label each, bound from the list. */
    static class Tags extends FlexboxAdapter<String> {
        final List<String> tags = new ArrayList<>();
        int created;

        Tags(android.content.Context context, String... tags) {
            super(context);
            this.tags.addAll(Arrays.asList(tags));
        }

        @Override
        public int getCount() {
            return tags.size();
        }

        @Override
        public View onCreateView(ViewGroup parent, int position) {
            created++;
            return new TextView(getContext());
        }

        @Override
        public void onBindView(View view, int position) {
            ((TextView) view).setText(tags.get(position));
        }
    }

    private FlexboxView mView;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mView = new FlexboxView(activity);
    }

    private List<String> shown() {
        ViewGroup flexbox = (ViewGroup) mView.getChildAt(0);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < flexbox.getChildCount(); i++) {
            TextView child = (TextView) flexbox.getChildAt(i);
            texts.add(child.getText() + "@" + mView.getItemPosition(child));
        }
        return texts;
    }

    @Test
    public void theTagsFollowTheirAdapter() {
        Tags tags = new Tags(mView.getContext(), "OEM", "Gold", "Audited");
        mView.setAdapter(tags);
        tags.notifyDataSetChanged();
        assertEquals("[OEM@0, Gold@1, Audited@2]", shown().toString());

        // a full refresh reuses the views it has
        tags.tags.set(1, "Verified");
        tags.notifyDataSetChanged();
        assertEquals("[OEM@0, Verified@1, Audited@2]", shown().toString());
        assertEquals(3, tags.created);

        tags.tags.add(1, "New");
        tags.notifyItemInserted(1);
        tags.tags.remove(0);
        tags.notifyItemRemoved(0);
        tags.tags.set(0, "Brand new");
        tags.notifyItemChanged(0);
        assertEquals("[Brand new@0, Verified@1, Audited@2]", shown().toString());
    }

    @Test
    public void aRangeAddedOrRemovedAtTheEndShows() {
        Tags tags = new Tags(mView.getContext(), "OEM", "Gold");
        mView.setAdapter(tags);
        tags.notifyDataSetChanged();
        tags.tags.addAll(Arrays.asList("Audited", "Trade assurance"));
        tags.notifyItemRangeInserted(2, 2);
        assertEquals("[OEM@0, Gold@1, Audited@2, Trade assurance@3]", shown().toString());

        tags.tags.subList(1, 3).clear();
        tags.notifyItemRangeRemoved(1, 2);
        assertEquals("[OEM@0, Trade assurance@1]", shown().toString());
        // past the end: nothing to change
        tags.notifyItemRangeChanged(5, 1);
        assertEquals("[OEM@0, Trade assurance@1]", shown().toString());
    }
}
