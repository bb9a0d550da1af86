// Stand-in for the live-room messaging SDK, which no registry serves: a message on a topic.
package com.taobao.tao.powermsg.common;

public class PowerMessage {
    public int bizCode;
    public int type;
    public String topic;
    public String messageId;
    public String userId;
    public String from;
    public long timestamp;
    public byte[] data;
}
