/*
 * Shows one KPI entry page with its title taken from the intent. Pressing the done button marks
 * the matching results as 1 in the current call model's measure-list sub-results, then closes with
 * RESULT_OK. If subItems is given, matching is by that item's id; otherwise it is by the measure
 * list id.
 */
package com.selberex.sfamobile.visit.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selberex.sfamobile.R;
import com.selberex.sfamobile.common.CallProcessControl;
import com.selberex.sfamobile.common.entity.DefaultTargetItem;
import com.selberex.sfamobile.common.util.HtmlUtils;
import com.selberex.sfamobile.visit.common.VisitBaseActivity;

import java.util.Map;

/**
 * 拜访指标录入:一个子指标(subItems),或一个拜访标准的全部子指标(selectMeasureListID);
 * 完成时在当前拜访里记为已完成
 */
public class NewKPIPageActivity extends VisitBaseActivity {

	private DefaultTargetItem mItem;
	private String mMeasureListId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_kpi_page);
		mItem = (DefaultTargetItem) getIntent().getSerializableExtra("subItems");
		mMeasureListId = getIntent().getStringExtra("selectMeasureListID");
		// The title extra is converted from HTML to plain text before it is shown.
		String title = HtmlUtils.html2Text(getIntent().getStringExtra("title"));
		setTitle(title);
		((TextView) findViewById(R.id.kpi_page_name)).setText(mItem != null ? mItem.getName() : title);
		findViewById(R.id.kpi_page_done).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// With no current call model, the done button does nothing and the page stays open.
		if (v.getId() == R.id.kpi_page_done && CallProcessControl.getCallModel() != null) {
			for (Map.Entry<String, Map<String, Integer>> list : CallProcessControl.getCallModel()
					.getMeasureListSubResults().entrySet()) {
				for (Map.Entry<String, Integer> result : list.getValue().entrySet()) {
					// With a sub-item, every sub-result whose key equals the item id is marked, in
					// any list. Without one, all sub-results of the list keyed by mMeasureListId
					// are marked.
					if (mItem != null ? mItem.getId().equals(result.getKey()) : list.getKey().equals(mMeasureListId)) {
						// setValue writes through the entry into the call model's own map, so the
						// change is seen by everything sharing that model.
						result.setValue(1);
					}
				}
			}
			setResult(RESULT_OK);
			finish();
		}
	}
}
