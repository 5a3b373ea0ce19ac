package com.selberex.mobile.sync.base;

/**
 * 同步服务器的设置
 */
public class SynchConfig {

	/** 服务器地址,由应用启动时从设置(server_url)读入 */
	public static String SERVER_URL;

	/** 连接和读取的超时(毫秒) */
	public static final int TIMEOUT = 15000;
}
