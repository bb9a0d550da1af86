package com.alibaba.intl.android.material.custom;

import android.app.Activity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.alibaba.intl.android.graphics.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class SwitchItemTest {

    @Test
    public void aTapOnTheRowTurnsTheSwitchAndTellsTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        SwitchItem item = new SwitchItem(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.text, "Upload on Wi-Fi only").addAttribute(R.attr.subText, "").build());
        TextView subTitle = (TextView) item.findViewById(R.id.switch_item_tv_sub_title);
        assertEquals("Upload on Wi-Fi only", item.getText().toString());
        assertEquals(View.GONE, subTitle.getVisibility());

        final List<String> changes = new ArrayList<>();
        final List<SwitchItem> sources = new ArrayList<>();
        item.setOnCheckedChangeListener((switchItem, isChecked) -> {
            changes.add(String.valueOf(isChecked));
            sources.add(switchItem);
        });
        item.performClick();
        item.performClick();
        item.setChecked(true);
        item.setChecked(true);
        assertEquals("[true, false, true]", changes.toString());
        assertSame(item, sources.get(0));

        item.setSubTitle("Saves mobile data");
        assertEquals(View.VISIBLE, subTitle.getVisibility());
        item.setEnabled(false);
        assertFalse(((SwitchCompat) item.findViewById(R.id.switch_item_switch_compat)).isEnabled());
        assertFalse(subTitle.isEnabled());
    }
}
