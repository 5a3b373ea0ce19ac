/*
 * Shows and edits one truck's configurable fields and its photo. onCreate checks the project ID
 * and loads the truck. updateView then fetches the tab category keys for the current mode, and
 * initBaseTab builds one MyFragment per key inside a ViewPager, with a row of tab labels and a
 * sliding cursor image. Each fragment loads its flex fields, shows them read-only or as editors,
 * and records edits into the maps it received in its arguments. The menu button toggles operType:
 * saving validates and writes the fields, queues a sync task and rebuilds the tabs in view mode.
 * Tapping the truck image in edit mode takes a photo, which is stored, shown and recorded as a
 * media row.
 */
package com.selberex.sfamobile.dsd.truck.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.selberex.mobile.commondb.DB_CustomerMedia;
import com.selberex.mobile.commondb.DB_Dictionaryitems;
import com.selberex.mobile.commondb.DB_FndDataloadMatchProjectsAll;
import com.selberex.mobile.commondb.DB_FndSystemProfile;
import com.selberex.mobile.commondb.DB_FndTableFlexField;
import com.selberex.mobile.entity.DefineSpinner;
import com.selberex.mobile.entity.FndTableFlexFields;
import com.selberex.mobile.entity.table.CustomerMedia;
import com.selberex.mobile.entity.table.FndTableFlexFieldsAll;
import com.selberex.mobile.module.dsd.entity.TruckInfo;
import com.selberex.mobile.sync.core.SyncService;
import com.selberex.mobile.sync.core.SyncTask;
import com.selberex.mobile.util.DateUtil;
import com.selberex.mobile.util.DebugUtil;
import com.selberex.mobile.util.StringUtil;
import com.selberex.mobile.util.WriteLogUtil;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.SFAApplication;
import com.selberex.sfamobile.baseactivity.BaseActivity;
import com.selberex.sfamobile.common.adapter.DefineSpinnerAdapter;
import com.selberex.sfamobile.common.base.CustomActionBarHelper;
import com.selberex.sfamobile.common.media.camera.ObtainImageActivity;
import com.selberex.sfamobile.common.util.BitmapUtil;
import com.selberex.sfamobile.common.util.FlexFiledUtils;
import com.selberex.sfamobile.common.widget.TitleView;
import com.selberex.sfamobile.dsd.db.DBAccess;
import com.selberex.sfamobile.dsd.inventery.db.DsdDbAccess;

import selberex.mobile.android.core.widget.IconPagerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

import org.kobjects.base64.Base64;

/**
 * <p>
 * Description:整车信息主界面
 * </p>
 */
public class DsdTruckInfoActivity extends BaseActivity
{
    private String             TAG          = DsdTruckInfoActivity.class.getSimpleName();

    /** 参数key */
    public static String ARG_KEY             = "key";

    /** 参数truckID */
    public static String ARG_TRUCKID         = "truckID";

    /** 参数groupID */
    public static String ARG_GROUPID         = "groupID";

    /** 是否编辑状态 */
    public static String ARG_ISEDIT          = "opertype";

    /** Spinner 选择值 */
    public static String ARG_FNDSPINNERVALUEMAP = "spinnerValueMap";

    /** Spinner View */
    public static String ARG_SPINNERMAP      = "spinnerMap";

    /** 配置项及数据 */
    public static String ARG_FNDFLEXINFODATAMAP = "flexFieldMap";
    
    /** 操作类型:1,编辑  0,查看 */
    private int operType     = 0;

    /**
     * Holds one MyFragment page per tab key. Its adapter is replaced every time initBaseTab runs.
     */
    private ViewPager          mPager;// 页卡内容
    /**
     * Fragments for the current tabs, in the same order as mTabKeyList. The adapter returns them
     * by position, so both lists must keep the same length.
     */
    List<MyFragment>           mFragmentList;
    private ImageView          imageView;// 动画图片
    /**
     * Left margin of the cursor in pixels, set by InitImageView. Because width is screenW / n, it
     * works out to 0: for example 1080 / 3 = 360 and (360 - 360) / 3 = 0.
     */
    private int                offset    = 0;// 动画图片偏移量
    /**
     * Index of the page the cursor sits under. The page listener reads it as the animation's
     * start, and initBaseTab resets it to 0.
     */
    private int                currIndex = 0;// 当前页卡编号
    /**
     * First holds the drawable's own width. After InitImageView it holds the tab width the cursor
     * was scaled to, which the page listener uses as its step.
     */
    private int                bmpW;// 动画图片宽度

    /** Tab */
    LinearLayout               mTableContainer;

    /**
     * Filled by the ViewInject annotation with the truck photo view. It accepts clicks only in
     * edit mode.
     */
    @ViewInject(id = R.id.dsd_truck_image)
    ImageView                  mTruckImage;

    /**
     * The truck loaded by initData. When it is null, onCreate closes the screen; every later
     * method reads its ship unit ID.
     */
    private TruckInfo         mTruckInfo;
    
    /** 访问类型对应group */
    int mGroupId;
    
    /**
     * Created on first need by syncData or onActivityResult and then kept. The photo file names,
     * the sync task and the media record therefore all use the same value.
     */
    private String mGUID;

    /**
     * Category keys, one per tab, fetched by updateView for the current operType.
     */
    List<Integer>              mTabKeyList;

    /**
     * Tab label views in tab order, one per tab key. The cursor width, the page listener's step
     * and the selection state all depend on its size.
     */
    private List<TextView> mTvList;

    /**
     * Selected spinner IDs keyed by field name. A child spinner reads its parent's entry here to
     * filter its choices.
     */
    private HashMap<String, String>  fndSpinnerValueMap;

    /**
     * Maps a parent field name to the view ID of the spinner that depends on it, so a parent's
     * selection can find and reload its child.
     */
    private transient HashMap<String, Integer>        fndViewMap;

