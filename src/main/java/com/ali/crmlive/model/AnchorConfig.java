/*
 * Holds the push URL, topic and title for an anchor session as a fluent builder: build() gives an
 * empty instance and each setter returns the same object, so calls can be chained.
 */
package com.ali.crmlive.model;

public class AnchorConfig {

    private String pushUrl;
    private String topic;
    private String title;

    /**
     * Private so that instances come only from build().
     */
    private AnchorConfig() {

    }

    public static AnchorConfig build(){
        return new AnchorConfig();
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public AnchorConfig setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
        return this;
    }

    public String getTopic() {
        return topic;
    }

    public AnchorConfig setTopic(String topic) {
        this.topic = topic;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public AnchorConfig setTitle(String title) {
        this.title = title;
        return this;
    }
}
