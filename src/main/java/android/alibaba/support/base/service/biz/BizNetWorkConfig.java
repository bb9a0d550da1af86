package android.alibaba.support.base.service.biz;

import android.alibaba.support.base.service.api.ApiNetWorkConfig;
import android.alibaba.support.base.service.api.ApiNetWorkConfig_ApiWorker;
import android.alibaba.support.base.service.pojo.DynamicCertificate;
import android.alibaba.support.ocean.OceanServerResponse;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import java.net.HttpURLConnection;

public class BizNetWorkConfig {
	private ApiNetWorkConfig mApiNetWorkConfig;
	private static BizNetWorkConfig sSingltone = null;

	public static synchronized BizNetWorkConfig getInstance() {
		if (sSingltone == null) {
			sSingltone = new BizNetWorkConfig();
		}
		return sSingltone;
	}

	public BizNetWorkConfig() {
		mApiNetWorkConfig = new ApiNetWorkConfig_ApiWorker();
	}

	/*
	 * 获取动态证书信息，请求失败时返回null
	 */
	public DynamicCertificate getDynamicCertificate() throws InvokeException, ServerStatusException {
		OceanServerResponse<DynamicCertificate> serverResponse = mApiNetWorkConfig.getAppDynamicCertificates();
		if (serverResponse != null && serverResponse.responseCode == HttpURLConnection.HTTP_OK) {
			return serverResponse.getBody(DynamicCertificate.class);
		}
		return null;
	}
}
