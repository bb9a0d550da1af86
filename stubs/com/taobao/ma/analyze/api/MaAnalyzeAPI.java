// Stand-in for the code-scanning SDK, which no registry serves: decodes QR and bar codes for real through
// ZXing, from an image file or from a camera preview frame. The registered parsers tell the kind of a
// decoded code; when none of them claims it, the QR and bar code parsers do.
package com.taobao.ma.analyze.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.taobao.ma.bar.parser.MaBarParSer;
import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.common.result.MaResultParser;
import com.taobao.ma.common.result.MaType;
import com.taobao.ma.qr.parser.MaQrParSer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MaAnalyzeAPI {
    private static final List<MaResultParser> PARSERS = new ArrayList<MaResultParser>();
    private static final MaResultParser[] DEFAULT_PARSERS = {new MaQrParSer(), new MaBarParSer()};

    private MaAnalyzeAPI() {
    }

    /** Adds a parser; a second one of the same class is not added again. */
    public static void registerResultParser(MaResultParser parser) {
        synchronized (PARSERS) {
            for (MaResultParser p : PARSERS) {
                if (p.getClass() == parser.getClass()) {
                    return;
                }
            }
            PARSERS.add(parser);
        }
    }

    /** Decodes the code in an image file; null when the file can't be read or holds no code. */
    public static MaResult decode(String path) {
        if (path == null) {
            return null;
        }
        byte[] bytes;
        try {
            bytes = readFile(path);
        } catch (IOException e) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return decode(new RGBLuminanceSource(width, height, pixels), null);
    }

    /**
     * Decodes the code in a preview frame (NV21 or YUY2), within region when one is given. As the callers
     * build it, the region's left and top are its corner and its right and bottom hold its width and
     * height; the part outside the frame is left out. With types, only codes of those kinds are looked for.
     */
    public static MaResult decode(YuvImage image, Rect region, MaType... types) {
        if (image == null) {
            return null;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        byte[] luminance = image.getYuvData();
        if (image.getYuvFormat() == ImageFormat.YUY2) {
            byte[] y = new byte[width * height];
            for (int i = 0; i < y.length; i++) {
                y[i] = luminance[i * 2];
            }
            luminance = y;
        }
        int left = 0;
        int top = 0;
        int w = width;
        int h = height;
        if (region != null) {
            left = Math.max(0, region.left);
            top = Math.max(0, region.top);
            w = Math.min(width, region.left + region.right) - left;
            h = Math.min(height, region.top + region.bottom) - top;
            if (w <= 0 || h <= 0) {
                return null;
            }
        }
        return decode(new PlanarYUVLuminanceSource(luminance, width, height, left, top, w, h, false), types);
    }

    private static MaResult decode(LuminanceSource source, MaType[] types) {
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        if (types != null && types.length > 0) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats(types));
        }
        Result result;
        try {
            result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (ReaderException e) {
            return null;
        }
        List<MaResultParser> parsers;
        synchronized (PARSERS) {
            parsers = new ArrayList<MaResultParser>(PARSERS);
        }
        parsers.addAll(Arrays.asList(DEFAULT_PARSERS));
        for (MaResultParser parser : parsers) {
            MaResult parsed = parser.parse(result);
            if (parsed != null) {
                return parsed;
            }
        }
        return null;
    }

    private static byte[] readFile(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static Set<BarcodeFormat> formats(MaType[] types) {
        Set<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
        for (MaType type : types) {
            switch (type) {
                case PRODUCT:
                    formats.addAll(EnumSet.of(BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A,
                            BarcodeFormat.UPC_E));
                    break;
                case EXPRESS:
                case MEDICINE:
                    formats.addAll(EnumSet.of(BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
                            BarcodeFormat.CODABAR, BarcodeFormat.ITF));
                    break;
                default:
                    // QR and the maker's own kinds, looked for as QR codes
                    formats.add(BarcodeFormat.QR_CODE);
                    break;
            }
        }
        return formats;
    }
}
