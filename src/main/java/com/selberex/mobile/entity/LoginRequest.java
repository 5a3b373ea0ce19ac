/*
 * Request object for logging in and for changing a password. The three-argument constructor sets
 * the user code, password and domain code. The other fields (new password, change flag, device
 * details and version codes) are set one by one through setters.
 */
package com.selberex.mobile.entity;

/**
 * 登录和修改密码的请求
 */
public class LoginRequest {

	private String userCode;
	private String password;
	private String domainCode;
	private String newPassword;
	/**
	 * Defaults to false, so a plain login does not need to set it.
	 */
	private boolean isChangePwd;
	private String IMEI;
	private String MDM;
	private String model;
	private String platForm;
	private String versionCode;
	private String mobileVersionCode;

	public LoginRequest() {
	}

	/**
	 * Leaves newPassword and every device and version field null and the change flag false, until
	 * each is set.
	 */
	public LoginRequest(String userCode, String password, String domainCode) {
		this.userCode = userCode;
		this.password = password;
		this.domainCode = domainCode;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getDomainCode() {
		return domainCode;
	}

	public void setDomainCode(String domainCode) {
		this.domainCode = domainCode;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	/**
	 * Named getIsChangePwd rather than isChangePwd, so bean-style tools see a property called
	 * isChangePwd.
	 */
	public boolean getIsChangePwd() {
		return isChangePwd;
	}

	public void setIsChangePwd(boolean isChangePwd) {
		this.isChangePwd = isChangePwd;
	}

	public String getIMEI() {
		return IMEI;
	}

	public void setIMEI(String IMEI) {
		this.IMEI = IMEI;
	}

	public String getMDM() {
		return MDM;
	}

	public void setMDM(String MDM) {
		this.MDM = MDM;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getPlatForm() {
		return platForm;
	}

	public void setPlatForm(String platForm) {
		this.platForm = platForm;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getMobileVersionCode() {
		return mobileVersionCode;
	}

	public void setMobileVersionCode(String mobileVersionCode) {
		this.mobileVersionCode = mobileVersionCode;
	}
}
