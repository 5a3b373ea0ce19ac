/*
 * Shows a customer's key reminder messages as an expandable list and lets the user reply to one of
 * them. onCreate reads the customer name and id from the intent and builds the reply-button
 * callback for the adapter. It then builds the screen through intiView, which reloads parent rows
 * from KeyMessageDB, loads the customer photo and wires the list and reply listeners. A reply is
 * stored locally and queued for upload. A pull-to-refresh or the menu item starts a download sync
 * whose result comes back through a Handler that rebuilds the view on success. The "keyboard"
 * shared preferences track whether the reply panel is open and are cleared when it closes or the
 * activity is destroyed.
 */
package com.selberex.sfamobile.visit.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selberex.mobile.commondb.DB_FndSystemProfile;
import com.selberex.mobile.entity.table.Customers;
import com.selberex.mobile.entity.table.FndKeyRemindAll;
import com.selberex.mobile.module.customer.CustomerDb;
import com.selberex.mobile.module.keymessage.KeyMessageDB;
import com.selberex.mobile.sync.core.SimpleSyncListener;
import com.selberex.mobile.sync.core.SyncService;
import com.selberex.mobile.sync.core.SyncTask;
import com.selberex.mobile.util.DateUtil;
import com.selberex.mobile.util.StringUtil;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.SFAApplication;
import com.selberex.sfamobile.common.util.BitmapUtil;
import com.selberex.sfamobile.common.widget.PullToRefreshExpandableListView;
import com.selberex.sfamobile.common.widget.ThemedCircleImageView;
import com.selberex.sfamobile.visit.adapter.MyExpandableListAdapter;
import com.selberex.sfamobile.visit.common.VisitBaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

public class KeyMessageActivity extends VisitBaseActivity
{

    /**
     * Row currently in focus: replaced by the tapped or expanded group's row, and by a fresh
     * entity when a reply is built.
     */
    private FndKeyRemindAll all;

    String customer_name;
    private long customer_id;

    /**
     * Parent rows shown in the list, reloaded on every intiView; the position passed to the
     * listeners indexes into this list.
     */
    private ArrayList<FndKeyRemindAll> data;
    /**
     * Assigned only in onGroupExpand, after the adapter has already been built with the value it
     * held before, which is null on the first build.
     */
    private ArrayList<FndKeyRemindAll> child_data;

    @ViewInject(id = R.id.key_customer_name)
    private TextView key_customer_name;

    @ViewInject(id = R.id.key_customer_photo)
    private ThemedCircleImageView ivPhoto;
    /**
     * 历史关键信息列表
     */
    @ViewInject(id = R.id.category_new_expandList)
    private PullToRefreshExpandableListView extListView;

    @ViewInject(id = R.id.responses_content)
    private EditText key_content;

    @ViewInject(id = R.id.responses_btn)
    private TextView responses_btn;

    /**
     * Set by the reply-button callback; saveKeyMessage uses keyId as the reply's parent id and
     * keyType as its type.
     */
    private String keyId;
    private String keyType;

    private Context mContext;

    @ViewInject(id = R.id.key_checkbox)
    private LinearLayout mLinearLayout;

    /**
     * Intent extra keys the caller fills; a missing customer id falls back to 0.
     */
    public static final String Key_CUSTOMER_NAME = "key_customer_name";
    public static final String Key_CUSTOMER_ID = "key_customer_id";
    /**
     * Stays null until the first reply-button tap, which is why onDestroy and the collapse
     * listener check it.
     */
    private SharedPreferences sp;

    LayoutInflater layoutInflator;

