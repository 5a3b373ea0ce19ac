/*
 * Lets the user add products to a DSD inventory transaction through a one-tab pager holding a
 * DsdInventeryEditAddFragment, which keeps the data. Products arrive by three paths: typing in the
 * search box filters the fragment's list, a barcode scan (request 7) looks up and adds a product,
 * and handler message 2 from the fragment opens DSDLoadProductsActivity, whose result
 * (REQUEST_PRODUCTS) is added as material. The submit menu item saves the fragment's data and
 * opens the collection screen. Back or up asks for confirmation; confirming restores on-hand stock
 * for the fragment's transaction, deletes that transaction and closes the screen.
 */
package com.selberex.sfamobile.dsd.inventery.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selberex.mobile.entity.table.Products;
import com.selberex.mobile.module.dsd.entity.InventoryItem;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.SFAApplication;
import com.selberex.sfamobile.barcode.CaptureActivity;
import com.selberex.sfamobile.baseactivity.BaseActivity;
import com.selberex.sfamobile.common.base.CustomActionBarHelper;
import com.selberex.sfamobile.common.entity.ThemeObject;
import com.selberex.sfamobile.common.util.ThemeColorUtils;
import com.selberex.sfamobile.common.widget.ThemedImageView;
import com.selberex.sfamobile.dsd.db.DB_DSDShipTrans;
import com.selberex.sfamobile.dsd.inventery.activity.frag.DsdInventeryEditAddFragment;
import com.selberex.sfamobile.dsd.inventery.db.DsdDbAccess;
import com.selberex.sfamobile.dsd.inventery.widget.NotScrollViewPager;
import com.selberex.sfamobile.dsd.visit.db.DSDCarSaleDBAccess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class DSDInventeryAddGoodsActivity extends BaseActivity{

	/**
	 * Request code for the product picker. The scanner uses the literal 7, and the two must differ
	 * so onActivityResult can route each result.
	 */
	public static final int REQUEST_PRODUCTS = 1;

	private NotScrollViewPager kpiPager;
	private DSDTabAdapter kpiAdapter;
	@ViewInject(id = R.id.et_search_product)
	EditText mEtProductSearch;
	private List<String> titleList = new ArrayList<String>();
	private List<Fragment> tabViewList = new ArrayList<Fragment>();

	@ViewInject(id=R.id.zxingIV)
	ThemedImageView zxingIV;
	
	DsdInventeryEditAddFragment fragment1;

	/**
	 * Highlight colour from the theme config, or the fixed fallback, used for the confirm button
	 * text in ToastDialog.
	 */
	int color;
	private int transType;
    private String mTransKey;
    /**
     * Replaced with a new dialog each time ToastDialog runs.
     */
    Dialog mDialog = null;
   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initData builds the pager's fragment anew, so the fragment manager restores none: a
		// restored copy would be shown instead of it, without its data.
		super.onCreate(null);

		setContentView(R.layout.dsd_activity_inventery_addgoods);

		CustomActionBarHelper.initCustomActionBar(this, getSupportActionBar());
		CustomActionBarHelper.setTitle(R.string.dsd_activity_inventery_add_title, this);
		
		Map<Integer, ThemeObject> colormap = ThemeColorUtils.loadThemeConfig(null);
		ThemeObject themeColor = colormap.get(ThemeColorUtils.THEME_HIGHLIGHT);
		if (themeColor != null) {
			color = Color.parseColor(themeColor.getColorFirst());
		} else {
			color = Color.parseColor("#11d0a5");
		}
		
		initData();
		
		// The title is then set again from the activity's title, replacing the fixed title set
		// above.
		SFAApplication.initModuleName(this, this.getIntent());
		CustomActionBarHelper.setTitle(this.getTitle(), this);
		
		zxingIV.setOnClickListener(this);
		
		// Every edit of the search box calls the fragment's search (see afterTextChanged below).
		mEtProductSearch.addTextChangedListener(onTextChangeListener);

	}

	private void initData() {

		kpiPager = findViewById(R.id.pager);

		titleList.add(getResources().getString(R.string.dsd_activity_inventery_add_title));
		// The fragment gets this activity's handler so it can send message 2 to open the product
		// picker.
		fragment1 = DsdInventeryEditAddFragment.newInstance(this,handler);
		tabViewList.add(fragment1);
		
		// The adapter returns the fragment instances from tabViewList, so fragment1 is the one
		// shown.
		kpiAdapter = new DSDTabAdapter(getSupportFragmentManager());
		kpiPager.setAdapter(kpiAdapter);
		kpiPager.setCurrentItem(0);
		
		
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View view) {
		if (view == this.zxingIV) {
			this.goCaptureAction(7);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK results are handled, so a cancelled scan or pick changes nothing.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_PRODUCTS) {
				//添加原材料信息
				fragment1.addMaterial(data);
				
			}else if(requestCode == 7){
				// The scanner returns the code in the "result" extra, and the product found for it
				// is passed straight to the fragment.
				String proBarcode = data.getStringExtra("result");
				Log.e("xxxx", proBarcode+"");
				Products product = DsdDbAccess.getProductFromBarcode(proBarcode);
				fragment1.addProduct(product);
				
			}else {
				// An OK result with any other request code closes this screen.
				finish();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Its ID, Menu.FIRST + 1, is matched in onOptionsItemSelected to run the submit.
		MenuItem submitItem = menu.add(0, Menu.FIRST + 1, 0, R.string.menu_order_submit);
		submitItem.setIcon(R.drawable.menu_icon_next);
		submitItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.homeAsUp || item.getItemId() == android.R.id.home) {
			ToastDialog(this);
		}else if (item.getItemId() == Menu.FIRST + 1) {
			// save() runs first and its key goes out as "trans_add_id". The collection screen
			// opens only when saveCurrentData returns true; otherwise the user stays here.
			String addKey = fragment1.save();
			boolean isCurrentData = fragment1.saveCurrentData();
			
			if (isCurrentData) {
				Intent intent = new Intent(DSDInventeryAddGoodsActivity.this, DSDInventeryAddGoodsCollectionActivity.class);
				intent.putExtra("trans_add_id", addKey); 
				
				// The fragment's map goes out as a one-element list under the "data" extra.
				ArrayList<HashMap<Integer, List<InventoryItem>>> list = new ArrayList<HashMap<Integer,List<InventoryItem>>>();
				list.add(fragment1.getData());
				intent.putExtra("data", list);
				
				startActivity(intent);
			}
			
			
		}
		return super.onOptionsItemSelected(item);
	}
	
	
	/**
	 * 进入二维码扫描页面
	 */
	protected void goCaptureAction(int action_type) {
		if(action_type == 7 ) {
			Intent intent = new Intent(this, CaptureActivity.class); 
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP); 
			startActivityForResult(intent, 7); 
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
	    // The back key always opens the confirmation and returns true, so it never closes the
	    // screen directly.
	    if (keyCode == KeyEvent.KEYCODE_BACK ) { 
	    	ToastDialog(this);
	    } else { 
	    	result = super.onKeyDown(keyCode, event);
	    } 		
			
		return result;
	}

	/**
	 * Confirming restores on-hand stock for the fragment's transaction key, then deletes that
	 * transaction's stored data, then closes the screen. Cancelling only dismisses the dialog.
	 */
	public void ToastDialog(Context context) {
		mDialog = new Dialog(context);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// 获取布局
		View layout = LayoutInflater.from(context).inflate(R.layout.dialog_dsd_select_product, null);

		Button confirmButton = layout.findViewById(R.id.dialog_down_confirm_button);
		confirmButton.setTextColor(color);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//恢复库存
				DSDCarSaleDBAccess.recoveryOnHandByTrans(fragment1.getTransKey());
				//删除後台存储表中的事务
				DB_DSDShipTrans.deleteTransDataByID(fragment1.getTransKey());
				mDialog.dismiss();
				finish();
			}
		});
		
		Button cancelButton = layout.findViewById(R.id.dialog_down_cencel_button);
		cancelButton.setOnClickListener(new View.OnClickListener() {
						
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		
		builder.setView(layout);
		// The dialog built from the layout replaces the plain Dialog created at the top, and the
		// button listeners dismiss this one through mDialog.
		mDialog = builder.create();
		// 点击外面dialog消失
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();
	}
	
	/**
	 * Serves the fragments held in tabViewList, which has one entry here, so the pager has one
	 * page.
	 */
	class DSDTabAdapter extends FragmentPagerAdapter {

		public DSDTabAdapter(FragmentManager fm) {
			super(fm);
		}


		@Override
		public Fragment getItem(int position) {
			return tabViewList.get(position);
		}

		@Override
		public int getCount() {
			return tabViewList.size();
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Message 2 opens the product picker with "data" 0 and the fragment's current data as
			// "add_data". Its result returns under REQUEST_PRODUCTS.
			case 2:
				Intent intent = new Intent(DSDInventeryAddGoodsActivity.this,DSDLoadProductsActivity.class);
				intent.putExtra("data", 0);
				intent.putExtra("add_data", fragment1.getCurrentData());
				startActivityForResult(intent, REQUEST_PRODUCTS);
				break;
			default:
				break;
			}

		};
	};
	
	/**
	 * Null until the first edit, then the box's text, or "" once the box is cleared.
	 */
	String search_key = null;

	private TextWatcher onTextChangeListener = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void afterTextChanged(Editable s) {
			String pro_code = s.toString();
			// Clearing the box searches with an empty key rather than skipping the search.
			if (pro_code.length() > 0) {
				search_key = s.toString();
			} else {
				search_key = "";
			}
			
			fragment1.searchProducts(search_key);
		}
	};

}
