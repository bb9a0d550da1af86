/*
 * A horizontal row with one text and a toggle label. setText shows the toggle only when the text
 * needs more than one line, then always collapses to a single line. Each toggle tap switches
 * between single-line and multi-line display and swaps the toggle's caption.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.view;

import android.alibaba.onetouch.riskmanager.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可伸缩的信息展示
 * 
 */
public class TextExtandAbleView extends LinearLayout implements View.OnClickListener {
	public boolean mInited = false;
	public TextView mInfoV;
	public TextView mExtendV;
	public static final String TAG = "TextExtandAbleView";
	/**
	 * True while the full text is shown; only extend and disextend change it, and onClick reads it
	 * to pick the next state.
	 */
	protected boolean mIsExtended = false;

	public TextExtandAbleView(Context context) {
		super(context);
		init();
	}

	public TextExtandAbleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TextExtandAbleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TextExtandAbleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	protected void init() {
		if (!mInited) {
			this.setOrientation(HORIZONTAL);
			mInited = !mInited;
			LayoutInflater.from(getContext()).inflate(R.layout.view_extandable, this, true);
			mInfoV = (TextView) findViewById(R.id.info_tv);
			mExtendV = (TextView) findViewById(R.id.extend_v);
			mExtendV.setOnClickListener(this);
		}
	}

	public void setText(String info) {
		mInfoV.setSingleLine(false);
		mInfoV.setText(info);
		// The line count comes from the text view's current layout. Before the view has been laid
		// out this is 0, and the toggle stays hidden.
		if (mInfoV.getLineCount() > 1) {
			mExtendV.setVisibility(VISIBLE);
		} else {
			mExtendV.setVisibility(GONE);
		}
		disextend();

	}

	@Override
	public void onClick(View v) {
		if (mIsExtended) {
			disextend();
		} else {
			extend();
		}
	}

	private void extend() {
		mInfoV.setSingleLine(false);
		mExtendV.setText(R.string.opt_click_close);
		mIsExtended = true;
	}

	private void disextend() {
		mInfoV.setSingleLine(true);
		mExtendV.setText(R.string.opt_click_extends);
		mIsExtended = false;
	}
}
