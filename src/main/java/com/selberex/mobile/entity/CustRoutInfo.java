/*
 * Serializable holder that pairs a route-customer record with its customer record, plus list UI
 * flags and route-editing fields. Both records are created empty, so their getters return non-null
 * values unless a setter passes null. isPlaning, customerSource and customerOldRoute start as "0";
 * operate and newSequence start as null.
 */
package com.selberex.mobile.entity;

import com.selberex.mobile.entity.table.Customers;
import com.selberex.mobile.entity.table.RouteCustomers;

import java.io.Serializable;

public class CustRoutInfo implements Serializable {
	
	/**
	 * Java serialization writes these records too, so RouteCustomers and Customers must also be
	 * serializable for the holder to serialize.
	 */
	private RouteCustomers routecust = new RouteCustomers();
	private Customers customer =new Customers();
	/**
	 * isopen and isclick both start false and change only through their setters.
	 */
	private boolean isopen = false;
	private boolean isclick = false;
	/**
	 * operate has no default, so callers must handle null until it is set.
	 */
	private String operate;
	private String isPlaning = "0";			//计划和非计划
	private String customerSource = "0";		//客户源
	private String customerOldRoute = "0";		//客户所在的原路线
	private String newSequence;					//添加删除的新路线号
	
	public RouteCustomers getRoutecust() {
		return routecust;
	}
	public void setRoutecust(RouteCustomers routecust) {
		this.routecust = routecust;
	}
	public Customers getCustomer() {
		return customer;
	}
	public void setCustomer(Customers customer) {
		this.customer = customer;
	}
	public boolean isIsopen() {
		return isopen;
	}
	public void setIsopen(boolean isopen) {
		this.isopen = isopen;
	}
	public boolean isIsclick() {
		return isclick;
	}
	public void setIsclick(boolean isclick) {
		this.isclick = isclick;
	}
	public String getOperate() {
		return operate;
	}
	public void setOperate(String operate) {
		this.operate = operate;
	}
	public String getIsPlaning() {
		return isPlaning;
	}
	public void setIsPlaning(String isPlaning) {
		this.isPlaning = isPlaning;
	}
	public String getCustomerSource() {
		return customerSource;
	}
	public void setCustomerSource(String customerSource) {
		this.customerSource = customerSource;
	}
	public String getCustomerOldRoute() {
		return customerOldRoute;
	}
	public void setCustomerOldRoute(String customerOldRoute) {
		this.customerOldRoute = customerOldRoute;
	}
	//Getter/Setter newSequence
	public String getNewSequence()
	{
		return newSequence;
	}
	
	public void setNewSequence(String newSequence)
	{
		this.newSequence = newSequence;
	}
	
}
