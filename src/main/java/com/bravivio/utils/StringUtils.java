/*
 * Two stateless static string helpers.
 */
package com.bravivio.utils;

/**
 * 字符串工具
 */
public class StringUtils {

	/** null or "" */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 截取URL中的文件名（不含扩展名）, e.g. http://host/apk/ykyl-2.apk gives ykyl-2.
	 */
	public static String getFileName(String url) {
		// With no slash, lastIndexOf gives -1 and +1 keeps the whole URL; a trailing slash gives
		// "".
		String name = url.substring(url.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		// dot > 0 keeps a leading-dot name such as ".apk" whole.
		return dot > 0 ? name.substring(0, dot) : name;
	}
}
