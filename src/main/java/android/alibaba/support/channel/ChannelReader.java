package android.alibaba.support.channel;

/**
 * 读取发布渠道
 */
public interface ChannelReader {

    /**
     * @return 渠道号，读不到时为 null
     */
    String getChannel();
}
