/*
 * Keeps the chosen weekday line number and two maps of CustRoutInfo: one for the customers on that
 * line and one for the others. Each resume hands this fragment's Handler to
 * RouteManagerNewActivity and starts tasks 1000 and 1002 for the current line. The week widget
 * reports a new line through message 99. Saving renumbers the customers on the line before task
 * 10041 starts, and the map page receives both maps in a single extra.
 */
package com.selberex.sfamobile.newrouteedit.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selberex.mobile.entity.CustRoutInfo;
import com.selberex.sfamobile.common.widget.WeeksWidget;
import com.selberex.sfamobile.newrouteedit.activity.RouteEditorMapActivity;
import com.selberex.sfamobile.newrouteedit.activity.RouteManagerNewActivity;
import com.selberex.sfamobile.newrouteedit.task.RouteEditorTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 路线管理的周期路线页:按周几选线路,列出线路上的客户(按拜访顺序),在地图上编辑线路。
 * 任务由路线管理页执行,结果经setHandler交给的Handler送回:1线路上的客户,2不在线路上的客户,
 * 6线路已上传(重新读取),7保存当前线路(保存后上传),8打开地图
 */
public class CycleLineFragment extends Fragment {

	private ListView mListView;
	/**
	 * Line number as a string, starting at "1"; replaced by msg.arg1 when the week widget posts
	 * message 99.
	 */
	private String mLineNum = "1";
	/**
	 * Customers on the current line, taken from element 1 of the task 1000 result.
	 */
	private HashMap<String, CustRoutInfo> mNewMap = new HashMap<String, CustRoutInfo>();
	/**
	 * Customers not on the line, from task 1002; passed to the map page together with mNewMap.
	 */
	private HashMap<String, CustRoutInfo> mAttachMap = new HashMap<String, CustRoutInfo>();

	public static CycleLineFragment getInstance() {
		return new CycleLineFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		WeeksWidget weeks = new WeeksWidget(getActivity());
		// The same Handler serves the week widget and the task results, which is why message 99
		// shares the switch with them.
		weeks.setHandler(mHandler);
		root.addView(weeks.initView());
		mListView = new ListView(getActivity());
		root.addView(mListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		((RouteManagerNewActivity) getActivity()).setHandler(mHandler);
		load();
	}

	private void load() {
		// Two separate tasks run here, and each result comes back as its own message, 1 or 2.
		run(1000, mLineNum);
		run(1002, mLineNum);
	}

	private void run(int id, Object... params) {
		RouteManagerNewActivity activity = (RouteManagerNewActivity) getActivity();
		// The activity serves as both context and task listener, and addTask registers the task
		// with it before the task starts.
		RouteEditorTask task = new RouteEditorTask(activity, activity);
		task.setId(id);
		activity.addTask(task);
		task.execute(params);
	}

	@SuppressWarnings("unchecked")
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages can arrive after the fragment is detached; without this check,
			// getActivity() below would be null.
			if (getActivity() == null) {
				return;
			}
			// The task result arrives as a serialized Object[] under "RESULT"; element 1 is the
			// map that RouteEditorTask.names builds.
			Object[] result = msg.getData() == null ? null : (Object[]) msg.getData().getSerializable("RESULT");
			switch (msg.what) {
				case 1:
					if (result != null) {
						mNewMap = (HashMap<String, CustRoutInfo>) result[1];
						List<String> names = new ArrayList<String>();
						for (CustRoutInfo info : mNewMap.values()) {
							// Labels are numbered in the map's iteration order: "1. ", "2. ", and
							// so on.
							names.add((names.size() + 1) + ". " + info.getCustomer().getNAME());
						}
						mListView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
					}
					break;
				case 2:
					if (result != null) {
						mAttachMap = (HashMap<String, CustRoutInfo>) result[1];
					}
					break;
				case 6:
					load();
					break;
				case 7:
					// While the map is unchanged, sequences follow the same values() order as the
					// shown numbering, so the third listed customer gets "3".
					int sequence = 1;
					for (CustRoutInfo info : mNewMap.values()) {
						info.setNewSequence(String.valueOf(sequence++));
					}
					// Parameters follow task 10041's layout: the line map first, then the line
					// number.
					run(10041, mNewMap, mLineNum);
					break;
				case 8:
					// Both maps travel in one serializable HashMap, so the map page gets the
					// on-line customers and the other customers together.
					HashMap<String, HashMap<String, CustRoutInfo>> lines = new HashMap<String, HashMap<String, CustRoutInfo>>();
					lines.put("newRoutelines", mNewMap);
					lines.put("attachRoutelines", mAttachMap);
					Intent intent = new Intent(getActivity(), RouteEditorMapActivity.class);
					intent.putExtra("lines", lines);
					intent.putExtra("routeNumber", mLineNum);
					startActivity(intent);
					break;
				case 99:
					// arg1 carries the weekday line chosen in the week widget; 3 becomes "3", and
					// both lists are reloaded for that line.
					mLineNum = String.valueOf(msg.arg1);
					load();
					break;
			}
		}
	};
}
