/*
 * Carries three values, an APK URL string, an integer edition and an error string, each with a
 * plain getter and setter and no checks, so an unset string stays null and the edition stays 0.
 */
package com.bravivio.ykyl;

import java.io.Serializable;

/**
 * @see 封装apk升级数据的实体类(注：要实现序列化责任接口)
 */
public class APKDataMSG implements Serializable {
	/**
	 * Fixed rather than computed, so adding or reordering fields does not by itself change the
	 * serialization identifier.
	 */
	private static final long serialVersionUID = 1L;
	// 定义apk下载的url地址
	private String apkURL;
	// 定义apk的版本号
	private int edition;
	// 定义apk检测更新的错误信息
	private String error;

	public String getApkURL() {
		return apkURL;
	}

	public void setApkURL(String apkURL) {
		this.apkURL = apkURL;
	}

	public int getEdition() {
		return edition;
	}

	public void setEdition(int edition) {
		this.edition = edition;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

}
