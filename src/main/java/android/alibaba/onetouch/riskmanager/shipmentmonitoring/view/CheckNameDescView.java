/*
 * Compound row that inflates a layout holding a circular icon, a name text, an info text, a
 * description text and an arrow image into itself, then passes setter calls straight through to
 * those cached child views. Each constructor calls init, and every setter relies on the fields it
 * fills, so the layout must contain the ids looked up there.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.view;

import android.alibaba.onetouch.riskmanager.R;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.intl.android.picture.widget.CircleImageView;
import com.pnf.dex2jar2;

public class CheckNameDescView extends RelativeLayout {

    private CircleImageView mCheckV;
    private TextView mNameV;
    private TextView mInfoV;
    private TextView mDescV;
    private ImageView mArrowV;
    /**
     * Guards init so the layout is inflated and the children looked up only once per instance,
     * even if init is reached again.
     */
    boolean mInited = false;


    public CheckNameDescView(Context context) {
        super(context);
        init();
    }

    public CheckNameDescView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public CheckNameDescView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CheckNameDescView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        if (!mInited) {
            mInited = true;
            // Attaching to this view makes the inflated children its descendants, which is what
            // lets the findViewById calls below find them.
            LayoutInflater.from(getContext()).inflate(R.layout.view_check_desc_item, this, true);
            mCheckV = (CircleImageView) findViewById(R.id.view_check_img);
            mNameV = (TextView) findViewById(R.id.view_check_name);
            mInfoV = (TextView) findViewById(R.id.view_check_info);
            mDescV = (TextView) findViewById(R.id.view_check_desc);
            mArrowV = (ImageView) findViewById(R.id.view_check_arrow_img);
        }
    }

    public void setName(String name) {
        mNameV.setText(name);
    }

    /**
     * Takes a drawable resource id. The String overload takes an address that the circular image
     * view loads itself.
     */
    public void setIcon(int resId) {
        mCheckV.setImageResource(resId);
    }

    /**
     * The stored URL is reset to null before the load call for the given address.
     */
    public void setIcon(String url) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        mCheckV.setUrl(null);
        mCheckV.load(url);
    }

    /**
     * Sets the background behind the circular image, separate from the image set by either setIcon
     * overload.
     */
    public void setIconBackGround(int resId) {
    	mCheckV.setBackgroundResource(resId);
    }

    public void setDesc(String name) {
        mDescV.setText(name);
    }

    public void setInfo(String name) {
        mInfoV.setText(name);
    }

    /**
     * Expects a resolved color value, not a color resource id, because TextView.setTextColor takes
     * the color itself.
     */
    public void setDescColor(int color){
        mDescV.setTextColor(color);
    }

}
