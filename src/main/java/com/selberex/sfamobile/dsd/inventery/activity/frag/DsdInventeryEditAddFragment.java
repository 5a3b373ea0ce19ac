/*
 * Edits a vehicle's load transaction stack by stack. At creation it reads the truck of the
 * selected plan, its goods stacks and the products already on each stack with their on-hand
 * quantities. A spinner picks the stack shown in the table; search, product picking and scanning
 * add products to that stack. collect turns the entered quantities into new totals. save rewrites
 * the whole transaction and the on-hand quantities in one database transaction under a key that
 * stays fixed for the fragment's life. The return fragment overrides the hook methods to reuse
 * this flow.
 */
package com.selberex.sfamobile.dsd.inventery.activity.frag;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.mobile.dbbase.DBUtils;
import com.selberex.mobile.entity.table.Products;
import com.selberex.mobile.module.dsd.entity.InventoryItem;
import com.selberex.mobile.module.dsd.entity.TruckInfo;
import com.selberex.mobile.module.dsd.entity.TruckStackInfo;
import com.selberex.mobile.util.DateUtil;
import com.selberex.mobile.util.StringUtil;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.SFAApplication;
import com.selberex.sfamobile.dsd.common.TableViewStyleUtils;
import com.selberex.sfamobile.dsd.db.DBAccess;
import com.selberex.sfamobile.dsd.db.DB_DSDShipTrans;
import com.selberex.sfamobile.dsd.inventery.db.DsdDbAccess;
import com.selberex.sfamobile.dsd.visit.db.DSDCarSaleDBAccess;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import selberex.mobile.android.core.ui.tableview.UIBaseTableView;
import selberex.mobile.android.core.ui.tableview.UIInputTableView;
import selberex.mobile.android.core.ui.tableview.data.UIRowValue;
import selberex.mobile.android.core.ui.tableview.data.UITableData;

/**
 * 入库编辑:按货柜列出车上的产品(现有量),输入补货量;保存时写入入库交易并加到现有量上。
 * 行的值:0产品,1单位,2编码,3现有量,4补货量,5总装量
 */
public class DsdInventeryEditAddFragment extends Fragment {

	/**
	 * Transaction type written on the header and on every line saved by this fragment.
	 */
	public static final int TRANSACTION_TYPE_ADD = 5201;
	/**
	 * Source code stored on every line written by save.
	 */
	public static final String SOURCE_CODE = "4401";

	protected Activity mActivity;
	private Handler mHandler;
	/**
	 * Created once in init, so each save by one fragment rewrites the same transaction instead of
	 * adding a new one.
	 */
	protected String mTransKey;
	protected TruckInfo mTruck;
	protected List<TruckStackInfo> mStacks = new ArrayList<TruckStackInfo>();
	/**
	 * Maps each stack ID to its items. The lists are changed in place when products are added, and
	 * table rows share each item's value array.
	 */
	private HashMap<Integer, List<InventoryItem>> mData = new HashMap<Integer, List<InventoryItem>>();
	/**
	 * Index into mStacks of the stack shown in the table; it is set by the spinner.
	 */
	private int mStackPos;
	/**
	 * Empty means every row is shown.
	 */
	private String mSearchKey = "";
	private UIInputTableView mTableView;

	/**
	 * Runs init at once, so stacks and items are loaded before the view exists.
	 */
	public static DsdInventeryEditAddFragment newInstance(Activity activity, Handler handler) {
		DsdInventeryEditAddFragment fragment = new DsdInventeryEditAddFragment();
		fragment.init(activity, handler);
		return fragment;
	}

	/**
	 * When no plan or truck is selected, mTruck is null and mStacks and mData stay empty; the
	 * table then has no rows.
	 */
	protected void init(Activity activity, Handler handler) {
		mActivity = activity;
		mHandler = handler;
		// A time of 240101093000 and user ID "u1" give the key "240101093000u1". Two edits by the
		// same user within one second get the same key.
		mTransKey = DateUtil.getFormatTime("yyMMddHHmmss") + SFAApplication.getUser_2().getUserID();
		mTruck = DsdDbAccess.getTruckInfo();
		if (mTruck != null) {
			mStacks = loadStacks();
		}
		for (TruckStackInfo stack : mStacks) {
			mData.put(stack.getShipUnitStackID(), loadItems(stack));
		}
	}

	/**
	 * Load mode uses only goods stacks; the return fragment uses every stack.
	 */
	protected List<TruckStackInfo> loadStacks() {
		return DsdDbAccess.getTruckAddStackList(String.valueOf(mTruck.getShipUnitID()));
	}

	/** 一行的值 */
	protected String[] newRow(String name, String code, String uomName, int onHand) {
		// Six values: name, unit, code, on-hand, empty quantity, and a total that starts equal to
		// on-hand until collect recalculates it.
		return new String[] { name, uomName, code, String.valueOf(onHand), "", String.valueOf(onHand) };
	}

	/**
	 * Index of the editable quantity value in the row; the return fragment uses 3.
	 */
	protected int quantityColumn() {
		return 4;
	}

	/**
	 * Index where collect writes the new total.
	 */
	protected int totalColumn() {
		return 5;
	}

