/*
 * Renders text into a QR code Bitmap through the szxing QRCodeWriter. The four shorter overloads
 * fill in defaults (400 by 400 pixels, red on white, no logo) and all end in the six-argument
 * generateQrCode. That method builds an Option and encodes. Encoder exceptions reach the caller,
 * as each signature declares throws Exception.
 */
package android.alibaba.support.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.taobao.xcode.szxing.qrcode.Option;
import com.taobao.xcode.szxing.qrcode.QRCodeWriter;

public class QrCodeUtils {

    public static final int QR_CODE_DEFAULT_SIZE = 400;
    public static final int QR_CODE_DEFAULT_FOREGROUND_COLOR = Color.RED;
    public static final int QR_CODE_DEFAULT_BACKGROUND_COLOR = Color.WHITE;

    /**
     * The private constructor keeps the class static-only.
     */
    private QrCodeUtils() {
    }

    public static Bitmap generateQrCode(String content) throws Exception {
        return generateQrCode(content, QR_CODE_DEFAULT_SIZE, QR_CODE_DEFAULT_SIZE);
    }

    public static Bitmap generateQrCode(String content, int w, int h) throws Exception {
        return generateQrCode(content, w, h,
                QR_CODE_DEFAULT_FOREGROUND_COLOR,
                QR_CODE_DEFAULT_BACKGROUND_COLOR, null);
    }

    public static Bitmap generateQrCode(String content, Bitmap logo) throws Exception {
        return generateQrCode(content, QR_CODE_DEFAULT_SIZE, QR_CODE_DEFAULT_SIZE,
                QR_CODE_DEFAULT_FOREGROUND_COLOR,
                QR_CODE_DEFAULT_BACKGROUND_COLOR, logo);
    }

    /**
     * Custom colours with the default 400 by 400 size. A null logo here behaves the same as
     * calling without one.
     */
    public static Bitmap generateQrCode(String content, int foregroundColor, int backgroundColor, Bitmap logo) throws Exception {
        return generateQrCode(content, QR_CODE_DEFAULT_SIZE, QR_CODE_DEFAULT_SIZE,
                foregroundColor, backgroundColor, logo);
    }

    public static Bitmap generateQrCode(String content, int w, int h, int foregroundColor, int backgroundColor, Bitmap logo) throws Exception {
        Option option = new Option();
        option.setForegroundColor(foregroundColor);
        option.setBackgroundColor(backgroundColor);
        // With a null logo, setLogo is never called, so the Option keeps its own default.
        if (logo != null) {
            option.setLogo(logo);
        }
        // w and h are passed to the encoder without checks. The bitmap it returns is handed back
        // as is.
        Bitmap bitmap = QRCodeWriter.encode2Bitmap(
                content, w, h, option);
        return bitmap;
    }
}
