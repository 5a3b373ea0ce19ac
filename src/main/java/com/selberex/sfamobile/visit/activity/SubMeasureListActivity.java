/*
 * Lists the sub-targets of one measure list, each with a done or not-done icon taken from the
 * per-call results kept in the shared call model. onCreate loads the targets for the list id from
 * the intent, or from saved state, and creates that list's result map in the call model with 0 for
 * every target if it is missing. It then binds that map to the adapter. Tapping a row or the
 * "next" action opens NewKPIPageActivity, and onResume refreshes the icons. Without a call model
 * the screen finishes at once.
 */
package com.selberex.sfamobile.visit.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selberex.sfamobile.R;
import com.selberex.sfamobile.common.CallProcessControl;
import com.selberex.sfamobile.common.entity.DefaultTargetItem;
import com.selberex.sfamobile.common.util.HtmlUtils;
import com.selberex.sfamobile.visit.common.VisitBaseListActivity;
import com.selberex.sfamobile.visit.db.DbAccess;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 子拜访标准列表
 */
public class SubMeasureListActivity extends VisitBaseListActivity{
	ListView mListView;
	List<DefaultTargetItem> mTargetItems;
	/**
	 * Id of the measure list shown; taken from the extra selectMeasureListID, overridden by saved
	 * state, and written back in onSaveInstanceState.
	 */
	String selectedMeasureList;
	String selectedTargetViewID;
	String selectedTitle;
	
