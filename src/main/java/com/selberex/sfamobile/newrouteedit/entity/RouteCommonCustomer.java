/*
 * One customer of a common route, with the customer ID and name read from the route's detail join;
 * the name is null when the customer row is absent, because the query uses a left join.
 */
package com.selberex.sfamobile.newrouteedit.entity;

/**
 * 常用路线上的一个客户
 */
public class RouteCommonCustomer {

	private String CUSTOMER_ID;
	private String NAME;

	public String getId() {
		return CUSTOMER_ID;
	}

	public void setCUSTOMER_ID(String CUSTOMER_ID) {
		this.CUSTOMER_ID = CUSTOMER_ID;
	}

	public String getName() {
		return NAME;
	}

	public void setNAME(String NAME) {
		this.NAME = NAME;
	}
}
