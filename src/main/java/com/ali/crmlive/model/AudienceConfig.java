/*
 * Carries the playback URL, topic, status, creator, title, description and start and end times for
 * a viewer session. Instances come only from build(), and every field starts null. Each setter
 * returns this, so calls can be chained. All values are plain strings, so any time or status
 * format is left to whoever reads them.
 */
package com.ali.crmlive.model;

public class AudienceConfig {

    private String rtmpUrl;
    private String topic;
    private String status;
    private String creator;
    private String title;
    private String desc;
    private String startTime;
    private String endTime;

    /**
     * Private so that callers must go through build().
     */
    private AudienceConfig() {
    }

    public static AudienceConfig build() {
        return new AudienceConfig();
    }

    public String getRtmpUrl() {
        return rtmpUrl;
    }

    public AudienceConfig setRtmpUrl(String rtmpUrl) {
        this.rtmpUrl = rtmpUrl;
        return this;
    }

    public String getTopic() {
        return topic;
    }

    public AudienceConfig setTopic(String topic) {
        this.topic = topic;
        return this;
    }

    public String getStatus() {
        return status;
    }

    public AudienceConfig setStatus(String status) {
        this.status = status;
        return this;
    }

    public String getCreator() {
        return creator;
    }

    public AudienceConfig setCreator(String creator) {
        this.creator = creator;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public AudienceConfig setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getDesc() {
        return desc;
    }

    public AudienceConfig setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    public String getStartTime() {
        return startTime;
    }

    public AudienceConfig setStartTime(String startTime) {
        this.startTime = startTime;
        return this;
    }

    public String getEndTime() {
        return endTime;
    }

    /**
     * Like every setter here, stores the value as given with no check, so null or empty strings
     * pass through unchanged.
     */
    public AudienceConfig setEndTime(String endTime) {
        this.endTime = endTime;
        return this;
    }
}
