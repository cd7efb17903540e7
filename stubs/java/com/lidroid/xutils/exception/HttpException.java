// Stand-in for xUtils 2.x (com.lidroid.xutils): a failed HTTP request.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private int exceptionCode;

	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}

	public HttpException(int exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	/** The HTTP status code, or 0 when no answer came. */
	public int getExceptionCode() {
		return exceptionCode;
	}
}
