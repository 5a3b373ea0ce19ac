/*
 * Shows the material types available to one customer as a row of tabs, with the materials of the
 * selected type listed below them. onCreate reads the customer id and theme color, builds the
 * popup entries, creates the tabs from the database and remembers the first tab's type. onResume
 * then fills the list for the remembered type, and tab clicks through onClick change it. A row
 * click opens a popup whose three entries lead to info, history or apply screens, each given the
 * material item id and the customer id. The customer id is kept in a static field so the nested
 * listener class can read it.
 */
package com.selberex.sfamobile.applymaterial.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selberex.mobile.entity.Material;
import com.selberex.mobile.module.applymaterialdb.DB_ApplyMaterial;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.applymaterial.adapter.MaterialAdapter;
import com.selberex.sfamobile.baseactivity.BaseActivity;
import com.selberex.sfamobile.common.base.CustomActionBarHelper;
import com.selberex.sfamobile.common.entity.ThemeObject;
import com.selberex.sfamobile.common.util.ThemeColorUtils;
import com.selberex.sfamobile.common.widget.LayoutContextMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * MaterialCollectActivity:领用物料tab activity
 */
public class MaterialCollectActivity extends BaseActivity {
	/**
	 * Static, so it is shared by every instance and by VisitListener; each onCreate overwrites it
	 * with the cust_id extra, so the listener sees the value from the most recently created
	 * activity.
	 */
	private static String customer_id = "";

	private LinearLayout materialTypeLL;
	private LinearLayout materialInfoLL;
	/**
	 * Reused by every navigation case in onClick; only the latest Intent is held.
	 */
	private Intent intent;
	/** 列表的view */
	private LayoutInflater layoutInflater;
	/** 参数设置 */
	private LinearLayout.LayoutParams linearparam;
	private LinearLayout.LayoutParams linearImagepam;
	private CustomActionBarHelper actionBarHelper;
	/** 物料类型id */
	private String type_id;
	// EX: <类型id，类型名称>
	HashMap<String, String> typemap;
	/** 列表 */
	ListView materialLV;
	/** 物料列表 */
	ArrayList<Material> list;
	/** 弹框选项集合 */
	private List<LayoutContextMenu.CustomListItem> popItems = new ArrayList<LayoutContextMenu.CustomListItem>();
	
	/**
	 * Highlight color for the selected tab's text and indicator, set once in onCreate from the
	 * theme or a fixed fallback.
	 */
	int color;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBarHelper = new CustomActionBarHelper();
		CustomActionBarHelper.initCustomActionBar(this, getSupportActionBar());
		// 获取taskList跳转过来时输入的taskName
		String title = getIntent().getStringExtra("taskName");
		// A title passed in by the launching screen wins; otherwise the generic material manager
		// title is used.
		if (null != title) {
			CustomActionBarHelper.setTitle(title, this);
		} else {
			CustomActionBarHelper
					.setTitle(
							getResources().getString(
									R.string.MATERIAL_MANAGER_Title), this);
		}

		setContentView(R.layout.activity_apply_material);
		// 获取客户id
		customer_id = getIntent().getStringExtra("cust_id");
		//读取颜色配置
		Map<Integer, ThemeObject> colormap = ThemeColorUtils.loadThemeConfig(null);
		// The highlight entry can be missing from the loaded config, and the fallback keeps color
		// set in that case.
		ThemeObject themeColor = colormap.get(ThemeColorUtils.THEME_HIGHLIGHT);
		if(themeColor != null){
			color = Color.parseColor(themeColor.getColorFirst());
		}else{
			color = Color.parseColor("#37ce9e");
		}
		// 初始化弹框信息
		initItemMenu();
		
