/*
 * Lists the logged-in user's leave requests from the workflow leave table, two lines per request,
 * with an empty view shown when there are none.
 */
package com.selberex.sfamobile.attendance.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.selberex.mobile.module.punchclock.DBPunchClock;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.SFAApplication;
import com.selberex.sfamobile.baseactivity.BaseFragment;
import com.selberex.sfamobile.workflow.Config;

import java.util.List;
import java.util.Map;

/**
 * 请假:当前用户的请假单
 */
public class VacationFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_vacation, container, false);
		ListView listView = view.findViewById(R.id.lv_vacation);
		listView.setEmptyView(view.findViewById(R.id.tv_vacation_empty));
		// A user must be logged in, since getUser_2 is dereferenced directly.
		List<Map<String, String>> leaves = DBPunchClock.getLeaves(Config.WF_TABLE_LEAVE,
				SFAApplication.getUser_2().getUserID());
		for (Map<String, String> leave : leaves) {
			// Adds display keys to each row map. Type "Annual" with DAYS "2" gives the title
			// "Annual  2" followed by the days label. The detail joins the start and end times
			// with " ~ " and adds the status.
			leave.put("title", leave.get("LEAVE_TYPE_NAME") + "  " + leave.get("DAYS") + getString(R.string.ATTENDANCE_DAYS));
			leave.put("detail", leave.get("START_TIME") + " ~ " + leave.get("END_TIME") + "  " + leave.get("STATUS_NAME"));
		}
		// The "title" and "detail" keys map to the two text views of the built-in two-line row.
		listView.setAdapter(new SimpleAdapter(getActivity(), leaves, android.R.layout.simple_list_item_2,
				new String[] { "title", "detail" }, new int[] { android.R.id.text1, android.R.id.text2 }));
		return view;
	}
}
