// Stand-in for the QUI widget library, which no registry serves: a page with a title bar, a thin progress line under it and the content below.
// A RelativeLayout: the app's navigator bar gives the title bar RelativeLayout parameters.
package com.taobao.qui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.taobao.qui.component.titlebar.CoTitleBar;

public class CoPageContainer extends RelativeLayout {
    private final CoTitleBar titleBar;
    private final ProgressBar progress;
    private final FrameLayout content;
    private boolean progressEnabled = true;
    private int style;

    public CoPageContainer(Context context) {
        this(context, null);
    }

    public CoPageContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleBar = new CoTitleBar(context);
        titleBar.setId(generateViewId());
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progress.setMax(100);
        progress.setVisibility(GONE);
        progress.setId(generateViewId());
        content = new FrameLayout(context);
        super.addView(titleBar, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LayoutParams line = new LayoutParams(LayoutParams.MATCH_PARENT,
                Math.round(2 * context.getResources().getDisplayMetrics().density));
        line.addRule(BELOW, titleBar.getId());
        super.addView(progress, -1, line);
        LayoutParams below = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        below.addRule(BELOW, progress.getId());
        super.addView(content, -1, below);
    }

    public CoTitleBar getTitleBar() {
        return titleBar;
    }

    public void setContentView(int layoutRes) {
        content.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutRes, content, true);
    }

    public void setContentView(View view) {
        content.removeAllViews();
        content.addView(view);
    }

    /** The page's loading progress (0 to 100); the line goes away at 100. */
    public void setProgress(int value) {
        progress.setProgress(value);
        progress.setVisibility(progressEnabled && value < 100 ? VISIBLE : GONE);
    }

    public void enableProgress(boolean enabled) {
        progressEnabled = enabled;
        if (!enabled) {
            progress.setVisibility(GONE);
        }
    }

    /** The page's style resource (kept; the plain page looks the same in each). */
    public void setStyle(int styleRes) {
        style = styleRes;
    }
}
