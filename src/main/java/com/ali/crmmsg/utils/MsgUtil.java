package com.ali.crmmsg.utils;

import com.ali.crmmsg.R;
import com.ali.crmmsg.model.message.ChatMessage;
import com.taobao.tao.powermsg.common.TextPowerMessage;

/**
 * Turns service messages into the app's chat messages.
 */
public class MsgUtil {
    /** Nick colours; a sender keeps the same one. */
    private static final int[] NICK_COLORS = {R.color.live_chat_color1, R.color.live_chat_color2,
            R.color.live_chat_color3, R.color.live_chat_color4, R.color.live_chat_color5};

    public static ChatMessage PowerMessageToChatMessage(TextPowerMessage msg) {
        ChatMessage message = new ChatMessage();
        message.mMessageId = msg.timestamp;
        message.mUserId = msg.userId;
        message.mUserNick = msg.from;
        message.mContent = msg.text;
        String sender = msg.userId != null ? msg.userId : String.valueOf(msg.from);
        message.mNickColor = NICK_COLORS[(sender.hashCode() & 0x7fffffff) % NICK_COLORS.length];
        return message;
    }
}
