/*
 * Implements HttpClientPool by building a new DefaultHttpClient on every getHttpClient call, with
 * connect and read timeouts taken from static fields of this package's HttpClient.
 */
package com.bribetor.travel.api.http;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/** A fresh client for each call (the caller shuts it down), with HttpClient's timeouts. */
public class SingleClient implements HttpClientPool {
	@Override
	public org.apache.http.client.HttpClient getHttpClient() {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpParams params = client.getParams();
		HttpConnectionParams.setConnectionTimeout(params, HttpClient.timeoutConnection);
		// The socket timeout bounds the wait for data on an open connection, separately from the
		// connect timeout above.
		HttpConnectionParams.setSoTimeout(params, HttpClient.timeoutSocket);
		return client;
	}
}
