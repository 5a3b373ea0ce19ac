/*
 * Runs order-line queries in the background and picks the query by the task's id. Each result is
 * wrapped in a one-element array, and an unknown id returns null.
 */
package com.selberex.sfamobile.visit.order.task;

import android.content.Context;

import com.selberex.sfamobile.query.db.DBOrderQueryAccess;

import selberex.mobile.android.framework.android.Task;

/**
 * 读取一个订单的订单行,按任务id:1009 一页订单行(订单id, 每页条数, 起始位置),
 * 1010 订单行总数,1011 订单的箱数和金额
 */
public class OrderProductListTask extends Task<Object, Void> {

	public OrderProductListTask(Context context, TaskListener listener) {
		super(context, listener);
	}

	@Override
	protected Object[] doInBackground(Object... params) {
		// params[0] is the order id for every task id.
		String orderId = (String) params[0];
		switch (getId()) {
		case 1009:
			// params[1] and params[2] must be Integer objects, because the casts throw otherwise.
			return new Object[] { DBOrderQueryAccess.queryOrderLines(orderId, (Integer) params[1], (Integer) params[2]) };
		case 1010:
			return new Object[] { DBOrderQueryAccess.getOrderLineCount(orderId) };
		case 1011:
			return new Object[] { DBOrderQueryAccess.getOrderSummary(orderId) };
		default:
			return null;
		}
	}
}
