package com.ali.crmmsg.model.common;

/**
 * 直播间信息: likes, people online now, and people who have entered in all.
 */
public class ChatRoomInfo {
    public long favorNum;
    public long onlineCount;
    public long totalCount;
}
