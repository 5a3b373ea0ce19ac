/*
 * Shows the measures of one task as input rows, collects the entered answers in a map keyed by
 * detail id, and saves them as a user task transaction that is queued for sync. onCreate picks the
 * task, falling back to the first sales task when the intent carries none. setupView reads the
 * extras and fixes the task and transaction ids. setView then builds one row per measure through
 * CreateTaskItemView; every row writes into the shared saveDataMap. The camera and description
 * listeners set clickMeasureId before starting other screens, and onActivityResult adds thumbnails
 * for the returned photos. goChildItem starts this same activity for a single measure; that child
 * returns its answers in TaskData, and the parent merges them in. Saving validates required and
 * forced-photo measures, writes the transaction, links photos to answered details, and queues the
 * sync.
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
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 我的任务输入界面
 */
public class SaleInputMyTaskActivity extends BaseActivity implements CreateTaskItemView.OnClickChildPageListener {

    /**
     * These four views are assigned again with findViewById in setupView, so they are usable from
     * then on.
     */
    @ViewInject(id = R.id.tv_mytask_type)
    private TextView tvType;
    @ViewInject(id = R.id.tv_mytask_name)
    private TextView tvName;
    @ViewInject(id = R.id.tv_mytask_date)
    private TextView tvDate;
    @ViewInject(id = R.id.ll_mytask_content)
    private LinearLayout llContent;

    /**
     * Measure ids whose rows are built, in display order: the task's full list on a normal page,
     * or only the single child measure on a child page.
     */
    private ArrayList<Integer> measureIdList;

    /**
     * The launching intent, kept so onSaveInstanceState can copy its extras into the saved state,
     * and refreshed in onRestoreInstanceState.
     */
    private Intent createIntent;

    //保存要录入的数据
    private HashMap<Integer, String[]> saveDataMap;
    //必填项的Map
    private LinkedHashMap<Integer, String> requiredMeasureHashMap;
    // FORCED_PHOTO 字段为1的的Map
    private LinkedHashMap<Integer, String> forceCapturingHashMap;

    /**
     * Extra keys that goChildItem writes when it starts this activity as a child page; setupView
     * reads them back.
     */
    private static final String EXTRA_ISCHILDPAGE = "ISCHILDPAGE";
    private static final String EXTRA_TASKDATA = "TASKDATA";
    private static final String EXTRA_TASKID = "TASKID";
    private static final String EXTRA_CHILDMEASUREID = "CHILDMEASUREID";

    //拍照的ID
    private String clickMeasureId;
    /**
     * Target (measure) ids of the photos taken here, appended once per photo result, so the same
     * id can appear several times; setMediaTagertId walks this list when saving.
     */
    private ArrayList<String> mPhotoMeasureId;

    /**
     * Latest fix that had both coordinates; it stays null when GPS is off or no fix arrived, and
     * saveData copies it onto the transaction only when set.
     */
    private GpsLocation mGpsLocation;

    private String task_type_id;
    /**
     * Creation time in whole seconds; asset_id is its decimal string and serves as the id of the
     * media row built in setupView.
     */
    private long time;
    private String asset_id;
    private String task_id;
    /**
     * Always equal to task_id after setupView and after a restore, so photos and the transaction
     * share one id.
     */
    private String transactionId;
    private MyTaskInfo mMyTaskInfo;
    private String targeId;
    /**
     * Built only when the system profile value mytask_gps_flag is "1"; otherwise null, which
     * onDestroy checks.
     */
    SingleLocationStrategy locationStrategy;
    ThemeObject mColorTheme;

    /**
     * Holds the one media row added in setupView. clickMeasureId is still null at that point, so
     * the row's targetId and measure_id are null.
     */
    ArrayList<Map<String, String>> mMedialist = new ArrayList<Map<String, String>>();
    boolean isChildPage = false;
    /**
     * -1 until a child page reads EXTRA_CHILDMEASUREID; a parent page keeps -1.
     */
    private Integer childMeasureID = -1;
    /**
     * Set from the extras on a child page, or created lazily by goChildItem on a parent; carries
     * answers between the two.
     */
    TaskData taskData;

