/*
 * List adapter over GroupMemberBean items whose name packs a display label and a map key separated
 * by "∫". The label is shown and the key looks up a CustRoutInfo in mMap. The same class serves
 * both lists, chosen by mIsRouteList. Sections are derived from the list in its given order by
 * linear scans in getPositionForSection and getAlphabets.
 */
package com.selberex.sfamobile.newrouteedit.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selberex.mobile.entity.CustRoutInfo;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.newrouteedit.entity.GroupMemberBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 线路编辑的客户列表。线路上的列表(isRouteList)按拜访顺序编号,点一项移出线路;
 * 不在线路上的列表按首字母分组,点一项加入线路。点击时项先从本列表移除,再把它交给handler:
 * 加入线路发2(新加入)或8(原在线路上,放回),移出线路发5(新加入的撤回)或7(原在线路上的移出)
 */
public class NewRouteAdapter extends BaseAdapter {

	private final Context mContext;
	/**
	 * The caller's list, edited in place by remove and insert.
	 */
	private final ArrayList<GroupMemberBean> mList;
	private final HashMap<String, CustRoutInfo> mMap;
	private final Handler mHandler;
	private final boolean mIsRouteList;

	public NewRouteAdapter(Context context, ArrayList<GroupMemberBean> list, HashMap<String, CustRoutInfo> map,
			Handler handler, boolean isRouteList) {
		mContext = context;
		mList = list;
		mMap = map;
		mHandler = handler;
		mIsRouteList = isRouteList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	public GroupMemberBean getListItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void remove(GroupMemberBean item) {
		mList.remove(item);
		notifyDataSetChanged();
	}

	public void insert(GroupMemberBean item, int position) {
		mList.add(position, item);
		notifyDataSetChanged();
	}

	/** 第一个以该字母开头的位置,没有时-1 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < mList.size(); i++) {
			// section is compared as a character code, e.g. 'B' is 66; an empty sort-letter string
			// throws here.
			if (mList.get(i).getSortLetters().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	/** 列表里出现的首字母,按列表顺序 */
	public List<String> getAlphabets() {
		List<String> letters = new ArrayList<String>();
		for (GroupMemberBean item : mList) {
			// Compares whole sort-letter strings, so each distinct value appears once, in
			// first-seen order.
			if (!letters.contains(item.getSortLetters())) {
				letters.add(item.getSortLetters());
			}
		}
		return letters;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_route_customer, parent, false);
		}
		final GroupMemberBean item = mList.get(position);
		TextView catalog = convertView.findViewById(R.id.route_item_catalog);
		TextView name = convertView.findViewById(R.id.route_item_name);
		TextView action = convertView.findViewById(R.id.route_item_action);
		// Text before the first "∫" is the label, e.g. "Shop A∫C12" shows "Shop A". With no
		// separator indexOf gives -1, Math.max makes it 0 and the label is empty.
		String label = item.getName().substring(0, Math.max(0, item.getName().indexOf("∫")));
		if (mIsRouteList) {
			catalog.setVisibility(View.GONE);
			// Numbers follow list position, so they shift when items move, e.g. removing item 2 of
			// 4 renumbers the last one to 3.
			name.setText((position + 1) + ". " + label);
			action.setText(R.string.route_remove_customer);
		} else {
			// The header shows only on the first item of its letter; this scans the list from the
			// start on every bind.
			boolean first = position == getPositionForSection(item.getSortLetters().charAt(0));
			catalog.setVisibility(first ? View.VISIBLE : View.GONE);
			catalog.setText(item.getSortLetters());
			name.setText(label);
			action.setText(R.string.route_add_customer);
		}
		action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Text after the first "∫" is the map key; without a separator indexOf+1 is 0 and
				// the whole name is used. A missing entry counts as operate "".
				CustRoutInfo info = mMap.get(item.getName().substring(item.getName().indexOf("∫") + 1));
				String operate = info == null ? "" : info.getOperate();
				int what;
				if (mIsRouteList) {
					// E.g. an item with no map entry gives 7 from the route list and 2 from the
					// other list.
					what = "1".equals(operate) ? 5 : 7;
				} else {
					what = "2".equals(operate) ? 8 : 2;
				}
				// The item is removed before the message is sent. sendMessage only queues the
				// message, so the receiver adds the item to the other list later on the handler's
				// thread.
				remove(item);
				mHandler.sendMessage(Message.obtain(mHandler, what, item));
			}
		});
		return convertView;
	}
}
