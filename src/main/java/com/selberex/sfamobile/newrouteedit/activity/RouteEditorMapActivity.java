/*
 * Shows one route's customers on a Baidu map and lets the user move them into or out of the route
 * plan, change each one's visit frequency, then save and submit the plan. Two customer maps from
 * the intent extras drive everything: drawRoute turns them into markers, and a polyline joins the
 * planned customers. Each marker carries a Bundle snapshot that onMarkerClick reads to build an
 * info window. Its buttons are tagged so that onClick can change the maps and the RouteStatus
 * rows, then redraw. Saving runs RouteEditorTask with id 10041; onPostExecute chains to send, then
 * sendinfo, then a submit task with id 1005, and the broadcast receiver handles the sync result.
 */
package com.selberex.sfamobile.newrouteedit.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.selberex.mobile.commondb.DB_FndSystemProfile;
import com.selberex.mobile.commonfunction.ComCompute;
import com.selberex.mobile.entity.CustRoutInfo;
import com.selberex.mobile.entity.table.RouteStatus;
import com.selberex.mobile.gps.utils.GpsUtils;
import com.selberex.mobile.module.newrouteeditordb.DB_RouteCustomers;
import com.selberex.mobile.sync.core.SyncService;
import com.selberex.mobile.util.AndroidUtils;
import com.selberex.mobile.util.StringUtil;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.baseactivity.BaseActivity;
import com.selberex.sfamobile.newrouteedit.task.RouteEditorTask;
import com.selberex.sfamobile.newrouteedit.weight.RouteTimeDialog;

import selberex.mobile.android.framework.android.Task;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 获取本地百度地图客户和路线
 *
 */
public class RouteEditorMapActivity extends BaseActivity implements BaiduMap.OnMarkerClickListener
{
	/**
	 * Its lifecycle is forwarded in onPause, onResume and onDestroy; onDestroy sets it to null,
	 * and the location listener checks that to ignore late fixes.
	 */
	MapView mMapView = null;

	// 百度覆盖图集合管理类
	OverlayManager routeOverlay = null;

	// 百度
	BaiduMap mBaiduMap;
	// UI相关
	BitmapDescriptor mCurrentMarker;
	LocationClient mLocClient;

	/**
	 * Registered with mLocClient in onCreate, before the client is started.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Only the first location fix recentres the map; the listener clears this flag after that fix.
	 */
	boolean isFirstLoc = true;

    /**
     * Rebuilt on every marker click together with viewCache, so only the latest window's widgets
     * are held.
     */
    private InfoWindow mInfoWindow;
    private View viewCache = null;

    private boolean is_show_lineeg = true;

    //路线线路集合
	private HashMap<String, HashMap<String, CustRoutInfo>> lines = new HashMap<String, HashMap<String, CustRoutInfo>>();

	//参加新路线计划的客户集合
	private HashMap<String, CustRoutInfo> newmap = new HashMap<String, CustRoutInfo>();

	//未参加的路线计划的客户集合
	private HashMap<String, CustRoutInfo> attachmap = new HashMap<String, CustRoutInfo>();

	//是否修改过路线拜访顺序标示
	private boolean ischage= false;

	/**
	 * Route number from the "routeNumber" extra; it keys the RouteStatus row, is stamped onto
	 * customers added to the plan, and is passed to the save task.
	 */
	private String routeLines;

	/**
	 * Filled from RouteTimeDialog in sendinfo; stays empty until the user confirms dates there.
	 */
	private String starttime = "";

	private String endtime = "";

	/**
	 * Set true once the submit task is queued and cleared by the sync receiver on success or
	 * failure; while true, send and the list menu item refuse to act.
	 */
	private boolean isSending = false;

