/*
 * A slider captcha built on SeekBar, driven by a security component that reports back through one
 * Handler. Construction disables the bar and starts initialization, which resets progress and asks
 * the component to init. The component then posts status messages: what 1 for init, what 2 for
 * verification. An init status of 101 enables the bar, and the right edge it reports becomes the
 * threshold the drag must pass. While the user drags, each progress step is recorded as a trace
 * point. Releasing past the threshold starts verification, and releasing short of it
 * re-initializes. Outcomes reach the two listener interfaces.
 */
package android.alibaba.member.widgets;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.SeekBar;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.nocaptcha.INoCaptchaComponent;

public class NoCaptchaView extends SeekBar {

    private Context mContext;

    private OnVerifyListener mOnVerifyListener;
    private OnVerifyInitListener mOnVerifyInitListener;


    private INoCaptchaComponent ncComponent;

    /**
     * Private message codes, kept apart from the component's own what values 1 and 2, so that one
     * handler can route both kinds of message.
     */
    private static final int INIT_START = 10000;
    private static final int VERIFY_START = 10003;

    Drawable mThumb;

    private boolean isDragging;

    private  SeekBar.OnSeekBarChangeListener mOnOurSeekBarChangeListener;

    /**
     * Progress threshold taken from the component's reported right edge; -1 until the first what-1
     * message arrives.
     */
    private float mEndPoint = -1;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            int status = data.getInt("status");
            int errorCode = data.getInt("errorCode");
            float left1 = data.getFloat("x1");
            float top1 = data.getFloat("y1");
            float right1 = data.getFloat("x2");
            float bottom1 = data.getFloat("y2");//以上四个参数的名字并不准确，实际值中，左上角相对屏幕左上角的偏移量，右下角相对屏幕左上角的偏移量。
            String token = data.getString("token");//token是滑动的凭据
            String sig = data.getString("sig");//签名
            String sessionId = data.getString("sessionId");