    /**
     * Flex fields keyed by flex field ID, in insertion order. Fragments put their fields here and
     * saveTruckInfo validates and writes them. updateView replaces it with a new empty map.
     */
    private LinkedHashMap<String, FndTableFlexFields>              mFndFlexInfoDataMap;

    MyFragmentAdapter          adapter;

    /** Tab  title*/
    List<TitleView>            tvList;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dsd_truck_info_activity);
        CustomActionBarHelper.initCustomActionBar(this, getSupportActionBar());
        CustomActionBarHelper.setTitle(R.string.dsd_truck_info_title,this);
        mPager = findViewById(R.id.dsd_viewpager);
        // When initData finds no project ID, it only calls finish and mTruckInfo stays null, so
        // the else branch below runs as well.
        initData();
        if (mTruckInfo != null)
        {
            // 初始化完成
            updateView();
            SFAApplication.initModuleName(this, getIntent());
        }
        else
        {
            // finish does not stop this method, so the toast still shows after it.
            finish();
            showToast(getResources().getString(R.string.dsd_no_truck_info));
        }
    }

    /**
     * <p>Description:初始化数据</p>
     */
    private void initData()
    {
        // Looks up the mobile project ID for code 1210. A result of -1 means none was found, and
        // the user gets the NO_COMPETENCE message.
        mGroupId=DB_FndDataloadMatchProjectsAll.getMobileProjectID(1210);
        if(-1 == mGroupId)
        {
            showToast(R.string.NO_COMPETENCE);
            finish();
        }
        else
        {
            // Loaded only when a project ID exists, because the tabs are later fetched by
            // mGroupId.
            mTruckInfo = DsdDbAccess.getTruckInfo();
        }
    }
 
    /**
     * <p>Description: 初始化滑动背景框</p>
     */
    private void InitImageView()
    {
        // Starts from the drawable's pixel width so the matrix can scale it to exactly one tab
        // width.
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.punchclock_icon0_03).getWidth();// 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // With no tabs, offset keeps its old value and bmpW stays the drawable's width.
        if (mTvList != null && mTvList.size()>0)
        {
            int screenW =  dm.widthPixels;
            // Each tab gets an equal share of the screen width, matching the weight-1 layout
            // params used for the tab labels.
            int width = screenW / mTvList.size();
            offset = (screenW / mTvList.size() - width) / mTvList.size();
            Matrix matrix = new Matrix();
            matrix.postTranslate(offset, 0);
            // Scales horizontally only. For example, a 60-pixel drawable under a 360-pixel tab
            // gets a factor of 6.
            matrix.postScale((width * 1.0f) / bmpW, 1);
            imageView.setImageMatrix(matrix);
            // From here on bmpW is the tab width, which MyOnPageChangeListener uses as the step
            // between tabs.
            bmpW = width;
        }
    }

    /**
     * 根据代码中添加Tab标签参数实例化Fragmment 类.
     */
    private void initBaseTab()
    {
        // Fresh lists on every run, so no label or fragment from the previous mode survives.
        mTvList = new ArrayList<TextView>();
        imageView = findViewById(R.id.cursor);
        mTableContainer = findViewById(R.id.linearLayout1);
        // Zero width with weight 1 splits the row equally among the labels.
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,1);
        layoutParam.gravity = Gravity.CENTER;
        // Removes labels from an earlier run. Without this, a rebuild after switching mode would
        // add a second set of tabs to the row.
        if (mTableContainer.getChildCount() > 0)
        {
            mTableContainer.removeAllViews();
        }
        mFragmentList = new ArrayList<MyFragment>();
        for (int i = 0; i < mTabKeyList.size(); i++)
        {
            // Each fragment gets its own Bundle carrying its key, the truck and group IDs, the
            // shared maps and the mode. It reads all of these in onCreateView.
            Bundle arg = new Bundle();
            int key = mTabKeyList.get(i);
            DebugUtil.dLog("=keyID=",key);
            DebugUtil.dLog("=TruckID=",mTruckInfo.getShipUnitID());
            arg.putInt(ARG_KEY, key);
            arg.putInt(ARG_TRUCKID, mTruckInfo.getShipUnitID());
            arg.putInt(ARG_GROUPID, mGroupId);
            arg.putSerializable(ARG_FNDSPINNERVALUEMAP, fndSpinnerValueMap);
            arg.putSerializable(ARG_FNDFLEXINFODATAMAP, mFndFlexInfoDataMap);
            arg.putSerializable(ARG_SPINNERMAP, fndViewMap);
            // Edit mode is passed as a boolean. The fragment defaults to true when this key is
            // missing.
            arg.putBoolean(ARG_ISEDIT, operType == 1);

            // Fragment.instantiate uses the no-argument constructor and attaches the Bundle as
            // arguments, so the framework can recreate the fragment with them.
            MyFragment mf = (MyFragment)Fragment.instantiate(this, MyFragment.class
                    .getName(), arg);
            mFragmentList.add(mf);

            //取得名称
            String title = DB_Dictionaryitems.getDictionaryName(String.valueOf(key));
            // Keys with no dictionary name get the generic GENERAL_OTHER label, the same rule
            // getPageTitle applies.
            if(StringUtil.isEmpty(title))
            {
                title=getString(R.string.GENERAL_OTHER);
            }

            TextView tv = (TextView)LayoutInflater.from(this).inflate(
                    R.layout.attendance_tab_item, null);
            tv.setText(title);
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            // 添加点击
            tv.setOnClickListener(new MyOnClickListener(i));
            mTableContainer.addView(tv, layoutParam);
            mTvList.add(tv);
        }
        // The adapter keeps references to mFragmentList and mTabKeyList, so getCount and getItem
        // read these same lists.
        adapter = new MyFragmentAdapter(getSupportFragmentManager(), mFragmentList, mTabKeyList,
                DsdTruckInfoActivity.this);
        mPager.setAdapter(adapter);

        adapter.notifyDataSetChanged();

        // A single tab needs no cursor, so the image is hidden but keeps its layout space.
        if (mTvList.size() == 1)
        {
            imageView.setVisibility(View.INVISIBLE);
        }
        else
        {
            imageView.setVisibility(View.VISIBLE);
        }
        // Must run before the page listener is created below, because that listener computes its
        // step from offset and bmpW when it is constructed.
        InitImageView();
        // setAdapter has put the pager back on page 0 without calling onPageSelected, so the
        // cursor goes back to the first tab here.
        currIndex = 0;
        // Drops the fill-after translation left by the last page change, so the cursor draws at
        // its starting place again.
        imageView.clearAnimation();
        // 屏幕滑动事件
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
        mPager.setCurrentItem(0);
        if (mTvList != null && mTvList.size() > 0)
        {
            // Marks the first label as selected, since onPageSelected does not run for the initial
            // page.
            mTvList.get(0).setSelected(true);
        }
    }

    /*************
     * tab 界面
     *******************/
    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Item ID 1 is the edit/save toggle handled in onOptionsItemSelected. It starts with the
        // edit title because operType starts at 0.
        menu.add(0, 1, 1, R.string.dsd_menu_edit).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * 切换菜单,编辑,保存按钮
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Both the custom up ID and the platform home ID lead back.
        if (item.getItemId() == R.id.homeAsUp || item.getItemId() == android.R.id.home)
        {
            super.onBackPressed();
        }
        else if (item.getItemId() == 1)
        {
            // Entering edit mode rebuilds the tabs so each fragment loads its fields with editors.
            if (operType == 0)
            {
                operType = 1;
                changeMenuMode(operType, item);
                updateView();
            }
            else
            {
                // This must run before updateView, which replaces mFndFlexInfoDataMap with a new
                // empty map and drops the edited values. A failed check stays in edit mode.
                if (!saveTruckInfo())
                {
                    return true;
                }
                // operType goes back to 0, so updateView rebuilds the tabs in view mode.
                operType = 0;
                changeMenuMode(operType, item);
                // Runs only after saveTruckInfo has written the fields to the database.
                syncData();
                showToast(R.string.dsd_save_success);
                updateView();
            }
        }
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * <p>Description:保存整车信息</p>
     */
    private boolean saveTruckInfo()
    {
        // Checks every field in insertion order and stops at the first failure, showing a toast
        // that names the field. Nothing is written unless all fields pass.
        Iterator<Map.Entry<String, FndTableFlexFields>> itor = mFndFlexInfoDataMap.entrySet().iterator();
        while (itor.hasNext())
        {
            Map.Entry<String, FndTableFlexFields> entry = itor.next();
            FndTableFlexFields mFlexInfo = entry.getValue();
            // A required field fails when its data is null or empty. The toast then shows its
            // display name followed by the customer_revise_cont_null text.
            if(1==mFlexInfo.getFndTableFlexFieldAll().getRequired_flag())
            {
                String content=mFlexInfo.getData();
                if(null==content||content.equals(""))
                {
                    Toast.makeText(this, mFlexInfo.getShowName()+getResources().getString(R.string.customer_revise_cont_null), Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            //验证字段值是否在指定范围
            int inputType = mFlexInfo.getFndTableFlexFieldAll().getInput_control_type();
            int minValue=mFlexInfo.getFndTableFlexFieldAll().getMin_value();
            int maxValue=mFlexInfo.getFndTableFlexFieldAll().getMax_value();
            // Applies only to input type 1052, only when max is above min and min is not 0, and
            // only when the field has a value. For example, min 1, max 100 and data "150" fails.
            if(1052==inputType && maxValue>minValue && minValue != 0 && !StringUtil.isEmpty(mFlexInfo.getData()))
            {
                // Text that is not a whole number, or too long for a long, counts as out of range.
                long contentValue=StringUtil.toLong(mFlexInfo.getData(), Long.MAX_VALUE);
                if(contentValue<minValue || contentValue>maxValue)
                {
                    // For the example above, the message is the name, the range prefix text, 1~100
                    // and the range suffix text.
                    String str=mFlexInfo.getShowName()+getResources().getString(R.string.customer_value_range_front)+minValue+"~"+maxValue+getResources().getString(R.string.customer_value_range_after);
                    Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }
        // Writes all fields for this truck in one call, after every check has passed.
        DBAccess.updateTruckInfo(mFndFlexInfoDataMap,mTruckInfo.getShipUnitID());
        return true;
    }
    
    /**
     * 添加同步任务,将数据及照片同步到服务器端
     */
    public void syncData()
    {
        String title = getString(R.string.dsd_truck_change_title,mTruckInfo.getShipUnitName());
        // Reuses a GUID already made for a photo in this session, so the data task and the photo
        // task share it.
        if(mGUID == null)
        {
            mGUID = StringUtil.getUUID();
        }
        // The task is keyed by the ship unit ID as text and carries the GUID and a title naming
        // the truck.
        SyncTask task = new SyncTask("" + mTruckInfo.getShipUnitID(), mGUID,
                title, 236);
        SyncService.addSyncTask(DsdTruckInfoActivity.this, task);
        
        // A photo task is queued only when a photo is recorded under mGUID. It uses the
        // application context.
        if(DsdDbAccess.checkHasPhoto(""+mGUID))
        {
            SyncService.addPhotoSyncTask(SFAApplication.getRootContext(), mGUID, title);
        }
    }

    /**
     * <p>Description:改变菜单显示模式（即用编辑按钮或保存按钮）</p>
     *
     * @param operType 操作类型:1,编辑  0,查看
     * @param item 菜单项
     */
    private void changeMenuMode(int operType, MenuItem item)
    {
        // The title shows the next action: save while editing, edit while viewing.
        if (operType == 1)
        {
            item.setTitle(R.string.GENERAL_SAVE);
        }
        else
        {
            item.setTitle(R.string.dsd_menu_edit);
        }
    }

    /**
     * <p>Description:更新界面</p>
     */
    private void updateView()
    {
        // The photo accepts clicks only in edit mode; passing null removes the listener in view
        // mode.
        if (operType == 1)
        {
            mTruckImage.setOnClickListener(this);
        }
        else
        {
            mTruckImage.setOnClickListener(null);
        }

        // Empties the previous tabs' fragment and key lists before new keys are fetched.
        if (mTabKeyList != null && mTabKeyList.size() > 0)
        {
            mFragmentList.clear();
            mTabKeyList.clear();
            if (adapter != null)
            {
                // clearData also asks the fragment manager to remove the fragments still in the
                // adapter's list.
                adapter.clearData();
            }
        }
        mTabKeyList = new ArrayList<Integer>();
        // Keys are fetched for the DSD_SHIP_UNIT table, and the two mode flags are always
        // opposite. They match the flags each fragment later passes when loading its fields.
        mTabKeyList = DBAccess.getDsdCategoryId(mGroupId,"DSD_SHIP_UNIT",operType == 1, operType == 0,false);

        tvList = new ArrayList<TitleView>();
        // New maps on every call, so fields from the previous mode and any unsaved edits are
        // discarded.
        fndSpinnerValueMap = new HashMap<String, String>();

        // 监听
        fndViewMap = new HashMap<String, Integer>();

        // 存储服务器字段及数据
        mFndFlexInfoDataMap = new LinkedHashMap<String, FndTableFlexFields>();

        // 设置车辆照片
        if (mTruckInfo.getShipUnitPhoto() != null && mTruckInfo.getShipUnitPhoto().length() > 0)
        {

            // FinalBitmap loads the image by URL. It is used only when no local file was decoded.
            FinalBitmap finalBitmap = FinalBitmap.create(this);
            String url = "";
            DebugUtil.dLog("truck photo orginal url=",mTruckInfo.getShipUnitPhoto());
            boolean hasLocal = false;
            // A path that contains "http" in any letter case is used as a remote URL unchanged.
            if(mTruckInfo.getShipUnitPhoto().toLowerCase(Locale.getDefault()).contains("http"))
            {
                url = mTruckInfo.getShipUnitPhoto();
            }
            else
            {
                url = mTruckInfo.getShipUnitPhoto();
                Uri fileUri = Uri.fromFile(new File(url));
                // Otherwise the path is first tried as a local file, such as one saved by
                // onActivityResult.
                Bitmap mBitmap =  BitmapUtil.getBitmap(fileUri,this);
                if(mBitmap!=null)
                {
                    hasLocal = true;
                    mTruckImage.setImageBitmap(mBitmap);
                }
                else
                {
                    // A local path that does not decode is treated as relative to the
                    // media_file_server_url value from the system profile.
                    url = DB_FndSystemProfile.getValueByKey("media_file_server_url")+"//"+url;
                }
            }
            DebugUtil.dLog("truck photo url=",url);
            if(!hasLocal)
            {
                // The same fallback image is shown while the image loads and if loading fails.
                Bitmap loadFailedBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.attendance_03);
                finalBitmap.display(mTruckImage, url , loadFailedBitmap, loadFailedBitmap); 
            }
        }

        // Builds tabs only when the key lookup returned a list. A null list leaves the pager
        // without new pages.
        if (mTabKeyList != null)
        {
            initBaseTab();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * <p>更新选项菜单</p>
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Re-applies the title from operType whenever the menu is prepared again, so it matches
        // the current mode.
        if (operType == 1)
        {
            menu.getItem(0).setTitle(R.string.GENERAL_SAVE);
        }
        else
        {
            menu.getItem(0).setTitle(R.string.dsd_menu_edit);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * 点击车辆照片时拍照
     */
    @Override
    public void onClick(View view)
    {
        super.onClick(view);
        // Reachable only in edit mode, since updateView attaches this listener only then. Request
        // code 258 is matched in onActivityResult.
        if (view.getId() == R.id.dsd_truck_image)
        {
            Intent intent = new Intent(this, ObtainImageActivity.class);
            intent.setAction("android.media.action.IMAGE_CAPTURE");
            startActivityForResult(intent, 258);
        }
    }
    
    /**
    * <p>Description:默认切换Fragment</p>
     */
    static class MyFragmentAdapter extends FragmentPagerAdapter implements IconPagerAdapter
    {

        /**
         * The same list object the activity passed in, so clearing it here also clears the
         * activity's list.
         */
        List<MyFragment>       mFragmentList;

        List<Integer>          mTabKeyList;
        
        /**
         * Used only for the fallback tab title in getPageTitle.
         */
        Context                mContext;

        /**
         * Kept so clearData can open its own removal transaction.
         */
        private final FragmentManager mFragmentManager;

        public MyFragmentAdapter(FragmentManager fragmentManager, List<MyFragment> fl,
                List<Integer> tl, Context context)
        {
            super(fragmentManager);
            mFragmentManager = fragmentManager;
            mFragmentList = fl;
            mTabKeyList = tl;
            mContext = context;
        }

        @Override
        public int getIconResId(int index)
        {
            // Every tab uses the same icon.
            return R.drawable.dsd_tab_item;
        }

        @Override
        public Fragment getItem(int pos)
        {
            DebugUtil.eLog("getItem", "getItem" + mFragmentList.get(pos).toString());
            return mFragmentList.get(pos);
        }

        @Override
        public int getCount()
        {
            // Counts tab keys. initBaseTab fills the key and fragment lists in one loop, so the
            // count matches the fragments available to getItem.
            return mTabKeyList.size();
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            String title = DB_Dictionaryitems.getDictionaryName(String.valueOf(mTabKeyList.get(position)));
            if(StringUtil.isEmpty(title))
            {
                title=mContext.getString(R.string.GENERAL_OTHER);
            }
            return title;
        }
        
        /**
         * <p>Description: 清除所有</p>
         */
        public void clearData()
        {
            // Removes every listed fragment in one transaction. commitAllowingStateLoss does not
            // throw when the activity's state has already been saved.
            if (mFragmentList != null)
            {
                FragmentTransaction ft = mFragmentManager.beginTransaction();
                for (MyFragment mf : mFragmentList)
                {
                    ft.remove(mf);
                }
                ft.commitAllowingStateLoss();
                mFragmentList.clear();
            }
            // Cleared even when there was no fragment list, so getCount drops to 0.
            mTabKeyList.clear();
        }

        @Override
        public int getItemPosition(Object object)
        {
            // POSITION_NONE makes the ViewPager discard every current page on notifyDataSetChanged
            // and ask the adapter for them again.
            return POSITION_NONE;
        }

        @Override
        public long getItemId(int position)
        {
            // FragmentPagerAdapter tags pages by item ID. A per-instance hash gives new fragments
            // new tags, so an old fragment at the same position is not reused.
            return mFragmentList.get(position).hashCode();
        }
    }

    /**
     * <p>Description:自定义Fragment</p>
     */
    public static class MyFragment extends Fragment
    {
        /**
         * Static, so it counts every MyFragment constructed in the process and is shared by all
         * instances. toString shows that running count, not a per-instance number.
         */
        private static int                        id     = 0;
        
        /** 显示的key */
        private int                        mKeyID;
        
        /** 是否编辑状态 */
        private boolean                    isEdit;

        /** 访问类型组ID */
        private int                        mGroupID;

        /** 整车ID */
        private int                        mTruckID;

        /** 存储所有配置项 */
        private List<FndTableFlexFields>   mFlexFields;

        /** Spinner 选择值 */
        private Map<String, String>                fndSpinnerValueMap;

        /** Spinner View */
        private transient HashMap<String, Integer>               fndViewMap;

        /** 配置项及数据 */
        private LinkedHashMap<String, FndTableFlexFields>                        mFndFlexInfoDataMap;

        /** 布局加载器 */
        LayoutInflater            mInflator;

        public MyFragment()
        {
            id++;
        }

        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState)
        {
            // Inflater from the host activity, used for the read-only rows.
            mInflator = getActivity().getLayoutInflater();
            DebugUtil.dLog("onCreateView", "onCreateView " + toString());

            Bundle args = getArguments();
            // -1 marks a missing key, group or truck argument.
            mKeyID = args.getInt(ARG_KEY, -1);
            mGroupID = args.getInt(ARG_GROUPID, -1);
            mTruckID = args.getInt(ARG_TRUCKID, -1);

            // Defaults to edit mode when the flag is absent.
            isEdit = args.getBoolean(ARG_ISEDIT, true);
            fndSpinnerValueMap = (Map<String, String>)args.getSerializable(ARG_FNDSPINNERVALUEMAP);
            fndViewMap = (HashMap<String, Integer>)args.getSerializable(ARG_SPINNERMAP);
            mFndFlexInfoDataMap = (LinkedHashMap<String, FndTableFlexFields>)args.getSerializable(ARG_FNDFLEXINFODATAMAP);

            // The fields load in edit or view mode to match isEdit. They load once per fragment:
            // a view rebuilt after paging away keeps the values edited before.
            if (mFlexFields == null)
            {
                // Key, group and truck select the fields. The table name and the two opposite mode
                // flags mirror the key query in updateView.
                mFlexFields = DBAccess.getAllFlexFieldAndValues(mKeyID,mGroupID,mTruckID,"DSD_SHIP_UNIT",isEdit, !isEdit ,false);
            }

            // 获取布局
            ScrollView scrollView = new ScrollView(getActivity());
            scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));

            LinearLayout linearLayout = new LinearLayout(getActivity());
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            // A null field list produces an empty scroll view.
            if (mFlexFields != null)
            {
                // 依次add默认的值
                int index=0;
                for (FndTableFlexFields mFlex : mFlexFields)
                {
                    // Every field is put in the map under its flex field ID, edited or not, so
                    // saveTruckInfo also sees fields the user never touched.
                    mFndFlexInfoDataMap.put(mFlex.getFndTableFlexFieldAll().getFlex_field_id(), mFlex);
                    if (isEdit)
                    {
                        // Marks the field editable so getAddView builds an editor instead of a
                        // read-only view.
                        mFlex.setEdit(true);
                        addView(mFlex, linearLayout);
                    }
                    else
                    {
                        View item=mInflator.inflate(R.layout.dsd_truck_info_item, null);
                        TextView tv=item.findViewById(R.id.text1);
                        tv.setText(mFlex.getShowName());
                        String value=mFlex.getData();
                        int inputType = mFlex.getFndTableFlexFieldAll().getInput_control_type();
                        // Turns stored IDs into names for display. Type 1053 goes through the
                        // dictionary, type 1054 through a name lookup in the table named by the
                        // field's input value set, and other types show their raw data.
                        switch(inputType)
                        {
                            case 1053:
                                if(!StringUtil.isEmpty(value))
                                {
                                    value = DB_Dictionaryitems.getDictionaryName(value);
                                }
                                break;
                            case 1054:
                                if(mFlex.getFndTableFlexFieldAll().getInput_value_set() != null && !StringUtil.isEmpty(value))
                                {
                                    // The table name comes from the field configuration, and the
                                    // ID is bound as a query parameter.
                                    String  sql = "select name from "+mFlex.getFndTableFlexFieldAll().getInput_value_set()+" where id=?"; 
                                    value=DBAccess.getSingleValueFromDb(sql, new String[]{value});
                                }
                                break;
                                default:
                                    break;
                        }
                        TextView view=item.findViewById(R.id.text2);
                        // A missing value, or a lookup that finds no name, shows as an empty
                        // string.
                        if(value == null)
                        {
                            value="";
                        }
                        view.setText(value);
                        index++;
                        // index counts the rows added so far. When it reaches the field count this
                        // is the last row and its divider is hidden, for example on the third of
                        // three fields.
                        if(index==mFlexFields.size())
                        {
                            item.findViewById(R.id.dsd_divider).setVisibility(View.GONE);
                        }
                        linearLayout.addView(item);
                    }
                }
            }
            scrollView.addView(linearLayout);

            return scrollView;
        }

        /**
         * <p>动态添加控件</p>
         *
         * @param mFndFlexInfo 配置项
         * @param a_llcontent 装载view容器
         */
        private void addView(FndTableFlexFields mFndFlexInfo, LinearLayout a_llcontent)
        {
            // 动态加载布局
            LinearLayout tr_new_view = (LinearLayout) TableRow.inflate(getActivity(),
                    R.layout.customer_edit_item, null); // 加载item
            TextView tv_title = tr_new_view.findViewById(R.id.tv_customer_edit_item); // 加载标题
            TextView ivRequiredTag = tr_new_view.findViewById(R.id.iv_customer_edit_tag);
            FndTableFlexFieldsAll fa = mFndFlexInfo.getFndTableFlexFieldAll();
            String showTitle = mFndFlexInfo.getShowName();
            // 配置字段是否是必填项
            if (fa.getRequired_flag() == 1)
            {
                // INVISIBLE keeps the tag's space, so titles line up whether or not a field is
                // required.
                ivRequiredTag.setVisibility(View.VISIBLE);
            }
            else
            {
                ivRequiredTag.setVisibility(View.INVISIBLE);
            }
            tv_title.setText(showTitle);

            LinearLayout ll_content_view = tr_new_view
                    .findViewById(R.id.ll_customer_edit_item);

            // getAddView returns null for a type it does not handle, and then no row is added for
            // that field.
            View view = getAddView(mFndFlexInfo);
            if(view!=null)
            {
                ll_content_view.addView(view);
                a_llcontent.addView(tr_new_view);
            }
        }

        private View getAddView(FndTableFlexFields aFlexInfo)
        {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            FndTableFlexFieldsAll fa = aFlexInfo.getFndTableFlexFieldAll();

            String content = aFlexInfo.getData();
            int type = fa.getInput_control_type();

            content = FlexFiledUtils.getShowContent(content,type,fa.getInput_value_set());

            // Only fields marked editable in onCreateView get an editor. Every other field falls
            // into the read-only EditText branch.
            boolean isCanEdit = aFlexInfo.isEdit();

            View view = null;

            // 显示 TextView
            if (isCanEdit == false || 1052 == type || 1051 == type)
            {
                // Read-only fields of any type, and editable types 1051 and 1052, become
                // EditTexts. The watcher stores text only when the field is editable.
                COTextWatcher mTextWatcher = new COTextWatcher(aFlexInfo,isCanEdit);
                EditText etView = FlexFiledUtils.createEditText(mTextWatcher,aFlexInfo,getActivity(),layoutParams,isCanEdit);
                view = etView;
            }
            else
            {
                switch (type)
                {
                    case 1053:
                    case 1054:
                        String parentField = aFlexInfo.getFndTableFlexFieldAll().getParent_field();
                        // The parent's current choice, looked up by parent field name, filters
                        // this spinner's items. It is null when there is no parent or nothing has
                        // been chosen yet.
                        String parentId = fndSpinnerValueMap.get(parentField);

                        COItemClickListener mCOItemClickListener = new COItemClickListener(aFlexInfo);
                        Spinner spinner=FlexFiledUtils.createSpinner(aFlexInfo,getActivity(),mCOItemClickListener,parentId,layoutParams);
                        view = spinner;
                        // A view ID derived from the flex field ID, so the parent's listener can
                        // find this spinner with findViewById.
                        int spinnerID = ("spinner" + aFlexInfo.getFndTableFlexFieldAll()
                                .getFlex_field_id()).hashCode();
                        spinner.setId(spinnerID);
                        if (!StringUtil.isEmpty(parentField))
                        {
                            // Registers this spinner as the child of its parent field. A later
                            // child of the same parent replaces the earlier entry.
                            fndViewMap.put(parentField, spinnerID);
                        }
                        break;
                    case 1055:
                    case 1056:
                        // Types 1055 and 1056 get a date view. Any other editable type yields
                        // null.
                        view  = FlexFiledUtils.createDateView(layoutParams,aFlexInfo,getActivity());
                        break;
                    default:
                        break;
                }
            }
            
            return view;
        }
        
        private String getShowContent(String id, int inPutType,String inPutValueSet)
        {
            String content = id;
            switch (inPutType)
            {
                case 1053:
                    content = DB_Dictionaryitems.getDictionaryName(id);
                    break;
                case 1054:
                    content = DB_FndTableFlexField.getFndViewName(inPutValueSet, id);
                    break;
                default:
                    break;
            }
            return content;
        }
        
        @SuppressWarnings("unused")
        private EditText createEditText(FndTableFlexFields aFlexInfo,LinearLayout.LayoutParams layoutParams,String content)
        {
            EditText ed_content = new EditText(getActivity());
            COTextWatcher mTextWatcher = new COTextWatcher(aFlexInfo,isEdit);
            ed_content.addTextChangedListener(mTextWatcher);
            
            int inputType = aFlexInfo.getFndTableFlexFieldAll().getInput_control_type();
            
            ed_content.setBackgroundColor(getResources().getColor(R.color.transparent));
            ed_content.setTextColor(getResources().getColor(R.color.my_gray));
            ed_content.setTextSize(16);
            if (1052 == inputType)
            {
                ed_content.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
            ed_content.setLayoutParams(layoutParams);
            ed_content.setText(content);
            // 不可编辑
            if (aFlexInfo.isEdit() == false)
            {
                ed_content.setBackgroundDrawable(null);// 设置成 EditText 没有下划线的情况
                ed_content.setFocusable(false);// 允许点击但是不允许输入
                ed_content.setLongClickable(false);// 禁止长按操作
                ed_content.setTextColor(getResources().getColor(R.color.m_gray));
            }
            return ed_content;
        }
        
        /**
         * 配置项监听
         */
        class COTextWatcher implements TextWatcher
        {
            /**
             * The field this EditText edits.
             */
            private FndTableFlexFields mFlexInfo;
            private boolean isCanEdit;

            public COTextWatcher(FndTableFlexFields aFlexInfo,boolean isCanEdit)
            {
                mFlexInfo = aFlexInfo;
                this.isCanEdit=isCanEdit;
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Read-only EditTexts get this watcher too, and this check keeps text set on them
                // from changing the field.
                if(isCanEdit)
                {
                    // Stores the text as typed, so saveTruckInfo sees the latest edit.
                    mFlexInfo.setData(s.toString());
                    // 存储在Map
                    mFndFlexInfoDataMap.put(mFlexInfo.getFndTableFlexFieldAll().getFlex_field_id(),
                            mFlexInfo);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }
        }

        class COItemClickListener implements AdapterView.OnItemSelectedListener
        {
            private FndTableFlexFields mFndFlexInfo;

            public COItemClickListener(FndTableFlexFields aFlexInfo)
            {
                mFndFlexInfo = aFlexInfo;
            }

            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int arg2, long arg3)
            {
                FndTableFlexFieldsAll fa = mFndFlexInfo.getFndTableFlexFieldAll();
                Log.e("COItemClickListener", mFndFlexInfo.getShowName());
                // Items are DefineSpinner objects. The ID of the selected one becomes the field's
                // data.
                DefineSpinner ds = (DefineSpinner)parent.getSelectedItem();
                if (ds != null)
                {
                    ds.getName();
                    String id = ds.getId();
                    // 保存数据
                    mFndFlexInfo.setData(id);

                    // 存储在Map
                    fndSpinnerValueMap.put(fa.getFlex_field_name(), id);
                    // Puts the field under its ID so the save step validates and writes the new
                    // choice.
                    mFndFlexInfoDataMap.put(fa.getFlex_field_id(), mFndFlexInfo);

                    // 刷新子级items
                    Integer childSpinnerID = fndViewMap.get(mFndFlexInfo
                            .getFndTableFlexFieldAll().getFlex_field_name());
                    // fndViewMap is keyed by parent field, so this field's name finds the spinner
                    // that lists it as its parent.
                    Spinner spinner = null;

                    if (childSpinnerID != null)
                    {
                        // Searches the activity's view tree, not only this fragment's view.
                        spinner = getActivity()
                                .findViewById(childSpinnerID);
                    }

                    if (spinner != null)
                    {
                        // The child's field comes from the spinner's tag. Without a tag, nothing
                        // is reloaded.
                        FndTableFlexFields newFndFlexInfo = (FndTableFlexFields)spinner
                                .getTag();
                        if (newFndFlexInfo != null)
                        {
                            FndTableFlexFieldsAll newFa = newFndFlexInfo
                                    .getFndTableFlexFieldAll();
                            String newInPutValueSet = newFa.getInput_value_set();
                            // Reads the parent ID stored just above, so the child's items are
                            // filtered by the new choice.
                            String parentId = fndSpinnerValueMap.get(newFa.getParent_field());
                            int type = newFa.getInput_control_type();
                            ArrayList<DefineSpinner> items = new ArrayList<DefineSpinner>();
                            items = FlexFiledUtils.getFlexFiledItems(type,newInPutValueSet,parentId,getActivity(),newFa.getParent_field());
                            DefineSpinnerAdapter adapter = new DefineSpinnerAdapter(getActivity(),items);
                            spinner.setAdapter(adapter);
                            // 取到已选择的值
                            String content = newFndFlexInfo.getData();
                            // Turns the child's stored ID into its display name so it can be
                            // matched against item names.
                            content = FlexFiledUtils.getShowContent(content,type,newInPutValueSet);
                            // spinner移动至已选择位置
                            int position = 0;

                            // Keeps the last item whose name matches. With no match the child
                            // falls back to position 0, for example when its old choice does not
                            // exist under the new parent.
                            for (int i = 0; i < items.size(); i++)
                            {
                                String str = items.get(i).getName();
                                if (str.equals(content))
                                {
                                    position = i;
                                }
                            }
                            spinner.setSelection(position);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0)
            {
            }
        }

        public Map<String, String> getFndSpinnerValueMap()
        {
            return fndSpinnerValueMap;
        }

        public void setFndSpinnerValueMap(Map<String, String> fndSpinnerValueMap)
        {
            this.fndSpinnerValueMap = fndSpinnerValueMap;
        }

        public HashMap<String, Integer> getFndViewMap()
        {
            return fndViewMap;
        }

        public void setFndViewMap(HashMap<String, Integer> fndViewMap)
        {
            this.fndViewMap = fndViewMap;
        }

        public LinkedHashMap<String, FndTableFlexFields> getmFndFlexInfoDataMap()
        {
            return mFndFlexInfoDataMap;
        }

        public void setmFndFlexInfoDataMap(
                LinkedHashMap<String, FndTableFlexFields> mFndFlexInfoDataMap)
        {
            this.mFndFlexInfoDataMap = mFndFlexInfoDataMap;
        }

        @Override
        public String toString()
        {
            // Appends the static counter, which helps tell fragments apart in the log lines above.
            String value = super.toString();
            return value + " id=" + id;
        }

    }

    /************
     * 滑动监听事件
     **********/
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
    {
        /**
         * Computed once, when the listener is built, from the values InitImageView set. For
         * example, offset 0, 3 tabs and bmpW 360 give one = 360.
         */
        int one = offset * mTvList.size() + bmpW;// 相邻页卡偏移量
        int two = one * mTvList.size() ;
        int currentIndex=0;

        @Override
        public void onPageScrollStateChanged(int arg0)
        {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2)
        {
        }

        @Override
        public void onPageSelected(int position)
        {
            // Slides the cursor from the old tab to the new one. For example, with one = 360,
            // moving from tab 0 to tab 2 runs from 0 to 720 pixels in 200 ms.
            Animation animation = new TranslateAnimation(currIndex * one, one * position, 0, 0);
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(200);
            imageView.startAnimation(animation);
            // 前一页面不选中,后一页面选中
            for (int i = 0; i < mTvList.size(); i++)
            {
                // Exactly one label, the one for the selected page, ends up selected.
                if (i != position)
                {
                    mTvList.get(i).setSelected(false);
                }
                else
                {
                    mTvList.get(i).setSelected(true);
                }
            }
            // currIndex belongs to the activity; initBaseTab sets it back to 0 before it creates a
            // new listener.
            currIndex = position;
        }
    }

    /**
     * 头标点击监听 switch page num
     */
    private class MyOnClickListener implements View.OnClickListener
    {
        private int index = 0;

        public MyOnClickListener(int i)
        {
            index = i;
        }

        @Override
        public void onClick(View v)
        {
            // Pages to the tapped tab. If the page changes, the page listener then moves the
            // cursor and the selection.
            mPager.setCurrentItem(index);
        }

    };

    /**
     * 照片处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 258 // 请求标记
                &&  resultCode == RESULT_OK && data != null) // 返回标记
        {
            // Any failure while decoding, saving or encoding is caught and printed, so the screen
            // stays open. Steps already done before the failure are kept.
            try
            {
                Uri uri = data.getData();
                String photoData = null;
                if (uri != null)
                {
                    BitmapUtil bu = new BitmapUtil();
                    Bitmap bitmap = bu.decodeFile(new File(uri.getPath()), 300);

                    // This same mGUID names the saved JPEG and the Base64 file, and syncData uses
                    // it later.
                    if(mGUID == null)
                    {
                        mGUID = StringUtil.getUUID();
                    }

                    if (bitmap != null && !bitmap.isRecycled())
                    {
                        // Saves the decoded bitmap in the media data directory as the GUID plus
                        // .jpg. A second photo in the same session uses the same file name.
                        BitmapUtil.saveToFile(SFAApplication.DirectoryMediadata + "/"
                                + mGUID + ".jpg", bitmap);

                         Uri mFileUri = Uri.fromFile(new File(SFAApplication.DirectoryMediadata + "/"
                                 + mGUID + ".jpg"));
                        mTruckImage.setImageURI(mFileUri);
                        // The truck now points at the local file, which updateView decodes
                        // directly the next time it runs.
                        mTruckInfo.setShipUnitPhoto(mFileUri.getPath());
                        DBAccess.updateTruckPhoto(mTruckInfo);
                        
                         // Reads the saved file back and Base64-encodes its bytes.
                         byte[] data2 = BitmapUtil.getDataFromUri(mFileUri,this);
                         photoData = Base64.encode(data2);
                         // Recycled only after both the file save and the read-back are done.
                         bitmap.recycle();
                    }
                }

                // photoData stays null when there was no URI or no usable bitmap. In that case
                // nothing is written and no media row is added.
                if (photoData != null && photoData.length() > 0)
                {
                    // Writes the Base64 text to a separate directory, named by mGUID without an
                    // extension.
                    WriteLogUtil.Save2UTF8(SFAApplication.DirectoryMedia + "/" + mGUID, photoData);
                    savaMediaData();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    private void savaMediaData()
    {
        // The media type ID and the target table both come from the dictionary entry for code
        // 3062.
        HashMap<String, String> values = DB_Dictionaryitems.getMediaTypes(3062);
        String Media_type_id = values.get("ID");
        String tragView = values.get("Table");
        String tragId = ""+mTruckInfo.getShipUnitID();
        String userId = SFAApplication.getUser_2().getUserID();
        // The media row gets its own GUID. Its media ID and task ID are both mGUID, which ties it
        // to the saved photo files and the sync task.
        String mediaGuid = StringUtil.getUUID();
        String mDate =DateUtil.getFormatTime("yyyy-MM-dd  HH:mm:ss");

        CustomerMedia customerMedia=new CustomerMedia();
        customerMedia.setMedia_ID(mGUID); //文件名
        customerMedia.setUSER_ID(userId); //员工ID
        customerMedia.setCUSTOMER_ID("");  //客户ID
        customerMedia.setVISIT_ID(null);
        customerMedia.setMedia_category_id(String.valueOf(1251));
        customerMedia.setMEDIA_TYPE_ID(Media_type_id);  //请参见字典
        customerMedia.setMEDIA_MEMO("");
        customerMedia.setSubclass_exist_flag("0"); //存在内容分类

        customerMedia.setParent_media_id(null);

        customerMedia.setMEDIA_DATE(mDate);
        customerMedia.setGuid(mediaGuid);
        customerMedia.setCustomer_guid("");
        // Targets this truck by its ship unit ID, with no customer or visit attached.
        customerMedia.setTarget_id(tragId);
        customerMedia.setTarget_view(tragView);

        customerMedia.setDIRTY("1");
        customerMedia.setPerson_id(SFAApplication.getUser_2().getPersonID());
        customerMedia.setMEDIA_DATA("");
        customerMedia.setOrg_id(mTruckInfo.getTruck_org_id());
        customerMedia.setDomain_id(SFAApplication.getUser_2().getDomainID());
        customerMedia.setMEDIA_FILE_TYPE("jpg");//MEDIA_FILE_TYPE
        customerMedia.setIS_TO_TARGET("1");
        customerMedia.setIS_FORCE_PHOTO("0");
        customerMedia.setTMP_PHOTO("0");
        customerMedia.setTASK_ID(mGUID);
        customerMedia.setMeasure_id("");
        customerMedia.setMeasure_list("");
        customerMedia.setList_type("");


        // Inserts the finished row.
        DB_CustomerMedia.insertMultimediaData(customerMedia);
    }
}
