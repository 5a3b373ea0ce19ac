package com.selberex.mobile.entity.table;

import java.io.Serializable;

/**
 * 线路客户表ROUTE_CUSTOMERS的一行
 */
public class RouteCustomers implements Serializable {

	private static final long serialVersionUID = 1L;
}
