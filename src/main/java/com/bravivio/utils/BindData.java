/*
 * Carries the bind-list reply: a success flag and, in msg, one BindDataBean per bound person; it
 * has no setters.
 */
package com.bravivio.utils;

import java.util.ArrayList;

/**
 * 绑定列表的返回数据: {"success": ..., "msg": [{"nickName", "token"}]}
 */
public class BindData {
	private boolean success;
	private ArrayList<BindDataBean> msg;

	public boolean getSuccess() {
		return success;
	}

	public ArrayList<BindDataBean> getMsg() {
		return msg;
	}
}
