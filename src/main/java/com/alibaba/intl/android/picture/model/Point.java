package com.alibaba.intl.android.picture.model;

/**
 * 涂鸦时记录的一个触点：屏幕坐标，以及记录时图片的位置和缩放
 */
public class Point {

    private String name;
    private float x;
    private float y;
    private float imageX;
    private float imageY;
    private float scaleZoom = 1.0f;
    private float scaleAdjust = 1.0f;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getImageX() {
        return imageX;
    }

    public void setImageX(float imageX) {
        this.imageX = imageX;
    }

    public float getImageY() {
        return imageY;
    }

    public void setImageY(float imageY) {
        this.imageY = imageY;
    }

    public float getScaleZoom() {
        return scaleZoom;
    }

    public void setScaleZoom(float scaleZoom) {
        this.scaleZoom = scaleZoom;
    }

    public float getScaleAdjust() {
        return scaleAdjust;
    }

    public void setScaleAdjust(float scaleAdjust) {
        this.scaleAdjust = scaleAdjust;
    }
}