    private MyExpandableListAdapter.OnKeyboardClick onClick;
    private ProgressDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key_message_list);
        setTitle(
        R.string.visit_line_remind);
        all = new FndKeyRemindAll();

        Intent intent = getIntent();
        customer_name = intent.getStringExtra(Key_CUSTOMER_NAME);
        customer_id = intent.getLongExtra(Key_CUSTOMER_ID, 0);

        layoutInflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mContext =  this;

        // Toggles the reply panel. A stored false (or no entry) shows the panel and stores true; a
        // stored true hides it and clears the file, so the next tap reads false and shows it
        // again.
        onClick = new MyExpandableListAdapter.OnKeyboardClick()
        {

            @Override
            public void onKeyboardClicked(View view, int position, String key_id)
            {

                // The adapter's position is used as an index into data, so it must be a group
                // position.
                all = data.get(position);

                sp = mContext.getSharedPreferences("keyboard", MODE_PRIVATE);
                isKeyBoard = sp.getBoolean("hasLocationed", false);

                if (!isKeyBoard)
                {
                    mLinearLayout.setVisibility(View.VISIBLE);
                    sp.edit().putBoolean("hasLocationed", true).commit();
                }
                else
                {
                    mLinearLayout.setVisibility(View.GONE);
                    sp.edit().clear().commit();
                }

                keyId = key_id;
                // A null reminder type becomes "" so a reply never carries a null type.
                keyType = all.getKEY_REMIND_TYPE() == null ? "" : all.getKEY_REMIND_TYPE();
            }
        };

        // run is called directly, not posted, so the 100 ms sleep happens on the calling thread
        // before intiView builds the screen.
        runnable.run();

    }

    int tempPosition = 0;
    private boolean isKeyBoard = false;
    /**
     * If the sleep is interrupted, the stack trace is printed and intiView is skipped.
     */
    Runnable runnable = new Runnable()
    {
        public void run()
        {
            try
            {
                Thread.sleep(100);
                intiView();
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onDestroy()
    {
        // Clearing the file resets the panel flag so a later opening starts with the panel hidden;
        // sp is null if no reply button was ever tapped.
        if (sp != null)
        {
            sp.edit().clear().commit();
        }
        super.onDestroy();
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Menu.FIRST is the id onOptionsItemSelected checks to start the download.
        MenuItem item = menu.add(0, Menu.FIRST, 0, R.string.information_push_detail_menu);
        item.setIcon(R.drawable.menu_icon_download);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {

        if (item.getItemId() == Menu.FIRST)
        {
            downloadKeyMessage();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts sync task type 114 for this customer. The listener posts message 1 on success or 2 on
     * failure to the handler, which does the UI work.
     */
    private void downloadKeyMessage()
    {

        SyncTask downTask = new SyncTask(null, 114, new SimpleSyncListener(
        this)
        {
            @Override
            public void onSuccess()
            {
                handler.sendEmptyMessage(1);
                super.onSuccess();
            }

            @Override
            public void onFailed()
            {
                handler.sendEmptyMessage(2);
                super.onFailed();
            }
        });
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // customer_id is 0 here when the intent carried no id.
        params.put("CUSTOMERID", String.valueOf(customer_id));
        downTask.setSyncParams(params);

        SyncService.startSyncTask(this, downTask);
    }

    /**
     * 初始化UI
     */
    private void intiView()
    {
        // Runs on create, after every reply-button click, after saving and after a successful
        // download. Each call reloads data, builds a new adapter and registers every listener
        // again.
        extListView.setPullRefreshEnable(true);
        extListView.setPullLoadEnable(false);

        data = KeyMessageDB.queryKeyMssageParent(customer_id);

        key_content.setText("");
        key_content.setHint(R.string.INFORMATION_HINT);
        key_content.setSingleLine(false);

        // 图片拼接
        uploadCustomerPhoto();

        extListView.setGroupIndicator(null);

        // Declared final so the expand listener can read its group count.
        final MyExpandableListAdapter adapter = new MyExpandableListAdapter(KeyMessageActivity.this, data, child_data, onClick);
        extListView.setXExpandableListViewListener(
        new PullToRefreshExpandableListView.IXExpandableListViewListener()
        {
            @Override
            public void onRefresh()
            {
                downloadKeyMessage();
            }

            @Override
            public void onLoadMore()
            {

            }

        }, 256);
        extListView.setAdapter(adapter);
        key_customer_name.setText(customer_name);

        extListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener()
        {

            @Override
            public void onGroupExpand(int groupPosition)
            {
                // Collapsing every other group keeps at most one group expanded.
                for (int i = 0; i < adapter.getGroupCount(); i++)
                {
                    if (groupPosition != i)
                    {
                        extListView.collapseGroup(i);
                    }
                }

                all = data.get(groupPosition);
                // A null reminder id becomes "" before the child query.
                String s = all.getKEY_REMIND_ID() == null ? "" : all.getKEY_REMIND_ID();
                child_data = KeyMessageDB.queryKeyMssageChild(s);
            }
        });

        responses_btn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // An empty reply only shows a toast. In both branches intiView runs afterwards and
                // empties the text box.
                if (key_content != null && key_content.getText().length() > 0)
                {
                    saveKeyMessage();
                    mLinearLayout.setVisibility(View.GONE);
                    sp.edit().clear().commit();
                    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
                    // HIDE_NOT_ALWAYS with toggleSoftInput toggles the soft keyboard after
                    // sending.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                else
                {
                    showToast(getString(R.string.Reply_can_not_be_empty));
                }
                intiView();
            }
        });

        extListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
        {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
            {
                // Returning false lets the list go on with its own expand or collapse handling.
                v.invalidate();
                v.postInvalidate();
                return false;
            }
        });

        extListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener()
        {

            @Override
            public void onGroupCollapse(int groupPosition)
            {

                // Hiding the panel and clearing the flag means the next reply-button tap opens it
                // again.
                mLinearLayout.setVisibility(View.GONE);

                if (sp != null)
                {
                    sp.edit().clear().commit();
                }
            }
        });

        key_content.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {

            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // On focus the hint moves into the view's tag and is blanked; on blur it is
                // restored from that tag, so restoring relies on an earlier focus gain having set
                // the tag.
                EditText edit = (EditText) v;
                if (!hasFocus)
                {
                    edit.setHint(edit.getTag().toString());
                }
                else
                {
                    String hint = edit.getHint().toString();
                    edit.setTag(hint);
                    edit.setHint("");
                }

            }
        });
    }

    /**
     * Created on the activity's thread, so sync callbacks reach the views through it. Code 1 is a
     * successful download and code 2 a failure; both stop the pull-refresh indicator.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 1)
            {
                Toast.makeText(KeyMessageActivity.this, R.string.SYNC_MSG_DOWNLOAD_SUCCESS, Toast.LENGTH_SHORT).show();
                extListView.stopRefresh();
                // deleteKeyMessage runs before intiView reloads the parent rows.
                KeyMessageDB.deleteKeyMessage();
                intiView();
            }
            else if (msg.what == 2)
            {
                Toast.makeText(KeyMessageActivity.this, R.string.SYNC_MSG_DOWNLOAD_FAIL, Toast.LENGTH_SHORT).show();
                extListView.stopRefresh();
            }
        }
    };

    /**
     * 拼接客户图片
     */
    private void uploadCustomerPhoto()
    {
        // Only paths ending in ".jpg" are loaded; otherwise the layout's default image stays. A
        // local copy is tried first, then the media server.
        Customers customers = CustomerDb.getCustomerInfo(customer_id);
        String customerPhotoPath = customers.getCUSTOMER_MODEL_PHOTO();
        if (customerPhotoPath != null && customerPhotoPath.length() > 0)
        {

            // 图片路径不正确的时候只显示默认图片
            if (!customerPhotoPath.endsWith(".jpg"))
            {
                return;
            }

            // 从本地取图片
            String photoName = customerPhotoPath.substring(customerPhotoPath.lastIndexOf("/"));
            File file = new File(SFAApplication.DirectoryImageCustomer + photoName);
            if (file.exists())
            {
                Uri uri = Uri.fromFile(file);
                Bitmap bitmap = BitmapUtil.getBitmap(uri, this);
                // If the file exists but decodes to null, loading falls through to the server.
                if (bitmap != null)
                {
                    ivPhoto.setImageBitmap(bitmap);
                    return;
                }
            }

            // 获得服务器路径
            String path = DB_FndSystemProfile.getValueByKey("media_file_server_url");
            Log.e("----照片路径", customerPhotoPath);
            // The server prefix and stored path are joined directly, with no separator added.
            customerPhotoPath = path + customerPhotoPath;
            Log.e("----照片路径", customerPhotoPath);
            // The same default drawable is shown while loading and if loading fails.
            Bitmap laodBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_customer_default);
            Bitmap laodfailBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_customer_default);
            try
            {
                FinalBitmap f = FinalBitmap.create(this);
                f.display(ivPhoto, customerPhotoPath, laodBitmap, laodfailBitmap);
            }
            catch (Exception e)
            {
                // 拼接路径出错，则显示默认图片
                ivPhoto.setBackgroundResource(R.drawable.icon_customer_default);
            }
        }
    }

    /**
     * 保存关键信息回复
     */
    private void saveKeyMessage()
    {
        // Builds a new reply row instead of changing the row picked in the list.
        all = new FndKeyRemindAll();

        String user_id = SFAApplication.getUser_2().getUserID();
        String key_remind_type = keyType;
        // Seconds and milliseconds of the current time followed by the user id, e.g. at
        // 12:30:07.123 with user id 42 this gives "0712342".
        String relation_id = DateUtil.getFormatTime("ssSSS") + user_id;
        String transaction_date = DateUtil.getFormatTime("yyyy-MM-dd HH:mm");
        String s = key_content.getText() == null ? "" : key_content.getText().toString();
        String org_id = SFAApplication.getUser_2().getSplitedOrganizationID();
        String domain_id = SFAApplication.getUser_2().getDomainID();
        String guid = StringUtil.getUUID();
        String end_date = "";
        String processing_status = "5252";
        // keyId is null if the reply-button callback has not run yet.
        String parent_id = keyId;
        String pname = SFAApplication.getUser_2().getUserName();

        all.setKEY_REMIND_TYPE(key_remind_type);
        all.setRELATION_ID(relation_id);
        all.setCUSTOMER_ID(String.valueOf(customer_id));
        all.setTRANSACTION_DATE(transaction_date);
        all.setMEMO(s);
        all.setUSER_ID(user_id);
        all.setORG_ID(org_id);
        all.setEND_DATE(end_date);
        all.setPROCESSING_STATUS(processing_status);
        all.setPARENT_ID(parent_id);
        all.setDOMAIN_ID(domain_id);
        all.setPNAME(pname);
        all.setGUID(guid);
        // Set to "1" on the new row before it is stored.
        all.setDirty("1");

        // The row is inserted before the upload task is queued.
        KeyMessageDB.insertKeyMssageData(all);

        // 上载关键信息
        syncKeyMessage();

        intiView();
    }

    public void syncKeyMessage()
    {
        // Queues sync type 216 with two fresh UUIDs and the activity title, then rebuilds the
        // view.
        SyncTask sync = new SyncTask(StringUtil.getUUID(), StringUtil.getUUID(), getTitle().toString(),
        216);
        SyncService.addSyncTask(this, sync);
        intiView();
    }
}
