/*
 * Holds one material item's ID, name, type, spec and unit as strings. The lower-case names with
 * underscores let a case-insensitive mapping such as DBUtils.setValuesFromCursor match them to
 * columns, for example setMaterial_name to MATERIAL_NAME.
 */
package com.selberex.mobile.entity;

/**
 * 物料(MATERIAL_ITEMS的一行)
 */
public class Material {

	private String material_item_id;
	private String material_name;
	private String material_type;
	private String spec;
	private String unit;

	public String getMaterial_item_id() {
		return material_item_id;
	}

	public void setMaterial_item_id(String material_item_id) {
		this.material_item_id = material_item_id;
	}

	public String getMaterial_name() {
		return material_name;
	}

	public void setMaterial_name(String material_name) {
		this.material_name = material_name;
	}

	public String getMaterial_type() {
		return material_type;
	}

	public void setMaterial_type(String material_type) {
		this.material_type = material_type;
	}

	public String getSpec() {
		return spec;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}
}
