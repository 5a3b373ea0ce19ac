/*
 * One row of the COMMON_ROUTE_CUSTOMER work table; its ID holds the ID of a selected customer.
 */
package com.selberex.sfamobile.newrouteedit.entity;

/**
 * 选择客户时的工作表COMMON_ROUTE_CUSTOMER的一行:选中的客户
 */
public class CommonRouteCustomer {

	private String ID;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}
}
