/*
 * Read-only holder for one bound person: a display name and its token.
 */
package com.bravivio.utils;

/**
 * 绑定的联系人：昵称和登录验证码
 */
public class BindDataBean {
	private String nickName;
	private String token;

	public String getNickName() {
		return nickName;
	}

	public String getToken() {
		return token;
	}
}
