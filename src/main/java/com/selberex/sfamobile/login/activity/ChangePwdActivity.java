/*
 * Lets the signed-in user change their password. The three password fields are tinted while they
 * have focus. The save menu item runs local checks, and only when all of them pass is a change
 * request sent through a login task with id 1001. onPostExecute matches that id: on status 1 it
 * stores the new password and closes the screen, and on status 2 it warns that the old password
 * was wrong.
 */
package com.selberex.sfamobile.login.activity;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selberex.mobile.commondb.DB_FndSystemProfile;
import com.selberex.mobile.dbbase.SharedPreferenceProvider;
import com.selberex.mobile.entity.LoginRequest;
import com.selberex.mobile.entity.UserInfo;
import com.selberex.mobile.util.AndroidUtils;
import com.selberex.mobile.util.StringUtil;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.SFAApplication;
import com.selberex.sfamobile.common.base.CustomActionBarHelper;
import com.selberex.sfamobile.common.entity.SetupParam;
import com.selberex.sfamobile.common.entity.ThemeObject;
import com.selberex.sfamobile.common.util.ThemeColorUtils;
import com.selberex.sfamobile.login.task.LoginJsonTask;
import com.selberex.sfamobile.visit.common.VisitBaseActivity;

import selberex.mobile.android.framework.android.Task;

import java.util.Map;

public class ChangePwdActivity extends VisitBaseActivity implements View.OnFocusChangeListener  {
	private EditText oldpass;
	private EditText newpass;
	private EditText confirmpass;
	private UserInfo userInfo;

	// 默认长度值
	private int pwdlength;
	SFAApplication app;
	
