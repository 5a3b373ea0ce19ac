/*
 * Holds four per-route status strings keyed by ROUTE_NUMBER, stored without any check that they
 * are "1" or "0".
 */
package com.selberex.mobile.entity.table;

/**
 * 线路编辑状态表ROUTE_STATUS的一行:每条线路是否修改、保存、待上传、可恢复("1"是,"0"否)
 */
public class RouteStatus {

	private String ROUTE_NUMBER;
	private String IsChange;
	private String IsSave;
	private String IsSend;
	private String IsRecover;

	public String getROUTE_NUMBER() {
		return ROUTE_NUMBER;
	}

	public void setROUTE_NUMBER(String ROUTE_NUMBER) {
		this.ROUTE_NUMBER = ROUTE_NUMBER;
	}

	public String getIsChange() {
		return IsChange;
	}

	/**
	 * The parameter isChange differs in case from the field IsChange, so the bare assignment
	 * writes the field without needing this; the other three setters rely on the same difference.
	 */
	public void setIsChange(String isChange) {
		IsChange = isChange;
	}

	public String getIsSave() {
		return IsSave;
	}

	public void setIsSave(String isSave) {
		IsSave = isSave;
	}

	public String getIsSend() {
		return IsSend;
	}

	public void setIsSend(String isSend) {
		IsSend = isSend;
	}

	public String getIsRecover() {
		return IsRecover;
	}

	public void setIsRecover(String isRecover) {
		IsRecover = isRecover;
	}
}