    //ActivityForResult的RequestCode
    private static final int REQUEST_TAKE_PICUTRE = 10;
    /**
     * Request codes: 10 receives the photo result from PhotoTypeActivity or the system camera, and
     * 35 receives a child page's answers. The literals 102 and 258 are also handled in
     * onActivityResult.
     */
    private static final int REQUEST_CHILD_PAGE = 35;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mytask_activity);
        //初始化Action Bar
        CustomActionBarHelper.initCustomActionBar(this, getSupportActionBar());
        // 从首页进入时没有带任务:取适用所有客户的销量录入任务
        if (!getIntent().hasExtra("MYTASKDATA")) {
            // With no task in the intent, the sales tasks are queried with a null argument. An
            // empty result finishes the activity before setupView, so none of the fields get
            // initialised.
            ArrayList<MyTaskInfo> tasks = MyTaskBiz.queryTaskListSales(this, null);
            if (tasks.isEmpty()) {
                Toast.makeText(this, "未配置指标！", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            // The first task is stored in the intent so that setupView reads it through
            // MYTASKDATA, exactly as for a normal launch.
            getIntent().putExtra("MYTASKDATA", tasks.get(0));
        }
        setupView();

        // Restored after setupView because setupView replaces saveDataMap with an empty map.
        // Restored before setView so the rows are built around the restored answers.
        if (savedInstanceState != null && savedInstanceState.containsKey("saveDataMap")) {
            saveDataMap = (HashMap<Integer, String[]>) savedInstanceState.getSerializable("saveDataMap");
        }
        setView();
        // Location is requested only when the profile flag is exactly "1". The strategy is built
        // as non-repeating and background.
        String keys = DB_FndSystemProfile.getValueByKey("mytask_gps_flag");
        if ("1".equals(keys)) {
            locationStrategy = new SingleLocationStrategy.Builder(this).setBackground(true).setListener(new IGPSLocationListener() {
                @Override
                public void locationListener(GpsLocation mLocation, ILocationStrategy strategy) {
                    // A fix is kept only if both longitude and latitude are present, so saveData
                    // can parse both.
                    if (mLocation != null && mLocation.getLongitude() != null && mLocation.getLatitude() != null) {
                        mGpsLocation = mLocation;
                    }
                }

                @Override
                public void locationTimeOut(List<GpsLocation> locationResults, GpsLocation currentLocation, ILocationStrategy strategy) {
                    // On timeout the current location is used under the same both-coordinates
                    // rule; otherwise mGpsLocation keeps its earlier value.
                    if (currentLocation != null && currentLocation.getLongitude() != null && currentLocation.getLatitude() != null) {
                        mGpsLocation = currentLocation;
                    }
                }

                @Override
                public void locationOverTimes(List<GpsLocation> locationReuslts, ILocationStrategy strategy) {

                }
            }).setRepeating(false).create();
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
        // Null when the GPS flag was off; otherwise the strategy is stopped and its resources
        // released.
        if (locationStrategy != null) {
            locationStrategy.stop();
            locationStrategy.clean();
        }
    }

    private void setupView() {
        tvType = findViewById(R.id.tv_mytask_type);
        tvName = findViewById(R.id.tv_mytask_name);
        tvDate = findViewById(R.id.tv_mytask_date);
        llContent = findViewById(R.id.ll_mytask_content);
        LinearLayout llTaskInfo = findViewById(R.id.ll_mytask_info);
        createIntent = getIntent();

        // Header shows the current user's person name and today's date as yyyy-MM-dd.
        String name = DBPersons.getPersonName(SFAApplication.getUser_2().getPersonID());
        String date = DateUtil.getFormatTime("yyyy-MM-dd");
        Intent intent = getIntent();
        // Child-page extras: defaults are false and -1, which make this a normal page.
        isChildPage = intent.getBooleanExtra(EXTRA_ISCHILDPAGE, false);
        childMeasureID = intent.getIntExtra(EXTRA_CHILDMEASUREID, -1);
        task_id = intent.getStringExtra(EXTRA_TASKID);
        mMyTaskInfo = (MyTaskInfo) intent.getSerializableExtra("MYTASKDATA");
        if (intent.hasExtra(EXTRA_TASKDATA)) {
            taskData = (TaskData) intent.getSerializableExtra(EXTRA_TASKDATA);
        }
        // The profile detail's measure list is passed to every CreateTaskItemView as task_type_id.
        task_type_id = mMyTaskInfo.getUserTaskProfileDetail().getMeasure_list();
        // Milliseconds divided by 1000 with integer division, so 1234567 ms gives 1234.
        time = System.currentTimeMillis() / 1000;
        asset_id = time + "";
        String type = intent.getStringExtra("MYTASKTYPENAME");
        // A child page shows only its one measure and hides the header block with type, name and
        // date.
        if (!isChildPage) {
            measureIdList = mMyTaskInfo.getMeasureIdList();
        } else {
            measureIdList = new ArrayList<Integer>();
            measureIdList.add(childMeasureID);
            llTaskInfo.setVisibility(View.GONE);
        }
        targeId = intent.getStringExtra("MYTASKTARGETID");
        // Without a MYTASKTYPENAME extra, the task name is used as the title and type text.
        if (StringUtil.isEmpty(type)) {
            type = mMyTaskInfo.getTaskName();
        }
        CustomActionBarHelper.setTitle(type, this);
        tvType.setText(type);
        tvName.setText(name);
        tvDate.setText(date);
        String userId = SFAApplication.getUser_2().getUserID();
        // A new transaction id is the user id followed by the 13-digit MMddHHmmssSSS time.
        // saveData parses it with StringUtil.toLong, so user id plus those 13 digits must fit a
        // long. A child page receives the parent's task_id and so shares its transaction.
        if (task_id == null) {
            transactionId = userId + DateUtil.getFormatTime("MMddHHmmssSSS");
            task_id = transactionId;
        } else {
            transactionId = task_id;
        }
        // Fresh, empty maps; onCreate restores saved answers into saveDataMap after this returns.
        saveDataMap = new HashMap<Integer, String[]>();
        requiredMeasureHashMap = new LinkedHashMap<Integer, String>();
        forceCapturingHashMap = new LinkedHashMap<Integer, String>();
        mPhotoMeasureId = new ArrayList<String>();

        Map<String, String> cprmediarow = new HashMap<String, String>();
        cprmediarow.put("targetView", "MEASURE_TRANSACTIONS_USER_MEDIA_V");
        cprmediarow.put("targetId", clickMeasureId);
        cprmediarow.put("id", asset_id);
        cprmediarow.put("type", "4739");
        cprmediarow.put("name", mMyTaskInfo.getTaskName());
        cprmediarow.put("task_id", task_id);
        cprmediarow.put("org_id", null);
        cprmediarow.put("measure_id", clickMeasureId);
        cprmediarow.put("isEditing", "0");
        mMedialist.add(cprmediarow);

        // Theme colours are passed to each CreateTaskItemView in setNewView.
        mColorTheme = ThemeColorUtils.loadThemeObject(this, 4, null);

        // Thumbnail size comes from dimens, with a left margin of half the vertical activity
        // margin. This one instance is reused for every thumbnail after the first in a strip.
        int activityPadding = getResources().getDimensionPixelOffset(R.dimen.activity_vertical_margin);
        paramsImg = new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.new_kpi_image_w), getResources().getDimensionPixelOffset(R.dimen.new_kpi_image_h));
        paramsImg.setMargins(activityPadding / 2, 0, 0, 0);
    }

    private void setView() {
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (measureIdList != null) {
            // Rows are numbered by position in measureIdList. A measure that setNewView skips
            // still uses up its number, so skipping the second of three leaves rows 1 and 3.
            for (int i = 0; i < measureIdList.size(); i++) {
                Integer measureId = measureIdList.get(i);
                Measures measures = MyTaskDb.getMeasureInfo(measureId);
                setNewView(measures, i + 1);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Two items, both always in the action bar: Menu.FIRST, with the media icon, opens the
        // photo list; Menu.FIRST + 1 finishes the entry.
        menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, "\u56fe\u7247").setIcon(R.drawable.menu_icon_media).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(Menu.NONE, Menu.FIRST + 1, Menu.NONE, R.string.GENERAL_DONE).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            //点击拍照
            case 0:
                startCamera(false);
                break;
            //查看图片
            case Menu.FIRST:
                // The photo list opens with mMedialist, photo type "10" and editing turned off.
                Intent intent = new Intent(SaleInputMyTaskActivity.this, NewMeasureListMediasActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("mediainfolist", mMedialist);
                bundle.putString("phototype", "10");
                bundle.putBoolean("isEdit", false);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case Menu.FIRST + 1:
                // With nothing entered, a toast is shown and neither validation nor saving runs.
                if (saveDataMap.size() == 0) {
                    showToast(R.string.no_sava_task_date);
                    break;
                }
                // A child page validates, adds its answers to the TaskData it received, and
                // returns it. The parent merges it in onActivityResult; nothing is written to the
                // database here.
                if (isChildPage) {
                    if (inValidateData()) {
                        taskData.savedData.putAll(saveDataMap);
                        Intent mIntent = new Intent();
                        mIntent.putExtra(EXTRA_TASKDATA, taskData);
                        setResult(RESULT_OK, mIntent);
                        finish();
                    }
                } else {
                    // A parent page validates and saves in saveData, which also finishes the
                    // activity.
                    saveData();
                }
                break;
            // The home arrow goes through onBackPressed, so it asks before discarding entered
            // answers.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 启动照相
     *
     * @param isForcePhoto
     */
    private void startCamera(boolean isForcePhoto) {
        // Camera preference "0" always uses the built-in camera. Otherwise the system camera is
        // used only when total memory reaches the profile threshold times 1000; for example,
        // threshold "3" gives 3000. A missing or non-numeric threshold falls back to 2, giving
        // 2000.
        String IsCallCameraSystemFlag = SharedPreferenceProvider.getCameraCall(this);
        if ("0".equals(IsCallCameraSystemFlag)) {
            runDefaultCamera(isForcePhoto);
        } else {
            int run_memory = StringUtil.toInt(DB_FndSystemProfile.getValueByKey("call_system_camera_memory_threshold"), 2) * 1000;
            if (MemoryUtils.getTotalMemory(this) >= run_memory) {
                runSystemCamera(isForcePhoto);
            } else {
                runDefaultCamera(isForcePhoto);
            }
        }
    }

    /**
     * 运行自带照相机拍照
     *
     * @param isForcePhoto
     */
    private void runDefaultCamera(boolean isForcePhoto) {
        // Output file camera.jpg goes on external storage when it is mounted, else in the app's
        // files directory.
        Uri uri = Uri.fromFile(sdCardExists() ? new File(Environment.getExternalStorageDirectory(), "camera.jpg") : new File(getFilesDir(),
                "camera.jpg"));
        Intent intent = new Intent(SaleInputMyTaskActivity.this, CameraActivity.class);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        CameraParams.Builder builder = new CameraParams.Builder();
        // The photo is tagged with the clicked measure as target, the task id, the forced flag and
        // the default photo type. The visit id is the transaction id, so getForceCapturing can
        // find it later.
        builder.setObligate(isForcePhoto).setTaskID(task_id).setTargetIDAndView(clickMeasureId,
                "MEASURE_TRANSACTIONS_USER_MEDIA_V").setDefaultPhotoTypeID("4739").setMeasureListIDAndList(
                null, null, clickMeasureId);
        builder.setVisitID(transactionId);
        intent.addCategory(Intent.CATEGORY_DEFAULT).addCategory("com.selberex.sfamobile.category.need_photo_type")
                .putExtra("camera_param", builder.create());
        intent.addCategory("com.selberex.sfamobile.category.need_photo_type").putExtra("camera_param", builder.create());
        // Request code 102 sends the result to onActivityResult, which forwards it to
        // PhotoTypeActivity before the thumbnail is added.
        startActivityForResult(intent, 102);
    }

    /**
     * 运行系统照相机拍照
     *
     * @param isForcePhoto
     */
    private void runSystemCamera(boolean isForcePhoto) {
        // The system camera is started by an implicit action with the same camera parameters. Its
        // result comes back as REQUEST_TAKE_PICUTRE directly, skipping the photo-type step.
        Intent intent = new Intent("com.selberex.sfamobile.action.take_picture");
        CameraParams.Builder builder = new CameraParams.Builder();
        builder.setObligate(isForcePhoto).setTaskID(task_id).setTargetIDAndView(clickMeasureId,
                "MEASURE_TRANSACTIONS_USER_MEDIA_V").setDefaultPhotoTypeID("4739").setMeasureListIDAndList(
                null, null, clickMeasureId);
        builder.setVisitID(transactionId);
        intent.addCategory(Intent.CATEGORY_DEFAULT).addCategory("com.selberex.sfamobile.category.need_photo_type")
                .putExtra("camera_param", builder.create());
        startActivityForResult(intent, REQUEST_TAKE_PICUTRE);
    }

    /**
     * Checks if a volume containing external storage is mounted.
     */
    public static boolean sdCardExists() {
        // True only when the external storage state is exactly MEDIA_MOUNTED.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    // 处理子页面及拍照返回的结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Child answers are merged into this page's map; for a detail id present on both sides,
        // the child's value replaces the parent's.
        if (requestCode == REQUEST_CHILD_PAGE && resultCode == RESULT_OK) {
            TaskData mchildTaskData = (TaskData) data.getSerializableExtra(EXTRA_TASKDATA);
            saveDataMap.putAll(mchildTaskData.savedData);
        } else if (requestCode == 258 && RESULT_OK == resultCode) {
            Uri uri = data.getData();
            if (uri != null) {
                DebugUtil.eLog("MyTask", "selectUri:" + uri);
            }
        } else if (resultCode == RESULT_OK && requestCode == 102) {
            // The camera's result intent, with its extras, is passed on to PhotoTypeActivity. That
            // result returns as REQUEST_TAKE_PICUTRE, which adds the thumbnail.
            if (data != null) {
                Intent mIntent = new Intent(data);
                mIntent.setClass(this, PhotoTypeActivity.class);
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    mIntent.putExtras(bundle);
                }
                startActivityForResult(mIntent, REQUEST_TAKE_PICUTRE);
            }
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_TAKE_PICUTRE) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // The camera parameters come back in the extras; the target is the measure id
                    // and the guid identifies the stored photo.
                    String targetId = ((CameraParams) bundle.getSerializable("camera_param")).getTargetID();
                    String photoGuid = ((CameraParams) bundle.getSerializable("camera_param")).getMediaGuid();
                    if (targetId != null) {
                        // The count label is found by tag "9997" plus the measure id. It shows the
                        // number of photos stored for that measure and this task, such as "(2)".
                        View photoNumTv = getWindow().getDecorView().findViewWithTag("9997" + targetId);
                        int count = DB_CustomerMedia.selectMeasuresOfPhotos(targetId, task_id);
                        if (photoNumTv != null) {
                            photoNumTv.setVisibility(View.VISIBLE);
                            ((TextView) photoNumTv).setText("(" + count + ")");
                        }
                        // The measure is recorded so setMediaTagertId can link its photos to an
                        // answered detail on save.
                        if (!StringUtil.isEmpty(targetId)) {
                            mPhotoMeasureId.add(targetId);
                        }
                        // The thumbnail strip is found by tag "9996" plus the measure id, and made
                        // visible once at least one photo exists.
                        View view = getWindow().getDecorView().findViewWithTag("9996" + targetId);
                        if (view != null) {
                            LinearLayout linearLay = (LinearLayout) view;
                            if (count > 0) {
                                linearLay.setVisibility(View.VISIBLE);
                            }
                            int n = linearLay.getChildCount();
                            if (n > 0) {
                                // If the last thumbnail already carries this photo's tag, the same
                                // result has been handled, and the method returns. That return
                                // also skips the clickMeasureId reset at the end.
                                if (linearLay.getChildAt(n - 1).getTag().toString().equals("9995" + photoGuid)) {
                                    return;
                                }
                            } else {
                                // For the first thumbnail, the divider two parents above the strip
                                // is made visible.
                                View parentView = (View) view.getParent().getParent();
                                View divice = parentView.findViewById(R.id.divider_line);
                                divice.setVisibility(View.VISIBLE);
                            }
                            // Each thumbnail is tagged with "9995" plus the photo guid, and
                            // carries its measure id under R.id.measure_id. The click, long-click
                            // and delete code read these two tags back.
                            ImageView imgCamera = new ImageView(this);
                            imgCamera.setTag("9995" + photoGuid);
                            imgCamera.setTag(R.id.measure_id, targetId);
                            imgCamera.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            imgCamera.setOnClickListener(new View.OnClickListener() {
                                @Override
                                @SuppressLint("InflateParams")
                                public void onClick(View v) {
                                    // substring(4) strips the four-character prefix to get the
                                    // guid. The original-size image is then shown in a full-screen
                                    // dialog that closes on a tap. If loading fails the dialog
                                    // opens empty.
                                    Log.e("view", v.getTag().toString());
                                    LayoutInflater inflaters = LayoutInflater.from(SaleInputMyTaskActivity.this);
                                    View view = inflaters.inflate(R.layout.punch_clock_dialog, null);
                                    TouchImageView spaceshipImage = view.findViewById(R.id.punch_img);
                                    final Dialog loadingDialog = new Dialog(SaleInputMyTaskActivity.this, R.style.dialog);
                                    loadingDialog.setCanceledOnTouchOutside(true);
                                    loadingDialog.setCancelable(true);
                                    WindowManager.LayoutParams params = loadingDialog.getWindow().getAttributes();
                                    loadingDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.MATCH_PARENT));
                                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                                    params.height = WindowManager.LayoutParams.MATCH_PARENT;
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
                            imgCamera.setOnLongClickListener(new View.OnLongClickListener() {

                                @Override
                                public boolean onLongClick(final View v) {
                                    // Returning true consumes the long press, so the preview does
                                    // not also open. Confirming sends the guid and measure id to
                                    // deletehandler; declining does nothing.
                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(SaleInputMyTaskActivity.this);
                                    alertDialog.setMessage(R.string.CAN_YOU_DELETE_PHOTO);
                                    alertDialog
                                            .setPositiveButton(R.string.GENERAL_YES,
                                                    new DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            String photoguid = v.getTag().toString().substring(4);
                                                            String targetId = v.getTag(R.id.measure_id).toString();
                                                            Message msg = new Message();
                                                            msg.what = 1;
                                                            msg.obj = new Object[]{photoguid, targetId};
                                                            deletehandler.sendMessage(msg);

                                                        }
                                                    })
                                            .setNegativeButton(R.string.GENERAL_NO,
                                                    new DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {

                                                        }
                                                    }).show();
                                    return true;
                                }
                            });

                            // The thumbnail-size image is loaded from the database; on IOException
                            // the trace is printed and the view stays blank.
                            Bitmap bitmap = null;
                            try {
                                bitmap = CustomerMediaBiz.getBitmapFromDB(photoGuid, "THUMBNAIL");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (bitmap != null) {
                                imgCamera.setImageBitmap(bitmap);
                            }
                            // The first thumbnail in a strip gets no margin; later ones use
                            // paramsImg, whose left margin separates them.
                            if (n > 0) {
                                linearLay.addView(imgCamera, paramsImg);
                            } else {
                                LinearLayout.LayoutParams paramsImgtt = new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(
                                        R.dimen.new_kpi_image_w), getResources().getDimensionPixelOffset(R.dimen.new_kpi_image_h));
                                paramsImgtt.setMargins(0, 0, 0, 0);
                                linearLay.addView(imgCamera, paramsImgtt);
                            }
                        }
                    }
                }
            }
            // Cleared once the photo result is handled, so a later photo is not tied to this
            // measure by mistake.
            clickMeasureId = null;
        }
    }

    /**
     * 创建视图
     *
     * @param measureDetailInfo
     */
    private void setNewView(Measures measureDetailInfo, int number) {
        // A row is skipped when the measure is missing, when its id is not a positive number (a
        // non-numeric id becomes -1), or when it has no detail entries.
        if (measureDetailInfo == null) {
            return;
        }
        int measureId = StringUtil.toInt(measureDetailInfo.getID(), -1);
        if (measureId <= 0) {
            return;
        }
        //指标标题
        String title = measureDetailInfo.getNAME();
        //获取指标输入项的类型
        String inPutType = measureDetailInfo.getANSWER_TYPE();
        // A missing answer type leaves 0, which is passed to CreateTaskItemView as the type.
        int answerType = 0;
        if (inPutType != null) {
            answerType = StringUtil.toInt(inPutType);
        }
        //判断是否必填
        String required = measureDetailInfo.getRequired();
        String forcedPhoto = measureDetailInfo.getFORCED_PHOTO();
        String standard_description = measureDetailInfo.getSTANDARD_DESCRIPTION();
        String standard_picture_url = measureDetailInfo.getSTANDARD_PICTURE_URL();
        SparseArray<String> measureDetailSpar = MyTaskDb.getMeasureDetail(measureId);
        if (measureDetailSpar == null || measureDetailSpar.size() == 0) {
            return;
        }
        // 强制拍照标记
        boolean isForceCapturing = false;
        // FORCED_PHOTO "1" registers the measure for the photo check in inValidateData. This
        // happens only after the detail check, so skipped measures are never validated.
        if ("1".equals(forcedPhoto)) {
            forceCapturingHashMap.put(measureId, title);
            isForceCapturing = true;
        }

        //如果是必填项，标题前加必填标记
        if ("True".equals(required)) {
            requiredMeasureHashMap.put(measureId, title);
            title = setRequiredTitle((number) + "、" + title);
        } else {
            title = (number) + "、" + title;
        }
        //通过输入类型加载布局
        CreateTaskItemView createTaskView = new CreateTaskItemView(saveDataMap, this, cameraListenr, task_type_id, descriptionListenr, mColorTheme, this);
        View view = createTaskView.creteDetailView(answerType, title, measureId, measureDetailSpar, null, isForceCapturing, standard_description, standard_picture_url);
        if (view != null) {
            llContent.addView(view);
        }
    }

    /**
     * 保存
     */
    private void saveData() {

        // Runs only when required and forced-photo checks pass; otherwise inValidateData has
        // already shown a toast and the page stays open.
        if (inValidateData()) {
            UserTaskTransactions transactions = new UserTaskTransactions();
            transactions.setDIRTY("1");
            // The transaction id string is parsed to a long; it is the same id used for the photos
            // and the sync entry.
            transactions.setTransaction_ID(StringUtil.toLong(transactionId));
            transactions.setUSER_ID(StringUtil.toInt(SFAApplication.getUser_2().getUserID()));
            transactions.setPERSON_ID(StringUtil.toInt(SFAApplication.getUser_2().getPersonID()));
            transactions.setORG_ID(StringUtil.toInt(SFAApplication.getUser_2().getSplitedOrganizationID()));
            transactions.setDOMAIN_ID(StringUtil.toInt(SFAApplication.getUser_2().getDomainID()));
            ServerDateUtil.DateManager dm = ServerDateUtil.get(this);
            // The time comes from ServerDateUtil rather than directly from the device clock.
            Date date = dm.getDate();
            dm.getDateSource();
            transactions.setTransaction_TIME(DateUtil.date2Str(date));
            if (mGpsLocation != null) {
                // Coordinates are held as strings and parsed here; the location listener only kept
                // fixes where both are present.
                transactions.setLATITUDE(Double.parseDouble(mGpsLocation.getLatitude()));
                transactions.setLONGITUDE(Double.parseDouble(mGpsLocation.getLongitude()));
                transactions.setLOCATION_ACCURACY(mGpsLocation.getGpsAccuracy());
                transactions.setLOCATION_STATUS(mGpsLocation.getLocationStatus());
            }
            // The transaction and answers are written first, then the sync is queued, then the
            // page closes.
            MyTaskBiz.saveTask(transactions, mMyTaskInfo, this, saveDataMap, targeId);
            syncMyTask();
            finish();
        }
    }

    /**
     * The transaction is queued for sync under transactionId and task_id with the task's name.
     */
    private void syncMyTask() {
        // 创建我的任务同步实体
        SyncTask mytask_task = new SyncTask(transactionId, task_id, mMyTaskInfo.getTaskName(),
                206);
        SyncService.addSyncTask(this, mytask_task);
        // Photo target ids are rewritten to detail ids before the photo sync task is queued.
        this.setMediaTagertId();
        SyncService.addPhotoSyncTask(this, task_id, mMyTaskInfo.getTaskName(), SyncService.LOGIC_PHOTO);
    }

    /**
     * 判断必填项错误
     *
     * @return
     */
    private String getRequired() {
        // Returns the title of the first required measure, in row order, for which none of the
        // detail ids are in saveDataMap; returns null when all are answered. For example, measure
        // 7 with details 70 and 71 passes as soon as 71 holds a value.
        if (requiredMeasureHashMap.size() != 0) {
            Iterator<?> iter = requiredMeasureHashMap.entrySet().iterator();
            while (iter.hasNext()) {
                @SuppressWarnings("unchecked")
                Map.Entry<Integer, String> entry = (Map.Entry<Integer, String>) iter.next();
                int key = entry.getKey();
                String val = entry.getValue();
                SparseArray<String> measureDetailSpar = MyTaskDb.getMeasureDetail(key);
                boolean isSava = false;
                for (int i = 0; i < measureDetailSpar.size(); i++) {
                    int id = measureDetailSpar.keyAt(i);
                    if (saveDataMap.containsKey(id)) {
                        isSava = true;
                    }
                }
                if (!isSava) {
                    return val;
                }
            }
        }
        return null;
    }

    /**
     * 判断 FORCED_PHOTO预警项
     *
     * @return
     */
    private String getForceCapturing() {
        // Returns the title of the first forced-photo measure, in row order, that has no photo
        // stored in the media view for this transaction; returns null when each has one.
        if (forceCapturingHashMap.size() != 0) {
            Iterator<?> iter = forceCapturingHashMap.entrySet().iterator();
            while (iter.hasNext()) {
                @SuppressWarnings("unchecked")
                Map.Entry<Integer, String> entry = (Map.Entry<Integer, String>) iter.next();
                int key = entry.getKey();
                String val = entry.getValue();
                if (!MyTaskDb.isGetTaskPhoto(key, "MEASURE_TRANSACTIONS_USER_MEDIA_V", transactionId)) {
                    return val;
                }
            }
        }
        return null;
    }

    /**
     * 设置任务照片的targetId
     *
     */
    private void setMediaTagertId() {
        // Each measure id recorded from a photo result is parsed back to an int. Its photos are
        // then linked to one answered detail of that measure, chosen by answer type.
        for (String lable : mPhotoMeasureId) {
            int measureid = Integer.valueOf(lable);
            ArrayList<Integer> detailList = MyTaskDb.getMeasureDetailIds(measureid);
            Measures thisMeasure = MyTaskDb.getMeasureInfo(measureid);
            int answer_type = StringUtil.toInt(thisMeasure.getANSWER_TYPE());
            switch (answer_type) {
                // For answer types 1031 to 1033 any saved detail is taken; for other types a
                // detail whose third value is "0" is passed over. Only the first match of a
                // measure is taken, then the next measure is handled.
                case CreateTaskItemView.ANSWER_TEXT:
                case CreateTaskItemView.ANSWER_NUMBER:
                case CreateTaskItemView.ANSWER_SINGLE:
                    for (int detail : detailList) {
                        if (saveDataMap.containsKey(detail)) {
                            MyTaskDb.setTaskPhotoTargetId(Integer.valueOf(lable), "MEASURE_TRANSACTIONS_USER_MEDIA_V", transactionId, detail);
                            break;
                        }
                    }
                    break;
                default:
                    String[] values;
                    for (Integer detail : detailList) {
                        if (saveDataMap.containsKey(detail)) {
                            values = saveDataMap.get(detail);
                            // Non-text types read the third entry of the stored values, so their
                            // arrays need at least three entries. For example, with detail 80
                            // holding "0" and detail 81 holding "1", the photos are linked to 81.
                            String vallue = values[2];
                            if ("0".equals(vallue)) {
                                continue;
                            }
                            MyTaskDb.setTaskPhotoTargetId(Integer.valueOf(lable), "MEASURE_TRANSACTIONS_USER_MEDIA_V", transactionId, detail);
                            break;
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Launch extras are copied into the bundle so that onRestoreInstanceState can put them
        // back into the intent. The answers, photo measures, task id and task info are saved
        // alongside them.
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

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // On recreation this runs after onCreate, so it replaces values that onCreate and
        // setupView built. transactionId is reset to the saved task_id so the page keeps its
        // original transaction.
        super.onRestoreInstanceState(savedInstanceState);
        DebugUtil.dLog(TAG, "onRestoreInstanceState...");
        if (savedInstanceState != null) {
            mGpsLocation = (savedInstanceState.containsKey("mGpsLocation")) ? (GpsLocation) savedInstanceState.getSerializable("mGpsLocation") : null;
            mPhotoMeasureId = (savedInstanceState.containsKey("mPhotoMeasureId")) ? savedInstanceState.getStringArrayList("mPhotoMeasureId") : null;
            saveDataMap = (savedInstanceState.containsKey("saveDataMap")) ? (HashMap<Integer, String[]>) savedInstanceState.getSerializable("saveDataMap")
                    : null;
            task_id = savedInstanceState.getString("task_id");
            transactionId = task_id;
            mMyTaskInfo = (MyTaskInfo) savedInstanceState.getSerializable("mMyTaskInfo");
            // The saved bundle, which includes the original extras, is put back into the intent,
            // and createIntent points at it again.
            getIntent().putExtras(savedInstanceState);
            createIntent = getIntent();
        }
    }

    @Override
    public void onBackPressed() {
        // With no answers entered, back discards this transaction's photos without asking; a child
        // page shares its parent's transaction and leaves the photos to the parent.
        if (saveDataMap.size() == 0) {
            if (!isChildPage) {
                MyTaskDb.detelMyTaskPhoto("MEASURE_TRANSACTIONS_USER_MEDIA_V", transactionId);
            }
            finish();
        } else {
            // With answers present, the button labelled GENERAL_NO, in the positive slot, only
            // dismisses and keeps the page. The button labelled GENERAL_YES discards the photos
            // (parent page only) and finishes.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setMessage(R.string.sava_my_task_data).setPositiveButton(R.string.GENERAL_NO, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    if (arg0 != null) {
                        arg0.dismiss();
                    }
                }
            }).setNegativeButton(R.string.GENERAL_YES, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    if (!isChildPage) {
                        MyTaskDb.detelMyTaskPhoto("MEASURE_TRANSACTIONS_USER_MEDIA_V", transactionId);
                    }
                    if (arg0 != null) {
                        arg0.dismiss();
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
     * 设置必填项的TextView
     *
     * @param str
     * @return
     */
    private String setRequiredTitle(String str) {
        // Wraps the numbered title in html body tags with a leading asterisk.
        return "<html><body>*" + str + "</body></html>";
    }

    /**
     * 校验必填项和强制拍照项，未通过时提示
     *
     * @return 校验是否通过
     */
    private boolean inValidateData() {
        // Required measures are checked first, so the forced-photo toast appears only once all
        // required measures are answered. True means the data passed both checks.
        String requiredValue = getRequired();
        if (requiredValue != null) {
            Toast.makeText(this, getString(R.string.KPI_UNFINISHED_REQUIRE) + requiredValue, Toast.LENGTH_LONG).show();
            return false;
        }
        String forceCapturing = getForceCapturing();
        if (!StringUtil.isEmpty(forceCapturing)) {
            Toast.makeText(this, getString(R.string.KPI_FORCE_CAPTURING) + forceCapturing, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Built once in setupView and shared by every thumbnail after the first in a strip.
     */
    LinearLayout.LayoutParams paramsImg;

    //拍照的监听器
    private View.OnClickListener cameraListenr = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked view's tag holds the measure id, and the camera starts with the forced
            // flag set.
            clickMeasureId = v.getTag().toString();
            Log.e("--clickMeasureId", "------" + clickMeasureId);
            startCamera(true);
        }
    };

    //说明的监听器
    private View.OnClickListener descriptionListenr = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // String.valueOf turns a null tag into "null". clickMeasureId stays set after this,
            // until a photo result clears it.
            clickMeasureId = String.valueOf(v.getTag());
            Log.e("--clickMeasureId", "------" + clickMeasureId);
            Intent intent = new Intent(SaleInputMyTaskActivity.this, MeasureDescriptionActivity.class);
            intent.putExtra("measure_id", clickMeasureId);
            startActivity(intent);
        }
    };

    //删除ImageView的handler
    @SuppressLint("HandlerLeak")
    Handler deletehandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The message object holds the guid at index 0 and the measure id at index 1, as
            // posted by the long-click handler.
            super.handleMessage(msg);
            Object[] obj = (Object[]) msg.obj;
            String targetId = obj[1].toString();
            String photoGuid = obj[0].toString();
            View view = getWindow().getDecorView().findViewWithTag("9996" + targetId);
            if (view != null) {
                LinearLayout linearLay = (LinearLayout) view;
                // This ImageView is never added to a layout; it only builds the tag to match,
                // "9995" plus the guid.
                ImageView imgCamera = new ImageView(SaleInputMyTaskActivity.this);
                imgCamera.setTag("9995" + photoGuid);
                imgCamera.setTag(R.id.measure_id, targetId);
                imgCamera.setScaleType(ImageView.ScaleType.CENTER_CROP);
                int n = linearLay.getChildCount();
                for (int i = 0; i < n; i++) {
                    View child = ((LinearLayout) view).getChildAt(i);
                    if (child != null) {
                        String tag = child.getTag().toString();
                        if (tag != null && tag.equals(imgCamera.getTag().toString())) {
                            // On a match, the stored media row and the thumbnail are both removed,
                            // and the count label is updated from the database.
                            CustomerMediaBiz.deleteCustMedia(photoGuid);
                            ((LinearLayout) view).removeViewAt(i);
                            View photoNumTv = getWindow().getDecorView().findViewWithTag("9997" + targetId);
                            // 更新照片的个数
                            int count = DB_CustomerMedia.selectMeasuresOfPhotos(targetId, task_id);
                            if (photoNumTv != null) {
                                ((TextView) photoNumTv).setText("(" + count + ")");
                                // When no photos are left, the strip and count are hidden, and a
                                // measure with FORCED_PHOTO "1" is put back into
                                // forceCapturingHashMap.
                                if (count == 0) {

                                    linearLay.setVisibility(View.GONE);
                                    photoNumTv.setVisibility(View.GONE);

                                    int measureID = StringUtil.toInt(targetId);
                                    Measures thisMeasure = MyTaskDb.getMeasureInfo(measureID);
                                    if (thisMeasure != null && "1".equals(thisMeasure.getFORCED_PHOTO())) {
                                        forceCapturingHashMap.put(measureID, thisMeasure.getNAME());
                                    }
                                }
                            }

                        }
                    }
                }
                // Requests a redraw of the strip after any removal.
                linearLay.invalidate();// 刷新布局
            }
        }
    };

    @Override
    public void goChildItem(int measureId, String parentDetailId) {
        // Another instance of this activity is started for one measure with the same task info and
        // task_id, so the child writes into this transaction.
        Intent intent = new Intent();
        intent.setClass(this, SaleInputMyTaskActivity.class);
        intent.putExtra("MYTASKDATA", mMyTaskInfo);
        intent.putExtra(EXTRA_TASKID, task_id);
        // TaskData is created lazily with an empty answer map the first time a child is opened,
        // then reused for later children.
        if (taskData == null) {
            taskData = new TaskData();
            taskData.savedData = new HashMap<Integer, String[]>();
        }
        intent.putExtra(EXTRA_TASKDATA, taskData);
        intent.putExtra(EXTRA_ISCHILDPAGE, true);
        intent.putExtra(EXTRA_CHILDMEASUREID, measureId);
        intent.putExtra(EXTRA_TASKID, task_id);
        startActivityForResult(intent, REQUEST_CHILD_PAGE);
    }

    /**
     * Serializable carrier for answers between a parent page and its child. Keys are detail ids
     * and values are the entry arrays; the outer class reads and writes the private field
     * directly.
     */
    public static class TaskData implements Serializable {

        private Map<Integer, String[]> savedData;
    }

}
