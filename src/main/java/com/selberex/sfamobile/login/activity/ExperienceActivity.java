/*
 * Shows a two-page pager, the apply-info page and the verification-code login page, under a row of
 * equal-width tab labels with a cursor image that slides beneath the selected label. onCreate
 * builds the tab list, and initView turns it into labels and an ordered fragment list that the
 * adapter serves. InitImageView sizes the cursor and sets offset and bmpW, which the page-change
 * listener captures when it is constructed, so the two must run in that order. An industry request
 * is also sent on create, and its listener does nothing with the response.
 */
package com.selberex.sfamobile.login.activity;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selberex.mobile.commondb.DB_FndDataloadMatchProjectsAll;
import com.selberex.mobile.entity.IndustryRequest;
import com.selberex.mobile.util.AndroidUtils;
import com.selberex.mobile.util.StringUtil;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.SFAApplication;
import com.selberex.sfamobile.baseactivity.BaseActivity;
import com.selberex.sfamobile.common.base.CustomActionBarHelper;
import com.selberex.sfamobile.login.activity.fragment.ApplyInfoFragment;
import com.selberex.sfamobile.login.activity.fragment.VerifyCodeLoginFragment;
import com.selberex.sfamobile.login.task.IndustryJsonTask;

import selberex.mobile.android.framework.android.Task;

import java.util.ArrayList;
import java.util.List;

public class ExperienceActivity extends BaseActivity {

	private List<TabTitleItem> mFunctionTabTitles;
	private ViewPager viewPager; // 页卡视图

	private ImageView imageView; // 动画图片
	private int bmpW; // 动画图片宽度
	private int offset = 0; // 动画图片偏移量
	private ArrayList<Fragment> fragmentList; // Tab页面列表

	private List<TextView> mTvList; // 页签view

