/*
 * Hosts the goods-return editor as the single page of a non-swiping pager, and handles the ways
 * out of it. The submit item saves the fragment's transaction and opens the return collection
 * screen with the saved key and the fragment's rows keyed by integer. Leaving by the home button
 * or the Back key restores on-hand stock for the transaction and deletes its data.
 */
package com.selberex.sfamobile.dsd.inventery.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.selberex.mobile.module.dsd.entity.InventoryItem;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.SFAApplication;
import com.selberex.sfamobile.baseactivity.BaseActivity;
import com.selberex.sfamobile.common.base.CustomActionBarHelper;
import com.selberex.sfamobile.dsd.db.DB_DSDShipTrans;
import com.selberex.sfamobile.dsd.inventery.activity.frag.DsdInventeryEditPlusFragment;
import com.selberex.sfamobile.dsd.inventery.widget.NotScrollViewPager;
import com.selberex.sfamobile.dsd.visit.db.DSDCarSaleDBAccess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DSDInventeryReturnOfGoodsActivity extends
        BaseActivity {

    /**
     * Pages served by DSDTabAdapter; initData adds one fragment, so the pager has one page.
     */
    private List<Fragment> tabViewList = new ArrayList<Fragment>();
    private NotScrollViewPager kpiPager;
    private DSDTabAdapter kpiAdapter;
    private List<String> titleList = new ArrayList<String>();
    private int transType;
    /**
     * The editor fragment, created in initData during onCreate; the menu actions and the Back key
     * all act on its transaction.
     */
    DsdInventeryEditPlusFragment fragment2;
    public static final int REQUEST_PHOTO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData builds the pager's fragment anew, so the fragment manager restores none: a
        // restored copy would be shown instead of it, without its data.
        super.onCreate(null);
        setContentView(R.layout.dsd_activity_inventery_addgoods);

        CustomActionBarHelper.initCustomActionBar(this,
                getSupportActionBar());
        CustomActionBarHelper.setTitle(R.string.dsd_activity_inventery_return_title, this);

        initData();

        SFAApplication.initModuleName(this, getIntent());
        // Sets the custom bar title again from getTitle() after initModuleName has run with the
        // intent, so the bar shows whatever title the activity holds at that point.
        CustomActionBarHelper.setTitle(getTitle(), this);

    }

    private void initData() {

        kpiPager = findViewById(R.id.pager);
        titleList.add(getResources().getString(R.string.dsd_activity_inventery_return_title));
        // 退货编辑
        fragment2 = DsdInventeryEditPlusFragment.newInstance(this);
        tabViewList.add(fragment2);
        kpiAdapter = new DSDTabAdapter(getSupportFragmentManager());
        kpiPager.setAdapter(kpiAdapter);
        kpiPager.setCurrentItem(0);


    }

    /**
     * Serves pages straight from tabViewList, and its count follows the list's size.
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

    @Override
    @SuppressLint("ResourceAsColor")
    public void onClick(View view) {
    }

    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ID 2 is the one onOptionsItemSelected treats as submit, and it is always shown on
        // the bar.
        MenuItem item2 = menu.add(0, 2, 0, R.string.menu_order_submit);
        item2.setIcon(R.drawable.menu_icon_next);
        item2.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.homeAsUp || item.getItemId() == android.R.id.home) {
            // On-hand recovery runs first, keyed by the same transaction key that the following
            // delete removes.
            DSDCarSaleDBAccess.recoveryOnHandByTrans(fragment2.getTransKey());
            DB_DSDShipTrans.deleteTransDataByID(fragment2.getTransKey());
            finish();
        } else if (item.getItemId() == 2) {
            // save returns the key that is passed on as "trans_plus_id".
            String plusKey = fragment2.save();
            Intent intent = new Intent(this,
                    DSDInventeryReturnOfGoodsCollectionActivity.class);
            intent.putExtra("trans_plus_id", plusKey);
            // The fragment's rows go in a one-element list under "data".
            ArrayList<HashMap<Integer, List<InventoryItem>>> list = new ArrayList<HashMap<Integer, List<InventoryItem>>>();
            list.add(fragment2.getData());
            intent.putExtra("data", list);

            // This screen stays under the collection screen, so returning from it shows the saved
            // edit again.
            startActivity(intent);
        }
        // Every item also goes to super, including home after finish has been called.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back does the same cleanup as home but lets super close the screen; any other key
            // passes straight to super.
            DSDCarSaleDBAccess.recoveryOnHandByTrans(fragment2.getTransKey());
            DB_DSDShipTrans.deleteTransDataByID(fragment2.getTransKey());

        }
        return super.onKeyDown(keyCode, event);
    }
}
