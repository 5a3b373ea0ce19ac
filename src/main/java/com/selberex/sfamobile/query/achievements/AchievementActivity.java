/*
 * Shows the signed-in user's achievement figures as a four-column table of label, target, actual
 * value and achieving rate, read from the local database for the device language. The table is
 * built in onCreate and rebuilt after a download started from the options menu. That menu item
 * opens a progress dialog and starts a sync task, whose listener posts message 1 on success or 2
 * on failure to the handler. The handler closes that dialog and shows a toast, and reloads the
 * table only on success, so the dialog must exist before the sync starts.
 */
package com.selberex.sfamobile.query.achievements;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.selberex.mobile.module.customer.CustomerDb;
import com.selberex.mobile.sync.core.SyncListener;
import com.selberex.mobile.sync.core.SyncService;
import com.selberex.mobile.sync.core.SyncTask;
import com.selberex.mobile.util.StringUtil;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.SFAApplication;
import com.selberex.sfamobile.common.entity.TableData;
import com.selberex.sfamobile.dsd.common.TableViewStyleUtils;
import com.selberex.sfamobile.visit.common.VisitBaseActivity;

import selberex.mobile.android.core.ui.tableview.UITableView;
import selberex.mobile.android.core.ui.tableview.data.UIRowValue;
import selberex.mobile.android.core.ui.tableview.data.UITableData;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class AchievementActivity extends VisitBaseActivity{
	private static final String TAG = "AchievementActivity";

	private Button btnBack;
	private Button btnNext;
	private TableData.RowValue[] allRowValues;
	private TableData.RowValue[] showRowValues;
	private String[] head_values;
	private ProgressDialog dialog;

	/**
	 * Field initialisation runs on the main thread, so this handler is bound to its looper, and
	 * the dialog and table work below runs there whatever thread the sync listener reports from.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
		if(msg.what == 1){
			dialog.dismiss();
			Toast.makeText(AchievementActivity.this, R.string.SYNC_MSG_DOWNLOAD_SUCCESS, Toast.LENGTH_SHORT).show();
			loadAchievement();
		}else if(msg.what==2){
			dialog.dismiss();
			Toast.makeText(AchievementActivity.this, R.string.SYNC_MSG_DOWNLOAD_FAIL, Toast.LENGTH_SHORT).show();
		}
	}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.achievement);
		this.setTitle(R.string.achievement_title);
		this.btnBack = this.findViewById(R.id.common_back_id);
		this.btnNext = this.findViewById(R.id.common_next_id);
		this.setButtonIcon(btnNext,R.drawable.download);
		// The table is filled before the click listeners are attached.
		loadAchievement();



		this.btnNext.setOnClickListener(this.listener);
		this.btnBack.setOnClickListener(this.listener);
		SFAApplication.initModuleName(this, this.getIntent());

	}



	@Override
	protected void onStart() {
		super.onStart();
		Log.v(TAG, "onStart");
	}

	@Override
	protected void onResume() {
		Log.v(TAG, "onResume");
		super.onResume();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, R.string.information_push_detail_menu).setIcon(R.drawable.menu_icon_download).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == Menu.FIRST){
			// Each download creates a new dialog in this field, and the handler dismisses
			// whichever one is current when the sync reports back.
			this.dialog = new ProgressDialog(this);
			this.dialog.setMessage(this.getResources().getString(R.string.Version_loading_new));
			this.dialog.show();
			syncAchievement();
		}
		return super.onOptionsItemSelected(item);
	}

	private void syncAchievement() {
		SyncTask instanceDL = new SyncTask(null, 107,new SyncListener(){

			@Override
			public void onProgress(int cur, int max, String msg) {

			}

			@Override
			public void onChange(SyncTask task, int state) {
				// 4253: download finished, 4254: download failed
				if( task != null && state == SyncService.STATE_DONE){
					AchievementActivity.this.handler.sendEmptyMessage(1);
				}else if(task != null && state == SyncService.STATE_FAILED){
					AchievementActivity.this.handler.sendEmptyMessage(2);
				}
			}

		});
		SyncService.startSyncTask(this, instanceDL);
	}

	private void loadAchievement() {
		UITableView tableView = findViewById(R.id.objectivesConfirmTable);

		ArrayList<String> headName = new ArrayList<String>();
		headName.add("∮" + getString(R.string.achievement_key) + "∮");
		headName.add(getString(R.string.achievement_target));
		headName.add(getString(R.string.achievement_value));
		headName.add(getString(R.string.achievement_Achieving_rate));

		List<UIRowValue> rowList = new ArrayList<>();
		String localString = Locale.getDefault().getLanguage();
		System.out.println(localString);
		Cursor cursor =  CustomerDb.getAchievementNew(SFAApplication.getUser_2().getUserID(),localString);
		int flag=1;
		int key = 0;
		String userID = SFAApplication.getUser_2().getUserID();
		// Each cursor row becomes one table row keyed by its 0-based position. Cursor column 0 is
		// the label, with column 1 as the fallback when it is null. Column 1 also names the
		// attribute whose actual value is read, while the target comes from TARGET_ATTRIBUTE plus
		// the 1-based row number, so row order must match the target numbering.
		while (cursor.moveToNext()){
			String str[] = new String[4];
			str[ 0 ] = cursor.getString(0);
			if (str[0]==null){
				str[0] = cursor.getString(1);
			}
			str[ 2 ] = CustomerDb.getAchievement_values(userID, cursor.getString(1));
			str[1] = CustomerDb.getAchievement_values(userID, "TARGET_ATTRIBUTE"+flag);
			// A rate is shown only when both values exist and are non-empty and the target is not
			// the string "0"; otherwise column 3 stays null. Actual "45" and target "60" give 45 /
			// 60 * 100 = 75, shown as "75%". The "#.##" pattern keeps at most two decimals, so 1
			// of 3 shows "33.33%". An actual of 0 goes straight to "0%".
			if (str[ 2 ] !=null && str[1] !=null && !str[1].equals("0")){
				DecimalFormat df = new DecimalFormat("#.##");
				if(!StringUtil.isEmpty(str[2]) && !StringUtil.isEmpty(str[1])) {
					if (Double.parseDouble(str[2]) == 0){
						str[3] = "0%";
					}else {
						str[3] = df.format(((Double.parseDouble(str[2])) / Double.parseDouble(str[1])) * 100) + "%";
					}

				}
			}
			flag++;
			UIRowValue row = new UIRowValue(key, str);
			rowList.add(row);
			key++;
		}
		cursor.close();

		// All four columns get the same input type.
		int[] inputtype = new int[4];
		Arrays.fill(inputtype, 8);
		UITableData tableData = new UITableData(headName, inputtype);

		UIRowValue[] rowValues = new UIRowValue[rowList.size()];
		rowList.toArray(rowValues);
		tableData.setRowValues(rowValues);
		// Errors while configuring the table view are printed and not rethrown, so the screen
		// stays open.
		try {
			tableView.getTableView().setTableData(tableData);
			tableView.getTableView().setCellTextLines(2);
			TableViewStyleUtils.createOrderTableStyle(this,tableView.getTableView());
			tableView.getTableView().initComponent();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class FlexField{
		private String fieldName;
		private String fieldLocalName;

		public String getFieldName() {
			return fieldName;
		}

		public void setFieldName(String fieldName) {
			this.fieldName = fieldName;
		}

		public String getFieldLocalName() {
			return fieldLocalName;
		}

		public void setFieldLocalName(String fieldLocalName) {
			this.fieldLocalName = fieldLocalName;
		}
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the back button has a case; clicks on the next button reach default and do
			// nothing, and downloads start only from the options menu.
			switch (v.getId()) {
				case R.id.common_back_id:
					AchievementActivity.this.finish();
					AchievementActivity.this.onBackPressed();
					break;

				default:
					break;
			}
		}
	};
}
