// Stand-in for xUtils 2.x (com.lidroid.xutils): the result of a finished request.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
	/**
	 * Only the result is kept; the xUtils class also carries the status code and headers.
	 */
	public final T result;

	ResponseInfo(T result) {
		this.result = result;
	}
}