	// 输入框获取焦点时的背景颜色
	int color;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_pwd);
		app=(SFAApplication)getApplication();
		
	//修改颜色
		
		Map<Integer, ThemeObject> colormap=ThemeColorUtils.loadThemeConfig(null);
		// The highlight color from the theme config becomes the focus tint, and gray #999999 is
		// used when that entry or its first color is absent; Color.parseColor throws on a
		// malformed string.
		ThemeObject themeColor = colormap.get(ThemeColorUtils.THEME_HIGHLIGHT);
		if (themeColor != null&&themeColor.getColorFirst()!=null){
			color=Color.parseColor(themeColor.getColorFirst());
		}else{
			color=Color.parseColor("#999999");
		}
		//自定义 ActionBar
		new CustomActionBarHelper();
		CustomActionBarHelper.initCustomActionBar(this, getSupportActionBar());
		
		confirmpass = findViewById(R.id.confirm_pwd_id);
		confirmpass.setOnFocusChangeListener(this);
		
		oldpass = findViewById(R.id.old_pwd_id);
		oldpass.setOnFocusChangeListener(this);
		
		newpass = findViewById(R.id.new_pwd_id);
		newpass.setOnFocusChangeListener(this);
		// userInfo is read once here, and both send methods take the user code from it, so the
		// application must already hold a logged-in user.
		userInfo=SFAApplication.getUser_2();
		setTitle(getResources().getString(R.string.MAIN_CHANGE_PWD));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_save, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/*
	 * actionbar事件
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId()==R.id.menu_save){
			savaChange();
		}
		
		return super.onOptionsItemSelected(item);
	}

	private void savaChange() {
		// The minimum length is re-read from the system profile on every save, with 5 passed as
		// the fallback to StringUtil.toInt. A value of 0 or less turns the length rule off.
		// Example: with 5, a four-character new password shows the length toast built from two
		// strings around the number.
		pwdlength = StringUtil.toInt(DB_FndSystemProfile
				.getValueByKey("mobile_minimum_password_length"), 5);
		// Checks run in this order and stop at the first failure, each shown as a toast: the old,
		// new and confirm fields must be non-empty, confirm must equal new, and new must differ
		// from old, before the length rule is applied.
		if (oldpass.getText().toString().equals("")) {
			Toast.makeText(this, R.string.CHANGE_PWD_OLDPASSEMPTY, Toast.LENGTH_SHORT).show();
		} else if (newpass.getText().toString().equals("")) {
			Toast.makeText(this, R.string.CHANGE_PWD_NEWPASSEMPTY, Toast.LENGTH_SHORT).show();
		} else if (confirmpass.getText().toString().equals("")) {
			Toast.makeText(this, R.string.CHANGE_PWD_CONFIRPASSEMPTY, Toast.LENGTH_SHORT).show();
		} else if (!confirmpass.getText().toString().equals(newpass.getText().toString())) {
			Toast.makeText(this, R.string.CHANGE_PWD_CONFIRPASSEMPTY, Toast.LENGTH_SHORT).show();
		}else if (newpass.getText().toString().equals(oldpass.getText().toString())) {
				Toast.makeText(this, R.string.CHANGE_PWD_NOT_SAME, Toast.LENGTH_SHORT).show();
		}else if(pwdlength > 0 && newpass.getText().length() < pwdlength){
			Toast.makeText(this, getResources().getString(R.string.CHANGE_PWD_LENGTH) + pwdlength + getResources().getString(R.string.PWD_LENGTH),Toast.LENGTH_LONG).show();
		} else {
			
			sendChangeRequestNew();
		}
	}
	
	public void sendChangeRequestNew(){
		LoginRequest lr = new LoginRequest(userInfo.getUserCode(), oldpass.getText().toString(),
				SetupParam.UserDomainCode);
		lr.setNewPassword(newpass.getText().toString());
		lr.setIsChangePwd(true);
		// Device details are gathered best-effort: if any call throws, the remaining setters are
		// skipped and the trace is printed, but the request is still sent.
		try {
			String mdmPwd = LockPageActivity.MdmPasswordProvider.getMdmPassWord(this);
			String IMEI = AndroidUtils.getDeviceID(this);
			lr.setIMEI(IMEI);
			lr.setMDM(mdmPwd);
			lr.setModel(android.os.Build.MODEL);
			lr.setPlatForm(getString(R.string.DEFAULT_PLATFORM));
			lr.setVersionCode(String.valueOf(SFAApplication.VERSION_NUM));
		} catch (Exception e) {
			e.printStackTrace();
		}
		LoginJsonTask task = new LoginJsonTask(this, this, app);
		// The id 1001 is what onPostExecute switches on to recognise this request's result.
		task.setId(1001);
		progressDialogFlag = true;
		this.addTask(task);
		task.execute(lr);
		
	}
	
	/**
	 * Sends only the user, old and new password, without device details or the change flag; it
	 * uses the same task id, so onPostExecute handles its result the same way.
	 */
	public void sendChangeRequest() {
		LoginRequest request = new LoginRequest(userInfo.getUserCode(), oldpass.getText().toString(), SetupParam.UserDomainCode);
		try {
			request.setNewPassword(newpass.getText().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		LoginJsonTask task = new LoginJsonTask(this, this, app);
		task.setId(1001);
		progressDialogFlag = true;
		this.addTask(task);
		task.execute(request);
	}

	@Override
	public void onPostExecute(Task<?, ?> task, Object[] result) {
		super.onPostExecute(task, result);
		int n = -1;
		switch (task.getId()) {
		case 1001:
			// result[0] must be an Integer status; a null result, a null first element or any code
			// other than 1 or 2 leaves the screen as it is.
			if (result != null && result[0] != null) {
				n = (Integer) result[0];
				switch (n) {
				case 1:
					// The new password goes to preferences and to the in-memory user, and that
					// user is persisted before the screen closes.
					SharedPreferenceProvider.setUserPwd(this, newpass.getText().toString());
					SFAApplication.getUser_2().setPassword(newpass.getText().toString());
					SharedPreferenceProvider.saveUserInfo(this, SFAApplication.getUser_2());
					finish();
					break;
				case 2:
					new AlertDialog.Builder(this).setTitle(R.string.GENERAL_WARNING)
					.setMessage(R.string.PWD_OLDPWD_ERRROR)
					.setPositiveButton(R.string.GENERAL_CONFIRM, null).show();
					break;
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Each field's parent must be a LinearLayout with a background; the parent is tinted with
		// the highlight color on focus and with login_user_back_color on blur.
		LinearLayout view=(LinearLayout) v.getParent();
		if (hasFocus) {
			view.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_IN);
		} else {
			view.getBackground().setColorFilter(getResources().getColor(R.color.login_user_back_color), PorterDuff.Mode.SRC_IN);
		}
	}
}
