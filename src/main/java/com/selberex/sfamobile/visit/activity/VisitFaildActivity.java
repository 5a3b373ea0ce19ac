/*
 * Records a failed visit to a customer. The user picks a reason from a dictionary spinner and
 * types or dictates a note; the upload action then writes a visit record, a call review and the
 * customer's last review time. After that it queues a sync task and closes. The customer arrives
 * as a serialized Customers object under VISIT_CUSTOMERINFO, and init needs it before anything
 * else runs.
 */
package com.selberex.sfamobile.visit.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.selberex.mobile.commondb.DB_Dictionaryitems;
import com.selberex.mobile.entity.DefineSpinner;
import com.selberex.mobile.entity.table.Customers;
import com.selberex.mobile.sync.core.SyncService;
import com.selberex.mobile.sync.core.SyncTask;
import com.selberex.mobile.util.DateUtil;
import com.selberex.mobile.util.ServerDateUtil;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.SFAApplication;
import com.selberex.sfamobile.common.adapter.DefineSpinnerAdapter;
import com.selberex.sfamobile.common.db.DBManager;
import com.selberex.sfamobile.common.media.audio.USCRecognizerDialogUtil;
import com.selberex.sfamobile.visit.common.VisitBaseActivity;
import com.selberex.sfamobile.visit.db.DbAccess;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 拜访失败界面
 */
public class VisitFaildActivity extends VisitBaseActivity {
	public static final String VISIT_CUSTOMER_NAME = "visit_fiald_customer_name";
	public static final String VISIT_CUSTOMERINFO = "visit_fiald_customer";
	public static final String VISIT_CUSTOMER_ID = "visit_fiald_customer_id";
	@ViewInject(id=R.id.et_visit_fiald)
	private EditText etReason;
	@ViewInject(id=R.id.sp_visit_reason)
	private Spinner spReason;
	@ViewInject(id=R.id.iv_visit_vedio)
	private ImageView ivVedio;
	
	/**
	 * Dictionary id of the chosen reason; null until the spinner reports a selection, and stored
	 * with the visit as its reason id.
	 */
	private String selectId;
	private  String customerName;
	private String customerId;
	Customers cust;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visit_fiald);
		init();
		addListener();
	}
	private void init() {
		setTitle(getString(R.string.visit_faild));
		// The extra must be present: a missing customer makes getID throw here.
		cust = (Customers) getIntent().getSerializableExtra(VISIT_CUSTOMERINFO);
		customerId = cust.getID();
		customerName = cust.getNAME();
		
		// The same list backs the adapter, so a spinner position indexes it directly in
		// onItemSelected.
		ArrayList<DefineSpinner> items = DB_Dictionaryitems.getDictionaryItems(80, null, false);
		DefineSpinnerAdapter adapter = new DefineSpinnerAdapter(VisitFaildActivity.this, items);
		spReason.setAdapter(adapter);
		spReason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				DefineSpinner item = items.get(position);
				selectId = item.getId();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
	}
	private void addListener() {
		ivVedio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the voice input dialog with the reason field passed in.
				USCRecognizerDialogUtil util = new USCRecognizerDialogUtil(VisitFaildActivity.this, 
						null, etReason, null);
				util.showVoiceDialog();
			}
		});
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 0 is the case handled in onOptionsItemSelected.
		menu.add(Menu.NONE, 0, Menu.NONE, "upload")
				.setIcon(R.drawable.menu_icon_upload)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			// A failure in the save is told to the user. finish() is then not reached and the
			// screen stays open.
			try {
			savaDate();
			} catch (Exception e) {		
				showToast(R.string.Failed_to_save_data);
			}
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void savaDate() {
		// 两个引用联合，设置ID（TBLVisits）（CallReview）
		String userId = SFAApplication.getUser_2().getUserID();
		// For example, user "U1" saving gives "U1" followed by 12 time digits, down to the second;
		// two saves by one user in the same second would get the same id.
		String visitID = userId + DateUtil.getFormatTime("yyMMddHHmmss");
		// 得到用户的人员ID
		String personId = SFAApplication.getUser_2().getPersonID();
		// 当前用户的域ID
		String domainId = SFAApplication.getUser_2().getDomainID();
		// 组织结构ID：优先取客户的，否则取当前用户的
		String org_ID = null;
		if(null!=cust&&cust.getORG_ID()!=null){
		 org_ID = cust.getORG_ID();
		}else{
		 org_ID = SFAApplication.getUser_2().getSplitedOrganizationID();
		}
		// 访问类型
		String visitType = "0";
		// 访问方式
		String visitModol = "6";
		// 拜访失败的理由
		String callResult = etReason.getText().toString();
		// 访问开始时间
		String startTime = ServerDateUtil.getDateTime(this, "yyyy-MM-dd HH:mm:ss");
		// 访问时间来源
		int startType = ServerDateUtil.getDateSource(this);
		int funcType = 3901;
		// The order must match the columns insertFialdVisit expects. The start time and its source
		// are each passed twice, once for start and once for end.
		Object[] obs = { visitID, customerId, personId, domainId, userId,
				org_ID, visitType, visitModol, callResult, selectId,
				startTime, startTime, startType, startType, funcType };
		DbAccess.insertFialdVisit(obs);
		// The visit id fills two fields of the call review, tying the review to the visit just
		// inserted.
		Object[] callReview = { visitID, customerId, callResult, startTime,
				visitID, org_ID };
		DBManager.insertCallReview(callReview);
		Object[] updateCustomerReview = { customerId, startTime, callResult };
		// Sets the customer's last review time and text to this failed visit.
		DBManager.updateCallReviewLastTime(updateCustomerReview);
		
		// The visit id keys the sync task, and the customer name is passed along with it.
		SyncTask task = new SyncTask(visitID, visitID, customerName, 201);
		SyncService.addSyncTask(this, task);
		
		this.finish();
	}
}
