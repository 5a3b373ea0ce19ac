package com.selberex.sfamobile.common;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.mobile.commondb.DB_CustomerMedia;
import com.selberex.mobile.commondb.DB_Customers;
import com.selberex.mobile.entity.table.CustomerMedia;
import com.selberex.mobile.entity.table.Customers;
import com.selberex.mobile.util.DateUtil;
import com.selberex.mobile.util.WriteLogUtil;
import com.selberex.sfamobile.SFAApplication;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 当前拜访:拜访ID、开始结束时间、拜访方式、功能类型、客户、订单和拜访标准的结果
 */
public class CallModel {

	private final String visitID;
	private final char visitModel;
	private final String funcType;
	private final String startTime;
	private String endTime;
	private String customerId;
	private Customers customer;
	/** 拜访总结 */
	public String note;
	private String audioStr;
	private String audioText;
	private String uuID;
	/** 订单:商品ID -> 数量 */
	private final Map<String, String> callOrderMap = new HashMap<String, String>();
	/** 拜访标准 -> (子指标 -> 结果,0 未完成) */
	private final Map<String, Map<String, Integer>> measureListSubResults = new HashMap<String, Map<String, Integer>>();

	public CallModel(String visitID, char visitModel, String funcType, String startTime, Customers customer) {
		this.visitID = visitID;
		this.visitModel = visitModel;
		this.funcType = funcType;
		this.startTime = startTime;
		this.customer = customer;
		this.customerId = customer.getID();
	}

	/** 重新读取客户 */
	public void loadBasicData() {
		customer = DB_Customers.queryCustomerByID(customerId);
	}

	/** 听写的内容作为这次拜访的一条录音记录 */
	public void insertVisitMedio() throws IOException {
		if (audioStr == null || audioStr.length() == 0) {
			return;
		}
		WriteLogUtil.Save2UTF8(SelberexDBApplication.DirectoryMedia + "/" + uuID, audioStr);
		CustomerMedia media = new CustomerMedia();
		media.setMedia_ID(uuID);
		media.setGuid(uuID);
		media.setUSER_ID(SFAApplication.getUser_2().getUserID());
		media.setPerson_id(SFAApplication.getUser_2().getPersonID());
		media.setOrg_id(SFAApplication.getUser_2().getSplitedOrganizationID());
		media.setDomain_id(SFAApplication.getUser_2().getDomainID());
		media.setCUSTOMER_ID(customerId);
		media.setVISIT_ID(visitID);
		media.setMedia_category_id("1252");
		media.setMEDIA_TYPE_ID("4154");
		media.setMEDIA_MEMO(audioText);
		media.setSubclass_exist_flag("0");
		media.setParent_media_id("");
		media.setMEDIA_DATE(DateUtil.getFormatTime("yyyy-MM-dd HH:mm:ss"));
		media.setTarget_view("VISITS");
		media.setMEDIA_DATA("");
		media.setDIRTY("1");
		media.setMEDIA_FILE_TYPE("mp3");
		media.setIS_TO_TARGET("0");
		DB_CustomerMedia.insertMultimediaData(media);
		audioStr = null;
	}

	public String getVisitID() {
		return visitID;
	}

	public char getVisitModel() {
		return visitModel;
	}

	public String getFuncType() {
		return funcType;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public Customers getCustomer() {
		return customer;
	}

	public void setAudioStr(String audioStr) {
		this.audioStr = audioStr;
	}

	public void setAudioText(String audioText) {
		this.audioText = audioText;
	}

	public void setUuID(String uuID) {
		this.uuID = uuID;
	}

	public Map<String, String> getCallOrderMap() {
		return callOrderMap;
	}

	public Map<String, Map<String, Integer>> getMeasureListSubResults() {
		return measureListSubResults;
	}
}
