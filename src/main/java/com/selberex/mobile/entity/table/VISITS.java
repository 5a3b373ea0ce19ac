/*
 * Serializable visit bean with a fixed serialVersionUID and no data fields.
 */
package com.selberex.mobile.entity.table;

import java.io.Serializable;

/**
 * 拜访表VISITS的一行
 */
public class VISITS implements Serializable {

	private static final long serialVersionUID = 1L;
}
