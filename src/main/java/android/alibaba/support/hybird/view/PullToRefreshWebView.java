/*
 * Wraps a hybrid web view in a swipe-to-refresh layout, so that a pull reloads the page and the
 * spinner stops once loading reaches full progress. During construction, init builds the web view
 * through an overridable factory and adds it to fill the layout. It then installs a refresh
 * listener that reloads the view and a chrome client that clears the refreshing state at progress
 * 100. setProhibitPull turns pulling off by disabling the layout.
 */
package android.alibaba.support.hybird.view;

import android.alibaba.support.hybird.HybridWebChromeClient;
import android.app.Application;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.alibaba.android.intl.hybrid.R;
import com.alibaba.intl.android.material.swiperefreshlayout.SwipeRefreshLayoutNoCrash;

/**
 * An Advanced WebView Wrapper with {@link SwipeRefreshLayout}
 */
public class PullToRefreshWebView extends SwipeRefreshLayoutNoCrash {

    private Application  context;
    private HybridWebView mHybridWebView;
    private WebChromeClient defaultWebChromeClient;
    private boolean isProhibitPull = false;

    public PullToRefreshWebView(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setColorSchemeResources(R.color.dpl_colorPrimary);
        this.context = (Application) context.getApplicationContext();
        mHybridWebView = createRefreshableView(context, attrs);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mHybridWebView, lp);

        // The listener field is already set here: Java runs field initializers after super()
        // returns and before the constructor body calls init.
        setOnRefreshListener(defaultOnRefreshListener);

        defaultWebChromeClient = new HybridWebChromeClient(context) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only completion clears the spinner; any lower progress value leaves it showing.
                if (newProgress == 100) {
                    setRefreshing(false);
                }
            }
        };
        mHybridWebView.setWebChromeClient(defaultWebChromeClient);
    }

    /**
     * Called from init during construction, so a subclass override runs before that subclass's own
     * fields are initialized.
     */
    protected HybridWebView createRefreshableView(Context context, AttributeSet attrs) {

        HybridWebView webView = new HybridWebView(context, attrs);
        return webView;
    }

    private final SwipeRefreshLayout.OnRefreshListener defaultOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            WebView webview = getRefreshableView();
            // If reload throws, no page load starts, so refreshing is cleared here; otherwise only
            // the progress-100 callback would clear it.
            try {
                webview.reload();
            } catch (Exception e) {
                e.printStackTrace();
                PullToRefreshWebView.this.setRefreshing(false);
            }
        }
    };

    public HybridWebView getRefreshableView(){
    	return mHybridWebView;
    }

    /**
     * Stores the flag and passes its negation on to {@link #setEnabled(boolean)}.
     */
	public void setProhibitPull(boolean prohibit) {
		isProhibitPull = prohibit;
		// A disabled layout does not react to pull gestures, so prohibit=true stops
		// pull-to-refresh until it is enabled again.
		setEnabled(!prohibit);
		
	}
}
