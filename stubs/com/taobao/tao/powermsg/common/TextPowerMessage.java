// Stand-in for the live-room messaging SDK, which no registry serves: a chat text on a topic (type 101).
package com.taobao.tao.powermsg.common;

public class TextPowerMessage extends PowerMessage {
    public static final int TYPE = 101;

    public String text;

    public TextPowerMessage() {
        type = TYPE;
    }
}
