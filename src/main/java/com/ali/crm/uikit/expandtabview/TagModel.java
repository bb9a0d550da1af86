/*
 * Holds one tag's id and display text, which TagCloudView reads for each label; the no-argument
 * constructor starts both as empty strings.
 */
package com.ali.crm.uikit.expandtabview;

/**
 * 标签模型
 */
public class TagModel {
    // tag id
    private String TagId;

    // tag 内容
    private String TagText;

    public TagModel() {
        TagId = "";
        TagText = "";
    }

    public TagModel(String id, String tagText) {
        TagId = id;
        TagText = tagText;
    }

    public String getTagId() {
        return TagId;
    }

    public void setTagId(String tagId) {
        TagId = tagId;
    }

    public String getTagText() {
        return TagText;
    }

    public void setTagText(String tagText) {
        TagText = tagText;
    }

}
