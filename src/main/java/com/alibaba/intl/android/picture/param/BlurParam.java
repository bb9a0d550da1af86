package com.alibaba.intl.android.picture.param;

/**
 * 高斯模糊参数：模糊半径与采样（缩小）倍数
 */
public class BlurParam {

    public int radius;

    public int sampling;
}
