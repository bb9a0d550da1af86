/*
 * A TextView subclass that adds no behaviour of its own: each of its four constructors just passes
 * its arguments to the matching TextView constructor, so it acts like a plain TextView.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.template;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AddActionView extends TextView {

	public AddActionView(Context context) {
		super(context);
	}

	public AddActionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AddActionView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public AddActionView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

}
