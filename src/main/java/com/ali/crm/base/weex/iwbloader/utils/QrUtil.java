/*
 * Renders text as a QR code bitmap through QRCodeWriter and can save such a bitmap as a PNG in the
 * external DCIM folder. The shorter generateQrCode overloads fill in defaults of 400 by 400
 * pixels, red modules on white and no logo, and all of them delegate to the six-argument version.
 * saveQrImage2DCIM checks the storage helpers first, writes the file, then broadcasts a media scan
 * so gallery apps can list the image.
 */
package com.ali.crm.base.weex.iwbloader.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import com.taobao.xcode.szxing.qrcode.Option;
import com.taobao.xcode.szxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class QrUtil {
    /**
     * Fixed when the class loads, from the external storage root plus /DCIM.
     */
    public static final String SAVE_PATH = Environment.getExternalStorageDirectory() + "/DCIM";

    private QrUtil() {}


    public static Bitmap generateQrCode(final String text) throws Exception {
        return generateQrCode(text, 400, 400, Color.RED, Color.WHITE, null);
    }

    public static Bitmap generateQrCode(final String text, final int width, final int height) throws Exception {
        return generateQrCode(text, width, height, Color.RED, Color.WHITE, null);
    }

    public static Bitmap generateQrCode(final String text, final Bitmap logoBitmap) throws Exception {
        return generateQrCode(text, 400, 400, Color.RED, Color.WHITE, logoBitmap);
    }

    public static Bitmap generateQrCode(final String text, final int foregroundColor, final int backgroundColor, final Bitmap logoBitmap) throws Exception {
        return generateQrCode(text, 400, 400, foregroundColor, backgroundColor, logoBitmap);
    }

    /**
     * Colors are ARGB ints as used by android.graphics.Color; a null logo leaves the option
     * without a logo.
     */
    public static Bitmap generateQrCode(final String text, final int width, final int height, final int foregroundColor, final int backgroundColor, final Bitmap logoBitmap) throws Exception {
        Option option = new Option();
        option.setForegroundColor(foregroundColor);
        option.setBackgroundColor(backgroundColor);
        if (logoBitmap != null) {
            option.setLogo(logoBitmap);
        }

        Bitmap bitmap = QRCodeWriter.encode2Bitmap(text, width, height, option);
        return bitmap;
    }

    /**
     * 保存二维码到相册
     */
    public static boolean saveQrImage2DCIM(Context context, Bitmap mBitmap, String bitName) throws IOException {
        boolean saved = false;
        // Nothing is written and false is returned unless external storage is mounted read-write.
        if(isExternalStorageAvailable() && !isExternalStorageReadOnly()){
            File dir = new File(SAVE_PATH);
            if(!dir.exists()){
                // mkdir creates only the last directory level.
                dir.mkdir();
            }
            // bitName gets a .png suffix, so "code1" becomes DCIM/code1.png; an existing file of
            // that name is overwritten by the stream below.
            File file = new File(SAVE_PATH, bitName + ".png");
            file.createNewFile();
            FileOutputStream fOut = null;
            try {
                fOut = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // PNG is lossless, so the quality value 100 does not change the output.
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            if (fOut != null) {
                try {
                    fOut.flush();
                    // The media scanner broadcast lets the gallery index the new file.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(file);
                    intent.setData(uri);
                    context.sendBroadcast(intent);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // true means the stream was opened; it does not show whether compress or flush
                // succeeded.
                saved = true;
            }
        }
        return saved;
    }
    public static boolean isExternalStorageAvailable(){
        boolean state = false;
        String extStorageState = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; read-only, removed or shared storage all give false.
        if(Environment.MEDIA_MOUNTED.equals(extStorageState)){
            state = true;
        }
        return state;
    }

    public static boolean isExternalStorageReadOnly(){
        boolean state = false;
        String extStorageState = Environment.getExternalStorageState();
        if(Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)){
            state = true;
        }
        return state;
    }

}
