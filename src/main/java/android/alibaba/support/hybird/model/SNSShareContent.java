/*
 * Serializable share payload holding a title, image, target, URL, content and source.
 * restoreFromJson maps a JSON string with JsonMapper and, if mapping throws, prints the error and
 * returns null.
 */
package android.alibaba.support.hybird.model;

import com.alibaba.intl.android.network.util.JsonMapper;

import java.io.Serializable;

public class SNSShareContent implements Serializable {

	public String title;
	public String imageUrl;
	public String targetId;
	public String url;
	public String content;
	public String targetType;
	public String from;

	public static SNSShareContent restoreFromJson(String reDecodeStr){

		SNSShareContent result=null;
		try {
			result=JsonMapper.json2pojo(reDecodeStr, SNSShareContent.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
