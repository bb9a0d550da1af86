/*
 * Reads the release channel from the app's manifest meta-data under the key CHANNEL and caches it,
 * so getChannel returns the stored value without reading the manifest again. readChannel runs
 * inside the constructor, so an override runs before the subclass's own fields are set.
 */
package android.alibaba.support.channel.impl;

import android.alibaba.support.channel.ChannelReader;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * 从manifests里面的读取发布渠道
 * 
 * @see ChannelReader
 *
 */
public class ManifestChannelReader implements ChannelReader {
	private String META_DATA_CHANNEL = "CHANNEL";
	private String channel;
	
	public ManifestChannelReader(Context context) {
		channel = readChannel(context);
	}

	@Override
	public String getChannel() {
		return channel;
	}

	protected String readChannel(Context ctx) {
		return readMetaInfo(ctx, META_DATA_CHANNEL);
	}
	
	/**
	 * 读取manifest中key对应的value
	 * 
	 * @param context
	 * @param key
	 * @return 若不存在，则返回null
	 */
	public static String readMetaInfo(Context context, String key) {
		// The result stays null for an empty key, a missing meta-data bundle or absent key, or
		// when the package lookup fails.
		String value = null;
		if (!TextUtils.isEmpty(key)) {
			try {
				ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
						context.getPackageName(), PackageManager.GET_META_DATA);
				Object channelInfo = ai.metaData != null ? ai.metaData.get(key) : null;
				if (channelInfo != null) {
					// toString turns non-string meta-data, such as a numeric value the manifest
					// parser stores as an Integer, into text.
					value = ai.metaData.get(key).toString();
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		return value;
	}
}
