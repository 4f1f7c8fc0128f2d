/*
 * Carries the device-list reply: a success flag and, in msg, the account's cameras as
 * CameraDataBean objects; it has no setters.
 */
package com.bravivio.utils;

import java.util.ArrayList;

/**
 * 设备列表的返回数据: {"success": ..., "msg": [{"cameraId"}]}
 */
public class DeviceListDataBean {
	private boolean success;
	private ArrayList<CameraDataBean> msg;

	public boolean getSuccess() {
		return success;
	}

	public ArrayList<CameraDataBean> getMsg() {
		return msg;
	}
}
