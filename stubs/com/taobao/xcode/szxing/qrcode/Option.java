// Stand-in for the QR writer SDK, which no registry serves: colours and the logo of a QR image.
package com.taobao.xcode.szxing.qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;

public class Option {
    private int foregroundColor = Color.BLACK;
    private int backgroundColor = Color.WHITE;
    private Bitmap logo;

    public int getForegroundColor() {
        return foregroundColor;
    }

    public void setForegroundColor(int foregroundColor) {
        this.foregroundColor = foregroundColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public Bitmap getLogo() {
        return logo;
    }

    public void setLogo(Bitmap logo) {
        this.logo = logo;
    }
}
