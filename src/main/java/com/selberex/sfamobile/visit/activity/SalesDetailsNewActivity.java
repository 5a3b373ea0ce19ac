/*
 * Shows the measures configured for one customer's sales task, collects the answers and photos for
 * them, and saves everything as one transaction queued for sync. onCreate loads the customer's
 * task list and closes with a toast if it is empty. Otherwise setupView reads the launch extras
 * and creates the task/transaction id and the empty state maps, and setView builds one
 * CreateTaskItemView per measure, all writing into the shared saveDataMap. Camera taps set
 * clickMeasureId and start a camera flow whose results come back through onActivityResult as
 * thumbnails. saveData checks required answers and forced photos, writes the transaction, links
 * photos to answered details, and queues the data and photo sync. In child-page mode a single
 * measure is shown and its answers go back to the caller instead of being saved.
 */
package com.selberex.sfamobile.visit.activity;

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
import android.widget.Button;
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
import com.selberex.sfamobile.mytask.activity.MyTaskActivity;
import com.selberex.sfamobile.mytask.base.CreateTaskItemView;
import com.selberex.sfamobile.mytask.base.MyTaskBiz;
import com.selberex.sfamobile.visit.widget.TouchImageView;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Implements the child-page callback so a measure view can ask this screen to open MyTaskActivity
 * for a sub-measure through goChildItem.
 */
public class SalesDetailsNewActivity extends BaseActivity implements CreateTaskItemView.OnClickChildPageListener {
    /**
     * Built in setupView from the user id plus a timestamp, and restored in
     * onRestoreInstanceState. It is the task id that photos, the media row and both sync tasks are
     * filed under.
     */
    private String task_id;
    /**
     * The first task returned for this customer. It supplies the measure list, the task name used
     * in sync labels, and the record passed to saveTaskSales.
     */
    private MyTaskInfo mMyTaskInfo;

    @ViewInject(id=R.id.ll_mytask_content)
    private LinearLayout llContent;
    /**
     * Customer name from the launch intent, shown in the header and appended to the sync task
     * label.
     */
    private String customerName;
    @ViewInject(id=R.id.tv_customer_name)
    TextView tvCustomerName;
    @ViewInject(id=R.id.tv_customer_address)
    TextView tvCustomerAddress;
    /**
     * Read from the "select_customer_id" extra. It selects which tasks are loaded and is stored on
     * the saved transaction.
     */
    private String customerId;
    /**
     * Kept equal to task_id. It is parsed to a long for the transaction id and used as the visit
     * key when photos are stored, checked, linked or deleted.
     */
    private String transactionId;
    /**
     * Target id from the "MYTASKTARGETID" extra, handed unchanged to saveTaskSales.
     */
    private String targeId;
    /**
     * Measure id to display title for every shown measure whose Required value is "True".
     * Insertion order follows screen order, so getRequired reports the first unanswered required
     * measure as the user sees them.
     */
    private LinkedHashMap<Integer, String> requiredMeasureHashMap;

    /**
     * Measure id to title for shown measures with FORCED_PHOTO "1". In this file entries are only
     * added: here when views are built, and again when the last photo of such a measure is
     * deleted. Whether a photo exists is checked against the database in getForceCapturing.
     */
    private LinkedHashMap<Integer, String> forceCapturingHashMap;

    /**
     * Measure detail id to answer array. The same map is handed to every CreateTaskItemView, so
     * the views fill it in directly. An empty map means nothing was answered, which drives the
     * back-press and save branches. Index 2 of an array is read as the selection flag in
     * setMediaTagertId.
     */
    private HashMap<Integer, String[]> saveDataMap;
    /**
     * Measure ids, as strings, that received a photo in this session. An id is added once per
     * returned photo, so repeats are possible, and setMediaTagertId simply relinks them.
     */
    private ArrayList<String> mPhotoMeasureId;

    /**
     * Request code for the final photo result, whether it comes from PhotoTypeActivity or straight
     * from the system camera action.
     */
    private final static int REQUEST_TAKE_PICUTRE = 10;

    /**
     * Seconds since the epoch, as text, used as the "id" of the media list row.
     */
    private String asset_id;

    /**
     * Measure whose camera or description button was tapped last. It becomes the photo target in
     * CameraParams and is cleared after a photo result is handled.
     */
    private String clickMeasureId;

    @ViewInject(id=R.id.btn_upload_data)
    Button btnUpload;

    /**
     * Created only when the "mytask_gps_flag" profile value is "1"; otherwise it stays null and no
     * location is saved.
     */
    SingleLocationStrategy locationStrategy;

    /**
     * Last fix that had both coordinates. While it is null, saveData writes the transaction
     * without location fields.
     */
    private GpsLocation mGpsLocation;

    /**
     * Measure ids to render: the task's full list, or just childMeasureID in child-page mode.
     */
    private ArrayList<Integer> measureIdList;
    private Intent createIntent;//本Activity的Intent，用于onSaveInstanceState
    /**
     * Despite the name, this holds the measure list string from the task profile detail, passed to
     * each CreateTaskItemView.
     */
    private String task_type_id;
    /**
     * Layout for every thumbnail after the first in a strip, with a left margin of half the
     * activity vertical margin.
     */
    LinearLayout.LayoutParams paramsImg;

    /**
     * Theme colours for the measure views, loaded with theme index 4.
     */
    ThemeObject mColorTheme;
    /**
     * Holds the one media row built in setupView, passed as "mediainfolist" when the media list
     * menu item opens NewMeasureListMediasActivity.
     */
    ArrayList<Map<String, String>> mMedialist = new ArrayList<Map<String, String>>();
    /**
     * 子页面请求码
     */
    private static final int REQUEST_CHILD_PAGE = 35;

