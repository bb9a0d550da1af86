package com.alibaba.icbu.ocr.sdk.model;

/**
 * One saved card (a row of the card table). x_id is the card's unique id that its faces point to,
 * tag 0 marks a card not yet uploaded.
 */
public class Card {
    private int id;
    private String x_id;
    private String memo;
    private int tag;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getX_id() {
        return x_id;
    }

    public void setX_id(String x_id) {
        this.x_id = x_id;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        return "Card{" +
                "id=" + id +
                ", x_id='" + x_id + '\'' +
                ", memo='" + memo + '\'' +
                ", tag=" + tag +
                '}';
    }
}
