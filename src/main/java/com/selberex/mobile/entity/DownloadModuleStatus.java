/*
 * Mutable status of one download module: its id, name, status code, init flag and error code, an
 * integer process value, a flag for showing a progress bar, and max/cur progress counters.
 * MODULE_STATUS starts as "-2" and MODULE_INIT starts as "1"; the other strings start as null. The
 * constructors fill only the process value, the id and optionally the name.
 */
package com.selberex.mobile.entity;

public class DownloadModuleStatus {
	private String MODULE_ID;
	
	private String MODULE_STATUS="-2";
	
	
	private String MODULE_INIT="1";										 
	private String MODULE_ERROR_CODE;
	
	private String MODULE_NAME;
	private int MODULE_SYNCPROCESS;
	/**
	 * Starts false and changes only through setShowPB.
	 */
	private boolean isShowPB = false;
	
	public String getMODULE_ID() {
		return MODULE_ID;
	}

	public void setMODULE_ID(String mODULE_ID) {
		MODULE_ID = mODULE_ID;
	}

	public String getMODULE_STATUS() {
		return MODULE_STATUS;
	}

	public void setMODULE_STATUS(String mODULE_STATUS) {
		MODULE_STATUS = mODULE_STATUS;
	}

	public String getMODULE_INIT() {
		return MODULE_INIT;
	}

	public void setMODULE_INIT(String mODULE_INIT) {
		MODULE_INIT = mODULE_INIT;
	}

	public String getMODULE_ERROR_CODE() {
		return MODULE_ERROR_CODE;
	}

	public void setMODULE_ERROR_CODE(String mODULE_ERROR_CODE) {
		MODULE_ERROR_CODE = mODULE_ERROR_CODE;
	}	
	
	public String getMODULE_NAME() {
		return MODULE_NAME;
	}

	public void setMODULE_NAME(String mODULE_NAME) {
		MODULE_NAME = mODULE_NAME;
	}

	public int getMODULE_SYNCPROCESS() {
		return MODULE_SYNCPROCESS;
	}

	public void setMODULE_SYNCPROCESS(int mODULE_SYNCPROCESS) {
		MODULE_SYNCPROCESS = mODULE_SYNCPROCESS;
	}

	public boolean isShowPB() {
		return isShowPB;
	}

	public void setShowPB(boolean isShowPB) {
		this.isShowPB = isShowPB;
	}
	
	/**
	 * max and cur both start at 0. The class never checks cur against max or against any range, so
	 * callers must keep cur within 0..max.
	 */
	private int max;
	private int cur;
	/**
	 * getter max
	 * @return
	 */
	public int getMax() {
		return max;
	}

	/**
	 * setter max<BR>
	 * @param max
	 */
	public void setMax(int max) {
		this.max = max;
	}

	/**
	 * getter cur
	 * @return
	 */
	public int getCur() {
		return cur;
	}

	/**
	 * setter cur<BR>
	 * @param cur
	 */
	public void setCur(int cur) {
		this.cur = cur;
	}

	public DownloadModuleStatus(){ 
	}
	
	/**
	 * Every field other than these two keeps its default, including MODULE_NAME, which stays null.
	 */
	public DownloadModuleStatus(int MODULE_SYNCPROCESS,String MODULE_ID)
	{
		this.MODULE_SYNCPROCESS = MODULE_SYNCPROCESS;
		this.MODULE_ID = MODULE_ID;
	}

	/**
	 * Same as the two-argument constructor, but also sets the module name.
	 */
	public DownloadModuleStatus(int MODULE_SYNCPROCESS,String MODULE_ID,String MODULE_NAME)
	{
		this.MODULE_SYNCPROCESS = MODULE_SYNCPROCESS;
		this.MODULE_ID = MODULE_ID;
		this.MODULE_NAME = MODULE_NAME;
	}
}
