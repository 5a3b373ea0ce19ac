package com.selberex.sfamobile.common.entity;

/**
 * 登录时确定的参数
 */
public class SetupParam {

	/** 当前用户的域编码 */
	public static String UserDomainCode;
}
