package com.selberex.mobile.entity.table;

/**
 * 多媒体表CUSTOMER_MEDIA的一行(照片、录音),内容的Base64存在媒体目录下以Media_ID为名的文件里
 */
public class CustomerMedia {

	private String Media_ID;
	private String USER_ID;
	private String CUSTOMER_ID;
	private String VISIT_ID;
	private String MEDIA_TYPE_ID;
	private String MEDIA_DATE;
	private String Target_id;
	private String Target_view;
	private String DIRTY;
	private String MEDIA_FILE_TYPE;
	private String TASK_ID;
	private String Measure_id;

	public String getMedia_ID() {
		return Media_ID;
	}

	public void setMedia_ID(String Media_ID) {
		this.Media_ID = Media_ID;
	}

	public String getUSER_ID() {
		return USER_ID;
	}

	public void setUSER_ID(String USER_ID) {
		this.USER_ID = USER_ID;
	}

	public String getCUSTOMER_ID() {
		return CUSTOMER_ID;
	}

	public void setCUSTOMER_ID(String CUSTOMER_ID) {
		this.CUSTOMER_ID = CUSTOMER_ID;
	}

	public String getVISIT_ID() {
		return VISIT_ID;
	}

	public void setVISIT_ID(String VISIT_ID) {
		this.VISIT_ID = VISIT_ID;
	}

	public String getMEDIA_TYPE_ID() {
		return MEDIA_TYPE_ID;
	}

	public void setMEDIA_TYPE_ID(String MEDIA_TYPE_ID) {
		this.MEDIA_TYPE_ID = MEDIA_TYPE_ID;
	}

	public String getMEDIA_DATE() {
		return MEDIA_DATE;
	}

	public void setMEDIA_DATE(String MEDIA_DATE) {
		this.MEDIA_DATE = MEDIA_DATE;
	}

	public String getTarget_id() {
		return Target_id;
	}

	public void setTarget_id(String Target_id) {
		this.Target_id = Target_id;
	}

	public String getTarget_view() {
		return Target_view;
	}

	public void setTarget_view(String Target_view) {
		this.Target_view = Target_view;
	}

	public String getDIRTY() {
		return DIRTY;
	}

	public void setDIRTY(String DIRTY) {
		this.DIRTY = DIRTY;
	}

	public String getMEDIA_FILE_TYPE() {
		return MEDIA_FILE_TYPE;
	}

	public void setMEDIA_FILE_TYPE(String MEDIA_FILE_TYPE) {
		this.MEDIA_FILE_TYPE = MEDIA_FILE_TYPE;
	}

	public String getTASK_ID() {
		return TASK_ID;
	}

	public void setTASK_ID(String TASK_ID) {
		this.TASK_ID = TASK_ID;
	}

	public String getMeasure_id() {
		return Measure_id;
	}

	public void setMeasure_id(String Measure_id) {
		this.Measure_id = Measure_id;
	}
}
