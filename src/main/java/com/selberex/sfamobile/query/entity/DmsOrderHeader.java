/*
 * Plain data holder for one order header row, with every value kept as a String and exposed
 * through matching getter and setter pairs. Nothing is parsed or checked here, so order dates and
 * statuses keep whatever text the source supplied. OrderQueryActivity lists these headers, and its
 * item click passes a header's ORDER_HEADER_ID to the detail screen.
 */
package com.selberex.sfamobile.query.entity;

public class DmsOrderHeader {
	// 订单ID
	private String ORDER_HEADER_ID;
	// 客户ID
	private String CUSTOMER_ID;
	// 客户编号
	private String CUSTOMER_CODE;
	// 客户名称
	private String CUSTOMER_NAME;
	// 订单日期
	private String ORDER_DATE;
	// 订单状态
	private String STATUS;
	// 订单类型
	private String ORDER_TYPE;
	// 备注
	private String MEMO;
	// 订单状态名称
	private String STATUS_NAME;

	/**
	 * Read by OrderQueryActivity's item click and sent as the "orderID" extra, which the detail
	 * screen uses as its sync parameter.
	 */
	public String getORDER_HEADER_ID() {
		return ORDER_HEADER_ID;
	}

	public void setORDER_HEADER_ID(String oRDER_HEADER_ID) {
		ORDER_HEADER_ID = oRDER_HEADER_ID;
	}

	public String getCUSTOMER_ID() {
		return CUSTOMER_ID;
	}

	public void setCUSTOMER_ID(String cUSTOMER_ID) {
		CUSTOMER_ID = cUSTOMER_ID;
	}

	public String getCUSTOMER_CODE() {
		return CUSTOMER_CODE;
	}

	public void setCUSTOMER_CODE(String cUSTOMER_CODE) {
		CUSTOMER_CODE = cUSTOMER_CODE;
	}

	public String getCUSTOMER_NAME() {
		return CUSTOMER_NAME;
	}

	public void setCUSTOMER_NAME(String cUSTOMER_NAME) {
		CUSTOMER_NAME = cUSTOMER_NAME;
	}

	public String getORDER_DATE() {
		return ORDER_DATE;
	}

	public void setORDER_DATE(String oRDER_DATE) {
		ORDER_DATE = oRDER_DATE;
	}

	/**
	 * Holds the raw status value; STATUS_NAME is a separate field that is not derived from it in
	 * this class.
	 */
	public String getSTATUS() {
		return STATUS;
	}

	public void setSTATUS(String sTATUS) {
		STATUS = sTATUS;
	}

	public String getORDER_TYPE() {
		return ORDER_TYPE;
	}

	public void setORDER_TYPE(String oRDER_TYPE) {
		ORDER_TYPE = oRDER_TYPE;
	}

	public String getMEMO() {
		return MEMO;
	}

	public void setMEMO(String mEMO) {
		MEMO = mEMO;
	}

	public String getSTATUS_NAME() {
		return STATUS_NAME;
	}

	public void setSTATUS_NAME(String sTATUS_NAME) {
		STATUS_NAME = sTATUS_NAME;
	}
}
