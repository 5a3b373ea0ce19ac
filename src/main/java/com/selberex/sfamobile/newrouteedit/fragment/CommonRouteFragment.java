/*
 * Lists each active common route as "description (customer count)" and opens
 * RouteCommonEditActivity with the tapped route's ID under "COMMONID". The list is read again from
 * RouteManagerDB every time the page resumes, so changes saved on the edit page show on return.
 */
package com.selberex.sfamobile.newrouteedit.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.selberex.sfamobile.newrouteedit.activity.RouteCommonEditActivity;
import com.selberex.sfamobile.newrouteedit.entity.RouteCommon;
import com.selberex.sfamobile.newrouteedit.modules.RouteManagerDB;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线管理的常用路线页:列出常用路线,点一条打开编辑
 */
public class CommonRouteFragment extends Fragment {

	private ListView mListView;
	/**
	 * Replaced on each resume; a row's position indexes this list because the labels are built
	 * from it in the same order.
	 */
	private List<RouteCommon> mRoutes = new ArrayList<RouteCommon>();

	public static CommonRouteFragment getInstance() {
		return new CommonRouteFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mListView = new ListView(getActivity());
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), RouteCommonEditActivity.class);
				// The position is valid for mRoutes because the adapter was built from that same
				// list in the same order.
				intent.putExtra("COMMONID", mRoutes.get(position).getId());
				startActivity(intent);
			}
		});
		return mListView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Loading here rather than in onCreateView refreshes the list after returning from the
		// edit page; the query runs on the main thread.
		mRoutes = RouteManagerDB.searchCommonRouteAll();
		List<String> names = new ArrayList<String>();
		for (RouteCommon route : mRoutes) {
			// A route described "North" with three customers shows as "North (3)".
			names.add(route.getDescription() + " (" + route.getRouteCommonCustomers().size() + ")");
		}
		mListView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
	}
}
