/*
 * Lets a cache weigh a Bitmap by its byte size through ISize; getSize asks the running API level
 * for the most exact count it offers, and reports 0 when no bitmap is held.
 */
package com.alibaba.intl.android.picture.model;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.nirvana.core.cache.api.ISize;
import android.os.Build;

import com.pnf.dex2jar5;

public class BitmapWrapper implements ISize {

    public void setBm(Bitmap bm) {
        this.bm = bm;
    }

    private Bitmap bm;

    public BitmapWrapper(Bitmap bm) {
        this.bm = bm;
    }

    public Bitmap getBitmap() {
        return bm;
    }

    @SuppressLint("NewApi")
    @Override
    public int getSize() {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        if (bm == null) {
            return 0;
        }

        if (Build.VERSION.SDK_INT >= 19) {
            return bm.getAllocationByteCount();
        } else if (Build.VERSION.SDK_INT >= 12) {
            return bm.getByteCount();
        } else {
            // Before API 12 it assumes four bytes per pixel, so a 100x50 bitmap counts as 100*4*50
            // = 20000 bytes.
            return bm.getWidth() * 4 * bm.getHeight();
        }
    }

}