		// 初始化view
		initView();
		// Tab view ids are "77" followed by the type id, so dropping the first two characters
		// recovers it: type "12" gets id 7712, and "7712".substring(2) is "12". The null checks
		// cover initView having finished the activity without adding any tab.
		if (materialTypeLL != null && materialTypeLL.getChildAt(0) != null) {
			type_id = String.valueOf(materialTypeLL.getChildAt(0).getId())
					.substring(2);
		}
	}

	/**
	 * 初始化items
	 */
	public void initItemMenu() {
		// Cleared first so calling this again does not duplicate entries; each item pairs a label
		// and icon with a view id that onClick and VisitListener switch on.
		popItems.clear();
		LayoutContextMenu.CustomListItem descProObject = new LayoutContextMenu.CustomListItem(
				getString(R.string.MATERIAL_INFO), R.drawable.material_03,
				R.id.mDesInfoTV);
		popItems.add(descProObject);

		LayoutContextMenu.CustomListItem materialHisObject = new LayoutContextMenu.CustomListItem(
				getString(R.string.MATERIAL_HISTORY), R.drawable.material_05,
				R.id.mHistoryTV);
		popItems.add(materialHisObject);
		
		LayoutContextMenu.CustomListItem applyObject = new LayoutContextMenu.CustomListItem(
				getString(R.string.MATERIAL_APPLY), R.drawable.material_07,
				R.id.mcApplyTV);
		popItems.add(applyObject);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// onResume runs after onCreate, so this is where the list is first filled, and it reloads
		// the list when the user returns from a screen opened here; type_id stays null when no tab
		// was created.
		if (type_id != null && !type_id.equals("")) {
			typeOfMaterialData(type_id);
		}
	}

	/**
	 * 
	 * 初始化View
	 * 
	 */
	private void initView() {
		// 读取布局文件成View的实例
		layoutInflater = LayoutInflater.from(this);
		materialTypeLL = findViewById(R.id.materialTypeLL);
		materialInfoLL = findViewById(R.id.materialInfoLL);
		// Tabs wrap their width and fill the strip's height.
		linearparam = new LinearLayout.LayoutParams(
				android.widget.FrameLayout.LayoutParams.WRAP_CONTENT,
				android.widget.FrameLayout.LayoutParams.MATCH_PARENT);
		linearparam.setMargins(0, 0, 0, 0);
		linearImagepam = new LinearLayout.LayoutParams(
				android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
				android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
		// A null or empty result leaves nothing to show, so the activity finishes; onCreate still
		// continues after finish() returns, which is why its first-tab lookup checks for a missing
		// child.
		typemap = DB_ApplyMaterial.selectMaterialTypes(customer_id);

		if (typemap != null && typemap.size() > 0) {
			initType();
		} else {
			finish();
		}
	}

	/**
	 * 
	 * 初始化物料类型
	 * 
	 */
	private void initType() {
		// Tabs are added in the map's iteration order, which a HashMap does not tie to insertion
		// or key order, so the first tab is whichever key the map yields first.
		Set<String> keys = typemap.keySet();
		Iterator<String> iters = keys.iterator();
		while (iters.hasNext()) {
			String id = iters.next();
			String name = typemap.get(id);
			TextView textview = new TextView(this);
			// The "77" prefix marks the view as a type tab for onClick; Integer.valueOf throws
			// NumberFormatException if the type id has non-digit characters or the result exceeds
			// int range, e.g. type "99999999" gives "7799999999".
			textview.setId(Integer.valueOf("77" + id));
			// The plain type id is kept in the tag; onClick reads it from there rather than
			// parsing the view id.
			textview.setTag(id);
			textview.setText(name);
			textview.setTextColor(getResources().getColor(R.color.my_gray));
			textview.setTextSize(20);
			textview.setOnClickListener(this);
			textview.setGravity(Gravity.CENTER);
			textview.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					R.drawable.line_11);
			materialTypeLL.addView(textview, linearparam);
		}
		// The first tab starts selected: highlight text color plus the indicator drawable tinted
		// with SRC_IN, which keeps the drawable's shape and replaces its color.
		if(materialTypeLL.getChildCount() > 0) {
			((TextView) materialTypeLL.getChildAt(0)).setTextColor(color);
			Drawable drawable = getResources()
					.getDrawable(R.drawable.punchclock_icon0_03);
			drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
			((TextView) materialTypeLL.getChildAt(0))
					.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
							drawable);
		}
		
	}
	
	/**
	 * 切换颜色
	 */
	private void changeType() {
		// 颜色切换
		int total = materialTypeLL.getChildCount();
		// Resets every tab to gray text and the line_11 underline so onClick can then highlight
		// only the clicked one.
		for (int i = 0; i < total; i++) {
			TextView view = ((TextView) materialTypeLL.getChildAt(i));
			view.setTextColor(getResources().getColor(R.color.my_gray));
			view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					R.drawable.line_11);
		}
	}

	/**
	 * 
	 * 展示某一物料类型所属的物料信息
	 * @param material_type 物料类型
	 */
	private void typeOfMaterialData(String material_type) {
		// Cleared first so switching tabs replaces the previous list; when the chosen type has no
		// materials the area stays empty.
		materialInfoLL.removeAllViews();
		list = DB_ApplyMaterial.selectTypeOfMaterials(customer_id,
				material_type);
		
		if (list != null && list.size() > 0) {
			createTitle();
			materialInfoLL.invalidate();
		}
	}

	/**
	 * 创建列表
	 */
	private void createTitle() {
		View view = layoutInflater.inflate(R.layout.layout_material_list_title,
				null);
		view.setId(999999);

		materialLV = view.findViewById(R.id.list_material);
		
		// The adapter receives the shared popItems and also serves as the row click listener.
		MaterialAdapter materialAdapter = new MaterialAdapter(this, list, popItems);
		materialLV.setAdapter(materialAdapter);
		materialLV.setOnItemClickListener(materialAdapter);
		
		materialInfoLL.addView(view);

	}

	/**
	 * 
	 * 点击Item事件的方法
	 * 
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View view) {
		super.onClick(view);

		// Type tabs are recognised by the "77" prefix their ids got in initType; every other view
		// falls through to the id switch.
		if (String.valueOf(view.getId()).substring(0, 2).equals("77")) {
			changeType();
			
			((TextView) view).setTextColor(color);
			Drawable drawable = getResources()
					.getDrawable(R.drawable.punchclock_icon0_03);
			drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
			((TextView) view).setCompoundDrawablesWithIntrinsicBounds(null,
					null, null, drawable);

			// type_id is updated before loading so onResume reloads this tab when the user comes
			// back.
			type_id = view.getTag().toString();
			typeOfMaterialData(type_id);
		} else {
			switch (view.getId()) {
			case R.id.layoutList:
				// The row's tag is read as an Integer index into list, selecting the material
				// whose item id the popup entries carry.
				int tagi = (Integer) view.getTag();

				View pview = View.inflate(this,
						R.layout.layout_material_popwindow, null);
				PopupWindow pw = new PopupWindow(pview,
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Focusable plus outside-touchable lets a tap outside the popup or the back key
				// dismiss it.
				pw.setFocusable(true);
				pw.setOutsideTouchable(true);
				pw.update();
				pw.setBackgroundDrawable(new BitmapDrawable());
				// Shown below the row and shifted 76 pixels up so it overlaps the row.
				pw.showAsDropDown(view, 0, -76);
				TextView mDesInfoTV = pview
						.findViewById(R.id.mDesInfoTV);
				TextView mcApplyTV = pview
						.findViewById(R.id.mcApplyTV);
				TextView mHistoryTV = pview
						.findViewById(R.id.mHistoryTV);
				// Every popup entry carries the material item id, closes the popup and routes back
				// to this onClick, which opens the matching screen.
				mDesInfoTV.setTag(list.get(tagi).getMaterial_item_id());
				mcApplyTV.setTag(list.get(tagi).getMaterial_item_id());
				mHistoryTV.setTag(list.get(tagi).getMaterial_item_id());
				View.OnClickListener entry = v -> { pw.dismiss(); onClick(v); };
				mDesInfoTV.setOnClickListener(entry);
				mcApplyTV.setOnClickListener(entry);
				mHistoryTV.setOnClickListener(entry);
				break;
			// Each target screen gets the material item id from the clicked entry's tag and this
			// activity's customer id.
			case R.id.mDesInfoTV:
				intent = new Intent(this, MaterialInfoActivity.class);
				intent.putExtra("material_item_id", view.getTag().toString());
				intent.putExtra("cust_id", customer_id);
				startActivity(intent);
				break;
			case R.id.mHistoryTV:
				intent = new Intent(this, MaterialHistoryActivity.class);
				intent.putExtra("material_item_id", view.getTag().toString());
				intent.putExtra("cust_id", customer_id);
				startActivity(intent);
				break;
			case R.id.mcApplyTV:
				intent = new Intent(this, ApplyMaterialActivity.class);
				intent.putExtra("material_item_id", view.getTag().toString());
				intent.putExtra("cust_id", customer_id);
				startActivity(intent);
				break;
			default:
				break;
			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow closes this screen; super is still called afterwards.
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);

	}

	/**
	 * 物料信息item 点击监听
	 * 
	 *
	 */
	public static class VisitListener implements View.OnClickListener {

		private Material materialInfo;
		/**
		 * May be null; onClick then skips the dismiss.
		 */
		private LayoutContextMenu mPw;
		private Activity mActivity;
		private StringBuilder sb;

		/**
		 * 构造
		 * 
		 * @param info
		 *            : 物料信息
		 */
		public VisitListener(Material info, LayoutContextMenu pw,
				Activity activity) {
			this.materialInfo = info;
			this.mPw = pw;
			this.mActivity = activity;
		}

		/**
		 * Dismisses the popup when one was given, then opens the screen matching the clicked
		 * entry's id with this material's item id and the static customer id.
		 */
		@Override
		public void onClick(View v) {
			if (mPw != null) {
				mPw.dismiss();
			}
			Intent intent = null;

			switch (v.getId()) {
			case R.id.mDesInfoTV:
				intent = new Intent(mActivity, MaterialInfoActivity.class);
				intent.putExtra("material_item_id",
						materialInfo.getMaterial_item_id());
				intent.putExtra("cust_id", customer_id);
				mActivity.startActivity(intent);
				break;
			case R.id.mHistoryTV:
				intent = new Intent(mActivity, MaterialHistoryActivity.class);
				intent.putExtra("material_item_id",
						materialInfo.getMaterial_item_id());
				intent.putExtra("cust_id", customer_id);
				mActivity.startActivity(intent);
				break;
			case R.id.mcApplyTV:
				intent = new Intent(mActivity, ApplyMaterialActivity.class);
				intent.putExtra("material_item_id",
						materialInfo.getMaterial_item_id());
				intent.putExtra("cust_id", customer_id);
				mActivity.startActivity(intent);
				break;
			default:
				break;
			}
		}
	}
}
