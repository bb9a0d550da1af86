// Stand-in for Google's flexbox-layout library, of which the registry serves no version: a ViewGroup that
// lays its children out in lines along a main axis, as the CSS flexible box does, with the library's
// int values: flex direction (0 row, 1 row reverse, 2 column, 3 column reverse), flex wrap (0 no wrap,
// 1 wrap, 2 wrap reverse), justify content (0 start, 1 end, 2 center, 3 space between, 4 space around),
// align items (0 start, 1 end, 2 center, 3 baseline, laid out as start, 4 stretch) and align content
// (0 to 4 as justify content, 5 stretch). Child margins are honoured; items neither grow nor shrink.
package com.google.android.flexbox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlexboxLayout extends ViewGroup {

    private int flexDirection;
    private int flexWrap;
    private int justifyContent;
    private int alignItems = 4;
    private int alignContent = 5;

    /** Lines found by the last measure: first child, end child, main size, cross size. */
    private final List<int[]> lines = new ArrayList<int[]>();

    public FlexboxLayout(Context context) {
        super(context);
    }

    public void setFlexDirection(int flexDirection) {
        this.flexDirection = flexDirection;
        requestLayout();
    }

    public void setFlexWrap(int flexWrap) {
        this.flexWrap = flexWrap;
        requestLayout();
    }

    public void setJustifyContent(int justifyContent) {
        this.justifyContent = justifyContent;
        requestLayout();
    }

    public void setAlignItems(int alignItems) {
        this.alignItems = alignItems;
        requestLayout();
    }

    public void setAlignContent(int alignContent) {
        this.alignContent = alignContent;
        requestLayout();
    }

    private boolean isRow() {
        return flexDirection == 0 || flexDirection == 1;
    }

    private int mainSize(View child) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        return isRow() ? child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin
                : child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
    }

    private int crossSize(View child) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        return isRow() ? child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin
                : child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mainSpec = isRow() ? widthMeasureSpec : heightMeasureSpec;
        int padMain = isRow() ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int padCross = isRow() ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
        int limit = MeasureSpec.getMode(mainSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(mainSpec) - padMain;
        lines.clear();
        int[] line = null;
        int usedMain = 0;
        int usedCross = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            int main = mainSize(child);
            if (line == null || (flexWrap != 0 && line[2] > 0 && line[2] + main > limit)) {
                if (line != null) {
                    usedMain = Math.max(usedMain, line[2]);
                    usedCross += line[3];
                }
                line = new int[]{i, i, 0, 0};
                lines.add(line);
            }
            line[1] = i + 1;
            line[2] += main;
            line[3] = Math.max(line[3], crossSize(child));
        }
        if (line != null) {
            usedMain = Math.max(usedMain, line[2]);
            usedCross += line[3];
        }
        int width = (isRow() ? usedMain + padMain : usedCross + padCross);
        int height = (isRow() ? usedCross + padCross : usedMain + padMain);
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int innerWidth = r - l - getPaddingLeft() - getPaddingRight();
        int innerHeight = b - t - getPaddingTop() - getPaddingBottom();
        int mainLength = isRow() ? innerWidth : innerHeight;
        int crossLength = isRow() ? innerHeight : innerWidth;
        int count = lines.size();
        if (count == 0) {
            return;
        }
        int[] lineCross = new int[count];
        int total = 0;
        for (int i = 0; i < count; i++) {
            lineCross[i] = lines.get(i)[3];
            total += lineCross[i];
        }
        float crossPos = 0;
        float crossGap = 0;
        int free = crossLength - total;
        if (flexWrap == 0) {
            lineCross[0] = crossLength;
        } else if (free > 0) {
            switch (alignContent) {
                case 1: crossPos = free; break;
                case 2: crossPos = free / 2f; break;
                case 3: crossGap = count > 1 ? free / (float) (count - 1) : 0; break;
                case 4: crossGap = free / (float) count; crossPos = crossGap / 2; break;
                case 5: for (int i = 0; i < count; i++) { lineCross[i] += free / count; } break;
                default: break;
            }
        }
        for (int n = 0; n < count; n++) {
            int[] line = lines.get(n);
            int visible = 0;
            for (int i = line[0]; i < line[1]; i++) {
                if (getChildAt(i).getVisibility() != GONE) {
                    visible++;
                }
            }
            float mainPos = 0;
            float mainGap = 0;
            int mainFree = mainLength - line[2];
            if (mainFree > 0) {
                switch (justifyContent) {
                    case 1: mainPos = mainFree; break;
                    case 2: mainPos = mainFree / 2f; break;
                    case 3: mainGap = visible > 1 ? mainFree / (float) (visible - 1) : 0; break;
                    case 4: mainGap = mainFree / (float) visible; mainPos = mainGap / 2; break;
                    default: break;
                }
            }
            int lineStart = Math.round(crossPos);
            if (flexWrap == 2) {
                lineStart = crossLength - lineStart - lineCross[n];
            }
            for (int i = line[0]; i < line[1]; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                if (alignItems == 4) {
                    stretch(child, lp, lineCross[n]);
                }
                int main = mainSize(child);
                int cross = crossSize(child);
                int itemCross = lineStart;
                if (alignItems == 1) {
                    itemCross += lineCross[n] - cross;
                } else if (alignItems == 2) {
                    itemCross += (lineCross[n] - cross) / 2;
                }
                int itemMain = Math.round(mainPos);
                if (flexDirection == 1 || flexDirection == 3) {
                    itemMain = mainLength - itemMain - main;
                }
                int left = getPaddingLeft() + lp.leftMargin + (isRow() ? itemMain : itemCross);
                int top = getPaddingTop() + lp.topMargin + (isRow() ? itemCross : itemMain);
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                mainPos += main + mainGap;
            }
            crossPos += lineCross[n] + crossGap;
        }
    }

    /** Gives a child that has no fixed cross size the line's cross size. */
    private void stretch(View child, MarginLayoutParams lp, int lineCross) {
        int declared = isRow() ? lp.height : lp.width;
        if (declared != LayoutParams.MATCH_PARENT && declared != LayoutParams.WRAP_CONTENT) {
            return;
        }
        if (isRow()) {
            int height = Math.max(lineCross - lp.topMargin - lp.bottomMargin, 0);
            child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            int width = Math.max(lineCross - lp.leftMargin - lp.rightMargin, 0);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }
}
