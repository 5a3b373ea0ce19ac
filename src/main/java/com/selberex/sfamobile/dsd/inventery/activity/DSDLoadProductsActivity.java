/*
 * Shows every valid product, sorted by code, in a multiple-choice list. It pre-checks the IDs
 * passed in "add_data" and, when the submit menu item is tapped, returns the checked IDs in
 * "products" with RESULT_OK. The list positions and mIds share one index, which links what is
 * shown on screen to the product IDs.
 */
package com.selberex.sfamobile.dsd.inventery.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.baseactivity.BaseActivity;

import java.util.ArrayList;

/**
 * 选择产品:列出有效产品,已在"add_data"里的预先选中;提交时在"products"里返回选中的产品ID
 */
public class DSDLoadProductsActivity extends BaseActivity {

	private ListView mListView;
	/**
	 * mIds[i] is the ID of the product shown at list position i; both lists are filled from the
	 * same cursor in the same order.
	 */
	private ArrayList<String> mIds = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mListView = new ListView(this);
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		setContentView(mListView);
		setTitle(R.string.dsd_select_products);
		ArrayList<String> names = new ArrayList<String>();
		Cursor c = SelberexDBApplication.getDataProvider().query("select ID, CODE, NAME from PRODUCTS where VALID='1' order by CODE");
		while (c.moveToNext()) {
			mIds.add(c.getString(0));
			names.add(c.getString(1) + "  " + c.getString(2));
		}
		c.close();
		mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
		// The caller passes the current stack's product IDs. Product IDs not in the list are
		// ignored, and a missing extra leaves nothing checked.
		ArrayList<String> picked = (ArrayList<String>) getIntent().getSerializableExtra("add_data");
		for (int i = 0; picked != null && i < mIds.size(); i++) {
			mListView.setItemChecked(i, picked.contains(mIds.get(i)));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menu.FIRST + 1 identifies the submit item in onOptionsItemSelected.
		MenuItem item = menu.add(0, Menu.FIRST + 1, 0, R.string.menu_order_submit);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == Menu.FIRST + 1) {
			ArrayList<String> picked = new ArrayList<String>();
			// Walks every position and converts each checked one back to its product ID, which
			// keeps the product-code order.
			for (int i = 0; i < mIds.size(); i++) {
				if (mListView.isItemChecked(i)) {
					picked.add(mIds.get(i));
				}
			}
			// addMaterial in the inventory edit fragment reads this list back with
			// getStringArrayListExtra("products").
			setResult(RESULT_OK, new Intent().putExtra("products", picked));
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
