package com.ali.crm.uikit;

import android.app.Activity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RadioGroupWrapTest {
    private static final int[] IDS = {101, 102, 103};
    private static final String[] VALUES = {"visit", "call", "mail"};
    private RadioGroup group;
    private final List<Object> actions = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        group = new RadioGroup(activity);
        for (int id : IDS) {
            RadioButton button = new RadioButton(activity);
            button.setId(id);
            group.addView(button);
        }
    }

    @Test
    public void checkedButtonGivesItsValue() {
        RadioGroupWrap wrap = new RadioGroupWrap(group, IDS, VALUES, new RadioGroupWrap.RadioGroupActionCallBack() {
            @Override
            public void doAction(Object value) {
                actions.add(value);
            }
        });
        assertTrue(wrap.isEmpty());

        group.check(102);

        assertFalse(wrap.isEmpty());
        assertEquals("call", wrap.getValue());
        assertEquals("call", actions.get(actions.size() - 1));
    }

    @Test
    public void setValueChecksTheMatchingButtonOnly() {
        RadioGroupWrap wrap = new RadioGroupWrap(group, IDS, VALUES);

        wrap.setValue("mail");

        assertEquals("mail", wrap.getValue());
        assertTrue(((RadioButton) group.findViewById(103)).isChecked());
        assertFalse(((RadioButton) group.findViewById(101)).isChecked());
    }

    @Test
    public void unknownValueUnchecksAllButKeepsTheOldValue() {
        RadioGroupWrap wrap = new RadioGroupWrap(group, IDS, VALUES);
        wrap.setValue("visit");

        wrap.setValue("fax");

        assertEquals("visit", wrap.getValue());
        for (int id : IDS) {
            assertFalse(((RadioButton) group.findViewById(id)).isChecked());
        }
    }

    @Test
    public void clearedGroupChangesNothing() {
        RadioGroupWrap wrap = new RadioGroupWrap(group, IDS, VALUES);
        group.clearCheck();
        assertNull(wrap.getValue());
        assertTrue(wrap.isEmpty());
    }
}
