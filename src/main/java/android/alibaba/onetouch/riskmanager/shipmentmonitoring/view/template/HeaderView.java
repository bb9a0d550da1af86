package android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.template;

import android.content.Context;
import android.widget.TextView;

/**
 * Section title of a template page, styled by ViewStyleHelper.StyleHeaderTextView.
 */
public class HeaderView extends TextView {

    public HeaderView(Context context) {
        super(context);
        ViewStyleHelper.StyleHeaderTextView(this);
    }
}
