/*
 * The home screen, a pager with three tabs: module list, my space, and messages. MODULES pairs a
 * label string id with an entry activity class. ModuleListFragment shows the labels in table order
 * and passes the clicked position to startModule, which indexes MODULES again, so the list and the
 * table stay aligned. When started with ACTION_SYNC, as LoginActivity does after a login, it also
 * runs a full download.
 */
package com.selberex.sfamobile.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.selberex.mobile.sync.core.SimpleSyncListener;
import com.selberex.mobile.sync.core.SyncService;
import com.selberex.mobile.sync.core.SyncTask;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.SFAApplication;
import com.selberex.sfamobile.applymaterial.activity.MaterialCollectActivity;
import com.selberex.sfamobile.attendance.activity.AttendanceMainActivity;
import com.selberex.sfamobile.baseactivity.BaseActivity;
import com.selberex.sfamobile.login.activity.fragment.MySpaceFragment;
import com.selberex.sfamobile.login.activity.fragment.OnFragmentInteractionListener;
import com.selberex.sfamobile.message.fragment.InformationMessageFragment;
import com.selberex.sfamobile.message.push.activity.InformationMessageActivity;
import com.selberex.sfamobile.workflow.activity.WorkflowActivity;
import com.selberex.sfamobile.query.achievements.AchievementActivity;
import com.selberex.sfamobile.query.achievements.AchievementNewActivity;
import com.selberex.sfamobile.query.order.activity.OrderQueryActivity;
import com.selberex.sfamobile.mytask.activity.SaleInputMyTaskActivity;
import com.selberex.sfamobile.newrouteedit.activity.RouteEditorActivity;
import com.selberex.sfamobile.newrouteedit.activity.RouteManagerNewActivity;
import com.selberex.sfamobile.visit.activity.SalesInputActivity;
import com.selberex.sfamobile.visit.activity.VisitLineActivity;
import com.selberex.sfamobile.supervision.route.activities.RouteCustomerListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页:功能列表和我的空间。功能列表里是没有其他页面启动的各个入口页面,启动时带上模块名。
 */
public class HomePageActivity extends BaseActivity implements OnFragmentInteractionListener {

	/** 登录后进入首页的动作:开始全量下载 */
	public static final String ACTION_SYNC = "android.intent.action.SYNC";

	/** 功能列表:每行是名称和入口页面 */
	private static final Object[][] MODULES = {
		{ R.string.push_new_title, InformationMessageActivity.class },
		{ R.string.WORKFLOW, WorkflowActivity.class },
		{ R.string.MAIN_ATTENDANCE, AttendanceMainActivity.class },
		{ R.string.MATERIAL_MANAGER_Title, MaterialCollectActivity.class },
		{ R.string.achievement_title, AchievementNewActivity.class },
		{ R.string.achievement_kpi_title, AchievementActivity.class },
		{ R.string.order_query_title, OrderQueryActivity.class },
		{ R.string.sale_input_task_title, SaleInputMyTaskActivity.class },
		{ R.string.newroute_edit_title, RouteEditorActivity.class },
		{ R.string.route_manager_title, RouteManagerNewActivity.class },
		{ R.string.dsd_plan_list, com.selberex.sfamobile.dsd.inventery.activity.DSDShipmentPlanActivity.class },
		{ R.string.dsd_plan_edit_title, com.selberex.sfamobile.dsd.inventery.activity.DSDEditPlanActivity.class },
		{ R.string.dsd_activity_inventery_add_title, com.selberex.sfamobile.dsd.inventery.activity.DSDInventeryAddGoodsActivity.class },
		{ R.string.dsd_activity_inventery_return_title, com.selberex.sfamobile.dsd.inventery.activity.DSDInventeryReturnOfGoodsActivity.class },
		{ R.string.dsd_inventery_exchange_title, com.selberex.sfamobile.dsd.inventery.activity.DsdInventeryExchangeActivity.class },
		{ R.string.dsd_title_payforother, com.selberex.sfamobile.dsd.inventery.activity.DSDChargeAgainstRevenueActivity.class },
		{ R.string.dsd_inventery_check_title, com.selberex.sfamobile.dsd.inventery.activity.DsdInventeryCheckActivity.class },
		{ R.string.dsd_daily_settlement_title, com.selberex.sfamobile.dsd.settlement.activity.DailySettlementActivity.class },
		{ R.string.dsd_truck_info_title, com.selberex.sfamobile.dsd.truck.activity.DsdTruckInfoActivity.class },
		{ R.string.dsd_delivery_sales_title, com.selberex.sfamobile.dsd.visit.activity.DsdVisitLineActivity.class },
		{ R.string.visit_line_title, VisitLineActivity.class },
		{ R.string.sales_input_title, SalesInputActivity.class },
		{ R.string.cqr_title, RouteCustomerListActivity.class },
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_page);
		// pages and titles are parallel lists: index i gives a tab's fragment and its title, so
		// entries must be added in pairs.
		final List<Fragment> pages = new ArrayList<Fragment>();
		final List<String> titles = new ArrayList<String>();
		pages.add(new ModuleListFragment());
		titles.add(getString(R.string.home_func_module));
		pages.add(new MySpaceFragment());
		titles.add(getString(R.string.home_func_myspace));
		pages.add(new InformationMessageFragment());
		titles.add(getString(R.string.push_new_title));
		ViewPager pager = findViewById(R.id.message_vp_viewpager);
		// Fragments are created up front; FragmentPagerAdapter calls getItem only when the
		// fragment manager does not already hold the page.
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return pages.get(position);
			}

			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return titles.get(position);
			}
		});
		// Only an intent carrying ACTION_SYNC starts the download, so ordinary launches of the
		// home page do not.
		if (ACTION_SYNC.equals(getIntent().getAction())) {
			firstSync();
		}
	}

	/**
	 * 登录后的全量下载:所有需要更新的表
	 */
	private void firstSync() {
		// The task's outcome is reported to the user by a toast from the listener callbacks.
		SyncService.startSyncTask(this, new SyncTask(null, 101, new SimpleSyncListener(this) {
			@Override
			protected void onSuccess() {
				showToast(R.string.SYNC_MSG_DOWNLOAD_SUCCESS);
			}

			@Override
			protected void onFailed() {
				showToast(R.string.SYNC_MSG_DOWNLOAD_FAIL);
			}
		}));
	}

	/**
	 * Required by OnFragmentInteractionListener; fragment interactions need no action here.
	 */
	@Override
	public void onFragmentInteraction(Uri uri) {
	}

	/**
	 * 启动一个入口页面,带上模块名
	 */
	static void startModule(Activity activity, int position) {
		// position must be a valid row of MODULES. Column 1 is cast to a Class and column 0 to an
		// Integer string id. For example, position 0 starts InformationMessageActivity.
		Intent intent = new Intent(activity, (Class<?>) MODULES[position][1]);
		// The module name passed on is the localized label, the same text shown in the list.
		intent.putExtra(SFAApplication.MODULE_NAME, activity.getString((Integer) MODULES[position][0]));
		activity.startActivity(intent);
	}

	/**
	 * 功能列表
	 */
	public static class ModuleListFragment extends ListFragment {

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			List<String> names = new ArrayList<String>();
			// Labels are added in table order, so a row's list position equals its MODULES index.
			for (Object[] module : MODULES) {
				names.add(getString((Integer) module[0]));
			}
			setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
		}

		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			// The host activity launches the module.
			startModule(getActivity(), position);
		}
	}
}