	private int currIndex = 0; // 当前页卡编号
	private String task_id;//唯一标识
	int match_project_id;
	LinearLayout mTableContainer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_experience);
		CustomActionBarHelper.initCustomActionBar(this, getSupportActionBar());
		CustomActionBarHelper.setTitle(getResources().getString(R.string.home_name), this);
		setTitle(R.string.home_name);
		SFAApplication.initModuleName(this, getIntent());
		// This second layout replaces the first one, so the viewpager, cursor and tab row looked
		// up below all come from activity_attendance.
		setContentView(R.layout.activity_attendance);
		viewPager = findViewById(R.id.viewpager);
		
		
		mFunctionTabTitles = new ArrayList<TabTitleItem>();
		String punch = "3922";
		String leave_management = "3923";
		String match_proj_type = "1206";
		task_id = StringUtil.getUUID();
		// match_proj_type is converted to an int only to look up the mobile project ID.
		match_project_id = DB_FndDataloadMatchProjectsAll.getMobileProjectID(StringUtil.toInt(match_proj_type));
		// The order of insertion fixes the page order: index 0 is apply info and index 1 is the
		// verification-code login. Each fragment is built once here and reused by the adapter.
		mFunctionTabTitles.add(new TabTitleItem(punch, getString(R.string.LOGIN_APPLY_INFO), new ApplyInfoFragment(this)));
		mFunctionTabTitles.add(new TabTitleItem(leave_management, getString(R.string.LOGIN_VERIFICATION_CODE_LOGIN),
				new VerifyCodeLoginFragment(this)));

		mTvList = new ArrayList<TextView>();
		fragmentList = new ArrayList<Fragment>();
		// mTvList and fragmentList must exist before initView, because it fills both lists.
		initData();
		initView(mFunctionTabTitles);
	}

	private void initData() {
		// The request is sent with the argument "1", and every listener callback is empty, so
		// nothing on this screen reacts to the reply.
		IndustryRequest request = new IndustryRequest("1");
		IndustryJsonTask task = new IndustryJsonTask(this, new Task.TaskListener() {

			@Override
			public void onProgressUpdate(Task<?, ?> task, String... values) {
				
			}

			@Override
			public void onPreExecute(Task<?, ?> task) {
				
			}

			@Override
			public void onPostExecute(Task<?, ?> task, Object[] result) {
				
			}
		});
		this.addTask(task);
		task.execute(request);
	}
	
	private void initView(List<TabTitleItem> tabTitles) {

		findViewById(R.id.view_line).setVisibility(View.GONE);
		imageView = findViewById(R.id.cursor);
		mTableContainer = findViewById(R.id.linearLayout1);
		// A zero width with weight 1 makes every label share the row equally.
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		layoutParam.gravity = Gravity.CENTER;
		for (int i = 0; i < tabTitles.size(); i++) {
			TabTitleItem item = tabTitles.get(i);
			TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.attendance_tab_item, null);
			tv.setText(item.name);
			tv.setOnClickListener(new MyOnClickListener(i));

			mTableContainer.addView(tv, layoutParam);

			mTvList.add(tv);
			item.mTextView = tv;
			fragmentList.add(item.mFragment);
		}
		// A single tab needs no cursor, so the cursor is hidden in that case.
		if (mTvList.size() == 1) {
			imageView.setVisibility(View.GONE);
		} else {
			imageView.setVisibility(View.VISIBLE);
		}
		// This call must come before the listener is built below, because the listener reads
		// offset and bmpW in its field initializers.
		InitImageView();

		viewPager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		viewPager.setCurrentItem(0);
		// At least one tab is required here; the first label starts selected to match page 0.
		mTvList.get(0).setSelected(true);
	}

	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	}

	public class MyViewPagerAdapter extends FragmentPagerAdapter {
		public MyViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the fragment built in onCreate. fragmentList and mFunctionTabTitles are
			// filled in the same order, so getPageTitle matches each page.
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mFunctionTabTitles.get(position).name;
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * These are computed once, when the listener is created. Because offset is 0, pageWidth
		 * equals one tab's width: on a 1080-pixel screen with two tabs it is 540, and totalWidth
		 * is 1080.
		 */
		int pageWidth = offset * mTvList.size() + bmpW; // 两个相邻页面的偏移量
		int totalWidth = pageWidth * mTvList.size();

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Slides the cursor from the old tab's x to the new tab's x, for example from 0 to 540
			// when going from page 0 to page 1. Fill-after keeps the cursor drawn at its end
			// position, because the view itself does not move.
			Animation animation = new TranslateAnimation(currIndex * pageWidth, pageWidth * position, 0, 0);
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(200);
			imageView.startAnimation(animation);

			// Only the label of the selected page ends up selected.
			for (int i = 0; i < mTvList.size(); i++) {
				if (i != position) {
					mTvList.get(i).setSelected(false);
				} else {
					mTvList.get(i).setSelected(true);
				}
			}
			// currIndex becomes the start point of the next animation.
			currIndex = position;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// 当前ActionBar按钮
		if (item.getItemId() == R.id.homeAsUp || item.getItemId() == android.R.id.home) {
			// Up or home acts as back, and a rapid second tap is ignored.
			if (!AndroidUtils.isFastDoubleClick()) {
				super.onBackPressed();
			}
		}
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}

	private class TabTitleItem {
		private String id;
		private String name;
		private Fragment mFragment;
		private boolean selected;
		private TextView mTextView;

		public TabTitleItem(String id, String name, Fragment fragmentClass) {
			this.id = id;
			this.name = name;
			this.mFragment = fragmentClass;
		}
	}

	private void InitImageView() {
		// bmpW first holds the drawable's natural width as the base for scaling, and is later
		// replaced by the tab width.
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.punchclock_icon0_03).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		if (mTvList != null && mTvList.size() > 0) {
			int screenW = dm.widthPixels;
			// itemWidth is the screen width divided by the tab count, so offset always works out
			// to 0; for example, with 1080 pixels and two tabs, (540 - 540) / 2 = 0.
			int itemWidth = screenW / mTvList.size();
			offset = (screenW / mTvList.size() - itemWidth) / mTvList.size();// 计算偏移量
			Matrix matrix = new Matrix();
			matrix.postTranslate(offset, 0);
			// Stretches the cursor horizontally to exactly one tab's width and leaves its height
			// unchanged.
			matrix.postScale(itemWidth * 1.0f / bmpW, 1.0f);
			imageView.setImageMatrix(matrix);
			bmpW = itemWidth;
		}
	}
}
