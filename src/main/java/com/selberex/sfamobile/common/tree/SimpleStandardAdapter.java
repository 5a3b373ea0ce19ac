/*
 * Adapter for a list of organization rows. It reads node order and levels from a TreeStateManager,
 * looks up each organization's name, and indents each row by its level.
 */
package com.selberex.sfamobile.common.tree;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selberex.mobile.commondb.DB_Organization;

/**
 * 组织树的行:组织名称按层级缩进,行的tag是组织ID,点击交给listener
 */
public class SimpleStandardAdapter extends BaseAdapter {

	private final Activity mActivity;
	private final View.OnClickListener mListener;
	private final TreeStateManager<Integer> mManager;
	private final int mLevels;

	public SimpleStandardAdapter(Activity activity, View.OnClickListener listener,
			TreeStateManager<Integer> manager, int levels) {
		mActivity = activity;
		mListener = listener;
		mManager = manager;
		mLevels = levels;
	}

	@Override
	public int getCount() {
		return mManager.getVisibleList().size();
	}

	@Override
	public Object getItem(int position) {
		return mManager.getVisibleList().get(position);
	}

	@Override
	public long getItemId(int position) {
		// The Integer organization ID widens to long and serves as the row ID.
		return mManager.getVisibleList().get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = convertView == null
				? (TextView) View.inflate(mActivity, android.R.layout.simple_list_item_1, null)
				: (TextView) convertView;
		Integer id = mManager.getVisibleList().get(position);
		// The level is capped at mLevels - 1, and never below 0; for example, with mLevels 3 a
		// node at level 5 is indented as level 2.
		int level = Math.min(mManager.getLevel(id), Math.max(mLevels - 1, 0));
		// This is 24 dp in pixels; at density 2.0 it is 48, so a level 2 row gets 48 × 3 = 144 px
		// of left padding.
		int indent = (int) (24 * mActivity.getResources().getDisplayMetrics().density);
		tv.setPadding(indent * (level + 1), tv.getPaddingTop(), tv.getPaddingRight(), tv.getPaddingBottom());
		tv.setText(DB_Organization.getOrgName(id));
		// Gives the shared click listener the organization ID of the tapped row, as text.
		tv.setTag(String.valueOf(id));
		tv.setOnClickListener(mListener);
		return tv;
	}
}
