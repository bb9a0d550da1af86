// Stand-in for the QUI widget library, which no registry serves: the title bar: a back button, left items, the title (or an item in its place) and right items.
package com.taobao.qui.component.titlebar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CoTitleBar extends LinearLayout {
    public static final int LEFT = 1;
    public static final int RIGHT = 2;

    private final ImageView back;
    private final LinearLayout left;
    private final FrameLayout titleArea;
    private final TextView title;
    private final LinearLayout right;
    private final List<Action> leftActions = new ArrayList<Action>();
    private final List<Action> rightActions = new ArrayList<Action>();
    private Action titleAction;

    public CoTitleBar(Context context) {
        this(context, null);
    }

    public CoTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(Math.round(48 * context.getResources().getDisplayMetrics().density));
        back = new ImageView(context);
        back.setImageResource(android.R.drawable.ic_menu_revert);
        back.setContentDescription("back");
        left = new LinearLayout(context);
        titleArea = new FrameLayout(context);
        title = new TextView(context);
        title.setTextSize(18);
        title.setSingleLine(true);
        title.setGravity(Gravity.CENTER);
        titleArea.addView(title, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        right = new LinearLayout(context);
        addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(left, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(titleArea, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        addView(right, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public CharSequence getTitle() {
        return title.getText();
    }

    public void setTitleTextColor(int color) {
        title.setTextColor(color);
    }

    public void setBackActionListener(View.OnClickListener listener) {
        back.setOnClickListener(listener);
    }

    public void setBackActionDrawable(Drawable drawable) {
        back.setImageDrawable(drawable);
    }

    public void setBackActionVisible(boolean visible) {
        back.setVisibility(visible ? VISIBLE : GONE);
    }

    public void addLeftAction(Action action) {
        add(action, left, leftActions);
    }

    public void addRightAction(Action action) {
        add(action, right, rightActions);
    }

    private void add(Action action, LinearLayout side, List<Action> actions) {
        if (action == null || contains(action)) {
            return;
        }
        View view = action.obtainView(getContext());
        if (view.getParent() != null) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
        side.addView(view);
        actions.add(action);
    }

    public boolean contains(Action action) {
        return leftActions.contains(action) || rightActions.contains(action) || titleAction == action;
    }

    public void removeAction(Action action) {
        if (action == null) {
            return;
        }
        if (leftActions.remove(action)) {
            left.removeView(action.getView());
        }
        if (rightActions.remove(action)) {
            right.removeView(action.getView());
        }
    }

    /** Removes the items of one side: LEFT, RIGHT, or both (LEFT | RIGHT). */
    public void removeAllActions(int sides) {
        if ((sides & LEFT) != 0) {
            leftActions.clear();
            left.removeAllViews();
        }
        if ((sides & RIGHT) != 0) {
            rightActions.clear();
            right.removeAllViews();
        }
    }

    public void showAction(Action action) {
        if (action != null) {
            action.setVisible(true);
        }
    }

    public void hideAction(Action action) {
        if (action != null) {
            action.setVisible(false);
        }
    }

    /** Shows the item in place of the title text; null brings the text back. */
    public void replaceTitleAction(Action action) {
        if (titleAction != null && titleAction.getView() != null) {
            titleArea.removeView(titleAction.getView());
        }
        titleAction = action;
        if (action == null) {
            title.setVisibility(VISIBLE);
            return;
        }
        View view = action.obtainView(getContext());
        if (view.getParent() != null) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
        title.setVisibility(GONE);
        titleArea.addView(view, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }
}
