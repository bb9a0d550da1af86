/*
 * Shows customer access records in two swipeable tabs, pending and enabled, each backed by its own
 * list fragment created with a type key. The fragments report their totals through backCount,
 * which stores each total and rewrites the matching tab title as label plus count in parentheses.
 * A fragment can also call notPermission, which hides the tabs, pager and search item and shows a
 * no-permission layout instead. Tapping the search item opens the search screen and records a
 * click event under this page's tracking info.
 */
package access.activity;

import access.fragment.AccessListFragment;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.track.base.BusinessTrackInterface;
import android.content.Intent;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.alibaba.intl.android.graphics.pageindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

@RouteScheme(scheme_host = "customer_access")
public class AccessListActivity extends ActivityParentSecondary implements AccessListFragment.AccessListCountInterface {

    /**
     * List order sets the tab positions: index 0 is the pending list and index 1 the enabled list,
     * and the title indices in tabSelect and backCount depend on this.
     */
    protected List<Fragment> mFragmentList = new ArrayList<>();

    protected ViewPager mViewPager;
    protected TabPageIndicator mIndicator;
    public MenuItem mMenu;

    /**
     * Totals last reported by the fragments; both stay 0 until the first report, so each tab first
     * reads as its label followed by (0).
     */
    private int mHasCount;
    private int mWaitCount;

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_access_list_activity;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.otp_customer_access);
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        // These type keys are the same strings backCount compares against, so changing one side
        // stops that tab's title from updating.
        mFragmentList.add(AccessListFragment.getInstance("wait_enable", "", this));
        mFragmentList.add(AccessListFragment.getInstance("enable_success", "", this));
        mIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator_access_list);
        mViewPager = (ViewPager) findViewById(R.id.pager_access_list);
        mViewPager.setAdapter(new AccessListAdapter(getSupportFragmentManager()));
        mIndicator.setViewPager(mViewPager);
        // Sets both titles before any count arrives, so both tabs start with (0).
        tabSelect(0);
        mIndicator.setOnTabSelectListener(new TabPageIndicator.OnTabSelectListener() {
            @Override
            public void onTabSelect(int oldSelect, int newSelect) {
                tabSelect(newSelect);
            }
        });
        mIndicator.onPageSelected(0);
        // Swiping between pages also runs tabSelect, so both titles are rewritten after a swipe as
        // well as after a tab tap.
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                tabSelect(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    /**
     * Rewrites both titles from the stored counts; the selected index does not change the result.
     */
    public void tabSelect(int select) {
        mIndicator.setTitleText(0, getString(R.string.otp_customer_access_wait_enable) + "(" + mWaitCount + ")");
        mIndicator.setTitleText(1, getString(R.string.otp_customer_access_enable_success) + "(" + mHasCount + ")");
    }

    /**
     * Serves fragments straight from mFragmentList by position, so the page count equals the list
     * size, two here.
     */
    public class AccessListAdapter extends FragmentPagerAdapter {

        public AccessListAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.access_search, menu);
        mMenu = menu.findItem(R.id.access_search_menu);
        // The listener is set on a view inside the item's custom action view, so taps on that
        // layout open search.
        View view = mMenu.getActionView().findViewById(R.id.menu_content_rl);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSearchActivity();
            }
        });
        return true;
    }

    public void startSearchActivity() {
        Intent intent = new Intent(this, AccessSearchActivity.class);
        startActivity(intent);

        BusinessTrackInterface.getInstance().onClickEvent(
                getPageInfo(),
                "searchClick",
                null);
    }

    /**
     * Keys other than the two tab keys are ignored. For example, backCount("wait_enable", 3)
     * stores 3 and sets tab 0 to the pending label followed by (3).
     */
    @Override
    public void backCount(String type, int count) {
        if (type.equals("enable_success")) {
            mHasCount = count;
            mIndicator.setTitleText(1, getString(R.string.otp_customer_access_enable_success) + "(" + mHasCount + ")");
        } else if (type.equals("wait_enable")) {
            mWaitCount = count;
            mIndicator.setTitleText(0, getString(R.string.otp_customer_access_wait_enable) + "(" + mWaitCount + ")");
        }
    }

    /**
     * Each field is null-checked because this can run before the views or the options menu have
     * been assigned.
     */
    @Override
    public void notPermission() {
        if (mIndicator != null) {
            mIndicator.setVisibility(View.GONE);
        }

        if (mViewPager != null) {
            mViewPager.setVisibility(View.GONE);
        }
        if (mMenu != null) {
            mMenu.setVisible(false);
        }

        // The layout is appended to the base content container, so it takes the place of the
        // hidden tabs and pager.
        mContentView.addView(getLayoutInflater().inflate(R.layout.activity_access_not_permission, null));
    }

    /**
     * Creates the tracking info on first use and returns the cached instance afterwards; the
     * search click event uses it too.
     */
    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("CustomerAccessList", "C01");
        }
        return mPageTrackInfo;
    }
}
