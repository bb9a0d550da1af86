/*
 * Keys for intent extras and fields of a live session; LiveManager uses the push and playback URL,
 * topic, title, status, creator, description and time keys when filling launch intents.
 */
package com.ali.crmlive.utils;

public class LiveConstants {

    public static final String LIVE_ID = "liveId";
    public static final String CREATOR = "creator";
    public static final String TOPIC = "topic";
    public static final String TITLE = "title";
    public static final String COVER_URL = "coverUrl";
    public static final String START_TIME = "startTime";
    public static final String END_TIME = "endTime";
    public static final String PUSH_URL = "pushUrl";
    public static final String RTMP_URL = "rtmpUrl";
    public static final String PASSWORD = "password";
    public static final String IS_VISIBLE = "isVisible";
    public static final String DESC = "desc";
    public static final String STATUS = "status";
}
