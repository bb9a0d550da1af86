/*
 * Holds OCR options through a fluent builder: build returns a fresh instance and each setter
 * returns it for chaining. Defaults are card recognition with photo saving and logging on, and
 * gallery choice and automatic capture off.
 */
package com.alibaba.icbu.ocr.sdk;

/**
 * @description: ai-ocr
 **/

public class OcrConfig {
    /**
     * Recognition kind, each tied to a fixed integer from getValue: Card is 0 and Text is 1.
     */
    public enum OcrType {
        Card(0),
        Text(1);
        private int value;

        private OcrType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    private OcrType ocrtype= OcrType.Card;
    private boolean isSavephoto = true;
    private boolean canlog = true;
    private boolean canChoosePhoto; //是否可以在相册中选择 默认不可以
    private boolean canAutoTakePhoto=false;//是否可以择机自动拍照 默认不可以

    /**
     * Private so instances come only from build.
     */
    private OcrConfig() {
    }

    public static OcrConfig build() {
        return new OcrConfig();
    }


    public boolean isCanlog() {
        return canlog;
    }

    public OcrConfig setCanlog(boolean canlog) {
        this.canlog = canlog;
        return this;
    }

    public OcrType getOcrtype() {
        return ocrtype;
    }

    public OcrConfig setOcrtype(OcrType ocrtype) {
        this.ocrtype = ocrtype;
        return this;
    }

    public boolean isSavephoto() {
        return isSavephoto;
    }

    public OcrConfig setSavephoto(boolean savephoto) {
        isSavephoto = savephoto;
        return this;
    }

    public boolean isCanChoosePhoto() {
        return canChoosePhoto;
    }

    public OcrConfig setCanChoosePhoto(boolean canChoosePhoto) {
        this.canChoosePhoto = canChoosePhoto;
        return this;
    }

    public OcrConfig setCanAutoTakePhoto(boolean canAutoTakePhoto) {
        this.canAutoTakePhoto = canAutoTakePhoto;
        return this;
    }

    public boolean isCanAutoTakePhoto() {
        return canAutoTakePhoto;
    }

}
