/*
 * Holds one CUSTOMER_MEDIA row as strings, with accessors named after its columns.
 * DB_CustomerMedia.insertMultimediaData reads the first 22 fields by explicit position. The
 * reflective helpers in DBUtils instead match accessors to columns case-insensitively. The five
 * fields declared last are not in that insert.
 */
package com.selberex.mobile.entity.table;

/**
 * 多媒体表CUSTOMER_MEDIA的一行(照片、录音),内容的Base64存在媒体目录下以Media_ID为名的文件里
 */
public class CustomerMedia {

	/**
	 * The class contract also uses this ID as the name of the content file in
	 * SelberexDBApplication.DirectoryMedia.
	 */
	private String Media_ID;
	private String USER_ID;
	private String CUSTOMER_ID;
	/**
	 * Written both to VISIT_ID and, when TASK_ID is null, to the TASK_ID column.
	 */
	private String VISIT_ID;
	private String Media_category_id;
	private String MEDIA_TYPE_ID;
	private String MEDIA_MEMO;
	private String Subclass_exist_flag;
	private String Parent_media_id;
	private String MEDIA_DATE;
	private String Guid;
	private String Person_id;
	/**
	 * Together with TASK_ID, this is the key DB_CustomerMedia.selectMeasuresOfPhotos counts photos
	 * by.
	 */
	private String Target_id;
	private String Target_view;
	/**
	 * The insert writes this to the MEDIA_DATA column as it is.
	 */
	private String MEDIA_DATA;
	private String DIRTY;
	private String Org_id;
	private String Domain_id;
	private String MEDIA_FILE_TYPE;
	private String IS_TO_TARGET;
	/**
	 * A null value makes the insert store VISIT_ID in the TASK_ID column instead.
	 */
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

	public String getMedia_category_id() {
		return Media_category_id;
	}

	public void setMedia_category_id(String Media_category_id) {
		this.Media_category_id = Media_category_id;
	}

	public String getMEDIA_TYPE_ID() {
		return MEDIA_TYPE_ID;
	}

	public void setMEDIA_TYPE_ID(String MEDIA_TYPE_ID) {
		this.MEDIA_TYPE_ID = MEDIA_TYPE_ID;
	}

	public String getMEDIA_MEMO() {
		return MEDIA_MEMO;
	}

	public void setMEDIA_MEMO(String MEDIA_MEMO) {
		this.MEDIA_MEMO = MEDIA_MEMO;
	}

	public String getSubclass_exist_flag() {
		return Subclass_exist_flag;
	}

	public void setSubclass_exist_flag(String Subclass_exist_flag) {
		this.Subclass_exist_flag = Subclass_exist_flag;
	}

	public String getParent_media_id() {
		return Parent_media_id;
	}

	public void setParent_media_id(String Parent_media_id) {
		this.Parent_media_id = Parent_media_id;
	}

	public String getMEDIA_DATE() {
		return MEDIA_DATE;
	}

	public void setMEDIA_DATE(String MEDIA_DATE) {
		this.MEDIA_DATE = MEDIA_DATE;
	}

	public String getGuid() {
		return Guid;
	}

	public void setGuid(String Guid) {
		this.Guid = Guid;
	}

	public String getPerson_id() {
		return Person_id;
	}

	public void setPerson_id(String Person_id) {
		this.Person_id = Person_id;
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

	public String getMEDIA_DATA() {
		return MEDIA_DATA;
	}

	public void setMEDIA_DATA(String MEDIA_DATA) {
		this.MEDIA_DATA = MEDIA_DATA;
	}

	public String getDIRTY() {
		return DIRTY;
	}

	public void setDIRTY(String DIRTY) {
		this.DIRTY = DIRTY;
	}

	public String getOrg_id() {
		return Org_id;
	}

	public void setOrg_id(String Org_id) {
		this.Org_id = Org_id;
	}

	public String getDomain_id() {
		return Domain_id;
	}

	public void setDomain_id(String Domain_id) {
		this.Domain_id = Domain_id;
	}

	public String getMEDIA_FILE_TYPE() {
		return MEDIA_FILE_TYPE;
	}

	public void setMEDIA_FILE_TYPE(String MEDIA_FILE_TYPE) {
		this.MEDIA_FILE_TYPE = MEDIA_FILE_TYPE;
	}

	public String getIS_TO_TARGET() {
		return IS_TO_TARGET;
	}

	public void setIS_TO_TARGET(String IS_TO_TARGET) {
		this.IS_TO_TARGET = IS_TO_TARGET;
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

	/**
	 * Customer_guid, IS_FORCE_PHOTO, TMP_PHOTO, Measure_list and List_type have accessors but are
	 * left out of insertMultimediaData's column list. DBUtils.saveEntity would still write any
	 * that are non-null, as columns of the same names.
	 */
	private String Customer_guid;
	private String IS_FORCE_PHOTO;
	private String TMP_PHOTO;
	private String Measure_list;
	private String List_type;

	public String getCustomer_guid() {
		return Customer_guid;
	}

	public void setCustomer_guid(String Customer_guid) {
		this.Customer_guid = Customer_guid;
	}

	public String getIS_FORCE_PHOTO() {
		return IS_FORCE_PHOTO;
	}

	public void setIS_FORCE_PHOTO(String IS_FORCE_PHOTO) {
		this.IS_FORCE_PHOTO = IS_FORCE_PHOTO;
	}

	public String getTMP_PHOTO() {
		return TMP_PHOTO;
	}

	public void setTMP_PHOTO(String TMP_PHOTO) {
		this.TMP_PHOTO = TMP_PHOTO;
	}

	public String getMeasure_list() {
		return Measure_list;
	}

	public void setMeasure_list(String Measure_list) {
		this.Measure_list = Measure_list;
	}

	public String getList_type() {
		return List_type;
	}

	public void setList_type(String List_type) {
		this.List_type = List_type;
	}
}
