package com.selberex.sfamobile.common;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.mobile.entity.table.Customers;
import com.selberex.mobile.util.DateUtil;
import com.selberex.mobile.util.ServerDateUtil;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.SFAApplication;

import java.util.Map;

/**
 * 拜访过程:开始的拜访(CallModel)在拜访的各个页面间共用,结束时保存并清除
 */
public class CallProcessControl {

	private static CallModel callModel;

	/**
	 * 开始拜访:code的第二位是拜访方式(1 正常,2 电话,3 非正常),写入拜访表VISITS
	 */
	public static CallModel startCall(Context activity, String code, Customers customer, String funcType) {
		String userId = SFAApplication.getUser_2().getUserID();
		String visitId = userId + DateUtil.getFormatTime("yyMMddHHmmss");
		String startTime = ServerDateUtil.getDateTime(activity, "yyyy-MM-dd HH:mm:ss");
		int source = ServerDateUtil.getDateSource(activity);
		callModel = new CallModel(visitId, code.charAt(code.length() - 1), funcType, startTime, customer);
		String orgId = customer.getORG_ID() != null ? customer.getORG_ID()
				: SFAApplication.getUser_2().getSplitedOrganizationID();
		SelberexDBApplication.getDataProvider().execute("insert or replace into VISITS (VISIT_ID, CUSTOMER_ID,"
				+ " PERSON_ID, DOMAIN_ID, USER_ID, ORG_ID, VISIT_TYPE, VISIT_MODE, START_TIME, START_TIME_SOURCE,"
				+ " FUNC_TYPE) values (?,?,?,?,?,?,?,?,?,?,?)",
				new Object[] { visitId, customer.getID(), SFAApplication.getUser_2().getPersonID(),
						SFAApplication.getUser_2().getDomainID(), userId, orgId, code.substring(0, 1),
						String.valueOf(callModel.getVisitModel()), startTime, source, funcType });
		return callModel;
	}

	public static CallModel getCallModel() {
		return callModel;
	}

	public static Customers getSelectCustomer() {
		return callModel == null ? null : callModel.getCustomer();
	}

	/** 保存拜访的结束时间、总结和订单 */
	public static void saveOrderData() {
		SelberexDBApplication.getDataProvider().execute("update VISITS set END_TIME=?, CALL_RESULT=? where VISIT_ID=?",
				new Object[] { callModel.getEndTime(), callModel.note, callModel.getVisitID() });
		SelberexDBApplication.getDataProvider().execute("delete from PRODUCT_TRANSACTIONS where VISIT_ID=? and TRANS_TYPE='3001'",
				new Object[] { callModel.getVisitID() });
		for (Map.Entry<String, String> order : callModel.getCallOrderMap().entrySet()) {
			SelberexDBApplication.getDataProvider().execute("insert into PRODUCT_TRANSACTIONS (ID, VISIT_ID, CUSTOMER_ID,"
					+ " TRANS_TYPE, PRODUCT_ID, QUANTITY) values (?,?,?,'3001',?,?)",
					new Object[] { callModel.getVisitID() + "_" + order.getKey(), callModel.getVisitID(),
							callModel.getCustomer().getID(), order.getKey(), order.getValue() });
		}
	}

	/** 拜访数据已交给同步:提示并离开拜访页面 */
	public static void showSynchronization(Activity activity) {
		Toast.makeText(activity, R.string.visit_synchronizing, Toast.LENGTH_SHORT).show();
		activity.finish();
	}

	public static void clear() {
		callModel = null;
	}
}
