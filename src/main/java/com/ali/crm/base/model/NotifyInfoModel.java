package com.ali.crm.base.model;

/**
 * 一条消息: 推送通知, 公告或系统通知
 */
public class NotifyInfoModel {

    private String ttMsgId;
    private String title;
    private String text;
    /** 点击后路由的uri */
    private String actionName;
    /** 置顶标记, 非空时显示"置顶" */
    private String action;
    private Long sendTime;
    private boolean readed;
    private int readerCount;
    /** 封面图 */
    private String cover;
    private String coverSmall;

    public String getTtMsgId() {
        return ttMsgId;
    }

    public void setTtMsgId(String ttMsgId) {
        this.ttMsgId = ttMsgId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Long getSendTime() {
        return sendTime;
    }

    public void setSendTime(Long sendTime) {
        this.sendTime = sendTime;
    }

    public boolean isReaded() {
        return readed;
    }

    public void setReaded(boolean readed) {
        this.readed = readed;
    }

    public int getReaderCount() {
        return readerCount;
    }

    public void setReaderCount(int readerCount) {
        this.readerCount = readerCount;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCoverSmall() {
        return coverSmall;
    }

    public void setCoverSmall(String coverSmall) {
        this.coverSmall = coverSmall;
    }
}
