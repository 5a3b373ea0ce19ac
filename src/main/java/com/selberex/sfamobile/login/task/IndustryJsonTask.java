/*
 * Background task that posts an IndustryRequest to the "industry" endpoint and hands the parsed
 * JSON reply back as the only result element.
 */
package com.selberex.sfamobile.login.task;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.selberex.mobile.dbbase.SharedPreferenceProvider;
import com.selberex.mobile.entity.IndustryRequest;
import com.selberex.mobile.util.NetUtil;

import selberex.mobile.android.framework.android.Task;

/**
 * 体验中心:只有类型的请求取行业列表并保存;带手机号的请求是验证码登录,
 * result[0]是服务器的应答{Status, Result:{User_Code, Domain_Code, LoginMsg}},失败时为null。
 */
public class IndustryJsonTask extends Task<IndustryRequest, Object> {

	public IndustryJsonTask(Context context, TaskListener listener) {
		super(context, listener);
	}

	@Override
	protected Object[] doInBackground(IndustryRequest... params) {
		IndustryRequest request = params[0];
		try {
			JSONObject resp = NetUtil.postJson("industry", request);
			// A request without a phone number is the list request, so only then is the Result
			// array stored in shared preferences; a phone request's reply is returned untouched.
			if (request.getPhone() == null) {
				SharedPreferenceProvider.saveIndustryInfo(mContext, resp.getJSONArray("Result"));
			}
			return new Object[] { resp };
		} catch (Exception e) {
			// Any failure, in the network call or while saving, yields a one-element array holding
			// null, so listeners must check result[0] for null.
			return new Object[] { null };
		}
	}
}
