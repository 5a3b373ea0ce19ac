/*
 * Shows the signed-in user's own page: name, job, phone and photo taken from the local person
 * tables, plus a WebView that loads a performance page for the current domain and user. init binds
 * the views once when the view is created, then setupView fills them; onResume refreshes them
 * again while the page is visible. Visibility also drives the menu: setUserVisibleHint sets the
 * title and invalidates the menu, and onPrepareOptionsMenu then swaps in this page's items. The
 * menu leads to printer settings, password change, or a confirmed quit that returns to the login
 * screen. The host activity must implement OnFragmentInteractionListener, which onAttach enforces.
 */
package com.selberex.sfamobile.login.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.selberex.mobile.commondb.DB_FndSystemProfile;
import com.selberex.mobile.dbbase.SharedPreferenceProvider;
import com.selberex.mobile.entity.table.Persons;
import com.selberex.mobile.module.persons.DBPersons;
import com.selberex.mobile.util.DebugUtil;
import com.selberex.mobile.util.StringUtil;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.SFAApplication;
import com.selberex.sfamobile.common.util.BitmapUtil;
import com.selberex.sfamobile.common.widget.CircleImageView;
import com.selberex.sfamobile.common.widget.SureQuitDialog;
import com.selberex.sfamobile.login.activity.ChangePwdActivity;
import com.selberex.sfamobile.login.activity.LoginActivity;
import com.selberex.sfamobile.login.db.HomeDB;
import com.selberex.sfamobile.login.widget.PrintSettingDialog;
import com.selberex.sfamobile.settings.activity.PersonActivity;

import java.io.File;
import java.lang.reflect.Field;

import net.tsz.afinal.FinalBitmap;

public class MySpaceFragment extends Fragment {
    private static final int GET_LOCATION_SUCCSS = 1001;

    // ARG_PARAM1 and ARG_PARAM2
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    // parameter
    private String mParam1;
    private String mParam2;

    private TextView tv_person_name;
    private Button ttv_personal_edit;
    private TextView tv_personal_job;
    private TextView tv_personal_phone;
    private TextView tv_personal_address;
    private CircleImageView photo;
    private WebView webView;
    private OnFragmentInteractionListener mListener;

