package com.ali.crm;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow (and its tab spec shadow) keeps tab specs to itself and hangs each tab's indicator on the host instead of
 * its TabWidget, so the home screen's tabs can be neither seen where they are nor tapped. This shadow implements
 * nothing: the platform's TabHost runs (robolectric.properties names it for every test).
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** The same for its tab specs, whose indicators and contents the platform's TabHost reads. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