	/**
	 * True only when DbAccess counts at least one target for the given list id; a count of 0 gives
	 * false.
	 */
	public static boolean hasSubMeasureList(String selectedMeasureList){
		int subCount =  DbAccess.getTargetCount(selectedMeasureList);
		System.out.println(" subCount"+subCount);
		if(subCount > 0){
			return true;
		}else{
			return false;
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		selectedMeasureList = getIntent().getStringExtra("selectMeasureListID");
		// Saved state wins over the intent extra, so a recreated screen keeps its list id.
		if(savedInstanceState != null){
			selectedMeasureList = savedInstanceState.getString("selectedMeasureList");
		}
		
		System.out.println("selectMeasureListID"+selectedMeasureList);
		mTargetItems = DbAccess.getTargetList(selectedMeasureList);
		if(CallProcessControl.getCallModel()!=null){
			// The map is created only once per measure list and call model, so results set earlier
			// in the call survive when this screen is reopened. Each target starts at 0, which the
			// adapter shows as not done; duplicate ids share one key.
			if(CallProcessControl.getCallModel().getMeasureListSubResults().get(selectedMeasureList) == null){
				HashMap<String, Integer> mCallResult = new HashMap<String, Integer>();
				for (DefaultTargetItem item : mTargetItems) {
					mCallResult.put(item.getId(), 0);
				}
				CallProcessControl.getCallModel().getMeasureListSubResults()
						.put(selectedMeasureList, mCallResult);
			}
			
			mListView = getListView();
			mListView.setDivider(null);
			mListView.setCacheColorHint(Color.TRANSPARENT);
			// The adapter gets the very map stored in the call model, so changes made to it show
			// after notifyDataSetChanged in onResume.
			mListView.setAdapter(new MyAdapter(mTargetItems, this, 
					CallProcessControl.getCallModel().getMeasureListSubResults().get(selectedMeasureList)));		
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The row's DefaultTargetItem itself goes in the "subItems" extra, and its
					// name becomes the title of the KPI page.
					DefaultTargetItem item = (DefaultTargetItem)parent.getAdapter().getItem(position);
					Intent mIntent = new Intent(SubMeasureListActivity.this, NewKPIPageActivity.class);
					mIntent.putExtra("subItems", item);
					mIntent.putExtra("title", item.getName()  );
					SubMeasureListActivity.this.startActivity(mIntent);
				}
				
			});
		}else{
			// Returning here skips the title setup below, since nothing was bound.
			finish();
			return;
		}
				
		if(getIntent()!=null){
			// A missing or empty title extra falls back to the default string; otherwise the title
			// is converted from HTML to plain text.
			if(getIntent().getStringExtra("title") == null || getIntent().getStringExtra("title").equals(""))
				setTitle(R.string.sub_measurelist_title);
			else
				setTitle( HtmlUtils.html2Text(getIntent().getStringExtra("title")));
			// Id and title are read again, with saved state overriding them, so selectedTitle is
			// set for the "next" action and for saving.
			selectedMeasureList = getIntent().getStringExtra("selectMeasureListID");
			selectedTitle = getIntent().getStringExtra("title");
			if(null != savedInstanceState){
				selectedMeasureList = savedInstanceState.getString("selectedMeasureList");
				selectedTitle = savedInstanceState.getString("selectedTitle");
			}
		}else{
			setTitle(R.string.sub_measurelist_title);
		}
	}
	
	class MyAdapter extends BaseAdapter { 
		 
		 LayoutInflater mInflater;
		 List<DefaultTargetItem> mItems;	
		 Context mContext;
		 Map<String, Integer> mCallResults;
		 
		    public MyAdapter(List<DefaultTargetItem> items, Context context, Map<String, Integer> callResult){
		    mItems =items;
		    mContext = context;
		    mCallResults = callResult;
		    mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 }

			@Override
			public int getCount() {
				return mItems.size();
			}

			@Override
			public Object getItem(int position) {
				return mItems.get(position);
			}

			@Override
			public long getItemId(int position) {
				// The position doubles as the row id.
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				
				ViewHolder holder;
				// The row layout is inflated only when no view is recycled; its child views are
				// cached in the tag and reused.
				if(convertView == null){			
					holder = new ViewHolder();
					convertView = mInflater.inflate(R.layout.measure_list_sub_row, null);
					holder.collectName = convertView
							.findViewById(R.id.list_detail_name);
					holder.collectStatus = convertView
								.findViewById(R.id.tv_collect_status);
					holder.collectType = convertView
							.findViewById(R.id.list_detail_type);
					holder.collectID = convertView
							.findViewById(R.id.list_detail_id);
					convertView.setTag(holder);
				}else{
					holder = (ViewHolder) convertView.getTag();
				}
				DefaultTargetItem item = mItems.get(position);
				// A null item shows blank texts and the not-done icon.
				holder.collectName.setText(item == null ? "" : item.getName());
				holder.collectType.setText(item == null ? "" : item.getType());
				holder.collectID.setText(item == null ? "" : item.getId());
				// task_22 is shown only when the map is non-empty and the item's value is
				// non-zero; for example, a value of 0 shows task_07.
				if(mCallResults != null && mCallResults.size() > 0 && item != null && mCallResults.get(item.getId()) != 0){
					holder.collectStatus.setImageResource(R.drawable.task_22);
				}else{
					holder.collectStatus.setImageResource(R.drawable.task_07);
				}
				return convertView;
			}				
			
		}
	
	class ViewHolder{
		TextView collectName;
		ImageView collectStatus;
		TextView collectType;
		TextView collectID;
	}
	
	/**
	 * Stores id and title so onCreate can restore them after recreation.
	 */
	public  void onSaveInstanceState(Bundle savedInstanceState){
		savedInstanceState.putString("selectedMeasureList", selectedMeasureList);
		savedInstanceState.putString("selectedTitle", selectedTitle);
		super.onSaveInstanceState(savedInstanceState);
	}
	
	public boolean onCreateOptionsMenu(Menu menu){
		// The item gets id 1, but onOptionsItemSelected recognizes it by its title "next".
		menu.add(0, 1, 0, "next").setIcon(R.drawable.menu_icon_next)
		.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}
	
	public boolean onOptionsItemSelected(MenuItem item){
		 // Opens the KPI page for the whole measure list by id and title, not for a single
		 // sub-target as a row tap does.
		 if(item.getTitle()!=null&&item.getTitle().equals("next")){	
				Intent mIntent = new Intent(this, NewKPIPageActivity.class);	
				mIntent.putExtra("title", selectedTitle);
				mIntent.putExtra("selectMeasureListID", selectedMeasureList);
				startActivity(mIntent);
		 }
		 return super.onOptionsItemSelected(item);
	 }
	
	 @Override 
	 protected void onResume() {		 
		    // Redraws the rows so status icons reflect the current values in the result map.
		    super.onResume(); 
		    ((MyAdapter)mListView.getAdapter()).notifyDataSetChanged();
		 } 
	 @Override
	public void onDestroy() {
		super.onDestroy();
	}

}