    /**
     * Writes the resolved address into the address view, but only when both coordinates are real
     * numbers; a fix whose longitude or latitude is NaN leaves the old text in place.
     */
    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation mLocation) {
            if (!Double.isNaN(mLocation.getLongitude()) && !Double.isNaN(mLocation.getLatitude())) {
                tv_personal_address.setText(mLocation.getAddrStr());
            }
        }
    };

    private Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_LOCATION_SUCCSS:
                    break;
            }
        }
    };

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * 
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MySpaceFragment.
     */
    public static MySpaceFragment newInstance(String param1, String param2) {
        // The two strings travel in the arguments bundle, so onCreate can read them back into
        // mParam1 and mParam2.
        MySpaceFragment fragment = new MySpaceFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public MySpaceFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Needed for onPrepareOptionsMenu to be called for this fragment; getOverflowMenu then
        // forces the overflow button to show.
        setHasOptionsMenu(true);
        getOverflowMenu(getActivity());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_setBlueTooth: {
                PrintSettingDialog pdialog = new PrintSettingDialog(getActivity());
                pdialog.show();
            }
                break;
            case R.id.action_change_pwd: {
                // 修改密码
                Intent intents = new Intent(getActivity(), ChangePwdActivity.class);
                startActivity(intents);
            }
                break;
            case R.id.action_stup:
                showProcessDialog();
                break;
        }
        // Handled items still return the superclass result rather than true.
        return super.onOptionsItemSelected(item);
    }

    private void showProcessDialog() {
        final SureQuitDialog dialog = new SureQuitDialog(getActivity(), getActivity().getResources()
                .getString(R.string.sure_want_to_quit));
        dialog.setOnConfirmOnClickListener(new SureQuitDialog.ConfirmOnClickListener() {

            @Override
            public void onClick(TextView cancelButton) {
                // 如果是体验中心，退出程序需要清空用户名和密码
                if (SharedPreferenceProvider.getIsExperience(getActivity())) {
                    SharedPreferenceProvider.setUserName(getActivity(), "");
                    SharedPreferenceProvider.setUserPwd(getActivity(), "");
                }
                dialog.dismiss();
                // finish() only schedules the close, so getActivity() keeps returning the activity
                // for the calls below.
                getActivity().finish();
                if (getActivity().getParent() != null) {
                    getActivity().getParent().finish();
                }
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses a LoginActivity already on the back stack and
                // removes the activities above it, instead of stacking a new login screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                SFAApplication.exit(getActivity());
                SFAApplication.isQuit = true;
            }
        });
        dialog.setCancelOnClickListener(new SureQuitDialog.CancelOnClickListener() {

            @Override
            public void onClick(TextView cancelButton) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint of false changes nothing, so the title and menu follow whichever page was last
        // made visible.
        if (isVisibleToUser) {
            getActivity().setTitle(R.string.home_func_myspace);
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both log lines report milliseconds since this start: the first covers inflation only,
        // the second inflation plus init.
        long tt = System.currentTimeMillis();
        View view = inflater.inflate(R.layout.fragment_myspace, null);
        DebugUtil.dLog("aa", "onCreateView:MySpaceFragment layoutview time:" + (System.currentTimeMillis() - tt));
        init(view);
        DebugUtil.dLog("aa", "onCreateView:MySpaceFragment");
        DebugUtil.dLog("aa", "onCreateView:MySpaceFragment bindview time:" + (System.currentTimeMillis() - tt));
        return view;
    }

    /**
     * @Title : init
     * @Type : MySpaceFragment
     * @Description :初始化View
     * @param view
     */
    private void init(View view) {
        photo = view.findViewById(R.id.civ_home_person_photo);

        tv_person_name = view.findViewById(R.id.tv_person_name);
        ttv_personal_edit = view.findViewById(R.id.ttv_personal_edit);

        tv_personal_job = view.findViewById(R.id.tv_personal_job);
        tv_personal_phone = view.findViewById(R.id.tv_personal_phone);
        ttv_personal_edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PersonActivity.class);
                startActivity(intent);
            }
        });
        webView = view.findViewById(R.id.wv_myspace_content);

        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setDomStorageEnabled(true); // localStorage
        // sessionstorage
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); // 配置缓存
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 支持JavaScript

        // With no profile value the WebView stays empty; otherwise the query is appended directly,
        // e.g. base B with domain 7 and user 42 gives B?&domainID=7&userID=42.
        String peoson_center_url = DB_FndSystemProfile.getValueByKey("person_performance_center_url");
        if (peoson_center_url != null) {
            webView.loadUrl(peoson_center_url + "?&domainID="
                    + SFAApplication.getUser_2().getDomainID() + "&userID="
                    + SFAApplication.getUser_2().getUserID());
        }

        // Fills the person fields right after the views are bound; later refreshes come from
        // onResume.
        setupView();
    }

    @Override
    public void onResume() {
        // Refreshes only while visible, so profile edits made in PersonActivity show up on return.
        if (getUserVisibleHint()) {
            setupView();
        }
        super.onResume();
    }

    private void setupView() {
        // The person ID is converted with StringUtil.toInt before the lookup; when no person is
        // found, every field keeps its previous content.
        Persons pesons = DBPersons.getPersonInfo(StringUtil.toInt(SFAApplication.getUser_2().getPersonID()));
        if (pesons != null) {
            // The job comes from a separate lookup keyed by the person's ID as a string.
            String job = HomeDB.getPersonalJob(String.valueOf(pesons.getID()));
            tv_personal_job.setText(job);
            tv_personal_phone.setText(pesons.getTELEPHONE());
            tv_person_name.setText(pesons.getNAME());

            String photoUrl = pesons.getPERSON_PHOTO();
            if (photoUrl != null && photoUrl.length() != 0) // 本地头像
            {
                // Only the last path segment is kept. For "a/b/p.jpg" and "p.jpg" the file is
                // DirectoryImagePersonPhoto + "/p.jpg".
                File file = new File(SFAApplication.DirectoryImagePersonPhoto
                        + "/" + photoUrl.substring(photoUrl.lastIndexOf("/") + 1));
                // A file already on disk is decoded directly, and the photo is left unchanged if
                // decoding returns null.
                if (file.exists()) {
                    Uri uri = Uri.fromFile(file);
                    Bitmap bitmap = BitmapUtil.getBitmap(uri, getActivity());
                    if (bitmap != null) {
                        photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        photo.setImageBitmap(bitmap);
                    }
                } else {
                    // Without a local copy, the image is fetched from the media server URL plus
                    // the stored photo path, keeping the full path rather than just the file name
                    // used for the local file.
                    String mediaFileServerPath = DB_FndSystemProfile.getValueByKey("media_file_server_url");
                    Bitmap laodBitmap = BitmapFactory.decodeResource(getResources(),
                            R.drawable.personal_profile_images);
                    Bitmap laodfailBitmap = BitmapFactory.decodeResource(getResources(),
                            R.drawable.personal_profile_images);
                    // The same placeholder drawable serves as both the loading and the failure
                    // image.
                    FinalBitmap f = FinalBitmap.create(getActivity());
                    f.display(photo, mediaFileServerPath + photoUrl, laodBitmap, laodfailBitmap);
                }

            } else // 如果头像 为空
            {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_no_pic); // 默认头像
                photo.setImageBitmap(bitmap);
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // 将触发事件的Activity 强制类型转换成OnFragmentInteractionListener类型
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Uses reflection to set ViewConfiguration's private sHasPermanentMenuKey to false, so the
     * action bar shows an overflow button even on devices with a hardware menu key.
     */
    public static void getOverflowMenu(Activity activity) {
        try {
            ViewConfiguration config = ViewConfiguration.get(activity);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clearing first removes items placed in the shared menu by other pages, so only
        // my_space_menu shows while this page is visible.
        if (getUserVisibleHint()) {
            MenuInflater inflater = getActivity().getMenuInflater();
            menu.clear();
            inflater.inflate(R.menu.my_space_menu, menu);
        }
        super.onPrepareOptionsMenu(menu);
    }
}
