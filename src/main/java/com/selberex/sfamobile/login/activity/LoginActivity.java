/*
 * The login screen. It prefills user and password from saved preferences and, on the login button,
 * checks the three inputs. It then builds a LoginRequest with device details and runs
 * LoginJsonTask through BaseActivity's task handling. onPostExecute reads result[0] as the status;
 * on success it stores the user, opens the home page with the sync action and closes itself.
 */
package com.selberex.sfamobile.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.selberex.mobile.dbbase.SharedPreferenceProvider;
import com.selberex.mobile.entity.LoginRequest;
import com.selberex.mobile.util.AndroidUtils;
import com.selberex.mobile.util.StringUtil;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.SFAApplication;
import com.selberex.sfamobile.baseactivity.BaseActivity;
import com.selberex.sfamobile.login.task.LoginJsonTask;

import net.tsz.afinal.annotation.view.ViewInject;

import selberex.mobile.android.framework.android.Task;

/**
 * 登录页:用户名、密码和域,登录成功后进入首页并开始同步
 */
public class LoginActivity extends BaseActivity {

	/**
	 * Injected from the layout by view id; onCreate uses them only after setContentView.
	 */
	@ViewInject(id = R.id.et_login_user)
	private EditText mUserEt;
	@ViewInject(id = R.id.et_login_pwd)
	private EditText mPwdEt;
	@ViewInject(id = R.id.et_login_domain)
	private EditText mDomainEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Only user and password are prefilled; the domain field starts empty.
		mUserEt.setText(SharedPreferenceProvider.getUserName(this));
		mPwdEt.setText(SharedPreferenceProvider.getUserPwd(this));
		// Both clicks go to this activity's onClick, which dispatches by view id.
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.tv_login_experience).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// super runs first so BaseActivity's own click handling still happens.
		super.onClick(v);
		if (v.getId() == R.id.btn_login) {
			login();
		} else if (v.getId() == R.id.tv_login_experience) {
			startActivity(new Intent(this, ExperienceActivity.class));
		}
	}

	private void login() {
		String user = mUserEt.getText().toString().trim();
		// User and domain are trimmed but the password is not, so its spaces count.
		String pwd = mPwdEt.getText().toString();
		String domain = mDomainEt.getText().toString().trim();
		// All three fields are required; the request is not built until they pass.
		if (StringUtil.isEmpty(user) || StringUtil.isEmpty(pwd) || StringUtil.isEmpty(domain)) {
			Toast.makeText(this, R.string.login_input_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		LoginRequest request = new LoginRequest(user, pwd, domain);
		// The request carries device id, MDM password, model, platform and version alongside the
		// credentials.
		request.setIMEI(AndroidUtils.getDeviceID(this));
		request.setMDM(LockPageActivity.MdmPasswordProvider.getMdmPassWord(this));
		request.setModel(android.os.Build.MODEL);
		request.setPlatForm(getString(R.string.DEFAULT_PLATFORM));
		request.setVersionCode(String.valueOf(SFAApplication.VERSION_NUM));
		request.setMobileVersionCode(SFAApplication.VERSION_NAME);
		LoginJsonTask task = new LoginJsonTask(this, this, (SFAApplication) getApplication());
		task.setId(1000);
		progressDialogFlag = true;
		addTask(task);
		task.execute(request);
	}

	@Override
	public void onPostExecute(Task<?, ?> task, Object[] result) {
		super.onPostExecute(task, result);
		// result[0] is checked for null before the cast, so a missing status shows the server
		// error instead of failing on unboxing.
		if (result[0] == null) {
			Toast.makeText(this, R.string.login_server_error, Toast.LENGTH_SHORT).show();
		} else if ((Integer) result[0] != LoginJsonTask.STATUS_OK) {
			Toast.makeText(this, R.string.login_failed, Toast.LENGTH_SHORT).show();
		} else {
			// Clears the experience flag and reloads the stored user into the application before
			// leaving.
			SharedPreferenceProvider.saveIsExperience(this, false);
			SFAApplication.setUser(SharedPreferenceProvider.reloadUser(this));
			Intent intent = new Intent(this, HomePageActivity.class);
			// Same string as HomePageActivity.ACTION_SYNC, which makes the home page start the
			// full download.
			intent.setAction("android.intent.action.SYNC");
			startActivity(intent);
			// Finishing removes the login page from the back stack, so pressing back does not
			// return to it.
			finish();
		}
	}
}
