/*
 * Shows one task as a numbered list of measure questions, collects the answers and photos, and
 * saves them as a user task transaction that is then queued for sync. setupView reads the launch
 * extras and builds shared state, and setView then adds one item view per measure; each item view
 * receives the same saveDataMap, which later holds the answers. Photos go through startCamera and
 * come back in onActivityResult, which adds thumbnails under views found by string tags built from
 * the measure id. The activity can open itself as a child page for one measure; the child returns
 * its answers in a TaskData extra, and the parent merges them into its own map. On Done,
 * inValidateData checks required answers and then forced photos before saveData writes the
 * transaction.
 */
package com.selberex.sfamobile.mytask.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selberex.mobile.commondb.DB_CustomerMedia;
import com.selberex.mobile.commondb.DB_FndSystemProfile;
import com.selberex.mobile.dbbase.SharedPreferenceProvider;
import com.selberex.mobile.entity.GpsLocation;
import com.selberex.mobile.entity.MyTaskInfo;
import com.selberex.mobile.entity.table.Measures;
import com.selberex.mobile.entity.table.UserTaskTransactions;
import com.selberex.mobile.gps.IGPSLocationListener;
import com.selberex.mobile.gps.strategy.ILocationStrategy;
import com.selberex.mobile.gps.strategy.SingleLocationStrategy;
import com.selberex.mobile.module.media.CustomerMediaBiz;
import com.selberex.mobile.module.mytask.MyTaskDb;
import com.selberex.mobile.module.persons.DBPersons;
import com.selberex.mobile.sync.core.SyncService;
import com.selberex.mobile.sync.core.SyncTask;
import com.selberex.mobile.util.DateUtil;
import com.selberex.mobile.util.DebugUtil;
import com.selberex.mobile.util.ServerDateUtil;
import com.selberex.mobile.util.StringUtil;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.SFAApplication;
import com.selberex.sfamobile.baseactivity.BaseActivity;
import com.selberex.sfamobile.common.MemoryUtils;
import com.selberex.sfamobile.common.base.CustomActionBarHelper;
import com.selberex.sfamobile.common.entity.ThemeObject;
import com.selberex.sfamobile.common.media.camera.CameraActivity;
import com.selberex.sfamobile.common.media.camera.NewMeasureListMediasActivity;
import com.selberex.sfamobile.common.media.camera.PhotoTypeActivity;
import com.selberex.sfamobile.common.media.params.CameraParams;
import com.selberex.sfamobile.common.util.ThemeColorUtils;
import com.selberex.sfamobile.mytask.base.CreateTaskItemView;
import com.selberex.sfamobile.mytask.base.MyTaskBiz;
import com.selberex.sfamobile.visit.activity.MeasureDescriptionActivity;
import com.selberex.sfamobile.visit.widget.TouchImageView;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Receives goChildItem calls from CreateTaskItemView, because this activity is passed to each item
 * view as its OnClickChildPageListener.
 */
public class MyTaskActivity extends BaseActivity implements CreateTaskItemView.OnClickChildPageListener{
	
	/**
	 * Intent extra keys shared by goChildItem, which writes them, and setupView, which reads them
	 * back when the activity is started as a child page.
	 */
	private final static String EXTRA_TASKDATA ="TASKDATA";
	private final static String EXTRA_TASKID = "TASKID";
	private final static String EXTRA_ISCHILDPAGE ="ISCHILDPAGE";
	private final static String EXTRA_CHILDMEASUREID ="CHILDMEASUREID";
	/**
	 * Request code for the child page; only a RESULT_OK answer under this code is merged into
	 * saveDataMap.
	 */
	private final static int REQUEST_CHILD_PAGE = 0x23;
	
	/**
	 * Answers handed over by a parent page, or created empty in goChildItem before a child is
	 * launched; a child copies its saveDataMap into this object before returning it.
	 */
	TaskData taskData;
	/** 存储数据容器 */
	private HashMap<Integer, String[]> saveDataMap;
	/** 调用系统拍照服务请求码 */
	private static final int REQUEST_TAKE_PICUTRE = 0x0a;
	@ViewInject(id=R.id.tv_mytask_type)
	private TextView tvType;
	@ViewInject(id=R.id.tv_mytask_name)
	private TextView tvName;
	@ViewInject(id=R.id.tv_mytask_date)
	private TextView tvDate;
	@ViewInject(id=R.id.ll_mytask_content)
	private LinearLayout llContent;
	/** 此次拜访用的mediaGuid */
	private String asset_id;
	/**
	 * Always equals task_id once setupView finishes. It is the visit ID given to the camera, and
	 * it is also used to find, retarget and delete this task's photos.
	 */
	private String transactionId;
	private MyTaskInfo mMyTaskInfo;
	/** 任务中包含的measure */
	private ArrayList<Integer> measureIdList;
	/** 此次的任务ID*/
	private String task_id;
	/** 此次任务类型ID */
	private String task_type_id;
	/**
	 * Passed unchanged to MyTaskBiz.saveTask.
	 */
	private String targeId; //绑定的ID
	/**
	 * Launch time in whole seconds; its decimal text becomes asset_id.
	 */
	private long time;
	/**
	 * Measure ids that received a photo, in arrival order. An id can appear more than once if it
	 * got several photos.
	 */
	private ArrayList<String> mPhotoMeasureId;
	/** 当前点击的MeasureID*/
	private String clickMeasureId;
	/** 用以保存必答的问题 */
    private LinkedHashMap<Integer, String> requiredMeasureHashMap;
	/** 用以保存强制拍照的问题 */
	private LinkedHashMap<Integer, String> forceCapturingHashMap;
	/**
	 * Layout for every thumbnail after the first in a strip. Its left margin is half of
	 * activity_vertical_margin, so a 16px margin gives 8px.
	 */
	LinearLayout.LayoutParams paramsImg;
	/**
	 * Passed to NewMeasureListMediasActivity by the media menu item; setupView adds its only row.
	 */
	ArrayList<Map<String, String>> mMedialist = new ArrayList<Map<String, String>>();
	/** Activity是否需要把数据返回给父页面，如果父页面为我的任务时此值为true*/
	boolean isChildPage = false;
	/**
	 * The launch intent; onSaveInstanceState copies all of its extras into the saved state.
	 */
	private Intent createIntent;
	/** 子页面对应的MeasureID */
	private Integer childMeasureID = -1;
	
