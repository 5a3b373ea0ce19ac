/*
 * Holds one entry of a material timeline as strings: its kind code, a display name for the kind, a
 * time, a quantity and a unit.
 */
package com.selberex.mobile.entity;

/**
 * 物料时间轴的一项:申请(1)、批准(2)、分发(3)或只显示名称(4)
 */
public class TimeTreeItem {

	private String id;
	/**
	 * The codes are 1 apply, 2 approve, 3 distribute and 4 name only. They are kept as a String,
	 * so compare with "1" rather than 1.
	 */
	private String treeType;
	private String treeTypeName;
	private String treeTime;
	private String treeNumber;
	private String treeUnit;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTreeType() {
		return treeType;
	}

	public void setTreeType(String treeType) {
		this.treeType = treeType;
	}

	public String getTreeTypeName() {
		return treeTypeName;
	}

	public void setTreeTypeName(String treeTypeName) {
		this.treeTypeName = treeTypeName;
	}

	public String getTreeTime() {
		return treeTime;
	}

	public void setTreeTime(String treeTime) {
		this.treeTime = treeTime;
	}

	public String getTreeNumber() {
		return treeNumber;
	}

	public void setTreeNumber(String treeNumber) {
		this.treeNumber = treeNumber;
	}

	public String getTreeUnit() {
		return treeUnit;
	}

	public void setTreeUnit(String treeUnit) {
		this.treeUnit = treeUnit;
	}
}
