/*
 * A menu row that shows a title with a start-side icon and a checked highlight. update is the
 * usual entry point: it installs a default background on first use, marks the row checkable, and
 * sets the checked state and title. It also keeps the given icon in mIcon and draws a tinted copy
 * of it. The checked flags feed onCreateDrawableState, which adds state_checked so the
 * background's checked color shows. setIconTintList later re-tints from the kept mIcon, not from
 * the copy.
 */
package com.alibaba.intl.android.material.navigationview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.widget.TextViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.alibaba.intl.android.graphics.R;

public class NavigationMenuItemTextView extends TextView {
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private Drawable mIcon;
    private boolean isCheckable = true;
    private boolean isChecked   = false;
    private int     mIconSize;
    private ColorStateList mIconTintList;

    public NavigationMenuItemTextView(Context context) {
        this(context, null);
    }

    public NavigationMenuItemTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationMenuItemTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mIconSize = context.getResources().getDimensionPixelSize(R.dimen.md_navigation_icon_size);
    }

    public void update(boolean isChecked, String title, Drawable drawable) {
        // Only an empty background is filled, so one set elsewhere is kept. If the theme lacks
        // colorControlHighlight, the helper returns null and this check runs again on the next
        // update.
        if (getBackground() == null) {
            Drawable background = createDefaultBackground();
            setBackgroundDrawable(background);
        }
        setCheckable(true);
        setChecked(isChecked);
        setTitle(title);

        mIcon = drawable;

        setIcon(drawable);
    }

    private StateListDrawable createDefaultBackground() {
        StateListDrawable background = null;
        final TypedValue value = new TypedValue();
        if (getContext().getTheme()
                .resolveAttribute(R.attr.colorControlHighlight, value, true)) {
            background = new StateListDrawable();
            // StateListDrawable picks the first matching entry, so the checked color must come
            // before the empty-state fallback, which matches every state.
            background.addState(CHECKED_STATE_SET, new ColorDrawable(value.data));
            background.addState(EMPTY_STATE_SET, new ColorDrawable(Color.TRANSPARENT));
        }
        return background;
    }

    public void setTitle(CharSequence title) {
        setText(title);
    }

    public void setCheckable(boolean isCheckable) {
        this.isCheckable = isCheckable;
        refreshDrawableState();
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
        refreshDrawableState();
    }

    public void setShortcut(boolean showShortcut, char shortcutKey) {
        //do nothing
    }

    public void setIcon(Drawable icon) {
        if (icon != null) {
            // A fresh copy is drawn from the constant state and mutated, so the tint and bounds
            // set here stay off the caller's drawable. The bounds are a square of mIconSize
            // pixels.
            icon = DrawableCompat.wrap(icon.getConstantState().newDrawable()).mutate();
            icon.setBounds(0, 0, mIconSize, mIconSize);
            DrawableCompat.setTintList(icon, mIconTintList);

        }
        TextViewCompat
                .setCompoundDrawablesRelative(this, icon, null, null, null);
    }

    public boolean prefersCondensedTitle() {
        return false;
    }

    public boolean showsIcon() {
        return true;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One spare slot is requested so that state_checked can be merged in without overflowing
        // the array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isCheckable && isChecked) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    void setIconTintList(ColorStateList tint) {
        mIconTintList = tint;
        if(mIcon != null) {
            setIcon(mIcon);
        }
    }
}
