/*
 * Keeps the signed-in user's name and "&token=" suffix in memory for the process lifetime; both
 * start null, and LoginActivity and HomeActivity set them.
 */
package com.bravivio.ykyl;

import android.app.Application;

/**
 * 程序入口
 */
public class MainApplication extends Application {

	private static final String TAG = MainApplication.class.getSimpleName();
	private String userCode = null; //用户登录验证码
	private String currentUser = null; // 当前登录用户名

	@Override
	public void onCreate() {
		super.onCreate();
		setUserCode(null);

	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getCurrentUser() {
		return currentUser;
	}

	public void setCurrentUser(String currentUser) {
		this.currentUser = currentUser;
	}
}
