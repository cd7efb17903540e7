// Stand-in for xUtils 2.x (com.lidroid.xutils): HTTP helpers; only the file download.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class HttpUtils {
	/**
	 * The timeout is fixed here and used for both connecting and reading, whereas xUtils lets
	 * configTimeout set it.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * Downloads url into target on a worker thread. The file is always written from the start and kept
	 * under its given name (the app passes false for autoResume and autoRename; neither is supported).
	 */
	public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callback) {
		HttpHandler<File> handler = new HttpHandler<File>(url, target, TIMEOUT, callback);
		handler.start();
		return handler;
	}
}
