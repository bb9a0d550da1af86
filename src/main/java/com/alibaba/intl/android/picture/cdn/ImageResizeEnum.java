package com.alibaba.intl.android.picture.cdn;

/**
 * 文件服务器支持的缩略图尺寸，value 是追加在文件名后的尺寸后缀，xz 表示按比例缩放不裁剪。
 */
public enum ImageResizeEnum {
    _50_50(50, 50, false),
    _50_50xz(50, 50, true),
    _80_80(80, 80, false),
    _80_80xz(80, 80, true),
    _100_100(100, 100, false),
    _100_100xz(100, 100, true),
    _120_120(120, 120, false),
    _120_120xz(120, 120, true),
    _140_140(140, 140, false),
    _140_140xz(140, 140, true),
    _200_200(200, 200, false),
    _200_200xz(200, 200, true),
    _220_220(220, 220, false),
    _220_220xz(220, 220, true),
    _250_250(250, 250, false),
    _250_250xz(250, 250, true),
    _350_350(350, 350, false),
    _350_350xz(350, 350, true),
    _640_640(640, 640, false),
    _640_640xz(640, 640, true),
    _960_960(960, 960, false),
    _960_960xz(960, 960, true);

    private final int width;
    private final int height;
    private final boolean xz;
    private final String value;

    ImageResizeEnum(int width, int height, boolean xz) {
        this.width = width;
        this.height = height;
        this.xz = xz;
        this.value = "_" + width + "x" + height + (xz ? "xz" : "");
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isXz() {
        return xz;
    }

    /**
     * e.g. "_350x350xz"
     */
    public String getValue() {
        return value;
    }
}
