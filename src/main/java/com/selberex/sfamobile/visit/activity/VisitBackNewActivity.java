/*
 * Shows the end-of-visit review screen for the call held in CallProcessControl. It fills in the
 * visit times, per-item goods counts and visit totals read through VisitBackDB, and lets the user
 * type or dictate a summary. Online, the record button opens a RecognizerDialog whose final text
 * is appended to the summary and passed through the Handler to the call model as an audio record.
 * Offline, the user picks an audio file, which is base64-encoded and stored by insertVisitMedio.
 * Almost every method reads the shared call model and selected customer. The finish action (menu
 * item 3) saves the note and orders, queues sync tasks and then clears CallProcessControl.
 */
package com.selberex.sfamobile.visit.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.mobile.commondb.DB_CustomerMedia;
import com.selberex.mobile.entity.table.CustomerCallReview;
import com.selberex.mobile.entity.table.CustomerCallReviewLasttime;
import com.selberex.mobile.entity.table.CustomerMedia;
import com.selberex.mobile.module.dsd.entity.TruckInfo;
import com.selberex.mobile.module.media.MediaRecorderEnt;
import com.selberex.mobile.module.visitback.VisitBackDB;
import com.selberex.mobile.sync.core.SyncService;
import com.selberex.mobile.sync.core.SyncTask;
import com.selberex.mobile.util.DateUtil;
import com.selberex.mobile.util.DebugUtil;
import com.selberex.mobile.util.ServerDateUtil;
import com.selberex.mobile.util.StringUtil;
import com.selberex.mobile.util.WriteLogUtil;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.SFAApplication;
import com.selberex.sfamobile.attendance.fragment.PunchClockFragment;
import com.selberex.sfamobile.common.CallProcessControl;
import com.selberex.sfamobile.common.media.audio.MediaRecordUtil;
import com.selberex.sfamobile.common.media.audio.ObtainAudioActivity;
import com.selberex.sfamobile.common.media.camera.NewMeasureListMediasActivity;
import com.selberex.sfamobile.common.widget.ThemedImageView;
import com.selberex.sfamobile.dsd.inventery.db.DsdDbAccess;
import com.selberex.sfamobile.visit.common.VisitBaseActivity;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 拜访回顾
 * ***/
public class VisitBackNewActivity extends VisitBaseActivity {
	/*** 从相册获取音频标识****/
	public static final int REQUEST_TAKE_AUDIO = 259;
	/**
	 * Visit start and end times as HH:mm text, filled in onCreate from startTime and endTime.
	 */
	@ViewInject(id = R.id.start_time)
	private TextView s_time;
	@ViewInject(id = R.id.end_time)
	private TextView e_time;
	@ViewInject(id=R.id.visit_back_ll)
	private LinearLayout dsdVisiBackLayout;
	/**
	 * HH:mm text for s_time: for a normal visit it comes from the call model's yyyy-MM-dd HH:mm:ss
	 * start time, otherwise from the device clock.
	 */
	String startTime;
	private Context mContext;
	/**
	 * Starts as HH:mm text, but finishing in visit model '3' replaces it with a full yyyy-MM-dd
	 * HH:mm:ss server time; insertVisitRemark uses it as the call date only when the call model
	 * has no end time.
	 */
	String endTime;
	@ViewInject(id = R.id.vw_visit_back_record_line)	// 音频、播放 上面的分割线
	private View vw_visit_back_record_line;
	@ViewInject(id = R.id.ed_visitBackEdt)	// 录入工作总结文本框
	private EditText visitBackEdt;
	//1. 选取音频
	@ViewInject(id = R.id.visit_record)
	private ImageView record;
	//2. 播放音频按钮
	@ViewInject(id = R.id.visit_play)
	private ThemedImageView play;
	//3. 播放音频的布局
	@ViewInject(id=R.id.ll_visit_back_play_layout)
	private LinearLayout ll_visit_back_play_layout;
	//4. 完成访问 的拜访结果
	@ViewInject(id = R.id.visit_complete_number)
	private TextView visit_complete_number;
	/**
	 * Number of order lines, read by getOrderParts for this visit with the type key "3001".
	 */
	@ViewInject(id = R.id.visit_order_parts)
	private TextView visit_order_parts;
	@ViewInject(id=R.id.visit_order_number)	// 订单数量
	private TextView visit_order_number;
	@ViewInject(id=R.id.visit_audio_quantity)
	private TextView visit_audio_quantity;	// 音频数量
	@ViewInject(id = R.id.visit_photo_number)
	private TextView visit_photo_number;
	@ViewInject(id = R.id.visit_new_assets)
	private TextView visit_new_assets;
	@ViewInject(id = R.id.visit_assets_acquired)
	private TextView visit_assets_acquired;
	@ViewInject(id = R.id.visit_materials_number)
	private TextView visit_materials_number;
	@ViewInject(id = R.id.visit_task_number)
	private TextView visit_task_number;
	//发货内容
	@ViewInject(id = R.id.visit_back_presending_content)
	private LinearLayout presending_content;
	
