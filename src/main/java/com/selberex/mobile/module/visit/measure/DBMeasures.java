package com.selberex.mobile.module.visit.measure;

import com.selberex.mobile.entity.table.Measures;
import com.selberex.mobile.module.mytask.MyTaskDb;
import com.selberex.mobile.util.StringUtil;

/**
 * 指标的标准说明和标准图片
 */
public class DBMeasures {

	public static Measures getMeasureDesc(String measureId) {
		return MyTaskDb.getMeasureInfo(StringUtil.toInt(measureId));
	}
}
