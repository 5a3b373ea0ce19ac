/*
 * List adapter for materials that also handles row clicks. Each row shows the name and "spec
 * unit". A click opens a drop-down menu of the given items, bound to that row's material. The
 * adapter keeps the caller's list, not a copy.
 */
package com.selberex.sfamobile.applymaterial.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selberex.mobile.entity.Material;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.applymaterial.activity.MaterialCollectActivity;
import com.selberex.sfamobile.common.widget.LayoutContextMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 物料列表:点击一行弹出信息/历史/申请菜单
 */
public class MaterialAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private Activity mActivity;
	private ArrayList<Material> mList;
	private List<LayoutContextMenu.CustomListItem> mPopItems;

	public MaterialAdapter(Activity activity, ArrayList<Material> list, List<LayoutContextMenu.CustomListItem> popItems) {
		mActivity = activity;
		mList = list;
		mPopItems = popItems;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the ID, so an ID stays tied to a material only while the list
		// order stays the same.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when one is given and inflates a new one otherwise.
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_material, parent, false);
		}
		Material m = mList.get(position);
		((TextView) convertView.findViewById(R.id.tv_material_name)).setText(m.getMaterial_name());
		((TextView) convertView.findViewById(R.id.tv_material_spec)).setText(m.getSpec() + "  " + m.getUnit());
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Builds a new menu on each click, with a listener tied to this position's material, and
		// drops it down under the clicked row.
		LayoutContextMenu menu = new LayoutContextMenu(mActivity, mPopItems);
		menu.setOnItemClickListener(new MaterialCollectActivity.VisitListener(mList.get(position), menu, mActivity));
		menu.showAsDropDown(view);
	}
}
