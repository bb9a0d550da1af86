/*
 * A singleton registry that picks which request channel to use. Extra channels are kept in
 * registration order. getChannel returns the first available one, and getStreamChannel returns the
 * first that is both available and supports download streams, caching that choice until it stops
 * qualifying. HttpChannel is never stored in the list and serves as the fallback whenever no
 * registered channel fits.
 */
package com.alibaba.intl.android.network.channel;

import com.pnf.dex2jar5;

import java.util.ArrayList;
import java.util.List;

public class ChannelPool {
	
	private AbsRequestChannel mDefaultHttpChannel = null;

    private AbsRequestChannel mCurrentStreamChannel = null;
	
	private final List<AbsRequestChannel> mChannels = new ArrayList<AbsRequestChannel>();

	public static ChannelPool getInstance() {
        return InstanceHolder.instance;
    }
	
	private ChannelPool() {
	}
	
	public void addRequestChannel(AbsRequestChannel channel) {
        // HttpChannel instances, null and duplicates by equals are ignored, so the list holds only
        // alternative channels.
        if (!(channel instanceof HttpChannel) && channel != null && !mChannels.contains(channel)) {
            this.mChannels.add(channel);
        }
	}

    public void removeRequestChannel(AbsRequestChannel channel) {
        if (channel != null) {
            this.mChannels.remove(channel);
        }
    }

	public AbsRequestChannel getChannel() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
		try {
            if ( mChannels != null) {
                // Channels are scanned in insertion order, so an earlier-added channel wins. An
                // exception from isAvailable ends the scan and falls through to the HTTP channel.
                for (AbsRequestChannel channel : mChannels) {
                    if (channel.isAvailable()) {
                        return channel;
                    }
                }
            }
		} catch (Exception ne) {
			ne.printStackTrace();
		}
        return getHttpChannel();
	}

    /**
     * 类似于optimize的模式，此接口会在每次获取时刷新
     * @return AbsRequestChannel 可用于流输出的channel
     */
    public AbsRequestChannel getStreamChannel() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        try {
            // The cached stream channel is rechecked on every call and kept only while it is still
            // available and stream-capable.
            if (mCurrentStreamChannel != null && mCurrentStreamChannel.isAvailable() && mCurrentStreamChannel.isSupportDownloadStream()) {
                return mCurrentStreamChannel;
            }
            if (mChannels != null) {
                AbsRequestChannel tempChannel = null;
                for (AbsRequestChannel channel : mChannels) {
                    if (channel.isAvailable() && channel.isSupportDownloadStream()) {
                        tempChannel = channel;
                        break;
                    }
                }
                // Assigned even when the scan finds nothing, which clears a stale cache so that
                // the HTTP fallback below is used.
                mCurrentStreamChannel = tempChannel;
            }
        } catch (Exception ne) {
            ne.printStackTrace();
        }
        // If an exception interrupted the check or the scan, the previously cached value is kept
        // and returned as it is.
        if (mCurrentStreamChannel != null) {
            return mCurrentStreamChannel;
        } else {
            return getHttpChannel();
        }
    }

    public AbsRequestChannel getHttpChannel() {
        // The HTTP channel is taken lazily from HttpChannel's own singleton, so every call returns
        // that same instance.
        if (mDefaultHttpChannel == null) {
            mDefaultHttpChannel = HttpChannel.getInstance();
        }
        return mDefaultHttpChannel;
    }
	
	private static class InstanceHolder {
		public static ChannelPool instance = new ChannelPool();
	}

}
