// Stand-in for the Phenix image SDK's effects, which no registry serves: crops an image to the
// largest centred circle.
package com.taobao.phenix.compat.effects;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.taobao.phenix.bitmap.BitmapProcessor;

public class CropCircleBitmapProcessor implements BitmapProcessor {
    @Override
    public String getId() {
        return "CropCircle";
    }

    @Override
    public Bitmap process(String coordinate, BitmapSupplier supplier, Bitmap bitmap) {
        int diameter = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap result = supplier.get(diameter, diameter, config);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setTranslate((diameter - bitmap.getWidth()) / 2f, (diameter - bitmap.getHeight()) / 2f);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        float radius = diameter / 2f;
        new Canvas(result).drawCircle(radius, radius, radius, paint);
        return result;
    }
}
