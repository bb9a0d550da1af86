/*
 * Runs a secondary screen whose header title lets the user pick one of several sections of type T,
 * and passes each pick to onSectionSelected for subclasses to act on. In material-design mode the
 * header holds a Spinner backed by SectionAdapterMD, and picks arrive through onItemSelected.
 * Otherwise the title and arrow toggle a full-screen overlay list, built lazily from the same
 * adapter and slid in and out by the show and hide animations. setSections fills that shared
 * adapter and, unless redirectSectionOnInitializedSection returns true, starts the first
 * selection. initHeadControl must run before showSections, setSections or disableSelection,
 * because it finds the header views and creates the animations they use.
 */
package android.alibaba.support.base.activity.selector;

import android.alibaba.support.R;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.base.activity.selector.adapter.SectionAdapter;
import android.alibaba.support.base.activity.selector.adapter.SectionAdapterMD;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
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

public abstract class ListSectionActivity<T> extends ActivityParentSecondary
        implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
    private static final String TAG = "ListSectionActivity";

    TextView titleTxt;
    Spinner mSpinner;
    ImageView arrowImg;
    Button rightBtn;
    /**
     * Overlay holding the section list; null until the first showSections, then kept and toggled
     * between VISIBLE and GONE.
     */
    View sectionContainer;
    private ListView listView;

    Animation showAnimation;
    Animation hideAnimation;

    /**
     * True while the overlay list is open or opening; handleTitleAction reads it to choose between
     * showing and hiding.
     */
    private boolean isSelecting = false;

    /**
     * Created by the first non-empty setSections and shared by the spinner or the overlay
     * ListView; null before that.
     */
    private SectionAdapter<T> adapter;

    /**
     * While true, title taps do nothing and the arrow, right button and spinner are turned off.
     */
    private boolean mDisableSelection;

    @Override
    protected void initBodyControl() {
    }

    @Override
    protected void initHeadControl() {
        super.initHeadControl();
        titleTxt = (TextView) findViewById(R.id.id_title_ctrl_header_action_bar);
        mSpinner = (Spinner) findViewById(R.id.id_title_ctrl_header_action_bar_spinner);
        arrowImg = (ImageView) findViewById(R.id.id_arrow_ctrl_header_action_bar);

        rightBtn = (Button) findViewById(R.id.id_button1_ctrl_header_action_bar);

        findViewById(R.id.id_title_view_ctrl_header_action_bar).setOnClickListener(this);
        View backBTN = findViewById(R.id.id_back_ctrl_header_action_bar);
        if (backBTN != null) {
            backBTN.setOnClickListener(this);
        }

        // Returning false leaves the touch to the Spinner so its drop-down still opens;
        // onSectionShowing is only notified when the finger lifts.
        mSpinner.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    onSectionShowing();
                }

                return false;
            }
        });

        showAnimation = onCreateShowSectionAnimation();
        hideAnimation = onCreateHideSectionAnimation();
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            // The container is hidden only after the slide-out ends, so the list is seen leaving;
            // without this the overlay would stay over the screen once the animation finished.
            @Override
            public void onAnimationEnd(Animation animation) {
                sectionContainer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Slides the list down from one full height of its own above its place while fading from 60%
     * to full opacity, over 300 ms with one accelerating interpolator shared by both parts.
     */
    protected Animation onCreateShowSectionAnimation() {
        AnimationSet set = new AnimationSet(true);

        TranslateAnimation t = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0f);

        AlphaAnimation a = new AlphaAnimation(0.6f, 1.0f);

        set.addAnimation(t);
        set.addAnimation(a);

        set.setInterpolator(new AccelerateInterpolator());
        set.setDuration(300);

        return set;
    }

    /**
     * Mirrors the show animation, but the slide distance is the parent's height, so the list moves
     * up one parent height while fading to 60%. Must not return null, since initHeadControl
     * attaches a listener to it.
     */
    protected Animation onCreateHideSectionAnimation() {
        AnimationSet set = new AnimationSet(true);

        TranslateAnimation t = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, -1.0f);

        AlphaAnimation a = new AlphaAnimation(1.0f, 0.6f);

        set.addAnimation(t);
        set.addAnimation(a);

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
    protected void onScreenRotateAfter(int newDeviceRotation) {
        super.onScreenRotateAfter(newDeviceRotation);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean isNeedToolbarCustomView() {
        return true;
    }

    /**
     * Null or empty text hides the button with GONE, freeing its space, unlike
     * setRightBtnVisible(false); the listener is attached either way.
     */
    protected void setRightTextAndAction(String text, View.OnClickListener listener) {
        rightBtn.setText(text);
        rightBtn.setOnClickListener(listener);
        if (TextUtils.isEmpty(text)) {
            rightBtn.setVisibility(View.GONE);
        } else {
            rightBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the right Button, or hides it while keeping its space in the layout.
     */
    protected void setRightBtnVisible(boolean show) {
        if (show) {
            rightBtn.setVisibility(View.VISIBLE);
        } else {
            rightBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A null or empty list is ignored. The adapter is built by the first call only; later calls
     * just replace its list.
     */
    protected void setSections(ArrayList<T> sections) {
        if (sections != null && sections.size() > 0) {
            if (isMaterialDesign()) {
                // The spinner only gets the adapter here; picks reach onSectionSelected once
                // onItemSelected is registered, either below or through
                // setSpinnerOnItemSelectedListener when the subclass redirects.
                mSpinner.setAdapter(adapter == null ? (adapter = new SectionAdapterMD<T>(this, mSpinner, new SectionAdapter
                        .SectionDisplayName<T>() {

                    @Override
                    public String getSectionDisplayName(T section) {
                        return ListSectionActivity.this.getSectionDisplayName(section);
                    }
                })) : adapter);
                adapter.setArrayList(sections);
                if (!redirectSectionOnInitializedSection())
                    mSpinner.setOnItemSelectedListener(this);
            } else {
                if (adapter == null) {
                    adapter = new SectionAdapter<T>(this, new SectionAdapter.SectionDisplayName<T>() {

                        @Override
                        public String getSectionDisplayName(T section) {
                            return ListSectionActivity.this.getSectionDisplayName(section);
                        }
                    });
                }
                adapter.setArrayList(sections);

                // Without a redirect the first section is shown at once: for sections [A, B], A's
                // name goes in the title and onSectionSelected(A) is called.
                if (!redirectSectionOnInitializedSection()) {
                    switchSection(sections.get(0));
                }
            }
        }
    }

    /**
     * Registers the listener that setSections skipped in material-design mode when
     * redirectSectionOnInitializedSection returns true.
     */
    public void setSpinnerOnItemSelectedListener() {
        mSpinner.setOnItemSelectedListener(this);
    }

    /**
     * Does nothing before setSections creates the adapter; icons are matched to rows by position,
     * so the list needs an entry for each section.
     */
    protected void setTitlesIcon(ArrayList<Integer> textIcons) {
        if ((textIcons != null && textIcons.size() > 0) && adapter != null) {
            adapter.setTextIcon(textIcons);
        }
    }

    /**
     * With material design and a spinner that is not GONE, only moves the spinner, and
     * onSectionSelected follows through onItemSelected if registered; a section not found in the
     * list by equals is ignored. Otherwise sets the title and down arrow and calls
     * onSectionSelected directly.
     */
    protected void switchSection(T section) {
        if (section != null) {
            if (isMaterialDesign() && View.GONE != mSpinner.getVisibility()) {
                int position = adapter.getArrayList().indexOf(section);
                if (-1 != position)
                    mSpinner.setSelection(position);
            } else {
                if (titleTxt != null) {
                    titleTxt.setText(getSectionDisplayName(section));
                    arrowImg.setImageResource(R.drawable.ic_arrow_down_full_black);
                }
                onSectionSelected(section);
            }
        }
    }

    /**
     * Returning true skips the automatic first selection in setSections, leaving the subclass to
     * pick one.
     */
    protected boolean redirectSectionOnInitializedSection() {
        return false;
    }

    protected void onSectionSelected(T section) {
        Log.v(TAG, "onSelected: " + getSectionDisplayName(section));
    }

    protected abstract String getSectionDisplayName(T t);

    /**
     * Inflates the overlay on first use and adds it over the content at full width and height (-1
     * is MATCH_PARENT), with its ListView sharing the adapter; taps on the container itself go to
     * onClick.
     */
    private void showSections() {

        if (sectionContainer == null) {
            sectionContainer = getLayoutInflater().inflate(R.layout.layout_activity_parent_list, null);
            sectionContainer.setOnClickListener(this);

            listView = (ListView) sectionContainer.findViewById(R.id.id_activity_parent_list_list);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);

            addContentView(sectionContainer, new ViewGroup.LayoutParams(-1, -1));
        }
        sectionContainer.setVisibility(View.VISIBLE);

        listView.startAnimation(showAnimation);
        isSelecting = true;
    }

    /**
     * Hook run when the list is about to open, from the title toggle or a spinner tap; empty by
     * default.
     */
    protected void onSectionShowing() {
    }

    /**
     * Only starts the slide-out; the hide animation's listener sets the container GONE when it
     * ends.
     */
    protected void hideSections() {
        listView.startAnimation(hideAnimation);
        isSelecting = false;
    }

    /**
     * Toggles the overlay and flips the arrow, up when opening and down when closing; ignored
     * while selection is disabled.
     */
    private void handleTitleAction() {
        if (!mDisableSelection) {
            if (isSelecting) {
                arrowImg.setImageResource(R.drawable.ic_arrow_down_full_black);
                hideSections();
            } else {
                arrowImg.setImageResource(R.drawable.ic_arrow_up_full_black);
                showSections();
                onSectionShowing();
            }
        }
    }

    /**
     * Only the non-material header handles clicks here; a tap on the overlay container closes it
     * the same way a second title tap does.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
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

    /**
     * Checks the tapped row, closes the overlay and switches to the item, which in this mode sets
     * the title and calls onSectionSelected.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        listView.startAnimation(hideAnimation);
        adapter.setSelected(position);
        hideSections();
        T section = (T) parent.getItemAtPosition(position);
        if (section != null) {
            switchSection(section);
        }
    }

    /**
     * Receives spinner picks in material-design mode; the item is cast unchecked to T.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        T section = (T) parent.getItemAtPosition(position);
        if (section != null) {
            onSectionSelected(section);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Acts only when the flag changes. The right button turns INVISIBLE, keeping its space, and
     * SectionAdapterMD drops its arrow the next time it binds the disabled spinner's row.
     */
    protected void disableSelection(boolean disableSelection) {
        if (mDisableSelection != disableSelection) {
            if (disableSelection) {
                arrowImg.setVisibility(View.GONE);
                setRightBtnVisible(false);
                mSpinner.setEnabled(false);
            } else {
                arrowImg.setVisibility(View.VISIBLE);
                setRightBtnVisible(true);
                mSpinner.setEnabled(true);
            }
            mDisableSelection = disableSelection;
        }
    }

    public boolean isDisableSelection() {
        return mDisableSelection;
    }
}
