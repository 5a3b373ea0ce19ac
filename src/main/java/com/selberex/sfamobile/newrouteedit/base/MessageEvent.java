/*
 * Carries the customers picked on the add-customer page to EventBus subscribers, such as the plan
 * details page, which show that list in place of the one they had.
 */
package com.selberex.sfamobile.newrouteedit.base;

import com.selberex.mobile.entity.table.Customers;

import java.util.List;

/**
 * EventBus事件:添加客户页面选中的客户
 */
public class MessageEvent {

	private final List<Customers> customers;

	public MessageEvent(List<Customers> customers) {
		this.customers = customers;
	}

	public List<Customers> getCustomers() {
		return customers;
	}
}
