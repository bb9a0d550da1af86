/*
 * Provides a shared parser that turns a component description JSON string into a TemplateDesc by
 * passing it to TemplateDesc.buildInstanceFromJson; callers get it from getInstance and then call
 * execute.
 */
package com.alibaba.android.riskmanager.component.parser;

import com.alibaba.android.riskmanager.component.desc.TemplateDesc;

public abstract class ComponentParser {
	
	private static ComponentParser sComponentParser = null;
	
	protected ComponentParser(){}
	
	public static ComponentParser getInstance(){
		// Locking on the class makes the null check and the creation one step, so concurrent first
		// callers all receive the same instance.
		synchronized (ComponentParser.class) {
			if (sComponentParser == null) {
				sComponentParser = new ComponentParser() {
					@Override
					public TemplateDesc execute(String jsonString) {
						TemplateDesc templateDesc = TemplateDesc
								.buildInstanceFromJson((jsonString));
						return templateDesc;
					}
				};
			}
		}
		return sComponentParser;
	}

	/**
	 * component description json string parse.
	 * 
	 * @param jsonString
	 *            component string of JsonObject Type
	 * @return TemplateDesc
	 */
	public abstract TemplateDesc execute(String jsonString);

}