	/**
	 * This layout and the next three receive the per-item rows that initView builds for the
	 * receipt, direct-sale, return and exchange goods types; presending_content above gets the
	 * shipment rows.
	 */
	@ViewInject(id = R.id.visit_back_goods_receipt_content)
	private LinearLayout goods_receipt_content;
	
	@ViewInject(id = R.id.visit_back_direct_selling_content)
	private LinearLayout direct_selling_content;
	
	@ViewInject(id = R.id.visit_back_return_goods_content)
	private LinearLayout return_goods_content;
	
	@ViewInject(id = R.id.visit_back_exchange_goods_content)
	private LinearLayout exchange_goods_content;
	
	/**
	 * These four type keys go to VisitBackDB.getProductNumber together with the visit ID and a
	 * dictionary item ID.
	 */
	private String goodsReceiptType="5202";//前端收货标识
	private String directSellingType="5205";//直营销售标识
	private String returnGoodsType="5203";//退货标识
	private String exchangeGoodsType="5204";//置换标识
	
	/**
	 * Read from the intent extra "normal", default true; a non-normal visit takes both start and
	 * end time from the device clock.
	 */
	private boolean isNormal = true;//是否普通拜访
	/**
	 * Set in initView as the string form of the truck's ship unit ID; stays null when
	 * DsdDbAccess.getTruckInfo returns null.
	 */
	private String ship_unit_id;// 车辆的单位编号

