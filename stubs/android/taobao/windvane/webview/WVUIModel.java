// Stand-in for the WindVane hybrid container SDK, which no registry serves: the loading and error
// views shown over a hybrid page.
package android.taobao.windvane.webview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

public class WVUIModel {
    protected Context context;
    protected View contentView;
    private View loadingView;
    private View errorView;
    private boolean showLoading;

    public WVUIModel(Context context, View contentView) {
        this.context = context;
        this.contentView = contentView;
    }

    /** From now on the page shows the loading view while it loads. */
    public void enableShowLoading() {
        showLoading = true;
    }

    /** From now on the page shows no loading view while it loads. */
    public void disableShowLoading() {
        showLoading = false;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public void setErrorView(View errorView) {
        this.errorView = errorView;
    }

    public void showLoadingView() {
        if (loadingView == null && context != null) {
            loadingView = new ProgressBar(context);
        }
        attach(loadingView);
    }

    public void hideLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void loadErrorPage() {
        hideLoadingView();
        attach(errorView);
    }

    public void hideErrorPage() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    private void attach(View view) {
        if (view == null) {
            return;
        }
        if (view.getParent() == null && contentView instanceof ViewGroup) {
            ((ViewGroup) contentView).addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        view.setVisibility(View.VISIBLE);
    }
}
