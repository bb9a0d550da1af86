/*
 * Decodes one camera preview frame on a background thread, looking for barcodes and QR-style
 * codes. Before execute, the caller sets mData, mCamera and finderView. doInBackground reads the
 * preview size and format, wraps the bytes as a YuvImage, registers the parsers and decodes within
 * a region sized from the viewfinder. When the test switch is on, shared static counters record
 * success and failure per frame bucket. onPostExecute passes a non-null result to the subclass
 * through onGetResult. The begin flag is true from the start of decoding until the result is
 * delivered.
 */
package com.ali.crm.base.plugin.util;

import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.AsyncTask;

import com.alibaba.icbu.ocr.sdk.utils.Logger;
import com.taobao.ma.analyze.api.MaAnalyzeAPI;
import com.taobao.ma.bar.parser.MaBarParSer;
import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.common.result.MaType;
import com.taobao.ma.qr.parser.Ma4GParSer;
import com.taobao.ma.qr.parser.MaGen3ParSer;
import com.taobao.ma.qr.parser.MaQrParSer;
import com.taobao.ma.qr.parser.MaTBAntiFakeParSer;
import com.taobao.ma.ui.ViewfinderView;

public abstract class PreviewTask extends AsyncTask<Void, Void, MaResult> {

    private final String TAG = PreviewTask.class.getSimpleName();

    /**
     * All three must be set before execute: doInBackground reads mData and mCamera, and the decode
     * region reads finderView.
     */
    public byte[] mData;
    public Camera mCamera;
    public ViewfinderView finderView;

    // 测试代码开始
    static long origin_startTime =0;
    /**
     * These counters are static, so every task adds to the same totals. frame_id picks the bucket,
     * and totalCount counts every decode.
     */
    static long totalCount = 0;
    static long frame_id = 0;
    static long bucket1Success = 0;
    static long bucket1Failure = 0;
    static long bucket2Success = 0;
    static long bucket2Failure = 0;
    static long bucket3Success = 0;
    static long bucket3Failure = 0;
    /**
     * volatile, so a value set through setTestSwitcher is seen by the background thread that reads
     * it.
     */
    private volatile boolean test_turnOn = false;
    // 测试代码结束
    public boolean begin = false;

    public void setTestSwitcher(boolean turnOn) {
        test_turnOn = turnOn;
    }

    @Override
    protected MaResult doInBackground(Void... params) {
        // Stays true until onPostExecute resets it, and that also happens after the early null
        // returns below.
        begin = true;
        Logger.e(TAG, "begin handle");
        final Camera.Size size;
        // Any failure reading the camera parameters ends the task with a null result, which
        // onPostExecute treats as no result.
        try{
            size = mCamera.getParameters().getPreviewSize();
        }catch (RuntimeException e1){
            e1.printStackTrace();
            return null;
        }catch (Exception e1){
            e1.printStackTrace();
            return null;
        }

        Logger.e(TAG, "Size width=" + size.width + "Size height=" + size.height);
        MaAnalyzeAPI.registerResultParser(new MaBarParSer());
        MaAnalyzeAPI.registerResultParser(new MaQrParSer());
        MaAnalyzeAPI.registerResultParser(new MaTBAntiFakeParSer());
        MaAnalyzeAPI.registerResultParser(new Ma4GParSer());
        MaAnalyzeAPI.registerResultParser(new MaGen3ParSer());
        frame_id++;
        // The bytes are read with the camera's current preview format and size, so mData has to
        // match them.
        YuvImage yuvImage = new YuvImage(mData, mCamera.getParameters().getPreviewFormat(), size.width, size.height, null);

        Logger.e(TAG, "yuvImage width=" + yuvImage.getWidth() + " yuvImage height=" + yuvImage.getHeight());

        Rect region = buildDefaultDecodeRegion(yuvImage.getWidth(), yuvImage.getHeight());
        long startTime = System.currentTimeMillis();

        origin_startTime = startTime;

        long mid1= System.currentTimeMillis();
        MaResult result = MaAnalyzeAPI.decode(yuvImage,region,MaType.QR,MaType.PRODUCT,MaType.EXPRESS,MaType.MEDICINE,MaType.GEN3, MaType.TB_ANTI_FAKE);

        totalCount++;

        if (test_turnOn)
        {
            if (result != null)
            {
                // Example: frame_id 7 gives 7 % 3 = 1, so the frame goes to bucket 2. Success or
                // failure depends only on whether decode returned a result.
                if (frame_id%3 == 0){
                    bucket1Success++;
                }

                if (frame_id%3 == 1){
                    bucket2Success++;
                }

                if (frame_id%3 == 2){
                    bucket3Success++;
                }
            }
            else
            {
                if (frame_id%3 == 0){
                    bucket1Failure++;
                }
                if (frame_id%3 == 1){
                    bucket2Failure++;
                }
                if (frame_id%3 == 2){
                    bucket3Failure++;
                }
            }
        }

        if (frame_id%50 == 0)
        {
            Logger.d("Scanner test:  ",""+frame_id);
        }

        // With the switch on, once more than ten frames have passed, all six bucket counts are
        // logged on every frame.
        if (frame_id > 10 && test_turnOn)
        {
            Logger.d("Scanner test: b1_s =", "" + bucket1Success);
            Logger.d("Scanner test: b1_f =", "" + bucket1Failure);
            Logger.d("Scanner test: b2_s =", "" + bucket2Success);
            Logger.d("Scanner test: b2_f =", "" + bucket2Failure);
            Logger.d("Scanner test: b3_s =", "" + bucket3Success);
            Logger.d("Scanner test: b3_f =", "" + bucket3Failure);

        }

        return result;
    }

    @Override
    protected void onPostExecute(MaResult result) {
        super.onPostExecute(result);

        // onGetResult runs on the main thread, and only for a non-null result. begin is reset in
        // both branches.
        if(null == result){
            begin =false;
        }else {
            Logger.e(TAG, "get result");
            onGetResult(result);
            begin = false;
        }
    }

    /**
     * The first two Rect arguments are the frame center minus half the viewfinder width and a
     * further 20% of it. Example: 1280x720 with VIEWFINDER_WIDTH 500 gives 640-250-100 = 290 and
     * 360-250-100 = 10. The third and fourth arguments are both 500+200 = 700.
     */
    private Rect buildDefaultDecodeRegion(int width, int height) {
        int offsetX = width/2;
        int offsetY = height/2;

        Logger.e(TAG, "offsetX=" + offsetX);
        Logger.e(TAG, "offsetY=" + offsetY);
        Rect rect = new Rect((offsetX - finderView.VIEWFINDER_WIDTH /2 -(int)(finderView.VIEWFINDER_WIDTH * 0.2)),
                (offsetY - finderView.VIEWFINDER_WIDTH /2 -(int )(finderView.VIEWFINDER_WIDTH * 0.2)),
                finderView.VIEWFINDER_WIDTH + (int )(finderView.VIEWFINDER_WIDTH * 0.2 *2),
                finderView.VIEWFINDER_WIDTH + (int )(finderView.VIEWFINDER_WIDTH * 0.2 *2));
        return rect;
    }

    /**
     * Subclasses handle a decoded code here, on the main thread.
     */
    public abstract void onGetResult(MaResult result);
}
