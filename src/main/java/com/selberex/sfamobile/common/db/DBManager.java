package com.selberex.sfamobile.common.db;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.mobile.sync.base.SynchConfig;

/**
 * 公共数据访问
 */
public class DBManager {

	/** 模块的网页地址(MOBILE_MODULES),相对地址按服务器地址补全;没有时为null */
	public static String getMoudleURL(String moduleId) {
		String url = SelberexDBApplication.getDataProvider().executeScalar(
				"select URL from MOBILE_MODULES where MODULE_ID=?", new String[] { moduleId });
		if (url != null && !url.contains("://")) {
			url = SynchConfig.SERVER_URL + url;
		}
		return url;
	}
}
