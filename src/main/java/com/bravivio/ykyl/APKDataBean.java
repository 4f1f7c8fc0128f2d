/*
 * Outer holder of the upgrade-check reply; all the details sit in one APKDataMSG.
 */
package com.bravivio.ykyl;

/**
 * apk升级检测的返回数据: {"msg": {"apkURL", "edition", "error"}}
 */
public class APKDataBean {
	private APKDataMSG msg;

	public APKDataMSG getMsg() {
		return msg;
	}
}
