/*
 * Hosts the attendance screen as a swipeable pager with one tab for punch clock and one for leave.
 * onCreate sets the title, registers two TabTitleItem entries, each pairing an id, a label and a
 * fragment, and passes them to initView. initView creates one equal-width tab TextView per entry,
 * collects the fragments for MyViewPagerAdapter, sizes the sliding cursor in InitImageView and
 * then attaches MyOnPageChangeListener. Tapping a tab only changes the pager page; the page
 * listener then animates the cursor and updates which tab is selected.
 */
package com.selberex.sfamobile.attendance.activity;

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
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selberex.mobile.commondb.DB_FndDataloadMatchProjectsAll;
import com.selberex.mobile.util.StringUtil;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.SFAApplication;
import com.selberex.sfamobile.attendance.fragment.PunchClockFragment;
import com.selberex.sfamobile.attendance.fragment.VacationFragment;
import com.selberex.sfamobile.baseactivity.BaseActivity;
import com.selberex.sfamobile.common.base.CustomActionBarHelper;

import com.selberex.mobile.util.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 考勤首页
 */
public class AttendanceMainActivity extends BaseActivity {
	private ViewPager viewPager;
	private ImageView imageView;
	/**
	 * offset and bmpW are filled by InitImageView and later read by MyOnPageChangeListener;
	 * currIndex records the page the cursor last moved to.
	 */
	private int offset = 0, currIndex = 0, bmpW;

	LinearLayout mTableContainer;
	private List<TextView> mTvList;
	private List<TabTitleItem> mFunctionTabTitles;
	private ArrayList<Fragment> fragmentList;
	int match_project_id;
	private String task_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CustomActionBarHelper.initCustomActionBar(this,getSupportActionBar());
		CustomActionBarHelper.setTitle(getResources().getString(R.string.MAIN_ATTENDANCE), this);
		setTitle(getResources().getString(R.string.MAIN_ATTENDANCE));
		
		SFAApplication.initModuleName(this, getIntent());
		setContentView(R.layout.activity_attendance);
		viewPager = findViewById(R.id.viewpager);
		mFunctionTabTitles = new ArrayList<AttendanceMainActivity.TabTitleItem>();

		String punch = "3922";
		String leave_management = "3923";
		String match_proj_type = "1206";
		task_id = StringUtil.getUUID();
		// The project type string is converted to an int before the database lookup of the mobile
		// project id.
		match_project_id = DB_FndDataloadMatchProjectsAll.getMobileProjectID(StringUtil.toInt(match_proj_type));


		mFunctionTabTitles.add(new TabTitleItem(punch, getString(R.string.ATTENDANCE_PUNCH_CLOCK), new PunchClockFragment()));
		mFunctionTabTitles.add(new TabTitleItem(leave_management, getString(R.string.ATTENDANCE_DAYOFF), new VacationFragment()));
		
		mTvList = new ArrayList<TextView>();
		fragmentList = new ArrayList<Fragment>();
		
		// Both lists must exist before initView, because it fills them in step with the tab
		// entries.
		initView(mFunctionTabTitles);
	}

	private void initView(List<TabTitleItem> tabTitles) {
		
		findViewById(R.id.view_line).setVisibility(View.GONE);
		imageView = findViewById(R.id.cursor);
		mTableContainer = findViewById(R.id.linearLayout1);
		// Width 0 with weight 1 splits the row equally, so each tab gets 1/n of the container.
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		//设置布局居中
		layoutParam.gravity = Gravity.CENTER;
		for (int i = 0; i < tabTitles.size(); i++) {
			TabTitleItem title = tabTitles.get(i);

			TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.attendance_tab_item, null);
			tv.setText(title.name);
			tv.setOnClickListener(new MyOnClickListener(i));
			mTableContainer.addView(tv, layoutParam);
			mTvList.add(tv);
			title.mTextView = tv;

			fragmentList.add(title.mFragment);
		}

		/**只有一个标签时不显示滑动块*/
		if(mTvList.size() == 1){
			// The cursor is hidden for one tab, since there is nowhere for it to slide.
			imageView.setVisibility(View.GONE);
		}else{
			imageView.setVisibility(View.VISIBLE);
		}

		// Must run before the page listener is created, because that listener copies offset and
		// bmpW into its fields when it is constructed.
		InitImageView();
		viewPager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		viewPager.setCurrentItem(0);
		// Requires at least one tab, or get(0) fails.
		mTvList.get(0).setSelected(true);
	}

	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			// Only moves the pager; tab highlighting and the cursor are handled in onPageSelected.
			viewPager.setCurrentItem(index);
		}
	}

	public class MyViewPagerAdapter extends FragmentPagerAdapter {
		public MyViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Fragments come from the list built once in initView, so each page always maps to the
			// same instance.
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
		 * Computed once from the InitImageView results, e.g. on a 1080 px screen with two tabs:
		 * offset 0, bmpW 540, so one is 540 and total 1080.
		 */
		int one = offset * mTvList.size() + bmpW;
		int total = one * mTvList.size();
		int currentIndex = 0;

		@Override
		public void onPageScrollStateChanged(int position) {
		   
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		   
		}

		@Override
		public void onPageSelected(int position) {
			
			// Slides the cursor from the previous page's x to the new one's, e.g. page 0 to 1
			// moves it from 0 to 540 px; fill-after keeps it where it stops.
			TranslateAnimation animation = new TranslateAnimation(currIndex * one, one * position, 0, 0);
			animation.setFillAfter(true);
			animation.setDuration(200);
			imageView.startAnimation(animation);
			for(int i = 0;i<mTvList.size();i++){
				if(i!=position){
					mTvList.get(i).setSelected(false);
				}else{
					mTvList.get(i).setSelected(true);
				}
			}
			currIndex = position;
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	private class TabTitleItem {
		public TabTitleItem(String id, String name, Fragment mFragment) {
			super();
			this.id = id;
			this.name = name;
			this.mFragment = mFragment;
		}

		private boolean selected;
		private String name;
		private Fragment mFragment;
		private String id;
		private TextView mTextView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Both the custom up id and the platform home id go back, unless AndroidUtils reports a
		// fast double tap.
		if (item.getItemId() == R.id.homeAsUp || item.getItemId() ==android.R.id.home) {
			if (!AndroidUtils.isFastDoubleClick()) {
				super.onBackPressed();
			}
		}
		return super.onOptionsItemSelected(item);
	}
	//添加滑block图
	private void InitImageView() {  
		// The bitmap is decoded only to read its natural width, which later sets the horizontal
		// scale.
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.punchclock_icon0_03).getWidth();

		// 获取分辨率宽度  
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		if (mTvList != null && mTvList.size() > 0) {  
			int wi = dm.widthPixels;  
			int itemW = wi / mTvList.size();  
			// itemW and wi / size are the same quotient, so offset comes out as 0, e.g. (540 -
			// 540) / 2.
			offset = ((wi / mTvList.size()) - itemW) / mTvList.size();  

			Matrix matrix = new Matrix();  
			matrix.postTranslate(offset, 0);  
			// Stretches the cursor image horizontally to one tab width, e.g. a 100 px bitmap over
			// 540 px is scaled by 5.4.
			matrix.postScale((float) (itemW) / (float) bmpW, 1);  

			imageView.setImageMatrix(matrix);

			// From here on bmpW is the on-screen cursor width, not the bitmap's width.
			bmpW = itemW;  
		}  
	} 
}
