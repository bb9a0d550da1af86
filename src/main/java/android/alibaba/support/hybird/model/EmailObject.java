/*
 * Carries an email's to, cc, subject and body; restoreFromJson maps a JSON string with JsonMapper
 * and returns null if mapping throws.
 */
package android.alibaba.support.hybird.model;

import com.alibaba.intl.android.network.util.JsonMapper;

public class EmailObject {
	public String to;
	public String cc;
	public String subject;
	public String body;
	
	public static EmailObject restoreFromJson(String reDecodeStr){
		EmailObject result=null;
		try {
			result=JsonMapper.json2pojo(reDecodeStr, EmailObject.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
