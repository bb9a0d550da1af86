/*
 * Read-only lookup of values by key in the static data store component; getData forwards to
 * getExtraData and returns its result unchanged.
 */
package android.alibaba.support.security.impl;

import android.alibaba.support.security.IStorage;

import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

public class WsgStorage implements IStorage {
	private IStaticDataStoreComponent sdsComp;

	public WsgStorage(SecurityGuardManager sgMgr) {
		sdsComp = sgMgr.getStaticDataStoreComp();
	}

	@Override
	public String getData(String key) {
		return sdsComp.getExtraData(key);
	}

}