	/**
	 * Read from the intent first, then overwritten by the identifyTime result in sendinfo.
	 */
	private boolean hasEdit = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before content is set, so this precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route_customers_map);
		setTitle(R.string.newroute_edit_title);
		mMapView = findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();

		// Zoom used until the first location fix, which zooms in to 18.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);

		//设置marker监听
		mBaiduMap.setOnMarkerClickListener(this);
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(this);
		// The listener is registered before start() so that the first fix reaches it.
		mLocClient.registerLocationListener(myListener);
		//配置定位SDK参数
		LocationClientOption option = GpsUtils.initLocationClientOption();
		//设置locationClientOption
		mLocClient.setLocOption(option);
		// 启动定位SDK
		mLocClient.start();
		// Needs mBaiduMap from above, because it draws markers straight away.
		initLines();
		
		// Listens for sync broadcasts; the receiver is unregistered in onDestroy.
		IntentFilter filter = new IntentFilter();					
		filter.addAction("sfa.action.sync.change");
		registerReceiver(receiver, filter);
	}

	/**
	 * 初始化路线地图集合
	 */
	private void initLines(){
		// When editing is not allowed, route customers are restored from their saved state and the
		// temp copy is removed before closing.
		hasEdit = getIntent().getBooleanExtra("hasEdit", true);
		if(!hasEdit){
			DB_RouteCustomers.recoverRouteCustomers();
			DB_RouteCustomers.deleteRouteCustTemp();
			this.finish();
		}
		routeLines = getIntent().getStringExtra("routeNumber");
		// The "lines" extra is a map with keys "newRoutelines" (planned) and "attachRoutelines"
		// (not planned); the same strings are stored as listname in marker bundles.
		lines = (HashMap) getIntent().getExtras().get("lines");
		newmap = lines.get("newRoutelines");
		attachmap = lines.get("attachRoutelines");
		this.drawRoute();
	}


	/**
	 * 绘制路线图
	 */
	private void drawRoute(){
		//未参加路线计划的客户绘制
		if(attachmap!=null && attachmap.size()>0){
			// Unplanned customers use icon_ping03 and planned ones use icon_ping; listname records
			// which map a marker came from, so later clicks know which map to edit.
			this.addData(attachmap, R.drawable.icon_ping03,"attachRoutelines");
		}

		//参加路线计划的客户绘制，多于一个客户时连线
		if(newmap !=null && newmap.size()>0){
			this.addData(newmap, R.drawable.icon_ping,"newRoutelines");
			// A polyline needs at least two points, so a single planned customer gets only a
			// marker.
			if(newmap.size()>1){
				this.addLine(newmap);
			}
		}
	}
	/**
	 * 方法必须重写
	 */
	@Override
	public void onPause() {
		// The map SDK requires MapView to receive the activity's pause and resume calls.
		mMapView.onPause();
		super.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		// The order is stop location updates, disable the location layer, destroy the map view,
		// and unregister the sync receiver.
		mMapView.onDestroy();
		mMapView = null;
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * The widgets below belong to the info window built in onMarkerClick and are reassigned on
	 * every click; onClick matches the clicked view by identity against them.
	 */
	private Button button;
	private Button buttonNav;
	private TextView textView;
	private TextView peopleTV;
	private TextView moboleTV;
	private TextView addrTV;
	private ImageView planBtn;
	private ImageView unplanBtn;
	private EditText sequnceEdt;
	private ImageView plusIV;
	private ImageView subIV;
	private LinearLayout sequenceLL;
	private int id ;

	@Override
	public void onClick(View v)
	{
		// Each tag has the form ID[listname and is split at the first '['; for example
		// "A12[attachRoutelines" gives id "A12" and listname "attachRoutelines".
		if(v == planBtn){   //未参加规划线路的客户点击事件

			String routetag = v.getTag().toString();
			String routeCustomersId = routetag.substring(0,routetag.indexOf("["));
			String hasAttachRoutelines = routetag.substring(routetag.indexOf("[")+1);
			CustRoutInfo routeCustomersInfo = null;
			// The customer is taken out of attachmap so that it can move into newmap below.
			if(!hasAttachRoutelines.equals("noAttachRoutelines")){
				routeCustomersInfo = attachmap.get(routeCustomersId);
				attachmap.remove(routeCustomersId);
			}
			// On the first change in this screen, a RouteStatus row is made to exist (setStatus
			// inserts one with every flag "0", which is then reselected) and all four flags are
			// set to "1"; ischage stops later plan clicks from repeating the write.
			if(!ischage){
				RouteStatus routeStatus =  DB_RouteCustomers.selectRouteStatus(routeLines);
				if(routeStatus == null){
					this.setStatus(routeLines);
					routeStatus =  DB_RouteCustomers.selectRouteStatus(routeLines);
				}
				routeStatus.setIsChange("1");
				routeStatus.setIsSave("1");
				routeStatus.setIsSend("1");
				routeStatus.setIsRecover("1");
				DB_RouteCustomers.updateRouteStatus(routeStatus);
				ischage = true;
			}
			// Operate "1" marks the customer as added in this session, which the unplan branch
			// uses to decide whether a database row must be deleted.
			if(routeCustomersInfo!=null){
				routeCustomersInfo.setOperate("1");
				routeCustomersInfo.getRoutecust().setROUTE_NUMBER(routeLines);
				routeCustomersInfo.setIsPlaning("1");
				newmap.put(routeCustomersId, routeCustomersInfo);
			}
			// Marker bundles are snapshots, so every overlay is rebuilt from the updated maps.
			this.addAllData();

		}
		else if(v == unplanBtn){  //参加规划线路的客户取消操作
			String routetag = v.getTag().toString();
			String routeCustomersId = routetag.substring(0,routetag.indexOf("["));
			String hasAttachRoutelines = routetag.substring(routetag.indexOf("[")+1);
			CustRoutInfo routeCustomersInfo = newmap.get(routeCustomersId);
			// IsPlaning is set to "0" before the customer can move back to attachmap, so that its
			// redrawn marker shows the plan button.
			routeCustomersInfo.setIsPlaning("0");
			if(!hasAttachRoutelines.equals("noAttachRoutelines")){
				attachmap.put(routeCustomersId, routeCustomersInfo);
			}

			// Operate "1" means the customer was added here, so removing it from the map is
			// enough; "0" means it existed before, so its route-customer row is also deleted using
			// the route number and customer id.
			if(newmap.get(routeCustomersId).getOperate().equals("1")){  //新添加的路线计划，取消直接删除route
				newmap.remove(routeCustomersId);
			}else if(newmap.get(routeCustomersId).getOperate().equals("0")){   //原来有，操作要取消，删除对应数据库记录
				DB_RouteCustomers.deleteRouteCustData(newmap.get(routeCustomersId).getRoutecust().getROUTE_NUMBER(), newmap.get(routeCustomersId).getRoutecust().getCUSTOMER_ID());
				newmap.remove(routeCustomersId);
			}else{
				newmap.remove(routeCustomersId);
			}

			// Unlike the plan branch, this branch writes the status flags on every unplan click.
			RouteStatus routeStatus =  DB_RouteCustomers.selectRouteStatus(routeLines);
			if(routeStatus == null){
				this.setStatus(routeLines);
				routeStatus =  DB_RouteCustomers.selectRouteStatus(routeLines);
			}
			routeStatus.setIsChange("1");
			routeStatus.setIsSave("1");
			routeStatus.setIsSend("1");
			routeStatus.setIsRecover("1");
			DB_RouteCustomers.updateRouteStatus(routeStatus);
			ischage = true;
			this.addAllData();

		}else if(v == plusIV){  //加号点击事件
			// The frequency moves up by one and is capped at 4, with 1 passed to StringUtil.toInt
			// as the fallback; for example "2" becomes "3" and "4" stays "4".
			String routetag = v.getTag().toString();
			String routeCustomersId = routetag.substring(0,routetag.indexOf("["));
			String hasAttachRoutelines = routetag.substring(routetag.indexOf("[")+1);
			// listname from the tag tells which map holds the customer.
			if(hasAttachRoutelines.equals("newRoutelines")){
				String frequence = newmap.get(routeCustomersId).getRoutecust().getFREQUENCE();
				//拜访频率修改为1  ~   4
				if(StringUtil.toInt(frequence, 1)>=4){
					newmap.get(routeCustomersId).getRoutecust().setFREQUENCE("4");
				}else{
					newmap.get(routeCustomersId).getRoutecust().setFREQUENCE(String.valueOf(StringUtil.toInt(frequence, 1)+1));
				}
				//此处增加拜访频率操作
				ischage = true;
				// Only the map entry and the edit box change; onMarkerClick reads frequency from
				// the maps, not from the stale marker bundle, so a reopened window shows the new
				// value.
				sequnceEdt.setText(newmap.get(routeCustomersId).getRoutecust().getFREQUENCE());
			}else{
				String frequenace = attachmap.get(routeCustomersId).getRoutecust().getFREQUENCE();  //获取拜访频度
				//拜访频率修改为1  ~   4
				if(StringUtil.toInt(frequenace, 1)>=4){
					attachmap.get(routeCustomersId).getRoutecust().setFREQUENCE("4");
				}else{
					attachmap.get(routeCustomersId).getRoutecust().setFREQUENCE(String.valueOf(StringUtil.toInt(frequenace, 1)+1));
				}
				sequnceEdt.setText(attachmap.get(routeCustomersId).getRoutecust().getFREQUENCE());
			}
		}
		else if(v == subIV){//减号点击事件
			// The frequency moves down by one with a floor of 1; for example "3" becomes "2" and
			// "1" stays "1".
			String routetag = v.getTag().toString();
			String routeCustomersId = routetag.substring(0,routetag.indexOf("["));
			String hasAttachRoutelines = routetag.substring(routetag.indexOf("[")+1);

			if(hasAttachRoutelines.equals("newRoutelines")){
				String frequence = newmap.get(routeCustomersId).getRoutecust().getFREQUENCE();
				//拜访频率修改为1  ~   4
				if(StringUtil.toInt(frequence, 1)<=1){
					newmap.get(routeCustomersId).getRoutecust().setFREQUENCE("1");
				}else{
					newmap.get(routeCustomersId).getRoutecust().setFREQUENCE(String.valueOf(StringUtil.toInt(frequence, 1)-1));
				}
				//此处增加拜访频率操作
				ischage = true;
				sequnceEdt.setText(newmap.get(routeCustomersId).getRoutecust().getFREQUENCE());
			}else{
				String frequenace = attachmap.get(routeCustomersId).getRoutecust().getFREQUENCE();  //获取拜访频度
				//拜访频率修改为1  ~   4
				if(StringUtil.toInt(frequenace, 1)<=1){
					attachmap.get(routeCustomersId).getRoutecust().setFREQUENCE("1");
				}else{
					attachmap.get(routeCustomersId).getRoutecust().setFREQUENCE(String.valueOf(StringUtil.toInt(frequenace, 1)-1));
				}
				sequnceEdt.setText(attachmap.get(routeCustomersId).getRoutecust().getFREQUENCE());
			}
		}
	}

	/**
	 * Removes whitespace, tabs and line breaks, so " a b\n" gives "ab"; null input gives "".
	 */
	private String replaceBlank(String str) {
		String dest = "";
		if (str != null) {
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}
	/**
	 * 大头针显示路线方法
	 * @param listmap
	 * @param imageid
	 * @param listname
	 */
	private void addData(HashMap<String, CustRoutInfo>  listmap,int imageid,String listname){
		// Each customer becomes a marker at its LAT and LON. The bundle keys written here must
		// match those read back in onMarkerClick.
		if(listmap !=null && listmap.size()>0){
			Collection<CustRoutInfo> collist = listmap.values();
			Iterator<CustRoutInfo> iterator = collist.iterator();
			CustRoutInfo provider = new CustRoutInfo();
			while(iterator.hasNext()){
				provider = iterator.next();
				LatLng p = new LatLng(provider.getCustomer().getLAT(),provider.getCustomer().getLON());
				MarkerOptions option = new MarkerOptions()
				.position(p)
				.icon(BitmapDescriptorFactory.fromResource(imageid)).zIndex(9);
				//设置但前marker是否支持动画以及动画类型
				option.animateType(MarkerOptions.MarkerAnimateType.none);
				//将infoOption对象添加到地图
				Bundle bundle = new Bundle();
				bundle.putString("CUST_NAME", provider.getCustomer().getNAME());
				bundle.putString("CONTACT_NAME", provider.getCustomer().getCONTACT_NAME());
				bundle.putString("TELEPHONE", provider.getCustomer().getTELEPHONE());
				bundle.putString("ADDRESS_LINE", provider.getCustomer().getADDRESS_LINE());
				bundle.putString("IsPlaning", provider.getIsPlaning());
				bundle.putString("ID", provider.getRoutecust().getID());
				bundle.putString("listname", listname);
				bundle.putString("FREQUENCE",provider.getRoutecust().getFREQUENCE());
				// addOverlay returns the Marker, and the bundle is attached to it for later
				// clicks.
				mBaiduMap.addOverlay(option).setExtraInfo(bundle);
			}
		}
	}

	/**
	 * 百度地图清除覆盖物重新添加
	 */
	private void addAllData(){
		// Removes every overlay, the polyline included, so that drawRoute can rebuild markers and
		// line from the current maps.
		mBaiduMap.clear();
		this.drawRoute();
	}

	/**
	 * 隐藏和显示线路线路图
	 * @param view
	 */
	public void mapegView(View view ){
		// Flips is_show_lineeg on each call.
		if(is_show_lineeg)
		{
			is_show_lineeg=false;
		}else{
			is_show_lineeg=true;
		}
	}

	/**
	 * 路线地图画线条
	 * @param listmap
	 */
	void addLine(HashMap<String, CustRoutInfo>  listmap){
		// Points are ordered by newSequence, ascending. A value that does not parse falls back to
		// Integer.MAX_VALUE and sorts last, so sequences "2", "1" and none give the order 1, 2,
		// then the new one.
		List<LatLng> routeData = new ArrayList<LatLng>();
		int i=0;
		List<CustRoutInfo> collist = new ArrayList<CustRoutInfo>(listmap.values());
		//按拜访顺序连线,新加入(没有顺序)的排在最后
		Collections.sort(collist, new Comparator<CustRoutInfo>() {
			@Override
			public int compare(CustRoutInfo a, CustRoutInfo b) {
				return StringUtil.toInt(a.getNewSequence(), Integer.MAX_VALUE) - StringUtil.toInt(b.getNewSequence(), Integer.MAX_VALUE);
			}
		});
		Iterator<CustRoutInfo> iterator = collist.iterator();
		CustRoutInfo provider = new CustRoutInfo();
		while(iterator.hasNext()){
			provider = iterator.next();
			LatLng start = new LatLng(provider.getCustomer().getLAT(), provider.getCustomer().getLON());
			routeData.add(start);
			i++;
		}

		// A polyline 8 wide through the sorted points, in visit order.
		OverlayOptions ooPolyline = new PolylineOptions().width(8)
				.color(0xAAFF0000).points(routeData);
		mBaiduMap.addOverlay(ooPolyline);
	}

	//百度地图定位监听
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// After onDestroy, mMapView is null and fixes are dropped.
			if (location == null || mMapView == null)
				return;

			MyLocationData locData = new MyLocationData.Builder()
			.accuracy(location.getRadius())
			.direction(100)
			.latitude(location.getLatitude())
			.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// The first fix animates the map to the user's position at zoom 18; later fixes only
			// move the location dot.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatus.Builder builder = new MapStatus.Builder();
				builder.target(ll).zoom(18.0f);
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory
						.newMapStatus(builder.build()));
			}
		}
		/**
		 * Intentionally empty.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}


	//设置取消保存并且修改过路线拜访顺序的监听事件
	private DialogInterface.OnClickListener routeCancelSaveChangeDialogListener = new DialogInterface.OnClickListener() {
		// Used by back() when there are unsaved changes. Yes saves with task 10041, and its result
		// in onPostExecute leads on to send; No closes the screen without saving.
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if(DialogInterface.BUTTON_POSITIVE == which){
				RouteEditorTask task = new RouteEditorTask(RouteEditorMapActivity.this, RouteEditorMapActivity.this);
				task.setId(10041);
				progressDialogFlag = true;
				addTask(task);
				task.execute(newmap,routeLines);
			}
			else{
				dialog.dismiss();
				RouteEditorMapActivity.this.finish();
			}
		}
	};


	//设置保存修改过路线拜访顺序的监听事件
	private DialogInterface.OnClickListener routeSaveChangeDialogListener = new DialogInterface.OnClickListener() {
		// Used by the list menu item. Yes saves the same way as the back dialog; No only closes
		// the dialog, and the screen stays open.
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if(DialogInterface.BUTTON_POSITIVE == which){
				RouteEditorTask task = new RouteEditorTask(RouteEditorMapActivity.this, RouteEditorMapActivity.this);
				task.setId(10041);
				progressDialogFlag = true;
				addTask(task);
				task.execute(newmap,routeLines);
			}
			else{
				dialog.dismiss();
			}
		}
	};

	//设置返回前是否提交路线的监听事件
	private DialogInterface.OnClickListener routeCustomersBackDialogListener = new DialogInterface.OnClickListener() {
		// Used by back() when a saved route still waits to be sent. Yes starts the date dialog and
		// submission; No closes the screen.
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if(DialogInterface.BUTTON_POSITIVE == which){
				sendinfo();
			}
			else{
				RouteEditorMapActivity.this.finish();
			}
		}
	};

	/**
	 * If identifyTime reports that the daily cut-off has passed, edits are rolled back and the
	 * screen closes before any date dialog appears.
	 */
	private void sendinfo(){
		hasEdit = identifyTime();
		if(!hasEdit){
			DB_RouteCustomers.recoverRouteCustomers();
			DB_RouteCustomers.deleteRouteCustTemp();
			this.finish();
			return;
		}
		final RouteTimeDialog dialog = new RouteTimeDialog(this);
		dialog.setOnConfirmOnClickListener(new RouteTimeDialog.ConfirmOnClickListener() {
			@Override
			public void onClick(View confirmButton) {
				// Any validation failure below returns before dismiss(), so the dialog stays open
				// for correction.
				starttime = dialog.getStartTime();
				endtime = dialog.getEndTime();
				try {
					//时间校验，开始时间要合理
					long dataplus = ComCompute.compareDate(ComCompute.getTodayDate(),starttime);
					if(dataplus<=1){
						Toast.makeText(RouteEditorMapActivity.this, getResources().getString(R.string.ROUTE_DATE_TAOST_1), Toast.LENGTH_SHORT).show();
						return;
					}
					//结束日期校验
					long number = ComCompute.compareDate(starttime, endtime);
					if(number <= 0){
						Toast.makeText(RouteEditorMapActivity.this, getResources().getString(R.string.ROUTE_DATE_TAOST_2), Toast.LENGTH_SHORT).show();
						return ;
					}
					// The maximum span comes from a system profile key, with 1 as the toInt
					// fallback. A negative value is rejected, and a span above it is rejected with
					// a toast that quotes it; for example 7 allowed days and a span of 10 are
					// refused.
					String stringdays = DB_FndSystemProfile.getValueByKey("mobile_route_max_span_days");
					//开始结束时间之间日期校验
					int days = StringUtil.toInt(stringdays, 1);
					//最大时间间隔小于0，返回
					if(days<0){
						Toast.makeText(RouteEditorMapActivity.this, getResources().getString(R.string.ROUTE_DATE_TAOST_3), Toast.LENGTH_SHORT).show();
						return ;
					}
					//开始结束日期间隔超过最大天数，返回
					if(days < number){
						Toast.makeText(RouteEditorMapActivity.this, getResources().getString(R.string.ROUTE_DATE_TAOST_4)+days+"!", Toast.LENGTH_SHORT).show();
						return ;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// When both dates are set, the period is stored, task 1005 is queued with the
				// start date, and isSending blocks a second submit.
				if(starttime == null||starttime.equals("")||endtime == null ||endtime.equals("")){
					return;
				}else{
					DB_RouteCustomers.insertRouteTime(starttime, endtime);
					RouteEditorTask task = new RouteEditorTask(RouteEditorMapActivity.this, RouteEditorMapActivity.this);
					task.setId(1005);
					progressDialogFlag = true;
					addTask(task);
					task.execute(starttime);
					isSending = true;
					dialog.dismiss();
				}
			}
		});
		dialog.setCancelOnClickListener(new RouteTimeDialog.CancelOnClickListener() {
			@Override
			public void onClick(View cancelButton) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	/**
	 * Inserts a status row with every flag "0"; callers reselect it and set the flags to "1".
	 */
	private void setStatus(String route_num) {
		RouteStatus routeStatus = new RouteStatus();
		routeStatus.setROUTE_NUMBER(route_num);

		routeStatus.setIsChange("0");
		routeStatus.setIsSave("0");
		routeStatus.setIsSend("0");
		routeStatus.setIsRecover("0");

		DB_RouteCustomers.insertRouteStatus(routeStatus);
	}

	/**
	 * 检查路线拜访时间是否合理
	 * @return true  合理  false 不合理
	 */
	private boolean identifyTime(){
		// Compares times as HHmm integers. For example, a cut-off of "12:00" gives 1200 and a
		// current time of 13:05 gives 1305; since 1200 < 1305, the result is false. An empty
		// profile value always gives true.
		boolean flag = true;
		String identifyTime = DB_FndSystemProfile.getValueByKey("mobile_edit_route_latesttime");
		SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
		String current = df.format(new Date()); // new Date()为获取当前系统时间，也可使用当前时间戳
		current = current.substring(0,current.lastIndexOf(":"));
		Log.e("current-time",current);
		if(!StringUtil.isEmpty(identifyTime)&&Integer.valueOf(identifyTime.replace(":", ""))<Integer.valueOf(current.replace(":", ""))){
			Toast.makeText(RouteEditorMapActivity.this, R.string.route_identify_time, Toast.LENGTH_SHORT).show();
			flag = false;
		}
		return flag;
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and sent to back(); every other key uses the default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			back();
			break;
		 default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	/**
	 * 线路提交纪录广播
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		// Reacts only to route-customer sync results that are done or failed; other types and
		// statuses are ignored.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			//同步动作
			if("sfa.action.sync.change".equals(action)){
				int type = intent.getIntExtra("sfa.extra.sync.type", 0);
				// 208: 路线同步
				if(RouteEditorTask.LOGIC_ROUTE_CUSTOMERS == type){
					int status = intent.getIntExtra("sfa.extra.sync.status", 0);
					// 4253: 同步成功, 4254: 同步失败
					if(SyncService.STATE_DONE == status || SyncService.STATE_FAILED == status){
						if(SyncService.STATE_DONE == status){
							Toast.makeText(RouteEditorMapActivity.this, getResources().getString(R.string.SYNCPAGE_STATUS_SUCCESSFUL), Toast.LENGTH_SHORT).show();
							
							// On success, rows are marked as sent and the temp copy is rebuilt
							// from the current route customers.
							DB_RouteCustomers.updateSendRouteCustData();
							DB_RouteCustomers.deleteRouteCustTemp();
							DB_RouteCustomers.copyRouteCustomersToTemp();

							String ids = intent.getStringExtra("sfa.extra.sync.id");

							// Each single character of the id string is taken as one status key to
							// delete; for example "ab" deletes "a", then "b".
							while(ids.length()>0){
								String taskId = ids.substring(0, 1);
								DB_RouteCustomers.deleteRouteStatus(taskId);
								ids = ids.substring(1);
							}

						}else{
							Toast.makeText(RouteEditorMapActivity.this, getResources().getString(R.string.SYNCPAGE_STATUS_FAILED), Toast.LENGTH_SHORT).show();
						}
						// Cleared on failure as well, so the user can submit again.
						isSending = false;
					}
				}
			}
		}
	};

	/**
	 * Unsaved edits lead to the save-or-discard dialog. Otherwise, a status row with isSend "1"
	 * leads to the submit prompt, and with none the screen closes.
	 */
	private void back(){
		if(ischage){
			DialogInterface.OnClickListener dialogListener = routeCancelSaveChangeDialogListener;
			AlertDialog dialog = new AlertDialog.Builder(this)
			.setMessage(R.string.ROUTE_CANCEL_BEFORE_SAVE_CHANGE)
			.setPositiveButton(R.string.GENERAL_YES, dialogListener)
			.setNegativeButton(R.string.GENERAL_NO, dialogListener)
			.show();
		}else{
			ArrayList<RouteStatus> list = DB_RouteCustomers.selectRouteStatus();
			boolean isflag= ischange(list);
			if(isflag){
				DialogInterface.OnClickListener dialogListener = routeCustomersBackDialogListener;
				AlertDialog dialog = new AlertDialog.Builder(this)
				.setMessage(R.string.ROUTE_SEND_BEFORE_BACK)
				.setPositiveButton(R.string.GENERAL_YES, dialogListener)
				.setNegativeButton(R.string.GENERAL_NO, dialogListener)
				.show();
			}else{
				RouteEditorMapActivity.this.finish();
			}			
		}
	}

	@Override
	public void onPostExecute(Task<?,?> task, Object[] result) {
		// For the save task 10041, result[0] is a Boolean. ischage is cleared before send()
		// because send refuses while changes are marked unsaved.
		super.onPostExecute(task, result);
		switch(task.getId()){
		case 10041://保存
			if(result != null && result[0] != null){
				boolean flag = (Boolean)result[0];
				if(flag){
					//保存成功后直接提交
					ischage = false;
					send();
				}else{
					Toast.makeText(RouteEditorMapActivity.this, getResources().getString(R.string.ROUTE_SAVE_FAILD), Toast.LENGTH_SHORT).show();
					return;
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true when any status row has isSend "1"; an empty list gives false.
	 */
	private boolean ischange(ArrayList<RouteStatus> list){
		boolean issave = false;
		for (RouteStatus routestatus :list){
			if(routestatus.getIsSend().equals("1")){
				issave = true;
			}
		}
		
		return issave;
	}
	/**
	 * The checks run in order: unsaved changes, a submission already running, then whether any
	 * route waits to be sent; only after all three pass does the date dialog open.
	 */
	public void send(){
		//判断是否修改但是没有保存
		if(ischage){
			Toast.makeText(RouteEditorMapActivity.this, getResources().getString(R.string.ROUTE_SAVE_SEND_1), Toast.LENGTH_SHORT).show();
		}else if(!isSending){
			boolean issend = false;
			ArrayList<RouteStatus> statuslist = DB_RouteCustomers.selectRouteStatus();
			for(RouteStatus item:statuslist){
				if(item.getIsSend().equals("1")){
					issend = true;
				}
			}
            if(!issend){
            	Toast.makeText(RouteEditorMapActivity.this, getResources().getString(R.string.ROUTE_SAVE_SEND_2), Toast.LENGTH_SHORT).show();  
            }else{
			//增加提示框，获取开始日期和结束日期，进行提交;
			this.sendinfo();
            }
		}else{
			Toast.makeText(RouteEditorMapActivity.this, getResources().getString(R.string.ROUTE_SAVE_SEND_3), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// A fresh layout is inflated on each click, and this activity becomes the click listener
		// for its buttons; the navigation button is hidden.
		viewCache = getLayoutInflater().inflate(R.layout.layout_route_customers,null);
		textView = viewCache.findViewById(R.id.textView);
		peopleTV = viewCache.findViewById(R.id.peopleTV);
		moboleTV = viewCache.findViewById(R.id.moboleTV);
		addrTV = viewCache.findViewById(R.id.addrTV);
		sequenceLL = viewCache.findViewById(R.id.sequenceLL);
		plusIV = viewCache.findViewById(R.id.plusIV);
		sequnceEdt = viewCache.findViewById(R.id.sequnceEdt);
		subIV = viewCache.findViewById(R.id.subIV);
		button = viewCache.findViewById(R.id.button);
		buttonNav = viewCache.findViewById(R.id.button_navigation);
		buttonNav.setVisibility(View.GONE);
		planBtn = viewCache.findViewById(R.id.planBtn);
		unplanBtn = viewCache.findViewById(R.id.unplanBtn);
		button.setOnClickListener(this);
		buttonNav.setOnClickListener(this);
		planBtn.setOnClickListener(this);
		unplanBtn.setOnClickListener(this);
		plusIV.setOnClickListener(this);
		subIV.setOnClickListener(this);
		
		// Reads the snapshot written by addData; the keys must match.
		Bundle bundle = marker.getExtraInfo();

		 textView.setText(bundle.getString("CUST_NAME"));
		String CONTACT_NAME = bundle.getString("CONTACT_NAME");
		String TELEPHONE = bundle.getString("TELEPHONE");
		String ADDRESS_LINE = bundle.getString("ADDRESS_LINE");
		String IsPlaning = bundle.getString("IsPlaning");
		String ID  = bundle.getString("ID");
		String listname = bundle.getString("listname");
		 String FREQUENCE = bundle.getString("FREQUENCE");

		if (CONTACT_NAME != null ) {
			peopleTV.setText(getResources().getString(R.string.CUSTOMER_MODIFY_CONTACT) + CONTACT_NAME);
		} else {
			peopleTV.setText(getResources().getString(R.string.CUSTOMER_MODIFY_CONTACT));
		}
		if (TELEPHONE != null) {
			moboleTV.setText(getResources().getString(R.string.CUSTOMER_MODIFY_TEL) + TELEPHONE);
		} else {
			moboleTV.setText(getResources().getString(R.string.CUSTOMER_MODIFY_TEL));
		}
		if (ADDRESS_LINE != null) {
			addrTV.setText(getResources().getString(R.string.attendance_address) + ADDRESS_LINE);
		} else {
			addrTV.setText(getResources().getString(R.string.attendance_address));
		}
		
		// Every action view carries ID[listname so that onClick can find the customer and its map.
		planBtn.setTag(ID+"["+listname);
		unplanBtn.setTag(ID+"["+listname);
		plusIV.setTag(ID+"["+listname);
		subIV.setTag(ID+"["+listname);

		//显示隐藏
		if(IsPlaning.equals("1")){
			sequenceLL.setVisibility(View.VISIBLE);
			planBtn.setVisibility(View.GONE);
			unplanBtn.setVisibility(View.VISIBLE);
    	    sequnceEdt.setText(newmap.get(ID).getRoutecust().getFREQUENCE());
		}else{
			sequenceLL.setVisibility(View.VISIBLE);
			planBtn.setVisibility(View.VISIBLE);
			unplanBtn.setVisibility(View.GONE);
			sequnceEdt.setText(attachmap.get(ID).getRoutecust().getFREQUENCE());
		}

        //创建InfoWindow
		mInfoWindow = new InfoWindow(viewCache,marker.getPosition(),-47);
		//显示InfoWindow
        mBaiduMap.showInfoWindow(mInfoWindow);

		// Returning true consumes the click.
		return true;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 0 and 1 are the ones onOptionsItemSelected checks.
		MenuItem listItem = menu.add(Menu.NONE, 0, Menu.NONE, "list");
		listItem.setIcon(R.drawable.supervision_route_list).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		MenuItem finishItem = menu.add(Menu.NONE, 1, Menu.NONE, "finish");
		finishItem.setTitle(R.string.summary_detail_finish).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bool = false;
		// A fast repeat click skips all handling and only calls super.
		if (AndroidUtils.isFastDoubleClick()) {
			bool =  super.onOptionsItemSelected(item);
		} else {
			if (item.getItemId() == R.id.homeAsUp || item.getItemId() == android.R.id.home) {
				back();
			} else if (item.getItemId() == 0) {
				// The list item is refused while a submission is running; with unsaved edits it
				// asks to save, otherwise it closes the screen.
				if(!isSending){
					if(ischage){
						DialogInterface.OnClickListener dialogListener = routeSaveChangeDialogListener;
						AlertDialog dialog = new AlertDialog.Builder(this)
						.setMessage(R.string.sava_my_task_data)
						.setPositiveButton(R.string.GENERAL_YES, dialogListener)
						.setNegativeButton(R.string.GENERAL_NO, dialogListener)
						.show();
					}else{
						RouteEditorMapActivity.this.finish();
					}
				}else{
					Toast.makeText(RouteEditorMapActivity.this, getResources().getString(R.string.ROUTE_SAVE_SEND_3), Toast.LENGTH_SHORT).show();
				}
			} else if (item.getItemId() == 1) {
				// The finish item saves directly; on success, onPostExecute goes on to send.
				RouteEditorTask task = new RouteEditorTask(RouteEditorMapActivity.this, RouteEditorMapActivity.this);
				task.setId(10041);
				progressDialogFlag = true;
				addTask(task);
				task.execute(newmap,routeLines);
			}
			bool =  super.onOptionsItemSelected(item);
		}		
		return bool;
	}
}
