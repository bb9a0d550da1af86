package com.ali.crm.base.plugin.live;

/**
 * A cached PDF of the live screen: its plain file id, its local path and whether it is selected.
 */
public class PDFModel {
    private String fileId;
    private String filePath;
    private boolean selected;

    public PDFModel(String fileId, String filePath, boolean selected) {
        this.fileId = fileId;
        this.filePath = filePath;
        this.selected = selected;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
