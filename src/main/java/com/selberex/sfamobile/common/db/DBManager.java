package com.selberex.sfamobile.common.db;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.mobile.sync.base.SynchConfig;

/**
 * 公共数据访问
 */
public class DBManager {

	/**
	 * 功能模块的网页地址(FND_MOBILE_MODULES),没有时返回null;不带协议的地址是服务器上的路径
	 */
	public static String getMoudleURL(String moduleId) {
		String url = SelberexDBApplication.getDataProvider().executeScalar(
				"select URL from FND_MOBILE_MODULES where MODULE_ID=?", new String[] { moduleId });
		if (url != null && url.length() > 0 && !url.contains("://")) {
			url = SynchConfig.SERVER_URL + url;
		}
		return url;
	}
}
