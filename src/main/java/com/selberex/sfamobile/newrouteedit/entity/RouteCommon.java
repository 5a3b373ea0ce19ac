/*
 * One common route row, with its description and its active customers, as RouteManagerDB fills it.
 */
package com.selberex.sfamobile.newrouteedit.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用路线ROUTE_COMMON的一行及其客户
 */
public class RouteCommon {

	private String ID;
	private String DESCRIPTION;
	/**
	 * Starts empty and has no setter; queryCommonRoutes adds customers to the list this getter
	 * returns, so every caller shares and changes the same list.
	 */
	private List<RouteCommonCustomer> routeCommonCustomers = new ArrayList<RouteCommonCustomer>();

	public String getId() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getDescription() {
		return DESCRIPTION;
	}

	public void setDESCRIPTION(String DESCRIPTION) {
		this.DESCRIPTION = DESCRIPTION;
	}

	public List<RouteCommonCustomer> getRouteCommonCustomers() {
		return routeCommonCustomers;
	}
}
