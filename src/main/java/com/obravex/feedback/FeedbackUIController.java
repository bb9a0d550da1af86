/*
 * Supplies the floating screenshot preview and its default timing and placement values, and leaves
 * the actual submission to subclasses through commitFeedback. buildFloatingView inflates the
 * floating-window layout and sizes its image as a 100dp-wide thumbnail with the screen's aspect
 * ratio. It then decodes the screenshot file at that size and puts the caller's click listener on
 * the whole view. When the first decode yields nothing, one retry runs a second later and either
 * fills the image or collapses it, so the returned view may still change after it is handed back.
 */
package com.obravex.feedback;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obravex.baseutil.utils.ImageUtils;
import com.obravex.uikit.util.UIHelper;

/**
 * 反馈控制器
 */
public abstract class FeedbackUIController {
    /**
     * Returns 5000 by default; subclasses may override it.
     */
    public int getViewDismissTime() {
        return 5000;
    }

    /**
     * Pins the floating layout to the end edge, vertically centred; subclasses may override it.
     */
    public int getFloatLayoutGravity() {
        return Gravity.END | Gravity.CENTER_VERTICAL;
    }


    /**
     * 用户点击截屏悬浮窗, 去提交截屏
     */
    public abstract void commitFeedback(Activity activity, boolean forceQuit, @Nullable Bitmap feedbackBitmap, @Nullable String descString);


    public View buildFloatingView(@NonNull ViewGroup parentView, @NonNull Uri screenShotUri, final int screenWidth, final int screenHeight, @NonNull View.OnClickListener enterFeedbackListener) {
        Context context = parentView.getContext();
        // Inflated with parentView only for its layout params and not attached (attachToRoot is
        // false), so the returned view still has to be added to a parent.
        View mContentView = LayoutInflater.from(context).inflate(R.layout.layout_floating_window, parentView, false);
        final ImageView imageView = (ImageView) mContentView.findViewById(R.id.imgScreenShot);
        final int showWidth = UIHelper.dpToPx(context, 100);
        // Multiplying by 1.0f first keeps the maths in float. Example: a 300px thumbnail width on
        // a 1080x1920 screen gives round(300*1920/1080) = 533.
        final int showHeight = Math.round(1.0f * showWidth * screenHeight / screenWidth);
        ViewGroup.LayoutParams screenImageParams = imageView.getLayoutParams();
        screenImageParams.width = showWidth;
        screenImageParams.height = showHeight;
        imageView.setLayoutParams(screenImageParams);
        final String imgPath = screenShotUri.getPath();
        Bitmap scaledBitmap = null;
        try {
            scaledBitmap = ImageUtils.getScaledBitmap(imgPath, showWidth, showHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (scaledBitmap == null) {
            imageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Bitmap scaledBitmap = ImageUtils.getScaledBitmap(imgPath, showWidth, showHeight);
                    if (scaledBitmap == null) {
                        scaledBitmap = BitmapFactory.decodeFile(imgPath);
                    }
                    if (scaledBitmap == null) {
                        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                        layoutParams.height = 0;
                        imageView.setLayoutParams(layoutParams);
                    } else {
                        imageView.setImageDrawable(new BitmapDrawable(imageView.getContext().getResources(), scaledBitmap));
                    }
                }
            }, 1000);
        } else {
            imageView.setImageDrawable(new BitmapDrawable(context.getResources(), scaledBitmap));
        }

        mContentView.setOnClickListener(enterFeedbackListener);
        return mContentView;
    }

}
