/*
 * Carries a login result as four public string fields, filled by one of three constructors or
 * assigned directly.
 */
package com.telvolix.news.object;

/**
 * @Package: com.telvolix.news.object
 * @Description: 登录请求结果
 */
public class LoginObject {

	public String uid;
	public String uname;
	public String password;
	public String org_psw;
	
	public LoginObject(){}
	public LoginObject(String mUid, String mUname, String mPassword) {
		this.uid = mUid;
		this.uname = mUname;
		this.password = mPassword;
	}
	
	public LoginObject(String mUid, String mUname, String mPassword,
			String mOrg_pwd) {
		// Reuses the three-argument constructor for uid, uname and password, so only org_psw is
		// set here.
		this(mUid, mUname, mPassword);
		this.org_psw = mOrg_pwd;
	}
	@Override
	public String toString() {
		return "LoginObject [uid=" + uid + ", uname=" + uname + ", password="
				+ password + ", org_psw=" + org_psw + "]";
	}
	
	
}