	private TruckInfo mTruckInfo;
	private static final int SHOW_SUBACTIVITY = 1;
	/**
	 * Intent extra "back", default 0; when it is 1, both Back and Home show DIALOG_LEAVE_VISIT
	 * instead of leaving the screen.
	 */
	private int isback;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visit_back);
		// Media ID and file name that insertVisitMedio will use; onActivityResult replaces it
		// before each insert, so each picked file gets its own ID.
		guid = StringUtil.getUUID();
		mContext = VisitBackNewActivity.this;
		Intent intent = getIntent();
		isNormal = intent.getBooleanExtra("normal", true);
		Log.v("正常拜访回顾",getClass().getName());
		isback = intent.getIntExtra("back", 0);
		SpeechUtility.createUtility(this, "appid=YOUR_APP_ID");
		// When the activity is restored from saved state, the call model's basic data is reloaded
		// first so that the reads below see it.
		if (savedInstanceState != null) {
			CallProcessControl.getCallModel().loadBasicData();
		}
		if (isNormal) {
			if (CallProcessControl.getCallModel() != null
					&& CallProcessControl.getCallModel().getStartTime() != null) {
				// Only the clock part of the stored start time is shown: a stored value whose time
				// is 08:05:30 displays as 08:05. On a ParseException, startTime stays null.
				DateFormat df = new SimpleDateFormat("HH:mm");
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				try {
					Date date = sdf.parse(CallProcessControl.getCallModel()
							.getStartTime());
					startTime = df.format(date);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else {
				startTime = DateUtil.getFormatTime("HH:mm");
			}
			// A normal visit takes its end time from ServerDateUtil, whereas the non-normal branch
			// uses the device clock.
			endTime = ServerDateUtil.getDateTime(this, "HH:mm");
			s_time.setText(startTime);
			e_time.setText(endTime);
		} else {
			startTime = DateUtil.getFormatTime("HH:mm");
			endTime = DateUtil.getFormatTime("HH:mm");
			s_time.setText(startTime);
			e_time.setText(endTime);
		}
		setTitle(R.string.visit_back_title);
		String note = null;
		// Loads any summary already saved for this visit, so reopening the screen shows the
		// earlier text.
		if (null != CallProcessControl.getCallModel()) {
			note = VisitBackDB.selectCallReview(CallProcessControl
					.getCallModel().getVisitID());
		}
		// initView dereferences the call model and the selected customer, so CallProcessControl
		// must already hold both.
		initView();
		record.setOnClickListener(this);
		play.setOnClickListener(this);
		if (note != null) {
			visitBackEdt.setText(note);
		}
	}

	/**
	 * Builds the goods rows and fills every count TextView. The goods counts come from the
	 * selected customer, the ship plan header and the visit ID; task and completion numbers come
	 * from intent extras.
	 */
	private void initView() {
		LinearLayout materielLayout = findViewById(R.id.ll_visit_back_materiel);
		View materielLine = findViewById(R.id.vw_visi_back_materiel_line);
		mTruckInfo = DsdDbAccess.getTruckInfo();
		if (mTruckInfo != null) {
			ship_unit_id = String.valueOf(mTruckInfo.getShipUnitID());
		}
		//在拜访回访初始化时，如果拜访类型为进销存，隐藏掉 物料采集
		String func_type =CallProcessControl.getCallModel().getFuncType();
		if(CallProcessControl.getCallModel()!=null){
			// A single LayoutParams instance is reused for every added row, and each row sets
			// leftMargin to 5, so all rows share a 5 px left margin.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
			// For func type "3932", the material block and its divider are hidden unless the visit
			// model is '3'.
			if(func_type.equals("3932")){
				if(('3' != CallProcessControl
						.getCallModel().getVisitModel())){
					materielLayout.setVisibility(View.GONE);
					materielLine.setVisibility(View.GONE);
				}
			}
			// For each dictionary item ID, five counts are queried: shipments for the customer and
			// ship plan header, plus the four goods types for this visit. A row reading "count
			// name" is added only when a count is above zero; for example, a count of 3 for an
			// item named X adds the row "3 X".
			ArrayList<String> dictionaryitemid = VisitBackDB.getDictionaryID();
			for(int i =0;i<dictionaryitemid.size();i++){
				int presendingNumber = VisitBackDB.getPresendingNumber(CallProcessControl.getSelectCustomer().getID(), SFAApplication.getShipPlanHeaderID(mContext), dictionaryitemid.get(i));
				int goodsReceiptNumber = VisitBackDB.getProductNumber(goodsReceiptType,CallProcessControl.getCallModel().getVisitID(),dictionaryitemid.get(i));
				int directSellingNumber = VisitBackDB.getProductNumber(directSellingType,CallProcessControl.getCallModel().getVisitID(),dictionaryitemid.get(i));
				int returnGoodsNumber = VisitBackDB.getProductNumber(returnGoodsType,CallProcessControl.getCallModel().getVisitID(),dictionaryitemid.get(i));
				int exchangeGoodsNumber = VisitBackDB.getProductNumber(exchangeGoodsType,CallProcessControl.getCallModel().getVisitID(),dictionaryitemid.get(i));
				if(presendingNumber>0){
					TextView presendingTextView = new TextView(mContext);
					
					String name = VisitBackDB.getDictionaryName(dictionaryitemid.get(i));
					presendingTextView.setText(presendingNumber +" "+name);
					
					params.leftMargin = 5;
					presending_content.addView(presendingTextView,params );
				}
				if(goodsReceiptNumber >0){
					TextView textView = new TextView(mContext);
					String name = VisitBackDB.getDictionaryName(dictionaryitemid.get(i));
					textView.setText(goodsReceiptNumber +" " + name);
					params.leftMargin = 5;
					goods_receipt_content.addView(textView, params);
				}
				if(directSellingNumber >0){
					TextView presendingTextView = new TextView(mContext);
				
					String name = VisitBackDB.getDictionaryName(dictionaryitemid.get(i));
					presendingTextView.setText(directSellingNumber +" "+name);
				
					params.leftMargin = 5;
					direct_selling_content.addView(presendingTextView,params );
				}
				if(returnGoodsNumber >0){
					TextView textView = new TextView(mContext);
					String name = VisitBackDB.getDictionaryName(dictionaryitemid.get(i));
					textView.setText(returnGoodsNumber +" " + name);
					params.leftMargin = 5;
					return_goods_content.addView(textView, params);
				}
				if(exchangeGoodsNumber >0){
					TextView textView = new TextView(mContext);
					String name = VisitBackDB.getDictionaryName(dictionaryitemid.get(i));
					textView.setText(exchangeGoodsNumber +" " + name);
					params.leftMargin = 5;
					exchange_goods_content.addView(textView, params);
				}
			}
		}
		// 订单行项
		int order_parts = VisitBackDB.getOrderParts(CallProcessControl
				.getCallModel().getVisitID(), "3001");
		// 订单数量
		int order_number = VisitBackDB.getOrderNumber(CallProcessControl
				.getCallModel().getVisitID());
		// 录音、
		int audioNumber = VisitBackDB.getAudioNumber(CallProcessControl
				.getCallModel().getVisitID());
		// 照片
		int photo =  VisitBackDB.getPhotoNumber(CallProcessControl
				.getCallModel().getVisitID());
		// 销售材料
		int sales_material = VisitBackDB
				.getAssetNumber(CallProcessControl.getSelectCustomer()
						.getID());
		// 新增资产
		int asset = VisitBackDB
				.getAssetsNew("4307", CallProcessControl
						.getSelectCustomer().getID());
		// 领用资产
		int assetsAcquired = VisitBackDB
				.getAssetsCollection("4306", CallProcessControl
						.getSelectCustomer().getID());

		// Task and completion numbers are not queried; they come from the launching intent and
		// default to 0.
		Intent intent = getIntent();
		int task_count = intent.getIntExtra("task_count", 0);
		int complete_number = intent.getIntExtra("complete_number", 0);
	
	
		visit_task_number.setText(String.valueOf(task_count));// 拜访任务
		visit_complete_number.setText(String.valueOf(complete_number));// 已完成的
		visit_order_parts.setText(String.valueOf(order_parts));// 订单行项
		visit_order_number.setText(String.valueOf(order_number));// 订单数量
		visit_audio_quantity.setText(String.valueOf(audioNumber));
		visit_photo_number.setText(String.valueOf(photo));
		visit_materials_number.setText(String.valueOf(sales_material));// 销售材料
		visit_new_assets.setText(String.valueOf(asset));// 新增资产
		visit_assets_acquired.setText(String.valueOf(assetsAcquired));// 领用资产
	
	}
	
	/**
	 * Delegates to CallProcessControl only while a call model exists; otherwise it does nothing.
	 */
	private void saveOrderData() {
		if(CallProcessControl.getCallModel()!=null){
			CallProcessControl.saveOrderData();
		}

	}
	/*** 当前音频路径 ****/
	Uri audioUri;
	/**
	 * Handles only REQUEST_TAKE_AUDIO, and acts whenever the returned intent carries a data URI,
	 * whatever the result code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_TAKE_AUDIO:
			if (data != null && data.getData() != null) {
				audioUri = data.getData();
				if (audioUri != null) {
					vw_visit_back_record_line.setVisibility(View.VISIBLE);
					ll_visit_back_play_layout.setVisibility(View.VISIBLE);
					// The file at the URI's path is base64-encoded and put on the call model; a
					// fresh guid is then taken so that insertVisitMedio writes a new media record
					// and file.
					MediaRecordUtil mediaRecordUtil = new MediaRecordUtil(this);
					audioDataStr = mediaRecordUtil.formatBase64(audioUri
							.getPath());
					CallProcessControl.getCallModel().setAudioStr(audioDataStr);
					guid = StringUtil.getUUID();
					try {
						insertVisitMedio();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			break;

		default:
			break;
		}
		// The superclass is called after local handling, for every request code.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 获取菜单
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Visit models '1', '4', '5' and '7' get only finish item 1, which saves the note and
		// closes the screen. Models '2' and '3' get the media item 2 and finish item 3, which
		// saves, syncs and clears. With no call model, the menu stays empty.
		if(CallProcessControl.getCallModel() !=null){
			if (('1' == CallProcessControl.getCallModel()
					.getVisitModel())
					|| ('4' == CallProcessControl.getCallModel()
							.getVisitModel())
					|| ('5' == CallProcessControl
							.getCallModel().getVisitModel())|| ('7' == CallProcessControl
									.getCallModel().getVisitModel())) {
				menu.add(0, 1, 0, R.string.summary_detail_finish).setShowAsAction(
						MenuItem.SHOW_AS_ACTION_ALWAYS);
			} else if ('2' == CallProcessControl.getCallModel()
					.getVisitModel()
					|| '3' == CallProcessControl.getCallModel()
							.getVisitModel()) {
				menu.add(0, 2, 0, "camera").setIcon(R.drawable.menu_icon_media).setShowAsAction(
						MenuItem.SHOW_AS_ACTION_IF_ROOM);
				menu.add(0, 3, 0, R.string.summary_detail_finish).setShowAsAction(
						MenuItem.SHOW_AS_ACTION_ALWAYS);
			}
		}
		return true;
	}
	

	/**
	 * 选择菜单 response
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// 拜访总结
		String note = visitBackEdt.getText().toString();
		// 过滤单引号
		note = note.replace("'", "").replace("‘", "").trim();
		// By this point, note has had ASCII and left single quotes removed and has been trimmed;
		// for example, "it's ok " becomes "its ok".
		DebugUtil.dLog(TAG, "onOptionsItemSelected(item):" + item.getTitle());
		
		
		// Finish item 3 sets the note and end time on the call model, saves orders, queues sync,
		// then shows the sync screen and clears the call state.
		if (item.getItemId() == 3) {
			if(('3' == CallProcessControl
					.getCallModel().getVisitModel())){
				// Visit model '3' requires a non-empty summary; with an empty one only a toast
				// appears and nothing is saved.
				if(note != null && note.length()> 0 ){
					// endTime switches to full server date-time format here, and the call model's
					// end time comes from a separate server read.
					endTime = ServerDateUtil.getDateTime(this,"yyyy-MM-dd HH:mm:ss");
					//拜访客户总结
					CallProcessControl.getCallModel().note = note;
					CallProcessControl.getCallModel().setEndTime(
							ServerDateUtil.getDateTime(this,"yyyy-MM-dd HH:mm:ss"));
					
					saveOrderData();
					// Queues a sync task of type 201 that carries the visit ID in both ID fields
					// and the customer's name.
					SyncService.addSyncTask(getApplication() ,new SyncTask(CallProcessControl
							.getCallModel().getVisitID(), CallProcessControl
							.getCallModel().getVisitID(), CallProcessControl.getSelectCustomer().getNAME(),201));
					// 多媒体的问题
					int count = VisitBackDB.getCustomerMediaCount(CallProcessControl
							.getCallModel().getVisitID());
					// In this branch, photo sync is queued only when the visit has media rows; the
					// other branch always queues it, with SyncService.LOGIC_PHOTO.
					if (count > 0) {
						SyncService.addPhotoSyncTask(getApplication(), CallProcessControl.getCallModel().getVisitID(),
								CallProcessControl.getSelectCustomer().getNAME());
					}
					// Clearing comes last because every call above still reads the call model and
					// the selected customer.
					CallProcessControl.showSynchronization(this);
					CallProcessControl.clear();
				
				}else{
					showToast(getString(R.string.visit_back_remark_msg));
				}
			
			}else{
				// 保存订单数据到本地
				CallProcessControl.getCallModel().note = note;
				CallProcessControl.getCallModel().setEndTime(
						ServerDateUtil.getDateTime(this,"yyyy-MM-dd HH:mm:ss"));
				saveOrderData();
				SyncService.addSyncTask(getApplication() ,new SyncTask(CallProcessControl
						.getCallModel().getVisitID(), CallProcessControl
						.getCallModel().getVisitID(), CallProcessControl.getSelectCustomer().getNAME(),201));
				// 图片多媒体	
				SyncService.addPhotoSyncTask(getApplication(), CallProcessControl.getCallModel().getVisitID(),
						CallProcessControl.getSelectCustomer().getNAME(),SyncService.LOGIC_PHOTO);
				
				CallProcessControl.showSynchronization(this);
				CallProcessControl.clear();
			}
			
		} else if (item.getItemId() == 2) {
			// Opens the media list screen with an empty list, in non-edit mode.
			ArrayList<Map<String, String>> mediaInfolist = new ArrayList<Map<String, String>>();
			Intent intent = new Intent(this, NewMeasureListMediasActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("mediainfolist", mediaInfolist);
			bundle.putBoolean("isEdit", false);
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (item.getItemId() == android.R.id.home || item.getItemId() == R.id.homeAsUp) {
			// In visit model '3', or when isback is 1, Home asks before leaving. Otherwise the
			// note is saved and onBackPressed runs, which can still show the dialog for model '2'
			// when there are no orders.
			if('3' == CallProcessControl
					.getCallModel().getVisitModel() || isback == 1 ){
				showDialog(DIALOG_LEAVE_VISIT);
			}else{
		
				CallProcessControl.getCallModel().note = note;
				insertVisitRemark();

				onBackPressed();
				
			}
			
		} else {
		
				// Item 1 re-reads the raw text, so this note keeps its quotes and surrounding
				// spaces; the remark is inserted and the screen finishes.
				if (item.getItemId() == 1) {
					note = visitBackEdt.getText().toString();
					CallProcessControl.getCallModel().note = note;
					insertVisitRemark();
					finish();
				}
		}
		return true;
	}
	
	// 插入拜访总结
	public void insertVisitRemark() {
		String note = CallProcessControl.getCallModel().note;
		CustomerCallReviewLasttime cs = new CustomerCallReviewLasttime();
		CustomerCallReview cr = new CustomerCallReview();
		if (note != null && note.length() > 0) {
			cr.setVISIT_ID(CallProcessControl.getCallModel().getVisitID());
			cr.setCustomerID(CallProcessControl.getSelectCustomer().getID());
			cr.setCallResult(note);
			// The call date prefers the call model's end time and falls back to the endTime field,
			// which is HH:mm text unless finishing replaced it.
			cr.setCallDate(CallProcessControl.getCallModel().getEndTime() == null ? endTime
					: CallProcessControl.getCallModel().getEndTime());

			cr.setUUID(StringUtil.getUUID());
			cr.setID(CallProcessControl.getCallModel().getVisitID());
			cr.setORG_ID(CallProcessControl.getSelectCustomer().getORG_ID());
			cr.setDirty("1");
			cr.setDOMAIN_ID(SelberexDBApplication.getUser_2().getDomainID());
			VisitBackDB.insertCallReview(cr);

			cs.setCUSTOMERID(CallProcessControl.getSelectCustomer().getID());
			cs.setCallDate(CallProcessControl.getCallModel().getEndTime() == null ? endTime
					: CallProcessControl.getCallModel().getEndTime());
			cs.setCallResult(note);
			VisitBackDB.updateCallReviewLastTime(cs);
		}

	}
	
	
	
	@Override
	public void onBackPressed() {

		// Visit model '2' with an empty order map, or isback equal to 1, shows the leave dialog;
		// every other case uses the default Back behaviour.
		if(('2' == CallProcessControl
				.getCallModel().getVisitModel()) && CallProcessControl.getCallModel().getCallOrderMap().size() == 0){
			
			showDialog(DIALOG_LEAVE_VISIT);
		}
	else
		if(isback == 1 ){
			showDialog(DIALOG_LEAVE_VISIT);
		}else{
			super.onBackPressed();
		}
	

	}

	
	/**
	 * 插入音频信息
	 * **/
	private String audioDataStr;
	/**
	 * Shared between onCreate, onActivityResult and insertVisitMedio as both the media ID and the
	 * file name.
	 */
	private String guid;

	/**
	 * Inserts a CustomerMedia row for the current visit and customer, using the current summary
	 * text as its memo.
	 */
	public void insertVisitMedio() throws IOException {
		String personId = SFAApplication.getUser_2().getPersonID();
		String userId = SFAApplication.getUser_2().getUserID();
		// 分割后的组织ID
		String orgId = SFAApplication.getUser_2().getSplitedOrganizationID();
		String Domain_ID = SFAApplication.getUser_2().getDomainID();
		String note = visitBackEdt.getText().toString();
		// 类型
		String media_type_id = "4154";
		// 音频时间
		String audio_date = DateUtil.getFormatTime("yyyy-MM-dd HH:mm:ss");
		// 拜访ID
		String visitId = CallProcessControl.getCallModel().getVisitID();
		// Non-empty audio data is written to a file named by guid in the media directory and then
		// emptied, so the row's MEDIA_DATA becomes "" and the content lives only in the file.
		if(audioDataStr != null && audioDataStr.length()>0){
			WriteLogUtil.Save2UTF8(SFAApplication.DirectoryMedia+"/"+guid, audioDataStr);
			audioDataStr="";
		}
		CustomerMedia customerMedia = new CustomerMedia();
		customerMedia.setMedia_ID(guid);
		customerMedia.setUSER_ID(userId);
		customerMedia.setCUSTOMER_ID(CallProcessControl.getSelectCustomer()
				.getID());
		customerMedia.setVISIT_ID(visitId);
		customerMedia.setMedia_category_id(String
				.valueOf(1252));
		customerMedia.setMEDIA_TYPE_ID(media_type_id);
		customerMedia.setMEDIA_MEMO(note);
		customerMedia.setSubclass_exist_flag("0");
		customerMedia.setParent_media_id("");
		customerMedia.setMEDIA_DATE(audio_date);
		customerMedia.setGuid(guid);
		customerMedia.setPerson_id(personId);
		customerMedia.setTarget_id(null);
		customerMedia.setTarget_view("VISITS");
		customerMedia.setMEDIA_DATA(audioDataStr);
		customerMedia.setDIRTY("1");
		customerMedia.setOrg_id(orgId);
		customerMedia.setDomain_id(Domain_ID);
		customerMedia.setMEDIA_FILE_TYPE("mp3");
		customerMedia.setIS_TO_TARGET("0");
		DB_CustomerMedia.insertMultimediaData(customerMedia);
	}

	/**
	 * 播放图标集成实现
	 * **/
	AnimationDrawable animationDraw;

	/**
	 * Swaps the play icon for an animation, starts it, and plays the path with a synchronously
	 * prepared MediaPlayer. On completion or error, the animation stops and the player is
	 * released.
	 */
	private void playAudio(String path) {
		play.setImageDrawable(getResources()
				.getDrawable(R.drawable.visit_back_video_play));
		// The cast requires R.drawable.visit_back_video_play to be an AnimationDrawable.
		animationDraw = (AnimationDrawable) play.getDrawable();
		animationDraw.start();
		MediaPlayer mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The listeners are attached after start, and both set the icon back to frame 1 before
		// releasing the player.
		mediaPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {// 播放结束时，停止动画
						animationDraw.stop();
						animationDraw.selectDrawable(1);
						mediaPlayer.release();
					}
				});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				animationDraw.stop();
				animationDraw.selectDrawable(1);
				mediaPlayer.release();
				return false;
			}
		});

	}
	private MediaRecorderEnt ent;
	/**
	 * ent is recreated on every click, so in the play branch it is a fresh object and playback
	 * falls back to audioUri's path when ent has no path.
	 */
	@Override
	public void onClick(View view) {
		super.onClick(view);
		boolean online = PunchClockFragment.isNetworkAvailable(this);
		ent = new MediaRecorderEnt();
		if(view == record){// 添加音频
			// When the summary is empty, its hint is stashed in the view's tag and cleared;
			// onError and the Handler restore it from that tag.
			if(visitBackEdt.length() == 0){
				String hint = visitBackEdt.getHint().toString();
				visitBackEdt.setTag(hint);
				visitBackEdt.setHint("");
			}
			// Online, an mp3 path under DirectoryMediadata and a UUID are prepared on ent and
			// dictation starts. Offline, ObtainAudioActivity is opened and its result arrives in
			// onActivityResult.
			if(online){
				audioUri = null;
				String uuid = StringUtil.getUUID();
				String mediaAudioID = uuid;
				String audioPath = SFAApplication.DirectoryMediadata+"/"+uuid+".mp3";
				ent.setMediaVideoID(mediaAudioID);
				ent.setPath(audioPath);
				ent.setUuid(uuid);
				startSpeechDialog();
			}else{
				//离线状态
				ent.setPath(null);
				Intent intent = new Intent(this ,ObtainAudioActivity.class);
				startActivityForResult(intent, REQUEST_TAKE_AUDIO);
			}
			
		}
		// Playback prefers ent's path, then the picked URI's path; if neither is set, nothing
		// plays.
		if(view == play){
			if(ent != null && !StringUtil.isEmpty(ent.getPath())){
				playAudio(ent.getPath());
			}else if(audioUri != null && !StringUtil.isEmpty(audioUri.getPath())){
				playAudio(audioUri.getPath());
			}
		}
		
	}
	/**
	 * 保存状态
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	
	}
	
	
	/**
	 * A new dialog with Mandarin Chinese settings and a new result listener is created for each
	 * dictation, so the listener's accumulated string starts empty every time.
	 */
	private void startSpeechDialog() {
		// Each dictation starts with no earlier results, which are already in the summary.
		mIatResults.clear();
		// 1.创建RecognizerDialog对象
		RecognizerDialog mDialog = new RecognizerDialog(this,
				new MyInitListener());
		// 2.设置accent、 language等参数
		mDialog.setParameter("language", "zh_cn");
		mDialog.setParameter("accent", "mandarin");
		// 3.设置回调接口
		mDialog.setListener(new MyRecognizerDialogListener());
		// 4.显示dialog，接收语音输入
		mDialog.show();
	}

	/**
	 * An init code of 0 means success; any other code shows a short toast.
	 */
	class MyInitListener implements InitListener {
		@Override
		public void onInit(int code) {
			if (code != 0) {
				showTip("初始化失败 ");
			}
		}
	}
	
	/**
	 * Final dictation text keyed by the result's sn field. Insertion order is kept, so
	 * concatenating the values preserves arrival order; startSpeechDialog clears the map first.
	 */
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
	/**
	 * Set true when the last dictation returned non-empty text.
	 */
	private boolean isVoice;

	/**
	 * Collects result strings into a JSON-array-shaped string and parses it only on the last
	 * result; for example, partials A and B followed by last C build "[A,B,C]".
	 */
	class MyRecognizerDialogListener implements RecognizerDialogListener {
		String result = "[";

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			if (!isLast) {
				result = result + results.getResultString() + ",";
			} else {
				result = result + results.getResultString() + "]";
			}

			if (isLast) {
				String text = JsonParser.parseIatResult(result);
				String sn = null;
				// 读取json结果中的sn字段
				try {
					// sn is read from the last chunk only; if that chunk is not valid JSON, sn
					// stays null and is still used as the map key.
					JSONObject resultJson = new JSONObject(
							results.getResultString());
					sn = resultJson.optString("sn");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mIatResults.put(sn, text);
				StringBuffer resultBuffer = new StringBuffer();
				for (String key : mIatResults.keySet()) {
					resultBuffer.append(mIatResults.get(key));
				}

				if (TextUtils.isEmpty(text)) {
					isVoice = false;
				} else {
					isVoice = true;
				}
				// The recognised text is appended to whatever the user has already typed, and the
				// cursor is then moved to the end.
				visitBackEdt.setText(visitBackEdt.getText()+ resultBuffer.toString());
				// 光标定位到最后
				visitBackEdt.setSelection(visitBackEdt.length());
				// 得到返回的语音文字
				handle.obtainMessage(0, text).sendToTarget();

			}

		}
		@Override
		public void onError(SpeechError speechError) {
			// On a recognition error, the hint is restored only if the summary is still empty.
			if(visitBackEdt.length()==0){
				visitBackEdt.setHint(visitBackEdt.getTag().toString());
			}
		}

	}
	
	private void showTip(final String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}
	
	
	
	/**
	 * Created by the activity with no explicit looper. Message 0 carries the final recognised
	 * text: empty text restores the hint, and non-empty text is stored on the call model with the
	 * summary as audio text and ent's UUID before the model inserts the media record.
	 */
	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 插入语音
				try {
					String note = visitBackEdt.getText().toString();
					if(TextUtils.isEmpty(msg.obj.toString())){
						visitBackEdt.setHint(visitBackEdt.getTag().toString());
					}
					// This local variable shadows the field, so the field that insertVisitMedio
					// reads is left untouched here.
					String audioDataStr = msg.obj.toString();
					if(!StringUtil.isEmpty(audioDataStr)){
						vw_visit_back_record_line.setVisibility(View.VISIBLE);
						ll_visit_back_play_layout.setVisibility(View.VISIBLE);
						CallProcessControl.getCallModel().setAudioStr(audioDataStr);
						CallProcessControl.getCallModel().setAudioText(note);
						CallProcessControl.getCallModel().setUuID(ent.getUuid());
						CallProcessControl.getCallModel().insertVisitMedio();
					}
					
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}

		};
	};
	
	
}