            switch (msg.what) {
                case 1://过程
                    // Every init message, whatever its status, overwrites the threshold. The float
                    // is truncated to an int for the secondary progress, so 60.7 is shown as 60.
                    mEndPoint = right1;
                    setSecondaryProgress((int) right1);
                    noCaptchaInitProcess(status,left1,top1,right1,bottom1,token,sig,sessionId,errorCode);
                    break;
                case 2://回调
                    noCaptchaVerifyProcess(status,left1,top1,right1,bottom1,token,sig,sessionId,errorCode);
                    break;
                case INIT_START:
                    callInitNoCaptcha();
                    break;
                case VERIFY_START:
                    // Sent 100 ms after a passing release, once the thumb has animated to the end.
                    ncComponent.noCaptchaVerification(SourcingBase.getInstance().getRuntimeContext().getMtopAppkey());
                    break;
            }
        }

    };


    public void init(Context context) {
        // Disabled until the component reports init status 101, so the user cannot drag before the
        // component is ready.
        setEnabled(false);
        mContext = context;
        ncComponent = SecurityGuardManager.getInstance(mContext).getNoCaptchaComp();
        initNoCaptcha();
        setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A disabled bar skips both verify and re-init and goes straight to forwarding the
                // event.
                if(isEnabled()){
                    // Example: with mEndPoint 60, a release at 61 gives 1 > 0 and starts
                    // verification, while a release at 60 gives 0 and re-initializes instead.
                    if(getProgress() - mEndPoint > 0) {
                        if (mOnVerifyListener != null) {
                            mOnVerifyListener.onVerifyStart();
                        }
                        ObjectAnimator animation = ObjectAnimator.ofInt(seekBar, "progress", 100);
                        animation.setDuration(100);
                        animation.setInterpolator(new DecelerateInterpolator());
                        animation.start();
                        // Stays disabled until a later init status 101 re-enables it.
                        seekBar.setEnabled(false);
                        handler.sendEmptyMessageDelayed(VERIFY_START, 100);
                        // Returning here means the outer listener's onStopTrackingTouch is not
                        // called when verification starts.
                        return;
                    }else{
                        // A short drag resets the thumb to 0 and requests a new init. The request
                        // is dropped if one is already pending.
                        initNoCaptcha();
                    }
                }
                if(mOnOurSeekBarChangeListener != null){
                    mOnOurSeekBarChangeListener.onStopTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if(mOnOurSeekBarChangeListener != null){
                    mOnOurSeekBarChangeListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The trace point puts the progress value in x and 0 in y.
                MotionEvent event = MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis(),
                        MotionEvent.ACTION_DOWN, progress, 0, 0);
                // ACTION_UP clears isDragging before the release reaches the super class. As a
                // result, the animated moves to 100 or back to 0 are never recorded as trace
                // points.
                if(isDragging){
                    ncComponent.putNoCaptchaTraceRecord(event);
                }
                if(mOnOurSeekBarChangeListener != null){
                    mOnOurSeekBarChangeListener.onProgressChanged(seekBar,progress,fromUser);
                }
            }
        });
    }

    private boolean isIniting = false;

    public void initNoCaptcha() {

        // Repeated calls are ignored while init is in progress. The flag clears on status 101 or
        // on an init failure (status 105).
        if (isIniting) {
            return;
        }
        isIniting = true;
        // Animate back to 0 over 200 ms only when the thumb has moved. The component init itself
        // is deferred through handler.post and then a message, so it runs on a later pass of the
        // looper rather than inside this call.
        if (getProgress() != 0) {
            ObjectAnimator animation = ObjectAnimator.ofInt(NoCaptchaView.this, "progress", 0);
            animation.setDuration(200);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.start();
        }
        handler.post(new Runnable() {

            @Override
            public void run() {
                handler.sendEmptyMessage(INIT_START);
            }

        });
    }

    private boolean isWithinThumb(MotionEvent event) {
        // getThumb returns the drawable last stored by the setThumb override below.
        Rect r = getThumb().getBounds();
        return r.contains((int) event.getX(), (int) event.getY());
    }

    private void increment(int increment) {
        if (increment != 0) {
            KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,
                    increment < 0 ? KeyEvent.KEYCODE_DPAD_LEFT
                            : KeyEvent.KEYCODE_DPAD_RIGHT);
            onKeyDown(event.getKeyCode(), event);
        }
    }

    @Override
    public void setThumb(Drawable thumb) {
        super.setThumb(thumb);
        mThumb = thumb;
    }

    @Override
    public Drawable getThumb() {
        return mThumb;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no stored thumb or a disabled bar, the thumb-only filtering is skipped entirely.
        if (!isEnabled() || getThumb() == null) {
            return super.onTouchEvent(event);
        }

        // 只允许拖动滑块，滑块外的触摸被消费掉
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isWithinThumb(event)) {
                    isDragging = true;
                } else {
                    // Consuming the event here keeps a tap on the track from moving progress.
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isDragging) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // CANCEL clears the drag state but is still passed to the super class.
                isDragging = false;
                break;
            case MotionEvent.ACTION_UP:
                // Only a drag that began inside the thumb reaches the super class on release,
                // which is what leads to onStopTrackingTouch.
                if (isDragging) {
                    isDragging = false;
                    return super.onTouchEvent(event);
                }else{
                    isDragging = false;
                    return true;
                }

        }
        return super.onTouchEvent(event);
    }

    public NoCaptchaView(Context context) {
        super(context);
        init(context);
    }

    public NoCaptchaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NoCaptchaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public NoCaptchaView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void setOnOurSeekBarChangeListener(SeekBar.OnSeekBarChangeListener l) {
        mOnOurSeekBarChangeListener = l;
    }

    public interface OnVerifyListener{
        void onVerifyStart();
        void onVerifySuccess(String token, String signature, String sessionId);
        void onVerifyRetry();
        void onVerifyFailed(int status,int errorCode);
    }

    public interface OnVerifyInitListener{
        void onVerifyInitStart();
        void onVerifyInitSuccess();
    }

    //调用无痕验证码接口
    private void callInitNoCaptcha(){
        // The handler is passed in so that the component's status messages come back to
        // handleMessage above.
        ncComponent.initNoCaptcha(SourcingBase.getInstance().getRuntimeContext().getMtopAppkey(), "page_reg", 100, 1, 2, handler);
    }

    private void showNoCaptchaWithCoordinates(float x1,float y1,float x2,float y2){
    }

    //处理失败回调
    private void callBackWithFailedStatus(int status,int errorCode){
        if(mOnVerifyListener != null) {
            mOnVerifyListener.onVerifyFailed(status, errorCode);
        }
    }

    //重试
    private void verifyRetry(){
        initNoCaptcha();
    }

    //处理verify接口的失败回调
    private void verifyWithFailedStatus(int status,int errorCode){
        // These error codes trigger a fresh init before the failure is reported. Any other code
        // only reports the failure.
        switch (errorCode){
            case 1202:
            case 1203:
            case 1204:
            case 1205:
            case 1207:
            case 1299:
                verifyRetry();
                break;
            default:
                break;
        }
        if(mOnVerifyListener != null) {
            mOnVerifyListener.onVerifyFailed(status, errorCode);
        }
    }

    //处理成功回调，传出token，sig等数据
    private void callBackWithSucceedResponse(int status,String token, String sig, String sessionId){
        if(mOnVerifyListener == null){
            return;
        }
        // Any status other than 102 or 104 is reported as a failure with status and error code
        // both 0. The init path only calls this with 104.
        if (status == 102 || status == 104){
            mOnVerifyListener.onVerifySuccess(token, sig, sessionId);
        } else {
            mOnVerifyListener.onVerifyFailed(0,0);
        }
    }

    //userInit的回调处理
    private void noCaptchaInitProcess(int status,float x1,float y1,float x2,float y2,String token, String sig, String sessionId,int errorCode){
        switch (status) {
            case 100://初始化成功,显示验证码
                // The bar stays disabled at this stage; only status 101 enables it.
                if(mOnVerifyInitListener != null) {
                    mOnVerifyInitListener.onVerifyInitStart();
                }
                break;
            case 101://进度
                showNoCaptchaWithCoordinates(x1, y1, x2, y2);
                // This is the only place the slider becomes usable.
                setEnabled(true);
                if(mOnVerifyInitListener != null) {
                    mOnVerifyInitListener.onVerifyInitSuccess();
                }
                isIniting = false;
                break;
            case 104://回调
                callBackWithSucceedResponse(status,token,sig,sessionId);
                break;
            case 105://失败回调
                // Clearing the flag lets a later initNoCaptcha call start over.
                isIniting = false;
                callBackWithFailedStatus(status, errorCode);
                break;

            default:
                break;
        }
    }

    //userVerify的回调处理
    private void noCaptchaVerifyProcess(int status,float x1,float y1,float x2,float y2,String token, String sig, String sessionId,int errorCode){
        switch (status) {
            case 100://开始检测
                // loadingViewWaiting has an empty body, so status 100 here has no visible effect.
                loadingViewWaiting();
                break;
            case 104://回调
            case 102://成功回调
                callBackWithSucceedResponse(status,token,sig,sessionId);
                break;
            case 103://“重试”回调
                // Once a 101 has cleared isIniting, this re-init goes ahead: it resets the thumb
                // to 0 before the retry is reported.
                initNoCaptcha();
                if(mOnVerifyListener != null) {
                    mOnVerifyListener.onVerifyRetry();
                }
                break;
            case 105://失败回调
                verifyWithFailedStatus(status,errorCode);
                break;
            default:
                break;
        }
    }

    private void loadingViewWaiting(){
    }

    public void setOnVerifyListener(OnVerifyListener mOnVerifyListener) {
        this.mOnVerifyListener = mOnVerifyListener;
    }

    public void setOnVerifyInitListener(OnVerifyInitListener onVerifyInitListener) {
        this.mOnVerifyInitListener = onVerifyInitListener;
    }
}
