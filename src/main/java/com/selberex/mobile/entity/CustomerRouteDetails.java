/*
 * Pairs a customer record with a route-details record, plus route-planning fields and list UI
 * flags. Unlike CustRoutInfo, both records start as null and must be set before use, and the class
 * is not Serializable. isPlaning and customerSource default to "0", while source, operate and
 * is_mobile_up start as null. isopen and isclick start false.
 */
package com.selberex.mobile.entity;

import com.selberex.mobile.entity.table.Customers;
import com.selberex.mobile.entity.table.RouteDetails;

public class CustomerRouteDetails {
	
	/**
	 * Both record fields stay null until their setters run, so callers must check them or set them
	 * first.
	 */
	private Customers customer ;
	private RouteDetails routeDetails ;
	private String isPlaning = "0";			//计划和非计划
	private String customerSource = "0";		//客户源
	private String source;			//区分不同的路线（路线1，路线2）
	private String operate;                  //设置路线顺序
	private String is_mobile_up;            //路线是否已经同步过数据
	private boolean isopen = false;
	private boolean isclick = false;
	public Customers getCustomer() {
		return customer;
	}
	public void setCustomer(Customers cusstomer) {
		this.customer = cusstomer;
	}
	public RouteDetails getRouteDetails() {
		return routeDetails;
	}
	public void setRouteDetails(RouteDetails routeDetails) {
		this.routeDetails = routeDetails;
	}
	public String getIsPlaning() {
		return isPlaning;
	}
	public void setIsPlaning(String isPlaning) {
		this.isPlaning = isPlaning;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getCustomerSource() {
		return customerSource;
	}
	public void setCustomerSource(String customerSource) {
		this.customerSource = customerSource;
	}
	public String getOperate() {
		return operate;
	}
	public void setOperate(String operate) {
		this.operate = operate;
	}
	public String getIs_mobile_up() {
		return is_mobile_up;
	}
	public void setIs_mobile_up(String is_mobile_up) {
		this.is_mobile_up = is_mobile_up;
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
	
}
