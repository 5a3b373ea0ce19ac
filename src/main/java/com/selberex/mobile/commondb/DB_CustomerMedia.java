package com.selberex.mobile.commondb;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.mobile.entity.table.CustomerMedia;

/**
 * 多媒体表CUSTOMER_MEDIA
 */
public class DB_CustomerMedia {

	public static void insertMultimediaData(CustomerMedia m) {
		SelberexDBApplication.getDataProvider().execute("insert into CUSTOMER_MEDIA(Media_ID,USER_ID,CUSTOMER_ID,VISIT_ID,"
				+ "MEDIA_TYPE_ID,MEDIA_DATE,target_id,target_view,DIRTY,MEDIA_FILE_TYPE,TASK_ID,measure_id) values(?,?,?,?,?,?,?,?,?,?,?,?)",
				new Object[] { m.getMedia_ID(), m.getUSER_ID(), m.getCUSTOMER_ID(), m.getVISIT_ID(), m.getMEDIA_TYPE_ID(),
						m.getMEDIA_DATE(), m.getTarget_id(), m.getTarget_view(), m.getDIRTY(), m.getMEDIA_FILE_TYPE(),
						m.getTASK_ID(), m.getMeasure_id() });
	}

	/** 一次任务里挂在target上的照片数 */
	public static int selectMeasuresOfPhotos(String targetId, String taskId) {
		return Integer.parseInt(SelberexDBApplication.getDataProvider().executeScalar(
				"select count(*) from CUSTOMER_MEDIA where target_id=? and TASK_ID=?", new String[] { targetId, taskId }));
	}
}
