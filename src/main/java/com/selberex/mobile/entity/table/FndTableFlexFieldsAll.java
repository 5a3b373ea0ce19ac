/*
 * Describes one configurable field as a serializable bean: its id, name, whether it is required,
 * which input control it uses, numeric bounds, an input value set and a parent field.
 */
package com.selberex.mobile.entity.table;

import java.io.Serializable;

/**
 * 配置字段定义表FND_TABLE_FLEX_FIELDS_ALL的一行:目标表的一列怎样显示和录入
 */
public class FndTableFlexFieldsAll implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Fields are lower case with underscores, so accessors read getFlex_field_id, getRequired_flag
	 * and so on.
	 */
	private String flex_field_id;
	private String flex_field_name;
	/**
	 * The flag, control type and bounds are primitive ints, so any not set read as 0, and an unset
	 * value cannot be told apart from an explicitly stored 0.
	 */
	private int required_flag;
	private int input_control_type;
	private int min_value;
	private int max_value;
	private String input_value_set;
	private String parent_field;

	public String getFlex_field_id() {
		return flex_field_id;
	}

	public void setFlex_field_id(String flex_field_id) {
		this.flex_field_id = flex_field_id;
	}

	public String getFlex_field_name() {
		return flex_field_name;
	}

	public void setFlex_field_name(String flex_field_name) {
		this.flex_field_name = flex_field_name;
	}

	public int getRequired_flag() {
		return required_flag;
	}

	public void setRequired_flag(int required_flag) {
		this.required_flag = required_flag;
	}

	public int getInput_control_type() {
		return input_control_type;
	}

	public void setInput_control_type(int input_control_type) {
		this.input_control_type = input_control_type;
	}

	public int getMin_value() {
		return min_value;
	}

	public void setMin_value(int min_value) {
		this.min_value = min_value;
	}

	public int getMax_value() {
		return max_value;
	}

	public void setMax_value(int max_value) {
		this.max_value = max_value;
	}

	public String getInput_value_set() {
		return input_value_set;
	}

	public void setInput_value_set(String input_value_set) {
		this.input_value_set = input_value_set;
	}

	public String getParent_field() {
		return parent_field;
	}

	public void setParent_field(String parent_field) {
		this.parent_field = parent_field;
	}
}
