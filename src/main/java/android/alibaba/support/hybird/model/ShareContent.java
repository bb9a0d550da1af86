package android.alibaba.support.hybird.model;

import com.alibaba.intl.android.network.util.JsonMapper;

import java.io.Serializable;

/**
 * 页面要分享的内容
 */
public class ShareContent implements Serializable {

	public String title;
	public String content;
	public String url;
	public String imageUrl;

	/**
	 * Returns null after printing the stack trace when the string can't be mapped, so callers must
	 * handle null.
	 */
	public static ShareContent restoreFromJson(String json) {
		ShareContent result = null;
		try {
			result = JsonMapper.json2pojo(json, ShareContent.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
