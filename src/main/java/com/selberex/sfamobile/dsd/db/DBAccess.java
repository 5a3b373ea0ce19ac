/*
 * Local-database helpers for van-sales screens. getInventoryCheckInfo turns a stack's on-hand rows
 * into check lines. The flex-field readers load which fields a group shows on a table, and the
 * current values of a target row. The update methods write edited truck fields and the photo path
 * back to DSD_SHIP_UNIT with DIRTY='1'. Each query method closes its cursors before returning.
 */
package com.selberex.sfamobile.dsd.db;

import android.database.Cursor;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.mobile.dbbase.DBUtils;
import com.selberex.mobile.entity.FndTableFlexFields;
import com.selberex.mobile.entity.table.FndTableFlexFieldsAll;
import com.selberex.mobile.module.dsd.entity.TruckInfo;
import com.selberex.mobile.module.dsd.entity.InvententoryCheckItem;
import com.selberex.mobile.module.dsd.entity.InventoryItem;
import com.selberex.mobile.module.dsd.entity.TruckStackInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 车销库存的读取;车辆(DSD_SHIP_UNIT)的配置字段的读写
 */
public class DBAccess {

	/** 货柜里各产品的现有量,作为盘点行 */
	public static List<InventoryItem> getInventoryCheckInfo(TruckStackInfo stack) {
		List<InventoryItem> items = new ArrayList<InventoryItem>();
		// The inner join drops on-hand rows whose product is missing; the left join keeps rows
		// without a matching unit, leaving the unit name null. Rows come sorted by product code,
		// one line per on-hand row, with no summing.
		Cursor c = SelberexDBApplication.getDataProvider().query(
				"select o.INVENTORY_ITEM_ID, p.NAME, p.CODE, o.UOM, di.NAME, o.INVENTORY_ITEM_TYPE, o.ONHAND_QUANTITY"
						+ " from DSD_SHIP_INVENTORY_ONHAND o inner join PRODUCTS p on o.INVENTORY_ITEM_ID=p.ID"
						+ " left join DICTIONARYITEMS di on o.UOM=di.DICTIONARYITEMID where o.SHIP_UNIT_STACK_ID=? order by p.CODE",
				new String[] { String.valueOf(stack.getShipUnitStackID()) });
		while (c.moveToNext()) {
			InvententoryCheckItem item = new InvententoryCheckItem();
			// Column indexes follow the select list: 0 item, 1 name, 2 code, 3 unit ID, 4 unit
			// name, 5 item type, 6 on-hand quantity.
			item.setMeterialId(c.getString(0));
			item.setMeterialName(c.getString(1));
			item.setCode(c.getString(2));
			item.setUomId(c.getInt(3));
			item.setInventoryType(c.getInt(5));
			// The quantity is read as text and stored as the original count.
			item.setOrginalNum(c.getString(6));
			item.setUomName(c.getString(4));
			items.add(item);
		}
		c.close();
		return items;
	}

	/** 配置字段的筛选:编辑、查看、新增时显示的字段,各参数为true时算入 */
	private static final String FLEX_FILTER = " from FND_TABLE_FLEX_FIELDS_ALL where group_id=? and table_name=? and valid='1'"
			+ " and ((?='1' and edit_flag='1') or (?='1' and view_flag='1') or (?='1' and add_flag='1'))";

	/**
	 * Turns booleans into the '1'/'0' text that FLEX_FILTER compares. For example, edit true with
	 * view and add false binds '1','0','0', so only fields with edit_flag='1' match; with all
	 * three false, no field matches.
	 */
	private static String flag(boolean b) {
		return b ? "1" : "0";
	}

	/** 访问类型组在表上的配置字段的分类(字典项ID),按字段顺序 */
	public static List<Integer> getDsdCategoryId(int groupId, String table, boolean edit, boolean view, boolean add) {
		List<Integer> keys = new ArrayList<Integer>();
		// Categories are ordered by the smallest order_no among their fields; category A with
		// fields at 5 and 1 and category B with 3 gives A, then B.
		Cursor c = SelberexDBApplication.getDataProvider().query("select category_id" + FLEX_FILTER
				+ " group by category_id order by min(order_no)",
				new String[] { String.valueOf(groupId), table, flag(edit), flag(view), flag(add) });
		while (c.moveToNext()) {
			keys.add(c.getInt(0));
		}
		c.close();
		return keys;
	}

	/** 一个分类的配置字段,带目标行(整数主键为targetId)里该字段列的值 */
	public static List<FndTableFlexFields> getAllFlexFieldAndValues(int key, int groupId, int targetId, String table,
			boolean edit, boolean view, boolean add) {
		List<FndTableFlexFields> fields = new ArrayList<FndTableFlexFields>();
		// rowid matches the table's integer primary key when it has one; if no row is found, the
		// fields come back without data.
		Cursor row = SelberexDBApplication.getDataProvider().query("select * from " + table + " where rowid=?",
				new String[] { String.valueOf(targetId) });
		boolean hasRow = row.moveToFirst();
		Cursor c = SelberexDBApplication.getDataProvider().query("select *" + FLEX_FILTER + " and category_id=? order by order_no",
				new String[] { String.valueOf(groupId), table, flag(edit), flag(view), flag(add), String.valueOf(key) });
		while (c.moveToNext()) {
			FndTableFlexFieldsAll fa = new FndTableFlexFieldsAll();
			DBUtils.setValuesFromCursor(c, fa);
			FndTableFlexFields field = new FndTableFlexFields();
			field.setFndTableFlexFieldAll(fa);
			field.setShowName(c.getString(c.getColumnIndex("show_name")));
			// Each field takes the edit flag passed in, whatever its own edit_flag column holds.
			field.setEdit(edit);
			// getColumnIndex gives -1 when the table has no column with the field's name, which
			// leaves that field's data unset.
			int col = row.getColumnIndex(fa.getFlex_field_name());
			if (hasRow && col >= 0) {
				field.setData(row.getString(col));
			}
			fields.add(field);
		}
		c.close();
		row.close();
		return fields;
	}

	/** 查询结果第一行第一列,没有时为null */
	public static String getSingleValueFromDb(String sql, String[] args) {
		// Passes the query straight to the provider's executeScalar.
		return SelberexDBApplication.getDataProvider().executeScalar(sql, args);
	}

	/** 保存车辆的配置字段值(各字段写入同名的列),车辆标为待上传 */
	public static void updateTruckInfo(LinkedHashMap<String, FndTableFlexFields> fields, int shipUnitId) {
		for (FndTableFlexFields field : fields.values()) {
			// Runs one UPDATE per field, taking the column name from the field definition; an
			// empty map changes nothing and leaves DIRTY as it was.
			SelberexDBApplication.getDataProvider().execute("update DSD_SHIP_UNIT set "
					+ field.getFndTableFlexFieldAll().getFlex_field_name() + "=?, DIRTY='1' where SHIP_UNIT_ID=?",
					new Object[] { field.getData(), shipUnitId });
		}
	}

	/** 保存车辆照片的路径,车辆标为待上传 */
	public static void updateTruckPhoto(TruckInfo truck) {
		// Only the photo path column and DIRTY change.
		SelberexDBApplication.getDataProvider().execute("update DSD_SHIP_UNIT set SHIP_UNIT_PHOTO=?, DIRTY='1' where SHIP_UNIT_ID=?",
				new Object[] { truck.getShipUnitPhoto(), truck.getShipUnitID() });
	}
}