    //子页面TaskData
    MyTaskActivity.TaskData taskData;
    /** 子页面标记 */
    boolean isChildPage = false;
    /**
     * These extra keys are read from this activity's own launch intent in setupView, and written
     * by goChildItem into the intent that starts MyTaskActivity as a child page.
     */
    private static final String EXTRA_ISCHILDPAGE = "ISCHILDPAGE";
    private static final String EXTRA_TASKDATA = "TASKDATA";
    /** 子页面显示的指标Id */
    private Integer childMeasureID = -1;
    private static final String EXTRA_CHILDMEASUREID = "CHILDMEASUREID";
    private static final String EXTRA_TASKID = "TASKID";

    /**
     * Launch time in whole seconds; asset_id is its decimal text.
     */
    private long time;
    private Intent intent;
    private TextView tvVisitName;
    private TextView tv_tel;

    /**
     * setupView must run before the saved answer map is restored, because setupView replaces
     * saveDataMap with a new empty map. The restored map is then the one setView passes to the
     * views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sales_task_new_activity);

        CustomActionBarHelper.initCustomActionBar(this, getSupportActionBar());
        intent = getIntent();
        customerId = intent.getStringExtra("select_customer_id");
        // Used here only to check that the customer has at least one task; setupView queries again
        // and takes element 0, which this check guarantees exists.
        ArrayList<MyTaskInfo> queryTaskList = MyTaskBiz.queryTaskListSales(this, customerId);
        if (queryTaskList.size()>0) {
            setupView();
            // Restores only the answers here; the ids and location come back later in
            // onRestoreInstanceState.
            if (savedInstanceState!=null) {
                if (savedInstanceState.containsKey("saveDataMap")) {
                    saveDataMap = (HashMap<Integer, String[]>) savedInstanceState.getSerializable("saveDataMap");
                }
            }
            setView();
            // GPS is opt-in through a system profile value; any value other than "1" skips
            // location entirely.
            String keys = DB_FndSystemProfile.getValueByKey("mytask_gps_flag");
            if ("1".equals(keys)) {
                // Requests one background fix, not repeating. The listener only stores the result;
                // saveData reads it later.
                locationStrategy = new SingleLocationStrategy.Builder(this)
                        .setBackground(true)
                        .setListener(new IGPSLocationListener() {
                            @Override
                            public void locationListener(GpsLocation mLocation, ILocationStrategy strategy) {
                                // A fix is kept only when both coordinates are present, because
                                // saveData passes them to Double.parseDouble.
                                if(mLocation != null && mLocation.getLongitude() != null && mLocation.getLatitude() != null)
                                {
                                    mGpsLocation = mLocation ;
                                }
                            }

                            @Override
                            public void locationOverTimes(List<GpsLocation> reuslts, ILocationStrategy strategy) {
                            }

                            // On timeout the strategy may still hand over a best location, which
                            // is accepted under the same both-coordinates check.
                            @Override
                            public void locationTimeOut(List<GpsLocation> locationResults, GpsLocation mLocation, ILocationStrategy strategy) {
                                if(mLocation != null && mLocation.getLongitude() != null && mLocation.getLatitude() != null)
                                {
                                    mGpsLocation = mLocation ;
                                }
                            }
                        })
                        .setRepeating(false)
                        .create();
                locationStrategy.start();

            }
        }else {
            Toast.makeText(this, "未配置指标！", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The strategy exists only when the GPS flag was "1", so it is stopped and released only
        // in that case.
        if(locationStrategy != null)
        {
            locationStrategy.stop();
            locationStrategy.clean();
        }
    }

    /**
     * Reads the launch extras into the header and fields, creates the task/transaction id, and
     * resets the answer, required, forced-photo and photo-measure collections. It must run before
     * setView, which relies on these maps.
     */
    private void setupView() {
        // The upload button goes through saveData, the same validate-write-sync path the save menu
        // item uses outside child-page mode.
        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });
        tvVisitName = findViewById(R.id.tv_visit_name);
        tv_tel = findViewById(R.id.tv_visit_status);
        llContent = findViewById(R.id.ll_mytask_content);
        LinearLayout llTaskInfo = findViewById(R.id.ll_mytask_info);

        // Kept so onSaveInstanceState can copy the launch extras into the saved bundle.
        createIntent = getIntent();

        DBPersons.getPersonName(SFAApplication.getUser_2().getPersonID());
        DateUtil.getFormatTime("yyyy-MM-dd");

        //获取选择过的客户
        customerName = intent.getStringExtra("customerName");
        String customerAddr = intent.getStringExtra("customerAddr");
        String customerCall = intent.getStringExtra("customerCall");
        String contactName = intent.getStringExtra("contactName");
        //设置联系人，联联系电话
        tvVisitName.setText("联系人："+contactName);
        tv_tel.setText("联系电话："+customerCall);
        //设置客户名，客户地址
        tvCustomerName.setText(customerName);
        tvCustomerAddress.setText(customerAddr);

        // 子页获取参数
        isChildPage = intent.getBooleanExtra(EXTRA_ISCHILDPAGE, false);
        childMeasureID = intent.getIntExtra(EXTRA_CHILDMEASUREID, -1);

        // User id followed by a 13-digit MMddHHmmssSSS timestamp; for user "15" the id is "15"
        // plus 13 digits. saveData later parses this string to a long.
        task_id = SFAApplication.getUser_2().getUserID()+ DateUtil.getFormatTime("MMddHHmmssSSS");
        // Safe to take element 0 because onCreate only calls setupView after this same query
        // returned at least one task.
        mMyTaskInfo = MyTaskBiz.queryTaskListSales(this, customerId).get(0);
        // Present only when this screen was started as a child page; its savedData receives the
        // answers when the child page saves.
        if (intent.hasExtra(EXTRA_TASKDATA)) {
            taskData = (MyTaskActivity.TaskData) intent.getSerializableExtra(EXTRA_TASKDATA);
        }
        task_type_id = mMyTaskInfo.getUserTaskProfileDetail().getMeasure_list();

        time = System.currentTimeMillis()/1000;
        asset_id = ""+time;

        String type = intent.getStringExtra("MYTASKTYPENAME");
        // A child page renders only the requested measure and hides the task info block.
        if(!isChildPage){
            measureIdList = mMyTaskInfo.getMeasureIdList();
        }else {
            measureIdList = new ArrayList<Integer>();
            measureIdList.add(childMeasureID);
            llTaskInfo.setVisibility(View.GONE);
        }

        targeId = intent.getStringExtra("MYTASKTARGETID");

        if(StringUtil.isEmpty(type)){
            mMyTaskInfo.getTaskName();
        }

        String title = intent.getStringExtra("title");
        if (!StringUtil.isEmpty(title)) {
            CustomActionBarHelper.setTitle(title, this);
        }

        // task_id was assigned above, so transactionId takes its value and both ids stay equal.
        String userId = SFAApplication.getUser_2().getUserID();
        if (task_id==null) {
            transactionId = userId + DateUtil.getFormatTime("MMddHHmmssSSS");
            task_id = transactionId;
        } else {
            transactionId = task_id;
        }

        // Fresh collections for a new entry; onCreate and onRestoreInstanceState overwrite some of
        // them afterwards when state is restored.
        saveDataMap = new HashMap<Integer, String[]>();
        requiredMeasureHashMap = new LinkedHashMap<Integer, String>();

        forceCapturingHashMap = new LinkedHashMap<Integer, String>();

        mPhotoMeasureId = new ArrayList<String>();

        // Describes how media for this task are listed: the media view, photo type, task name and
        // task id, with editing off.
        Map<String, String> cprmediarow = new HashMap<String, String>();
        cprmediarow.put("targetView","MEASURE_TRANSACTIONS_USER_MEDIA_V");
        cprmediarow.put("targetId",clickMeasureId);
        cprmediarow.put("id",asset_id);
        cprmediarow.put("type", "4739");
        cprmediarow.put("name",mMyTaskInfo.getTaskName());
        cprmediarow.put("task_id",task_id);
        cprmediarow.put("org_id",null);
        cprmediarow.put("measure_id",clickMeasureId);
        cprmediarow.put("isEditing","0");
        mMedialist.add(cprmediarow);

        mColorTheme = ThemeColorUtils.loadThemeObject(this, 4, null);


        // Thumbnail size comes from dimensions; the margin is half the vertical activity margin.
        int activityPadding = getResources().getDimensionPixelOffset(R.dimen.activity_vertical_margin);
        paramsImg = new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.new_kpi_image_w),
                getResources().getDimensionPixelOffset(R.dimen.new_kpi_image_h));
        paramsImg.setMargins(activityPadding/2, 0, 0, 0);
    }

    /**
     * 填充视图
     */
    private void setView() {
        // Numbers measures from 1 in list order. A measure that setNewView skips still uses its
        // number, so a skipped second measure makes the visible numbers 1, 3.
        if (measureIdList!=null) {
            for(int i=0;i<measureIdList.size();i++){
                int measureId = measureIdList.get(i);
                Measures measureInfo = MyTaskDb.getMeasureInfo(measureId);
                setNewView(measureInfo,i+1);
            }

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Item 0 opens the camera without forcing a photo, FIRST opens the media list, FIRST + 1
        // saves, and home behaves like back.
        switch (item.getItemId()) {
            case 0:
                // 获取调用系统相机开关值
                startCamera(false);
                break;
            case Menu.FIRST:
                Intent intent = new Intent(this,NewMeasureListMediasActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("mediainfolist",mMedialist);
                bundle.putString("phototype","10");
                bundle.putBoolean("isEdit", false);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case Menu.FIRST + 1:
                // With no answers there is nothing to save, so only a toast is shown.
                if(saveDataMap.size() == 0){
                    showToast(R.string.no_sava_task_date);
                    break;
                }
                // A child page does not write to the database. After validation it merges its
                // answers into the parent's taskData and returns them with RESULT_OK, and the
                // parent merges them in onActivityResult.
                if (isChildPage) {
                    boolean canSave = inValidateData();
                    if (canSave) {
                        taskData.savedData.putAll(saveDataMap);
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra(EXTRA_TASKDATA, taskData);
                        setResult(RESULT_OK, resultIntent);
                        finish();
                    }
                } else {
                    saveData();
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
     * A stored camera flag of "0" always uses the in-app camera. Otherwise the system camera is
     * used only when total memory reaches the profile threshold times 1000: a profile value of 3
     * gives 3000, so a reading of 2048 falls back to the in-app camera. The threshold defaults to
     * 2 when the profile value is not a number.
     */
    private void startCamera(boolean isForce) {
        String IsCallCameraSystemFlag = SharedPreferenceProvider.getCameraCall(this);
        if ("0".equals(IsCallCameraSystemFlag)) {
            runDefaultCamera(isForce);
        } else {
            int run_memory = StringUtil.toInt(DB_FndSystemProfile
                    .getValueByKey("call_system_camera_memory_threshold"), 2) * (1000);
            if (MemoryUtils.getTotalMemory(this) >= run_memory) {
                runSystemCamera(isForce);
            } else {
                runDefaultCamera(isForce);
            }
        }

    }
    /*******
     * 启动自定义相机
     */
    private void runDefaultCamera(boolean isForcePhoto) {
        // The output file is camera.jpg on external storage when it is mounted, or in the app
        // files directory otherwise. The name is fixed, so each capture reuses the same file.
        Uri uri = Uri.fromFile(sdCardExists() ? new File(Environment.getExternalStorageDirectory(), "camera.jpg") : new File(getFilesDir(),"camera.jpg"));
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        // The camera params carry the forced flag, the task id, the tapped measure as target and
        // the media view name. The visit id set next is what later lets isGetTaskPhoto,
        // setTaskPhotoTargetId and detelMyTaskPhoto find these photos by transactionId.
        CameraParams.Builder builder = new CameraParams.Builder();
        builder.setObligate(isForcePhoto)
                .setTaskID(task_id)
                .setTargetIDAndView(clickMeasureId, "MEASURE_TRANSACTIONS_USER_MEDIA_V")
                .setDefaultPhotoTypeID("4739")
                .setMeasureListIDAndList(null, null, clickMeasureId);
        builder.setVisitID(transactionId);
        intent.addCategory(Intent.CATEGORY_DEFAULT)
                .addCategory("com.selberex.sfamobile.category.need_photo_type")
                .putExtra("camera_param", builder.create());

        intent.addCategory("com.selberex.sfamobile.category.need_photo_type")
                .putExtra("camera_param", builder.create());

        // The in-app camera reports back with code 102, and onActivityResult forwards that result
        // to PhotoTypeActivity before it reaches REQUEST_TAKE_PICUTRE.
        startActivityForResult(intent, 102);
    }

    /**********
     * 告诉系统相机拍照
     */
    private void runSystemCamera(boolean isForcePhoto) {
        Intent intent = new Intent("com.selberex.sfamobile.action.take_picture");

        CameraParams.Builder builder = new CameraParams.Builder();
        builder.setObligate(isForcePhoto).setTaskID(task_id)
                .setTargetIDAndView(clickMeasureId, "MEASURE_TRANSACTIONS_USER_MEDIA_V")
                .setDefaultPhotoTypeID("4739")
                .setMeasureListIDAndList(null, null, clickMeasureId);
        builder.setVisitID(transactionId);
        intent.addCategory(Intent.CATEGORY_DEFAULT)
                .addCategory("com.selberex.sfamobile.category.need_photo_type")
                .putExtra("camera_param", builder.create());
        startActivityForResult(intent, REQUEST_TAKE_PICUTRE);
    }


    /**
     * External storage is used only when its state is MEDIA_MOUNTED.
     */
    public static boolean sdCardExists() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }
    /**
     * Handles child-page answers, the in-app camera hand-off, and finished photos, which become
     * thumbnails under their measure. Results that are not RESULT_OK are ignored, apart from code
     * 258, which is only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CHILD_PAGE
                && resultCode == RESULT_OK) {
            MyTaskActivity.TaskData childData = (MyTaskActivity.TaskData) data.getSerializableExtra(EXTRA_TASKDATA);
            // Answers from the child page are merged by detail id and replace any existing entries
            // for the same ids.
            saveDataMap.putAll(childData.savedData);
        } else if (requestCode == 258 && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            if (uri!=null) {
                DebugUtil.eLog("MyTask", "selectUri:"+uri);
            }
        }else if (resultCode == RESULT_OK&&requestCode == 102) {
            if (data!=null) {
                // Copies the camera result, including its CameraParams, into a request to
                // PhotoTypeActivity, so both camera paths finish in the REQUEST_TAKE_PICUTRE
                // branch.
                Intent intent = new Intent(data);
                intent.setClass(this, PhotoTypeActivity.class);
                Bundle bundle = data.getExtras();
                if (bundle!=null) {
                    intent.putExtras(bundle);
                }
                startActivityForResult(intent, REQUEST_TAKE_PICUTRE);
            }
        } else if(resultCode==RESULT_OK && requestCode==REQUEST_TAKE_PICUTRE){
            if (data!=null) {
                Bundle bundle = data.getExtras();

                if (bundle!=null) {
                    // The returned CameraParams gives the measure the photo belongs to and the
                    // guid under which the media row was stored.
                    String targetId = ((CameraParams)bundle.getSerializable("camera_param")).getTargetID();
                    String photoGuid = ((CameraParams)bundle.getSerializable("camera_param")).getMediaGuid();
                    if (targetId!=null) {

                        /**** 拍摄图片数量显示 *****/
                        View photoNumTv = getWindow().getDecorView().findViewWithTag(
                                "9997" + targetId);

                        // The count is read back from the database per measure and task, so it
                        // also includes photos taken earlier under the same task id.
                        int count = DB_CustomerMedia.selectMeasuresOfPhotos(
                                targetId, task_id);
                        // 设置拍摄图片数量 和可见性
                        if (photoNumTv != null) {
                            photoNumTv.setVisibility(View.VISIBLE);
                            ((TextView) photoNumTv).setText("(" + count + ")");
                        }
                        // Remembers the measure so setMediaTagertId can attach its photos to an
                        // answered detail at save time.
                        if(!StringUtil.isEmpty(targetId)){
                            mPhotoMeasureId.add(targetId);
                        }
                        // The thumbnail strip for a measure has the tag "9996" plus the measure
                        // id; it becomes visible once the measure has at least one photo.
                        LinearLayout linearLay = (LinearLayout) getWindow().getDecorView().findViewWithTag("9996"+targetId);
                        if (linearLay!=null) {
                            if (count > 0) {
                                linearLay.setVisibility(View.VISIBLE);
                            }
                            // If the last thumbnail already carries this guid, the same result has
                            // been handled and the method returns. That return also skips clearing
                            // clickMeasureId at the end.
                            int n = linearLay.getChildCount();
                            if(n>0){
                                View view = linearLay.getChildAt(n-1);
                                if (view.getTag().toString().equals("9995"+photoGuid)) {
                                    return;
                                }
                            }else {
                                ((View)linearLay.getParent().getParent()).findViewById(R.id.divider_line).setVisibility(View.VISIBLE);
                            }
                            ImageView imgCamera = new ImageView(this);
                            // The tag is "9995" plus the guid; substring(4) in the listeners
                            // removes this four-character prefix to get the guid back. A second
                            // tag under R.id.measure_id keeps the measure id for deletion.
                            imgCamera.setTag("9995" + photoGuid);
                            imgCamera.setTag(R.id.measure_id, targetId);
                            imgCamera.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            // A tap loads the ORIGINAL bitmap for the guid into a full-screen
                            // dialog, and tapping the image closes it. If loading fails, the
                            // dialog opens without an image.
                            imgCamera.setOnClickListener(new View.OnClickListener() {
                                @Override
                                @SuppressLint("InflateParams")
                                public void onClick(View v) {
                                    Log.e("view", v.getTag().toString());
                                    View view
                                            = LayoutInflater.from(SalesDetailsNewActivity.this).inflate(R.layout.punch_clock_dialog, null);
                                    TouchImageView spaceshipImage = view.findViewById(R.id.punch_img);
                                    final Dialog loadingDialog = new Dialog(SalesDetailsNewActivity.this,
                                            R.style.dialog);
                                    loadingDialog.setCanceledOnTouchOutside(true);
                                    loadingDialog.setCancelable(true);
                                    WindowManager.LayoutParams params = loadingDialog.getWindow()
                                            .getAttributes();
                                    loadingDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.MATCH_PARENT));
                                    params.width = WindowManager.LayoutParams.FILL_PARENT;
                                    params.height = WindowManager.LayoutParams.FILL_PARENT;
                                    view.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            loadingDialog.dismiss();
                                        }
                                    });
                                    Bitmap bitmap = null;
                                    try {
                                        bitmap = CustomerMediaBiz.getBitmapFromDB(v.getTag().toString().substring(4), "ORIGINAL");
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    if (bitmap != null) {
                                        spaceshipImage.setImageBitmap(bitmap);
                                    }
                                    loadingDialog.show();
                                }
                            });
                            // A long press asks for confirmation, then posts the guid and measure
                            // id to deletehandler, which removes the media row and the thumbnail.
                            imgCamera.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(final View v) {
                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(SalesDetailsNewActivity.this);
                                    alertDialog.setMessage(R.string.CAN_YOU_DELETE_PHOTO);
                                    alertDialog.setPositiveButton(R.string.GENERAL_YES, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            String photoguid = v.getTag().toString().substring(4);
                                            String targetId = v.getTag(R.id.measure_id).toString();
                                            Message msg = new Message();
                                            msg.what = 1;
                                            msg.obj = new Object[]{photoguid, targetId};
                                            deletehandler.sendMessage(msg);
                                        }
                                    }).setNegativeButton(R.string.GENERAL_NO, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }).show();
                                    return true;
                                }
                            });
                            Bitmap bitmap = null;
                            try {
                                // The strip shows the stored THUMBNAIL rendition; on an
                                // IOException the image view is added empty.
                                bitmap = CustomerMediaBiz.getBitmapFromDB(photoGuid, "THUMBNAIL");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (bitmap != null) {

                                imgCamera.setImageBitmap(bitmap);
                            }
                            // Only the first thumbnail in a strip has no margin; every later one
                            // uses paramsImg with its left margin.
                            if(n>0){
                                linearLay.addView(imgCamera, paramsImg);
                            }else {
                                LinearLayout.LayoutParams paramsImgtt = new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.new_kpi_image_w),
                                        getResources().getDimensionPixelOffset(R.dimen.new_kpi_image_h));
                                paramsImgtt.setMargins(0, 0, 0, 0);
                                linearLay.addView(imgCamera,paramsImgtt);
                            }
                        }
                    }

                }
            }
            // Clears the tapped measure so the next camera start has no stale target.
            clickMeasureId = null;
        }
    }

    /**
     * 创建指标视图
     */
    private void setNewView(Measures measureDetailInfo, int number) {
        if(measureDetailInfo!=null){
            // An ID that does not parse becomes -1 and fails the positive check.
            int measureId = StringUtil.toInt(measureDetailInfo.getID(), -1);
            if (measureId>0) {
                String title = measureDetailInfo.getNAME();
                // A missing answer type becomes 0 before it is passed to creteDetailView.
                int answerType = measureDetailInfo.getANSWER_TYPE() == null ? 0
                        : StringUtil.toInt(measureDetailInfo.getANSWER_TYPE());
                String required = measureDetailInfo.getRequired();
                String forcedPhoto = measureDetailInfo.getFORCED_PHOTO();

                String standard_description = measureDetailInfo.getSTANDARD_DESCRIPTION();
                String standard_picture_url = measureDetailInfo.getSTANDARD_PICTURE_URL();

                SparseArray<String> measureDetailSpar = MyTaskDb.getMeasureDetail(measureId);
                if (measureDetailSpar!=null) {
                    if (measureDetailSpar.size()!=0) {
                        boolean isForceCapturing = false;
                        if("1".equals(forcedPhoto)){

                            forceCapturingHashMap.put(measureId, title);
                            isForceCapturing = true;
                        }
                        if("True".equals(required)){
                            requiredMeasureHashMap.put(measureId, title);

                            // Required titles are numbered and wrapped in HTML with a leading
                            // asterisk: number 2 and title "Price" become
                            // "<html><body>*2、Price</body></html>".
                            title = this.setRequiredTitle(number + "、" + title);
                        }else {
                            title = number + "、" + title;
                        }
                        // Each item view writes into the shared saveDataMap, uses cameraListenr
                        // and descriptionListenr for its buttons, and calls back into this
                        // activity for child pages.
                        CreateTaskItemView createTaskView = new CreateTaskItemView(
                                saveDataMap, this,cameraListenr,
                                task_type_id,descriptionListenr,mColorTheme,this);
                        View view =createTaskView.creteDetailView(answerType, title,measureId,measureDetailSpar,null,isForceCapturing,standard_description,standard_picture_url);

                        if(view!= null)
                        {
                            llContent.addView(view);

                        }
                    }

                }
            }

        }
    }

    /**
     * Runs on the main thread when a photo deletion is confirmed. It expects msg.obj to hold the
     * guid first and then the measure id; msg.what is not checked.
     */
    @SuppressLint("HandlerLeak")
    Handler deletehandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Object[] obj = (Object[]) msg.obj;
            String targetId = obj[1].toString();
            String photoGuid = obj[0].toString();
            // The strip is found by the "9996" tag; the ImageView below is built only so its tag
            // can be compared with each child's tag.
            View linearLay = getWindow().getDecorView().findViewWithTag("9996"+targetId);
            if (linearLay!=null) {
                ImageView imgCamera = new ImageView(SalesDetailsNewActivity.this);
                imgCamera.setTag("9995" + photoGuid);
                imgCamera.setTag(R.id.measure_id, targetId);
                imgCamera.setScaleType(ImageView.ScaleType.CENTER_CROP);
                int childCount = ((LinearLayout)linearLay).getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View view = ((LinearLayout)linearLay).getChildAt(i);
                    if(view!=null){
                        String tag = view.getTag().toString();
                        if(tag!=null&&tag.equals(imgCamera.getTag().toString())){
                            // Deletes the media row before removing the matching thumbnail, so the
                            // recount below already excludes it.
                            CustomerMediaBiz.deleteCustMedia(photoGuid);
                            ((LinearLayout)linearLay).removeViewAt(i);
                            View photoNumTv = getWindow().getDecorView().findViewWithTag(
                                    "9997" + targetId);
                            int count = DB_CustomerMedia.selectMeasuresOfPhotos(
                                    targetId, task_id);
                            // 设置拍摄图片数量 和可见性
                            if (photoNumTv != null) {
                                ((TextView) photoNumTv).setText("(" + count + ")");
                                // When no photo is left, the strip and count label are hidden. If
                                // the measure requires photos, it is put back into
                                // forceCapturingHashMap so validation still asks for one.
                                if(count==0){
                                    linearLay.setVisibility(View.GONE);
                                    photoNumTv.setVisibility(View.GONE);
                                    int measureID = StringUtil.toInt(targetId);
                                    Measures measureInfo = MyTaskDb.getMeasureInfo(StringUtil.toInt(targetId));
                                    if(measureInfo != null && "1".equals(measureInfo.getFORCED_PHOTO()))
                                    {
                                        forceCapturingHashMap.put(measureID, measureInfo.getNAME());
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
     * The tapped button's tag is the measure id. Photos taken from a measure button are started as
     * forced, unlike the menu camera.
     */
    private View.OnClickListener cameraListenr = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            clickMeasureId = v.getTag().toString();
            Log.e("--clickMeasureId", "------"+clickMeasureId);
            startCamera(true);
        }
    };
    /**
     * Opens the measure's description screen for the tapped measure id. The id is also stored in
     * clickMeasureId.
     */
    private View.OnClickListener descriptionListenr = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            clickMeasureId = String.valueOf(v.getTag());
            Log.e("--clickMeasureId", "------"+clickMeasureId);
            Intent intent = new Intent(SalesDetailsNewActivity.this,MeasureDescriptionActivity.class);
            intent.putExtra("measure_id",clickMeasureId);
            startActivity(intent);
        }
    };

    /**
     * Stops at validation when a required measure is unanswered or a forced photo is missing;
     * inValidateData has already shown the toast. Otherwise it writes the transaction with the
     * user, org, server time and optional location, queues the sync and closes the screen.
     */
    private void saveData(){
        if(!inValidateData()){
            return;
        }

        UserTaskTransactions transactions = new UserTaskTransactions();
        // Marks the row as not yet uploaded for the sync service.
        transactions.setDIRTY("1");
        // 小票ID(拜访标识)
        transactions.setTransaction_ID(StringUtil.toLong(transactionId));
        // 客户ID
        transactions.setCustomer_ID(customerId);
        // 用户ID
        transactions.setUSER_ID(StringUtil.toInt(SFAApplication.getUser_2().getUserID()));
        // 人员ID
        transactions.setPERSON_ID(StringUtil.toInt(SFAApplication.getUser_2().getPersonID()));
        // 组织ID
        transactions.setORG_ID(StringUtil.toInt(SFAApplication.getUser_2().getSplitedOrganizationID()));
        // 域ID
        transactions.setDOMAIN_ID(StringUtil.toInt(SFAApplication.getUser_2().getDomainID()));
        // 提交时间
        ServerDateUtil.DateManager dm = ServerDateUtil.get(this);
        // The submission time comes from the server-adjusted date manager, not directly from the
        // device clock.
        Date time = dm.getDate();
        dm.getDateSource();
        transactions.setTransaction_TIME(DateUtil.date2Str(time));
        // Location fields are set only when a fix with both coordinates was received.
        if(mGpsLocation != null)
        {
            transactions.setLATITUDE(Double.parseDouble(mGpsLocation.getLatitude()));
            transactions.setLONGITUDE(Double.parseDouble(mGpsLocation.getLongitude()));
            transactions.setLOCATION_ACCURACY(mGpsLocation.getGpsAccuracy());
            transactions.setLOCATION_STATUS(mGpsLocation.getLocationStatus());
        }
        // Persists the transaction together with every entry in saveDataMap for this task.
        MyTaskBiz.saveTaskSales(transactions, mMyTaskInfo, this, saveDataMap,targeId);
        syncMyTask();
        finish();
    }
    /**
     * Queues the data sync first, then links photos to their answered details, then queues the
     * photo sync. This way the photo rows already carry their detail ids when the photo task is
     * queued.
     */
    private void syncMyTask() {

        // Both sync tasks carry the label "task name-customer name".
        SyncService.addSyncTask(this, new SyncTask(
                transactionId, task_id,
                mMyTaskInfo.getTaskName()+"-"+customerName,
                243));

        setMediaTagertId();

        SyncService.addPhotoSyncTask(this, task_id, mMyTaskInfo.getTaskName()+"-"+customerName, SyncService.LOGIC_PHOTO);

    }


    /**
     * Walks the required measures in screen order and returns the title of the first one whose
     * detail ids are all missing from saveDataMap. Returns null when every required measure is
     * answered or none is required. For example, a required measure with details 70 and 71 counts
     * as answered once either 70 or 71 is a key in the map.
     */
    private String getRequired() {

        if (requiredMeasureHashMap.size()!=0) {
            Iterator<Map.Entry<Integer, String>> iterator = requiredMeasureHashMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, String> entry = iterator.next();
                int key = entry.getKey();
                String value = entry.getValue();
                SparseArray<String> measureDetailSpar = MyTaskDb.getMeasureDetail(key);
                boolean isSava = false;
                for (int i = 0; i < measureDetailSpar.size(); i++) {
                    // 指标详Id
                    int measureDetailId = measureDetailSpar.keyAt(i);

                    if (saveDataMap.containsKey(measureDetailId)) {
                        isSava = true;
                    }
                }
                if(!isSava){
                    return value;
                }
            }
        }
        return null;
    }
    /**
     * Returns the title of the first forced-photo measure with no stored photo under the media
     * view and transactionId, or null when all have one. The database is checked, not the
     * on-screen thumbnails.
     */
    private String getForceCapturing(){
        if (forceCapturingHashMap.size()!=0) {
            Iterator<Map.Entry<Integer, String>> iterator = forceCapturingHashMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, String> entry = iterator.next();
                int key = entry.getKey();
                String value = entry.getValue();
                boolean isGetPhoto = MyTaskDb.isGetTaskPhoto(key, "MEASURE_TRANSACTIONS_USER_MEDIA_V", transactionId);
                if(!isGetPhoto){
                    return value;
                }
            }
        }
        return null;
    }

    /**
     * For each photographed measure, picks the first detail that counts as answered and sets it as
     * the target of that measure's photos for this transaction. A measure with no such detail
     * keeps its photos unlinked.
     */
    private void setMediaTagertId() {
        Iterator<String> iterator = mPhotoMeasureId.iterator();
        while (iterator.hasNext()) {
            String measureId = iterator.next();
            ArrayList<Integer> measureDetailIds = MyTaskDb.getMeasureDetailIds(Integer.valueOf(measureId));
            Measures measureInfo = MyTaskDb.getMeasureInfo(Integer.valueOf(measureId));
            int anwerType = StringUtil.toInt(measureInfo.getANSWER_TYPE());
            // 这些答题类型只要明细已填写即可关联照片，其余类型要求所选值不为"0"
            if(anwerType==CreateTaskItemView.ANSWER_NUMBER||anwerType==CreateTaskItemView.ANSWER_TEXT
                    ||anwerType==CreateTaskItemView.ANSWER_SINGLE){
                for (int measureDetailId : measureDetailIds) {
                    if (saveDataMap.containsKey(measureDetailId)) {
                        // For number, text and single-choice measures, any stored entry for a
                        // detail is enough, and the first one found in detail order is used.
                        MyTaskDb.setTaskPhotoTargetId(Integer.valueOf(measureId), "MEASURE_TRANSACTIONS_USER_MEDIA_V",
                                transactionId, measureDetailId);
                        break;
                    }
                }
            }else {
                for (Integer measureDetailId : measureDetailIds) {
                    if (saveDataMap.containsKey(measureDetailId)) {
                        String[] detailData = saveDataMap.get(measureDetailId);
                        // For the other answer types, index 2 of the answer array is the selection
                        // value; an entry whose value is "0" is passed over. For details 80 and 81
                        // with values "0" and "1", detail 81 receives the photos.
                        String selected = detailData[2];
                        if (!"0".equals(selected)) {
                            MyTaskDb.setTaskPhotoTargetId(Integer.valueOf(measureId), "MEASURE_TRANSACTIONS_USER_MEDIA_V",
                                    transactionId, measureDetailId);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Saves the GPS fix, launch extras, answers, photographed measures, task id and task info, so
     * a recreated activity keeps the same transaction id and the photos already stored under it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        DebugUtil.dLog(TAG, "onSaveInstanceState...");
        if (mGpsLocation != null)
        {
            outState.putSerializable("mGpsLocation",mGpsLocation);
        }
        if(createIntent != null)
        {
            // Copying the launch extras lets onRestoreInstanceState put them back onto getIntent.
            outState.putAll(createIntent.getExtras());
        }

        if(saveDataMap != null)
        {
            outState.putSerializable("saveDataMap", saveDataMap);
        }
        if(mPhotoMeasureId != null)
        {
            outState.putSerializable("mPhotoMeasureId",mPhotoMeasureId);
        }
        if(task_id != null)
        {
            outState.putSerializable("task_id", task_id);
        }
        if(mMyTaskInfo != null)
        {
            outState.putSerializable("mMyTaskInfo", mMyTaskInfo);
        }
    }
    /**
     * Android calls this after onCreate has run setupView, so the saved values replace the freshly
     * generated ones. In particular, the saved task_id replaces the new one.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        DebugUtil.dLog(TAG, "onRestoreInstanceState...");
        if(savedInstanceState != null)
        {
            mGpsLocation = savedInstanceState.containsKey("mGpsLocation") ?
                    (GpsLocation)savedInstanceState.getSerializable("mGpsLocation") : null;
            mPhotoMeasureId =  savedInstanceState.containsKey("mPhotoMeasureId") ?
                    savedInstanceState.getStringArrayList("mPhotoMeasureId") : null;
            saveDataMap = savedInstanceState.containsKey("saveDataMap") ? (HashMap<Integer, String[]> )savedInstanceState.getSerializable("saveDataMap") : null;

            task_id =  savedInstanceState.getString("task_id");
            // Kept equal to task_id so validation, photo linking and photo deletion use the same
            // key as the photos taken before recreation.
            transactionId = task_id;
            mMyTaskInfo = (MyTaskInfo)savedInstanceState.getSerializable("mMyTaskInfo");
            // The restored extras are put back on the intent, and createIntent is refreshed so the
            // next save copies them again.
            getIntent().putExtras(savedInstanceState);
            createIntent = getIntent();
        }
    }

    /**
     * With no answers, photos stored under this transaction are deleted and the screen closes at
     * once. Otherwise a dialog asks first: the GENERAL_NO button only dismisses it, and the
     * GENERAL_YES button deletes the photos and closes without saving.
     */
    @Override
    public void onBackPressed() {
        if(saveDataMap.size() == 0){
            MyTaskDb.detelMyTaskPhoto("MEASURE_TRANSACTIONS_USER_MEDIA_V", transactionId);
            finish();
        }else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setMessage(R.string.sava_my_task_data)
                    .setPositiveButton(R.string.GENERAL_NO, new Dialog.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            if(dialog != null)
                            {
                                dialog.dismiss();
                            }

                        }
                    }).setNegativeButton(R.string.GENERAL_YES, new Dialog.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog,int which) {
                    MyTaskDb.detelMyTaskPhoto("MEASURE_TRANSACTIONS_USER_MEDIA_V", transactionId);
                    if(dialog != null)
                    {
                        dialog.dismiss();
                    }
                    finish();
                }
            });
            alertDialog.show();
        }
    }

    private void freshForcecapturing() {
    }

    /**
     * Marks a required title with an asterisk inside an HTML body; the numbered title is passed in
     * already.
     */
    private String setRequiredTitle(String title){
        return "<html><body>*"+title+"</body></html>";
    };

    /**
     * 校验数据是否填写完整
     *
     * @return
     */
    private boolean inValidateData() {
        boolean canSave = false;
        String requiredValue = getRequired();
        if (requiredValue != null) {
            Toast.makeText(this, getString(R.string.KPI_UNFINISHED_REQUIRE)+ requiredValue,
                    Toast.LENGTH_LONG).show();
        } else {
            String forceCapturing = getForceCapturing();
            if (StringUtil.isEmpty(forceCapturing)) {
                canSave = true;
            }else {
                Toast.makeText(this, getString(R.string.KPI_FORCE_CAPTURING)+forceCapturing, Toast.LENGTH_LONG).show();
            }
        }

        return canSave;
    }
    /**
     * 任务填写数据传输类
     */
    public static class TaskData implements Serializable {
        private Map<Integer, String[]> savedData;
    }

    /**
     * 跳转到子任务页面回调
     */
    @Override
    public void goChildItem(int measureId, String parentDetailId) {
        Intent intent = new Intent();
        intent.setClass(this, MyTaskActivity.class);
        intent.putExtra("MYTASKDATA", mMyTaskInfo);
        intent.putExtra(EXTRA_TASKID, task_id);
        if (taskData == null) {
            taskData = new MyTaskActivity.TaskData();
            taskData.savedData = new HashMap<Integer, String[]>();
        }
        intent.putExtra(EXTRA_TASKDATA, taskData);
        intent.putExtra(EXTRA_ISCHILDPAGE, true);
        intent.putExtra(EXTRA_CHILDMEASUREID, measureId);
        intent.putExtra(EXTRA_TASKID, task_id);

        startActivityForResult(intent, REQUEST_CHILD_PAGE);

    }
}
