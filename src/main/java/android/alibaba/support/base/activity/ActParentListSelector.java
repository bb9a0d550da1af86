/*
 * Base activity for screens that switch between named sections from the header. In material-design
 * mode the sections sit in the toolbar spinner. Otherwise tapping the title toggles a full-screen
 * overlay list that slides in and out, and the chosen title is written into the header text. Both
 * paths share one AdapterSectionMD and end in onSelected, the hook subclasses override to show a
 * section. isSelecting records whether the overlay is open, and disableSelection blocks both the
 * overlay toggle and the spinner.
 */
package android.alibaba.support.base.activity;

import android.alibaba.support.R;
import android.alibaba.support.base.adapter.AdapterSectionMD;
import android.alibaba.support.util.LogUtil;
import android.alibaba.support.util.ScreenSizeUtil;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

public class ActParentListSelector extends ActivityParentSecondary
        implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Header views are package-visible so subclasses in this package, such as the expandable
     * variant, can use them; they stay null until initHeadControl looks them up.
     */
    TextView titleTxt;
    Spinner mSpinner;
    ImageView arrowImg;
    View sectionContainer;
    Button rightBtn;

    Animation showAnimation;
    Animation hideAnimation;
    private ListView listView;

    private AdapterSectionMD adapter;

    private static final String TAG = "ActParentListSelector";

    /**
     * True from showSections until hideSections, i.e. while the overlay list is shown or sliding
     * in.
     */
    private boolean isSelecting = false;
    /**
     * When true, title taps no longer open the overlay; changed only through disableSelection.
     */
    private boolean mDisableSelection;

    @Override
    protected void initBodyControl() {
    }

    @Override
    protected void initHeadControl() {
        super.initHeadControl();

        titleTxt = (TextView)findViewById(R.id.id_title_ctrl_header_action_bar);
        mSpinner = (Spinner)findViewById(R.id.id_title_ctrl_header_action_bar_spinner);

        arrowImg = (ImageView)findViewById(R.id.id_arrow_ctrl_header_action_bar);
        rightBtn = (Button)findViewById(R.id.id_button1_ctrl_header_action_bar);

        findViewById(R.id.id_title_view_ctrl_header_action_bar).setOnClickListener(this);
        View backView = findViewById(R.id.id_back_ctrl_header_action_bar);
        if (backView != null) {
            backView.setOnClickListener(this);
        }

        showAnimation = onCreateShowSectionAnimation();
        hideAnimation = onCreateHideSectionAnimation();

        // The overlay stays visible during the slide-out and is set to GONE only when the hide
        // animation ends; by then showSections has created sectionContainer, since hiding starts
        // on a list that only it creates.
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                sectionContainer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Slides the list down from one of its own heights above its place while fading from 0.6 to
     * full opacity over 300 ms; the set shares its accelerating interpolator with both parts.
     */
    protected Animation onCreateShowSectionAnimation() {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(
                new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f));
        set.addAnimation(new AlphaAnimation(0.6f, 1));
        set.setInterpolator(new AccelerateInterpolator());
        set.setDuration(300);
        return set;
    }

    /**
     * Mirrors the show animation, but moves by the parent's height, so the list slides fully out
     * upward as it fades to 0.6.
     */
    protected Animation onCreateHideSectionAnimation() {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(
                new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                        Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, -1f));
        set.addAnimation(new AlphaAnimation(1, 0.6f));
        set.setInterpolator(new AccelerateInterpolator());
        set.setDuration(300);
        return set;
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_parent_secondary;
    }

    protected int getLayoutHeader() {
        return R.layout.view_action_bar_list_selector;
    }

    @Override
    protected int getToolbarCustomViewLayout() {
        return R.layout.view_action_bar_list_selector_md;
    }

    @Override
    protected void onScreenRotateAfter(int width) {
        super.onScreenRotateAfter(width);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean isNeedToolbarCustomView() {
        return true;
    }

    /**
     * Empty or null text hides the button entirely (GONE); the click listener is set either way.
     */
    protected void setRightTextAndAction(String left, View.OnClickListener l) {
        rightBtn.setText(left);
        rightBtn.setOnClickListener(l);
        if (TextUtils.isEmpty(left)) {
            rightBtn.setVisibility(View.GONE);
        } else {
            rightBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hiding here uses INVISIBLE, so the button keeps its space, unlike the GONE from
     * setRightTextAndAction.
     */
    protected void setRightBtnVisible(boolean predicate) {
        if (predicate) {
            rightBtn.setVisibility(View.VISIBLE);
        } else {
            rightBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The same adapter later backs the overlay list, so these titles are what both the spinner and
     * the overlay show; a null or empty list changes nothing.
     */
    protected void setTitles(ArrayList<String> titles) {
        if (titles != null && titles.size() > 0) {
            Spinner spinner = mSpinner;
            if (adapter == null) {
                adapter = new AdapterSectionMD(this, mSpinner);
            }
            spinner.setAdapter(adapter);
            adapter.setArrayList(titles);
            // Subclasses returning true keep the spinner's initial selection from reaching
            // onSelected, and can attach the listener later with setSpinnerOnItemSelectedListener.
            if (!redirectSectionOnInitializedSection()) {
                spinner.setOnItemSelectedListener(this);
            }
            // After 200 ms in landscape, position 0 is passed straight to onItemSelected, so the
            // first section loads even if no listener was attached.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (!ActParentListSelector.this.isFinishing()
                            && ScreenSizeUtil.isLand()) {
                        onItemSelected(spinner, null, 0, 0);
                    }
                }
            }, 200);
        }
    }

    public void setSpinnerOnItemSelectedListener() {
        mSpinner.setOnItemSelectedListener(this);
    }

    /**
     * With material design and a visible spinner only the spinner selection moves, and any change
     * is reported by its selection listener if attached. Otherwise the header text and arrow are
     * updated and onSelected is called directly. A null title does nothing.
     */
    protected void switchSection(String title) {
        if (title != null) {
            if (isMaterialDesign() && View.GONE != mSpinner.getVisibility()) {     //Spinner
                int position = findTitleByPosition(title);
                if (-1 != position) {
                    mSpinner.setSelection(position);
                }
            } else {
                if (titleTxt != null) {
                    titleTxt.setText(title);
                    arrowImg.setImageResource(R.drawable.ic_arrow_down_full_black);
                }
                onSelected(title);
            }
        }
    }

    /**
     * Linear search by equals over the adapter items, e.g. titles A, B, C with B gives 1; an
     * unknown title, no adapter or no items give -1, which leaves the spinner untouched.
     */
    private int findTitleByPosition(final String title) {
        if (title == null || adapter == null) {
            return -1;
        }
        final int count = adapter.getCount();
        if (count == 0) {
            return -1;
        }

        for (int i = 0; i < count; i++) {
            Object temp = adapter.getItem(i);
            if (title.equals(temp)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Use switchSection instead of <code>setTitle</code>
     *
     * @param title
     */
    @Deprecated
    protected void setTitle(String title) {
        // Takes a String, so it overloads rather than overrides Activity.setTitle(CharSequence);
        // calls with a String argument resolve here.
        switchSection(title);
    }

    /**
     * Default false attaches the spinner listener straight away in setTitles.
     */
    protected boolean redirectSectionOnInitializedSection() {
        return false;
    }

    /**
     * Default only logs; subclasses override it to show the chosen section.
     */
    protected void onSelected(String str) {
        LogUtil.v(TAG, "onSelected: " + str);
    }

    private void showSections() {
        // The overlay is inflated and added over the content on first use only, then reused; this
        // activity is its click listener, so a tap on it outside the rows goes through onClick.
        if (sectionContainer == null) {
            sectionContainer =
                    getLayoutInflater().inflate(R.layout.layout_activity_parent_list, null);
            sectionContainer.setOnClickListener(this);

            listView =
                    (ListView)sectionContainer.findViewById(R.id.id_activity_parent_list_list);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
            addContentView(sectionContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        sectionContainer.setVisibility(View.VISIBLE);
        // Relies on initHeadControl having created showAnimation.
        listView.startAnimation(showAnimation);
        isSelecting = true;
    }

    /**
     * Only starts the slide-out; the hide animation's end listener sets the overlay to GONE, and
     * listView must already exist from showSections.
     */
    protected void hideSections() {
        listView.startAnimation(hideAnimation);
        isSelecting = false;
    }

    /**
     * Toggles the overlay and flips the arrow icon to match; does nothing while selection is
     * disabled.
     */
    private void handleTitleAction() {
        if (!mDisableSelection) {
            if (isSelecting) {
                arrowImg.setImageResource(R.drawable.ic_arrow_down_full_black);
                hideSections();
            } else {
                arrowImg.setImageResource(R.drawable.ic_arrow_up_full_black);
                showSections();
            }
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // In material-design mode clicks are ignored here, including back and title taps.
        if (!isMaterialDesign()) {
            if (id == R.id.id_back_ctrl_header_action_bar) {
                onBackPressed();
            } else if (id == R.id.id_title_view_ctrl_header_action_bar) {
                handleTitleAction();
            } else if (id == R.id.id_activity_parent_list_container) {
                handleTitleAction();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Marks the row selected, closes the overlay and switches to the row's title; rows must be
        // Strings for the cast below.
        listView.startAnimation(hideAnimation);
        adapter.setSelected(position);
        hideSections();
        String s = (String)parent.getItemAtPosition(position);
        if (s != null) {
            switchSection(s);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Spinner rows are cast to String; a null row is skipped.
        String s = (String)parent.getItemAtPosition(position);
        if (s != null) {
            onSelected(s);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Acts only when the state changes. Disabling hides the arrow, makes the right button
     * invisible and disables the spinner. Enabling shows all three again, so the right button
     * becomes visible even if setRightTextAndAction had hidden it.
     */
    protected void disableSelection(boolean disableOrEnable) {
        if (mDisableSelection != disableOrEnable) {

            if (disableOrEnable) {
                arrowImg.setVisibility(View.GONE);
                setRightBtnVisible(false);
                mSpinner.setEnabled(false);
            } else {
                arrowImg.setVisibility(View.VISIBLE);
                setRightBtnVisible(true);
                mSpinner.setEnabled(true);
            }
            mDisableSelection = disableOrEnable;
        }
    }

    public boolean isDisableSelection() {
        return mDisableSelection;
    }
}
