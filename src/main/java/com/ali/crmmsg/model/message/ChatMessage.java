package com.ali.crmmsg.model.message;

import com.ali.crmmsg.R;
import com.ali.crmmsg.model.common.UserAvatar;

import java.util.ArrayList;

/**
 * 聊天消息: a text someone wrote, or a row telling who entered the room.
 */
public class ChatMessage {

    public enum MessageType {
        /** 用户进入直播间 */
        ENTER,
        /** 关注 */
        FOLLOW,
        /** 文本消息 */
        TXT
    }

    /** A new message is a text until it is marked otherwise. */
    public MessageType mType = MessageType.TXT;
    /** Time of the message on the service; polling goes on from the last one. */
    public long mMessageId;
    public String mUserId;
    public String mUserNick;
    public String mContent;
    /** Colour resource of the sender's nick. */
    public int mNickColor = R.color.live_chat_color1;
    /** Users that an ENTER row names. */
    public ArrayList<UserAvatar> mEnterUsers = new ArrayList<UserAvatar>();

    public static ChatMessage createEnterMessage(ArrayList<UserAvatar> users) {
        ChatMessage message = new ChatMessage();
        message.mType = MessageType.ENTER;
        if (users != null) {
            message.mEnterUsers.addAll(users);
        }
        return message;
    }
}
