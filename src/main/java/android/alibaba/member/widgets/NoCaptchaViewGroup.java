/*
 * Hosts a NoCaptchaView inside a layout that also holds two spinners and a tips label. The group
 * registers itself as the slider's init, verify and seek-bar listener. Init start shows the first
 * spinner and the slide prompt, and init success hides that spinner and enables the slider. Verify
 * start shows the second spinner and a waiting message, and a failure hides that spinner again.
 * Verify events are also forwarded to an optional outer listener. setDone marks the slider
 * activated and shows a success message.
 */
package android.alibaba.member.widgets;

import android.alibaba.member.R;
import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class NoCaptchaViewGroup extends RelativeLayout implements NoCaptchaView.OnVerifyInitListener,NoCaptchaView.OnVerifyListener,SeekBar.OnSeekBarChangeListener{

    NoCaptchaView mNoCaptchaView;
    ProgressBar mProgressBarNoCaptchaStart;
    ProgressBar mProgressBarNoCaptchaLast;
    TextView mTextViewTips;
    Context mContext;

    private NoCaptchaView.OnVerifyListener mOnVerifyListener;

    public void setOnVerifyListener(NoCaptchaView.OnVerifyListener mOnVerifyListener) {
        this.mOnVerifyListener = mOnVerifyListener;
    }

    public NoCaptchaViewGroup(Context context) {
        super(context);
        init(context);
    }

    public NoCaptchaViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NoCaptchaViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public NoCaptchaViewGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Passing this as the root attaches the inflated children to this group, so the
        // findViewById calls below can find the four ids.
        LayoutInflater.from(context).inflate(R.layout.layout_no_captcha_viewgroup,this);
        mNoCaptchaView = (NoCaptchaView) findViewById(R.id.id_no_captcha_view);
        // The slider's init reaches the component through posted handler messages. When this runs
        // on that handler's thread, these listeners are therefore set before any init status is
        // dispatched.
        mNoCaptchaView.setOnVerifyListener(this);
        mNoCaptchaView.setOnVerifyInitListener(this);
        mNoCaptchaView.setOnOurSeekBarChangeListener(this);
        mProgressBarNoCaptchaLast = (ProgressBar) findViewById(R.id.id_progress_no_captcha_2);
        // SRC_IN tints both indeterminate spinners white while keeping their shapes.
        mProgressBarNoCaptchaLast.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        mProgressBarNoCaptchaStart = (ProgressBar) findViewById(R.id.id_progress_no_captcha_1);
        mProgressBarNoCaptchaStart.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        // Shown straight away, because the slider starts initializing during its own construction.
        mProgressBarNoCaptchaStart.setVisibility(VISIBLE);
        mTextViewTips = (TextView) findViewById(R.id.id_tv_no_captcha_tips);
    }

    @Override
    public void onVerifyStart() {
        if(mOnVerifyListener != null){
            mOnVerifyListener.onVerifyStart();
        }
        mProgressBarNoCaptchaLast.setVisibility(VISIBLE);
        // Disabled and deactivated while the server decides; a later init status 101 re-enables
        // the slider.
        mNoCaptchaView.setEnabled(false);
        ViewCompat.setActivated(mNoCaptchaView, false);
        mTextViewTips.setVisibility(VISIBLE);
        mTextViewTips.setTextColor(getResources().getColor(R.color.white));
        mTextViewTips.setText(mContext.getString(R.string.signup_slider_waiting));
    }

    @Override
    public void onVerifyInitStart() {
        mProgressBarNoCaptchaStart.setVisibility(VISIBLE);
        mProgressBarNoCaptchaLast.setVisibility(GONE);
        mNoCaptchaView.setEnabled(false);
        ViewCompat.setActivated(mNoCaptchaView,false);
        mTextViewTips.setVisibility(VISIBLE);
        mTextViewTips.setTextColor(getResources().getColor(R.color.color_standard_N2_2));
        mTextViewTips.setText(mContext.getString(R.string.signup_slider_slide_to_submit));
    }

    @Override
    public void onVerifyInitSuccess() {
        mProgressBarNoCaptchaStart.setVisibility(GONE);
        mNoCaptchaView.setEnabled(true);
        // activated stays false here; only setDone sets it to true.
        ViewCompat.setActivated(mNoCaptchaView,false);
    }

    @Override
    public void onVerifySuccess(String token, String signature, String sessionId) {
        if(mOnVerifyListener != null){
            mOnVerifyListener.onVerifySuccess(token,signature,sessionId);
        }
    }

    @Override
    public void onVerifyFailed(int status, int errorCode) {
        if(mOnVerifyListener != null){
            mOnVerifyListener.onVerifyFailed(status,errorCode);
        }
        // Only the verify spinner is hidden; the tips text and the slider state are left as they
        // are.
        mProgressBarNoCaptchaLast.setVisibility(GONE);
    }

    @Override
    public void onVerifyRetry() {
        if(mOnVerifyListener != null){
            // Only forwarded. The slider has already requested a re-init, and its status 100 will
            // reset this UI through onVerifyInitStart.
            mOnVerifyListener.onVerifyRetry();
        }
    }

    public void initVerify() {
        // Ignored by the slider while an earlier init is still pending.
        mNoCaptchaView.initNoCaptcha();
    }

    public void setDone(){
        ViewCompat.setActivated(mNoCaptchaView, true);
        mTextViewTips.setVisibility(VISIBLE);
        mTextViewTips.setText(mContext.getString(R.string.signup_slider_successfully));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Tips are hidden while the thumb is dragged.
        mTextViewTips.setVisibility(INVISIBLE);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Not called when a release starts verification, because the slider returns early;
        // onVerifyStart shows the tips in that case instead.
        mTextViewTips.setVisibility(VISIBLE);
    }
}
