/*
 * Plain data holder for one product line of an order, with all values, including quantity and
 * price, stored as Strings. The detail screen appends lists of these from its paged product task,
 * and its adapter reads them. No conversion happens here, so any arithmetic on quantity or price
 * must parse these strings first.
 */
package com.selberex.sfamobile.query.entity;

public class DmsOrderLines {
//产品ID
	private String PRODUCT_ID;
//计量单位ID
	private String UOM_ID;
//产品编码
	private String PRODUCT_CODE;
//数量
	private String QUANTITY_ORDERED;
//销售价
	private String SELLING_PRICE;
//计量单位
	private String UOM_NAME;
//产品描述 
	private String SHORT_DESCRIPTION;
	
//产品图片URL
	private String IMAGE_URL;
	public String getPRODUCT_ID() {
		return PRODUCT_ID;
	}
	public void setPRODUCT_ID(String pRODUCT_ID) {
		PRODUCT_ID = pRODUCT_ID;
	}
	public String getUOM_ID() {
		return UOM_ID;
	}
	public void setUOM_ID(String uOM_ID) {
		UOM_ID = uOM_ID;
	}
	public String getPRODUCT_CODE() {
		return PRODUCT_CODE;
	}
	public void setPRODUCT_CODE(String pRODUCT_CODE) {
		PRODUCT_CODE = pRODUCT_CODE;
	}
	/**
	 * Quantity is text; no numeric check is made, so a caller parsing it must handle non-numeric
	 * or null values.
	 */
	public String getQUANTITY_ORDERED() {
		return QUANTITY_ORDERED;
	}
	public void setQUANTITY_ORDERED(String qUANTITY_ORDERED) {
		QUANTITY_ORDERED = qUANTITY_ORDERED;
	}
	public String getSELLING_PRICE() {
		return SELLING_PRICE;
	}
	public void setSELLING_PRICE(String sELLING_PRICE) {
		SELLING_PRICE = sELLING_PRICE;
	}
	public String getUOM_NAME() {
		return UOM_NAME;
	}
	public void setUOM_NAME(String uOM_NAME) {
		UOM_NAME = uOM_NAME;
	}
	public String getSHORT_DESCRIPTION() {
		return SHORT_DESCRIPTION;
	}
	public void setSHORT_DESCRIPTION(String sHORT_DESCRIPTION) {
		SHORT_DESCRIPTION = sHORT_DESCRIPTION;
	}
	public String getIMAGE_URL() {
		return IMAGE_URL;
	}
	public void setIMAGE_URL(String iMAGE_URL) {
		IMAGE_URL = iMAGE_URL;
	}
	
	
	
}
