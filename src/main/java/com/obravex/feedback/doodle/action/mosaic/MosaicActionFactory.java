/*
 * Builds mosaic actions for the key TYPE and hands each one the bitmap given to the constructor,
 * so every mosaic stroke reveals parts of that one shared image.
 */
package com.obravex.feedback.doodle.action.mosaic;

import android.graphics.Bitmap;

import com.obravex.feedback.doodle.action.DoodleAction;
import com.obravex.feedback.doodle.action.DoodleActionFactory;

public class MosaicActionFactory implements DoodleActionFactory {

    public static String TYPE = "mosaicType";

    private Bitmap mAllMosaicBitmap;

    public MosaicActionFactory(Bitmap allMosaicBitmap) {
        mAllMosaicBitmap = allMosaicBitmap;
    }

    @Override
    public DoodleAction buildAction() {
        return new MosaicDoodleAction(TYPE, mAllMosaicBitmap);
    }

}
