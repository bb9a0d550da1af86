/*
 * Reply envelope for the work request, which MTOP's converter fills; getData returns the typed
 * payload below.
 */
package com.ali.crm.common.platform.api;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopMobileserverApiWorkDoResponse extends BaseOutDo {

	private MtopMobileserverApiWorkDoResponseData	data;

	@Override
	public MtopMobileserverApiWorkDoResponseData getData() {
		return data;

	}

	public void setData(MtopMobileserverApiWorkDoResponseData data) {
		this.data = data;

	}

}