	/** 数量对现有量的方向:入库加,退货减 */
	protected int sign() {
		return 1;
	}

	protected int transactionType() {
		return TRANSACTION_TYPE_ADD;
	}

	protected int tableHeader() {
		return R.array.dsd_inventory_add_goods_theader;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dsd_fragment_inventery_edit, container, false);
		mTableView = view.findViewById(R.id.dsd_edit_table);
		View addBtn = view.findViewById(R.id.dsd_btn_add_products);
		// The return fragment passes no handler, so its add button is hidden. Tapping the button
		// here sends message 2 to the host's handler.
		addBtn.setVisibility(mHandler == null ? View.GONE : View.VISIBLE);
		addBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mHandler.sendEmptyMessage(2);
			}
		});
		List<String> names = new ArrayList<String>();
		for (TruckStackInfo stack : mStacks) {
			names.add(stack.getShipUnitStackName());
		}
		Spinner spinner = view.findViewById(R.id.dsd_stack_spinner);
		spinner.setAdapter(new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_spinner_dropdown_item, names));
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				// Changes which stack's items refresh shows and which stack new products go into.
				mStackPos = position;
				refresh();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// refresh does nothing until mTableView is set, so this first call is the one that fills
		// the table.
		refresh();
		return view;
	}

	/** 货柜里现有的产品 */
	private List<InventoryItem> loadItems(TruckStackInfo stack) {
		List<InventoryItem> items = new ArrayList<InventoryItem>();
		// The unit name is taken from value 2 of the check-info row. An on-hand value that cannot
		// be parsed becomes 0.
		for (InventoryItem item : DBAccess.getInventoryCheckInfo(stack)) {
			items.add(newItem(item.getMeterialId(), item.getMeterialName(), item.getCode(), item.getUomId(),
					item.getTableRowValues()[2], item.getInventoryType(), StringUtil.toInt(item.getOrginalNum(), 0)));
		}
		return items;
	}

	private InventoryItem newItem(String id, String name, String code, int uom, String uomName, int type, int onHand) {
		InventoryItem item = new InventoryItem();
		item.setMeterialId(id);
		item.setMeterialName(name);
		item.setCode(code);
		item.setUomId(uom);
		item.setInventoryType(type);
		item.setOrginalNum(String.valueOf(onHand));
		item.setTableRowValues(newRow(name, code, uomName, onHand));
		return item;
	}

	/** 产品加入当前货柜(已在时不重复) */
	private void addToStack(Products p) {
		// With no stacks, products are silently ignored.
		if (mStacks.isEmpty()) {
			return;
		}
		List<InventoryItem> items = mData.get(mStacks.get(mStackPos).getShipUnitStackID());
		// The duplicate check covers only the current stack, so one product can appear in several
		// stacks.
		for (InventoryItem item : items) {
			if (item.getMeterialId().equals(p.getID())) {
				return;
			}
		}
		// Added products start with inventory type 1 and on-hand 0. A UOM that cannot be parsed
		// becomes 0, while the unit name is looked up from the raw UOM text.
		int uom = StringUtil.toInt(p.getUOM(), 0);
		items.add(newItem(p.getID(), p.getNAME(), p.getCODE(), uom,
				com.selberex.mobile.commondb.DB_Dictionaryitems.getDictionaryName(p.getUOM()), 1, 0));
	}

	private List<Products> queryProducts(String where, String[] args) {
		// The caller's condition is appended after the fixed VALID filter, with its own arguments.
		return DBUtils.queryList(Products.class, "select * from PRODUCTS where VALID='1' and " + where, args);
	}

	/** 按编码或名称找产品加入当前货柜,只显示匹配的行;空时显示全部 */
	public void searchProducts(String key) {
		mSearchKey = key;
		// An empty key queries nothing and only clears the filter.
		if (key.length() > 0) {
			// Every product whose code equals the key or whose name contains it is added to the
			// current stack; refresh then uses the same test to show only those rows.
			for (Products p : queryProducts("(CODE=? or NAME like ?)", new String[] { key, "%" + key + "%" })) {
				addToStack(p);
			}
		}
		refresh();
	}

	/** 选择产品页面返回的产品 */
	public void addMaterial(Intent data) {
		ArrayList<String> ids = data.getStringArrayListExtra("products");
		// A missing "products" extra adds nothing but still redraws.
		for (int i = 0; ids != null && i < ids.size(); i++) {
			for (Products p : queryProducts("ID=?", new String[] { ids.get(i) })) {
				addToStack(p);
			}
		}
		refresh();
	}

	/** 扫描到的产品,没有找到时为null */
	public void addProduct(Products product) {
		// getProductFromBarcode returns null on no match, which leads here.
		if (product == null) {
			Toast.makeText(mActivity, R.string.dsd_product_not_found, Toast.LENGTH_SHORT).show();
			return;
		}
		addToStack(product);
		refresh();
	}

	private void refresh() {
		// Product changes made before the view exists are kept in mData and appear on the first
		// real refresh.
		if (mTableView == null) {
			return;
		}
		UITableData data = new UITableData(getResources().getStringArray(tableHeader()));
		int[] types = new int[data.getHeader().length];
		// Every column gets type 8, and then only the quantity column is switched to numeric
		// input.
		java.util.Arrays.fill(types, 8);
		types[quantityColumn()] = UIBaseTableView.INPUT_NUMBER;
		data.setInputTypes(types);
		// mStackPos indexes mStacks, so it must stay within the spinner's range.
		List<InventoryItem> items = mStacks.isEmpty() ? new ArrayList<InventoryItem>()
				: mData.get(mStacks.get(mStackPos).getShipUnitStackID());
		UIRowValue[] rows = new UIRowValue[items.size()];
		for (int i = 0; i < rows.length; i++) {
			InventoryItem item = items.get(i);
			rows[i] = new UIRowValue(i, item.getTableRowValues());
			// A row is shown when there is no key, when its name contains the key, or when its
			// code equals the key.
			rows[i].setShow(mSearchKey.length() == 0 || item.getMeterialName().contains(mSearchKey) || mSearchKey.equals(item.getCode()));
		}
		data.setRowValues(rows);
		mTableView.setTableData(data);
		TableViewStyleUtils.createOrderTableStyle(mActivity, mTableView);
		mTableView.initComponent();
	}

	/** 数量算进总量;没有录入数量时提示,返回是否录入了 */
	public boolean saveCurrentData() {
		boolean any = collect();
		if (!any) {
			Toast.makeText(mActivity, R.string.dsd_no_goods_entered, Toast.LENGTH_SHORT).show();
		}
		return any;
	}

	/**
	 * Loops over every stack, not just the one shown.
	 */
	private boolean collect() {
		boolean any = false;
		for (List<InventoryItem> items : mData.values()) {
			for (InventoryItem item : items) {
				String[] row = item.getTableRowValues();
				int quantity = StringUtil.toInt(row[quantityColumn()], 0);
				// Load: on-hand 10 plus input 4 gives a total of 14. Return: 10 + (-1 × 4) gives
				// 6. Empty or non-numeric input counts as 0.
				row[totalColumn()] = String.valueOf(StringUtil.toInt(item.getOrginalNum(), 0) + sign() * quantity);
				// A negative or zero entry does not count as entered goods.
				any |= quantity > 0;
			}
		}
		return any;
	}

	/** 在一个数据库事务里重写本交易:撤销上次保存,写入交易头、行和现有量;返回交易号 */
	public String save() {
		// Recalculates totals first; its result is ignored here, so save writes even when nothing
		// was entered.
		collect();
		String date = DateUtil.getFormatTime("yyyy-MM-dd HH:mm:ss");
		String userId = SFAApplication.getUser_2().getUserID();
		String domainId = SFAApplication.getUser_2().getDomainID();
		SQLiteDatabase db = SelberexDBApplication.getDataProvider().getWritableDatabase();
		// The on-hand recovery, deletion and inserts commit together or not at all; if any step
		// throws, endTransaction rolls them all back and the exception propagates.
		db.beginTransaction();
		try {
			// This runs before the delete, so the previous save's lines still exist under this key
			// when its on-hand effect is undone.
			DSDCarSaleDBAccess.recoveryOnHandByTrans(mTransKey);
			DB_DSDShipTrans.deleteTransDataByID(mTransKey);
			// With no truck, any old data is removed and nothing new is written.
			if (mTruck != null) {
				int unit = mTruck.getShipUnitID();
				DB_DSDShipTrans.insertTransHeader(mTransKey, transactionType(), unit, date, userId, mTruck.getTruck_org_id(), domainId);
				for (Integer stackId : mData.keySet()) {
					for (InventoryItem item : mData.get(stackId)) {
						// Returns are stored negative: input 4 in the return fragment writes -4 to
						// the line and to on-hand. Items with zero quantity get no line.
						int quantity = sign() * StringUtil.toInt(item.getTableRowValues()[quantityColumn()], 0);
						if (quantity != 0) {
							DB_DSDShipTrans.insertTransLine(mTransKey, transactionType(), SOURCE_CODE, unit, stackId, item.getMeterialId(),
									item.getInventoryType(), item.getUomId(), quantity, date, userId, mTruck.getTruck_org_id(), domainId);
							DSDCarSaleDBAccess.addOnHand(unit, stackId, item.getMeterialId(), item.getInventoryType(), item.getUomId(),
									quantity, domainId);
						}
					}
				}
			}
			// Reached only if every step above returned normally.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// Returns the key even when nothing was written.
		return mTransKey;
	}

	/** 各货柜的产品,键是货柜ID */
	public HashMap<Integer, List<InventoryItem>> getData() {
		return mData;
	}

	public String getTransKey() {
		return mTransKey;
	}

	/** 当前货柜已有的产品ID,给选择产品页面预先选中 */
	public Serializable getCurrentData() {
		ArrayList<String> ids = new ArrayList<String>();
		if (!mStacks.isEmpty()) {
			for (InventoryItem item : mData.get(mStacks.get(mStackPos).getShipUnitStackID())) {
				ids.add(item.getMeterialId());
			}
		}
		return ids;
	}
}
