/* Stand-in for xUtils 2's HttpException (see HttpUtils): the HTTP status, or 0 when none came. */
package com.lidroid.xutils.exception;

import java.io.IOException;

/**
 * This extends IOException here; xUtils's own HttpException is not an IOException.
 */
public class HttpException extends IOException {
	private final int exceptionCode;

	public HttpException(int exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
