/*
 * Handles the experience-center login, where the user signs in with a phone number, a verification
 * code, an industry and a version. Industry entries are read from shared preferences into two
 * parallel lists: the raw JSON objects and their display names, aligned by index. A popup below
 * the industry field sets the selected object. Submit validates the input and sends an industry
 * request. A successful reply starts an ordinary login with the codes it returns, saves the
 * experience flag, and once that login task finishes, reloads the user and opens the home page
 * with a sync action.
 */
package com.selberex.sfamobile.login.activity.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selberex.mobile.dbbase.SharedPreferenceProvider;
import com.selberex.mobile.entity.IndustryRequest;
import com.selberex.mobile.entity.LoginRequest;
import com.selberex.mobile.entity.UserInfo;
import com.selberex.mobile.util.AndroidUtils;
import com.selberex.mobile.util.StringUtil;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.SFAApplication;
import com.selberex.sfamobile.baseactivity.BaseFragment;
import com.selberex.sfamobile.common.widget.ThemedButton;
import com.selberex.sfamobile.login.activity.HomePageActivity;
import com.selberex.sfamobile.login.activity.LockPageActivity;
import com.selberex.sfamobile.login.task.IndustryJsonTask;
import com.selberex.sfamobile.login.task.LoginJsonTask;

import selberex.mobile.android.framework.android.Task;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class VerifyCodeLoginFragment extends BaseFragment
{
    private EditText mEtPhoneNumber;

    private EditText mEtVerifyCode;

    private TextView mTvIndustry;

    private RadioGroup mRgVersion;

    private RadioButton mRbtnIndustry;

    private RadioButton mRbtnSupervisor;

    private ThemedButton mBtnSubmit;

    /**
     * 1 is the default and stands for the rbtn_industry choice; the radio group listener sets 2
     * for rbtn_supervisor.
     */
    private int mIndustryVersion = 1; // 版本(默认选中的快消版)

    /**
     * Parsed industry objects, where index i matches the name at mList index i; it stays null
     * until preferences hold industry data.
     */
    private Object[] mIndustryInfo; // 行业信息

    private List        mList          = new ArrayList();   // 所有行业的列表

    /**
     * Updated on every layout pass and used as the popup width, so it is 0 if the popup opens
     * before the first layout.
     */
    private int         mTvIndustryWidth;

    /**
     * Set only by picking from the popup; isDataLegal refuses to submit while it is null.
     */
    private JSONObject  mClickIndustry = null;

    // 构造方法
    @SuppressLint("ValidFragment")
    public VerifyCodeLoginFragment(Context context)
    {
        super(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // The order matters: industry data must be loaded before the views are bound and the
        // listeners attached.
        View view = inflater.inflate(R.layout.fragment_verify_code_login, null);
        initData();
        initView(view);
        bindEvent();
        return view;
    }

    private void initData()
    {
        loadIndustry();
    }

    private void loadIndustry()
    {
        // 获取行业信息
        JSONArray industry = SharedPreferenceProvider.getIndustryInfo(getActivity());
        // When nothing is stored, both lists keep their earlier contents; otherwise mList is
        // cleared before refilling so repeated calls do not duplicate names.
        if (industry != null && !StringUtil.isEmpty(industry.toString()))
        {
            mIndustryInfo = industry.toArray();
            mList.clear();
            for (int i = 0; i < mIndustryInfo.length; i++)
            {
                JSONObject o = (JSONObject)mIndustryInfo[i];
                // Each entry contributes its "Name" value to the display list, in the same order
                // as mIndustryInfo.
                mList.add(o.get("Name"));
            }
        }
    }

    private void initView(View view)
    {
        mEtPhoneNumber = view.findViewById(R.id.et_phone_number);
        mEtVerifyCode = view.findViewById(R.id.et_verify_code);
        mTvIndustry = view.findViewById(R.id.tv_industry);
        mRgVersion = view.findViewById(R.id.rg_version);
        mRbtnIndustry = view.findViewById(R.id.rbtn_industry);
        mRbtnSupervisor = view.findViewById(R.id.rbtn_supervisor);
        mBtnSubmit = view.findViewById(R.id.btn_submit);

        // 监听行业的宽度
        mTvIndustry.getViewTreeObserver().addOnGlobalLayoutListener(
                () -> mTvIndustryWidth = mTvIndustry.getWidth());
    }

    private void bindEvent()
    {
        // 点击行业的TextView
        mTvIndustry.setOnClickListener(v ->
        {
            showDialog();
        });
        // 选择版本(快消or主管)
        mRgVersion.setOnCheckedChangeListener((group, checkedId) ->
        {
            switch (checkedId)
            {
            case R.id.rbtn_industry:
                mIndustryVersion = 1;
                break;
            case R.id.rbtn_supervisor:
                mIndustryVersion = 2;
                break;
            default:
                break;
            }
        });

        // 提交按钮
        mBtnSubmit.setOnClickListener(v ->
        {
            String phoneNumber = mEtPhoneNumber.getText().toString().trim();
            String verifyCode = mEtVerifyCode.getText().toString().trim();
            // Calls login only when every check passes; otherwise isDataLegal has already shown
            // the reason.
            if (isDataLegal(phoneNumber, verifyCode))
            {
                // 登陆
                login(phoneNumber, verifyCode, mClickIndustry, mIndustryVersion);
            }
        });
    }

    /**
     * industry is mClickIndustry, which isDataLegal has already checked is not null.
     */
    private void login(String phoneNumber, String verifyCode, JSONObject industry, int version)
    {
        // 体验中心的登陆
        IndustryRequest request = new IndustryRequest("1", phoneNumber, verifyCode,
                industry.getIntValue("ID"), version); // 这里的"1"是写死的
        IndustryJsonTask task = new IndustryJsonTask(getActivity(), new Task.TaskListener()
        {

            @Override
            public void onProgressUpdate(Task<?, ?> task, String... values)
            {

            }

            @Override
            public void onPreExecute(Task<?, ?> task)
            {

            }

            @Override
            public void onPostExecute(Task<?, ?> task, Object[] result)
            {
                // A null reply does nothing; any reply shows Result's LoginMsg whatever the
                // status, and status 1 also starts the ordinary login and marks the session as
                // experience mode, which later makes MySpaceFragment clear stored credentials on
                // quit.
                JSONObject json = (JSONObject)result[0];
                if (json != null)
                {
                    JSONObject jsonResult = json.getJSONObject("Result");
                    int status = json.getIntValue("Status");
                    if (status == 1)
                    {
                        normalLogin(jsonResult);
                        // 保存状态为体验中心
                        SharedPreferenceProvider.saveIsExperience(getActivity(), true);
                    }
                    Toast.makeText(getActivity(), jsonResult.getString("LoginMsg"),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        addTask(task);
        task.execute(request);
    }

    /**
     * 模拟普通登录
     */
    private void normalLogin(JSONObject result)
    {
        // 体验中心下登录密码固定为11111
        LoginRequest loginRequest = new LoginRequest(result.getString("User_Code"), "11111",
                result.getString("Domain_Code"));
        // A failure in any device field stops the remaining fields from being set, but the login
        // is still sent.
        try
        {
            // mdm
            String mdmPwd = LockPageActivity.MdmPasswordProvider.getMdmPassWord(getActivity());
            String IMEI = AndroidUtils.getDeviceID(getActivity());
            loginRequest.setIMEI(IMEI);
            loginRequest.setMDM(mdmPwd);
            loginRequest.setModel(android.os.Build.MODEL);
            loginRequest.setPlatForm(getString(R.string.DEFAULT_PLATFORM));
            loginRequest.setVersionCode(String.valueOf(SFAApplication.VERSION_NUM));
            loginRequest.setMobileVersionCode(SFAApplication.VERSION_NAME);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        SFAApplication application = (SFAApplication)getActivity().getApplication();
        LoginJsonTask loginJsonTask = new LoginJsonTask(new Task.TaskListener()
        {

            @Override
            public void onProgressUpdate(Task<?, ?> task, String... values)
            {

            }

            @Override
            public void onPreExecute(Task<?, ?> task)
            {

            }

            @Override
            public void onPostExecute(Task<?, ?> task, Object[] result)
            {
                // Enters the app whenever the task finishes, without checking its result.
                enterTheApp();
            }
        }, getActivity(), application);
        loginJsonTask.setId(1000);// 设置id
        progressDialogFlag = true;
        addTask(loginJsonTask);
        loginJsonTask.execute(loginRequest, true);
    }

    /**
     * 点击登陆之后进入首页
     */
    private void enterTheApp()
    {
        // The user is reloaded from preferences and made global before the home page starts, so
        // the home page sees the new session.
        UserInfo userInfo = SharedPreferenceProvider.reloadUser(getActivity());
        SFAApplication.setUser(userInfo);
        initSync();
    }

    private void initSync()
    {
        Intent intent = new Intent(getActivity(), HomePageActivity.class);
        intent.setAction("android.intent.action.SYNC");
        getActivity().startActivity(intent);
    }

    private void showDialog()
    {
        // An empty list is reloaded from preferences first; the popup opens either way, possibly
        // with no entries.
        if (mList == null || mList.size() == 0)
        {
            loadIndustry();
            createDialog(mList);
        }
        else
        {
            createDialog(mList);
        }
    }

    /**
     * 行业弹出框
     */
    private void createDialog(List list)
    {
        // 找到自定义view
        View view = View.inflate(getActivity(), R.layout.dialog_domain_list, null);
        ListView listView = view.findViewById(R.id.domain_list);
        // 创建popupWindow
        final PopupWindow popup = new PopupWindow(getActivity());
        // 给listview设置adapter
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                R.layout.spinner_text, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, viewGroup, position, id) ->
        {
            // 选择后的处理
            mTvIndustry.setText(list.get(position).toString());
            // The clicked position indexes mIndustryInfo directly, which holds because mList was
            // built from it in the same order.
            mClickIndustry = (JSONObject)mIndustryInfo[position];
            popup.dismiss();
        });
        popup.setContentView(view);
        popup.setWidth(mTvIndustryWidth);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside touches do not reach the screen below; being focusable lets the popup take input
        // until an item is picked.
        popup.setOutsideTouchable(false); // 外部不可点击
        popup.setFocusable(true);
        popup.showAsDropDown(mTvIndustry); // 点谁，就在谁的下面显示
    }

    private boolean isDataLegal(String phoneNumber, String verifyCode)
    {
        // Checks run in a fixed order (phone present, phone valid, code present, industry chosen),
        // and only the first failure shows a toast.
        boolean flag = false;
        if (StringUtil.isEmpty(phoneNumber))
        { // 电话号码不能为空
            Toast.makeText(getActivity(), R.string.please_enter_phone_number, Toast.LENGTH_SHORT)
                    .show();
        }
        else if (!AndroidUtils.isPhoneLegal(phoneNumber))
        { // 电话号码必须合法
            Toast.makeText(getActivity(), R.string.please_enter_legal_phone_number,
                    Toast.LENGTH_SHORT).show();
        }
        else if (StringUtil.isEmpty(verifyCode))
        { // 验证码不能为空
            Toast.makeText(getActivity(), R.string.please_enter_verify_code, Toast.LENGTH_SHORT)
                    .show();
        }
        else if (mClickIndustry == null)
        {
            // 行业不能为空
            Toast.makeText(getActivity(), R.string.please_choose_industry, Toast.LENGTH_SHORT)
                    .show();
        }
        else
        {
            flag = true;
        }
        return flag;
    }
}
