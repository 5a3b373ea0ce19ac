package com.selberex.mobile.commondb;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.mobile.entity.table.CustomerMedia;

/**
 * 多媒体表CUSTOMER_MEDIA
 */
public class DB_CustomerMedia {

	/** 保存一条多媒体记录;拜访的多媒体随拜访ID一起上传(TASK_ID) */
	public static void insertMultimediaData(CustomerMedia m) {
		SelberexDBApplication.getDataProvider().execute("insert or replace into CUSTOMER_MEDIA (Media_ID, TASK_ID,"
				+ " USER_ID, CUSTOMER_ID, VISIT_ID, Media_category_id, MEDIA_TYPE_ID, MEDIA_MEMO, Subclass_exist_flag,"
				+ " Parent_media_id, MEDIA_DATE, Guid, Person_id, target_id, Target_view, MEDIA_DATA, DIRTY, Org_id,"
				+ " Domain_id, MEDIA_FILE_TYPE, IS_TO_TARGET) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
				new Object[] { m.getMedia_ID(), m.getVISIT_ID(), m.getUSER_ID(), m.getCUSTOMER_ID(), m.getVISIT_ID(),
						m.getMedia_category_id(), m.getMEDIA_TYPE_ID(), m.getMEDIA_MEMO(), m.getSubclass_exist_flag(),
						m.getParent_media_id(), m.getMEDIA_DATE(), m.getGuid(), m.getPerson_id(), m.getTarget_id(),
						m.getTarget_view(), m.getMEDIA_DATA(), m.getDIRTY(), m.getOrg_id(), m.getDomain_id(),
						m.getMEDIA_FILE_TYPE(), m.getIS_TO_TARGET() });
	}
}
