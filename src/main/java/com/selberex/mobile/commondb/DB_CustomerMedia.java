/*
 * Writes and counts CUSTOMER_MEDIA rows through the shared DataProvider. The insert binds a
 * CustomerMedia's getters by position, and the count gives the number of photos on one target
 * within one task.
 */
package com.selberex.mobile.commondb;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.mobile.entity.table.CustomerMedia;

/**
 * 多媒体表CUSTOMER_MEDIA
 */
public class DB_CustomerMedia {

	/** 保存一条多媒体记录;没有TASK_ID的(拜访的多媒体)随拜访ID一起上传 */
	public static void insertMultimediaData(CustomerMedia m) {
		// insert or replace means a row that clashes on a unique key is replaced instead of
		// failing. Each placeholder takes the array value at the same position, so the column list
		// and the array must change together. When TASK_ID is null, VISIT_ID is stored in the
		// TASK_ID column.
		SelberexDBApplication.getDataProvider().execute("insert or replace into CUSTOMER_MEDIA (Media_ID, TASK_ID,"
				+ " USER_ID, CUSTOMER_ID, VISIT_ID, Media_category_id, MEDIA_TYPE_ID, MEDIA_MEMO, Subclass_exist_flag,"
				+ " Parent_media_id, MEDIA_DATE, Guid, Person_id, target_id, target_view, MEDIA_DATA, DIRTY, Org_id,"
				+ " Domain_id, MEDIA_FILE_TYPE, IS_TO_TARGET, measure_id) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
				new Object[] { m.getMedia_ID(), m.getTASK_ID() != null ? m.getTASK_ID() : m.getVISIT_ID(), m.getUSER_ID(),
						m.getCUSTOMER_ID(), m.getVISIT_ID(), m.getMedia_category_id(), m.getMEDIA_TYPE_ID(), m.getMEDIA_MEMO(),
						m.getSubclass_exist_flag(), m.getParent_media_id(), m.getMEDIA_DATE(), m.getGuid(), m.getPerson_id(),
						m.getTarget_id(), m.getTarget_view(), m.getMEDIA_DATA(), m.getDIRTY(), m.getOrg_id(), m.getDomain_id(),
						m.getMEDIA_FILE_TYPE(), m.getIS_TO_TARGET(), m.getMeasure_id() });
	}

	/** 一次任务里挂在target上的照片数 */
	public static int selectMeasuresOfPhotos(String targetId, String taskId) {
		// count(*) always returns exactly one row, so executeScalar yields a digit string, such as
		// "0", and never null.
		return Integer.parseInt(SelberexDBApplication.getDataProvider().executeScalar(
				"select count(*) from CUSTOMER_MEDIA where target_id=? and TASK_ID=?", new String[] { targetId, taskId }));
	}
}
