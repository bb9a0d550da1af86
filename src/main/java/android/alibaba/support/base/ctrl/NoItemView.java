/*
 * Shows an empty-state message from the view_no_item layout with a settable title.
 */
package android.alibaba.support.base.ctrl;

import android.alibaba.support.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NoItemView extends LinearLayout {
    private TextView titleView;

    /**
     * This constructor inflates nothing, so titleView stays null and setTitle has no effect on
     * views built with it.
     */
    public NoItemView(Context context) {
        super(context);
    }

    public NoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_no_item, this);
        titleView = (TextView) findViewById(R.id.id_title);
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