	ThemeObject mColorTheme;
	/**
	 * Created only when the GPS profile flag is on, so it is null otherwise; onDestroy checks for
	 * null before stopping it.
	 */
	SingleLocationStrategy locationStrategy;
	/**
	 * Latest fix that has both latitude and longitude; saveData writes coordinates only when this
	 * is non-null.
	 */
	private GpsLocation mGpsLocation;
	
	/**
	 * System profile key; GPS capture starts only when its value is exactly "1".
	 */
	private static final String MYTASK_GPS_FLAG = "mytask_gps_flag";
	
	 /**
	  * Deletes a photo after the long-press dialog posts a message whose obj is {photoGuid,
	  * measureId}. Views are found by tag prefix: "9996"+measureId is the thumbnail strip,
	  * "9997"+measureId is the count label, and "9995"+photoGuid is one thumbnail.
	  */
	 @SuppressLint("HandlerLeak")
	Handler deletehandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			// Element 0 is the photo guid and element 1 is the measure id, matching the array
			// built in the long-press handler.
			Object[] obj = (Object[])msg.obj;
			String targetId = obj[1].toString();
			String photoGuid = obj[0].toString();
			
			LinearLayout linearLay = (LinearLayout) 
				getWindow().getDecorView().findViewWithTag("9996"
						+ targetId);
			if (linearLay != null) {
				// This ImageView is never added to a layout; only its tag is used, to build the
				// "9995"+guid string that a thumbnail in the strip must match.
				ImageView imgCamera = new ImageView(
						MyTaskActivity.this);
				imgCamera.setTag("9995" + photoGuid);
				imgCamera.setTag(
						R.id.measure_id,
						targetId);
				imgCamera.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// The child count is read once before the loop, so removing a view inside the loop
				// does not change the bound.
				int count = linearLay.getChildCount();
				for (int i = 0; i < count; i++) {
					
					View view = linearLay.getChildAt(i);
					if (view != null) {
						String tag = view.getTag().toString();
						// Only the matching thumbnail's media record is deleted and its view
						// removed; the count is then re-read from the database rather than taken
						// from the number of views.
						if (tag != null && tag.equals(imgCamera.getTag().toString())) {
							CustomerMediaBiz.deleteCustMedia(photoGuid);
							linearLay.removeViewAt(i);
							TextView photoNumTv = (TextView)getWindow().getDecorView().findViewWithTag("9997"
									+ targetId);
							int photoCount=DB_CustomerMedia.selectMeasuresOfPhotos(targetId, task_id);
							if(photoNumTv!=null){
								photoNumTv.setText("(" + photoCount + ")");
								// When the last photo is gone, both the strip and the label are
								// hidden. A measure with FORCED_PHOTO "1" is put back into
								// forceCapturingHashMap so that Done again asks for a photo.
								if(photoCount==0){
									linearLay.setVisibility(View.GONE);
									photoNumTv.setVisibility(View.GONE);
									int measureId = StringUtil.toInt(targetId);
									Measures measureInfo = MyTaskDb.getMeasureInfo(StringUtil.toInt(targetId));
									if (measureInfo != null) {
										if ("1".equals(measureInfo.getFORCED_PHOTO())) {
											forceCapturingHashMap.put(measureId, measureInfo.getNAME());
										}
									} 
								}
							}
						}
					}
				}
				linearLay.invalidate();
		}
			
		}
	};

	/**
	 * setupView runs first and creates an empty saveDataMap, which a saved map then replaces. This
	 * order matters because setView passes whichever map is current to every item view. GPS starts
	 * last, only when the profile flag is "1".
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mytask_activity);
		
		CustomActionBarHelper.initCustomActionBar(this, getSupportActionBar());
		setupView();
		// After recreation, the restored answers must be in place before setView builds the item
		// views that share this map.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("saveDataMap")) {
				saveDataMap = (HashMap<Integer, String[]>)savedInstanceState.getSerializable("saveDataMap");
			}
		}
		
		setView();
		
		String keys = DB_FndSystemProfile.getValueByKey(MYTASK_GPS_FLAG);
		if ("1".equals(keys)){
			// A single, non-repeating background fix. Both the timeout callback and the normal
			// callback keep the latest location that has both coordinates, and the over-times
			// callback is ignored.
			locationStrategy = new SingleLocationStrategy.Builder(this).setBackground(true).setListener(new IGPSLocationListener(){

				@Override
				public void locationOverTimes(
						List<GpsLocation> locationReuslts,
						ILocationStrategy strategy) {
				}

				@Override
				public void locationTimeOut(
						List<GpsLocation> locationResults,
						GpsLocation mLocation,
						ILocationStrategy strategy) {
					if(mLocation!=null && mLocation.getLongitude()!=null && mLocation.getLatitude()!=null){
						mGpsLocation = mLocation;	
					}
				}

				@Override
				public void locationListener(GpsLocation mLocation,
						ILocationStrategy strategy) {
					if(mLocation!=null && mLocation.getLongitude()!=null && mLocation.getLatitude()!=null){
						mGpsLocation = mLocation;
					}
				}}).setRepeating(false).create();
			
			locationStrategy.start();
		}
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (locationStrategy != null) {
			locationStrategy.stop();
			locationStrategy.clean();
		}
	}
	
	/**
	 * Reads the launch extras and initialises every collection used later. It assumes the
	 * MYTASKDATA extra is present, because mMyTaskInfo is used without a null check.
	 */
	private void setupView() {
		
		tvType= findViewById(R.id.tv_mytask_type);
		tvName= findViewById(R.id.tv_mytask_name);
		tvDate= findViewById(R.id.tv_mytask_date);
		llContent= findViewById(R.id.ll_mytask_content);
		LinearLayout llTaskInfo = findViewById(R.id.ll_mytask_info);
		createIntent = getIntent();
		String name = DBPersons.getPersonName(SFAApplication.getUser_2().getPersonID());
		String date = DateUtil.getFormatTime("yyyy-MM-dd");
		Intent intent = getIntent();
		// A child page is started only by goChildItem, which sets this flag and a measure id;
		// otherwise childMeasureID stays -1.
		isChildPage = intent.getBooleanExtra(EXTRA_ISCHILDPAGE,false);
		childMeasureID = intent.getIntExtra(EXTRA_CHILDMEASUREID, -1);
		task_id = intent.getStringExtra(EXTRA_TASKID);
		mMyTaskInfo = (MyTaskInfo)intent.getSerializableExtra("MYTASKDATA");
		if (intent.hasExtra(EXTRA_TASKDATA)) {
			taskData = (TaskData)intent.getSerializableExtra(EXTRA_TASKDATA);
		}
		// Holds the profile detail's measure list value and is passed on to every
		// CreateTaskItemView.
		task_type_id =  mMyTaskInfo.getUserTaskProfileDetail().getMeasure_list();
		time = System.currentTimeMillis() / 1000;
		asset_id = time + "";
		String type =intent.getStringExtra("MYTASKTYPENAME");
		// A top-level page shows every measure of the task. A child page shows only the measure it
		// was opened for and hides the task header block.
		if (!isChildPage) {
			measureIdList = mMyTaskInfo.getMeasureIdList();
		} else {
			measureIdList = new ArrayList<Integer>();
			measureIdList.add(childMeasureID);
			llTaskInfo.setVisibility(View.GONE);
		}
		targeId = intent.getStringExtra("MYTASKTARGETID");
		if (StringUtil.isEmpty(type)) {
			type= mMyTaskInfo.getTaskName();
		}
		CustomActionBarHelper.setTitle(type,this);
		tvType.setText(type);
		tvName.setText(name);
		tvDate.setText(date);
		
		String userId = SFAApplication.getUser_2().getUserID();
		// A new task gets an id made of the user id followed by 13 digits, month through
		// milliseconds. Child pages receive the parent's task_id, so their photos share the
		// parent's transaction.
		if (task_id == null) {
			transactionId = userId+DateUtil.getFormatTime("MMddHHmmssSSS");
			task_id = transactionId;
		} else {
			transactionId = task_id;
		}
		// Created empty here and replaced in onCreate if a saved map exists. Keys are measure
		// detail ids; the arrays are what the item views store.
		saveDataMap = new HashMap<Integer, String[]>();
		requiredMeasureHashMap = new LinkedHashMap<Integer, String>();
		forceCapturingHashMap = new LinkedHashMap<Integer, String>();
		mPhotoMeasureId = new  ArrayList<String>();
		// Built once, while clickMeasureId is still null, so targetId and measure_id in this row
		// are null.
		Map<String, String> cprmediarow = new HashMap<String, String>();
		cprmediarow.put("targetView", "MEASURE_TRANSACTIONS_USER_MEDIA_V");
		cprmediarow.put("targetId",clickMeasureId);
		cprmediarow.put("id", asset_id);
		cprmediarow.put("type", "4739");
		cprmediarow.put("name", mMyTaskInfo.getTaskName());
		cprmediarow.put("task_id", task_id);
		cprmediarow.put("org_id", null);
		cprmediarow.put("measure_id", clickMeasureId);
		cprmediarow.put("isEditing", "0");
		mMedialist.add(cprmediarow);
		mColorTheme = ThemeColorUtils.loadThemeObject(this, 4, null);
		int activityPadding=getResources().getDimensionPixelOffset(R.dimen.activity_vertical_margin);
		 // Thumbnail size comes from the new_kpi_image dimensions. The first thumbnail in a strip
		 // uses a separate copy with no margin.
		 paramsImg = new LinearLayout.LayoutParams(
				getResources().getDimensionPixelOffset(R.dimen.new_kpi_image_w),
				getResources().getDimensionPixelOffset(R.dimen.new_kpi_image_h));
		paramsImg.setMargins(activityPadding/2, 0, 0, 0);
	}
	/**
	 * 为控件初始化数据
	 */
	private void setView() {
		//水平布局参数
		
		new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Numbers each measure by its 1-based position in measureIdList. If the second of three
		// measures is skipped in setNewView, the visible titles read 1 and 3.
		if (measureIdList != null) {
			for(int i=0;i<measureIdList.size();i++){
				int measureId = measureIdList.get(i);
				Measures measureInfo = MyTaskDb.getMeasureInfo(measureId);
				setNewView(measureInfo,i+1);
			}
		}
	}
		
	/**
	 * Menu.FIRST opens the media list and Menu.FIRST+1 is Done. Both are always shown in the
	 * action bar.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, "图片")
				.setIcon(R.drawable.menu_icon_media)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(Menu.NONE, Menu.FIRST+1, Menu.NONE, R.string.GENERAL_DONE).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}
	
	
	/**
	 * Done is rejected with a toast while saveDataMap is empty. A child page that passes
	 * validation returns its answers to the parent; a top-level page saves them through saveData.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case 0:
			startCamera(false);
			break;
		case Menu.FIRST:
			Intent callCap = new Intent(this,NewMeasureListMediasActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("mediainfolist", mMedialist);
			bundle.putString("phototype", "10");
			bundle.putBoolean("isEdit", false);
			callCap.putExtras(bundle);
			startActivity(callCap);
			break;
		case Menu.FIRST + 1:
			if(saveDataMap.size() == 0){
				showToast(R.string.no_sava_task_date);
			} else {
				if (isChildPage) {
					
					if(inValidateData()){
						// The child's answers are put into the TaskData it received and sent back
						// as the TASKDATA extra. The parent's onActivityResult merges them into
						// its own map.
						taskData.savedData.putAll(saveDataMap);
						Intent intent= new Intent();
						intent.putExtra("TASKDATA", taskData);
						setResult(RESULT_OK, intent);
						finish();
					}
				}else{
					saveData();
				}
				
			}
			
			break;
		case android.R.id.home:
			onBackPressed();
			break;

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * 启动拍照，根据配置及内存大小选择系统相机或默认相机
	 * 
	 * @param isForce 是否强制拍照
	 */
	private void startCamera(boolean isForce) {
		// A stored camera flag of "0" always selects the in-app camera. Any other value picks the
		// system camera only when total memory reaches the profile threshold.
		String IsCallCameraSystemFlag = SharedPreferenceProvider
				.getCameraCall(this);
		// 判断是否调用系统相机，若为默认摄像头
		if ("0".equals(IsCallCameraSystemFlag)) {
			runDefaultCamera(isForce);
		} else {
			// 如果内存不足
			int run_memory = StringUtil.toInt(DB_FndSystemProfile.getValueByKey("call_system_camera_memory_threshold"), 2) * 1000; // 将内存阈值单位转换为M
			if (MemoryUtils.getTotalMemory(this) >= run_memory) {
				runSystemCamera(isForce);
			} else {
				runDefaultCamera(isForce);
			}
		}
	}
	
	/**
	 * 调用默认摄像头
	 * 
	 * @param isForcePhoto
	 */
	private void runDefaultCamera(boolean isForcePhoto) {
		// The capture file is camera.jpg in the external storage root when storage is mounted, and
		// in the app's files directory otherwise.
		Uri uri = null;
		if (sdCardExists())
			uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "camera.jpg"));
		else
			uri = Uri.fromFile(new File(getFilesDir(), "camera.jpg"));
		Intent intent = new Intent(this,CameraActivity.class);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		
		// The camera receives the clicked measure as target, this task, and transactionId as the
		// visit. getForceCapturing and detelMyTaskPhoto later query photos by that same target
		// view and transaction.
		CameraParams.Builder builder = new CameraParams.Builder();
		builder.setObligate(isForcePhoto)
				.setTaskID(task_id)
				.setTargetIDAndView(clickMeasureId, "MEASURE_TRANSACTIONS_USER_MEDIA_V")
				.setDefaultPhotoTypeID("4739")
				.setMeasureListIDAndList(null,null,clickMeasureId);
		builder.setVisitID(transactionId);
		intent.addCategory(Intent.CATEGORY_DEFAULT)//需要和搜索器的intent-filter的category对应
			.addCategory("com.selberex.sfamobile.category.need_photo_type")
			.putExtra("camera_param", builder.create());

		intent.addCategory("com.selberex.sfamobile.category.need_photo_type")
		.putExtra("camera_param", builder.create());
		
		// Results under 102 are not final; onActivityResult forwards them to PhotoTypeActivity,
		// which replies under REQUEST_TAKE_PICUTRE.
		startActivityForResult(intent,
				102);
	}
	
	/**
	 * 调用系统相机
	 * 
	 * @param isForcePhoto
	 *            是否强制拍照
	 */
	private void runSystemCamera(boolean isForcePhoto) {
		Intent intent = new Intent("com.selberex.sfamobile.action.take_picture");
		CameraParams.Builder builder = new CameraParams.Builder();
		builder.setObligate(isForcePhoto)
				.setTaskID(task_id)
				.setTargetIDAndView(clickMeasureId, "MEASURE_TRANSACTIONS_USER_MEDIA_V")
				.setDefaultPhotoTypeID("4739")
				.setMeasureListIDAndList(null,null,clickMeasureId);
		builder.setVisitID(transactionId);
		
		intent.addCategory(Intent.CATEGORY_DEFAULT)//需要和搜索器的intent-filter的category对应
			.addCategory("com.selberex.sfamobile.category.need_photo_type")
			.putExtra("camera_param", builder.create());
		startActivityForResult(intent, REQUEST_TAKE_PICUTRE);
	}

	/**
	 * 判断是否存在sd卡
	 * 
	 * @return true, 存在;false,不存
	 */
	public static boolean sdCardExists() {
		// True only when the external storage state is exactly MEDIA_MOUNTED; a read-only mount
		// returns false.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
	/** 
	 * 默认相机拍照返回后跳转 PhotoTypeActivity，其结果以 REQUEST_TAKE_PICUTRE 返回后显示照片
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 * @see com.selberex.sfamobile.common.media.camera.PhotoTypeActivity
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// A child page's answers overwrite any entries with the same detail ids in this page's
		// map.
		if (requestCode == REQUEST_CHILD_PAGE && resultCode == RESULT_OK) {
			TaskData childData  = (TaskData)data.getSerializableExtra(EXTRA_TASKDATA);
			saveDataMap.putAll(childData.savedData);
		}else if(requestCode==258&&resultCode==RESULT_OK){
			// A result under 258 is only logged; nothing is stored.
			Uri uri= data.getData();
			if(uri!=null){
				DebugUtil.eLog( "MyTask", "selectUri:"+uri);
			}
		}else if (resultCode == RESULT_OK && requestCode ==102) {
			if (data != null) {
				// The camera result is copied with its extras so that PhotoTypeActivity receives
				// the same camera_param.
				Intent intent = new Intent(data);
				intent.setClass(this, PhotoTypeActivity.class);
				
				Bundle bundle = data.getExtras();
				if(bundle != null )
					intent.putExtras(bundle);

				startActivityForResult(intent,REQUEST_TAKE_PICUTRE);
			}
		}else if(resultCode == RESULT_OK && requestCode == REQUEST_TAKE_PICUTRE){
			// Final photo result, from PhotoTypeActivity or straight from the system camera. The
			// measure id and photo guid both come back inside camera_param.
			if (data != null) {
				Bundle bundle = data.getExtras();
				if(bundle != null ){
					String targetId = ((CameraParams) bundle.getSerializable("camera_param")).getTargetID();
					String photoGuid = ((CameraParams) bundle.getSerializable("camera_param")).getMediaGuid();
					if (targetId != null ) {
						// The count label and the photo strip are both looked up by the targetId
						// returned in camera_param.
						TextView ivPhotoNum = (TextView) getWindow()
								.getDecorView().findViewWithTag(
										"9997" + targetId);
						// The count label shows the database count for this measure and task, for
						// example "(2)", not the number of thumbnails.
						int photoCount = DB_CustomerMedia.selectMeasuresOfPhotos(
								targetId, task_id);
						if (ivPhotoNum != null) {
							ivPhotoNum.setVisibility(View.VISIBLE);
							ivPhotoNum.setText("(" + photoCount + ")");
						}
					
						// Recorded so that setMediaTagertId can later retarget this measure's
						// photos when the task is saved.
						if(!StringUtil.isEmpty(targetId)){
							mPhotoMeasureId.add(targetId);
						}
						LinearLayout linearLay = (LinearLayout) getWindow()
								.getDecorView().findViewWithTag(
										"9996" + targetId);
						if (linearLay != null) {

							// The strip is shown only when the database holds at least one photo
							// for the measure.
							if (photoCount > 0) {
								linearLay.setVisibility(View.VISIBLE);
							}
							// If the last thumbnail already carries this guid, the method returns
							// at once, which also leaves clickMeasureId unchanged. An empty strip
							// instead makes the divider, two levels up, visible.
							int n = linearLay.getChildCount();
							if (n > 0) {
							View iv = linearLay
									.getChildAt(n-1);
							if (iv.getTag().toString().equals("9995"+photoGuid)) {
								return;
							}
							}else{
								((View) linearLay.getParent().getParent()).findViewById(R.id.divider_line).setVisibility(View.VISIBLE);
							}
							// The tag "9995"+guid lets the click handlers recover the guid with
							// substring(4); for example "9995abc" gives "abc". The measure id is
							// kept under R.id.measure_id.
							ImageView imgCamera = new ImageView(MyTaskActivity.this);
							imgCamera.setTag("9995"+photoGuid);
							imgCamera.setTag(R.id.measure_id, targetId);
							imgCamera.setScaleType(ImageView.ScaleType.CENTER_CROP);
							// A tap loads the ORIGINAL image for this guid into a full-screen
							// dialog; tapping the image dismisses it. If loading fails, the dialog
							// opens empty.
							imgCamera.setOnClickListener(new  View.OnClickListener(){
								@SuppressLint("InflateParams")
								@Override
								public void onClick(View arg0) {
									Log.e("view", arg0.getTag()
											.toString());
									View spaceshipImage = LayoutInflater.from(
											MyTaskActivity.this)
											.inflate(R.layout.punch_clock_dialog,
													null);
									TouchImageView punch_img = spaceshipImage
											.findViewById(R.id.punch_img);

									final Dialog loadingDialog = new Dialog(
											MyTaskActivity.this,
											R.style.dialog);// 创建自定义样式dialog
									loadingDialog
											.setCanceledOnTouchOutside(true);
									loadingDialog.setCancelable(true);
									WindowManager.LayoutParams loadingDialogWindow = loadingDialog
											.getWindow().getAttributes();
									loadingDialog
											.setContentView(
													spaceshipImage,
													new LinearLayout.LayoutParams(
															LinearLayout.LayoutParams.MATCH_PARENT,
															LinearLayout.LayoutParams.MATCH_PARENT));
									loadingDialogWindow.width = WindowManager.LayoutParams.MATCH_PARENT;
									loadingDialogWindow.height = WindowManager.LayoutParams.MATCH_PARENT;
									spaceshipImage
											.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View arg0) {

													loadingDialog.dismiss();

												}

											});
									Bitmap bitmap = null;
									try {
										bitmap = CustomerMediaBiz.getBitmapFromDB(arg0.getTag()
												.toString().substring(4),
												"ORIGINAL");
									} catch (IOException e) {
										e.printStackTrace();
									}
									if (bitmap != null) {
										punch_img.setImageBitmap(bitmap);
									}

									loadingDialog.show();

								}});
							// A long press asks for confirmation. Yes posts {guid, measureId} to
							// deletehandler, and No does nothing.
							imgCamera.setOnLongClickListener(new View.OnLongClickListener() {
								@Override
								public boolean onLongClick(View v) {
									AlertDialog.Builder  alertDialog = new AlertDialog.Builder(MyTaskActivity.this);
									alertDialog.setMessage(R.string.CAN_YOU_DELETE_PHOTO);
									alertDialog.setPositiveButton(R.string.GENERAL_YES, new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
														String photoguid =  v.getTag().toString().substring(4);
														String targetId = v.getTag(R.id.measure_id).toString();
														Message msg = new Message();
														msg.what=1;
														msg.obj= new Object[]{photoguid,targetId};
														deletehandler.sendMessage(msg);
										}});

									alertDialog.setNegativeButton(R.string.GENERAL_NO,new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											
											
										}}).show();
									
									return true;
								}});
							// The strip shows the THUMBNAIL version; if it cannot be read, the
							// ImageView is added without an image.
							Bitmap bitmap = null;
							try {
								bitmap = CustomerMediaBiz.getBitmapFromDB(photoGuid,
										"THUMBNAIL");
							} catch (IOException e) {
								e.printStackTrace();
							}
							if (bitmap != null) {
								imgCamera.setImageBitmap(bitmap);
							}
							// The first thumbnail gets a zero-margin copy of the size so that it
							// lines up with the strip's edge; later ones use paramsImg.
							if (n>0) {
								linearLay.addView(imgCamera,paramsImg);
							} else {
								LinearLayout.LayoutParams paramsImgtt = new LinearLayout.LayoutParams(
										getResources().getDimensionPixelOffset(R.dimen.new_kpi_image_w),
										getResources().getDimensionPixelOffset(R.dimen.new_kpi_image_h));
								paramsImgtt.setMargins(0, 0, 0, 0);
								linearLay.addView(imgCamera,paramsImgtt);
							}
						}
					}
				}
			}
			
			// Cleared so that a later camera launch from the menu does not reuse the previous
			// measure.
			clickMeasureId = null;
		}
	}
	
	/**
	 * 设置详细的view
	 * 
	 * @param measureDetailInfo
	 */
	@SuppressLint("InflateParams")
	private void setNewView(Measures measureDetailInfo,final int number) {
		// A measure is shown only if it exists, has an ID above 0 and has at least one detail.
		// Only then is it registered as required or forced-photo.
		if (measureDetailInfo != null) {
			// An ID that cannot be parsed becomes -1 and is therefore skipped.
			final int measureId = StringUtil.toInt(measureDetailInfo.getID(), -1);
			if (measureId > 0) {
				boolean isForceCapturing =false;
				String title = measureDetailInfo.getNAME();
				String inPutType = measureDetailInfo.getANSWER_TYPE();
				// A missing answer type stays 0; the answer type is passed straight to
				// creteDetailView.
				int answerType = 0;
				if (inPutType != null) {
					answerType = StringUtil.toInt(inPutType);
				}
				String required  = measureDetailInfo.getRequired();
				String forcedPhoto = measureDetailInfo.getFORCED_PHOTO();
				String standard_description = measureDetailInfo.getSTANDARD_DESCRIPTION();
				String standard_picture_url = measureDetailInfo.getSTANDARD_PICTURE_URL();
				SparseArray<String> measureDetailSpar = MyTaskDb.getMeasureDetail(measureId);
				// The maps store the plain name, so validation toasts show it without the number.
				// A required measure "Shelf" at position 3 is displayed as
				// "<html><body>*3、Shelf</body></html>". Required must be exactly "True", and a
				// forced photo must be exactly "1".
				if (measureDetailSpar != null && measureDetailSpar.size() != 0) {
					if ("1".equals(forcedPhoto)) {
						forceCapturingHashMap.put(measureId, title);
						isForceCapturing = true;
					}
					if("True".equals(required)){
						requiredMeasureHashMap.put(measureId, title);
						title = setRequiredTitle(number +"、"+title);
					} else {
						title = number +"、"+title;
					}
					// Every item view gets this page's saveDataMap, the camera and description
					// listeners, and this activity for child-page navigation.
					CreateTaskItemView createTaskView = new CreateTaskItemView(saveDataMap, MyTaskActivity.this, cameraListenr,
							task_type_id, descriptionListenr,mColorTheme,this);
					View view = createTaskView.creteDetailView(answerType, title, measureId, measureDetailSpar, null,isForceCapturing,standard_description,standard_picture_url);
					if (view != null) {
						llContent.addView(view);
					}
				}
			}
		}

	}
	
	/**
	 * The clicked view's tag is the measure id. The camera then starts in forced mode for that
	 * measure.
	 */
	private View.OnClickListener cameraListenr = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			//拍照
			clickMeasureId = v.getTag().toString();
			Log.e("--clickMeasureId", "------"+clickMeasureId);
			startCamera(true);
		}
	};
	/**
	 * Opens the standard description page for the measure id taken from the clicked view's tag.
	 */
	private View.OnClickListener descriptionListenr = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			clickMeasureId = String.valueOf(v.getTag());
			Log.e("--clickMeasureId", "------"+clickMeasureId);
			Intent intent = new Intent(MyTaskActivity.this,MeasureDescriptionActivity.class);
			intent.putExtra("measure_id", clickMeasureId);
			startActivity(intent);
		}
	};
	/**
	 * 保存数据
	 */
	private void saveData(){
		
		// Nothing is written unless validation passes; a failure leaves the page open with a toast
		// already shown.
		if(inValidateData()){
			// DIRTY "1" and a fixed customer ID of "0" are set on each new transaction. The
			// transaction id is the numeric form of transactionId.
			UserTaskTransactions transactions = new UserTaskTransactions();
			transactions.setDIRTY("1");
			transactions.setTransaction_ID(StringUtil.toLong(transactionId));
			transactions.setCustomer_ID("0");
			transactions.setUSER_ID(StringUtil.toInt(SFAApplication.getUser_2().getUserID()));
			transactions.setPERSON_ID(StringUtil.toInt(SFAApplication.getUser_2().getPersonID()));
			transactions.setORG_ID(StringUtil.toInt(SFAApplication.getUser_2().getSplitedOrganizationID()));
			transactions.setDOMAIN_ID(StringUtil.toInt(SFAApplication.getUser_2().getDomainID()));
			// The transaction time comes from ServerDateUtil's date rather than the device clock.
			ServerDateUtil.DateManager dm = ServerDateUtil.get(this);
			Date date = dm.getDate();
			dm.getDateSource();
			transactions.setTransaction_TIME(DateUtil.date2Str(date));
			// Latitude and longitude are stored as strings in GpsLocation and parsed to double
			// here.
			if(mGpsLocation!=null){
				transactions.setLATITUDE(Double.parseDouble(mGpsLocation.getLatitude()));
				transactions.setLONGITUDE(Double.parseDouble(mGpsLocation.getLongitude()));
				transactions.setLOCATION_ACCURACY(mGpsLocation.getGpsAccuracy());
				transactions.setLOCATION_STATUS(mGpsLocation.getLocationStatus());
			}
			// The task is written first and the sync tasks are queued afterwards, so the sync
			// follows a completed save.
			MyTaskBiz.saveTask(transactions,mMyTaskInfo,this,saveDataMap,targeId);
			
			syncMyTask();
			finish();
		}
		
		
	}
	private void syncMyTask(){
		
		// Queues the task sync, retargets the photos, and only then queues the photo sync.
		SyncService.addSyncTask(this, new SyncTask(transactionId, task_id, mMyTaskInfo.getTaskName(), 206));
		setMediaTagertId();
		SyncService.addPhotoSyncTask(this,task_id,mMyTaskInfo.getTaskName(),SyncService.LOGIC_PHOTO);
	}
	
	/**
	 * 获取必填项
	 * @return
	 */
	private String getRequired(){
		// Walks the required measures in the order setNewView added them and returns the first
		// name with no saved detail. For example, if measure 5 has detail 51 saved and neither
		// detail 71 nor 72 of measure 7 is saved, it returns measure 7's name. It returns null
		// when none are required or all are answered.
		if(requiredMeasureHashMap.size() != 0){
			Set<Map.Entry<Integer, String>> entrys = requiredMeasureHashMap.entrySet();
			for (Map.Entry<Integer, String> entry : entrys) {
				int measureId = entry.getKey();
				String title = entry.getValue();
				SparseArray<String> measureDetailSpar = MyTaskDb.getMeasureDetail(measureId);
				boolean isSava = false;
				// Measures enter the required map only after setNewView finds their details
				// non-empty. The measure counts as answered when any of its detail ids is a key in
				// saveDataMap.
				for (int i = 0; i < measureDetailSpar.size(); i++) {
					int detailId = measureDetailSpar.keyAt(i);
					if(saveDataMap.containsKey(detailId)){
						isSava = true;
					}
				 }
				
				if(isSava){
					continue;
				} else{
					return title;
				}
				
			}
		}
		
		return null;
	}
	/**
	 * 获取强制拍照的标题
	 * @return
	 */
	private String getForceCapturing(){
		// The database, not the map, decides whether a photo exists, because the map only gains
		// entries. Each measure is checked for a photo under this transaction, and the first one
		// lacking a photo is returned.
		if(forceCapturingHashMap.size() != 0){
			//当没有拍照之前就点击保存：当对某选项拍了照但又删了的时候也同样处理
			Set<Map.Entry<Integer, String>> entrys = forceCapturingHashMap.entrySet();
			for (Map.Entry<Integer, String> entry : entrys) {
				int measureId = entry.getKey();
				String title = entry.getValue();
				boolean isFinish = MyTaskDb.isGetTaskPhoto(measureId, "MEASURE_TRANSACTIONS_USER_MEDIA_V", transactionId);
				if(!isFinish){
					return title;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Runs at save time. For each measure that received a photo, it re-points that measure's
	 * photos to the first answered detail of the measure, then goes on with the next measure.
	 */
	private void setMediaTagertId(){
		// A measure id that appears several times in mPhotoMeasureId is processed again each time.
		for (String photoMeasureId : mPhotoMeasureId) {
			ArrayList<Integer> measureDetailIds = MyTaskDb.getMeasureDetailIds(Integer.valueOf(photoMeasureId));
			Measures measureInfo = MyTaskDb.getMeasureInfo(Integer.valueOf(photoMeasureId));
			// For number, text and single-choice answers, the first detail id (in the order
			// returned by getMeasureDetailIds) that has a saved entry becomes the photo target.
			int answerType = StringUtil.toInt(measureInfo.getANSWER_TYPE());
			// 设置第一个已作答的明细后即结束
			if (answerType==CreateTaskItemView.ANSWER_NUMBER ||answerType==CreateTaskItemView.ANSWER_TEXT ||answerType==CreateTaskItemView.ANSWER_SINGLE ){
				for(int measureDetailId:measureDetailIds ){
					if (saveDataMap.containsKey(measureDetailId)) {
						
						MyTaskDb.setTaskPhotoTargetId(Integer.valueOf(photoMeasureId),  "MEASURE_TRANSACTIONS_USER_MEDIA_V",  transactionId,  measureDetailId);
						break;
					}
				}
			}else {
				// For other answer types, a saved detail counts only if element 2 of its saved
				// array is not "0".
				for(Integer measureDetailId:measureDetailIds ){
					
					if (saveDataMap.containsKey(measureDetailId)) {
						String[] dataString = saveDataMap.get(measureDetailId);
						String check_up =dataString[2] ;
						if(!"0".equals(check_up)){
							MyTaskDb.setTaskPhotoTargetId(Integer.valueOf(photoMeasureId),  "MEASURE_TRANSACTIONS_USER_MEDIA_V",  transactionId,  measureDetailId);
							break;
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * Saves the launch extras together with the answers, photo measure ids, task id, task info and
	 * GPS fix, so that onRestoreInstanceState can rebuild both the state and the intent.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		DebugUtil.dLog(TAG, "onSaveInstanceState...");
		if (mGpsLocation != null) {
			outState.putSerializable("mGpsLocation", mGpsLocation);
		}
		if (createIntent != null) {
			outState.putAll(createIntent.getExtras());
		}
		if (saveDataMap != null) {
			outState.putSerializable("saveDataMap", saveDataMap);
		}
		if (mPhotoMeasureId != null) {
			outState.putSerializable("mPhotoMeasureId", mPhotoMeasureId);
		}
		if (task_id != null) {
			outState.putSerializable("task_id", task_id);
		}
		if (mMyTaskInfo != null) {
			outState.putSerializable("mMyTaskInfo", mMyTaskInfo);
		}
	}
	
	/**
	 * A missing key yields null for the location, the photo list and the answer map. transactionId
	 * is reset to the saved task_id, and the saved extras are merged back into the activity's
	 * intent.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		DebugUtil.dLog(TAG, "onRestoreInstanceState...");
		if (savedInstanceState != null) {
			mGpsLocation = savedInstanceState.containsKey("mGpsLocation")?(GpsLocation) savedInstanceState.getSerializable("mGpsLocation"):null;
			mPhotoMeasureId = savedInstanceState.containsKey("mPhotoMeasureId")?savedInstanceState.getStringArrayList("mPhotoMeasureId"):null;
			saveDataMap =  savedInstanceState.containsKey("saveDataMap")?(HashMap<Integer, String[]>) savedInstanceState.getSerializable("saveDataMap"):null;
			task_id = savedInstanceState.getString("task_id");
			transactionId = task_id;
			mMyTaskInfo = (MyTaskInfo)savedInstanceState.getSerializable("mMyTaskInfo");
			getIntent().putExtras(savedInstanceState);
			createIntent = getIntent();
		}
	}
	@Override
	public void onBackPressed() {
		// With no answers, the page's photos are discarded (a child page shares its parent's
		// transaction and leaves them to the parent) and it closes immediately. Otherwise
		// the button labelled NO only closes the dialog, and the button labelled YES discards the
		// photos and leaves the page.
		if(saveDataMap.size() == 0){
			// A child page skips the photo deletion, because its photos belong to the parent's
			// transaction.
			if (!isChildPage) {
				MyTaskDb.detelMyTaskPhoto("MEASURE_TRANSACTIONS_USER_MEDIA_V", transactionId);
			}
			finish();
		} else {
			AlertDialog.Builder  alertDialog = new AlertDialog.Builder(this);
			alertDialog.setMessage(R.string.sava_my_task_data).setPositiveButton(R.string.GENERAL_NO, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					if(arg0 != null)
					arg0.dismiss();
				}
			}).setNegativeButton(R.string.GENERAL_YES, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					if (!isChildPage) {
						MyTaskDb.detelMyTaskPhoto("MEASURE_TRANSACTIONS_USER_MEDIA_V", transactionId);
					}
					if(arg0 != null)
					arg0.dismiss();
					finish();
				}
			});
			alertDialog.show();
		}
		
	}
	
	private void freshForcecapturing() {}
	
	/**
	 * 必填的标题
	 * @param title
	 * @return
	 */
	private String setRequiredTitle(String title){
		// Marks the title with an asterisk inside an html wrapper; the caller passes a title that
		// already carries its number.
		return "<html><body>" +"*" +  title+"</body></html>";
	}
	/**
	 * 获取强制校验提示信息
	 * @return true
	 */
	private boolean inValidateData() {
		// Required answers are checked before forced photos, so only the first problem is
		// reported. The method returns true only when both checks find nothing.
		String requiredValue = getRequired();
		if(requiredValue!=null){
			Toast.makeText(MyTaskActivity.this, getString(R.string.KPI_UNFINISHED_REQUIRE)+requiredValue, Toast.LENGTH_LONG).show();
		} else {
			requiredValue = getForceCapturing();
			if(!StringUtil.isEmpty(requiredValue)){
				Toast.makeText(MyTaskActivity.this, getString(R.string.KPI_FORCE_CAPTURING)+requiredValue, Toast.LENGTH_LONG).show();
			} else {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Serializable carrier for answers between a parent and a child page, keyed by measure detail
	 * id like saveDataMap.
	 */
	public static class TaskData implements Serializable{
		public Map<Integer, String[]> savedData;
	}
	
	/**
	 * Starts this activity again as a child page for one measure, with the same task info and
	 * task_id, so the photos share one transaction. The TaskData sent is created empty here when
	 * this page has none.
	 */
	@Override
	public void goChildItem(int mMeasureID, String parentDetailId) {
		
		Intent intent = new Intent();
		intent.setClass(this, MyTaskActivity.class);
		intent.putExtra("MYTASKDATA", mMyTaskInfo);
		intent.putExtra(EXTRA_TASKID, task_id);
		if (taskData == null) {
			taskData =new TaskData();
			taskData.savedData = new HashMap<Integer, String[]>();
		}
		intent.putExtra(EXTRA_TASKDATA,taskData);
		intent.putExtra(EXTRA_ISCHILDPAGE, true);
		intent.putExtra(EXTRA_CHILDMEASUREID, mMeasureID);
		intent.putExtra(EXTRA_TASKID, task_id);
		startActivityForResult(intent,REQUEST_CHILD_PAGE);
	}
	
}
