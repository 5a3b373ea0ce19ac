package com.selberex.sfamobile.login.task;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.selberex.mobile.dbbase.SharedPreferenceProvider;
import com.selberex.mobile.entity.LoginRequest;
import com.selberex.mobile.entity.UserInfo;
import com.selberex.mobile.util.NetUtil;
import com.selberex.mobile.util.ServerDateUtil;
import com.selberex.sfamobile.SFAApplication;
import com.selberex.sfamobile.common.entity.SetupParam;

import selberex.mobile.android.framework.android.Task;

/**
 * 登录(id 1000)和修改密码(id 1001)。
 * 结果result[0]是服务器返回的状态(Integer):登录1成功;修改密码1成功、2原密码错误。
 * 登录成功时保存用户,result[1]是服务器的提示。
 */
public class LoginJsonTask extends Task<Object, Object> {

	public static final int STATUS_OK = 1;

	private final SFAApplication mApp;

	public LoginJsonTask(TaskListener listener, Context context, SFAApplication app) {
		super(context, listener);
		mApp = app;
	}

	@Override
	protected Object[] doInBackground(Object... params) {
		LoginRequest request = (LoginRequest) params[0];
		JSONObject resp;
		try {
			resp = NetUtil.postJson("login", request);
		} catch (Exception e) {
			return new Object[] { null, e.getMessage() };
		}
		int status = resp.getIntValue("Status");
		if (!request.getIsChangePwd() && status == STATUS_OK) {
			UserInfo user = resp.getObject("User", UserInfo.class);
			user.setPassword(request.getPassword());
			SharedPreferenceProvider.saveUserInfo(mContext, user);
			SharedPreferenceProvider.setUserName(mContext, request.getUserCode());
			SharedPreferenceProvider.setUserPwd(mContext, request.getPassword());
			SetupParam.UserDomainCode = user.getDomainCode();
			ServerDateUtil.setServerTime(mContext, resp.getLongValue("ServerTime"));
		}
		return new Object[] { status, resp.getString("Msg") };
	}
}
